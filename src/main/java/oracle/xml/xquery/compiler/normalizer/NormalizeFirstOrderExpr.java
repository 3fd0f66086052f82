package oracle.xml.xquery.compiler.normalizer;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;

/**
 * Applies the function conversion rules to the arguments of an operator call whose parameter
 * type is atomic: the argument is atomized, its untyped values are cast to the parameter type
 * (to xs:double for xs:numeric) and numeric and URI values are promoted.
 */
final class NormalizeFirstOrderExpr extends RewriteOperation
{
    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        FirstOrderExpression e = (FirstOrderExpression)expr;
        Operator op = e.getOperator();
        if (op == null || op.getSignature() == null)
            return null;
        List<XQueryType> types = op.getSignature().getInputTypes();
        List<Expression> args = e.getArguments();
        boolean changed = false;
        // A variadic operator takes its last parameter type for the further arguments.
        for (int i = 0; i < args.size() && !types.isEmpty(); i++)
        {
            XQueryType itemType = types.get(Math.min(i, types.size() - 1)).primeType();
            if (!itemType.isSubtypeOf(XQueryType.ANYATOMICTYPE))
                continue;
            Expression arg = args.get(i);
            XQuerySourceLocation loc = getSourceLocation(arg, e);
            Expression conv = atomize(arg, loc);
            conv = convertSimpleOperand(conv, XQueryType.NUMERIC.equals(itemType) ? XQueryType.DOUBLE : itemType, loc);
            conv = promoteType(conv, itemType, loc);
            if (conv != arg)
            {
                e.setArgument(i, conv);
                changed = true;
            }
        }
        return changed ? e : null;
    }
}
