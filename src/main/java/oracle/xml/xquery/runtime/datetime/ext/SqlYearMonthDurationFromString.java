/*
 * Reads an xs:yearMonthDuration from year-to-month interval text. SqlDurationFromString reuses
 * yearMonth as well. Bad text raises IllegalArgumentException, which SqlLiteral's execute turns
 * into the cast error.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:yearMonthDuration from a SQL year-to-month interval literal, [+|-]y-m.
 */
public class SqlYearMonthDurationFromString extends SqlLiteral {

    public SqlYearMonthDurationFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:yearMonthDuration";
    }

    protected Token parse(String literal) throws XQueryException {
        return m_tokenFactory.createYearMonthDuration(yearMonth(literal));
    }

    static YearMonthDuration yearMonth(String literal) {
        String s = unsigned(literal);
        int dash = s.indexOf('-');
        // The sign is removed first, so the dash found here separates years from months. A missing
        // dash, or one in the first position, is rejected.
        if (dash <= 0) {
            throw new IllegalArgumentException(literal);
        }
        java.math.BigInteger years = new java.math.BigInteger(s.substring(0, dash).trim());
        java.math.BigInteger months = new java.math.BigInteger(s.substring(dash + 1).trim());
        // Months must lie between 0 and 11; larger counts belong in the years part.
        if (months.signum() < 0 || months.intValue() > 11) {
            throw new IllegalArgumentException(literal);
        }
        // For -2-6 the total is 2 * 12 + 6 = 30 months, and the sign then makes it -30.
        java.math.BigInteger total = years.multiply(java.math.BigInteger.valueOf(12)).add(months);
        return new YearMonthDuration((sign(literal) < 0) ? total.negate() : total);
    }
}
