package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Interface of the expression optimizer.
 */
public interface Optimizer
{
    /**
     * Enumeration of kinds of optimizers applied to the expression.
     */
    public enum Kind {
        /**
         * Kinds of rule sets an optimizer may run; the meaning of each is set where they are used.
         */
        CORE,
        SEQUENTIAL,
        XQSX_UVM,
        LD,
        LD_VIEW,
        XQSE_UVM,
        UPTGEN,
        SQL,
        MR;
    }

    /**
     * Optimize the expression passed as an argument.
     *
     * @param data The expression to be optimized.
     * @return The optimized expression.
     * @throws XQueryException exception from the optimization
     *         rule implementation.
     */
    Expression optimizeExpression(Expression data)
    throws XQueryException;

    /**
     * Optimize the expression passed as an argument, with respect
     * to the optionally specified optimization options.
     * 
     * @param data The expression to be optimized.
     * @param options The optional rewrite params.
     * @return The result of optimization.
     * @throws XQueryException exception from the optimization
     *         rule implementation.
     */
    OptimizerResult optimizeExpression(Expression data, OptimizerOptions options)
    throws XQueryException;

    /**
     * Accessor method for the {@link TypeChecker} object
     * used by this optimizer.
     *
     * @return The type checker used by this optimizer.
     */
    TypeChecker getTypeChecker( );

}
