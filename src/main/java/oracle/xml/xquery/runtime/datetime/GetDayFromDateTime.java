/*
 * Returns the day of the month of a dateTime value as an integer token; the constructor gives
 * ExtractionIterator the kind Token.Kind.DATETIME, and extract reads the day field.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GetDayFromDateTime extends ExtractionIterator
{
	public GetDayFromDateTime(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATETIME);
	}

	protected Token extract(Token token)
	{
		DateTimeToken dt = (DateTimeToken) token;
		DateTime datetime = dt.getDateTimeValue();
		return m_tokenFactory.createInteger(datetime.getDay());
	}
}
