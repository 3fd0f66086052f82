package oracle.xml.xquery.cache;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * Keeps the optimized bodies of user defined functions, by name and arity.
 */
public interface UserDefinedFunctionExpressionCache {
    /**
     * Returns the cached body, or null when none is cached yet.
     *
     * @throws IllegalStateException if no such function is registered with the cache
     */
    public Expression getExpression(QNameToken name, int arity);

    /**
     * Stored under both name and arity, so functions with the same name but different arities are
     * cached separately.
     */
    public void putExpression(QNameToken name, int arity, Expression optimizedExpr);

    /** Drops all cached bodies. */
    public void clearExpressions();
}
