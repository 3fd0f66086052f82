/*
 * Sorts a stream whose items already arrive clustered by their group-by keys. Consecutive items
 * with equal group-by key tokens form a group, and each group is sorted and emitted on its own
 * before the next group is read. fetchNext runs a state machine over the items. It materializes
 * each input item into one of two token buffers, binds the group variables to it, evaluates the
 * group expressions and compares the keys with the current group's keys. When the keys change, the
 * new item moves to the other buffer and the finished group is returned, through a SortIterator
 * when it holds more than one item. The buffers then swap roles. open must run before fetchNext,
 * because it allocates or resets the buffers through clear.
 */
package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * This stream is order by EXPR with one or more RTVariables as the OrderbyKey
 */
final public class PartialSortIterator extends GenericIterator
{
    /**
     * States of fetchNext; S_FIRST and S_DONE are declared further down, and close handles them as
     * well.
     */
    private static final int S_NEXT_GROUP           = 1;
    private static final int S_CREATE_RETURN_ITER   = 2;
    private static final int S_RETURN               = 3;

    private final TokenIterator m_inputIter;
    private final RTVariable[]  m_groupVars;
    private final TokenIterator[]  m_groupFuncIters;
    private final RTVariable[]  m_sortVars;
    private final TokenIterator[]  m_sortFuncIters;

    // AscendingOrder (or descending order)
    private final boolean[]                 m_ascending;  
    // EmptyGreatest (or empty least)
    private final boolean[]                 m_emptyGreatest;  
    private       XQueryCollator[]          m_collators;
    private       boolean[]                 m_clusterOnly;

    // Declared sequence type for each order-by key expression
    private final XQueryType[]              m_typeAnnot;

    // state params
    private int             m_state;
    /**
     * Group-by key tokens of the item just read and, in m_groupTokens1, of the current group; both
     * have one slot per group expression.
     */
    private Token []        m_groupTokens;
    private Token []        m_groupTokens1;
    /**
     * Two buffers used in turn: the current one collects the group being built, the other receives
     * the first item of the next group.
     */
    private TokenBuffer []  m_tokenBuf;
    private ItemIterator    m_itemIter;
    private TokenIterator   m_returnIter;
    /**
     * Index of the current buffer, always 0 or 1, flipped with 1 - index.
     */
    private int             m_curTokenBufIndex;
    /**
     * Items counted in the current group; a count of 1 lets the group be returned straight from
     * the buffer without sorting.
     */
    private int             m_itemsInGroup;

    public PartialSortIterator( Context context,
                             Context staticContext,
                             TokenIterator inputIter,
                             RTVariable[] groupVars,
                             RTVariable[] sortVars,
                             TokenIterator groupFuncIters[],
                             TokenIterator sortFuncIters[],
                             boolean[] ascending,
                             boolean[] emptyGreatest,
                             XQueryCollator[] collators,
                             boolean[] clusterOnly,
                             XQueryType[] typeAnnot)
    {
        super(context, staticContext);
        // Every sort key needs its own direction and empty-ordering flag.
        assert ascending.length == emptyGreatest.length;
        assert emptyGreatest.length == sortFuncIters.length;

        m_ascending      = ascending;
        m_clusterOnly    = clusterOnly;
        m_emptyGreatest  = emptyGreatest;
        m_collators      = collators;
        m_groupFuncIters = groupFuncIters;
        m_groupVars      = groupVars;
        m_inputIter      = inputIter;
        m_sortFuncIters  = sortFuncIters;
        m_sortVars       = sortVars;
        m_typeAnnot      = typeAnnot;
        
    }

    public TokenIterator clone( CloningContext cloningContext )
        throws CloneNotSupportedException
    {
        // Only the type array is copied; the clone shares the flag and collator arrays with this
        // iterator.
        XQueryType[] typeAnnot = m_typeAnnot == null ? null : m_typeAnnot.clone();
        
        PartialSortIterator clone =
            new PartialSortIterator( 
                                         cloningContext.getContext(),
                                         m_staticContext,
                                         cloningContext.getCloneFor(m_inputIter),
                                         cloningContext.getCloneFor(m_groupVars),
                                         cloningContext.getCloneFor(m_sortVars),
                                         cloningContext.getCloneFor(m_groupFuncIters),
                                         cloningContext.getCloneFor(m_sortFuncIters),
                                         m_ascending,
                                         m_emptyGreatest,
                                         m_collators,
                                         m_clusterOnly,
                                         typeAnnot);

        // Invoke super's clone+assignment operations
        clone.setTokenFactory(cloningContext.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;    
    }


    protected static final int S_FIRST = 0;
    protected static final int S_DONE  = -99;

    public void close() throws XQueryException {
        switch (m_state) {
            case S_DONE:
            case S_FIRST:
            case S_NEXT_GROUP:
                // Before a return iterator is open there is only the input to close.
                m_inputIter.close();
                break;
              
            case S_RETURN:
                // While a group is being returned its iterator is open too, and it is closed
                // before the input.
                m_returnIter.close();
                m_inputIter.close();
                break;
                
            default:
                // no action 
        }
        super.close();
        m_state = S_DONE;
        // clear also drops m_returnIter, so a later open starts from empty buffers and empty keys.
        clear();
    }

    public void open()
    throws XQueryException {
        super.open();        
        clear();
        m_state = S_FIRST;
        // Each group starts out counted with the item that opened it.
        m_itemsInGroup = 1;
        m_inputIter.open();
    }

    protected Token fetchNext() throws XQueryException {
        Token token;
        int start = 0, end;
        while (true) {
            switch (m_state) {
            case S_DONE:
                return null;

            case S_NEXT_GROUP:
            case S_FIRST: {

                // 1. Materialize next item into the buffer.
                start = m_tokenBuf[m_curTokenBufIndex].size();
                // start is the buffer size before this item, so [start, end) becomes the new
                // item's token range and [0, start) holds everything collected before it. At end
                // of input the state becomes S_CREATE_RETURN_ITER if anything is buffered, else
                // S_DONE. Because start is declared outside the loop, the next pass of the switch
                // still sees it as the length of the final group.
                if (!m_inputIter.hasNext()) {
                    m_state = (start != 0) ? S_CREATE_RETURN_ITER : S_DONE;

                    // This is second run thru the outer switch(). 
                    // The case below will finish before returning to 
                    // the state machine.
                    continue;
                }

                // Materialize one item
                m_itemIter.bind(m_inputIter);
                // The item iterator reads one item's tokens off the input and appends them to the
                // current buffer.
                m_itemIter.open();
                m_tokenBuf[m_curTokenBufIndex].addAll(m_itemIter);
                m_itemIter.close();

                end = m_tokenBuf[m_curTokenBufIndex].size();

                // 3. Bind the groupby variables
                for (int i = 0; i < m_groupVars.length; i++) {
                    // Each group variable gets its own iterator over the same range, so the
                    // variables can be read independently.
                    TokenIterator tkiter = m_tokenBuf[m_curTokenBufIndex].iterator(start, end);
                    m_groupVars[i].bind(tkiter);
                }

                // 4. Calculate groupby expressions. 
                for (int i = 0; i < m_groupFuncIters.length; i++) {
                    // Materialize this item returned by the group-by expression
                    m_groupFuncIters[i].open();
                    token = m_groupFuncIters[i].next();
                    // Only the first token of each group expression is kept, materialized so it
                    // stays usable after the iterator is closed; an empty result is kept as null.
                    token = (token == null) ? null : token.materialize();
                    m_groupTokens[i] = token;
                    m_groupFuncIters[i].close();
                }

                // 4. If this is the first time thru this operation
                if (m_state == S_FIRST) {
                    
                    // The first item only sets the current group's keys; nothing can be emitted
                    // yet.
                    System.arraycopy(m_groupTokens, 0, m_groupTokens1, 0, m_groupTokens.length);
                    m_state = S_NEXT_GROUP;
                    continue;
                }


                // Check if current token is breaking the group
                int i;
                boolean sameGroup = true;
                // Two keys match when both are null or equals holds; i stops at the first
                // mismatch.
                for (i = 0; i < m_groupTokens.length; i++) {
                    if (m_groupTokens[i] == null) {
                        if (m_groupTokens1[i] != null) {
                            sameGroup = false;
                            break;
                        }
                    }
                    else if (!m_groupTokens[i].equals(m_groupTokens1[i])) {
                        sameGroup = false;
                        break;
                    }
                        
                }

                if (sameGroup == true) {
                    // update stats and GOTO case S_NEXT_GROUP : 
                    m_itemsInGroup++;
                    // A matching item stays in the current buffer behind the rest of its group.
                    continue;
                }

                
                // Slots before i already match, so copying from i onward makes m_groupTokens1 hold
                // the new group's keys.
                System.arraycopy(m_groupTokens, i, m_groupTokens1, i, m_groupTokens.length - i);

                // Current group is ended at the previous item.

                // 1. Compute the index of the other buffer
                int next = 1 - m_curTokenBufIndex;            
                
                // 2. Empty-out the buffer;
                m_tokenBuf[next].clear();
                
                // 3. Copy the last item as the first item 
                TokenIterator tkiter = m_tokenBuf[m_curTokenBufIndex].iterator(start, end);
                // The breaking item is copied into the other buffer so it can begin the next
                // group. In the current buffer it still sits at [start, end), but the return
                // iterator stops at start. For example, keys a, a, b put three items into buffer
                // 0; the b item is copied to buffer 1, and items 1 and 2 are returned from buffer
                // 0.
                tkiter.open();
                m_tokenBuf[next].addAll(tkiter);
                tkiter.close();
            }
            
            // Reached by fall-through from a group break or by continue at end of input; in both
            // cases [0, start) of the current buffer is exactly the finished group.
            case S_CREATE_RETURN_ITER: {
                // Instantiate the return iter manually 
                m_returnIter = m_tokenBuf[m_curTokenBufIndex].iterator(0, start);

                // The counter is reset only here because a group of one already leaves it at 1.
                if (m_itemsInGroup > 1) {
                    // more than one item in the group need to be sorted.
                    m_returnIter = 
                        new SortIterator(m_context,
                                         m_staticContext,
                                         m_sortVars,
                                         m_returnIter,
                                         m_sortFuncIters,
                                         m_ascending,
                                         m_emptyGreatest,
                                         m_collators,
                                         m_clusterOnly,
                                         m_typeAnnot,
                                         m_tokenBuf[m_curTokenBufIndex]);

                    ((SortIterator)m_returnIter).setTokenFactory(this.m_tokenFactory) ;
                    m_itemsInGroup = 1; // reset for next group
                
                }
                m_returnIter.open();
                m_state = S_RETURN;
            }
            
            // no break;

            case S_RETURN: {
                // A token found here leaves the switch and is returned after it.
                if ((token = m_returnIter.next()) != null) {
                    break;
                }

                // 1. Close the return-iter
                m_returnIter.close();

                // 2. Empty out the buffer
                m_tokenBuf[m_curTokenBufIndex].clear();

                // 3. Flush the circular buffer
                m_curTokenBufIndex = 1 - m_curTokenBufIndex;

                // 4. GOTO case S_NEXT_GROUP
                m_state = S_NEXT_GROUP;
                // fall thru to case S_NEXT_GROUP
                continue;
            }
            
            default:
                continue;
            }

            // Only S_RETURN breaks out of the switch, with a token in hand; every other path
            // continues the loop or returns null.
            return token;
        }
    }

              
    private void clear()
    {
        // The first call, from open, allocates the item iterator, both buffers and both key
        // arrays. Later calls only empty the buffers and null out the keys.
        if (m_itemIter == null) {        
            m_itemIter = new ItemIterator();
            m_tokenBuf = new TokenBuffer[2];
            m_tokenBuf[0] = new TokenBuffer();
            m_tokenBuf[1] = new TokenBuffer();
            m_curTokenBufIndex = 0;

            m_groupTokens   = new Token[m_groupFuncIters.length]; 
            m_groupTokens1  = new Token[m_groupFuncIters.length];
        }
        else {
            m_tokenBuf[0].clear();
            m_tokenBuf[1].clear();
            for (int i = 0; i < m_groupFuncIters.length; i++) {
                m_groupTokens[i] = null;
                m_groupTokens1[i] = null;
            }
        }
        m_returnIter   = null;
    }

}
