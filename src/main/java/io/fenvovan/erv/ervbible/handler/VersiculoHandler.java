/*
 * Answers a POST to the chapter route with the chapter's verses as JSON. The request body is read
 * whole into a string and parsed, and its codigoCapitulo fills the one query parameter. Each verse
 * row becomes an object in "dados", next to the book code and a title made of the book title and
 * the chapter number. A chapter code with no rows gets an empty body, and any method other than
 * POST gets only the headers. The cursor is handed to app.fecharCursor in the finally block,
 * whether the rows were read or an exception was logged.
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

public class VersiculoHandler extends AbstractHandler {

    private MyApplication app = MyApplication.getInstance();

    @Override
    public void service(Request request, Response response) throws Exception {
        adicionarHeaders(response);

        if(request.getMethod() == Method.POST) {
            Reader reader = request.getReader();

            StringBuilder sb = new StringBuilder();

            int c;
            // Reads one char at a time until -1, so the whole body is in sb before parsing; the
            // chars are already decoded by the request's reader.
            while((c = reader.read()) != -1){
                sb.append( (char) c);
            }

            // A body that is not JSON, or that has no codigoCapitulo, throws here or at the query,
            // outside the try, so it leaves service instead of being logged.
            JSONObject jsonObject = new JSONObject(sb.toString());

            DataBaseHelper dataBaseHelper = app.getDbHelper();

            // O capítulo vem mesmo sem versículos, para a página ter o título e o livro.
            String sql = "select v.*, c.numero as numeroCapitulo, l.titulo as tituloLivro, l.codigo as codigoLivro" +
                    " from capitulo c" +
                    " inner join livro l on (c.codigo_livro=l.codigo)" +
                    " left join versiculo v on (v.codigo_capitulo=c.codigo)" +
                    " where c.codigo = ?" +
                    " order by v.numero asc";

            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // String.valueOf turns the JSON value into the bound argument, e.g. 1 becomes "1".
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(jsonObject.get("codigoCapitulo")) });

            JSONArray jsonArray = new JSONArray();

            try {
                // False only when the chapter code matches no chapter, since the inner join on
                // livro drops nothing else; then nothing is written and the body stays empty.
                if (cursor.moveToFirst()) {
                    do {
                        // A chapter without verses still gives one row from the left join, with
                        // every v column null; continue in a do-while jumps to moveToNext, so that
                        // row adds nothing to the array.
                        if (cursor.isNull(cursor.getColumnIndex("codigo"))) {
                            continue;
                        }
                        JSONObject jsonObjectLinha = new JSONObject();
                        jsonObjectLinha.put("codigo", cursor.getInt(cursor.getColumnIndex("codigo")));
                        // "numero" is the verse's number, because the chapter's number comes back
                        // under the alias numeroCapitulo; getString makes it a JSON string such as
                        // "3".
                        jsonObjectLinha.put("numero", cursor.getString(cursor.getColumnIndex("numero")));
                        jsonObjectLinha.put("texto", cursor.getString(cursor.getColumnIndex("texto")));
                        jsonObjectLinha.put("anotacao", cursor.getString(cursor.getColumnIndex("anotacao")));
                        // Any value other than 1, including a null read as 0, gives false.
                        jsonObjectLinha.put("destaque", cursor.getInt(cursor.getColumnIndex("destaque")) == 1);
                        jsonObjectLinha.put("codigo_capitulo", cursor.getInt(cursor.getColumnIndex("codigo_capitulo")));

                        jsonArray.put(jsonObjectLinha);
                    } while (cursor.moveToNext());

                    // Goes back to the first row for the chapter and book columns, which every row
                    // repeats, including the all-null verse row, so a chapter such as Genesis 3
                    // still gets the title "Genesis 3".
                    cursor.moveToFirst();
                    JSONObject dadosJsonObject = new JSONObject();
                    dadosJsonObject.put("codigoLivro", cursor.getInt(cursor.getColumnIndex("codigoLivro")));
                    dadosJsonObject.put("titulo", cursor.getString(cursor.getColumnIndex("tituloLivro"))
                            + " " + cursor.getString(cursor.getColumnIndex("numeroCapitulo")));
                    dadosJsonObject.put("dados", jsonArray);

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
