/*
 * Calls each JSON route of the running server over HTTP on the sample database and checks the
 * answers. Reads go through /livros, /capitulos, /versiculos, /detalharVersiculo and /busca, and
 * writes through /salvarNota and /highlight, which are read back through the detail and chapter
 * routes. /compartilhar is checked by the send intent that the Application starts. Each test gets
 * its own MyApplication and database copy from AppIniciada, so a note or highlight saved in one
 * test is not there in the next.
 */
package io.fenvovan.erv.ervbible.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.fenvovan.erv.ervbible.AppIniciada;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The JSON routes, through the running server on the shipped database. */
public class RotasTest extends AppIniciada {

    @Test
    public void livrosRespondeOs66EmOrdem() throws Exception {
        JSONArray livros = new JSONObject(get("/livros")).getJSONArray("dados");
        assertEquals(66, livros.length());
        // Index 0 and index 65 are the first and last books, which shows the list is in book
        // order.
        assertEquals("Genesis", livros.getJSONObject(0).getString("titulo"));
        assertEquals("Revelation", livros.getJSONObject(65).getString("titulo"));
    }

    @Test
    public void capitulosDeUmLivro() throws Exception {
        JSONObject resposta = new JSONObject(post("/capitulos", "{\"codigoLivro\":2}"));
        JSONArray capitulos = resposta.getJSONArray("dados");
        assertEquals("Exodus", resposta.getString("titulo_livro"));
        assertEquals(40, capitulos.length());
        // The first and last of the 40 chapters are 1 and 40, so the list comes in chapter order.
        assertEquals(1, capitulos.getJSONObject(0).getInt("numero"));
        assertEquals(40, capitulos.getJSONObject(39).getInt("numero"));
    }

    @Test
    public void versiculosDeUmCapituloComTituloELivro() throws Exception {
        JSONObject resposta = new JSONObject(post("/versiculos", "{\"codigoCapitulo\":1}"));
        JSONArray versiculos = resposta.getJSONArray("dados");
        assertEquals("Genesis 1", resposta.getString("titulo"));
        assertEquals(1, resposta.getInt("codigoLivro"));
        assertEquals(3, versiculos.length());
        // The number comes as a string, "3", while destaque is a JSON boolean.
        assertEquals("3", versiculos.getJSONObject(2).getString("numero"));
        assertFalse(versiculos.getJSONObject(0).getBoolean("destaque"));

        // A chapter of the sample database with no verses still heads its page.
        resposta = new JSONObject(post("/versiculos", "{\"codigoCapitulo\":3}"));
        // Chapter 3 has no verses, yet the handler still writes the title from the left join's
        // empty row, with an empty dados.
        assertEquals("Genesis 3", resposta.getString("titulo"));
        assertEquals(0, resposta.getJSONArray("dados").length());
    }

    @Test
    public void detalharVersiculoComLivroETitulo() throws Exception {
        JSONObject resposta = new JSONObject(post("/detalharVersiculo", "{\"codigoVersiculo\":6}"));
        assertEquals("John 1:1", resposta.getString("titulo"));
        // Here codigoLivro comes back as the string "43", while /versiculos returns it as an int.
        assertEquals("43", resposta.getString("codigoLivro"));
        assertTrue(resposta.getJSONArray("dados").getJSONObject(0).getString("texto").contains("lamp"));
    }

    @Test
    public void notaSalvaApareceNoVersiculoENoCapitulo() throws Exception {
        // The note holds a non-ASCII letter, so it must round-trip in UTF-8 through both the
        // request and the response.
        assertEquals("{\"dados\":\"ok\"}", post("/salvarNota", "{\"codigoVersiculo\":2,\"textoNota\":\"Nota é minha\"}"));
        JSONObject detalhe = new JSONObject(post("/detalharVersiculo", "{\"codigoVersiculo\":2}"));
        assertEquals("Nota é minha", detalhe.getJSONArray("dados").getJSONObject(0).getString("anotacao"));
        JSONObject capitulo = new JSONObject(post("/versiculos", "{\"codigoCapitulo\":1}"));
        // Verse 2 is index 1 of chapter 1, in the order of verse number.
        assertEquals("Nota é minha", capitulo.getJSONArray("dados").getJSONObject(1).getString("anotacao"));
    }

    @Test
    public void highlightAlternaODestaque() throws Exception {
        post("/highlight", "{\"codigoVersiculo\":4}");
        assertTrue(destaque(4));
        // A second call toggles it back, so highlight flips the stored value instead of setting
        // it.
        post("/highlight", "{\"codigoVersiculo\":4}");
        assertFalse(destaque(4));
    }

    private static boolean destaque(int codigo) throws Exception {
        return new JSONObject(post("/detalharVersiculo", "{\"codigoVersiculo\":" + codigo + "}"))
                .getJSONArray("dados").getJSONObject(0).getBoolean("destaque");
    }

    @Test
    public void buscaAgrupaPorLivroEmOrdemOuNadaAcha() throws Exception {
        JSONObject resposta = new JSONObject(post("/busca", "{\"textoBusca\":\"light\"}"));
        JSONArray livros = resposta.getJSONArray("dados");
        // "light" gives a count of 2, with Genesis grouped before John.
        assertEquals(2, resposta.getInt("count"));
        assertEquals("Genesis", livros.getJSONObject(0).getString("tituloLivro"));
        assertEquals(1, livros.getJSONObject(0).getJSONArray("capitulos").getJSONObject(0).getInt("codigoCapitulo"));
        assertEquals("John", livros.getJSONObject(1).getString("tituloLivro"));

        // An apostrophe is searched as typed.
        resposta = new JSONObject(post("/busca", "{\"textoBusca\":\"farmer's son\"}"));
        assertEquals(1, resposta.getInt("count"));
        assertEquals("Genesis 2", resposta.getJSONArray("dados").getJSONObject(0).getJSONArray("capitulos").getJSONObject(0).getString("tituloCapitulo"));

        // No match still answers JSON, with count 0 and an empty dados, unlike an unknown code
        // below.
        resposta = new JSONObject(post("/busca", "{\"textoBusca\":\"elephant\"}"));
        assertEquals(0, resposta.getInt("count"));
        assertEquals(0, resposta.getJSONArray("dados").length());
    }

    @Test
    public void compartilharEnviaOVersiculoOuOCapitulo() throws Exception {
        post("/compartilhar", "{\"codigoVersiculo\":1,\"todoCapitulo\":false}");
        String texto = textoEnviado();
        assertTrue(texto, texto.contains("morning light") && texto.contains("Genesis 1:1"));
        // "river" is in another verse of chapter 1, so a single verse is sent alone.
        assertFalse(texto.contains("river"));
        assertTrue(texto.contains("id=io.fenvovan.erv.ervbible"));

        post("/compartilhar", "{\"codigoVersiculo\":1,\"todoCapitulo\":true}");
        texto = textoEnviado();
        assertTrue(texto, texto.contains("morning light") && texto.contains("old mill") && texto.contains("Genesis 1"));
        assertTrue(texto.contains("id=io.fenvovan.erv.ervbible"));
    }

    private String textoEnviado() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next send.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Started from the Application: the platform refuses it without a new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void codigoSemLinhaRespondeVazio() throws Exception {
        // A code that matches no row gives an empty body, not JSON, on all three routes.
        assertEquals("", post("/detalharVersiculo", "{\"codigoVersiculo\":9999}"));
        assertEquals("", post("/capitulos", "{\"codigoLivro\":99}"));
        assertEquals("", post("/versiculos", "{\"codigoCapitulo\":9999}"));
    }

    @Test
    public void semPostSoCabecalhos() throws Exception {
        // OPTIONS is not POST, so the handler writes only the headers from adicionarHeaders, with
        // 200 and an empty body.
        HttpURLConnection con = pedir("/capitulos", "OPTIONS", null);
        assertEquals(200, con.getResponseCode());
        assertEquals("*", con.getHeaderField("Access-Control-Allow-Origin"));
        assertTrue(con.getHeaderField("Access-Control-Allow-Headers").contains("Content-Type"));
        assertTrue(con.getContentType().startsWith("application/json"));
        assertEquals(0, con.getInputStream().readAllBytes().length);
    }

    @Test
    public void servePaginaNaRaiz() throws Exception {
        assertTrue(get("/").contains("<title>ERV Bible</title>"));
    }
}
