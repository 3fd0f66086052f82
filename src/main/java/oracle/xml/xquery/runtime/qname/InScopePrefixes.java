/*
 * Implements fn:in-scope-prefixes as a lazy stream. The first fetchNext reads the element from the
 * single argument through InScopeNamespaces.of and keeps an iterator over the map's keys. Each
 * later call emits one string token per prefix until the keys run out, then returns null.
 */
package oracle.xml.xquery.runtime.qname;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:in-scope-prefixes: the prefixes of the in-scope namespaces of an element, "" standing for
 * the default namespace.
 */
public class InScopePrefixes extends FirstOrderIterator {

    private Iterator<String> m_prefixes;

    public InScopePrefixes(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        // Resetting to null makes a reopened iterator read its argument again instead of resuming
        // the old key iterator.
        m_prefixes = null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        if (m_prefixes == null) {
            m_prefixes = InScopeNamespaces.of(m_subIters[0]).keySet().iterator();
        }
        return m_prefixes.hasNext() ? m_tokenFactory.createString(m_prefixes.next()) : null;
    }
}
