/*
 * Abstract base for a pipeline stage that keeps its run state, hashes, caption and settings in
 * public fields and holds the settings in a MetadataWriter. writeXml puts those settings into a
 * new child element of a given node, and readXml restores them from that child and then calls the
 * onChanged hook, which subclasses can override to react. Both methods log a failure and rethrow
 * it. Subclasses must supply matchFilter.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class PipelineStage {
    /**
     * texts is static, so it is filled at class initialisation, before this instance field reads
     * it.
     */
    public String typeName=texts[1];
    public Status status=Status.Pending;
    public double progress=0;
    public boolean modified=false;
    public String caption="";
    public String sourceHash="";
    public String settingsHash="";
    public int version=128;
    public MetadataWriter xml=new MetadataWriter();
    public boolean hasXml=false;
    public WeakReference<Document2> parent=null;
    public boolean loaded=false;
    public boolean cancelled=false;
    public boolean enabled=true;
    public Source input;
    public String comment="";
    public boolean favorite=false;
    public static boolean debug=false;

    public abstract boolean matchFilter(ProgressListener filter);

    /**
     * Write stage settings to an xml node
     */
    public void writeXml(Element node) throws Exception
    {
        try {
            // The child is created from the node's own owner document so that it can be appended
            // to node.
            Element child=node.getOwnerDocument().createElement(texts[0]);
            this.xml.writeTo(child,false,false);
            node.appendChild(child);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Read stage settings from an xml node
     */
    public void readXml(Element node) throws Exception
    {
        try {
            // Reset first so that a node without the child leaves default settings rather than the
            // previous ones; onChanged still runs in that case.
            this.xml.reset();
            Element child=XmlUtil.findChild(node,texts[0],false);
            if (child != null) {
                this.xml.readFrom(child);
            }
            this.onChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * XML settings have been read
     */
    protected void onChanged()
    {

    }

    /**
     * Decode an obfuscated string resource
     */
    private static String decode(String encoded)
    {
        // XORs each character with one of five keys chosen by its position modulo 5, then interns
        // the result; the length guard keeps the do-while from indexing an empty array.
        char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // resources
    private static final String[] texts={
      decode(""),
      decode(""),
    };
}
