/*
 * Reads an xs:duration from either SQL interval form. It delegates to the day-to-second or
 * year-to-month parser and wraps that result in a Duration.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:duration from a SQL interval literal, either year-to-month ([+|-]y-m) or day-to-second ([+|-]d hh:mm:ss[.f...]).
 */
public class SqlDurationFromString extends SqlLiteral {

    public SqlDurationFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:duration";
    }

    protected Token parse(String literal) throws XQueryException {
        // A colon marks the day-to-second form, as in 1 02:03:04. Any other text is read as
        // year-to-month, as in 2-6.
        if (literal.indexOf(':') >= 0) {
            return m_tokenFactory.createDuration(new Duration(SqlDayTimeDurationFromString.dayTime(literal)));
        }
        return m_tokenFactory.createDuration(new Duration(SqlYearMonthDurationFromString.yearMonth(literal)));
    }
}
