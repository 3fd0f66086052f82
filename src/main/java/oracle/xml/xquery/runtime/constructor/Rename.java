/*
 * Streams the first argument and passes every token through unchanged, except that each element or
 * attribute begin token is replaced by one carrying the second argument's name and an untyped
 * annotation. A node arrives either as a FullNodeToken, whose own source is opened and owned here,
 * or inline as a begin token in the first argument, which then serves as the source. m_depth
 * counts begin and end tokens, so the source is let go right after the matching end token.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A copy of the element or attribute items of the first argument under the name of the second,
 * as untyped nodes; other items pass unchanged.
 */
public class Rename extends FirstOrderIterator {

    private QNameToken m_name;
    private TokenIterator m_source;
    /**
     * True only for a source opened from a FullNodeToken; the first argument itself is never
     * closed here.
     */
    private boolean m_ownSource;
    private int m_depth;

    public Rename(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        assertArity(2, 2);
        // Reads the first item of the second argument once per init; it must be a QName token or
        // the cast fails.
        m_name = (QNameToken) m_subIters[1].next().materialize();
        m_source = null;
        m_ownSource = false;
        m_depth = 0;
    }

    @Override
    protected void deinit() throws XQueryException {
        closeSource();
    }

    private void closeSource() throws XQueryException {
        if (m_ownSource && m_source != null) {
            m_source.close();
        }
        m_source = null;
        m_ownSource = false;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            if (m_source != null) {
                Token t = m_source.next();
                // A node source that ends before the depth returns to zero is closed, and reading
                // moves on to the first argument.
                if (t == null) {
                    closeSource();
                    continue;
                }
                if (Token.Kind.isBegin(t)) {
                    m_depth++;
                } else if (Token.Kind.isEnd(t)) {
                    m_depth--;
                }
                // Example: begin a, begin b, end b, end a counts 1, 2, 1, 0, so the source is
                // released as end a is returned. Only the outer begin token is renamed.
                if (m_depth == 0) {
                    if (m_ownSource) {
                        closeSource();
                    } else {
                        m_source = null;
                    }
                }
                return t;
            }
            Token t = m_subIters[0].next();
            if (t == null) {
                return null;
            }
            short kind = t.getKind();
            if (kind == Token.Kind.FULL_NODE) {
                short begin = ((FullNodeToken) t).getBeginKind();
                if (begin != Token.Kind.BEGIN_ELEMENT && begin != Token.Kind.BEGIN_ATTRIBUTE) {
                    return t;
                }
                m_source = ((FullNodeToken) t).getSource(false);
                m_source.open();
                m_ownSource = true;
                // The node's first token is its begin token, which the renamed token replaces.
                t = m_source.next();
                kind = t.getKind();
            } else if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_ATTRIBUTE) {
                m_source = m_subIters[0];
            } else {
                return t;
            }
            m_depth = 1;
            if (kind == Token.Kind.BEGIN_ELEMENT) {
                return m_tokenFactory.createBeginElement(m_name, XQueryType.UNTYPED.profile());
            }
            return m_tokenFactory.createBeginAttribute(m_name, XQueryType.UNTYPEDATOMIC.profile());
        }
    }
}
