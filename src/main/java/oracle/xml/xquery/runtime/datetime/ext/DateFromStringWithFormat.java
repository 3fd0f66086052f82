/*
 * Turns a string into an xs:date. FormatConversion reads the arguments and builds the strict,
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
 * Parses a date by a pattern.
 */
public class DateFromStringWithFormat extends FormatConversion {

    public DateFromStringWithFormat(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token convert(SimpleDateFormat format, Token value) throws XQueryException {
        // The value must be a StringToken. If the text does not fill the pattern exactly, parse
        // raises the cast error naming xs:date, and toDate keeps only the year, month and day.
        return m_tokenFactory.createDate(toDate(parse(format, ((StringToken) value).getStringValue(), "xs:date")));
    }
}
