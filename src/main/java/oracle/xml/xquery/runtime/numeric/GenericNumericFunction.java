/*
 * Abstract base for numeric functions of one value. It pulls a single token from the first child
 * iterator and hands it to one of four type hooks that subclasses implement. An empty first
 * argument gives null, the empty sequence. The token's type is found through the static context's
 * token type mapper and tested as double, then float, then decimal, so each numeric token reaches
 * exactly one hook.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Default implementation of iterator for applying a generic numeric
 * function on a numeric value.
 *
 *
 */
public abstract class GenericNumericFunction extends FunctionIterator {

	public GenericNumericFunction(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	protected final Token execute () throws XQueryException {
		if (m_subIters[0].hasNext())
			return exec(m_subIters[0]);
		else
			return null;
	}

	public final Token exec (TokenIterator it) throws XQueryException {
		Token t = it.next();

		// The null check runs only in debug runtime mode; execute already guards this call with
		// hasNext.
		if (XQRL.DEBUG_RUNTIME && (t == null))
			throw new IllegalArgumentException("Illegal empty sequence");

		return exec(t);
	}

	protected Token exec (Token t) throws XQueryException {
		XQueryType type = m_staticContext.getTokenTypeMapper().getXQueryType(t);
		if (type == null) {
			// If reportUserError returns, control reaches the IllegalArgumentException at the end.
			reportUserError(XQueryTypeException.BAD_TYPE, t.getTypeQName().canonicalString());
		} else if (type.isSubtypeOf(XQueryType.DOUBLE)) {
			return execDouble((DoubleToken) t);
		} else if (type.isSubtypeOf(XQueryType.FLOAT)) {
			return execFloat((FloatToken) t);
		} else if (type.isSubtypeOf(XQueryType.DECIMAL)) {
			// xs:integer is a subtype of xs:decimal, so it is tested inside the decimal branch;
			// without this test, integers would go to execDecimal.
			if (type.isSubtypeOf(XQueryType.INTEGER)) {
				return execInteger((IntegerToken) t);
			} else {
				return execDecimal((DecimalToken) t);
			}
		}

		throw new IllegalArgumentException("Unexpected type "+type + " (expected a numeric type)");
	}

	protected abstract Token execDouble (DoubleToken t) throws XQueryException;
	protected abstract Token execFloat (FloatToken t) throws XQueryException;
	protected abstract Token execDecimal (DecimalToken t) throws XQueryException;
	protected abstract Token execInteger (IntegerToken t) throws XQueryException;
}
