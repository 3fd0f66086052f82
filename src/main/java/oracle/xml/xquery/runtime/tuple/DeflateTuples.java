/*
 * Flattens a token stream so that tuples become the plain tokens of their fields. Tuple stream
 * markers are dropped, and array and buffer tuples are expanded through a nested DeflateTuples, so
 * tuples inside tuples are flattened too. m_inner holds the expansion in progress: fetchNext
 * drains it before reading the next token of the argument, and deinit closes it if iteration stops
 * early.
 */
package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Flattens the tuples of a stream into the items of their fields, at any depth.
 */
public class DeflateTuples extends FirstOrderIterator {

    /**
     * The open, flattened stream of the tuple token read last, or null when tokens come straight
     * from the argument.
     */
    private TokenIterator m_inner;

    public DeflateTuples(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void init() throws XQueryException {
        m_inner = null;
    }

    protected void deinit() throws XQueryException {
        if (m_inner != null)
            m_inner.close();
        m_inner = null;
    }

    protected Token fetchNext() throws XQueryException {
        while (true) {
            if (m_inner != null) {
                Token token = m_inner.next();
                if (token != null)
                    return token;
                // Closed and cleared once drained, so the loop moves on to the argument.
                m_inner.close();
                m_inner = null;
            }
            Token token = m_subIters[0].next();
            if (token == null)
                return null;
            switch (token.getKind()) {
            // Field boundaries vanish, so the fields of a tuple stream run together into one
            // sequence of tokens.
            case Token.Kind.BEGIN_TUPLE:
            case Token.Kind.FIELD_SEPARATOR:
            case Token.Kind.END_TUPLE:
                continue;
            case Token.Kind.ARRAY_TUPLE: {
                // Single must get its tokens from init before open, and wrapping it flattens any
                // tuple held as an item.
                Single single = new Single(m_context, m_staticContext);
                single.init(((ArrayTupleToken) token).getTokens());
                m_inner = wrap(single);
                m_inner.open();
                continue;
            }
            case Token.Kind.BUFFER_TUPLE:
                m_inner = wrap(((BufferTupleToken) token).getStream());
                m_inner.open();
                continue;
            default:
                // Any other token, including the tokens inside field values, passes through
                // unchanged.
                return token;
            }
        }
    }

    /** Returns the flattened stream of a nested tuple. */
    private TokenIterator wrap(TokenIterator source) {
        return new DeflateTuples(m_context, m_staticContext, new TokenIterator[] { source });
    }

    /**
     * Iterates over the items of an array tuple; empty fields are left out.
     */
    public static final class Single extends GenericIterator {
        private Token[] m_tokens;
        private int m_index;

        public Single(Context context, Context staticContext) {
            super(context, staticContext);
        }

        public void init(Token[] tokens) {
            m_tokens = tokens;
            m_index = 0;
        }

        public void open() throws XQueryException {
            super.open();
            // Reset on open, so reopening replays the tokens from the first one.
            m_index = 0;
        }

        protected Token fetchNext() throws XQueryException {
            // Null entries, which hold empty fields, are skipped, so an array tuple with fields 1,
            // empty and 3 yields 1 and then 3.
            while (m_tokens != null && m_index < m_tokens.length) {
                Token token = m_tokens[m_index++];
                if (token != null)
                    return token;
            }
            return null;
        }
    }
}
