package dtv.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Stand-in for the Xstore platform class of this name, which is not to be had: parses XML text into
 * a DOM document, fetching no DTD or schema.
 */
public class DomUtils {

    public enum ParseOption {
        /** Element names are kept as written, so that xpaths match them whatever namespace they are in. */
        NON_NAMESPACE_AWARE
    }

    public static Document parseXml(String argXml, ParseOption argOption) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(argOption != ParseOption.NON_NAMESPACE_AWARE);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(argXml)));
    }
}
