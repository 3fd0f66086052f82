/*
 * Produces partially optimized expressions by running an optimizer of the configured kind, with
 * default options, over a user-defined function's normalized body or a global variable's sequence
 * expression, and returns the rewritten expression.
 */
package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;

public class PartiallyOptimizedUDFExpressionGenerator implements
		PartiallyOptimizedUDFExpressionProvider {

	private final Optimizer.Kind m_optimizerKind;

	public PartiallyOptimizedUDFExpressionGenerator(Optimizer.Kind optimizerKind) {
		m_optimizerKind = optimizerKind;
	}
	
	@Override
	public Expression getPartiallyOptimizedUDFExpression(
			UserDefinedFunction udf) throws XQueryException {
		return optimize(udf.getNormalizedBody());
	}

	@Override
	public Expression getPartiallyOptimizedGlobalVariableExpression(ForLetVariable var) throws XQueryException {
		return optimize(var.getSequence());
	}

	private Expression optimize(Expression expr) throws XQueryException {
		Optimizer optimizer = getOptimizer();
		return optimizer.optimizeExpression(expr, new OptimizerOptions()).getExpression();
	}

	/**
	 * A new optimizer is obtained from the shared factory on every call, so no optimizer state
	 * carries over between expressions.
	 */
	private Optimizer getOptimizer() {
		OptimizerFactory factory = OptimizerFactory.getInstance();
		return factory.createOptimizer(m_optimizerKind);
	}
}
