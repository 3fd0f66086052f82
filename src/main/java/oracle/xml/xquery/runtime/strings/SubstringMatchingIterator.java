/*
 * Evaluates a two-string function under a collation. execute reads the first two arguments as
 * strings, picks a collator, and hands all three to the subclass's match, which builds the result
 * token. Arguments are pulled in order: first, second, then the optional collation. The default
 * collator is looked up at most once per instance and kept in a field, while a named collation is
 * resolved again on every call.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function that matches a string against a substring under a collation. An empty string
 * argument counts as the zero-length string; the optional third argument names the collation.
 */
public abstract class SubstringMatchingIterator extends FunctionIterator {

    /**
     * Default collator, filled by the first call that has no collation token and reused after
     * that; null until then.
     */
    private XQueryCollator m_defaultCollator;

    public SubstringMatchingIterator(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void init() throws XQueryException {
        super.init();
        // Two arguments, or three when a collation is named.
        assertArity(2, 3);
    }

    /**
     * Computes the result for the two strings.
     */
    protected abstract Token match(String s1, String s2, XQueryCollator collator) throws XQueryException;

    protected Token execute() throws XQueryException {
        String s1 = stringArg(0);
        String s2 = stringArg(1);
        XQueryCollator collator;
        // A third iterator that yields no token falls back to the default collator, the same as
        // having no third argument.
        Token c = (m_subIters.length > 2) ? m_subIters[2].next() : null;
        if (c != null) {
            // The collation name is the token's serialized form, resolved with both contexts and
            // the source location.
            collator = XQueryCollatorFactory.getCollatorRelative(((AtomicToken) c).serialize(),
                    m_staticContext, m_context, m_sourceLoc);
        } else {
            if (m_defaultCollator == null) {
                m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
            }
            collator = m_defaultCollator;
        }
        return match(s1, s2, collator);
    }

    /**
     * An empty argument becomes the zero-length string, a string token gives its value, and any
     * other token is cast to AtomicToken and serialized.
     */
    private String stringArg(int i) throws XQueryException {
        Token t = m_subIters[i].next();
        if (t == null) {
            return "";
        }
        if (t instanceof StringToken) {
            return ((StringToken) t).getStringValue();
        }
        return ((AtomicToken) t).serialize();
    }
}
