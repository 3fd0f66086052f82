package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The time part of a dateTime, with its timezone.
 */
public class TimeFromDateTime extends ExtractionIterator
{
	public TimeFromDateTime(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATETIME);
	}

	protected Token extract(Token token)
	{
		// The time keeps the dateTime's timezone. A value without a timezone gives a time without
		// one.
		return m_tokenFactory.createTime(((DateTimeToken) token).getDateTimeValue().getTime());
	}
}
