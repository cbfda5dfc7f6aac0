/*
 * Starts the registration service, launches the app's launcher screen and waits until its state
 * list has loaded. It then lays out the window's decor view at 480 by 800 pixels, draws it into a
 * bitmap and writes it to target/launcher.png.
 */
package in.gov.torlenia.pusaagri_tech;

import static in.gov.torlenia.pusaagri_tech.RegistrationTest.spinner;
import static in.gov.torlenia.pusaagri_tech.Screens.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import registration.RegistrationService;

/**
 * Starts the app under Robolectric at its launcher, with the registration service stand-in, and
 * saves a picture of the first screen: mvn test -Dtest=LaunchApp (a plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launcherScreen() throws Exception {
        RegistrationService service = Screens.startService();
        try {
            RegistrationActivity screen = RegistrationTest.launch();
            // States arrive from the service asynchronously; waiting makes the picture show a
            // filled spinner.
            waitFor(() -> spinner(screen, R.id.spinner_state).getCount() > 0);
            View decor = screen.getWindow().getDecorView();
            // With no real window to size it, the decor view is measured and laid out by hand at
            // exactly the bitmap's size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode is what makes this draw real pixels into the bitmap.
            decor.draw(new Canvas(picture));
            File png = new File("target/launcher.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of the launcher screen: " + png);
        } finally {
            // The service is stopped even if the capture fails, so its port does not stay taken.
            service.stop();
        }
    }
}
