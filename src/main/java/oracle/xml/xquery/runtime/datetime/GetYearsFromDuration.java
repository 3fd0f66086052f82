/*
 * Returns the years component of a duration as a signed integer, where the years of the year-month
 * part take the sign of the whole duration.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Extracts the component named by the class from its argument.
 */
public class GetYearsFromDuration extends ExtractionIterator
{
	public GetYearsFromDuration(Context sc, Context dc, TokenIterator[] makeIter)
	{
		super(sc, dc, makeIter, Token.Kind.DURATION);
	}

	protected Token extract(Token token)
	{
		Duration v = ((DurationToken) token).getDurationValue();
		// Example: a negative duration whose year-month years are 2 gives -2, and a positive one
		// gives 2.
		return m_tokenFactory.createInteger(signed(v, v.getYearMonth().getYears()));
	}

    /**
     * The absolute value is taken first, so the sign of the result comes only from isNegative,
     * whatever sign the part was stored with.
     */
    private static java.math.BigInteger signed(Duration d, java.math.BigInteger part) {
        return d.isNegative() ? part.abs().negate() : part.abs();
    }
}
