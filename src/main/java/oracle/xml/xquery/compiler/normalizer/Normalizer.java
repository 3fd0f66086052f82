/*
 * Static entry points for normalization. Each call builds a fresh XQueryNormalizer, so no state
 * carries over between calls. normalizeQuery uses one normalizer for every user-defined function
 * in a compilation result and then for the main expression, returning the normalized expression,
 * or null when there is no main expression.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.UserDefinedFunction;

/**
 *  Provides the mechanism for normalizing an expression.
 */
public final class Normalizer
{
    public static Expression normalizeExpression(Expression expr)
        throws XQueryException
    {
        XQueryNormalizer n = createXQueryNormalizer();

        // The result is read back from the normalizer rather than from the argument, because
        // rewrites may return a replacement for the root.
        n.normalizeExpression(expr);
        return n.getNormalizedExpression();
    }

    public static void normalizeUserDefinedFunction(UserDefinedFunction f)
        throws XQueryException
    {
        XQueryNormalizer n = createXQueryNormalizer();
        n.normalizeUserDefinedFunction(f);
    }

    /**
     * Normalizes all expressions present in the compilation result by 
     * first normalizing all user defined functions and then the main expression
     * of a query.
     */
    public static Expression normalizeQuery(XQueryCompilerBase.Result r)
        throws XQueryException
    {
        XQueryNormalizer n = createXQueryNormalizer();

        // Only UserDefinedFunction instances are normalized; other operators in the list are
        // skipped.
        for (Operator op : r.getFunctions())
        {
            if (op instanceof UserDefinedFunction)
                n.normalizeUserDefinedFunction((UserDefinedFunction)op);
        }
        Expression e = r.getExpression();
        // By this point the functions have already been normalized, so a function-only result
        // still gets that work done before null is returned.
        if (e == null)
            return null;
        n.normalizeExpression(e);
        return n.getNormalizedExpression();
    }

    private static XQueryNormalizer createXQueryNormalizer()
    {
        return new XQueryNormalizer();
    }

    private Normalizer() 
    {
    }
}
