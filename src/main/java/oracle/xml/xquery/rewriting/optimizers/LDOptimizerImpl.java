package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;

/**
 * The optimizer of the federation connection mode (logical data views). Its builder adds the
 * stages for views and relational sources to the core stages.
 */
public class LDOptimizerImpl extends CoreOptimizerImpl {

  /**
   * This uses the default type checker of CoreOptimizerImpl.
   */
  public LDOptimizerImpl() {
  }

  @Override
  Builder getBuilder() {
    // The superclass builds its iterator list lazily through this method, so the override is in
    // effect from the first optimization.
    return new LDBuilder();
  }

  /**
   * The stages of the federation optimizer.
   */
  static class LDBuilder extends Builder {

    /**
     * @return true if auditing is done inline rather than by filters
     */
    protected boolean useInlinedAudit() {
      return false;
    }

    protected void addFilters() {
    }

    protected void addAuditRules() {
    }

    protected void addCachingRules() {
    }

    protected void addPreNormalizationRules() {
    }

    protected void addDuplicateEliminationEliminationRules() {
    }

    protected void addDocOrderSortingEliminationRules() {
    }

    protected void addPreViewUnfoldingNormalizationRules(boolean forViews) {
      // The base normalization stage runs this rule too, and here it runs again after inlining and
      // the elimination stages.
      ruleIterators.add(singleton("RuleNestQuantifiedExpressions"));
    }

    /**
     * Unfolds the views into the query and simplifies the result.
     */
    protected void addViewUnfoldingRules() {
      // One traversal combines normalization, removal of needless operations and operator
      // replacement. Overriding either helper method changes this stage as well.
      RuleIteratorBuilder b = new RuleIteratorBuilder();
      addRule(b, "RuleNormalizeFLWGDOR");
      addEliminateNormalizationOperationsRules(b);
      addReplaceGenericAtomicOperatorsRules(b);
      ruleIterators.add(b.buildRuleIterator());
    }

    protected void addFuncOptRules() {
      ruleIterators.add(singleton("RuleReplaceGeneralComparisonsPartial"));
    }

    /**
     * Moves the expressions of group by clauses into let clauses.
     */
    protected void addUserGroupbyOptimizationRules() {
      ruleIterators.add(singleton("RuleMoveExpressionsFromGroupByVariablesIntoLets"));
      ruleIterators.add(singleton("RuleMoveExpressionsFromPartitionsIntoLets"));
    }

    protected void addPostViewUnfoldingNormalizationRules(boolean forViews) {
      ruleIterators.add(singleton("RuleNormalizeFLWGDOR"));
    }

    /**
     * Moves the expressions that joins and relational sources can take into let clauses.
     */
    protected void addJoinAndSQLRules() {
      ruleIterators.add(singleton("RuleMoveProjectionsIntoLets"));
      ruleIterators.add(singleton("RuleMoveLetClausesAsFarOutAsPossible"));
      ruleIterators.add(singleton("RuleMoveComplexExpressionsFromAggregatesIntoLets"));
      ruleIterators.add(singleton("RuleMoveComplexExpressionsFromReturnIntoLets"));
      ruleIterators.add(singleton("RuleMoveComplexExpressionsFromWhereIntoLets"));
      ruleIterators.add(singleton("RuleMoveExpressionsFromForIntoLets"));
      // This comes last, so it sees the let clauses created by the rules above, each of which
      // reaches its fixed point before the next starts.
      ruleIterators.add(singleton("RuleMoveLetsIntoOuterFLWGDOR"));
    }

    protected void addFinalCleanupRules() {
      // Normalizes again once the let clauses have been moved.
      ruleIterators.add(singleton("RuleNormalizeFLWGDOR"));
    }

    protected void addPreCodeGenPrepareRules() {
    }

    @Override
    protected void addRuleIterators() {
      // This differs from the core order. Normalization precedes inlining, there are no
      // minimizing, multi-query or variable type annotation stages, and plan printing precedes the
      // querycide and debug rules.
      addFilters();
      addAuditRules();
      addCachingRules();
      addPreNormalizationRules();

      addNormalizationRules(true);
      addSimpleCostReductionRules();
      addFunctionInliningRules(true);

      addDuplicateEliminationEliminationRules();
      addDocOrderSortingEliminationRules();

      addPreViewUnfoldingNormalizationRules(true);
      addViewUnfoldingRules();
      addFuncOptRules();
      addUserGroupbyOptimizationRules();
      addPostViewUnfoldingNormalizationRules(true);

      addNodeConstructorImplementationAssignmentRules();
      addJoinAndSQLRules();
      addFinalCleanupRules();
      addLog2PhysXlationRules(true);
      addNodeIdOperatorRules();
      addPreCodeGenPrepareRules();
      addCodegenPrepareRules();
      addPlanPrintingRules(true);
      addQuerycideRules();
      addDebugRules();
    }
  }
}
