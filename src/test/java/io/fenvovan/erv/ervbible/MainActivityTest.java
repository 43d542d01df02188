/*
 * Drives MainActivity through Robolectric on the app started by AppIniciada. Each test builds the
 * activity through an ActivityController and moves the paused main looper's clock with esperar, so
 * delayed tasks such as the splash timeout run. The tests check the splash, the WebView's URL and
 * history, the action bar, the menu and its actions, the back key, and the restart of a stopped
 * server in onStart. They also check the banner and the toast, with the route answers read from
 * the real server on 7575.
 */
package io.fenvovan.erv.ervbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.net.InetAddress;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** MainActivity and AbstractActivity, with the app started as the launcher starts it. */
public class MainActivityTest extends AppIniciada {

    /**
     * Kept so that tests can recreate the activity or move it through pause, stop and restart
     * after iniciar.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity iniciar() {
        // setup runs create, start and resume, so the activity is visible when returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void esperar(int segundos) {
        // Runs every main-looper task due within the given seconds; esperar(0) runs only tasks
        // already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void iniciaComSplashEDepoisMostraAPagina() throws Exception {
        MainActivity activity = iniciar();
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        esperar(5);
        // The 66 books come from the server, which shows it answers before the page is loaded.
        assertEquals(66, new JSONObject(get("/livros")).getJSONArray("dados").length());
        assertEquals("http://localhost:7575", shadowOf(activity.webview).getLastLoadedUrl());
        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void esperaOBancoSemPrenderAThreadPrincipal() {
        // With the database not yet marked as created, the activity must keep the splash and load
        // no page.
        app.setDataBaseCriada(false);
        // Lets a wait that blocks the main thread end, so that it fails instead of hanging.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            app.setDataBaseCriada(true);
        }).start();
        MainActivity activity = iniciar();
        esperar(5);
        assertNull(shadowOf(activity.webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());

        // Marking it created here lets the activity's next check load the page within another 5 s
        // of looper time.
        app.setDataBaseCriada(true);
        esperar(5);
        assertEquals("http://localhost:7575", shadowOf(activity.webview).getLastLoadedUrl());
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void recriadaRestauraAPaginaSemSplash() {
        iniciar();
        esperar(5);
        // A recreated activity comes back with no splash and, by the assertNull below, without
        // calling loadUrl again.
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(View.GONE, activity.splashView.getVisibility());
        esperar(1);
        assertNull(shadowOf(activity.webview).getLastLoadedUrl());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void bannerApareceQuandoCarrega() {
        View banner = iniciar().findViewById(R.id.AdsN);
        // AdView.loadAd posts onAdLoaded to the main looper, so the banner turns visible only once
        // that task runs.
        esperar(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void splashMostraOEnderecoOuPedeAPermissao() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf(wifi).setSSID("casa");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // With the permission granted, the splash shows the Wi-Fi address with port 7575, a
        // newline and the SSID in quotes.
        assertEquals("http://192.0.2.7:7575\n\"casa\"", iniciar().helloText.getText().toString());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // A new activity under the denied permission asks for ACCESS_WIFI_STATE instead of showing
        // the address.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_WIFI_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void menuNavegaCompartilhaESai() {
        MainActivity activity = iniciar();
        esperar(5);
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow submenu = shadowOf(app).getLatestPopupWindow();
        assertTrue(submenu.isShowing());
        // The popup that the menu key opens lists 4 entries.
        assertEquals(4, ((ListView) submenu.getContentView()).getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.buscar);
        assertEquals("http://localhost:7575/#/busca", shadowOf(activity.webview).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.inicio);
        assertEquals("http://localhost:7575/#/", shadowOf(activity.webview).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.compartilhar);
        Intent envio = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=io.fenvovan.erv.ervbible"));

        shadowOf(activity).clickMenuItem(R.id.sair);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the task posted by the positive button, which starts the home intent.
        esperar(0);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void voltarNaHistoriaOuPerguntaSeSai() {
        MainActivity activity = iniciar();
        esperar(5);
        // With no history, back is not handled, and it shows the exit dialog instead.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        shadowOf(activity.webview).pushEntryToHistory("http://localhost:7575");
        shadowOf(activity.webview).pushEntryToHistory("http://localhost:7575/#/busca");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
        // The latest dialog is still the one dismissed above, so false means going back in history
        // opened no new dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void onStartReiniciaOServerParado() throws Exception {
        iniciar();
        esperar(5);
        app.getServer().shutdownNow();
        // The restart runs onStart, which must start the server again and reload the WebView once.
        controller.pause().stop().restart();
        assertTrue(app.getServer().isStarted());
        assertEquals(1, shadowOf(controller.get().webview).getReloadInvocations());
        assertEquals(66, new JSONObject(get("/livros")).getJSONArray("dados").length());
    }

    @Test
    public void toastMostraOTexto() {
        iniciar().toast("Ola");
        esperar(0);
        assertEquals("Ola", ShadowToast.getTextOfLatestToast());
    }
}
