package oracle.xml.xquery.compiler.normalizer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;

/**
 * Applies the function conversion rules to the arguments of an operator call. For an atomic
 * parameter type the argument is atomized, its untyped values are cast to the parameter type
 * (see untypedTarget) and numeric and URI values are promoted. The result must match the
 * parameter type, its cardinality included; a parameter of any number of non-atomic items is
 * not matched, as internal operators such as sort-docorder take atomic values there (the last
 * step of a path).
 */
final class NormalizeFirstOrderExpr extends RewriteOperation
{
    /**
     * Local names of fn aggregates whose first argument is cast to xs:double when untyped.
     */
    private static final Set<String> AGGREGATES = new HashSet<String>(Arrays.asList("sum", "avg", "min", "max"));

    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        FirstOrderExpression e = (FirstOrderExpression)expr;
        Operator op = e.getOperator();
        // An operator without a signature has no parameter types to apply, so the call is left as
        // it is.
        if (op == null || op.getSignature() == null)
            return null;
        List<XQueryType> types = op.getSignature().getInputTypes();
        List<Expression> args = e.getArguments();
        boolean changed = false;
        // A variadic operator takes its last parameter type for the further arguments.
        for (int i = 0; i < args.size() && !types.isEmpty(); i++)
        {
            // For example, with 2 parameter types and 4 arguments, arguments 2 and 3 take
            // types[1]. With no types, the loop does not run at all.
            XQueryType type = types.get(Math.min(i, types.size() - 1));
            // A function of another module has its parameter types in that module's type manager.
            if (!op.isBaseOperator() && CompilerTools.isForeignContext(e.getContext(), op.getContext()))
            {
                XQueryType found = CompilerTools.findByForeignType(e.getContext().getTypeManager(), type);
                type = found != null ? found : type;
            }
            XQueryType itemType = type.primeType();
            // Non-atomic star parameters are skipped: there is nothing to atomize, and no
            // cardinality to match.
            if (!itemType.isSubtypeOf(XQueryType.ANYATOMICTYPE) && type.isStar())
                continue;
            Expression arg = args.get(i);
            XQuerySourceLocation loc = getSourceLocation(arg, e);
            Expression conv = arg;
            if (itemType.isSubtypeOf(XQueryType.ANYATOMICTYPE))
            {
                conv = atomize(arg, loc);
                // The order matters. Untyped values are cast before promotion, because promotion
                // applies only to typed values such as xs:float or xs:anyURI.
                conv = convertSimpleOperand(conv, untypedTarget(op, i, itemType), loc);
                conv = promoteType(conv, itemType, loc);
            }
            // Non-atomic parameters with a bounded cardinality still get the type match.
            conv = typeMatch(conv, type, true, loc);
            // Only a different expression object counts as a change.
            if (conv != arg)
            {
                e.setArgument(i, conv);
                changed = true;
            }
        }
        return changed ? e : null;
    }

    /**
     * Returns the type an untyped value is cast to: xs:double for arithmetic, for xs:numeric and
     * for the values of an aggregate (sum, avg, min, max), xs:string for a value comparison, else
     * the parameter type.
     */
    private static XQueryType untypedTarget(Operator op, int argNo, XQueryType itemType)
    {
        PolymorphicFunctions.TypeCheckInterface tc = op.getTypecheckingObject();
        // The aggregate case holds only for the first argument of a function in the fn namespace.
        // A function named sum in another namespace keeps its parameter type.
        if (tc == PolymorphicFunctions.GenericArithmetic.INSTANCE || XQueryType.NUMERIC.equals(itemType)
            || (argNo == 0 && Namespace.FN.uri().equals(op.getName().getURI())
                && AGGREGATES.contains(op.getName().getName())))
            return XQueryType.DOUBLE;
        // An untyped operand of a value comparison is compared as a string.
        if (tc == PolymorphicFunctions.ValueComparison.INSTANCE)
            return XQueryType.STRING;
        return itemType;
    }
}
