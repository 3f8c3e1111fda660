package n38c.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;

import n38.utils.XlnetsUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;

import sso.ServidorSso;

/**
 * Pruebas de las llamadas al servidor de inicio de sesión, contra stubs/sso/ServidorSso.
 */
public class N38APISsoTest {

    private static HttpServer servidor;

    private final N38API api = new N38API((HttpServletRequest) null);

    @BeforeClass
    public static void arrancar() throws Exception {
        servidor = ServidorSso.iniciar(80);
    }

    @AfterClass
    public static void parar() {
        // Stops whichever server the field holds last, including one restarted by the retry test.
        servidor.stop(0);
    }

    /**
     * Obtiene el texto del primer valor de un documento.
     */
    private static String primerValor(Document document) {
        return document.getElementsByTagName("valor").item(0).getTextContent();
    }

    @Test
    public void sesionLlevaElUidDelFicheroDeSesion() {
        // The server echoes the n38UidSesion cookie as the first valor, so this is the uid the API
        // sends.
        assertEquals("uid-sesion-desarrollo-0001", primerValor(api.n38ItemSesion()));
    }

    @Test
    public void seguridadLlevaElItemPedido() {
        assertEquals("ITEM01", primerValor(api.n38ItemSeguridad("ITEM01")));
    }

    @Test
    public void tokenLlevaElCodigoYSeGuardaPorCodigo() {
        String token = XlnetsUtils.getTokenAplicacion("APP01");

        // The login answer lists n38crearsesionapp before n38aplicacion, so the code's valor is
        // searched for rather than taken as the first one.
        assertTrue(token.contains("<valor>APP01</valor>"));
        assertSame(token, XlnetsUtils.getTokenAplicacion("APP01"));
    }

    @Test
    public void loginSinServidorSeReintenta() throws Exception {
        servidor.stop(0);
        // With no server the login gives null, and that null must not be kept, since the same code
        // succeeds after the restart.
        assertNull(XlnetsUtils.getTokenAplicacion("APP03"));

        servidor = ServidorSso.iniciar(80);
        assertTrue(XlnetsUtils.getTokenAplicacion("APP03").contains("<valor>APP03</valor>"));
    }

    @Test
    public void loginRechazadoDaNull() {
        assertNull(XlnetsUtils.getTokenAplicacion(""));
    }
}
