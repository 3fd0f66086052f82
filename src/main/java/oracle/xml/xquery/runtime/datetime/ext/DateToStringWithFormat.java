/*
 * Turns an xs:date into a string. FormatConversion supplies the strict, UTC-bound formatter, and
 * convert passes the value's fields to format.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Formats a date by a pattern.
 */
public class DateToStringWithFormat extends FormatConversion {

    public DateToStringWithFormat(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token convert(SimpleDateFormat format, Token value) throws XQueryException {
        Date d = ((DateToken) value).getDateValue();
        // The time fields are zero, so time letters in the pattern print midnight; for example,
        // pattern HH:mm prints 00:00.
        return m_tokenFactory.createString(format(format, d.getYear(), d.getMonth(), d.getDay(), 0, 0, BigDecimal.ZERO));
    }
}
