/*
 * A singleton node type for text nodes whose deserialised copies resolve to one shared instance.
 */
package oracle.xml.xquery.types;

import java.io.Serializable;

public final class XQueryTypeTextNode extends XQueryTypeNodeNode implements Serializable {
    public short kind() {
        return Kind.TEXT;
    }

    public String toString() {
        return "text";
    }

    /* Package methods - */

    XQueryTypeTextNode() {
        super();
    }

    boolean isSingleton() {
        return true;
    }

    XQueryTypeNode parentNode() {
        // Reports the same parent node that the attribute type holds.
        return XQueryTypeAttributeNode.m_parent;
    }

    void toXMLSchema(XMLSchemaGenerator gen, int occur) {
        // Emits a single text token with empty content and ignores the occurrence flags.
        gen.addToken(gen.tokenFactory().createText(""));
    }

    /* Private methods - */

    private Object readResolve() {
        // Swapping a deserialised object for the shared TEXT constant keeps comparisons by
        // reference valid.
        return TEXT;
    }

    /* Private fields - */
    private static final long serialVersionUID = 8358191235005867450L;
}
