/*
 * Returns the day of the month of a date value as an integer token; the constructor gives
 * ExtractionIterator the kind Token.Kind.DATE, and extract does the work.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GetDayFromDate extends ExtractionIterator
{
	public GetDayFromDate(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATE);
	}

	protected Token extract(Token token)
	{
		DateToken dt = (DateToken) token;
		Date date = dt.getDateValue();
		return m_tokenFactory.createInteger(date.getDay());
	}
}
