/*
 * Tests two QName tokens for equality: the namespace URIs must match through Pair.nullEquals and
 * the local names must be equal strings; the collator argument plays no part in the result.
 */
package oracle.xml.xquery.runtime.qname.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class QNameEqual extends ComparisonIterator {

	public QNameEqual(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
	}

	public final boolean compare(Token left, Token right, XQueryCollator c)
		throws XQueryException
	{
		// Both arguments are cast to QNameToken, so a token of any other kind raises
		// ClassCastException here.
		return equals((QNameToken)left, (QNameToken)right);
	}

	/**
	 * Static so other code can test two QNames without building an iterator.
	 */
	public static boolean equals(QNameToken left, QNameToken right)
		    {
		return Pair.nullEquals(left.getURI(), right.getURI()) &&
			left.getName().equals(right.getName());
	}
}
