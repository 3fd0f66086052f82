/*
 * Returns the seconds of a time value as a decimal token, and an empty argument yields nothing
 * through ExtractionIterator.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Extracts the component named by the class from its argument.
 */
public class GetSecondsFromTime extends ExtractionIterator
{
	public GetSecondsFromTime(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.TIME);
	}

	protected Token extract(Token token)
	{
		Time v = ((TimeToken) token).getTimeValue();
		// A decimal rather than an integer keeps fractional seconds, e.g. 30.5 stays 30.5.
		return m_tokenFactory.createDecimal(v.getSecond());
	}
}
