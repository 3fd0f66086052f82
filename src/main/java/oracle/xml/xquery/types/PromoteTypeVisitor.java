/*
 * Walks a type tree and replaces each atomic leaf that is promotable to the target type with the
 * target's tree node. Subtypes of the target, empty sequences, NONE and composite nodes are left
 * as they are. In non-optimistic mode any other leaf sets the stop flag. isPromotable then reports
 * whether no leaf failed and at least one leaf matched.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.CompilerTools;

public class PromoteTypeVisitor extends XQueryTypeNode.Visitor {

    private final XQueryTypeNode m_toTypeNode;

    private final boolean m_optimistic;

    private boolean m_hasPromotableType;

    private final boolean m_create;

    private boolean m_stop;

    public PromoteTypeVisitor(final XQueryType toType, final boolean optimistic) {
        this(toType, optimistic, true);
    }

    public PromoteTypeVisitor(final XQueryType toType, final boolean optimistic, final boolean create) {
        assert CompilerTools.isPromotionTargetType(toType) : toType;
        m_toTypeNode = toType.asTree();
        m_optimistic = optimistic;
        m_create = create;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#visit(oracle.xml.xquery.types.XQueryTypeNode, int)
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {
        if (node == XQueryTypeNode.EMPTY_SEQ || node == XQueryTypeNode.NONE) {
            // allowed between all types
            m_hasPromotableType = true;
            return node;
        }
        if (node instanceof XQueryTypeNonLeafNode) {
            // composite nodes are passed through unchanged
            return node;
        }
        if (node.isAtomicSimple()) {
            // In optimistic mode the generic atomic types are accepted unchanged, with no subtype
            // or promotion check.
            if ((node == XQueryTypeNode.ANYATOMICTYPE || node == XQueryTypeNode.TYPEDATOMIC) && m_optimistic) {
                m_hasPromotableType = true;
                return node;
            }
            // check for natural subtype relationship
            if (node.isSubtypeOf(m_toTypeNode)) {
                m_hasPromotableType = true;
                return node;
            }
            if (node.isPromotableTo(m_toTypeNode, m_optimistic)) {
                m_hasPromotableType = true;
                // A promotable non-subtype leaf becomes the target node, so a rebuilt tree carries
                // the target type there.
                return m_toTypeNode;
            }
        }
        // In optimistic mode a leaf that passes neither test stays unchanged and does not stop the
        // walk.
        if (!m_optimistic) {
            m_stop = true;
        }
        return node;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#create()
     */
    @Override
    public boolean create() {
        return m_create;
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#stop()
     */
    @Override
    public boolean stop() {
        return m_stop;
    }

    public boolean isPromotable() {
        // Both conditions are needed; for example, a tree that is only EMPTY_SEQ gives true.
        return !m_stop && m_hasPromotableType;
    }

}
