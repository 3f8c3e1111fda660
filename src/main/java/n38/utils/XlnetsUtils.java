package n38.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilidades asociadas a Xlnets.
 */
public class XlnetsUtils {

    /**
     * Static fields initialise in textual order, so this must stay above the cookie constant that
     * reads it. It runs once, when the class loads.
     */
    private static final String n38UidSesion = getFichero("n38c/exe/n38sesionV55.xml");
    private static final String PARAMETRO_REQUEST_OBJ_SEGURIDAD    = "OBJSEGURIDAD";
    private static final String VALOR_PARAMETRO_SEGURIDAD          = "Obtener+Seguridad";
    private static final String PARAMETRO_REQUEST_SEGURIDAD        = "Seguridad";
    /**
     * Built once at class load, and every request from this class sends the same cookie. The value
     * read from the file is placed in two of the cookie entries.
     */
    private static final String VALOR_PARAMETRO_COOKIE             = "JSESSIONID=SESSION_ID_PLACEHOLDER; n38UidSesion=" + n38UidSesion + "; n38DominioUid=D0_Intranet20; n38UidSesionGlobal=desarrollo-produccion-" + n38UidSesion + ", n38UidSistemasXLNetS=desarrollo-produccion";
    private static final String RUTA_SERVICIOS_XLNETS_XML_SESION   = "http://sso.example/n38a/N38servletSesionAPISesion.servPru";
    private static final String RUTA_SERVICIOS_XLNETS_ITEM_SEGURIDAD = "http://sso.example/n38a/N38servletSeguridad.servPru";
    private static final String PARAMETRO_REQUEST_COOKIE           = "Cookie";
    
    /**
     * Cache of application tokens keyed by application code, shared by every thread. A null result
     * from a failed login is stored too, but the next call for that code asks again.
     */
    private static Map tokens = Collections.synchronizedMap(new HashMap(1));
    
    /**
     * Constructor privado.
     */    
    private XlnetsUtils() {}

    /**
     * Obtiene el token de aplicación del API de xlnets.
     *
     * @param codAplic Codigo de aplicación
     *
     * @return Token de la aplicación
     */
    public static String getTokenAplicacion(String codAplic) {
    
        // Only the first successful call for a given code goes over the network. Later calls read the map.
        if(tokens.get(codAplic) == null) {            
            tokens.put(codAplic,obtenerTokenAplicacion(codAplic));            
        }
     
        return (String)tokens.get(codAplic);
    }    
    
    /**
     * Obtiene el XML de sesión.
     *
     * @return XML de sesión
     */
    public static Document getXMLSesion() {
        Document xmlSesion = null;

        Map mapaParametrosHeader = new HashMap();
        mapaParametrosHeader.put(PARAMETRO_REQUEST_COOKIE, VALOR_PARAMETRO_COOKIE);
        xmlSesion = realizarPeticionURL(RUTA_SERVICIOS_XLNETS_XML_SESION, mapaParametrosHeader);

        return xmlSesion;
    }
    /**
     * Obtiene un XML de seguridad de un item xlnets.
     *
     * @param itemSeguridad Itemseguridad a obtener
     *
     * @return XML de seguridad del item indicado
     */
    public static Document getItemSeguridad(String itemSeguridad) {        
        // Prints a trace line on standard output on every call.
        System.out.println("XlnetsUtils.getItemSeguridad()");
        
        Document xmlSeguridad = null;

        Map mapaParametrosHeader  = new HashMap();
        Map mapaParametrosRequest = new HashMap();
        mapaParametrosHeader.put(PARAMETRO_REQUEST_COOKIE, VALOR_PARAMETRO_COOKIE);
        // The value goes into the query string as it stands, with no encoding. That is why the
        // space in the fixed value below is already written as "+".
        mapaParametrosRequest.put(PARAMETRO_REQUEST_OBJ_SEGURIDAD, itemSeguridad);
        mapaParametrosRequest.put(PARAMETRO_REQUEST_SEGURIDAD, VALOR_PARAMETRO_SEGURIDAD);
        xmlSeguridad = realizarPeticionURL(RUTA_SERVICIOS_XLNETS_ITEM_SEGURIDAD, mapaParametrosHeader, mapaParametrosRequest);

        return xmlSeguridad;
    }
    /**
     * Obtiene el XML asociado a una ruta.
     *
     * @param ruta Ruta HTTP a la que realizar la petición
     * @param headerProperties Cabecera a procesar
     *
     * @return Correspondiente ruta XML
     */
    private static Document realizarPeticionURL(String ruta, Map headerProperties) {
        // No request parameters, so the route is used without a query string.
        return realizarPeticionURL(ruta, headerProperties, null);
    }
    
    /**
     * Obtiene el XML asociado a una ruta.
     *
     * @param ruta Ruta HTTP a la que realizar la petición
     * @param headerProperties Cabecera a procesar
     * @param requestProperties Información a mandar por petición
     *
     * @return Correspondiente ruta XML
     */
    private static Document realizarPeticionURL(String ruta, Map headerProperties, Map requestProperties) {
        Document doc = null;        
                
        try {            
            StringBuffer rutaBuffer = new StringBuffer(ruta);
            // A null or empty map leaves the route untouched. Otherwise the result looks like
            // "?OBJSEGURIDAD=x&Seguridad=Obtener+Seguridad", with the pair order set by the map's
            // iteration order.
            if(requestProperties != null && !requestProperties.isEmpty()) {
                rutaBuffer.append("?");
                Set           keys           = requestProperties.keySet();
                Collection    values         = requestProperties.values();
                boolean       primera        = true;
                Iterator      itKeys         = keys.iterator();
                // Both iterators walk the same map, so the n-th key lines up with the n-th value.
                Iterator      itValues       = values.iterator();
                
                while(itKeys.hasNext()) {                    
                    String strKey   = (String)itKeys.next();
                    String strValue = (String)itValues.next();
                                        
                    // Puts "&" between pairs only, never before the first one.
                    if(!primera) {
                        rutaBuffer.append("&");
                    } else {
                        primera = false;
                    }
                    rutaBuffer.append(strKey).append("=").append(strValue);
                }
            }
                                    
            URL           url           = new URL(rutaBuffer.toString());
            URLConnection urlConn       = url.openConnection();
            // The header map must not be null. A null map throws inside the try, and the method
            // then returns null.
            Set           keys          = headerProperties.keySet();
            Collection    values        = headerProperties.values();
            Iterator      itKeys        = keys.iterator();
            Iterator      itValues      = values.iterator();
            
            while(itKeys.hasNext()) {                                
                String strKey   = (String)itKeys.next();
                String strValue = (String)itValues.next();
                                
                urlConn.setRequestProperty(strKey, strValue);
            }
            // Headers must all be set before this call, because URLConnection rejects
            // setRequestProperty once connected.
            urlConn.connect();
            doc = XmlUtils.fncCrearDoc(urlConn.getInputStream());
        }
        catch(Exception e) {
            // Every failure is only printed, so callers receive null instead of an exception.
            System.err.println(e);   
        }
        
        return doc;
    }
    
    /**
     * Obtiene el token de la aplicación.
     *
     * @param codAplic Codigo de aplicación
     *
     * @return Token de la aplicación.
     */
    private static String obtenerTokenAplicacion(String codAplic) {
        System.out.println("XlnetsUtils.obtenerTokenAplicacion()");

        String tokenAplicacion = null;
        HttpClient client = new HttpClient();
        PostMethod method = new PostMethod("http://sso.example/n38a/N38servletLoginAplicacion");

        NameValuePair aplic = new NameValuePair("APLICACION", codAplic);
        NameValuePair extra = new NameValuePair("Login+Aplicacion", "Login+Aplicacion");
        NameValuePair[] parametros = { aplic, extra };

        method.setRequestBody(parametros);

        try {
            int statusCode = client.executeMethod(method);

            // The body is read only for a 200 status. Any other status leaves the token null.
            if (HttpStatus.SC_OK == statusCode) {
                InputStream stream = method.getResponseBodyAsStream();
                InputStreamReader reader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String linea = bufferedReader.readLine();
                StringBuffer buffer = new StringBuffer();

                // Lines are joined without separators, so a token split over lines comes back as
                // one string.
                while (linea != null) {
                    buffer.append(linea);
                    linea = bufferedReader.readLine();
                }

                tokenAplicacion = buffer.toString();

                bufferedReader.close();
                reader.close();
                stream.close();
            }
        }
        catch (HttpException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Returns the connection to the client, also after an error.
            method.releaseConnection();
        }

        return tokenAplicacion;
    }

    /**
     * Comprueba si el token es de la aplicación.
     *
     * @param xml XML a analizar para la búsqueda de n38Sesion
     *
     * @return Boolean:booleano indicando si el token es de la aplicación o no
     */
    private static boolean isApplicationToken(String xml) {
        String valor = "";

        try {
            // Only the first matching text node is read. If nothing matches, item(0) gives null,
            // the call below throws, and valor stays "".
            NodeList   nodeList       = XmlUtils.selectNodeList(xml, "//n38/elementos/elemento[@subtipo=\"N38Sesion\"]/parametro[@id=\"n38crearsesionapp\"]/valor/text()");
            Node       node           = nodeList.item(0);

            valor = node.getNodeValue();

            System.out.println("nodeValue: " + valor);
        }
        catch (TransformerException e) {
        }
        catch (Exception e) {
        }

        // Boolean(String) is true only for "true", ignoring case. An empty or missing value gives
        // false.
        return new Boolean(valor);
    }

    /**
     * Obtiene el XML asociado al fichero.
     *
     * @param nombre Nombre del fichero
     *
     * @return XML asociado al fichero
     */
    private static String getFichero(String nombre) {
        Document document = null;

        try {
            //Obtenemos una factoria y creamos un generador de documentos.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A missing resource reaches parse as a null stream, and parse rejects it. That sends
            // control to the fallback below.
            DocumentBuilder builder = factory.newDocumentBuilder();

            //Leemos el fichero y lo tratamos como un árbol DOM.
            document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream(nombre));
        } catch (Exception e) {
        	
        	//Se carga un documento generico para que se visualice
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           
           // Fallback: loads the generic warning document. Failures here are ignored, so document
           // can remain null.
           try {
           	
	           DocumentBuilder builder = factory.newDocumentBuilder();
	         
	           //Leemos el fichero y lo tratamos como un árbol DOM.
	           document = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("n38c/exe/warning.xml"));
           
           } catch (Exception e1) {
           	
           }
            			
        }

        return document.getDocumentElement().getTextContent();
    }
}
