/*
 * Launch activity showing a splash over the WebView, then opening the local web app once the
 * database and server are ready. onCreate posts this activity as a Runnable; run polls once a
 * second until MyApplication reports the database created and the server either started or failed,
 * then configures the WebView and removes the splash 2.5 s later. After state restore the splash
 * is dropped at once and polling starts with no delay. Ads load in the background and appear only
 * once loaded, and the device's Wi-Fi address and port are printed for other devices on the
 * network.
 */
package io.fenvovan.erv.ervbible;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AbstractActivity implements Runnable {

    WifiManager wm;
    WifiInfo wifiInfo;

    ViewGroup splashView;
    TextView helloText;

    /**
     * Kept so run can pass the same bundle to configurarWebView later.
     */
    Bundle savedInstanceState;

    AdView adView;

    private MyApplication app = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // First launch keeps the logo up 1500 ms before polling starts; a recreated activity
        // starts polling at once.
        int delay = 1500;

        if (savedInstanceState == null) {
            // Window features must be requested before content is set, so this runs ahead of
            // setContentView.
            removerTitulo();
        } else {
            delay = 0;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Assigned here, before AbstractActivity.onStart reads it.
        webview = findViewById(R.id.webView);

        helloText = findViewById(R.id.helloText);

        splashView = findViewById(R.id.splashView);

        if (savedInstanceState != null) {
            removerSplash();
        } else {
            splashView.bringToFront();
        }

        // Agenda a espera pelo banco e pelo servidor após o tempo de
        // exibição do logo
        new Handler().postDelayed(this, delay);

        // Uses the ACCESS_WIFI_STATE permission, which it requests if not already granted.
        exibirIp();

        configurarAnuncios();

    }

    /**
     * Inicializa e carrega os anúncios.
     */
    private void configurarAnuncios() {
        // A zero delay still defers ad setup until after onCreate returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MobileAds.initialize(MainActivity.this, getResources()
                        .getString(R.string.appId));
                adView = findViewById(R.id.AdsN);
                if (adView != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Hidden until the listener reports a loaded ad, so a failed load leaves no
                    // empty banner.
                    adView.setVisibility(View.GONE);
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * Polls for readiness, reposting itself rather than blocking the main thread.
     */
    @Override
    public void run() {
        /**
         * Aguarda a conclusão da criação do banco de dados para prosseguir
         */
        if (!app.isDataBaseCriada()) {
            // Checks again in 1000 ms, so the main thread is never blocked while it waits.
            new Handler().postDelayed(this, 1000);
            return;
        }

        /**
         * Aguarda a inicialização do servidor, ou a falha dela, para prosseguir
         */
        if (!app.isServerIniciado() && !app.isServerFalhou()) {
            // A failed server start still lets the app go on, so the WebView shows its own error
            // instead of waiting forever.
            new Handler().postDelayed(this, 1000);
            return;
        }

        // Both steps share one handler: the WebView is configured at once and the splash removed
        // 2500 ms later, giving the first page time to load behind it.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                configurarWebView(savedInstanceState);
            }
        }, 0);

        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                removerSplash();
            }
        }, 2500);

    }

    /**
     * Undoes removerTitulo: clears fullscreen, resets system UI flags and shows the action bar
     * before dropping the splash views.
     */
    private void removerSplash() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(0);
        getSupportActionBar().show();
        splashView.setVisibility(View.GONE);
        splashView.removeAllViews();
    }

    private void removerTitulo() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView stays null until the posted ad setup has run.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Mostra o endereço de IP que fica o servidor para acessar de uma outra
     * rede/aparelho.
     */
    private void exibirIp() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            wm = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            wifiInfo = wm.getConnectionInfo();
            // The address int holds the first octet in its low byte, so 0x0100A8C0 prints as
            // 192.168.0.1.
            int ip = wm.getConnectionInfo().getIpAddress();
            String ipEndereco = "http://"
                    + String.format("%d.%d.%d.%d", (ip & 0xff),
                    (ip >> 8 & 0xff), (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
            // The port matches AbstractActivity.URL; the network name goes on a second line.
            ipEndereco += ":7575\n" + wifiInfo.getSSID();
            Log.d("rede", ipEndereco);
            helloText.setText(ipEndereco);
        } else {
            // With request code 1 the permission is only asked for; the address text is set only
            // on a call where it is already granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1);
        }
    }


}
