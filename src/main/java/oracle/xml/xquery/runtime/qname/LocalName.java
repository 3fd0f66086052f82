/*
 * Supplies the fn:local-name value to NodeNameFunction: the local part of a node's name. A
 * namespace node has no QName, so it gets the prefix passed in instead.
 */
package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:local-name: the local part of the name of a node.
 */
public class LocalName extends NodeNameFunction {

    public LocalName(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String value(QualifiedName name, String namespacePrefix) {
        return (name == null) ? namespacePrefix : name.getName();
    }
}
