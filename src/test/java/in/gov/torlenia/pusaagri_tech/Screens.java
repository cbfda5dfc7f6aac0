package in.gov.torlenia.pusaagri_tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import registration.RegistrationService;

/** Helpers the tests share: the stored settings, the stand-in service, and moving between screens. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PUSA_AGRITECH", 0);
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the app's setting at it. */
    static RegistrationService startService() throws IOException {
        RegistrationService service = new RegistrationService(Paths.get("stubs/states.tsv"));
        int port = service.start(0);
        prefs().edit().putString("service_url", "http://127.0.0.1:" + port + "/api/Registration.aspx").commit();
        return service;
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that the given one started, as the system would, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
