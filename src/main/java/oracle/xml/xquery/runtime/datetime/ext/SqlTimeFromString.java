/*
 * Reads an xs:time from text. java.sql.Time.valueOf accepts only hh:mm:ss, and Convert.toTime
 * builds the value.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:time from a SQL time literal, hh:mm:ss.
 */
public class SqlTimeFromString extends SqlLiteral {

    public SqlTimeFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:time";
    }

    protected Token parse(String literal) throws XQueryException {
        // valueOf throws IllegalArgumentException for other text, and SqlLiteral's execute turns
        // that into the cast error naming xs:time.
        return m_tokenFactory.createTime(Convert.toTime(java.sql.Time.valueOf(literal)));
    }
}
