/*
 * Stores the note text for one verse, replacing any earlier note, from a POST JSON body, and
 * replies {"dados":"ok"}.
 */
package io.fenvovan.erv.ervbible.handler;

import android.database.sqlite.SQLiteDatabase;

import io.fenvovan.erv.ervbible.DataBaseHelper;
import io.fenvovan.erv.ervbible.MyApplication;

import java.io.Reader;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.json.JSONObject;

public class NotaHandler extends AbstractHandler {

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

            String sql = "update versiculo set anotacao = ? where codigo = ?";

            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // Both values are bound as their JSON types. A missing key makes get throw, so the
            // exception leaves service without a reply. "ok" is written whether or not any row
            // matched the code.
            db.execSQL(sql, new Object[] { jsonObject.get("textoNota"), jsonObject.get("codigoVersiculo") });

            JSONObject dadosJsonObject = new JSONObject();
            dadosJsonObject.put("dados", "ok");
            response.getNIOWriter().write(dadosJsonObject.toString());

        }
    }
}
