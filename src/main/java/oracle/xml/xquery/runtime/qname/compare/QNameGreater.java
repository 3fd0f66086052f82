/*
 * Decides whether one QName orders strictly after another. Namespace URIs are compared first. A
 * name with a URI ranks above one without. Local names decide when the URIs are equal or both are
 * absent.
 */
package oracle.xml.xquery.runtime.qname.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class QNameGreater extends ComparisonIterator {

	public QNameGreater(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
	}

	public final boolean compare(Token left, Token right, XQueryCollator c)
		throws XQueryException
	{
		QNameToken qleft  = (QNameToken)left;
		QNameToken qright = (QNameToken)right;

		if (qleft.hasURI()) {
			if (qright.hasURI()) {
				int cmp = qleft.getURI().compareTo(qright.getURI());
				// Example: URIs "b" and "a" give a positive cmp, so the result is true without
				// reading the local names; equal URIs fall through to compareLocal.
				return cmp == 0 ? compareLocal(qleft, qright) : cmp > 0;
			} else {
				return true; // nonempty is greather than the empty nmspace.
			}
		} else if (qright.hasURI()) {
			return false; // right is greater.
		} else {
			return compareLocal(qleft, qright);
		}
	}

	/**
	 * String.compareTo orders by UTF-16 code units, so "B" sorts before "a"; equal names give
	 * false, since the test is strictly greater.
	 */
	private static boolean compareLocal(QNameToken left, QNameToken right)
		    {
		return left.getName().compareTo(right.getName()) > 0;
	}
}
