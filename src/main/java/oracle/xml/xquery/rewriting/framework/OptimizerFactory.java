/*
 * Hands out a new optimizer on each request through one shared factory instance, choosing the
 * implementation class from the optimizer kind.
 */
package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.rewriting.optimizers.CoreOptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.LDOptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.MROptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.SQLOptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.SXUVMOptimizer;
import oracle.xml.xquery.rewriting.optimizers.SequentialExpressionOptimizer;
import oracle.xml.xquery.rewriting.optimizers.UVMOptimizerImpl;

/**
 * Creates the optimizer of each kind.
 */
public final class OptimizerFactory {
  private static final OptimizerFactory INSTANCE = new OptimizerFactory();

  private OptimizerFactory() {
  }

  public static OptimizerFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Each call builds a fresh instance, and LD and LD_VIEW share one implementation class. A kind
   * with no case throws IllegalArgumentException carrying its name, and a null kind fails in the
   * switch with a NullPointerException.
   */
  public Optimizer createOptimizer(Optimizer.Kind kind) {
    switch (kind) {
      case CORE:
        return new CoreOptimizerImpl();
      case SEQUENTIAL:
        return new SequentialExpressionOptimizer();
      case XQSX_UVM:
        return new SXUVMOptimizer();
      case XQSE_UVM:
        return new UVMOptimizerImpl();
      case LD:
      case LD_VIEW:
        return new LDOptimizerImpl();
      case SQL:
        return new SQLOptimizerImpl();
      case MR:
        return new MROptimizerImpl();
      default:
        throw new IllegalArgumentException(String.valueOf(kind));
    }
  }
}
