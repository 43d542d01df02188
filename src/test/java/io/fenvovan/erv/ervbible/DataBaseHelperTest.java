/*
 * Checks when DataBaseHelper copies the database asset over the app's file. A note written into
 * verse 1 survives a new helper while CAPITULO holds all its rows. Once one chapter row is
 * deleted, a new helper copies again, and the note goes back to the asset's null.
 */
package io.fenvovan.erv.ervbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

/** The copy of the database asset: only when CAPITULO does not hold 1189 rows. */
public class DataBaseHelperTest extends AppIniciada {

    private String lerNota() {
        // Opens a separate read-only connection on the file itself, so the value read is the one
        // on disk after a copy, not one held by the helper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ervbible.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select anotacao from versiculo where codigo = ?", new String[] {"1"});
        cursor.moveToFirst();
        String nota = cursor.getString(0);
        cursor.close();
        db.close();
        return nota;
    }

    @Test
    public void copiaDeNovoSoSemOs1189Capitulos() throws InterruptedException {
        SQLiteDatabase db = app.getDbHelper().getWritableDatabase();
        db.execSQL("update versiculo set anotacao = ? where codigo = ?", new Object[] {"minha nota", 1});
        // CAPITULO still has its 1189 rows here, so this helper keeps the file and the note stays.
        new DataBaseHelper(app);
        assertTrue(app.isDataBaseCriada());
        assertEquals("minha nota", lerNota());

        // Leaves 1188 rows, which is enough to make the next helper copy the asset.
        db.execSQL("delete from capitulo where codigo = ?", new Object[] {1189});
        new DataBaseHelper(app);
        // Polls up to 100 times at 100 ms, about 10 s, for the copy to mark the database as
        // created.
        for (int i = 0; i < 100 && !app.isDataBaseCriada(); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.isDataBaseCriada());
        assertEquals(null, lerNota());
    }
}
