/*
 * Lists the chapters of one book, in chapter-number order, together with the book's title. The
 * book code arrives in a POST JSON body. Each row becomes a JSON object, and the whole list is
 * written as a single reply.
 */
package io.fenvovan.erv.ervbible.handler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.fenvovan.erv.ervbible.DataBaseHelper;
import io.fenvovan.erv.ervbible.MyApplication;

import java.io.Reader;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.json.JSONArray;
import org.json.JSONObject;

public class CapituloHandler extends AbstractHandler {

    private MyApplication app = MyApplication.getInstance();

	@Override
	public void service(Request request, Response response) throws Exception {
        adicionarHeaders(response);

        if(request.getMethod() == Method.POST) {
            Reader reader = request.getReader();

            StringBuilder sb = new StringBuilder();

            int c;
            while((c = reader.read()) != -1){
                sb.append( (char) c);
            }

            JSONObject jsonObject = new JSONObject(sb.toString());

            DataBaseHelper dataBaseHelper = app.getDbHelper();

            // The inner join means a book code with no chapters, or an unknown code, returns no
            // rows.
            String sql = "select c.*, l.titulo as titulo_livro from capitulo c" +
                    " inner join livro l on (c.codigo_livro=l.codigo)" +
                    " where c.codigo_livro = ?" +
                    " order by c.numero asc";

            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // get accepts whatever JSON type codigoLivro has, and String.valueOf turns a number
            // such as 5 into "5" for binding. A missing key throws before the query runs.
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(jsonObject.get("codigoLivro")) });

            JSONArray jsonArray = new JSONArray();
            String tituloLivro = null;

            try {
                // With no rows nothing is written, so the reply has headers but an empty body.
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObjectLinha = new JSONObject();
                        jsonObjectLinha.put("codigo", cursor.getInt(cursor.getColumnIndex("codigo")));
                        jsonObjectLinha.put("numero", cursor.getInt(cursor.getColumnIndex("numero")));
                        jsonObjectLinha.put("titulo", cursor.getString(cursor.getColumnIndex("titulo")));
                        jsonObjectLinha.put("codigo_livro", cursor.getInt(cursor.getColumnIndex("codigo_livro")));

                        // Every row repeats the same book title, so only the first row's title is
                        // kept.
                        if (tituloLivro == null) {
                            tituloLivro = cursor.getString(cursor.getColumnIndex("titulo_livro"));
                        }

                        jsonArray.put(jsonObjectLinha);
                    } while (cursor.moveToNext());

                    JSONObject dadosJsonObject = new JSONObject();
                    dadosJsonObject.put("dados", jsonArray);
                    dadosJsonObject.put("titulo_livro", tituloLivro);

                    response.getNIOWriter().write(dadosJsonObject.toString());
                }
            } catch (Exception ex) {
                Log.e("erro", ex.toString());
            } finally {
                app.fecharCursor(cursor);
            }
        }
	}
}
