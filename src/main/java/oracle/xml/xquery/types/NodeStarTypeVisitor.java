package oracle.xml.xquery.types;

/**
 * Visitor for determining whether a type is a subtype of <code>node*</code>.
 *
 */
public final class NodeStarTypeVisitor extends XQueryTypeNode.Visitor {

    /**
     * Determines whether a type instance is included in <code>node*</code>.
     *
     * @param tp the type to be checked
     * @return <code>true</code> if type is included in <code>node*</code> type,
     * <code>false</code> otherwise
     */
    public static boolean isSubtypeOfNodeStar(final XQueryType tp) {
        final NodeStarTypeVisitor w = new NodeStarTypeVisitor();
        tp.visit(w);
        // The visitor stops at the first node that is neither empty, node() nor a composite; not
        // stopping means the type fits node*.
        return !w.stop();
    }

    /** flag if this have encountered node type other than node or node* */
    private boolean m_stop = false;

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
        if (node instanceof XQueryTypeEmptySeqNode ||
                node instanceof XQueryTypeNodeNode ||
                node instanceof XQueryTypeNonLeafNode) {
            // empty seq is ok, since we also want to capture node*
            return node;
        }
        m_stop = true;
        // Returning null discards the node as well as stopping.
        return null;
    }

}
