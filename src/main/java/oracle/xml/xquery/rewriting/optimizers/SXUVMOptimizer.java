/*
 * Builds a pipeline on the base Builder rather than LDBuilder, with index join rules in place of a
 * join stage, and false passed to minimizing, normalization and physical translation.
 */
package oracle.xml.xquery.rewriting.optimizers;

public class SXUVMOptimizer extends CoreOptimizerImpl {

  @Override
  Builder getBuilder() {
    return new SXUVMBuilder();
  }

  static class SXUVMBuilder extends Builder {
    @Override
    protected void addRuleIterators() {
      // the global variables stay: they are the mutable variables of the routines
      ruleIterators.add(singleton("RuleInlineFunctions"));

      addNormalizationRules(false);
      addSimpleCostReductionRules();
      addMinimizingRules(false);

      addNodeIdOperatorRules();

      addIndexJoinRules();

      addNodeConstructorImplementationAssignmentRules();
      addLog2PhysXlationRules(false);

      addCodegenPrepareRules();
      addMultiQueryOptimizations();
      addVariableTypeAnnotationRules();
      addQuerycideRules();
      addDebugRules();
    }
  }
}
