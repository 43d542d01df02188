package io.fenvovan.erv.ervbible.handler;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import io.fenvovan.erv.ervbible.DataBaseHelper;
import io.fenvovan.erv.ervbible.MyApplication;

import java.io.Reader;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class CompartilhamentoHandler extends AbstractHandler {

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
            String textoCompartilhado;

            if(jsonObject.getBoolean("todoCapitulo")) {
                textoCompartilhado = getTextoTodoCapitulo(jsonObject);
            }
            else {
                textoCompartilhado = getTextoVersiculo(jsonObject);
            }

            // If getTextoVersiculo found no verse, the text extra here is null.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, textoCompartilhado);
            sendIntent.setType("text/plain");
            // Started from the Application, not an activity, so it needs a task of its own.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(sendIntent);


            JSONObject dadosJsonObject = new JSONObject();
            // "ok" is sent as soon as startActivity returns; it does not mean the user finished
            // sharing.
            dadosJsonObject.put("dados", "ok");
            response.getNIOWriter().write(dadosJsonObject.toString());
        }
    }

    /**
     * The subquery finds the chapter of the given verse, and all of that chapter's verses are read
     * in code order. The output is an opening quote, then " number text" for each verse with HTML
     * stripped, then a closing quote with the book and chapter, then the download line. For
     * Genesis 1 this gives "\" 1 In the beginning... 2 ... \" - Genesis 1 - Download ...".
     */
    private String getTextoTodoCapitulo(JSONObject jsonObject) throws JSONException {
        DataBaseHelper dataBaseHelper = app.getDbHelper();

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select v.*, c.numero as numeroCapitulo, l.titulo as tituloLivro from versiculo v");
        sqlBuffer.append(" inner join capitulo c on (v.codigo_capitulo=c.codigo)");
        sqlBuffer.append("inner join livro l on (c.codigo_livro=l.codigo)");
        sqlBuffer.append("where v.codigo_capitulo = (select codigo_capitulo from versiculo where codigo = ?)");
        sqlBuffer.append("order by v.codigo asc");

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        StringBuffer sb = new StringBuffer();
        Cursor cursor = db.rawQuery(sqlBuffer.toString(), new String[] { jsonObject.getString("codigoVersiculo") });

        if (cursor.moveToFirst()) {
            // The book title and chapter number are the same on every row, so they are read once
            // from the first row.
            String tituloLivro = cursor.getString(cursor.getColumnIndex("tituloLivro"));
            String numeroCapitulo = cursor.getString(cursor.getColumnIndex("numeroCapitulo"));

            sb.append("\"");
            do {
                String numero = cursor.getString(cursor.getColumnIndex("numero"));
                String texto = cursor.getString(cursor.getColumnIndex("texto"));
                sb.append(" " + numero);
                sb.append(" " + Html.fromHtml(texto).toString());
            } while (cursor.moveToNext());

            sb.append(" \" - ");
            sb.append(tituloLivro + " " + numeroCapitulo);
        }
        app.fecharCursor(cursor);

        // The download line is appended even when no row was found, so the result is then only
        // that line.
        sb.append(" - Download #Holy #Bible: #Easy-to-Read Version (#ERV)! https://play.google.com/store/apps/details?id=" + app.getPackageName());

        return sb.toString();
    }

    /**
     * Builds the text for a single verse, or returns null when no verse has the given code.
     */
    private String getTextoVersiculo(JSONObject jsonObject) throws JSONException {
        DataBaseHelper dataBaseHelper = app.getDbHelper();

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select v.*, c.numero as numeroCapitulo, l.titulo as tituloLivro from versiculo v");
        sqlBuffer.append(" inner join capitulo c on (v.codigo_capitulo=c.codigo)");
        sqlBuffer.append(" inner join livro l on (c.codigo_livro=l.codigo)");
        sqlBuffer.append(" where v.codigo = ?");


        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();


        StringBuffer sb = null;
        Cursor cursor = db.rawQuery(sqlBuffer.toString(), new String[] { jsonObject.getString("codigoVersiculo") });
        try {
            if (cursor.moveToFirst()) {
                sb = new StringBuffer();

                String numero = cursor.getString(cursor.getColumnIndex("numero"));
                // Prefers a numero_str column when the cursor has one. If that lookup fails, the
                // catch keeps the value already read from numero.
                try {
                    numero = cursor.getString(cursor.getColumnIndex("numero_str"));
                }
                catch (Exception ignored) {}

                String texto = cursor.getString(cursor.getColumnIndex("texto"));
                String tituloLivro = cursor.getString(cursor.getColumnIndex("tituloLivro"));
                String numeroCapitulo = cursor.getString(cursor.getColumnIndex("numeroCapitulo"));


                // The opening quote goes in before HTML stripping. For example "<i>Jesus</i>
                // wept." becomes "\"Jesus wept.", and the lines below add the closing quote,
                // giving "\"Jesus wept.\" - John 11:35 - Download ...".
                String valorVersiculo = Html.fromHtml("\"" + texto).toString();

                sb.append(valorVersiculo + "\" - ");
                sb.append(tituloLivro + " " + numeroCapitulo + ":" + numero + " - ");
                sb.append("Download Holy Bible: Easy-to-Read Version (ERV)! https://play.google.com/store/apps/details?id=" + app.getPackageName()) ;
            }
        } finally {
            app.fecharCursor(cursor);
        }

        if(sb != null) {
            return sb.toString();
        }
        return null;
    }

}
