/*
 * Normalizes every sort key of a sort expression and writes each result back at the same index.
 * Each key is atomized, checked against ANYATOMICTYPE_QUES, and then passed through
 * convertSimpleOperand with STRING as the target type.
 */
package oracle.xml.xquery.compiler.normalizer;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.SortExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.types.XQueryType;

final class NormalizeSortByExpr extends RewriteOperation
{
    @Override
    @SuppressWarnings("unchecked")
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
    {
        SortExpression e = (SortExpression)expr;
        List<Expression> sortingFunctions = e.getSortingFunctions();
        int size = sortingFunctions.size();
        for (int i = 0; i < size; i++)
        {
            Expression sortingFunction = sortingFunctions.get(i);
            XQuerySourceLocation loc = getSourceLocation(sortingFunction, e);
            // atomize skips the data wrapper for constants and existing data calls, so a key is
            // never atomized twice. With optimize false, the type match is always added.
            sortingFunction = typeMatch(atomize(sortingFunction, loc), XQueryType.ANYATOMICTYPE_QUES, false, loc);
            sortingFunction = convertSimpleOperand(sortingFunction, XQueryType.STRING, loc);
            e.setSortingFunction(i, sortingFunction);            
        }
        return e;
    }
}
