package oracle.xml.xquery.runtime.strings;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:string: the string value of an item. The static helpers compute the string value of a token
 * stream: the text of a document or element without its attributes, the value of an attribute,
 * the content of a comment or processing instruction, or the lexical form of an atomic value.
 */
public class StringValue extends FunctionIterator {

    public StringValue(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException {
        super.init();
        assertArity(1, 1);
    }

    protected final Token execute() throws XQueryException {
        // Peeks rather than reads, so a node's begin token stays in the stream for getStringValue
        // to consume.
        Token t = m_subIters[0].peekNext();
        if (t == null) {
            // An empty argument gives the zero-length string, not an empty sequence.
            return BasicTokenFactory.EMPTY_STRING;
        }
        if (!Token.Kind.isNode(t)) {
            t = m_subIters[0].next();
            // A string token is returned materialized; any other atomic value becomes its lexical
            // form.
            if (t.getKind() == Token.Kind.STRING) {
                return t.materialize();
            }
            return m_tokenFactory.createString(((AtomicToken) t).serialize());
        }
        return getStringValue(m_tokenFactory, m_subIters[0]);
    }

    /**
     * Reads the item at the head of the stream, up to the end of its node, and returns its string
     * value.
     */
    public static StringToken getStringValue(TokenFactory factory, TokenIterator it) throws XQueryException {
        StringBuilder sb = new StringBuilder();
        append(sb, it, true);
        return factory.createString(sb.toString());
    }

    /**
     * Appends the string value of one item of the stream; first tells whether the item is the
     * node whose value is asked, whose attributes, comments and processing instructions count.
     */
    private static void append(StringBuilder sb, TokenIterator it, boolean first) throws XQueryException {
        // depth counts the open begin tokens of the current item. The loop returns as soon as
        // depth is back at zero, so exactly one item is read.
        int depth = 0;
        Token t;
        while ((t = it.next()) != null) {
            // Only the item itself, at depth zero of the outermost call, is top. Its attributes,
            // comments and processing instructions contribute; nested ones do not.
            boolean top = first && depth == 0;
            switch (t.getKind()) {
            case Token.Kind.TEXT:
                sb.append(((TextToken) t).getContent().getStringValue());
                break;
            case Token.Kind.BEGIN_ATTRIBUTE:
                if (top) {
                    // The item is an attribute. Its value is read through the end token, and the
                    // item is then complete.
                    sb.append(Attribute.getStringValue(it));
                    return;
                }
                // An attribute of an element adds nothing, but its tokens must still be consumed
                // up to its end token.
                skipAttribute(it);
                break;
            case Token.Kind.COMMENT:
                if (top) {
                    sb.append(((CommentToken) t).getStringContent().getStringValue());
                }
                break;
            case Token.Kind.PI:
                if (top) {
                    sb.append(((PIToken) t).getStringContent().getStringValue());
                }
                break;
            case Token.Kind.FULL_NODE: {
                FullNodeToken fnt = (FullNodeToken) t;
                // An attribute held as a full node is expanded only when it is the item itself.
                if (fnt.getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE || top) {
                    TokenIterator source = fnt.getSource(false);
                    // The source is closed in finally, so it is released even when the nested read
                    // throws.
                    source.open();
                    try {
                        append(sb, source, top);
                    } finally {
                        source.close();
                    }
                }
                break;
            }
            default:
                if (Token.Kind.isBegin(t)) {
                    depth++;
                } else if (Token.Kind.isEnd(t)) {
                    depth--;
                } else if (Token.Kind.isSimple(t.getKind()) && depth == 0) {
                    sb.append(stringOf(t));
                }
                break;
            }
            first = first && depth > 0;
            // A text, comment, processing-instruction or atomic token at depth zero is a whole
            // item, so the loop returns right after it. A node returns at its matching end token.
            if (depth <= 0) {
                return;
            }
        }
    }

    private static String stringOf(Token t) {
        if (t.getKind() == Token.Kind.STRING) {
            // serialize gives the lexical form of any non-string atomic token.
            return ((StringToken) t).getStringValue();
        }
        return ((AtomicToken) t).serialize();
    }

    private static void skipAttribute(TokenIterator it) throws XQueryException {
        Token t;
        // Reads through the end token, or to the end of the stream if none comes.
        while ((t = it.next()) != null && t.getKind() != Token.Kind.END_ATTRIBUTE) {
        }
    }

    /**
     * Reads the stream to its end and adds the content of its text nodes, outside attributes, to
     * the list, which it returns.
     */
    public static List<UntypedAtomicToken> gatherTextChildren(TokenIterator it, List<UntypedAtomicToken> list)
            throws XQueryException {
        Token t;
        // Unlike append, this reads the whole stream, not one item.
        while ((t = it.next()) != null) {
            switch (t.getKind()) {
            case Token.Kind.TEXT:
                list.add(((TextToken) t).getContent());
                break;
            case Token.Kind.BEGIN_ATTRIBUTE:
                skipAttribute(it);
                break;
            case Token.Kind.FULL_NODE: {
                FullNodeToken fnt = (FullNodeToken) t;
                short kind = fnt.getBeginKind();
                // Only elements, documents and text nodes held as full nodes are searched.
                // Attributes, comments and processing instructions, whether held that way or as
                // plain tokens, add nothing.
                if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_DOCUMENT || kind == Token.Kind.TEXT) {
                    TokenIterator source = fnt.getSource(false);
                    source.open();
                    try {
                        gatherTextChildren(source, list);
                    } finally {
                        source.close();
                    }
                }
                break;
            }
            default:
                break;
            }
        }
        return list;
    }

    /**
     * Joins the text values into one untyped value.
     */
    public static UntypedAtomicToken concatAsText(List<UntypedAtomicToken> list, TokenFactory factory) {
        // A single value is returned as it is. An empty list gives an untyped value of the empty
        // string.
        if (list.size() == 1) {
            return list.get(0);
        }
        StringBuilder sb = new StringBuilder();
        for (UntypedAtomicToken t : list) {
            sb.append(t.toString());
        }
        return factory.createUntypedAtomic(sb);
    }

    /**
     * The string value of an attribute.
     */
    public static class Attribute {

        private Attribute() {
        }

        /**
         * Reads the value of an attribute whose begin token has just been read, up to and
         * including its end token.
         */
        public static String getStringValue(TokenIterator it) throws XQueryException {
            StringBuilder sb = null;
            // single holds a one-part value without building a StringBuilder. sb is made only when
            // a second part arrives.
            String single = null;
            Token t;
            while ((t = it.next()) != null && t.getKind() != Token.Kind.END_ATTRIBUTE) {
                String s;
                if (t.getKind() == Token.Kind.TEXT) {
                    s = ((TextToken) t).getContent().getStringValue();
                } else if (Token.Kind.isSimple(t.getKind())) {
                    s = stringOf(t);
                } else {
                    // Tokens that are neither text nor atomic add nothing to the value.
                    continue;
                }
                if (single == null && sb == null) {
                    single = s;
                } else {
                    if (sb == null) {
                        sb = new StringBuilder(single);
                    }
                    sb.append(s);
                }
            }
            if (sb != null) {
                return sb.toString();
            }
            // An attribute with no text gives the zero-length string.
            return (single != null) ? single : "";
        }
    }
}
