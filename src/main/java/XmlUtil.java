/*
 * Wraps the JAXP factories: documents are created or parsed with a default DocumentBuilder and
 * written back with an identity Transformer set to indent. The element helpers look only at direct
 * children, never deeper descendants, and getDouble turns a bad or absent attribute into the
 * caller's default. Reading code can therefore chain findChild and getDouble and handle only the
 * errors it cares about.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// XML document helpers.
public class XmlUtil {

    public static Document createDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document load(String fileName) throws Exception {
        // A missing file or malformed XML ends in an exception passed to the caller.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
    }

    public static void save(Document doc, String fileName) throws Exception {
        // A transformer made without a stylesheet copies the tree unchanged; INDENT only asks for
        // line breaks and indentation in the output.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
    }

    // The child elements of the parent with the given tag name.
    public static ArrayList<Element> getChildren(Element parent, String name) {
        ArrayList<Element> children = new ArrayList<Element>();
        // Only direct children are visited, in document order; text, comments and elements nested
        // deeper are skipped.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // getTagName is the qualified name, so a prefixed element matches only when the prefix
            // is part of the name asked for.
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    // The first child element with the given tag name; null, or an exception when required.
    public static Element findChild(Element parent, String name, boolean required) throws Exception {
        ArrayList<Element> children = getChildren(parent, name);
        if (children.size() > 0) return children.get(0);
        // required lets the caller choose between checking for null and getting an exception that
        // names the missing element.
        if (required) throw new Exception("Missing element " + name);
        return null;
    }

    // The attribute as a number, or the default when it is absent or not a number.
    public static double getDouble(Element element, String attribute, double defaultValue) {
        try {
            // parseDouble ignores surrounding whitespace, so " 2.5 " reads as 2.5; a null element
            // also ends in the default, because any Exception is caught.
            return Double.parseDouble(element.getAttribute(attribute));
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
