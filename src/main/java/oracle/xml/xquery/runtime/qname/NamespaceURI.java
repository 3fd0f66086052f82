/*
 * Supplies the fn:namespace-uri value to NodeNameFunction, and overrides result so the answer is
 * an xs:anyURI token rather than a string.
 */
package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:namespace-uri: the namespace URI of the name of a node, as xs:anyURI.
 */
public class NamespaceURI extends NodeNameFunction {

    public NamespaceURI(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String value(QualifiedName name, String namespacePrefix) {
        // Namespace nodes and unnamed nodes have no QName here, so they end up as the empty URI,
        // as do names without a URI.
        return (name == null || name.getURI() == null) ? null : name.getURI();
    }

    @Override
    protected Token result(String value) {
        return m_tokenFactory.createURI((value == null) ? "" : value);
    }
}
