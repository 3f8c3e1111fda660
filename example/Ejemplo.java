import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n38.utils.XlnetsUtils;
import n38c.exe.N38API;
import n38c.exe.N38Estructura;

import org.w3c.dom.Document;

/**
 * Ejemplo de uso de la API simulada: llama a cada consulta e imprime lo que devuelve.
 */
public class Ejemplo {

    public static void main(String[] args) throws Exception {
        // En una aplicación web se construye con la petición recibida; aquí no hay ninguna.
        N38API api = new N38API((HttpServletRequest) null);

        imprimir("n38ItemObtenerAutorizacion(\"01\")", api.n38ItemObtenerAutorizacion("01"));
        imprimir("n38ItemObtenerPuestos(\"01\")", api.n38ItemObtenerPuestos("01"));
        imprimir("n38ItemObtenerPersonas(\"01\")", api.n38ItemObtenerPersonas("01"));
        imprimir("n38ItemObtenerEdificios(\"01\")", api.n38ItemObtenerEdificios("01"));
        imprimir("n38ItemOrganizacion(\"01\")", api.n38ItemOrganizacion(new N38Estructura("01")));
        imprimir("n38ItemObtenerPuestos(\"99\") (sin fichero)", api.n38ItemObtenerPuestos("99"));

        // Llamadas al servidor de inicio de sesión (stubs/sso/ServidorSso.java en desarrollo).
        imprimir("n38ItemSesion()", api.n38ItemSesion());
        imprimir("n38ItemSeguridad(\"ITEM01\")", api.n38ItemSeguridad("ITEM01"));
        imprimir("n38ItemSeguridad(\"ITEM02\")", api.n38ItemSeguridad("ITEM02"));
        System.out.println("getTokenAplicacion(\"APP01\"):\n" + XlnetsUtils.getTokenAplicacion("APP01") + "\n");
        System.out.println("getTokenAplicacion(\"APP02\"):\n" + XlnetsUtils.getTokenAplicacion("APP02") + "\n");
    }

    /**
     * Imprime un documento precedido de la llamada que lo ha devuelto.
     */
    private static void imprimir(String llamada, Document document) throws Exception {
        StringWriter texto = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(texto));
        System.out.println(llamada + ":\n" + texto + "\n");
    }
}
