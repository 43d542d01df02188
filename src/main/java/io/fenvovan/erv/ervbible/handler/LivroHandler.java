/*
 * Returns every book, ordered by book number, as a JSON list of code, number and title. It does
 * not check the request method, so any method gets the same list.
 */
package io.fenvovan.erv.ervbible.handler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.fenvovan.erv.ervbible.DataBaseHelper;
import io.fenvovan.erv.ervbible.MyApplication;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.json.JSONArray;
import org.json.JSONObject;

public class LivroHandler extends AbstractHandler {

	private MyApplication app = MyApplication.getInstance();

	@Override
	public void service(Request request, Response response) throws Exception {
        adicionarHeaders(response);

        DataBaseHelper dataBaseHelper = app.getDbHelper();

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from livro order by numero asc", null);

        JSONArray jsonArray = new JSONArray();

        try {
            // An empty book table leaves the reply with headers but no body.
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObjectLinha = new JSONObject();
                    jsonObjectLinha.put("codigo", cursor.getInt(cursor.getColumnIndex("codigo")));
                    jsonObjectLinha.put("numero", cursor.getInt(cursor.getColumnIndex("numero")));
                    jsonObjectLinha.put("titulo", cursor.getString(cursor.getColumnIndex("titulo")));

                    jsonArray.put(jsonObjectLinha);
                } while (cursor.moveToNext());

                JSONObject dadosJsonObject = new JSONObject();
                dadosJsonObject.put("dados", jsonArray);

                response.getNIOWriter().write(dadosJsonObject.toString());
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, and the finally block still closes the cursor.
            Log.e("erro", ex.toString());
        } finally {
            app.fecharCursor(cursor);
        }
	}
}
