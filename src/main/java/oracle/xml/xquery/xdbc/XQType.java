package oracle.xml.xquery.xdbc;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * The static type of a statement's result: an item kind with a quantifier.
 */
public interface XQType {

    /**
     * Tests on the item kind; the quantifier is given apart by quantifier().
     */
    boolean isSimple();

    boolean isNode();

    boolean isSubtypeOf(int kind);

    QNameToken qname();

    QNameToken schemaType();

    int kind();

    int quantifier();
}
