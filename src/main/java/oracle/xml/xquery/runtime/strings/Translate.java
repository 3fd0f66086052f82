package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:translate: replaces each character of the first string found in the map string by the
 * character at the same position of the translation string, or removes it when that string is
 * shorter. The first occurrence in the map string counts.
 */
public class Translate extends FunctionIterator {

    public Translate(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException {
        super.init();
        assertArity(3, 3);
    }

    protected final Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        if (t == null) {
            return BasicTokenFactory.EMPTY_STRING;
        }
        String s = ((StringToken) t).getStringValue();
        // Both strings are split into code points, so a surrogate pair maps as one character.
        int[] map = ((StringToken) m_subIters[1].next()).getStringValue().codePoints().toArray();
        int[] trans = ((StringToken) m_subIters[2].next()).getStringValue().codePoints().toArray();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            int k = -1;
            // The search stops at the first hit, so a character repeated in the map uses its first
            // position. Example: translate("abcabc", "abc", "AB") gives "ABAB".
            for (int j = 0; j < map.length; j++) {
                if (map[j] == cp) {
                    k = j;
                    break;
                }
            }
            if (k < 0) {
                sb.appendCodePoint(cp);
            } else if (k < trans.length) {
                sb.appendCodePoint(trans[k]);
            }
        }
        return m_tokenFactory.createString(sb.toString());
    }
}
