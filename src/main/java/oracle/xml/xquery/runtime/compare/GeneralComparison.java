package oracle.xml.xquery.runtime.compare;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparisons =, !=, &lt;, &gt;, &lt;= and &gt;=: true when some pair of atomized
 * items, one from each operand, satisfies the value comparison. An untyped item is compared as a
 * double against a number, as a string against a string or untyped item, and is cast to the
 * primitive type of the other item otherwise.
 */
public class GeneralComparison extends FunctionIterator {

    private final BaseOperator.OperationKind m_kind;
    private XQueryCollator m_collator;

    public GeneralComparison(Context context, Context staticContext, TokenIterator[] args,
            BaseOperator.OperationKind kind) {
        super(context, staticContext, args);
        m_kind = kind;
    }

    /**
     * The operands are opened and closed by the atomizers that read them.
     */
    @Override
    public void open() throws XQueryException {
        genericOpen();
        init();
    }

    @Override
    public void close() throws XQueryException {
        deinit();
        genericClose();
    }

    @Override
    protected Token execute() throws XQueryException {
        if (m_collator == null) {
            m_collator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        }
        // The right operand is fully atomized and buffered so it can be rescanned for each left
        // item. The left side is streamed.
        List<Token> right = new ArrayList<Token>();
        Data rightData = atomize(m_subIters[1]);
        rightData.open();
        try {
            Token t;
            while ((t = rightData.next()) != null) {
                right.add(t.materialize());
            }
        } finally {
            rightData.close();
        }
        boolean result = false;
        // An empty right operand gives false without atomizing the left operand.
        if (!right.isEmpty()) {
            Data leftData = atomize(m_subIters[0]);
            leftData.open();
            try {
                Token t;
                // Stops at the first pair that holds. Later left items are never read, so an error
                // they would raise does not surface.
                while (!result && (t = leftData.next()) != null) {
                    t = t.materialize();
                    for (Token r : right) {
                        if (holds(t, r)) {
                            result = true;
                            break;
                        }
                    }
                }
            } finally {
                leftData.close();
            }
        }
        return m_tokenFactory.createBoolean(result);
    }

    private Data atomize(TokenIterator arg) {
        Data data = new Data(m_context, m_staticContext, new TokenIterator[] { arg });
        data.setTokenFactory(m_tokenFactory);
        data.setSourceLocation(m_sourceLoc);
        return data;
    }

    private boolean holds(Token a, Token b) throws XQueryException {
        // Only an untyped side changes, and two untyped values stay as strings. Example: untyped
        // "10" against integer 9 becomes double 10.0, so > holds. Had they been compared as
        // strings, "10" would sort before "9".
        a = convertUntyped(a, b);
        b = convertUntyped(b, a);
        // = and != ask equality only, so they also accept QNames, g* types and mixed durations.
        boolean ordered = m_kind != BaseOperator.OperationKind.EQ && m_kind != BaseOperator.OperationKind.NE;
        return ValueComparison.holds(m_kind, AtomicComparator.compare(a, b, m_collator, ordered));
    }

    private Token convertUntyped(Token t, Token other) throws XQueryException {
        return convertUntyped(m_context, m_staticContext, m_tokenFactory, t, other);
    }

    /**
     * An untyped value is converted to a double when the other value is numeric, kept against a
     * string or untyped value, and else cast to the primitive type of the other value.
     */
    public static Token convertUntyped(Context context, Context staticContext, TokenFactory factory,
            Token t, Token other) throws XQueryException {
        if (t.getKind() != Token.Kind.UNTYPEDATOMIC) {
            return t;
        }
        switch (other.getKind()) {
        case Token.Kind.INTEGER:
        case Token.Kind.DECIMAL:
        case Token.Kind.FLOAT:
        case Token.Kind.DOUBLE:
            // Against any numeric kind, integer or decimal included, the untyped value becomes a
            // double.
            return factory.createDouble(Arithmetic.doubleValue(t));
        case Token.Kind.UNTYPEDATOMIC:
        case Token.Kind.STRING:
        case Token.Kind.ANYURI:
            return t;
        default:
            // The target type is the base atomic type of the other value, not its exact type.
            return GenericCast.getCastFor(context, staticContext, factory,
                Token.Kind.getBaseAtomicType(other)).cast(t);
        }
    }
}
