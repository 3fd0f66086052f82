/*
 * Implements fn:resolve-QName. The trimmed lexical name from the first argument is split at its
 * first colon, and the prefix is looked up in the in-scope namespaces of the element in the second
 * argument. An empty first argument yields the empty sequence.
 */
package oracle.xml.xquery.runtime.qname;

import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:resolve-QName: makes a QName from a lexical QName, resolving its prefix, or the default
 * namespace when it has none, by the in-scope namespaces of an element.
 */
public class ResolveQName extends FunctionIterator {

    public ResolveQName(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected Token execute() throws XQueryException {
        Token q = m_subIters[0].next();
        if (q == null) {
            return null;
        }
        String lexical = ((StringToken) q).getStringValue().trim();
        Map<String, String> namespaces = InScopeNamespaces.of(m_subIters[1]);
        int colon = lexical.indexOf(':');
        String prefix = (colon < 0) ? "" : lexical.substring(0, colon);
        String local = (colon < 0) ? lexical : lexical.substring(colon + 1);
        // Rejects a leading colon, an empty local part and a second colon, so ":a", "a:" and
        // "a:b:c" all raise BAD_LEX_VAL.
        if (local.length() == 0 || local.indexOf(':') >= 0 || (colon == 0)) {
            throw XQueryDynamicException.BAD_LEX_VAL.create(m_sourceLoc, new Object[] { lexical });
        }
        String uri = namespaces.get(prefix);
        // An unprefixed name with no default namespace keeps a null URI, since the map holds no
        // empty URIs. An unbound prefix is an error.
        if (uri == null && prefix.length() > 0) {
            throw XQueryDynamicException.PFX_NOT_FOUND.create(m_sourceLoc, new Object[] { prefix });
        }
        return m_tokenFactory.createQName(local, uri, (prefix.length() == 0) ? null : prefix);
    }
}
