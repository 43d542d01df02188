/*
 * Returns the details of one verse: its text, note, highlight flag and chapter code. It also
 * returns the book code and a "Book chapter:verse" title for display. The verse code arrives in a
 * POST JSON body, and the rows of a joined query are folded into one JSON reply.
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

public class DetalheVersiculoHandler extends AbstractHandler {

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

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("select v.*, c.numero as numeroCapitulo, l.titulo as tituloLivro, l.codigo as codigoLivro from versiculo v ");
            sqlBuffer.append("inner join capitulo c on (v.codigo_capitulo=c.codigo) ");
            sqlBuffer.append("inner join livro l on (c.codigo_livro=l.codigo) ");
            // A verse whose text is empty is excluded, so such a verse, like an unknown code,
            // produces no rows and an empty body.
            sqlBuffer.append("where v.codigo = ? and v.texto != '' order by v.codigo asc");

            String sql = sqlBuffer.toString();

            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(jsonObject.get("codigoVersiculo")) });

            JSONArray jsonArray = new JSONArray();
            String codigoLivro = null;
            String tituloSelecionado = null;
            String numeroCapituloSelecionado = null;
            String numeroVersiculoSelecionado = null;

            try {
                if (cursor.moveToFirst()) {
                    do{
                        JSONObject jsonObjectLinha = new JSONObject();
                        jsonObjectLinha.put("codigo", cursor.getInt(cursor.getColumnIndex("codigo")));
                        // Overwritten on every row, so the title uses the verse number of the last
                        // row read.
                        numeroVersiculoSelecionado = cursor.getString(cursor.getColumnIndex("numero"));
                        jsonObjectLinha.put("numero", numeroVersiculoSelecionado);
                        jsonObjectLinha.put("texto", cursor.getString(cursor.getColumnIndex("texto")));
                        jsonObjectLinha.put("anotacao", cursor.getString(cursor.getColumnIndex("anotacao")));
                        // The flag is stored as an integer: 1 gives true, and any other value
                        // gives false. HighlightHandler flips it between 0 and 1.
                        jsonObjectLinha.put("destaque", cursor.getInt(cursor.getColumnIndex("destaque")) == 1);
                        jsonObjectLinha.put("codigo_capitulo", cursor.getInt(cursor.getColumnIndex("codigo_capitulo")));

                        // The chapter number, book title and book code come from the first row
                        // only.
                        if(numeroCapituloSelecionado == null) {
                            numeroCapituloSelecionado = cursor.getString(cursor.getColumnIndex("numeroCapitulo"));
                        }

                        if(tituloSelecionado == null) {
                            tituloSelecionado = cursor.getString(cursor.getColumnIndex("tituloLivro"));
                        }

                        if(codigoLivro == null) {
                            codigoLivro = cursor.getString(cursor.getColumnIndex("codigoLivro"));
                        }

                        jsonArray.put(jsonObjectLinha);
                    }
                    while(cursor.moveToNext());

                    JSONObject dadosJsonObject = new JSONObject();
                    dadosJsonObject.put("codigoLivro", codigoLivro);
                    // For example book "John", chapter 11 and verse 35 give the title "John
                    // 11:35".
                    dadosJsonObject.put("titulo", tituloSelecionado + " " + numeroCapituloSelecionado + ":" + numeroVersiculoSelecionado);
                    dadosJsonObject.put("dados", jsonArray);

                    response.getNIOWriter().write(dadosJsonObject.toString());
                }
            }
            catch (Exception ex) {
                // Errors are logged and swallowed, and the cursor is still closed in finally.
                Log.e("erro", ex.toString());
            }
            finally {
                app.fecharCursor(cursor);
            }
        }
	}
}
