package oracle.xml.xquery.runtime.strings.ext;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Pads a string on the left to the given size with the pad string (a space by default), repeating
 * the pad string as often as needed. A string that is already long enough is returned
 * unchanged. An empty string or size gives an empty result; an empty pad counts as a space.
 */
public class PadLeft extends FunctionIterator {

    public PadLeft(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException {
        super.init();
        assertArity(2, 3);
    }

    protected final Token execute() throws XQueryException {
        Token str = m_subIters[0].next();
        if (str == null) {
            return null;
        }
        String s = ((StringToken) str).getStringValue();
        Token size = m_subIters[1].next();
        if (size == null) {
            return null;
        }
        // Sizes above Integer.MAX_VALUE are capped there, so for a size that is not negative the
        // int cast of missing cannot overflow. A size at or below the string length returns the
        // string as it is.
        long n = ((IntegerToken) size).getIntegerValue().min(java.math.BigInteger.valueOf(Integer.MAX_VALUE)).longValue();
        String pad = " ";
        if (m_subIters.length > 2) {
            Token p = m_subIters[2].next();
            if (p != null && ((StringToken) p).getStringValue().length() > 0) {
                pad = ((StringToken) p).getStringValue();
            }
        }
        int missing = (int) (n - s.codePointCount(0, s.length()));
        if (missing <= 0) {
            return m_tokenFactory.createString(s);
        }
        // Lengths are counted in code points, so a supplementary character counts once. Example: s
        // "ab", size 5, pad "xy" gives fill "xyxy", cut to three code points "xyx", result
        // "xyxab".
        StringBuilder fill = new StringBuilder();
        while (fill.codePointCount(0, fill.length()) < missing) {
            fill.append(pad);
        }
        String f = fill.substring(0, fill.offsetByCodePoints(0, missing));
        return m_tokenFactory.createString(f + s);
    }
}
