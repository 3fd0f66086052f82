/*
 * Reports whether two QName tokens differ, by negating the equals method of the left token.
 */
package oracle.xml.xquery.runtime.qname.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class QNameNotEqual extends ComparisonIterator {

	public QNameNotEqual(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
	}

	public final boolean compare(Token left, Token right, XQueryCollator c)
		throws XQueryException
	{
		// This calls QNameToken's own instance equals, not the static QNameEqual.equals, so the
		// result follows however QNameToken defines equality.
		return !((QNameToken)left).equals((QNameToken)right);
	}
}
