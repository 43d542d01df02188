package io.fenvovan.erv.ervbible;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher would (mvn test-compile exec:exec): the
 * Application, its server on http://localhost:7575/ and MainActivity, until Ctrl-C. Robolectric
 * runs only under its JUnit runner, hence a test method; Surefire does not run this class.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Iniciar.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("ERV Bible: open http://localhost:7575/ - Ctrl-C stops it.");
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
