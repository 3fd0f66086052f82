/*
 * Supplies the SQL (master-detail) rewrite pipeline by returning an SQLBuilder. Its
 * addRuleIterators extends the LDBuilder ordering with filters, auditing, caching, join and SQL
 * rules, and adds two private single-step stages of its own around codegen preparation.
 */
package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.rewriting.framework.RuleFactory;

/**
 * Optimizer for SQL execution model (Master-detail)
 */
public class SQLOptimizerImpl extends LDOptimizerImpl {
  @Override
  Builder getBuilder() {
    return new SQLBuilder();
  }

  static class SQLBuilder extends LDBuilder {
    @Override
    protected void addRuleIterators() {
      addFilters();
      addAuditRules();

      addCachingRules();

      addPreNormalizationRules();

      addNormalizationRules(true);
      addSimpleCostReductionRules();

      addFunctionInliningRules(true);

      addDuplicateEliminationEliminationRules();
      addDocOrderSortingEliminationRules();

      addNodeIdOperatorRules();

      addPreViewUnfoldingNormalizationRules(true);

      addViewUnfoldingRules();

      addFuncOptRules();

      addUserGroupbyOptimizationRules();

      addPostViewUnfoldingNormalizationRules(true);

      addNodeConstructorImplementationAssignmentRules();
      addJoinAndSQLRules();
      addFinalCleanupRules();
      // this is the place where we cross the border from logical to physical rules
      addLog2PhysXlationRules(true);
      // SQL-specific cleanup is added right after the physical translation and before codegen
      // preparation.
      addSQLSpecificCleanupRules();
      addCodegenPrepareRules();
      addPlanPrintingRules(true);
      addHoistingRules();
      addQuerycideRules();

      addDebugRules();
    }

    /**
     * Called only from addRuleIterators; it adds one singleton iterator.
     */
    private void addSQLSpecificCleanupRules() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateMapAndTupleConstructorIfPossible"));
    }

    /**
     * Added after plan printing, so the loop hoisting step comes after the printing rules in the
     * list.
     */
    private void addHoistingRules() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleHoistExpensiveExpressionsFromLoops"));
    }
  }
}
