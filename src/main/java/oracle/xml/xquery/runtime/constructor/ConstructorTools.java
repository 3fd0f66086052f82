package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.impl.common.XMLChar;

/**
 * Helpers of the node constructors.
 */
final class ConstructorTools {

    private ConstructorTools() {
    }

    /**
     * Atomizes the content and returns the string values of its items, separated by a space;
     * null when the content is empty.
     */
    static String atomizedString(Context ctx, Context staticCtx, TokenFactory tf, TokenIterator content)
            throws XQueryException {
        // Data atomizes the content, so each token read here is an atomic item.
        Data data = new Data(ctx, staticCtx, new TokenIterator[] { content });
        data.setTokenFactory(tf);
        StringBuilder sb = null;
        data.open();
        try {
            Token t;
            while ((t = data.next()) != null) {
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    // The space goes between items, not before the first; items 1, 2, 3 give "1 2
                    // 3".
                    sb.append(' ');
                }
                sb.append(stringOf(t));
            }
        } finally {
            data.close();
        }
        // Null marks empty content. A single empty-string item still gives "".
        return (sb == null) ? null : sb.toString();
    }

    /**
     * Opens the name expression, atomizes it and returns its first item, materialized; null when
     * the name is empty.
     */
    static Token atomizedName(Context ctx, Context staticCtx, TokenFactory tf, TokenIterator name)
            throws XQueryException {
        Data data = new Data(ctx, staticCtx, new TokenIterator[] { name });
        data.setTokenFactory(tf);
        data.open();
        try {
            Token t = data.next();
            // The token is materialized before the Data iterator is closed in the finally block.
            return (t == null) ? null : t.materialize();
        } finally {
            data.close();
        }
    }

    /**
     * Tells whether the string is a lexical QName: an NCName, or two NCNames joined by a colon.
     */
    static boolean isQName(String s) {
        int i = s.indexOf(':');
        // With no colon, i is -1 and the whole string must be an NCName. "a:b" checks "a" and "b",
        // "a:b:c" fails on "b:c", and ":a" fails on the empty prefix.
        return (i < 0 || XMLChar.isValidNCName(s.substring(0, i))) && XMLChar.isValidNCName(s.substring(i + 1));
    }

    static String stringOf(Token t) {
        // Any token that is neither a string token nor a CharSequence must be an AtomicToken, or
        // the cast fails.
        if (t.getKind() == Token.Kind.STRING) {
            return ((StringToken) t).getStringValue();
        }
        if (t instanceof CharSequence) {
            return t.toString();
        }
        return ((AtomicToken) t).serialize();
    }
}
