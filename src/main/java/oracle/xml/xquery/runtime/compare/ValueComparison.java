package oracle.xml.xquery.runtime.compare;

import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.OperatorManager;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.util.OperatorMap;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The generic value comparisons eq, ne, lt, le, gt and ge. The operands may be of any comparable
 * types; an untyped operand is compared as a string, or as a double against a number.
 */
public class ValueComparison extends ComparisonIterator {

    private final BaseOperator.OperationKind m_kind;

    public ValueComparison(Context context, Context staticContext, TokenIterator[] args,
            BaseOperator.OperationKind kind) {
        super(context, staticContext, args);
        m_kind = kind;
    }

    public BaseOperator.OperationKind getKind() {
        return m_kind;
    }

    @Override
    public boolean compare(Token left, Token right, XQueryCollator collator) throws XQueryException {
        // eq and ne ask equality only, so they accept QNames, g* types and mixed durations that
        // the ordered kinds reject.
        boolean ordered = m_kind != BaseOperator.OperationKind.EQ && m_kind != BaseOperator.OperationKind.NE;
        return holds(m_kind, AtomicComparator.compare(left, right, collator, ordered));
    }

    /**
     * Tells whether the comparison kind holds for an order result of AtomicComparator.
     */
    public static boolean holds(BaseOperator.OperationKind kind, int order) {
        // A NaN operand makes every kind false except ne.
        if (order == AtomicComparator.UNORDERED) {
            return kind == BaseOperator.OperationKind.NE;
        }
        switch (kind) {
        case EQ:
            return order == 0;
        case NE:
            return order != 0;
        case LT:
            return order < 0;
        case LE:
            return order <= 0;
        case GT:
            return order > 0;
        case GE:
            return order >= 0;
        default:
            throw new IllegalArgumentException(String.valueOf(kind));
        }
    }

    /**
     * Returns the comparison of this kind for values of the given type: the typed comparison
     * registered for the type, or this generic comparison when there is none.
     */
    public ComparisonIterator getFunction(XQueryType keyType) throws XQueryException {
        // The typed comparison is looked up by the prime type on both sides. A missing map, a null
        // key type, an unregistered type or an iterator that is not a comparison all fall back to
        // this generic comparison.
        Map<OperatorMap.TypeSpec, BaseOperator> ops = OperatorManager.getCmpMap().getFunctionsFor(m_kind);
        BaseOperator op = (ops != null && keyType != null)
            ? ops.get(new OperatorMap.TypeSpec(keyType.primeType(), keyType.primeType())) : null;
        if (op == null) {
            return this;
        }
        TokenIterator it = op.createRuntimeIterator(m_context, m_staticContext, null, getName(),
                m_sourceLoc, m_tokenFactory, null);
        return (it instanceof ComparisonIterator) ? (ComparisonIterator) it : this;
    }
}
