package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Generic rule that applies the specified RewriteOperation
 * on all expressions of the identified expression kind.
 * The expression is visited in pre-order.
 *
 * Only expression marked for (re)normalization are normalized
 */
class RuleNormalizeExpression extends AbstractTopDownRule
{
    private final char m_exprKind;
    private final RewriteOperation m_op;

    RuleNormalizeExpression(char exprKind, RewriteOperation op)
    {
        m_exprKind = exprKind;
        m_op = op;
    }

    @Override
    public Expression rewritePre(OptimizerData data, Expression expr) throws XQueryException
    {
        if (expr.getExpressionKind() != m_exprKind)
            return fail(0);
        // The fail codes are: 0 for a different kind, 1 for not marked, 2 for no rewrite, and 3
        // for an exception.
        if (!NormalizeAnnotation.isSet(expr))
            return fail(1);

        /*
         * Clear the annotation in the event that control arrives here more
         * than once.
         */
        NormalizeAnnotation.clear(expr);
        // The mark is cleared before execution, so an operation that fails or throws is not
        // retried when the expression is revisited.
        try
        {
            expr = m_op.execute(expr, null, null, (NormalizerData)data);
            // A null result means the operation did not apply, and the expression is left as it
            // was.
            return expr != null ? pass(0, expr) : fail(2);
        }
        catch (XQueryException e)
        {
            ((NormalizerData)data).incrementErrorCount();
            // The exception is counted and handed to the listener instead of propagating, so
            // normalization of other expressions continues.
            expr.getContext().getExceptionListener().giveException(e);
            return fail(3);
        }
    }

    @Override
    public String toString()
    {
        return super.toString() + "(" + Expression.exprKindToString(m_exprKind) + ")";
    }
}
