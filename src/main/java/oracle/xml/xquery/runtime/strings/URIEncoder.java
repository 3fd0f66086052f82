package oracle.xml.xquery.runtime.strings;

import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Percent-encodes the characters of a string that may not stand in a URI, as the UTF-8 bytes of
 * each character. An empty argument gives the zero-length string.
 */
public abstract class URIEncoder extends FunctionIterator {

    /**
     * Upper-case hex digits, so bytes are written as %C3, never %c3.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public URIEncoder(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    /**
     * Encodes the string of the argument. With escapeReserved every character but the
     * unreserved ones (letters, digits, "-", "_", ".", "~") is encoded; otherwise only the
     * characters that IRIs allow and URIs do not (spaces, controls, non-ASCII and &lt; &gt; " {
     * } | \ ^ `) are.
     */
    protected Token exec(TokenIterator arg, boolean escapeReserved) throws XQueryException {
        Token t = arg.next();
        if (t == null) {
            return BasicTokenFactory.EMPTY_STRING;
        }
        String s = ((StringToken) t).getStringValue();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            int n = Character.charCount(cp);
            if (keep(cp, escapeReserved)) {
                sb.appendCodePoint(cp);
            } else {
                // The substring holds a whole surrogate pair, so a supplementary character becomes
                // its four UTF-8 bytes. Example: "é" (U+00E9) gives "%C3%A9".
                appendUTF8Encoded(s.substring(i, i + n), sb);
            }
            i += n;
        }
        return m_tokenFactory.createString(sb.toString());
    }

    /**
     * Appends the UTF-8 bytes of the character, each as %XX.
     */
    protected static void appendUTF8EncodedChar(char ch, StringBuilder sb) {
        // A lone surrogate has no UTF-8 form; String.getBytes puts the charset's replacement byte
        // in its place.
        appendUTF8Encoded(String.valueOf(ch), sb);
    }

    private static void appendUTF8Encoded(String chars, StringBuilder sb) {
        for (byte b : chars.getBytes(StandardCharsets.UTF_8)) {
            // The mask drops the sign extension of bytes above 0x7F. Byte 0xC3 gives 'C' then '3'.
            sb.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
    }

    private static boolean keep(int c, boolean escapeReserved) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
            || c == '-' || c == '_' || c == '.' || c == '~') {
            return true;
        }
        if (escapeReserved) {
            return false;
        }
        // Space, the controls below it, DEL and every non-ASCII character are encoded.
        if (c <= 0x20 || c >= 0x7f) {
            return false;
        }
        // All other printable ASCII, including reserved characters such as "/" and "?", is kept.
        return "<>\"{}|\\^`".indexOf(c) < 0;
    }
}
