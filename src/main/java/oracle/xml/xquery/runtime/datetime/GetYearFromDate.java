/*
 * Returns the year of a date as an integer token, and an empty argument yields nothing through
 * ExtractionIterator.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Extracts the component named by the class from its argument.
 */
public class GetYearFromDate extends ExtractionIterator
{
	public GetYearFromDate(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATE);
	}

	protected Token extract(Token token)
	{
		// The token is already materialized, so the cast reads the date value directly.
		Date v = ((DateToken) token).getDateValue();
		return m_tokenFactory.createInteger(v.getYear());
	}
}
