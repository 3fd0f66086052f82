package oracle.xml.xquery.compiler.normalizer;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.types.XQueryType;

/**
 * Normalizes the ordering keys of the order by clauses of a FLWGDOR expression as the keys of a
 * sort expression: each key is atomized, must be at most one atomic value, and an untyped value
 * is compared as a string. The grouping keys of the group by clauses are atomized and must be at
 * most one atomic value. A for or let variable with a declared type gets a type match on its
 * sequence.
 */
final class NormalizeFLWGDORExpr extends RewriteOperation
{
    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        GeneralFLWGDORExpression e = (GeneralFLWGDORExpression)expr;
        boolean changed = false;
        for (GeneralFLWGDORExpression.Clause clause : e.getClauses())
        {
            ForLetVariable bound = null;
            if (clause.getKind() == GeneralFLWGDORExpression.Clause.FOR_CLAUSE)
                bound = ((GeneralFLWGDORExpression.ForClause)clause).getForVariable();
            if (clause.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
                bound = ((GeneralFLWGDORExpression.LetClause)clause).getLetVariable();
            // A for or let variable is normalized through a fresh reference to it. A non-null
            // result counts as a change.
            if (bound != null)
                changed |= normalizeVariable(bound.createRef(e.getContext()), e) != null;
            if (clause.getKind() == GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE)
            {
                for (ForLetVariable var : ((GeneralFLWGDORExpression.GroupbyClause)clause).getGroupbyVariables())
                {
                    XQuerySourceLocation loc = getSourceLocation(var.getSequence(), e);
                    // The key is atomized, then matched against xs:anyAtomicType?. An empty key
                    // passes; a key of two or more values fails the match.
                    var.setSequence(typeMatch(atomize(var.getSequence(), loc), XQueryType.ANYATOMICTYPE_QUES, false, loc));
                    // Every group by variable counts as a change, so an expression with a group by
                    // clause is always returned.
                    changed = true;
                }
            }
            // Only order by clauses go on to the key rewriting below.
            if (clause.getKind() != GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE)
                continue;
            List<Expression> keys = ((GeneralFLWGDORExpression.OrderbyClause)clause).getOrderingExpressions();
            for (int i = 0; i < keys.size(); i++)
            {
                Expression key = keys.get(i);
                XQuerySourceLocation loc = getSourceLocation(key, e);
                // Atomize first, then match, so a node key becomes its typed value before the
                // at-most-one check.
                key = typeMatch(atomize(key, loc), XQueryType.ANYATOMICTYPE_QUES, false, loc);
                // The string conversion comes after the match, so an untyped key is compared as an
                // xs:string.
                keys.set(i, convertSimpleOperand(key, XQueryType.STRING, loc));
                changed = true;
            }
        }
        // Null tells the caller that nothing was rewritten.
        return changed ? e : null;
    }
}
