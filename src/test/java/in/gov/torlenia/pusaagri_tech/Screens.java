package in.gov.torlenia.pusaagri_tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import registration.RegistrationService;

/** Helpers the tests share: the stored settings, the stand-in service, and moving between screens. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PUSA_AGRITECH", Context.MODE_PRIVATE);
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the app's setting at it. */
    static RegistrationService startService() throws IOException {
        RegistrationService service = new RegistrationService(Paths.get("stubs/states.tsv"));
        int port = service.start(0);
        prefs().edit().putString("service_url", "http://127.0.0.1:" + port + "/api/Registration.aspx").commit();
        return service;
    }

    /**
     * Runs the main looper until the condition holds: background tasks post their results there,
     * and the clock moves on so that layout passes (which report spinner picks) run too.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /**
     * Opens the screen that the given one started, as the system would, after checking its class.
     * On a device a screen is laid out long before a server answers; a stand-in on this machine
     * answers at once, so the screen's background work is held until its first layout has run.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return opened;
    }
}
