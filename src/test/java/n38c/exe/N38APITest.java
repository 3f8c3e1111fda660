/*
 * Checks that each file query returns the first valor of its own fixture for suffix 01, and that
 * suffix 99, which has no file, yields a notice instead.
 */
package n38c.exe;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Pruebas de las consultas de ficheros de N38API.
 */
public class N38APITest {

    private final N38API api = new N38API((HttpServletRequest) null);

    /**
     * Obtiene el texto del primer valor de un documento.
     */
    private static String primerValor(Document document) {
        // Throws NullPointerException, rather than failing an assertion, when the document has no
        // valor element.
        return document.getElementsByTagName("valor").item(0).getTextContent();
    }

    @Test
    public void cadaConsultaLeeSuFichero() {
        assertEquals("Consulta de expedientes", primerValor(api.n38ItemObtenerAutorizacion("01")));
        assertEquals("Tecnico de sistemas", primerValor(api.n38ItemObtenerPuestos("01")));
        assertEquals("Ana Perez", primerValor(api.n38ItemObtenerPersonas("01")));
        assertEquals("Edificio Central", primerValor(api.n38ItemObtenerEdificios("01")));
        assertEquals("Direccion de Informatica", primerValor(api.n38ItemOrganizacion(new N38Estructura("01"))));
    }

    @Test
    public void sufijoSinFicheroDevuelveElAviso() {
        // Exactly one aviso element is expected for the missing file.
        assertEquals(1, api.n38ItemObtenerPuestos("99").getElementsByTagName("aviso").getLength());
    }
}
