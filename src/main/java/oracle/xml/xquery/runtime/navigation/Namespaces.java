/*
 * Emits namespace nodes for the namespace axis. fetchNext peeks at the input; an element is a
 * begin element token or a whole node that begins one. For an element, it reads the whole item
 * through m_item to get the in-scope namespaces, then hands out one namespace token per entry
 * before looking at the next input item. Other items are consumed and produce nothing.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.Iterator;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.qname.InScopeNamespaces;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The namespace axis: for each element of the input, a namespace node per in-scope namespace.
 */
public class Namespaces extends FirstOrderIterator {

    private final ItemIterator m_item = new ItemIterator();
    private Iterator<Map.Entry<String, String>> m_namespaces;

    public Namespaces(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    @Override
    protected void init() throws XQueryException {
        // Dropping pending entries on init keeps a rerun from emitting namespaces left over from
        // an earlier element.
        m_namespaces = null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            if (m_namespaces != null && m_namespaces.hasNext()) {
                Map.Entry<String, String> e = m_namespaces.next();
                // An empty prefix key stands for the default namespace and is created with a null
                // prefix.
                return m_tokenFactory.createNamespace(e.getKey().length() == 0 ? null : e.getKey(), e.getValue());
            }
            // Peeking leaves the element's first token in place, so m_item, bound next, reads the
            // item from its start.
            Token t = m_subIters[0].peekNext();
            if (t == null) {
                return null;
            }
            short kind = t.getKind();
            if (kind == Token.Kind.FULL_NODE) {
                kind = ((FullNodeToken) t).getBeginKind();
            }
            if (kind == Token.Kind.BEGIN_ELEMENT) {
                m_item.bind(m_subIters[0]);
                m_item.open();
                m_namespaces = InScopeNamespaces.of(m_item).entrySet().iterator();
                // Exhausting consumes the element's remaining tokens, so the next peek sees the
                // following item.
                m_item.exhaust();
                m_item.close();
            } else {
                m_subIters[0].next();
                if (Token.Kind.isBegin(t)) {
                    m_subIters[0].skipToNextNode();
                }
                m_namespaces = null;
            }
        }
    }
}
