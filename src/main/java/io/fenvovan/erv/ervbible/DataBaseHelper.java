/*
 * Makes sure a prebuilt SQLite database shipped in the app assets is in place in the app's
 * database folder. Building the helper works out that folder, then checks the database by counting
 * CAPITULO rows, and starts a copy from assets when that check fails. The copy runs on its own
 * thread, so the constructor returns before it ends; readiness is reported through the
 * application's setDataBaseCriada flag, which callers poll.
 */
package io.fenvovan.erv.ervbible;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static and overwritten by every constructor call.
     */
    private static String DB_PATH = "";

    private static String DB_NAME_DEST = "ervbible.db";
    private final Context myContext;

    private MyApplication app;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME_DEST, null, 1);
        this.myContext = context;
        // The folder that SQLiteOpenHelper opens the database in, set before createDataBase reads it.
        DB_PATH = context.getDatabasePath(DB_NAME_DEST).getParent() + "/";
        app = MyApplication.getInstance();
        // Constructing the helper alone can start the asset copy.
        createDataBase();
    }

    public void createDataBase() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            copyDataBase();
        }
    }

    /**
     * Returns true only when the file opens read-only and CAPITULO holds exactly 1189 rows; a
     * missing file, missing table or any exception yields false.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        boolean existe = false;

        try {
            String myPath = DB_PATH + DB_NAME_DEST;
            File file = new File(myPath);

            // A directory sitting at the database path is removed so a file can take its place;
            // File.delete only removes an empty directory.
            if (file.isDirectory()) {
                file.delete();
            }

            new File(DB_PATH).mkdirs();
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            try {
                Cursor rs = checkDB
                        .rawQuery("SELECT COUNT(*) as count FROM CAPITULO",
                                null);
                rs.moveToNext();
                String count = rs.getString(rs.getColumnIndex("count"));
                Log.d("sqlite", "livros : " + count);
                rs.close();
                // Compared as text: a database with, for example, 1000 rows gives "1000", so the
                // check fails and a fresh copy is made.
                existe = ("1189" .equals(count));
                // Set only when the query succeeds; on exceptions the flag is left untouched.
                app.setDataBaseCriada(existe);

            } catch (Exception e) {
                Log.d("sqlite", "Banco nao existe");
            }

        } catch (Exception e) {
            Log.d("sqlite", "Banco nao existe");
        }

        if (checkDB != null) {
            checkDB.close();
        }
        return existe;
    }

    /**
     * Copia a base de dados da pasta assets para a pasta de dbs do Android.
     */
    private void copyDataBase() {

        // Opens the helper's database, creating the file if absent, before the copy writes over
        // that same path.
        getReadableDatabase();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    Log.d("sqlite", "Copiando banco.");
                    InputStream mInput = myContext.getAssets().open(
                            DB_NAME_DEST);
                    String outFileName = DB_PATH + DB_NAME_DEST;
                    OutputStream mOutput = new FileOutputStream(outFileName);
                    // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] mBuffer = new byte[1024];
                    int mLength;
                    while ((mLength = mInput.read(mBuffer)) > 0) {
                        mOutput.write(mBuffer, 0, mLength);
                    }
                    mOutput.flush();
                    mOutput.close();
                    mInput.close();
                    // Set only after both streams are closed; any exception skips it, logs, and
                    // leaves the flag unset.
                    app.setDataBaseCriada(true);
                    // Nothing is posted to this looper: quit it so the loop returns and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                } catch (Exception e) {
                    Log.d("sqlite", "Erro ao copiar o banco. " + e.toString());
                }
            }
        }).start();

    }

    /**
     * Adds nothing beyond super.close.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("sqlite", "Nova versao, copiando...");
        // An upgrade copies the asset database over the existing file again.
        copyDataBase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Empty
    }
}
