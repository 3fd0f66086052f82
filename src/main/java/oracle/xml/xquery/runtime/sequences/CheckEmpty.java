/*
 * Tests for an empty sequence: returns true when the single argument yields no item.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * empty operator
 */
public class CheckEmpty extends FunctionIterator {

    public CheckEmpty(Context ctx, Context staticCtx, TokenIterator[] args) {
        super(ctx, staticCtx, args);
    }

    protected final void init() throws XQueryException {
        super.init();
        // Arity is checked only when XQRL.DEBUG_RUNTIME is on.
        if ( XQRL.DEBUG_RUNTIME ) assertArity(1,1);
        return;
    }


    protected final Token execute() throws XQueryException {
        // One next() call suffices: a null first item means the sequence is empty, and the
        // remaining items are never read.
        return m_tokenFactory.createBoolean(m_subIters[0].next() == null);
    }

}
