package io.fenvovan.erv.ervbible.handler;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Response;

public abstract class AbstractHandler extends HttpHandler {

    /**
     * Cabeçalhos de toda resposta JSON, com os de CORS que deixam uma página de outra origem
     * chamar as rotas (o pre-flight OPTIONS também os recebe).
     */
    protected void adicionarHeaders(Response response) {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        response.setHeader("Access-Control-Allow-Headers", "Content-Type");
    }
}
