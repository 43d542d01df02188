/*
 * Starts the app with port 7575 already bound, so its server cannot start, and checks that
 * MainActivity still loads its page instead of waiting forever. It runs on RobolectricTestRunner
 * itself instead of AppIniciada, whose @Before would fail waiting for a server that never starts.
 */
package io.fenvovan.erv.ervbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start with port 7575 taken before the app starts, so its server fails. */
@RunWith(RobolectricTestRunner.class)
public class PortaOcupadaTest {

    /**
     * Bound once for the class, before each test's Application is created, and closed after the
     * class.
     */
    private static ServerSocket ocupante;

    @BeforeClass
    public static void ocuparPorta() throws IOException {
        ocupante = new ServerSocket(7575);
    }

    @AfterClass
    public static void liberarPorta() throws IOException {
        ocupante.close();
    }

    @Test
    public void aActivityNaoEsperaParaSempreOServerQueFalhou() throws InterruptedException {
        MyApplication app = MyApplication.getInstance();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 100 rounds, each 100 ms of real time for the failed start plus 1 s of looper time,
        // until a URL is loaded.
        for (int i = 0; i < 100 && shadowOf(activity.webview).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Shuts down any server object that exists, even one that did not start; getServer may be
        // null.
        if (app.getServer() != null) {
            app.getServer().shutdownNow();
        }
        assertFalse(app.isServerIniciado());
        // The page is loaded anyway, and the WebView shows its error.
        assertEquals("http://localhost:7575", shadowOf(activity.webview).getLastLoadedUrl());
    }
}
