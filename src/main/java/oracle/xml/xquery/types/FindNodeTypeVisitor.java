package oracle.xml.xquery.types;

/**
 * Visitor for finding out whether a node type tree contains a certain node instance.
 *
 *
 */
public final class FindNodeTypeVisitor extends XQueryTypeNode.Visitor {

    private boolean m_found;

    private XQueryTypeNode m_soughtNode;

    private boolean m_stop;

    /**
     * Constructs a new visitor that finds the specified node type instance in a type tree.
     *
     * @param soughtNode the node type to find
     */
    public FindNodeTypeVisitor(final XQueryTypeNode soughtNode) {
        setSoughtNode(soughtNode);
    }

    /**
     * Returns if this visitor found the sought node type instance (see constructor) since the
     * last call of <code>setSoughtNode</code> method - respectively since
     * construction in case there was no call of that method.
     *
     * @return <code>true</code> if the sought node was found since the last call of
     * <code>setSoughtNode</code> method- respectively since construction in
     * case there was no call of that method,
     * <code>false</code> otherwise
     */
    public boolean found() {
        return m_found;
    }

    /**
     * Resets this visitor to find another node again.
     *
     * @param soughtNode the node type to find
     */
    public void setSoughtNode(final XQueryTypeNode soughtNode) {
        m_found = false;
        m_soughtNode = soughtNode;
        m_stop = false;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#stop()
     */
    @Override
    public boolean stop() {
        return m_stop;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#visit(oracle.xml.xquery.types.XQueryTypeNode, int)
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {
        // Kinds STAR, SEQ and SHUFFLE end the search without a match; visiting stops at the first
        // one of these or at the sought node.
        switch (node.kind()) {
        case XQueryTypeNode.Kind.STAR:
        case XQueryTypeNode.Kind.SEQ:
        case XQueryTypeNode.Kind.SHUFFLE:
            m_stop = true;
            break;
        default:
            // Matching uses equals, not identity, so an equal but distinct node also counts as
            // found.
            if (node.equals(m_soughtNode)) {
                m_stop = true;
                m_found = true;
            }
            break;
        }
        return node;
    }

}
