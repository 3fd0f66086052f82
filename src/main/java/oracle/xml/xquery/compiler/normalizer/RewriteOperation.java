package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConvertSimpleOperandExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.PromoteTypeExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.xdbc.Context;

/**
* Base abstract class that defines an operation on an Expression. The operation 
* is free to reuse an incoming expression or build a replacement really.
*
*/
abstract public class RewriteOperation
{
    static final int POSITION_LAST   = Integer.MAX_VALUE;

    abstract Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
        throws XQueryException;

    /**
     * Does nothing, returns the expression unchanged, 
     * and signals success. 
     */
    static RewriteOperation noopSuccess()
    {
        return new RewriteOperation()
        {
            @Override
            public Expression execute(Expression n, Object param1, Object param2, NormalizerData data)
            {
                return n;
            }
        };
    }

    /**
     * Creates a rewrite operation that applies all specified 
     * rewrite operations in the specified order to an expression. 
     * Returns null if none of the component operations succeeds.
     */
    static RewriteOperation applyAll(RewriteOperation[] rwops)
    {
        return applySequenceGeneric(rwops, false, false);
    }

    /**
     * Creates a rewrite operation that applies successive 
     * rewrite operations in the specified order to an expression until
     * one of them succeeds. Returns null if all of the component
     * operations fail.
     */
    static RewriteOperation applyUntilFirstSuccess(RewriteOperation[] rwops)
    {
        return applySequenceGeneric(rwops, true, false);
    }

    /**
     * Creates a rewrite operation that applies successive 
     * rewrite operations in the specified order to an expression until
     * one of them fails. Returns null if no component operation
     * succeeded before the first failure.
     */
    static RewriteOperation applyUntilFirstFailure(RewriteOperation[] rwops)
    {
        return applySequenceGeneric(rwops, false, true);
    }

    /**
     * Generic combinator of rewrite operations.
     *
     * @param rwops The component rewrite operations
     * @param stopAfterFirstSuccess Stop evaluating component operations
     * after the first success
     * @param stopAfterFirstFailure Stop evaluating component operations
     * after the first failure
     */
    private static RewriteOperation applySequenceGeneric(
                                            final RewriteOperation[] rwops, 
                                            final boolean stopAfterFirstSuccess,
                                            final boolean stopAfterFirstFailure)
    {
        return new RewriteOperation()
        {
            @Override
            public Expression execute(Expression n, Object param1, Object param2, NormalizerData data) throws XQueryException
            {
                boolean success = false;
                for (int index = 0; index < rwops.length; index++)
                {
                    RewriteOperation op = rwops[index];
                    Expression cloned = op.execute(n, null, null, data);
                    if (cloned != null)
                    {
                        n = cloned;
                        success = true;
                        if (stopAfterFirstSuccess) break;
                    }
                    else
                    {
                        if (stopAfterFirstFailure) break;
                    }
                }
                return success ? n : null;
            }
        };
    }

    /**
     * Wraps an expression in a Fn:Data operation
     */
    static public Expression atomize(Expression arg, XQuerySourceLocation loc)
    {
        if (isAtomic(arg))
            return arg;

        Expression data = new FirstOrderExpression(arg.getContext(), 
                                                   CompilerConstants.DATA, 
                                                   CollectionTools.newList(arg));
        data.setSourceLocation(loc);
        return data;
    }

    /**
     * Returns true if a sequence is known to contain only atomic values.
     */
    private static boolean isAtomic(Expression arg)
    {
        boolean atomic;

        switch (arg.getExpressionKind())
        {
            case Expression.CONSTANT :
                atomic = true;
                break;
            case Expression.FIRSTORDER :
                FirstOrderExpression fo = (FirstOrderExpression)arg;
                Operator op = fo.getOperator();
                if (op != null)
                {
                    // operator is already determined
                    atomic = (op == CompilerConstants.DATA);
                }
                else
                {
                    atomic = fo.getOperatorName().equals(CompilerConstants.DATA.getName());
                }
                break;
            default :
                atomic = false;
                break;
        }
        return atomic;
    }

    /**
     * Wraps an expression in a type match operation
     */
    public static Expression typeMatch(Expression arg, XQueryType targetType, boolean optimize, XQuerySourceLocation loc)
    {
        return typeMatch(arg, targetType, optimize, loc, null);
    }

    /**
     * Wraps an expression in a type match operation
     */
    static Expression typeMatch(Expression arg, XQueryType targetType, boolean optimize,
                                XQuerySourceLocation loc, XQueryException errorCode)
    {
        return typeMatch(arg, targetType, optimize, loc, errorCode, errorCode);
    }

    /**
     * Wraps an expression in an optimized type match operation
     */
    static Expression typeMatch(Expression arg, XQueryType targetType, boolean optimize,
                                XQuerySourceLocation loc, 
                                XQueryException errorCode, 
                                XQueryException standardError)
    {
        if (optimize && targetType == XQueryType.ITEM_STAR)
            return arg;
        TypeMatchExpression res = new TypeMatchExpression(arg.getContext(), arg, targetType);
        res.setSourceLocation(loc);
        if (errorCode != null)
        {
            if (standardError == null)
                standardError = errorCode;
            res.setErrors(errorCode, standardError);
        }
        return res;
    }

    /**
     * Wraps the operand in a convert simple operand expression when the
     * type is a non abstract typed atomic type or namespace sensitive.
     */
    public static Expression convertSimpleOperand(Expression arg, XQueryType type,
                                           XQuerySourceLocation loc)
    {
        if (CompilerTools.isNonAbstractTypedAtomicType(type) || type.isNamespaceSensitive())
        {
            Expression res = new ConvertSimpleOperandExpression(arg.getContext(), arg, type);
            res.setSourceLocation(loc);
            return res;
        }

        return arg;
    }

    /**
     * Wraps an expression in a Promote Type expression
     */
    public static Expression promoteType(Expression arg, XQueryType targetType, XQuerySourceLocation loc)
    {
        if (CompilerTools.isPromotionTargetType(targetType))
        {
            Expression res = new PromoteTypeExpression(arg.getContext(), arg, targetType);
            res.setSourceLocation(loc);
            return res;
        }
        return arg;
    }

    /**
     * Casts each item of a sequence by iterating over it in a for clause
     */
    static Expression castSequence(Expression arg, XQueryType toType, XQuerySourceLocation loc)
    {
        Context context = arg.getContext();
        ForLetVariable seqVar = new ForLetVariable(context, arg, Variable.FOR);
        seqVar.setSourceLocation(loc);
        
        Expression e = new CastExpression(context, seqVar.createRef(context), toType);
        e.setSourceLocation(loc);
        
        GeneralFLWGDORExpression.ForClause clause = new GeneralFLWGDORExpression.ForClause(seqVar, null);
        e = new GeneralFLWGDORExpression(context, CollectionTools.newList(clause), e);
        e.setSourceLocation(loc);
        return e;
    }

    /**
     * Returns a non null source location, if it exists, otherwise the
     * last resort one
     */
    static XQuerySourceLocation getSourceLocation(Expression arg, Expression lastResort)
    {
        XQuerySourceLocation result = arg.getSourceLocation();
        if (result != null)
            return result;
        return lastResort.getSourceLocation();
    }

    /**
     * Normalizes a variable
     */
    static Expression normalizeVariable(Expression param0, Object param1)
    {
        assert param1 != null;
        VariableRef ref = (VariableRef)param0;

        Variable var = ref.getVariable();
        XQuerySourceLocation loc = var.getSourceLocation();

        switch (var.getVariableKind())
        {
            case Variable.LET:
                /*
                 * Rewrite $x as treat($x as type)
                 */
                ForLetVariable forLet = (ForLetVariable)var;
                XQueryType type = forLet.getDeclaredType();
                if (type == null)
                {
                    return null;
                }
                Expression treatArg2 = forLet.getSequence();
                treatArg2 = typeMatch(treatArg2, type, true, loc);
                forLet.setSequence(treatArg2);
                break;

            case Variable.FOR:
                forLet = (ForLetVariable)var;
                type = forLet.getDeclaredType();
                if (type == null)
                    return null;
                /*
                 * A for variable that allows empty needs a different
                 * occurrence unless the type already admits the empty sequence.
                 */
                int occurrenceIndex = XQueryType.QUANT_STAR;
                if (forLet.isForAllowsEmpty() && !type.intersects(XQueryType.EMPTY_SEQ))
                        occurrenceIndex = XQueryType.QUANT_PLUS;
                type = XQueryType.of(type.primeType(), occurrenceIndex);
                treatArg2 = forLet.getSequence();
                treatArg2 = typeMatch(treatArg2, type, false, loc);
                forLet.setSequence(treatArg2);
                break;
            default:
                throw new IllegalArgumentException("Invalid variable: " + param0);
        }
        return ref;
    }
}
