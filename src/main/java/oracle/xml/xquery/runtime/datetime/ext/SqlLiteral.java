package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads a value from the text of a SQL literal. An empty argument gives an empty result; text
 * that is no literal of the type raises the cast error.
 */
public abstract class SqlLiteral extends FunctionIterator {

    protected SqlLiteral(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected void init() throws XQueryException {
        super.init();
        // Exactly one argument is allowed: the literal text.
        assertArity(1, 1);
    }

    /**
     * Returns the value of the literal; IllegalArgumentException for bad text.
     */
    protected abstract Token parse(String literal) throws XQueryException;

    /**
     * The name of the target type, for the error.
     */
    protected abstract String typeName();

    protected Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        if (t == null) {
            return null;
        }
        // Surrounding spaces are trimmed before parsing, and the error reports the trimmed text.
        String s = ((StringToken) t).getStringValue().trim();
        try {
            return parse(s);
        } catch (IllegalArgumentException e) {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(m_sourceLoc, e, new Object[] { s, typeName() });
        }
    }

    /**
     * Splits a signed literal into its sign (1 or -1) and the rest.
     */
    static int sign(String s) {
        // Only a leading "-" gives -1; "+" or no sign gives 1.
        return s.startsWith("-") ? -1 : 1;
    }

    static String unsigned(String s) {
        // Drops one leading sign and any spaces after it, so "- 1-2" becomes "1-2".
        return (s.startsWith("-") || s.startsWith("+")) ? s.substring(1).trim() : s;
    }
}
