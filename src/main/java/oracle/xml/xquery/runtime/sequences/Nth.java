package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.numeric.DecimalRound;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * &quot;fn:nth(sequence as item()*, position as xs:long) as item()?
 *
 * The value of $position is used to locate an item in the $sequence. The value
 * 1 is used for the first item in the $sequence, the value 2 is used for the
 * second item in the $sequence, and so on. If $position is less than 1 or
 * greater than the number of items in $sequence, the empty sequence is
 * returned.  
 */
public class Nth
    extends FirstOrderIterator
{
    private ItemIterator m_item = new ItemIterator();
    /**
     * Moves from ST_FIRST to ST_ITEM once the requested item is found, then to ST_DONE.
     */
    private int          m_state;

    private static final int ST_DONE  = 0;
    private static final int ST_FIRST = 1;
    private static final int ST_ITEM  = 2;
    
    public Nth(Context ctx, Context stat, TokenIterator[] subIters) {
        super(ctx, stat, subIters);
    }

    protected final void init()
    {
        if (XQRL.DEBUG_RUNTIME) assertArity(2, 2);
        m_state = ST_FIRST;
    }

    public void doSkip()
     	throws XQueryException
    {
        m_item.skipToNextNode();
    }

    protected final Token fetchNext()
      throws XQueryException
    {
        switch (m_state)
        {
            case ST_DONE:
                return null;

            case ST_FIRST:
                // With an empty sequence, the position argument is never evaluated.
                if (!m_subIters[0].hasNext())
                    return null;
                Token tok = m_subIters[1].next();
                if (XQRL.DEBUG_RUNTIME && tok != null)
                {
                    short k = tok.getKind();
                    // integer or decimal
                    boolean pass = k == Token.Kind.INTEGER || k == Token.Kind.DECIMAL;
                    if (!pass)
                        throw new IllegalArgumentException(tok.toString());
                }
                long position;
                // A missing position counts as 0, which yields the empty sequence.
                if (tok == null)
                    position = 0;
                else if (tok.getKind() == Token.Kind.INTEGER)
                    position = ((IntegerToken)tok).longValueExact();
                else
                    position = DecimalRound.round(((DecimalToken)tok)
                        .getDecimalValue()).longValue();
                if (XQRL.DEBUG_RUNTIME && m_subIters[1].hasNext())
                    throw new IllegalArgumentException("only one item expected");
                if (position < 1)
                {
                    m_state = ST_DONE;
                    return null;
                }
                // Skips position - 1 items, so for position 3 the first two items are skipped and
                // the third is next.
                m_subIters[0].skipItems((position - 1));
                // A position past the end of the sequence yields the empty sequence.
                if (!m_subIters[0].hasNext())
                    return null;
                // The single item may span several tokens, so it is returned token by token
                // through m_item.
                m_item.bind(m_subIters[0]);
                m_item.open();
                m_state = ST_ITEM;
                break;

            case ST_ITEM:
                break;

            default:
                throw new IllegalStateException();
        }

        Token res = m_item.next();
        // The end of the item ends the result; later calls return null from ST_DONE.
        if (res == null)
        {
            m_item.close();
            m_state = ST_DONE;
            return null;
        }
        return res;
    }

    public final void close()
      throws XQueryException
    {
        // m_item is open only in ST_ITEM; in other states it was either never opened or already
        // closed.
        if (m_state == ST_ITEM)
            m_item.close();
        super.close();
    }	
    
}
