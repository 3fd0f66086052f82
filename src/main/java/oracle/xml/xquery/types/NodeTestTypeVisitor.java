package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;

/**
 * Type tree visitor whose purpose is determining the common resulting type
 * of possibly type intersectingBinaryType operands of the NodeTest binary
 * operator.
 *
 */
public final class NodeTestTypeVisitor extends XQueryTypeNode.Visitor {

    private final NameTest m_nameTest;

    private final int m_nodeTypeKind;

    /**
     * Constructs a new visitor that will visit the type tree passed in the
     * visits calls of the created instance of this type and determine the
     * intersectingBinaryType type of that type tree and the type derived from
     * the node test passed in this constructor call.
     * <p>
     * NOTE: currently, only node tests without content types are supported.
     * </p>
     *
     * @param nodeTest Node test operator single operand typetree of which is to
     *            be determined
     */
    public NodeTestTypeVisitor(final NodeTest nodeTest) {

        // Generate types from node test
        if (nodeTest.getContentTypeTest() != null) {
            // Only name and kind tests are handled; a content type test is rejected at
            // construction.
            throw new IllegalArgumentException();
        }

        m_nameTest = nodeTest.getNameTest();
        m_nodeTypeKind = nodeTest.getTypeTest().getKind();

    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#create()
     */
    @Override
    public boolean create() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#visit(oracle.xml.xquery.types.XQueryTypeNode, int)
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {

        switch (node.kind()) {
        case XQueryTypeNode.Kind.ATTRIBUTE:
            // ATTRIBUTE nodes are compared with node type kind 3 and ELEMENT with kind 2; both also
            // require an equal name test.
            if (m_nodeTypeKind == 3 && node.nameTest().equals(m_nameTest)) {
                return node;
            }
            return null; // discard
        case XQueryTypeNode.Kind.COMMENT:
            if (m_nodeTypeKind == 6) {
                return node;
            }
            return null; // discard
        case XQueryTypeNode.Kind.ELEMENT:
            if (m_nodeTypeKind == 2 && node.nameTest().equals(m_nameTest)) {
                return node;
            }
            return null; // discard
        case XQueryTypeNode.Kind.NAMESPACE:
            if (m_nodeTypeKind == 4) {
                return node;
            }
            return null; // discard
        case XQueryTypeNode.Kind.PI:
            if (m_nodeTypeKind == 5) {
                return node;
            }
            return null;
        case XQueryTypeNode.Kind.TEXT:
            if (m_nodeTypeKind == 7) {
                return node;
            }
            return null;
        // Nodes of other kinds, including composites, are kept so that the tree structure survives
        // filtering.
        default:
            return node;
        }

    }

}
