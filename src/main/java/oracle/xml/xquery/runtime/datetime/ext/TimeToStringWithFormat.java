/*
 * Turns an xs:time into a string. FormatConversion supplies the strict, UTC-bound formatter, and
 * convert passes the value's fields to format.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import java.math.BigInteger;
import java.text.SimpleDateFormat;

import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Formats a time by a pattern.
 */
public class TimeToStringWithFormat extends FormatConversion {

    public TimeToStringWithFormat(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token convert(SimpleDateFormat format, Token value) throws XQueryException {
        Time t = ((TimeToken) value).getTimeValue();
        // The time is laid on 1970-01-01 in UTC, so any date letters in the pattern print that
        // day.
        return m_tokenFactory.createString(format(format, BigInteger.valueOf(1970), 1, 1, t.getHour(), t.getMinute(), t.getSecond()));
    }
}
