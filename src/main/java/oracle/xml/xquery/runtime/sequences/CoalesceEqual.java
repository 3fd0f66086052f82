/*
 * Returns the first item of the first non-empty argument, after checking that the first item of
 * every other non-empty argument equals it under ValueEqual with the codepoint collator. If no
 * argument has an item, the result is empty. A mismatch raises FN_BAD_ARG with a message showing
 * both values.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CoalesceEqual extends FirstOrderIterator {

	private static final Logger _m_logger = Logger.getLogger(CoalesceEqual.class.getName());
	private static byte DONE  = 0;
	private static byte READY = 1;
	ValueEqual m_eq;
	byte m_state;

	public CoalesceEqual(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
		m_eq = new ValueEqual(ctx, staticCtx, null);
		m_eq.setTokenFactory(ctx.getTokenFactory());
	}

	/**
	 * Keeps the comparator's token factory in step with the iterator's own.
	 */
	public void setTokenFactory(TokenFactory tf) {
		super.setTokenFactory(tf);
		m_eq.setTokenFactory(tf);
	}

	/**
	 * Only the first item of each argument is read. The DONE state stops a second call from
	 * producing another item.
	 */
	protected Token fetchNext() throws XQueryException {
		if (m_state==DONE) return null;
		Token result  = null;
		Token t = null;
		for (int i = 0; i < m_subIters.length; ++i) {
			t = m_subIters[i].next();
			if (t==null) continue;
			// The first non-empty item becomes the result and later ones are compared against it.
			// Example: (), (3), (3) returns 3, while (3), (4) raises an error.
			if (result==null) { result = t.materialize(); continue; }
			assertEqual(result, t, i);
		}
		m_state = DONE;
		return result;
	}

	private void assertEqual(Token result, Token t, int index) throws XQueryException {
		if (!m_eq.compare(result, t, CodepointCollator.INSTANCE)) {
      final String exmsg = "All non-empty inputs to " + getNameForException() + " must be equal."
        + "  Arg " + index + ": " + result + ", Arg " + (index + 1) + ":" + t;
            // The message is logged at FINER along with this iterator's description before the
            // exception is thrown.
            if (_m_logger.isLoggable(Level.FINER)) {
                _m_logger.finer(exmsg);
                _m_logger.finer(this.toString());
            }                
            throw XQueryDynamicException.FN_BAD_ARG.create(exmsg, CompilerConstants.COALESCE_EQUAL.getName().canonicalString());
		}
        return;
	}

	protected final void init() throws XQueryException {
		super.init();
		m_state = READY;
		return;
	}

	/**
	 * Supplies the function name used in the mismatch message; subclasses can override it.
	 */
	protected String getNameForException()
	{
		return CompilerConstants.COALESCE_EQUAL.getName().getName();
	}
}
