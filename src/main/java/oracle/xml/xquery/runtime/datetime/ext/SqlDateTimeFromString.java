/*
 * Reads an xs:dateTime from text. java.sql.Timestamp.valueOf accepts only the timestamp form, and
 * Convert.toDateTime builds the value.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:dateTime from a SQL timestamp literal, yyyy-[m]m-[d]d hh:mm:ss[.f...].
 */
public class SqlDateTimeFromString extends SqlLiteral {

    public SqlDateTimeFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:dateTime";
    }

    protected Token parse(String literal) throws XQueryException {
        // valueOf throws IllegalArgumentException for other text, and SqlLiteral's execute turns
        // that into the cast error naming xs:dateTime.
        return m_tokenFactory.createDateTime(Convert.toDateTime(java.sql.Timestamp.valueOf(literal)));
    }
}
