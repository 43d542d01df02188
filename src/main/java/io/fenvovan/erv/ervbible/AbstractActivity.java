/*
 * Base activity that shows a local web app in a WebView served at localhost port 7575. A subclass
 * must assign webview and later call configurarWebView, which sets the clients and settings and
 * either restores saved history or loads the start page. The back key walks the WebView history
 * before asking to quit. The options menu switches between hash routes of the same server, shares
 * a store link or asks to quit. Quitting sends the user to the home screen instead of finishing
 * the activity.
 */
package io.fenvovan.erv.ervbible;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AbstractActivity extends AppCompatActivity {

    public WebView webview;
    /**
     * Menu items build their routes by appending hash fragments such as "/#/busca" to this base.
     */
    protected final String URL = "http://localhost:7575";

    private Menu mainMenu;
    private MyApplication app;

    /**
     * The application singleton is captured once, when the activity object is built.
     */
    public AbstractActivity() {
        app = MyApplication.getInstance();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the server check is repeated each time the activity becomes
        // visible again.
        app.checkServer(webview);
        super.onStart();
    }

    public void toast(final String text) {
        // A Handler built with no looper argument binds to the calling thread's looper, so toast
        // must be called from a thread that has one; posting also defers the toast until the
        // current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AbstractActivity.this, text,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requires webview to be non-null. With a saved bundle it restores the page history instead of
     * reloading the start page.
     */
    protected void configurarWebView(Bundle savedInstanceState) {
        // Impede que o aplicativo irá abrir o navegador web quando o usuário
        // clicar em links.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Only reports the failure as a short toast; the WebView is left on whatever it shows.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(
                        AbstractActivity.this.getApplicationContext(),
                        "Erro! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        // Habilita o uso do javascript no webview
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Restoring keeps the page the user was on across recreation; only a fresh start loads the
        // base URL.
        if (savedInstanceState != null) {
            webview.restoreState(savedInstanceState);
        } else {
            webview.loadUrl(URL);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.mainMenu = menu;
        return true;
    }

    /**
     * Monitoramos o clique no botão menu.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the menu key's up event is handled here; it runs the settings item and reports the
        // key as consumed, and any other key goes to super.
        boolean b = true;
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            if (mainMenu != null) {
                mainMenu.performIdentifierAction(R.id.menu_settings, 0);
            }
        } else
            b = super.onKeyUp(keyCode, event);
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only with no history left does it ask to quit.
        // Skipping super keeps the framework's default back handling from running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                confirmarSaida();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Controla a seleção das ações do menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids not listed here fall straight through to super.
        switch (item.getItemId()) {
            case R.id.inicio:
                webview.loadUrl(URL + "/#/");
                break;
            case R.id.buscar:
                webview.loadUrl(URL + "/#/busca");
                break;
            case R.id.compartilhar:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text embeds this app's package name in the store link, so it follows
                // the installed package.
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Download #Holy #Bible: #Easy-to-Read Version - https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.sair:
                confirmarSaida();
                break;
        }
        // super's result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Confirma se deseja realmente sair, caso sim, manda o aplicativo ir para
     * a home.
     */
    protected void confirmarSaida() {
        // "No" has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Confirm")
                .setMessage("Are you sure you want to quit?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Launching the home screen leaves this activity alive in the
                                // background instead of finishing it.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        }).setNegativeButton("No", null).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webview can still be null if state is saved before a subclass assigns it.
        if (webview != null) {
            webview.saveState(outState);
        }
    }

}
