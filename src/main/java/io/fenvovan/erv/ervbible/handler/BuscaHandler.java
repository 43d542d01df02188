/*
 * Searches verse text for a substring and returns the matching chapters grouped by book as JSON. A
 * POST body supplies textoBusca; the query yields distinct chapters ordered by book and chapter;
 * consecutive rows sharing a book title are folded into one book entry holding a list of chapters.
 */
package io.fenvovan.erv.ervbible.handler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.fenvovan.erv.ervbible.DataBaseHelper;
import io.fenvovan.erv.ervbible.MyApplication;

import java.io.Reader;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.json.JSONArray;
import org.json.JSONObject;

public class BuscaHandler extends AbstractHandler {

    private MyApplication app = MyApplication.getInstance();

    @Override
    public void service(Request request, Response response) throws Exception {
        adicionarHeaders(response);

        // Requests other than POST get only the headers added above and no body.
        if(request.getMethod() == Method.POST) {
            Reader reader = request.getReader();

            StringBuilder sb = new StringBuilder();

            int c;
            // Reads the body one character at a time until the reader reports end of stream.
            while((c = reader.read()) != -1){
                sb.append( (char) c);
            }

            JSONObject jsonObject = new JSONObject(sb.toString());

            // getString throws if textoBusca is absent, so the request ends with that exception.
            String textoBusca = jsonObject.getString("textoBusca");

            DataBaseHelper dataBaseHelper = app.getDbHelper();

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("SELECT ");
            // distinct over the three selected columns leaves one row per matching chapter,
            // however many of its verses match.
            sqlBuffer.append("distinct ");
            sqlBuffer.append("l.titulo as tituloLivro, ");
            sqlBuffer.append("c.titulo as tituloCapitulo, ");
            sqlBuffer.append("c.codigo as codigoCapitulo ");
            sqlBuffer.append("FROM ");
            sqlBuffer.append("versiculo v, capitulo c, livro l ");
            sqlBuffer.append("WHERE ");
            sqlBuffer.append("v.codigo_capitulo = c.codigo ");
            sqlBuffer.append("and c.codigo_livro = l.codigo ");
            sqlBuffer.append("and v.texto like ? ");
            sqlBuffer.append("order by ");
            sqlBuffer.append("l.numero, c.numero, v.numero ");
            // At most 101 chapter rows are returned, so count never exceeds 101.
            sqlBuffer.append("limit 101");

            String sql = sqlBuffer.toString();

            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // The search text is wrapped in percent signs and bound as a parameter. For example
            // "light" becomes "%light%" and matches any verse containing it; any % or _ the user
            // types also acts as a wildcard.
            Cursor cursor = db.rawQuery(sql, new String[] { "%" + textoBusca + "%" });

            String antigoLivro = "";
            JSONArray livros = new JSONArray();
            JSONArray capitulos = new JSONArray();
            int count = 0;

            if (cursor.moveToFirst()){
                do{
                    String tituloLivro = cursor.getString(cursor.getColumnIndex("tituloLivro"));

                    // The grouping works only because the query orders by book, which keeps each
                    // book's rows consecutive. Rows (Genesis, 1), (Genesis, 3), (Exodus, 2) give
                    // [{Genesis, [1, 3]}, {Exodus, [2]}]. The capitulos array is stored in the
                    // book object and filled afterwards through the same reference.
                    if ( ! antigoLivro.equals(tituloLivro)) {
                        antigoLivro = tituloLivro;

                        capitulos = new JSONArray();
                        JSONObject capituloJsonObject = new JSONObject();
                        capituloJsonObject.put("tituloLivro", tituloLivro);
                        capituloJsonObject.put("capitulos", capitulos);
                        livros.put(capituloJsonObject);
                    }

                    JSONObject jsonObjectCapitulo = new JSONObject();
                    jsonObjectCapitulo.put("codigoCapitulo", cursor.getInt(cursor.getColumnIndex("codigoCapitulo")));
                    jsonObjectCapitulo.put("tituloCapitulo", cursor.getString(cursor.getColumnIndex("tituloCapitulo")));
                    capitulos.put(jsonObjectCapitulo);

                    count++;
                }
                while(cursor.moveToNext());
            }
            app.fecharCursor(cursor);

            // The reply echoes the search text next to the row count and the grouped books, so the
            // page can label the results.
            JSONObject dadosJsonObject = new JSONObject();
            dadosJsonObject.put("textoBusca", textoBusca);
            dadosJsonObject.put("count", count);
            dadosJsonObject.put("dados", livros);

            response.getNIOWriter().write(dadosJsonObject.toString());

        }
    }
}
