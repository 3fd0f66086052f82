/*
 * Computes fn:deep-equal by reading the two input token streams in step in execute, one token from
 * each per round, and stops at the first pair that differs or when either stream runs out. next
 * drops comments and processing instructions once depth is above zero. attributes buffers the
 * attributes that open an element so that attributesEqual can pair them by name rather than by
 * position. The token that attributes reads past them is held back in p1 or p2 for the next round.
 * atomicEqual decides simple tokens, text content and attribute values, and the outcome becomes a
 * single boolean token.
 */
package oracle.xml.xquery.runtime.node;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:deep-equal. The two sequences are inflated and compared token by token: atomic values with
 * eq under the collation (NaN equal to NaN, incomparable values unequal), node tokens by kind and
 * name, text by content; the attributes of two elements are compared in any order. Comments and
 * processing instructions within elements are ignored.
 */
public class DeepEqual extends FunctionIterator {

    /**
     * Created on the first execute call and reused by later calls; it carries BasicTokenFactory as
     * its token factory.
     */
    private ValueEqual m_eq;

    /**
     * subIters holds the two sequences at indexes 0 and 1 and, optionally, a collation URI at
     * index 2, which is the only layout execute reads.
     */
    public DeepEqual(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected Token execute() throws XQueryException {
        XQueryCollator collator;
        // A third argument names the collation; its first token is cast to StringToken, so it must
        // be a string.
        if (m_subIters.length > 2) {
            Token c = m_subIters[2].next();
            collator = XQueryCollatorFactory.getCollator(((StringToken) c).getStringValue(), m_staticContext, m_context, m_sourceLoc);
        } else {
            collator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        }
        if (m_eq == null) {
            m_eq = new ValueEqual(m_context, m_staticContext, null);
            m_eq.setTokenFactory(BasicTokenFactory.INSTANCE);
        }
        TokenIterator a = DeflateRec.wrap(m_subIters[0]);
        TokenIterator b = DeflateRec.wrap(m_subIters[1]);
        boolean equal = true;
        int depth = 0;
        Token p1 = null;
        Token p2 = null;
        while (equal) {
            // A held-back token from the attribute scan is used before reading anything new, so
            // the first child of an element is not skipped.
            Token t1 = p1 != null ? p1 : next(a, depth);
            Token t2 = p2 != null ? p2 : next(b, depth);
            p1 = p2 = null;
            // Running out on one side only means one sequence is longer, so the result is false;
            // both ending together is the only way to finish with true.
            if (t1 == null || t2 == null) {
                equal = t1 == null && t2 == null;
                break;
            }
            short kind = t1.getKind();
            // Kinds that differ can still be equal when both are simple, such as an integer and a
            // double holding the same number, which atomicEqual decides.
            if (kind != t2.getKind()) {
                equal = Token.Kind.isSimple(kind) && Token.Kind.isSimple(t2.getKind())
                        && atomicEqual(t1, t2, collator, m_eq);
            } else if (Token.Kind.isSimple(kind)) {
                equal = atomicEqual(t1, t2, collator, m_eq);
            } else if (kind == Token.Kind.BEGIN_ELEMENT) {
                equal = BEA_QNameToken.qualifiedNameEquals(((BeginElementToken) t1).getQName(), ((BeginElementToken) t2).getQName());
                // Attributes are read only when the names match; otherwise the loop ends and
                // nothing is held back.
                if (equal) {
                    List<List<Token>> attrs1 = new ArrayList<List<Token>>();
                    List<List<Token>> attrs2 = new ArrayList<List<Token>>();
                    // depth + 1 is passed because the attributes are inside the element, so
                    // comments met while scanning them are skipped.
                    p1 = attributes(a, depth + 1, attrs1);
                    p2 = attributes(b, depth + 1, attrs2);
                    equal = attributesEqual(attrs1, attrs2, collator, m_eq);
                }
            } else if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                equal = BEA_QNameToken.qualifiedNameEquals(((BeginAttributeToken) t1).getQName(), ((BeginAttributeToken) t2).getQName());
            } else if (kind == Token.Kind.TEXT) {
                equal = atomicEqual(((TextToken) t1).getContent(), ((TextToken) t2).getContent(), collator, m_eq);
            } else if (kind == Token.Kind.COMMENT) {
                // This branch and the PI branch below can only be reached at depth 0, because next
                // removes comments and processing instructions inside nodes.
                equal = ((CommentToken) t1).getStringContent().equals(((CommentToken) t2).getStringContent());
            } else if (kind == Token.Kind.PI) {
                equal = ((PIToken) t1).getQName().equals(((PIToken) t2).getQName())
                        && ((PIToken) t1).getStringContent().equals(((PIToken) t2).getStringContent());
            } else {
                // Document starts and end tokens carry nothing to compare, since the content
                // between them has already been matched.
                equal = kind == Token.Kind.BEGIN_DOCUMENT || Token.Kind.isEnd(kind) || t1.equals(t2);
            }
            // Depth follows t1 alone; this is enough because any branch that lets the loop go on
            // has t1 and t2 of the same kind.
            if (Token.Kind.isBegin(kind))
                depth++;
            else if (Token.Kind.isEnd(kind))
                depth--;
        }
        return m_tokenFactory.createBoolean(equal);
    }

    /** Returns the next token, leaving out comments and processing instructions inside nodes. */
    private static Token next(TokenIterator iter, int depth) throws XQueryException {
        Token token = iter.next();
        // At depth 0 a comment or processing instruction is a top-level item and is returned for
        // comparison.
        while (token != null && depth > 0
               && (token.getKind() == Token.Kind.COMMENT || token.getKind() == Token.Kind.PI))
            token = iter.next();
        return token;
    }

    /**
     * Reads the attributes that open an element, each as its begin token followed by its value
     * tokens, and returns the token after them.
     */
    private static Token attributes(TokenIterator iter, int depth, List<List<Token>> attrs) throws XQueryException {
        Token token = next(iter, depth);
        while (token != null && token.getKind() == Token.Kind.BEGIN_ATTRIBUTE) {
            List<Token> attr = new ArrayList<Token>();
            // Value tokens are read with iter.next() and not next(), so nothing inside an
            // attribute is filtered; the END_ATTRIBUTE token is not stored.
            for (; token != null && token.getKind() != Token.Kind.END_ATTRIBUTE; token = iter.next())
                attr.add(token.materialize());
            attrs.add(attr);
            // The loop stops at the first token that does not begin an attribute, and that token
            // goes back to the caller.
            token = next(iter, depth);
        }
        return token;
    }

    /** Tells whether each attribute of one list has an attribute of the same name and value in the other. */
    private static boolean attributesEqual(List<List<Token>> attrs1, List<List<Token>> attrs2, XQueryCollator collator, ValueEqual eq) throws XQueryException {
        // Comparing the counts first means that an element with an extra attribute fails even when
        // every attribute of attrs1 finds a partner.
        if (attrs1.size() != attrs2.size())
            return false;
        for (List<Token> attr1 : attrs1) {
            List<Token> match = null;
            // Index 0 of each list is the BeginAttributeToken; when more than one name matches,
            // the last one wins.
            for (List<Token> attr2 : attrs2)
                if (BEA_QNameToken.qualifiedNameEquals(((BeginAttributeToken) attr1.get(0)).getQName(), ((BeginAttributeToken) attr2.get(0)).getQName()))
                    match = attr2;
            if (match == null || match.size() != attr1.size())
                return false;
            // Values are compared from index 1 pairwise. For x="1" y="2" against y="2" x="1", x is
            // matched with x and 1 with 1, so the result is true.
            for (int i = 1; i < attr1.size(); i++)
                if (!atomicEqual(attr1.get(i), match.get(i), collator, eq))
                    return false;
        }
        return true;
    }

    /**
     * Tells whether two atomic values are equal in the sense of fn:deep-equal: NaN equals NaN, and
     * values that cannot be compared are not equal.
     */
    public static boolean atomicEqual(Token t1, Token t2, XQueryCollator collator, ValueEqual eq) throws XQueryException {
        // This check comes before compare, whose result is not used for NaN, so two NaN doubles
        // still count as equal here.
        if (isNaN(t1) && isNaN(t2))
            return true;
        try {
            return eq.compare(t1, t2, collator);
        } catch (XQueryException e) {
            return false;
        }
    }

    private static boolean isNaN(Token t) {
        // Only DOUBLE and FLOAT tokens can be NaN; every other kind gives false.
        switch (t.getKind()) {
        case Token.Kind.DOUBLE:
            return Double.isNaN(((DoubleToken) t).getDoubleValue());
        case Token.Kind.FLOAT:
            return Float.isNaN(((FloatToken) t).getFloatValue());
        default:
            return false;
        }
    }
}
