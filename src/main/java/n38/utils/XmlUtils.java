package n38.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utilidades de tratamiento de XML.
 */
public class XmlUtils {

    /**
     * Constructor privado.
     */
    private XmlUtils() {}

    /**
     * Obtiene el Document asociado a un flujo de entrada.
     *
     * @param entrada Flujo con el XML
     *
     * @return Document asociado
     */
    public static Document fncCrearDoc(InputStream entrada) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada);
    }

    /**
     * Obtiene los nodos de un XML que selecciona una expresión XPath.
     *
     * @param xml XML a analizar
     * @param xpath Expresión XPath
     *
     * @return Nodos seleccionados
     */
    public static NodeList selectNodeList(String xml, String xpath) throws ParserConfigurationException, SAXException, IOException, TransformerException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

        return XPathAPI.selectNodeList(document, xpath);
    }
}
