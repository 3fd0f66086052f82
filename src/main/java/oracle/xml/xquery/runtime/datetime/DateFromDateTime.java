/*
 * Takes the date part of a dateTime, keeping its timezone, and returns it as a date token;
 * ExtractionIterator handles an empty argument before extract is reached.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The date part of a dateTime, with its timezone.
 */
public class DateFromDateTime extends ExtractionIterator
{
	public DateFromDateTime(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATETIME);
	}

	protected Token extract(Token token)
	{
		// Precondition: the materialized token is a dateTime token, since the cast is unchecked
		// here.
		return m_tokenFactory.createDate(((DateTimeToken) token).getDateTimeValue().getDateWithTimezone());
	}
}
