/*
 * Represents a type that repeats a wrapped type node zero or more times. The factory of()
 * normalises its input first: null gives the empty sequence, the empty sequence, none and existing
 * star nodes come back unchanged, and a plus or optional wrapper is stripped so stars never nest
 * around them. Most queries, such as namespace sensitivity and the prime type, are delegated to
 * the wrapped node. A visit walks this node and then the wrapped node, and it rebuilds through
 * of() only when the visitor creates nodes and the child changed.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;

public final class XQueryTypeStarNode extends XQueryTypeNonLeafNode {
    public boolean equals(Object o) {
        if (o  ==  this)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        XQueryTypeStarNode that = (XQueryTypeStarNode)o;
        // Equality rests only on the wrapped type, so two distinct star nodes over equal types
        // compare equal.
        return m_ofType.equals(that.m_ofType);
    }

    public boolean isNamespaceSensitive() {
        return m_ofType.isNamespaceSensitive();
    }

    public short kind() {
        return Kind.STAR;
    }

    public static XQueryTypeNode of(XQueryTypeNode type) {
        // shortcut
        if (type == null)
            return EMPTY_SEQ;

        // shortcut
        if (type == EMPTY_SEQ || type == NONE || type instanceof XQueryTypeStarNode)
            return type;
        // For example, of(T+) and of(T?) both yield a star over T, not a star over the quantified
        // node.
        XQueryTypeNode t;

        // unwrap a plus or optional type before wrapping it in a star
        if ((t = type.plusTypeNode()) != null)
            type = t;
        else if ((t = type.questionTypeNode()) != null)
            type = t;

        return new XQueryTypeStarNode(type);
    }

    public XQueryTypeNode primeTypeNode() {
        return m_ofType.primeTypeNode();
    }

    public int quantifier() {
        // The quantifier is read from the product table: the row is the wrapped node's quantifier
        // and the column is star.
        return m_quantProduct[m_ofType.quantifier()][QUANT_STAR];
    }

    public XQueryTypeNode starTypeNode() {
        return m_ofType;
    }

    public XQueryTypeNode visit(Visitor visitor, int level) {
        XQueryTypeNode result = visitor.visit(this, level);
        if (visitor.stop())
            return result;

        // The wrapped node is visited at the same level as this node, not one deeper.
        XQueryTypeNode ofType = m_ofType.visit(visitor, level);
        if (visitor.stop())
            return ofType;

        // Rebuilding goes through of() so the new child is normalised again, for example a child
        // that became a star is returned as is rather than wrapped twice.
        if (!visitor.create() || ofType == m_ofType)
            return this;
        else
            return of(ofType);
  }

    boolean clearToString() {
        // The wrapped node's cached string is cleared only when this node's own cache was cleared.
        if (super.clearToString()) {
            m_ofType.clearToString();
            return true;
        }
        else
            return false;
    }

    String toString(boolean prefixed) {
        return (m_toString != null) ? m_toString : (m_ofType.toString(prefixed) + '*');
    }

    void toXMLSchema(XMLSchemaGenerator gen, int occur) throws XQueryException {
        // The wrapped node generates the schema with bit 4 added to the caller's occurrence flags.
        m_ofType.toXMLSchema(gen, occur | 4);
    }

    /* Private fields - */

    final private XQueryTypeNode m_ofType;

    private transient int m_hashCode;

    /* Private constructors - */

    private XQueryTypeStarNode(XQueryTypeNode ofType) {
        super();
        m_ofType = ofType;
        m_hashCode = 0;
    }
}
