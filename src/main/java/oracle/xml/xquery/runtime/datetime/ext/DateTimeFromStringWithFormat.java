/*
 * Turns a string into an xs:dateTime. FormatConversion reads the arguments and builds the strict,
 * UTC-bound formatter before it calls convert.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import java.text.SimpleDateFormat;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Parses a dateTime by a pattern.
 */
public class DateTimeFromStringWithFormat extends FormatConversion {

    public DateTimeFromStringWithFormat(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token convert(SimpleDateFormat format, Token value) throws XQueryException {
        // The value must be a StringToken. If the text does not fill the pattern exactly, parse
        // raises the cast error naming xs:dateTime, and toDateTime combines the date and time
        // fields of the UTC calendar.
        return m_tokenFactory.createDateTime(toDateTime(parse(format, ((StringToken) value).getStringValue(), "xs:dateTime")));
    }
}
