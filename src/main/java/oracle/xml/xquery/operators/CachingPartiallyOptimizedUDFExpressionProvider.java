package oracle.xml.xquery.operators;

import oracle.xml.xquery.cache.UserDefinedFunctionExpressionCache;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Hands out the partially optimized body of a user defined function from the cache, and has the
 * generator build and cache it when it is not there yet.
 */
public class CachingPartiallyOptimizedUDFExpressionProvider implements
		PartiallyOptimizedUDFExpressionProvider {

	private final PartiallyOptimizedUDFExpressionProvider m_generator;
	private final UserDefinedFunctionExpressionCache m_cache;

	public CachingPartiallyOptimizedUDFExpressionProvider(
			PartiallyOptimizedUDFExpressionProvider generator,
			UserDefinedFunctionExpressionCache cache) {
		m_generator = generator;
		m_cache = cache;
	}

	@Override
	public Expression getPartiallyOptimizedUDFExpression(UserDefinedFunction udf)
			throws XQueryException {
		Expression expr = null;
		try {
			// An IllegalStateException from the cache means the function is not registered with
			// it. That case is not treated as a failure.
			expr = m_cache.getExpression(udf.getName(), udf.getArity());
		} catch (IllegalStateException e) {
			// not registered with the cache: generate without caching
			return m_generator.getPartiallyOptimizedUDFExpression(udf);
		}
		// A miss goes to the generator. A null body is never stored, so it is generated again on
		// every call.
		if (expr == null) {
			expr = m_generator.getPartiallyOptimizedUDFExpression(udf);
			if (expr != null) {
				m_cache.putExpression(udf.getName(), udf.getArity(), expr);
			}
		}
		return expr;
	}

	@Override
	public Expression getPartiallyOptimizedGlobalVariableExpression(ForLetVariable var)
			throws XQueryException {
		// Global variable expressions always go straight to the generator and are never cached.
		return m_generator.getPartiallyOptimizedGlobalVariableExpression(var);
	}
}
