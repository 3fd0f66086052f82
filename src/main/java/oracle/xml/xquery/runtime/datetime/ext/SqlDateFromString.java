/*
 * Reads an xs:date from text. java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form, and
 * Convert.toDate builds the value.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:date from a SQL date literal, yyyy-[m]m-[d]d.
 */
public class SqlDateFromString extends SqlLiteral {

    public SqlDateFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:date";
    }

    protected Token parse(String literal) throws XQueryException {
        // valueOf throws IllegalArgumentException for other text, and SqlLiteral's execute turns
        // that into the cast error naming xs:date.
        return m_tokenFactory.createDate(Convert.toDate(java.sql.Date.valueOf(literal)));
    }
}
