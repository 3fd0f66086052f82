/*
 * Rewrites a quantified expression in place and returns the same object. Its predicate is wrapped
 * in a call to the boolean effective value operator, and then each quantified variable is
 * normalized through the shared normalizeVariable helper.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.util.CollectionTools;

final class NormalizeQuantifiedExpr extends RewriteOperation
{
    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        QuantifiedExpression e = (QuantifiedExpression)expr;

        /*
         * Rewrite
         *   some $var1 in E satisfies BODY
         * as
         *   some $var1 in E satisfies EBV(BODY)
         */
        Expression predicate = e.getPredicate();
        // The predicate's own location is preferred. The quantified expression's location is used
        // only when the predicate has none, so the new wrapper always carries a location when
        // either one exists.
        XQuerySourceLocation loc = getSourceLocation(predicate, e);
        
        Expression newPredicate = new FirstOrderExpression(predicate.getContext(), 
                                                           CompilerConstants.BOOLEFFVALUE, 
                                                           CollectionTools.newList(predicate));
        newPredicate.setSourceLocation(loc);
        e.setPredicate(newPredicate);
        
        // Each variable gets a fresh reference for normalizeVariable, which adds a type match to
        // the binding sequence only when a type is declared. Its null result for an untyped
        // variable is ignored here, and a variable that is neither for nor let makes it throw
        // IllegalArgumentException.
        for (ForLetVariable var : e.getQuantifiedVariables())
        {
          normalizeVariable(var.createRef(e.getContext()), e);
        }
        return e;
    }
}
