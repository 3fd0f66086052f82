/*
 * Computes the effective boolean value of a token sequence, both for fn:boolean and, through the
 * static effectiveBooleanValue, for the And, Or and Not iterators. init requires exactly one
 * argument, and execute reads that argument stream once and wraps the result in a boolean token.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.runtime.compare.AtomicComparator;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:boolean: the effective boolean value of a sequence.
 */
public class BooleanValue extends FunctionIterator {

    public BooleanValue(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        assertArity(1, 1);
    }

    @Override
    protected Token execute() throws XQueryException {
        return m_tokenFactory.createBoolean(effectiveBooleanValue(m_subIters[0], m_sourceLoc));
    }

    /**
     * Reads the sequence and returns its effective boolean value: false for the empty sequence,
     * true when it starts with a node, and for a single atomic value that of its type.
     */
    public static boolean effectiveBooleanValue(TokenIterator it, XQuerySourceLocation loc) throws XQueryException {
        // The first token alone settles the empty and node cases, so the stream is read at most
        // twice.
        Token first = it.next();
        if (first == null) {
            return false;
        }
        // A leading node gives true whatever follows, and the rest of the sequence is never read.
        if (Token.Kind.isNode(first)) {
            return true;
        }
        first = first.materialize();
        // An atomic value must stand alone: a second token of any kind raises the type error, e.g.
        // for the sequence (1, 2).
        if (it.next() != null) {
            throw XQueryTypeException.BAD_ARG_TYPE.create(loc, new Object[] { first.getTypeQName(), "fn:boolean" });
        }
        switch (first.getKind()) {
        case Token.Kind.BOOLEAN:
            return ((BooleanToken) first).getBooleanValue();
        case Token.Kind.STRING:
        case Token.Kind.ANYURI:
        case Token.Kind.UNTYPEDATOMIC:
            // Only the length counts, so a zero-length value is false and a single space is true.
            return AtomicComparator.stringValue(first).length() > 0;
        case Token.Kind.INTEGER:
        case Token.Kind.DECIMAL:
        case Token.Kind.FLOAT:
        case Token.Kind.DOUBLE: {
            // All four numeric kinds are widened to double, so zero, negative zero and NaN give
            // false, e.g. 0.0 gives false and -3 gives true.
            double d = Arithmetic.doubleValue(first);
            return d != 0 && !Double.isNaN(d);
        }
        // Any other atomic kind, such as a date, raises the same error as a sequence with more
        // than one item.
        default:
            throw XQueryTypeException.BAD_ARG_TYPE.create(loc, new Object[] { first.getTypeQName(), "fn:boolean" });
        }
    }
}
