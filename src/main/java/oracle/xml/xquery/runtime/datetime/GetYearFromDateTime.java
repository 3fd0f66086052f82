/*
 * Returns the year of a dateTime as an integer token, and ExtractionIterator returns nothing for
 * an empty argument before extract runs.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Extracts the component named by the class from its argument.
 */
public class GetYearFromDateTime extends ExtractionIterator
{
	public GetYearFromDateTime(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DATETIME);
	}

	protected Token extract(Token token)
	{
		// The token arrives already materialized, so the cast reads the dateTime value directly.
		DateTime v = ((DateTimeToken) token).getDateTimeValue();
		return m_tokenFactory.createInteger(v.getYear());
	}
}
