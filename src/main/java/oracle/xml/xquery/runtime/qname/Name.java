/*
 * Supplies the fn:name value to NodeNameFunction: a namespace node yields its prefix, and a named
 * node yields its lexical QName.
 */
package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:name: the lexical QName of a node, with its prefix.
 */
public class Name extends NodeNameFunction {

    public Name(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String value(QualifiedName name, String namespacePrefix) {
        // A null or empty prefix gives the bare local part, so a name with prefix p and local part
        // item gives "p:item", while an unprefixed one gives "item".
        return (name == null) ? namespacePrefix : ((name.getPrefix() == null || name.getPrefix().length() == 0) ? name.getName() : name.getPrefix() + ":" + name.getName());
    }
}
