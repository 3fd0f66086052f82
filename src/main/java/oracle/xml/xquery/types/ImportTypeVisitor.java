package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Type tree visitor that resolves all nodes whose types depend only on the schema
 * (type declarations, element test nodes, element declarations).
 *
 *
 */
public final class ImportTypeVisitor extends XQueryTypeNode.Visitor {

    /***************************************************************************
     * STATIC
     **************************************************************************/

    /**
     * Exception for indicating that the type tree imported contains an
     * unknown type.
     */
    public final static class InvalidTypeException extends RuntimeException {
        public InvalidTypeException(final String typeName) {
            super(typeName);
        }
    }

    /***************************************************************************
     * INSTANCE
     **************************************************************************/

    private final XQueryTypeManager m_importingTypeManager;

    private boolean m_stop;

    /**
     * Constructs a new visitor that imports schema dependent part of the type
     * into the type manager specified.
     *
     * @param importTypeManager the type manager to lookup schema type names in
     */
    public ImportTypeVisitor(final XQueryTypeManager importTypeManager) {
        super(true);
        m_importingTypeManager = importTypeManager;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#visit(oracle.xml.xquery.types.XQueryTypeNode, int)
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {
        // m_stop is reset per node so that only replaced nodes stop descent into their subtree.
        m_stop = false; // reset for next node to visit
        switch (node.kind()) {
        case XQueryTypeNode.Kind.SIMPLE:
        case XQueryTypeNode.Kind.COMPLEX:
            m_stop = true; // change
            final QNameToken typeName = ((XQueryTypeNamedNode)node).name();
            final XQueryType t = m_importingTypeManager.findType(typeName);
            if (t != null) {
                return t.asTree(); // change
            } else {
                // An unknown type name aborts the import rather than leaving an unresolved
                // reference.
                throw new InvalidTypeException(typeName.serialize());
            }
        case XQueryTypeNode.Kind.ATTRIBUTE:
        case XQueryTypeNode.Kind.ELEMENT:
            final XQueryTypeElementOrAttributeNode namedNode = (XQueryTypeElementOrAttributeNode)node;
            if (namedNode.isGlobal()) {
                // Only global tests with a constant name can be resolved; wildcards and local
                // declarations stay unchanged.
                if (namedNode.nameTest().isConstant()) {
                    m_stop = true; // change
                    final QNameToken name = namedNode.nameTest().asQName();
                    if (name != null) {
                        // ELEMENT is looked up as an element declaration, ATTRIBUTE as an attribute
                        // declaration.
                        final XQueryType decl = node.kind() == XQueryTypeNode.Kind.ELEMENT ?
                                m_importingTypeManager.findElement(name) : m_importingTypeManager.findAttribute(name);

                        if (decl != null) {
                            return decl.asTree(); // change
                        } else {
                            throw new InvalidTypeException(name.serialize());
                        }
                    }
                }
            }
            break;
        default:
            break;

        }
        return node;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#stop()
     */
    @Override
    public boolean stop() {
        final boolean sc = m_stop;
        // Reading the flag clears it, so each stop signal applies to a single node.
        m_stop = false; // reset for next visitation
        return sc;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#create()
     */
    @Override
    public boolean create() {
        return true;
    }

}
