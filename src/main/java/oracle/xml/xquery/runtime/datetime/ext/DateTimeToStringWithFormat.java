/*
 * Turns an xs:dateTime into a string. FormatConversion supplies the strict, UTC-bound formatter,
 * and convert passes the value's fields to format.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import java.text.SimpleDateFormat;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Formats a dateTime by a pattern.
 */
public class DateTimeToStringWithFormat extends FormatConversion {

    public DateTimeToStringWithFormat(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token convert(SimpleDateFormat format, Token value) throws XQueryException {
        DateTime dt = ((DateTimeToken) value).getDateTimeValue();
        // The fields are laid on a UTC calendar exactly as they stand, so no timezone offset moves
        // them before printing.
        return m_tokenFactory.createString(format(format, dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond()));
    }
}
