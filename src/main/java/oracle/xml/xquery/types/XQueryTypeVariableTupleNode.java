/*
 * Represents an array type whose members all share one content type, where a null content type
 * stands for any array. of() maps null content to the shared ANYTUPLE node. Subtyping is covariant
 * in the content type, and a visit descends into the content tree one level deeper, rebuilding a
 * new tuple only when the visitor creates nodes and the content changed.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.util.Pair;

public final class XQueryTypeVariableTupleNode extends XQueryTypeTupleNode {
    /* Public methods - */

    public boolean equals(Object o) {
        if (o  ==  this)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        XQueryTypeVariableTupleNode that = (XQueryTypeVariableTupleNode)o;
        // Equality compares content types with a null-aware check, so two unconstrained arrays are
        // equal.
        return Pair.nullEquals(m_content, that.m_content);
    }

    public static XQueryTypeNode of(XQueryType content) {
        // Null content always maps to the shared ANYTUPLE instance rather than a new node.
        return (content == null) ? ANYTUPLE
                                 : new XQueryTypeVariableTupleNode(content);
    }

    public short tupleKind() {
        return VARIABLE;
    }

    public XQueryTypeNode visit(Visitor visitor, int level) {
        XQueryTypeNode result = visitor.visit(this, level);
        if (visitor.stop())
            return result;

        // If recurseBegin declines, the content is skipped and recurseEnd is not called.
        if (!visitor.recurseBegin(this))
            return result;

        if (m_content != null) {
            XQueryTypeNode contentTree = m_content.asTree();
            XQueryTypeNode newContentTree = contentTree.visit(visitor,level+1);
            // recurseEnd runs before the stop check, so each accepted recurseBegin is paired with
            // an end.
            visitor.recurseEnd(this);
            if (visitor.stop())
                return this;

            if (visitor.create() && newContentTree != contentTree) {
                // The rebuilt content type keeps the original content's cache.
                XQueryType newContent = XQueryType.of(newContentTree, m_content.cache());
                return XQueryTypeVariableTupleNode.of(newContent);
            }
        } else {
            visitor.recurseEnd(this);
        }

        return this;
    }

    /* Package methods - */

    XQueryTypeVariableTupleNode(XQueryType content) {
        super();

        m_content = content;
    }

    XQueryType getContentType() {
        return m_content;
    }

    /* Overridden methods - */

    boolean isSubtypeOf(XQueryTypeNode sup) {
        if (super.isSubtypeOf(sup))
            return true;
        if (!(sup instanceof XQueryTypeVariableTupleNode))
            return false;
        XQueryTypeVariableTupleNode tsup = (XQueryTypeVariableTupleNode)sup;
        // An unconstrained supertype accepts any variable tuple, but an unconstrained subtype
        // cannot fit a constrained supertype.
        if (tsup.m_content == null)
            return true;
        if (m_content == null)
            return false;
        // Covariant rule: an array of integers is a subtype of an array of decimals whenever the
        // content types are.
        return m_content.isSubtypeOf(tsup.m_content);
    }

    String toString(boolean prefixed) {
        StringBuilder builder = new StringBuilder();
        builder.append("array(");

        // Unconstrained content prints as array(*).
        if (m_content == null)
            builder.append('*');
        else
            builder.append(m_content.toString(prefixed));

        builder.append(')');

        return builder.toString();
    }

    /* Private fields - */

    private final XQueryType m_content;
}
