package oracle.xml.xquery.types;

/**
 * Visitor that generates shared XQueryTypeNode instances for the numeric XQuery return types
 * xs:integer, xs:double, xs:float and xs:decimal
 */
public class NumericFunctionReturnTypeCreatingVisitor extends XQueryTypeNode.Visitor {

    /**
     * Stateless, so the single shared instance can be reused.
     */
    public static final NumericFunctionReturnTypeCreatingVisitor INSTANCE = new NumericFunctionReturnTypeCreatingVisitor();

    private NumericFunctionReturnTypeCreatingVisitor() {
        super(true);
    }

    /*
     * (non-Javadoc)
     * @see oracle.xml.xquery.types.XQueryTypeNode.Visitor#visit(oracle.xml.xquery.types.XQueryTypeNode, int)
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {
        // Check for integer
        if (node.isSubtypeOf(XQueryTypeNode.INTEGER)) {
            return XQueryTypeNode.INTEGER;
        }
        // Check for float
        if (node.isSubtypeOf(XQueryTypeNode.FLOAT)) {
            return XQueryTypeNode.FLOAT;
        }
        // Check for decimal
        if (node.isSubtypeOf(XQueryTypeNode.DECIMAL)) {
            return XQueryTypeNode.DECIMAL;
        }
        // Check for double
        if (node.isSubtypeOf(XQueryTypeNode.DOUBLE)) {
            return XQueryTypeNode.DOUBLE;
        }
        // Non-numeric nodes are returned unchanged.
        return node;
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
