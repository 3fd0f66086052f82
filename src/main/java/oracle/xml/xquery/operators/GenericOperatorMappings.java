package oracle.xml.xquery.operators;

import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.runtime.util.OperatorMap;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces a generic comparison or arithmetic operator by the typed operator that implements it
 * for the static types of its arguments, as registered in the comparison and arithmetic maps of
 * the operator manager.
 */
public final class GenericOperatorMappings {

    private GenericOperatorMappings() {
    }

    /**
     * The typed operator, and whether the two arguments must be swapped to call it.
     */
    public static final class Result {
        private final BaseOperator m_operator;
        private final boolean m_swap;

        public Result(BaseOperator operator, boolean swap) {
            m_operator = operator;
            m_swap = swap;
        }

        public BaseOperator getOperator() {
            return m_operator;
        }

        public boolean getSwap() {
            return m_swap;
        }
    }

    /**
     * Maps using the return types the expressions report themselves. With alwaysReturnValue the
     * argument types only need to intersect the operand types.
     */
    public static Result mapGenericOperator(FirstOrderExpression e, boolean alwaysReturnValue) {
        List<Expression> args = e.getArguments();
        // Only calls with two arguments of a generic operator are mapped. Unary calls and typed
        // operators give null.
        if (!isMappable(e) || args.size() != 2) {
            return null;
        }
        XQueryType a = args.get(0).returnType(alwaysReturnValue);
        XQueryType b = args.get(1).returnType(alwaysReturnValue);
        return map((BaseOperator) e.getOperator(), a, b, alwaysReturnValue, true);
    }

    /**
     * Maps using the argument types computed by the given type checker, to an operator that takes
     * the arguments without promotion (the call's arguments are not promoted).
     */
    public static Result mapGenericOperator(FirstOrderExpression e, TypeChecker typeChecker) {
        List<Expression> args = e.getArguments();
        if (!isMappable(e) || args.size() != 2) {
            return null;
        }
        XQueryType a = typeChecker.returnType(args.get(0));
        XQueryType b = typeChecker.returnType(args.get(1));
        // Promotion is off, so only exact or subtype matches are found.
        return map((BaseOperator) e.getOperator(), a, b, false, false);
    }

    private static boolean isMappable(FirstOrderExpression e) {
        Operator op = e.getOperator();
        if (op == null || !op.isBaseOperator()) {
            return false;
        }
        BaseOperator bop = (BaseOperator) op;
        return bop.getGenericOperator() != null
            && !bop.implementsComparisonOperator() && !bop.implementsArithmeticOperator();
    }

    private static Result map(BaseOperator op, XQueryType a, XQueryType b, boolean alwaysReturnValue,
            boolean promote) {
        if (a == null || b == null) {
            return null;
        }
        // An operator over sequences (the general comparisons) is replaced only for single values.
        XQueryType declared = op.getTypeNthArgument(0);
        if ((declared.isStar() || declared.isPlus()) && (a.quantifier() != XQueryType.QUANT_ONE || b.quantifier() != XQueryType.QUANT_ONE)) {
            return null;
        }
        // After the quantifier check, only item types take part in the match.
        a = a.primeType();
        b = b.primeType();
        if (!isKnown(a) || !isKnown(b)) {
            return null;
        }
        BaseOperator.OperationKind kind = op.getGenericOperator();
        // Comparison kinds look in the comparison map; all other kinds look in the arithmetic map.
        OperatorMap map = kind.isComparison() ? OperatorManager.getCmpMap() : OperatorManager.getArithMap();
        BaseOperator found = find(map.getFunctionsFor(kind), a, b, alwaysReturnValue, promote);
        if (found != null) {
            return new Result(found, false);
        }
        // When no operator takes (a, b), the mirrored kind is tried with (b, a), and swap is set.
        // For example, a lt b is found as b gt a.
        BaseOperator.OperationKind mirror = mirror(kind);
        if (mirror != null) {
            found = find(map.getFunctionsFor(mirror), b, a, alwaysReturnValue, promote);
            if (found != null) {
                return new Result(found, true);
            }
        }
        return null;
    }

    /**
     * An argument of an untyped or too general type is left to the generic operator, which
     * decides at run time.
     */
    private static boolean isKnown(XQueryType t) {
        return t.isAtomic()
            && !t.equals(XQueryType.NONE)
            && !t.isSubtypeOf(XQueryType.UNTYPEDATOMIC)
            && !t.equals(XQueryType.ANYATOMICTYPE);
    }

    /**
     * The kind that gives the same result with the arguments swapped.
     */
    private static BaseOperator.OperationKind mirror(BaseOperator.OperationKind kind) {
        switch (kind) {
        case EQ:
        case NE:
        case ADD:
        case MUL:
            return kind;
        case LT:
            return BaseOperator.OperationKind.GT;
        case GT:
            return BaseOperator.OperationKind.LT;
        case LE:
            return BaseOperator.OperationKind.GE;
        case GE:
            return BaseOperator.OperationKind.LE;
        // SUB, DIV, IDIV, MOD and the unary kinds have no mirror, so no swapped lookup is tried
        // for them.
        default:
            return null;
        }
    }

    /**
     * Finds the operator whose operand types take a and b: an exact match first, then the most
     * specific match by subtype, then, if promote is set, one reached by type promotion.
     */
    private static BaseOperator find(Map<OperatorMap.TypeSpec, BaseOperator> ops, XQueryType a, XQueryType b,
            boolean alwaysReturnValue, boolean promote) {
        if (ops == null || ops.isEmpty()) {
            return null;
        }
        BaseOperator exact = ops.get(new OperatorMap.TypeSpec(a, b));
        if (exact != null) {
            return exact;
        }
        OperatorMap.TypeSpec best = null;
        for (OperatorMap.TypeSpec spec : ops.keySet()) {
            // A later spec replaces best only when both of its types are subtypes of best's. When
            // neither is more specific, the one met first in the map's iteration order stays.
            if (a.isSubtypeOf(spec.getType1()) && b.isSubtypeOf(spec.getType2())) {
                if (best == null
                    || (spec.getType1().isSubtypeOf(best.getType1()) && spec.getType2().isSubtypeOf(best.getType2()))) {
                    best = spec;
                }
            }
        }
        // The promotion pass runs only when no subtype match was found.
        if (best == null && promote) {
            for (OperatorMap.TypeSpec spec : ops.keySet()) {
                if ((a.isSubtypeOf(spec.getType1()) || CompilerTools.isPromotable(a, spec.getType1(), alwaysReturnValue))
                    && (b.isSubtypeOf(spec.getType2()) || CompilerTools.isPromotable(b, spec.getType2(), alwaysReturnValue))) {
                    if (best == null
                        || (spec.getType1().isSubtypeOf(best.getType1()) && spec.getType2().isSubtypeOf(best.getType2()))) {
                        best = spec;
                    }
                }
            }
        }
        // best is always a key of ops, so this lookup finds it.
        return (best != null) ? ops.get(best) : null;
    }
}
