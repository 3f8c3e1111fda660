package n38c.exe;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n38.utils.XlnetsUtils;

import org.w3c.dom.Document;

/**
 * Clase para utilizar la API simulada de xlnets.
 */
public class N38API {

    /**
     * Filled lazily by getRutaXMLSesion and kept for the life of this instance.
     */
    private String              rutaXmlSesionUsuario = null;
    private HttpServletRequest  request              = null;

    /**
     * Constructor.
     *
     * @param req Request
     */
    public N38API(HttpServletRequest req) {
        // Only this constructor sets the request. The Document constructor leaves it null.
        this.request = req;
    }

    /**
     * Constructor.
     *
     * @param xml Documento XML (no se utiliza)
     */
    public N38API(Document xml) {
    }

    /**
     * Obtiene la seguridad de xlnets de un itemseguridad
     *
     * @param itemSeguridad Itemseguridad a obtener
     *
     * @return Elemento con la seguridad de xlnets de un itemseguridad
     */
    public Document n38ItemSeguridad(String itemSeguridad) {
    	// Returns null if the remote call fails, because XlnetsUtils swallows the error.
    	return XlnetsUtils.getItemSeguridad(itemSeguridad);
    }
    
    /**
     * Obtiene los servicios de la aplicación.
     *
     * @return los servicios de la aplicación
     */
    public Document n38ItemObtenerAutorizacion(String sufijo) {
        // The file name is built from the suffix. For example, "01" gives
        // "n38c/exe/obtenerAutorizacion01.xml" and null gives "obtenerAutorizacionnull.xml".
        return getFichero("n38c/exe/obtenerAutorizacion" + sufijo + ".xml");        
    }
        
    /**
     * Obtiene los puestos de la aplicación.
     *
     * @return los puestos de la aplicación
     */
    public Document n38ItemObtenerPuestos(String sufijo) {
        return getFichero("n38c/exe/obtenerPuestos" + sufijo + ".xml");        
    }
    
    /**
     * Obtiene las personas de la aplicación.
     *
     * @return las personas de la aplicación
     */
    public Document n38ItemObtenerPersonas(String sufijo) {
        return getFichero("n38c/exe/obtenerPersonas" + sufijo + ".xml");        
    }
    
    /**
     * Obtiene la estructura organizativa.
     *
     * @param n38Estructura N38Estructura
     *
     * @return Documento empleado
     */
    public Document n38ItemOrganizacion(N38Estructura n38Estructura) {
        // n38Estructura must not be null. Its entry uid picks the file, as in "organizacion" + uid
        // + ".xml".
        return getFichero("n38c/exe/organizacion" + n38Estructura.getUidEntrada() + ".xml");
    }

   /**
     * Obtiene los edificios a los que tiene acceso el usuario.
     *
     * @return los edificios a los que tiene acceso el usuario.
     */
    public Document n38ItemObtenerEdificios(String sufijo) {                
        // Same naming rule as the other suffix lookups: "edificios" + suffix + ".xml".
        return getFichero("n38c/exe/edificios" + sufijo + ".xml");                
    }  
    
    /**
     * Obtiene la sesión del usuario.
     *
     * @return sesión del usuario
     */
    public Document n38ItemSesion() {
        // Delegates to the shared session request and returns null on any failure.
        return XlnetsUtils.getXMLSesion();
    }

    /**
     * Obtiene el Document asociado al un fichero.
     *
     * @param nombre Nombre del fichero
     *
     * @return Document asociado
     */
    private Document getFichero(String nombre) {
        Document document = null;

        // A missing resource gives a null stream, which parse rejects with an exception. The catch
        // below then falls back to the warning document.
        try {
            //Obtenemos una factoria y creamos un generador de documentos.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            //Leemos el fichero y lo tratamos como un árbol DOM.
            document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream(nombre));
        } catch (Exception e) {
        	//Se carga un documento generico para que se visualice
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           
           // Errors in the fallback are ignored, so the method can return null.
           try {
           	
	           DocumentBuilder builder = factory.newDocumentBuilder();
	         
	           //Leemos el fichero y lo tratamos como un árbol DOM.
	           document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("n38c/exe/warning.xml"));
           
           } catch (Exception e1) {
           	
           }
        }

        // Either the requested file, the warning document, or null.
        return document;
    }

    /**
     * Obtiene la ruta donde se almacena el XML de la sesión.
     *
     * @return ruta donde se almacena el XML de la sesión.
     */
    private String getRutaXMLSesion() {
        // Resolved once per instance, and later calls reuse the stored path.
        if (rutaXmlSesionUsuario == null) {
            rutaXmlSesionUsuario = N38SesionesUsuarios.getRutaXmlSesionUsuario();
        }

        return rutaXmlSesionUsuario;
    }
}
