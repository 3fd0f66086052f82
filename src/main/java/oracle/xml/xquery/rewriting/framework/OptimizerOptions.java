package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.tools.DynamicConstraints;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.xdbc.Context;

/**
 * Options of one optimization: the context of the main module, the function being optimized,
 * the kind of node ids wanted for the result and the dynamic constraints.
 */
public class OptimizerOptions {
  /**
   * Every field starts null or false, and each setter stores its value unchecked; nothing here is
   * synchronized.
   */
  private Context m_mainModuleContext;
  private Operator m_operator;
  private DataSource.Kind m_nodeIdsTypeForResult;
  /**
   * Read together with the constraints field: the mode decides whether constraints are used at
   * all, the field whether they are given or collected.
   */
  private boolean m_dynamicConstraintsMode;
  private DynamicConstraints m_dynamicConstraints;

  public OptimizerOptions() {
  }

  public void setMainModuleContext(Context ctx) {
    m_mainModuleContext = ctx;
  }

  /**
   * @return the function whose body is optimized, null for a query body
   */
  public Operator getOperator() {
    return m_operator;
  }

  public void setOperator(Operator op) {
    m_operator = op;
  }

  public DataSource.Kind getGenerateNodeIdsTypeForResult() {
    return m_nodeIdsTypeForResult;
  }

  public void setGenerateNodeIdsTypeForResult(DataSource.Kind kind) {
    m_nodeIdsTypeForResult = kind;
  }

  /**
   * @return true if the rules collect dynamic constraints, or use the ones given
   */
  public boolean isDynamicConstraintsMode() {
    return m_dynamicConstraintsMode;
  }

  /**
   * @return the dynamic constraints given to the optimization, or null to collect them
   */
  public DynamicConstraints getDynamicConstraints() {
    return m_dynamicConstraints;
  }

  public void setDynamicConstraints(DynamicConstraints constraints) {
    m_dynamicConstraints = constraints;
  }
}
