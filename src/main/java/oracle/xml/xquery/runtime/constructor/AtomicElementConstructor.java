/*
 * Builds an element by wrapping a PartMatElemConstructor over the name and content iterators and
 * relaying its tokens. open creates and opens that inner constructor and reads its begin token
 * ahead. With squish it also peeks at the token after that, and if it is an end token the element
 * has no content and nothing at all is returned. close releases the inner constructor, and the
 * next open builds a new one.
 */
package oracle.xml.xquery.runtime.constructor;

import java.util.BitSet;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constructs an element from a name and a single content expression. With squish, an element
 * whose content is empty is left out.
 */
public class AtomicElementConstructor extends SuperElementConstructor {

    private final TokenIterator m_name;
    private final TokenIterator m_contentExpr;
    private final boolean m_squish;
    /**
     * Created in open, not in the constructor or in clone, so each open streams from a fresh inner
     * constructor.
     */
    private PartMatElemConstructor m_element;
    /**
     * The begin token read ahead in open; the first fetchNext call hands it out and clears it.
     */
    private Token m_first;
    private boolean m_empty;

    public AtomicElementConstructor(Context ctx, Context staticCtx, TokenIterator name, TokenIterator content,
            boolean squish, NamespaceContext nsc, QNameToken constName) {
        super(ctx, staticCtx, nsc, constName);
        m_name = name;
        m_contentExpr = content;
        m_squish = squish;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        AtomicElementConstructor ret = new AtomicElementConstructor(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_name), cc.getCloneFor(m_contentExpr), m_squish, m_namespaceContext, m_constName);
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        BitSet direct = new BitSet();
        // No child is flagged in the BitSet passed as direct content.
        m_element = new PartMatElemConstructor(m_context, m_staticContext,
            new TokenIterator[] { m_name, m_contentExpr }, direct, m_namespaceContext, m_constName);
        m_element.setTokenFactory(m_tokenFactory);
        m_element.setSourceLocation(m_sourceLoc);
        m_element.open();
        m_first = m_element.next();
        m_empty = false;
        if (m_squish) {
            Token second = m_element.peekNext();
            // Example: content that yields nothing streams begin then end, so the second token is
            // the end token and the element is dropped. A null second token keeps the element.
            m_empty = second != null && Token.Kind.isEnd(second);
        }
    }

    @Override
    public void close() throws XQueryException {
        // The null check lets close run even when open never created the inner constructor.
        if (m_element != null) {
            m_element.close();
            m_element = null;
        }
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        if (m_empty) {
            return null;
        }
        if (m_first != null) {
            Token t = m_first;
            m_first = null;
            return t;
        }
        return m_element.next();
    }
}
