package io.fenvovan.erv.ervbible;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app as it starts: Robolectric makes a new MyApplication for each
 * test, which copies the database and starts the server; each test shuts its server down, so the
 * next one can start its own on 7575.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppIniciada {

    protected MyApplication app;

    @Before
    public void esperarApp() throws InterruptedException {
        app = MyApplication.getInstance();
        for (int i = 0; i < 300 && !(app.isDataBaseCriada() && app.isServerIniciado()); i++) {
            Thread.sleep(100);
        }
        assertTrue("database and server ready", app.isDataBaseCriada() && app.isServerIniciado());
    }

    @After
    public void pararServer() {
        if (app.getServer() != null) {
            app.getServer().shutdownNow();
        }
    }

    /** A request as the web UI sends it: a JSON body in UTF-8, or none. */
    public static HttpURLConnection pedir(String rota, String metodo, String json) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:7575" + rota).openConnection();
        con.setRequestMethod(metodo);
        // No connection kept alive across tests, whose servers come and go.
        con.setRequestProperty("Connection", "close");
        if (json != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.getOutputStream().write(json.getBytes(UTF_8));
        }
        return con;
    }

    public static String post(String rota, String json) throws IOException {
        return new String(pedir(rota, "POST", json).getInputStream().readAllBytes(), UTF_8);
    }

    public static String get(String rota) throws IOException {
        return new String(pedir(rota, "GET", null).getInputStream().readAllBytes(), UTF_8);
    }
}
