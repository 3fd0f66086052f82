package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Convert the argument to a xs:double; NaN is returned if
 * the argument is empty, a non-numeric atom, or a node 
 * for which the string value cannot be cast into a single
 * numeric atom.
 *
 *
 */
public class Number extends FunctionIterator {
	/**
	 * Built in setTokenFactory because it needs the factory; it stays null until that call.
	 */
	private DoubleCast m_double;
	
	public Number (Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	@Override
	public void setTokenFactory(TokenFactory f) {
		super.setTokenFactory(f);
		m_double = new DoubleCast(m_context.getSimpleXMLValidator(m_staticContext),
				m_tokenFactory);
	}
	
	@Override
	protected final void init() throws XQueryException {
		super.init();
		if (XQRL.DEBUG_RUNTIME)
			assertArity(1, 1);
	}

	public final Token exec (TokenIterator it) throws XQueryException {

		try
		{
			return m_double.cast(it.next());
		}
		catch (XQueryException e)
		{
			// Only cast failures and bad types become NaN. Every other error is rethrown
			// unchanged.
			if ( (e.equals(XQueryDynamicException.BAD_CAST_OR_CTOR_VAL)) ||
				 (e.equals(XQueryTypeException.BAD_TYPE)) )
				return m_tokenFactory.createDouble(java.lang.Double.NaN);
			else
				throw e;
		}
	}

	protected final Token execute () throws XQueryException {
		if (m_subIters[0].hasNext()) {
			return exec(m_subIters[0]);
		}
		else {
			// An empty argument yields NaN, not an empty sequence.
			return m_tokenFactory.createDouble(java.lang.Double.NaN);
		}
	}
}
