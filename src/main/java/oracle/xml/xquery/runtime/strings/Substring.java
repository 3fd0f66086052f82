package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:substring: the characters of a string from a 1-based start position, for a length or to the
 * end. Positions are rounded, counted in characters (not UTF-16 units), and the characters whose
 * position p satisfies start &lt;= p &lt; start + length are returned.
 */
public class Substring extends FunctionIterator {

    public Substring(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException {
        super.init();
        assertArity(2, 3);
    }

    protected final Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        if (t == null) {
            return BasicTokenFactory.EMPTY_STRING;
        }
        String s = ((StringToken) t).getStringValue();
        // Rounding adds 0.5 and floors, so 2.5 becomes 3 and -0.5 becomes 0.
        double start = Math.floor(Arithmetic.doubleValue(m_subIters[1].next()) + 0.5);
        double end = Double.POSITIVE_INFINITY;
        if (m_subIters.length > 2) {
            // end is start plus the rounded length. Example: "12345" with start 1.5 and length 2.6
            // gives start 2, end 5 and "234". A NaN start or length makes every test false, which
            // gives "".
            end = start + Math.floor(Arithmetic.doubleValue(m_subIters[2].next()) + 0.5);
        }
        StringBuilder sb = new StringBuilder();
        int p = 1;
        // p counts code points, so a surrogate pair takes one position.
        for (int i = 0; i < s.length(); p++) {
            int cp = s.codePointAt(i);
            if (p >= start && p < end) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return m_tokenFactory.createString(sb.toString());
    }
}
