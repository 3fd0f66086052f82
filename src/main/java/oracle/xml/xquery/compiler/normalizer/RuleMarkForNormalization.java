/*
 * The rule sets the normalize annotation on any expression whose annotation is clear and passes.
 * It fails on one already marked, so RuleNormalizeExpression, which acts only on marked
 * expressions and clears the mark, handles each expression once per marking.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Marks all expressions for normalization. Top-down traversal.
 */
class RuleMarkForNormalization extends AbstractTopDownRule
{
    @Override
    public Expression rewritePre(OptimizerData data, Expression expr) throws XQueryException
    {
        if (NormalizeAnnotation.isClear(expr))
        {
            NormalizeAnnotation.set(expr);
            return pass(0, null);
        }
        return fail(0);
    }
}
