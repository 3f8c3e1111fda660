/*
 * Stand-in, not the real service: a plain local replacement for the sign-on server
 * (http://sso.example/n38a/...) that the library calls. It answers the session, security item
 * and application login paths from what each request carries.
 */
package sso;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Servidor sustituto del servidor de inicio de sesión, en 127.0.0.1.
 */
public class ServidorSso {

    /**
     * Arranca el servidor en el puerto 80.
     *
     * @param args no se utilizan
     */
    public static void main(String[] args) throws IOException {
        iniciar(80);
        System.out.println("ServidorSso escuchando en http://127.0.0.1:80/n38a/");
    }

    /**
     * Arranca el servidor.
     *
     * @param puerto Puerto en 127.0.0.1
     *
     * @return servidor arrancado
     */
    public static HttpServer iniciar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);

        servidor.createContext("/n38a/N38servletSesionAPISesion.servPru", intercambio -> {
            String uid = null;
            String cookie = intercambio.getRequestHeaders().getFirst("Cookie");
            for (String parte : cookie == null ? new String[0] : cookie.split(";")) {
                if (parte.trim().startsWith("n38UidSesion=")) {
                    uid = parte.trim().substring("n38UidSesion=".length());
                }
            }
            responder(intercambio, uid, "N38Sesion", "n38uidsesion", uid);
        });
        servidor.createContext("/n38a/N38servletSeguridad.servPru", intercambio -> {
            String item = parametros(intercambio.getRequestURI().getRawQuery()).get("OBJSEGURIDAD");
            responder(intercambio, item, "N38ItemSeguridad", "n38itemseguridad", item);
        });
        servidor.createContext("/n38a/N38servletLoginAplicacion", intercambio -> {
            String aplicacion = parametros(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("APLICACION");
            responder(intercambio, aplicacion, "N38Sesion", "n38crearsesionapp", "true", "n38aplicacion", aplicacion);
        });
        servidor.start();

        return servidor;
    }

    /**
     * Obtiene los parámetros de una cadena "clave=valor&amp;clave=valor".
     */
    private static Map<String, String> parametros(String cadena) {
        Map<String, String> parametros = new HashMap<>();
        for (String par : cadena == null ? new String[0] : cadena.split("&")) {
            String[] claveValor = par.split("=", 2);
            parametros.put(URLDecoder.decode(claveValor[0], StandardCharsets.UTF_8), claveValor.length > 1 ? URLDecoder.decode(claveValor[1], StandardCharsets.UTF_8) : "");
        }

        return parametros;
    }

    /**
     * Responde con un XML n38 de un elemento y sus parámetros (pares id, valor), o con 400 si falta
     * el dato pedido.
     */
    private static void responder(HttpExchange intercambio, String dato, String subtipo, String... idValor) throws IOException {
        if (dato == null || dato.isEmpty()) {
            intercambio.sendResponseHeaders(400, -1);
            intercambio.close();
            return;
        }
        StringBuilder xml = new StringBuilder("<n38><elementos><elemento subtipo=\"").append(subtipo).append("\">");
        for (int i = 0; i < idValor.length; i += 2) {
            xml.append("<parametro id=\"").append(idValor[i]).append("\"><valor>").append(idValor[i + 1]).append("</valor></parametro>");
        }
        byte[] cuerpo = xml.append("</elemento></elementos></n38>").toString().getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        intercambio.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
