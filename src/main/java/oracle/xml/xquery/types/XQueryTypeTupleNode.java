/*
 * Base for tuple (array) types, which report a single kind and no child node, with the subclass
 * told apart by tupleKind(). members() flattens either subclass into a plain sequence type: a
 * variable tuple gives a star over its content and a fixed tuple gives its field types in order.
 * Subtype checks add two rules: every tuple is an item, and a tuple acts as a function from one
 * integer to item*. That function type is built lazily once and shared by all callers.
 */
package oracle.xml.xquery.types;

import java.util.Collections;

import oracle.xml.xquery.operators.Signature;

/**
 * Base of tuple types; every tuple reports kind X_TUPLE and has no child node.
 */
public abstract class XQueryTypeTupleNode extends XQueryTypeNode {
    /* Public interface - */

    public static final short
        FIXED=(short)1,
        VARIABLE=(short)2;

    /* Public methods - */

    public final short kind() {
        return Kind.X_TUPLE;
    }

    public abstract short tupleKind();

    /* Package methods - */

    final XQueryTypeNode childNode() {
        return NONE;
    }

    /**
     * The sequence of the members of an array type.
     */
    static XQueryTypeNode members(XQueryTypeNode tuple) {
        if (tuple instanceof XQueryTypeVariableTupleNode) {
            XQueryType content = ((XQueryTypeVariableTupleNode)tuple).getContentType();
            // A variable tuple with no content type accepts anything, so its members are item*,
            // otherwise its content repeated zero or more times.
            return content == null ? ITEM_STAR : XQueryTypeStarNode.of(content.asTree());
        }

        XQueryTypeFixedTupleNode fixed = (XQueryTypeFixedTupleNode)tuple;
        // Fields are folded left into a sequence starting from empty; for fields A and B the
        // result is seq(seq(empty, A), B).
        XQueryTypeNode result = EMPTY_SEQ;
        for (int i = 0; i < fixed.fieldCount(); i++)
            result = XQueryTypeSeqNode.of(result, fixed.fieldType(i).asTree());
        return result;
    }

    /* Overridden methods - */

    boolean isSubtypeOf(XQueryTypeNode sup) {
        if (super.isSubtypeOf(sup))
            return true;
        if (sup == ITEM)
            return true;
        // A function type with no signature matches any function, so it accepts every tuple
        // without building the integer-to-item* view.
        if (sup.kind() == Kind.FUNCTION) {
            XQueryTypeFunctionNode funNode = (XQueryTypeFunctionNode)sup;
            if (funNode.getSignature() == null)
                return true;
            XQueryTypeFunctionNode thisNode = asFunctionNode();
            return thisNode.isSubtypeOf(funNode);
        }
        return false;
    }

    /* Private methods - */

    private static XQueryTypeFunctionNode asFunctionNode() {
        // Double-checked locking on the volatile field; the first caller builds the node under the
        // class lock and later callers read it without locking.
        XQueryTypeFunctionNode result = AS_FUNCTION_NODE;
        if (result == null) {
            synchronized (XQueryTypeTupleNode.class) {
                if ((result = AS_FUNCTION_NODE) == null) {
                    final Signature sig = createFunctionSignature();
                    AS_FUNCTION_NODE = result = XQueryTypeFunctionNode.of(sig);
                }
            }
        }
        return result;
    }

    private static Signature createFunctionSignature() {
        return new Signature(Collections.singletonList(XQueryType.INTEGER),
                             XQueryType.ITEM_STAR);
    }

    /* Private fields - */

    private static volatile XQueryTypeFunctionNode AS_FUNCTION_NODE;
}
