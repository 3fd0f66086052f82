/*
 * Replays a fixed sequence of tokens, one per fetch. The constructor copies them out of a
 * TokenBuffer into an array, and open resets the read position, so each open replays the sequence
 * from the start. Clones share the same array and each keeps its own position.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Serves ComplexTokens as constants.
 */
public class ComplexConstantIterator extends GenericIterator
{

    /**
     * Tokens served in order. The array is never written after construction, which lets clones
     * share it.
     */
    private Token[] m_value;

    /**
     * Index of the next token to return. For three tokens, fetches return indices 0, 1 and 2, then
     * null once this reaches the array length.
     */
    private int m_nth;


    /**
     * Constructor
     *
     * @param context the runtime context
     * @param staticContext the static context of the expression
     * @param value the item to cache
     */
    public ComplexConstantIterator(Context context, Context staticContext, TokenBuffer value) {
        super(context, staticContext);
        // Filling a new array means later changes to the buffer's contents do not alter what this
        // iterator serves.
        m_value = new Token[value.size()];
        for (int i = 0; i < m_value.length; i++)
            m_value[i] = value.get(i);
    }


    /**
     * Used only by clone, so the clone reuses the token array instead of copying it again.
     */
    private ComplexConstantIterator(Context context, Context staticContext, Token[] value) {
        super(context, staticContext);
        m_value = value;
    }


    @Override
    public TokenIterator clone(CloningContext context) {
        ComplexConstantIterator ci = new ComplexConstantIterator(context.getContext(),
                                                                 m_staticContext, m_value);
        ci.setTokenFactory(context.getCloneFor(m_tokenFactory));
        ci.setFrom(this);
        return ci;
    }


    @Override
    public final void open() throws XQueryException {
        super.open();
        // Resetting here makes every open restart at the first token.
        m_nth = 0;
    }


    @Override
    protected final Token fetchNext() throws XQueryException {
        if (m_nth >= m_value.length)
            return null;
        return m_value[m_nth++];
    }

}
