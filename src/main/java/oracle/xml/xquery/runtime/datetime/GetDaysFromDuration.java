/*
 * Returns the days component of a duration's day-time part as an integer token; the constructor
 * gives ExtractionIterator the kind Token.Kind.DURATION.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GetDaysFromDuration extends ExtractionIterator
{
	public GetDaysFromDuration(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DURATION);
	}

	protected Token extract(Token token)
	{
		DurationToken dt = (DurationToken) token;
		return m_tokenFactory.createInteger(dt.getDurationValue().getDayTime().getDays());
	}
}
