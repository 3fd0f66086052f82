package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:namespace-uri-for-prefix: the URI an element binds a prefix to, or nothing; the empty
 * prefix stands for the default namespace.
 */
public class NamespaceURIForPrefix extends FunctionIterator {

    public NamespaceURIForPrefix(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected Token execute() throws XQueryException {
        Token p = m_subIters[0].next();
        // An empty prefix argument looks up "", the default namespace.
        String prefix = (p == null) ? "" : ((StringToken) p).getStringValue();
        // The prefix argument is read before the element stream.
        String uri = InScopeNamespaces.of(m_subIters[1]).get(prefix);
        // An unbound prefix, or an undeclared default namespace, gives the empty sequence rather
        // than an empty URI.
        return (uri == null) ? null : m_tokenFactory.createURI(uri);
    }
}
