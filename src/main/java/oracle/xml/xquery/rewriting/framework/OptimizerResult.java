package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.tools.DynamicConstraints;

/**
 * The outcome of an optimization: the optimized expression, its printed plan and the dynamic
 * constraints collected.
 */
public class OptimizerResult {
  /**
   * The expression is fixed at construction; the plan and dynamic constraints are set afterwards
   * and stay null until then.
   */
  private final Expression m_expression;
  private String m_plan;
  private DynamicConstraints m_dynamicConstraints;

  public OptimizerResult(Expression expression) {
    m_expression = expression;
  }

  public Expression getExpression() {
    return m_expression;
  }

  public void setPlan(String plan) {
    m_plan = plan;
  }

  public DynamicConstraints getDynamicConstraints() {
    return m_dynamicConstraints;
  }

  public void setDynamicConstraints(DynamicConstraints constraints) {
    m_dynamicConstraints = constraints;
  }
}
