/*
 * Strips trailing whitespace from the single string argument and returns the rest as a new string
 * token. Leading whitespace is kept, and an empty argument returns null instead of a token.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Removes the trailing whitespace of a string. An empty argument gives an empty result.
 */
public class TrimRight extends FunctionIterator {

    public TrimRight(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException {
        super.init();
        assertArity(1, 1);
    }

    protected final Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        if (t == null) {
            return null;
        }
        String s = ((StringToken) t).getStringValue();
        int begin = 0;
        int end = s.length();
        // Example: " ab\r\n" stops at end 3 and yields " ab". An all-whitespace string stops at 0
        // and yields "".
        while (end > begin && isSpace(s.charAt(end - 1))) {
            end--;
        }
        return m_tokenFactory.createString(s.substring(begin, end));
    }

    /**
     * Only space, tab, line feed and carriage return count, the same set as in Trim and TrimLeft.
     */
    private static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
}
