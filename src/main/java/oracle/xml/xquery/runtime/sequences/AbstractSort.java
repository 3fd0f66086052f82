/*
 * Base for sorting iterators whose values are ranges of tokens in a TokenBuffer supplied by the
 * subclass. Two simple tokens go straight to value-equal and value-less tests under the current
 * collator. Other tokens, and BufferValue ranges, are atomized through two reusable Data iterators
 * and compared item by item in lexicographic order. The Data, ConstantIterator and comparison
 * objects are shared fields, so comparisons on one instance must not overlap.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.runtime.compare.ValueLess;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.node.DeepEqual;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class AbstractSort extends FirstOrderIterator {
	/**
	 * Starts as the default collator from the contexts; initCollator may replace it with one named
	 * by the second argument.
	 */
	XQueryCollator m_collator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
    private Data   m_d1 = new Data(null, m_staticContext, null);
    private Data   m_d2;
    private ConstantIterator m_c1;
    private ConstantIterator m_c2;
    private ValueEqual m_eq;
    private ValueLess  m_lt;

    /**
     * Comparator handed to subclasses for sorting tokens; it shares this instance's helper
     * iterators.
     */
    protected FullTokenComparator m_fntCmp;

    
    /**
     * Names a slice of the subclass's buffer by start and end positions, ordered by the atomized
     * contents of the slices.
     */
    public class BufferValue implements Comparable<BufferValue>
    {
        int m_start, m_end;

        public BufferValue(int start, int end)
        {
            m_start = start;
            m_end = end;
        }
        public TokenIterator iter()
        { return getBuffer().iterator(m_start, m_end); }
        
        /**
         * compareTo cannot throw checked exceptions, so an XQueryException is rethrown wrapped in
         * XQueryRuntimeSystemException.
         */
        public int compareTo(BufferValue bv2)
        {
            try 
            { return compareIterators(iter(), bv2.iter()); }
            catch (XQueryException ex)
            { throw new XQueryRuntimeSystemException(ex); }
        }
    }
    
    protected class FullTokenComparator implements Comparator<Token> {
        public int compare(Token t1, Token t2) {
            try {
                // Two simple tokens are compared directly. If either is not simple, both are
                // loaded into the constant iterators so Data can atomize them before the sequence
                // comparison.
                if (Token.Kind.isSimple(t1) && Token.Kind.isSimple(t2))
                    return compareSimple(t1, t2);
                else {
                    m_c1.setValue(t1);
                    m_c2.setValue(t2);
                    return compareIterators(m_c1, m_c2);
                }
            } catch (XQueryException ex) {
                throw new XQueryRuntimeSystemException(ex);
            }
        }
    }

    /**
     * Each Data and comparison helper is given BasicTokenFactory, so the tokens they produce come
     * from that factory rather than from this iterator's factory.
     */
    protected AbstractSort(Context ctx, Context staticCtx, TokenIterator[] args)
        throws XQueryException
    {
        super(ctx, staticCtx, args);
        m_d1.setTokenFactory(BasicTokenFactory.INSTANCE);
        m_d2 = new Data(null, m_staticContext, null);
        m_d2.setTokenFactory(BasicTokenFactory.INSTANCE);
        m_c1 = new ConstantIterator(null);
        m_c2 = new ConstantIterator(null);
        m_eq = new ValueEqual(ctx, staticCtx, null);
        m_eq.setTokenFactory(BasicTokenFactory.INSTANCE);
        m_lt = new ValueLess(ctx, staticCtx, null);
        m_lt.setTokenFactory(BasicTokenFactory.INSTANCE);
        m_fntCmp = new FullTokenComparator();
    }

    /**
     * Subclasses supply the buffer that BufferValue positions index into.
     */
    public abstract TokenBuffer getBuffer();

    /**
     * Returns 0 when atomicEqual holds, -1 when ValueLess says t1 < t2, and 1 for any other pair.
     */
    private int compareSimple(Token t1, Token t2) throws XQueryException {
        if (DeepEqual.atomicEqual(t1, t2, m_collator, m_eq))
            return 0;
        else if (m_lt.compare(t1, t2, m_collator))
            return -1;
        else
            return 1;
    }

    /**
     * The optional second argument is read as a collation string and resolved through
     * getCollatorRelative; if that argument yields no item, the default collator is kept.
     */
    protected void initCollator() throws XQueryException
    {
        if (m_subIters.length > 1) {
            StringToken s = (StringToken)m_subIters[1].next();
            if (s != null)
                m_collator =
                    XQueryCollatorFactory.getCollatorRelative(s.getStringValue(),
                                                              m_staticContext,
                                                              m_context,
                                                              m_sourceLoc);
        }
    }
        
    /**
     * Lexicographic comparison of the atomized sequences: the first unequal pair decides, and a
     * prefix sorts first. Example: (1,2) against (1,2,3) returns -1, (1,3) against (1,2,5) returns
     * 1, (1,2,3) against (1,2) returns 1, and two empty sequences return 0.
     */
    private int compareIterators(TokenIterator i1, TokenIterator i2)
        throws XQueryException
    {
        m_d1.setProducer(i1);
        m_d2.setProducer(i2);
        m_d1.open();
        m_d2.open();
        while (m_d2.hasNext())
        {
            AtomicToken t1 = (AtomicToken)m_d1.next();
            AtomicToken t2 = (AtomicToken)m_d2.next();
            // A null from m_d1 means the first sequence ended while the second still had an item.
            if (t1 == null)
            {
                m_d1.close();
                m_d2.close();
                return -1;
            }
            int c = compareSimple(t1, t2);
            if (c != 0)
            {
                m_d1.close();
                m_d2.close();
                return c;
            }
        }
        m_d2.close();
        // Read before closing, because once m_d2 is exhausted any item left in m_d1 makes the
        // first sequence the longer one.
        boolean l = ! m_d1.hasNext();
        m_d1.close();
        return l ? 0 : 1;
    }
}
