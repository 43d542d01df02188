/*
 * Unpacks the bundled web archive and runs an embedded HTTP server that serves it to the app's web
 * view, alongside the JSON endpoints in the handler package. On creation the application fixes the
 * web root under its data directory and builds the database helper. It then starts a worker thread
 * that wipes and re-extracts the web root from the assets, and only after that creates and starts
 * the server on port 7575. Handlers reach the database and cursor cleanup through the static
 * instance, so that instance must exist before any handler is built. The volatile status flags let
 * other threads poll what the worker thread writes.
 */
package io.fenvovan.erv.ervbible;

import android.app.Activity;
import android.database.Cursor;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.WebView;

import io.fenvovan.erv.ervbible.handler.BuscaHandler;
import io.fenvovan.erv.ervbible.handler.CapituloHandler;
import io.fenvovan.erv.ervbible.handler.CompartilhamentoHandler;
import io.fenvovan.erv.ervbible.handler.DetalheVersiculoHandler;
import io.fenvovan.erv.ervbible.handler.HighlightHandler;
import io.fenvovan.erv.ervbible.handler.LivroHandler;
import io.fenvovan.erv.ervbible.handler.NotaHandler;
import io.fenvovan.erv.ervbible.handler.VersiculoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in the constructor; each handler reads it in a field initializer, so getInstance returns
     * null if called before the application object is constructed.
     */
    private static MyApplication instance;

    private volatile boolean dataBaseCriada;
    private DataBaseHelper dbHelper;
    private HttpServer server;
    /**
     * Written by the worker thread in iniciarServer and by checkServer, read through the getters;
     * volatile so a write on one thread is visible to readers on another.
     */
    private volatile boolean serverIniciado = false;
    private volatile boolean serverFalhou = false;
    /**
     * Parent of the files directory plus "/www/". It is both the extraction target and the
     * server's document root, so the two always match.
     */
    protected String resourceBase;
    private String warFileName = "bible.war";

    Activity mainActivity;

    public MyApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Computed here rather than in the constructor because getFilesDir needs the application's
        // context, which is attached only by the time onCreate runs.
        resourceBase = getFilesDir().getParent() + "/www/";
        // Created before the server thread starts, so a handler serving an early request finds a
        // helper.
        this.dbHelper = new DataBaseHelper(this);

        this.iniciarServer();
    }

    /**
     * Runs on the worker thread. It deletes the whole web root and then re-extracts the archive,
     * so files left from an earlier run never survive into this one.
     */
    private void copiarWarParaFileSystem() throws IOException {
        InputStream inputStream = getAssets().open(warFileName);

        //apagar diretorio do server para atualizar
        FileUtils.deleteDirectory(new File(resourceBase));
        // deleteDirectory has just removed the directory, so in practice mkdirs recreates it every
        // time.
        File diretorio = new File(resourceBase);
        if(!diretorio.exists()) {
            diretorio.mkdirs();
        }

        unzipFunction(resourceBase, inputStream);
    }

    /**
     * Streams the archive entry by entry. A directory entry creates its directory. A file entry is
     * copied in 2048-byte chunks to outputDir joined with the entry name. Any IOException is
     * logged and rethrown to the caller.
     */
    public static void unzipFunction(String outputDir, InputStream streamToExtract) throws IOException {

        int size;
        int BUFFER_SIZE = 2048;
        File d = new File(outputDir);
        if (!d.exists() ) {
            d.mkdirs();
        }

        byte[] buffer = new byte[BUFFER_SIZE];

        try {

            ZipInputStream zis = new ZipInputStream(streamToExtract);
            ZipEntry ze = zis.getNextEntry();
            while(ze != null)
            {
                // extract file name
                String fileName = ze.getName();

                File newFile = new File(outputDir + File.separator + fileName);

                if(ze.isDirectory())
                {
                    if (!newFile.exists() ) {
                        newFile.mkdirs();
                    }
                }
                else
                {
                    String extension = FilenameUtils.getExtension(newFile.getName());
                    // Files whose extension is "ts" are skipped. For example "app/main.ts" is not
                    // written, while "app/main.js" is.
                    if( ! "ts".equals(extension)) {
                        FileOutputStream fos = new FileOutputStream(newFile);
                        // read returns only bytes of the current entry and stops at that entry's
                        // end, so each output file gets exactly one entry's content.
                        while ((size = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                        fos.close();
                    }
                }
                // Closing the entry moves the stream to the start of the next one before
                // getNextEntry reads it.
                zis.closeEntry();
                ze = zis.getNextEntry();
            }

            zis.closeEntry();
            zis.close();

        } catch(IOException ex) {
            Log.e("io", "zip", ex);
            // The exception is rethrown after logging so that the catch in iniciarServer sets
            // serverFalhou.
            throw ex;
        }

    }

    /**
     * Acts only when a server object exists but is not started. If the worker thread has not yet
     * created the server, nothing happens. On success the web view is reloaded so the page is
     * fetched again from the running server. A start failure is only logged and leaves
     * serverIniciado unchanged.
     */
    public void checkServer(WebView webView) {

        if( getServer() != null && ! getServer().isStarted()) {

            try {
                // shutdownNow drops the server's listener: give it back before starting again.
                getServer().addListener(new NetworkListener("grizzly", NetworkListener.DEFAULT_NETWORK_HOST, 7575));
                getServer().start();
                webView.reload();
                serverIniciado = true;
            }
            catch (IOException e) {
                Log.e("server", "erro ao iniciar", e);
            }
        }
    }


    /**
     * synchronized covers only launching the thread; extraction and startup run on the new thread
     * outside the lock. Extraction comes first so the static files exist before the server can
     * serve them.
     */
    protected synchronized void iniciarServer() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    copiarWarParaFileSystem();

                    if (server == null || !server.isStarted()) {
                        // createSimpleServer serves static files from resourceBase on port 7575.
                        // Each handler below is registered on its path before start, so every
                        // endpoint exists from the first request.
                        server = HttpServer.createSimpleServer(resourceBase, 7575);

                        server.getServerConfiguration().addHttpHandler(new LivroHandler(), "/livros");
                        server.getServerConfiguration().addHttpHandler(new CapituloHandler(), "/capitulos");
                        server.getServerConfiguration().addHttpHandler(new VersiculoHandler(), "/versiculos");
                        server.getServerConfiguration().addHttpHandler(new DetalheVersiculoHandler(), "/detalharVersiculo");
                        server.getServerConfiguration().addHttpHandler(new NotaHandler(), "/salvarNota");
                        server.getServerConfiguration().addHttpHandler(new HighlightHandler(), "/highlight");
                        server.getServerConfiguration().addHttpHandler(new BuscaHandler(), "/busca");
                        server.getServerConfiguration().addHttpHandler(new CompartilhamentoHandler(), "/compartilhar");

                        server.start();
                        serverIniciado = true;
                    }
                }
                catch (Exception e) {
                    // Any failure, in extraction or in server startup, lands here. serverIniciado
                    // then stays false.
                    Log.e("server", "erro ao iniciar", e);
                    serverFalhou = true;
                }

            }
        }).start();
    }

	/**
	 * Closes the cursor only if it is non-null and still open. Errors are logged and never
	 * propagate to the handler. The method is synchronized on the application, so handler threads
	 * close cursors one at a time.
	 */
	public synchronized void fecharCursor(Cursor cur){
		try{
			if (cur != null && !cur.isClosed()){
				cur.close();
			}
		}catch(Exception e){
			Log.e("erro", e.toString());
		}
	}

    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isDataBaseCriada() {
        return dataBaseCriada;
    }

    public boolean isServerIniciado() {
        return serverIniciado;
    }

    public boolean isServerFalhou() {
        return serverFalhou;
    }

    public void setDataBaseCriada(boolean dataBaseCriada) {
        this.dataBaseCriada = dataBaseCriada;
    }

    public DataBaseHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DataBaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public HttpServer getServer() {
        return server;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }


}
