/*
 * Stores settings in an insertion-ordered map whose values are Strings, lists of Strings or nested
 * MetadataWriter sections; put brings every value into one of these three forms. writeTo(Element,
 * ...) turns each entry into a value, list or section element carrying the key in its name
 * attribute, recursing into sections, and readFrom(Element) rebuilds the map from those elements.
 * The file variants wrap this with a settings root element and JAXP parsing and transformation,
 * and they log failures instead of throwing them.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Named settings kept in memory: text values, lists of text and nested sections.
// They are written to and read from the children of an XML element or an XML file.
public class MetadataWriter
{
    /**
     * Keys stay in the order they were first put, so the written XML lists them in that order;
     * putting an existing key replaces its value but keeps its place.
     */
    protected LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void reset()
    {
        values.clear();
    }

    // Stores a value: a list is kept as a list of text, a MetadataWriter as a section,
    // anything else as its text.
    public void put(String key, Object value)
    {
        try
        {
            // A list is copied item by item as text, so later changes to the caller's list are not
            // seen. A null value is not a List and is stored as the text "null" by String.valueOf.
            if (value instanceof List)
            {
                ArrayList<String> items = new ArrayList<String>();
                for (Object item : (List<?>) value)
                {
                    items.add(String.valueOf(item));
                }
                values.put(key, items);
            }
            else if (value instanceof MetadataWriter)
            {
                // A section is stored by reference, so later changes to it show up in this object.
                values.put(key, value);
            }
            else
            {
                values.put(key, String.valueOf(value));
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public boolean contains(String key)
    {
        return values.containsKey(key);
    }

    public String getString(String key, String defaultValue)
    {
        Object value = values.get(key);
        // Lists and sections are not Strings, so asking for them here returns the default, as a
        // missing key does.
        if (value instanceof String)
        {
            return (String) value;
        }
        return defaultValue;
    }

    public int getInt(String key) throws Exception
    {
        // A missing or non-text key passes null to parseInt, which throws NumberFormatException,
        // as it does for text that is not a whole number.
        return Integer.parseInt(getString(key, null));
    }

    public double getDouble(String key) throws Exception
    {
        // A missing key makes parseDouble throw NullPointerException; text that is not a number
        // throws NumberFormatException.
        return Double.parseDouble(getString(key, null));
    }

    // The nested section stored under the key; an empty one if there is none.
    public MetadataWriter getSection(String key)
    {
        Object value = values.get(key);
        if (value instanceof MetadataWriter)
        {
            return (MetadataWriter) value;
        }
        // The empty section returned for a missing key is not stored, so values put into it are
        // lost unless the caller puts the section back under the key.
        return new MetadataWriter();
    }

    // Writes the values as children of the node. Unless appending, the node's
    // children are removed first; entries with empty text are left out if asked.
    public void writeTo(Element node, boolean append, boolean skipEmpty) throws Exception
    {
        try
        {
            Document doc = node.getOwnerDocument();
            if (!append)
            {
                // Removing the first child until none remains clears text and comment nodes as
                // well as elements.
                while (node.getFirstChild() != null)
                {
                    node.removeChild(node.getFirstChild());
                }
            }
            for (Map.Entry<String, Object> entry : values.entrySet())
            {
                Object value = entry.getValue();
                Element child;
                if (value instanceof MetadataWriter)
                {
                    // A nested section always starts from its own new element, so append applies
                    // only at the top level, while skipEmpty is passed down.
                    child = doc.createElement("section");
                    ((MetadataWriter) value).writeTo(child, false, skipEmpty);
                }
                else if (value instanceof List)
                {
                    child = doc.createElement("list");
                    for (Object item : (List<?>) value)
                    {
                        Element itemNode = doc.createElement("item");
                        itemNode.setTextContent(String.valueOf(item));
                        child.appendChild(itemNode);
                    }
                }
                else
                {
                    // Only plain values are skipped when empty; empty lists and empty sections are
                    // still written.
                    if (skipEmpty && ((String) value).isEmpty())
                    {
                        continue;
                    }
                    child = doc.createElement("value");
                    child.setTextContent((String) value);
                }
                // The key goes in an attribute rather than the tag, so keys that would not be
                // valid element names still work.
                child.setAttribute("name", entry.getKey());
                node.appendChild(child);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Rethrown after logging, so callers of this method see the failure; writeTo(String)
            // catches it and logs it again.
            throw ex;
        }
    }

    // Adds the values written by writeTo(Element, ...) under the node.
    public void readFrom(Element node) throws Exception
    {
        try
        {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                // Whitespace and comments between elements, such as the indentation
                // writeTo(String) adds, are skipped.
                if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                Element child = (Element) children.item(i);
                String key = child.getAttribute("name");
                // Elements with any other tag are ignored. Existing values are not cleared first,
                // so a repeated key replaces the earlier value but keeps its first position.
                if (child.getTagName().equals("section"))
                {
                    MetadataWriter section = new MetadataWriter();
                    section.readFrom(child);
                    values.put(key, section);
                }
                else if (child.getTagName().equals("list"))
                {
                    ArrayList<String> items = new ArrayList<String>();
                    // getElementsByTagName searches all descendants in document order, not only
                    // direct children, so every item element under the list is read.
                    NodeList itemNodes = child.getElementsByTagName("item");
                    for (int n = 0; n < itemNodes.getLength(); n++)
                    {
                        items.add(itemNodes.item(n).getTextContent());
                    }
                    values.put(key, items);
                }
                else if (child.getTagName().equals("value"))
                {
                    // getTextContent joins the text of all descendants, which for a written value
                    // element is exactly the text setTextContent put there.
                    values.put(key, child.getTextContent());
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    // Writes all values to an XML file.
    public void writeTo(String path)
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("settings");
            doc.appendChild(root);
            // The root starts empty and empty values are kept, so the file holds every entry.
            writeTo(root, false, false);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indentation adds whitespace text nodes between elements, which readFrom(Element)
            // skips on reading.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    // Replaces the values with those of an XML file written by writeTo(String).
    public void readFrom(String path)
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            // reset comes only after the file has parsed, so a missing or malformed file leaves
            // the current values untouched.
            reset();
            readFrom(doc.getDocumentElement());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
