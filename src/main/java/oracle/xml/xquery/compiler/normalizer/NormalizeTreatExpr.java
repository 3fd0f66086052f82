/*
 * Turns a treat expression into a type match of its operand against the treat type and stores it
 * back as the item. When a type match node is actually built, it is set to check optimistically,
 * to suppress its static error, and to report BAD_TREAT_TYPE codes.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.exceptions.XQueryDynamicException;

final class NormalizeTreatExpr extends RewriteOperation
{
    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        TreatExpression e = (TreatExpression)expr;

        Expression op = e.getItem();
        Expression newExpr = typeMatch(op, e.getTreatType(), true, getSourceLocation(op, e));
        // expression kind of a type match expression
        if (newExpr.getExpressionKind() == Expression.TYPEMATCH)
        {
            TypeMatchExpression tme = (TypeMatchExpression)newExpr;
            tme.setForceOptimisticTypeCheck(true);
            tme.setSuppressStaticError(true);
            // The first two codes are BAD_TREAT_TYPE, and the third is the occurrence variant.
            tme.setErrors(XQueryDynamicException.BAD_TREAT_TYPE, 
                          XQueryDynamicException.BAD_TREAT_TYPE,
                          XQueryDynamicException.BAD_TREAT_TYPE_OCCURRENCE);
        }
        e.setItem(newExpr);
        return e;
    }
}
