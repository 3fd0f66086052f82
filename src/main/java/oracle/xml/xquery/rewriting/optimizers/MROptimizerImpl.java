/*
 * Defines the rewrite pipeline for the map reduce execution model: the public optimizer only swaps
 * in MRBuilder through getBuilder, and MRBuilder.addRuleIterators lists, in order, the groups of
 * rewrite rules to register. Each add call appends to the inherited ruleIterators list. An entry
 * is either one iterator per rule, created by class name through
 * RuleFactory.createSingletonRuleIterator, or one iterator bundling several rules from a
 * RuleIteratorBuilder. Most groups come from inherited builder methods. This class overrides view
 * unfolding and the logical-to-physical step, and supplies its own join stage and two map reduce
 * stages, which load several rules from the oracle.hadoop package.
 */
package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.rewriting.framework.RuleFactory;
import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;

/**
 * Optimizer for Map Reduce execution model.
 */
public final class MROptimizerImpl extends CoreOptimizerImpl {
  /**
   * Returns a new MRBuilder on each call, so the pipeline below is what this optimizer gets
   * instead of the one from CoreOptimizerImpl.
   */
  @Override
  Builder getBuilder() {
    return new MRBuilder();
  }

  /**
   * Reuses the LDOptimizerImpl.LDBuilder group methods, although the outer class extends
   * CoreOptimizerImpl. Only the methods overridden or added here differ from that builder.
   */
  static class MRBuilder extends LDOptimizerImpl.LDBuilder {
    /**
     * The call order is the pipeline order, because every helper appends to ruleIterators. Moving
     * a call moves its rules relative to all the others; for example, stage 1 must stay after the
     * physical translation and stage 2 after type annotation.
     */
    @Override
    protected void addRuleIterators() {
      // Function inlining runs first here, ahead of normalization, with false passed. The SQL
      // builder passes true and inlines only after normalization and cost reduction.
      addFunctionInliningRules(false);

      addNormalizationRules(true);
      addSimpleCostReductionRules();
      addMinimizingRules(true);

      addNodeIdOperatorRules();

      addPreViewUnfoldingNormalizationRules(false);

      addViewUnfoldingRules();

      addUserGroupbyOptimizationRules();

      addPostViewUnfoldingNormalizationRules(false);

      addNodeConstructorImplementationAssignmentRules();
      addJoinRules();
      addFinalCleanupRules();
      // Passing true is forwarded unchanged as the addJoinRules argument of the superclass method,
      // through the override below.
      addLog2PhysXlationRules(true);
      // The first map reduce stage is placed right after the logical-to-physical translation and
      // before any codegen preparation.
      addMapReduceRulesStage1();

      addPreCodeGenPrepareRules();
      addCodegenPrepareRules();

      // Multi-query optimization and type annotation sit between codegen preparation and the
      // second map reduce stage, so stage 2 sees their results.
      addMultiQueryOptimizations();
      addVariableTypeAnnotationRules();
      addMapReduceRulesStage2();
    }

    @Override
    protected void addViewUnfoldingRules() {
      // Unlike most stages, every rule below goes into this one builder and ends up in a single
      // iterator, added at the end of the method, rather than one iterator per rule.
      RuleIteratorBuilder ruleIteratorBuilder = new RuleIteratorBuilder();

      // Bring some order to infuriating world
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateSquish"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleFlattenSequencesInSequences"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateConcatenateWithOneArgument"));

      // Push Matches around
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushMatchThruMaps"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruMaps"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruRename"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruNodeConstructor"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruFLWGDORs"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleFilterUnsatisfiablePartsInMatch"));

      // Eliminate normalization operations
      addEliminateNormalizationOperationsRules(ruleIteratorBuilder);

      // Unnest expressions
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateLetClausesInFLWGDOR"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause"));
      // This is the second registration of the let-elimination rule in the same iterator, placed
      // after the two unnesting rules so that lets they expose are covered too.
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateLetClausesInFLWGDOR"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleReplaceForClauseOnItemWithLetClauseAggressively"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleReplaceMatchOnAxisOnLetVariableIfPossible"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateFLWGDORWithEmptyReturn"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushFLWGDORThruConcatenate"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleNormalizeFLWGDOR"));
      // Hoist conditions
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleMinimizeForClausesInFLWGDOR"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleHoistIndependentConditionsFromExistentialCondition"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruRename"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruConcatenate"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruIfThenElse"));

      // Generic atomic operator replacement is added into the shared builder as well, before
      // constant evaluation.
      addReplaceGenericAtomicOperatorsRules(ruleIteratorBuilder);

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEvaluateConstantExpressions"));

      // Save some costs
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleOptimizeBooleanOperators"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleOptimizeInjectiveFunctions"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateArgumentOfExistsEmpty"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushExistsEmptyThruIf"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleHoistFunctionsFromIf"));

      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateIf"));

      // Registers the single combined iterator that holds every rule added above.
      ruleIterators.add(ruleIteratorBuilder.buildRuleIterator());
    }

    /**
     * Builds the join stage almost entirely from singleton iterators, so each rule forms its own
     * step in list order. Several rules, such as RulePushLetClauses, RulePushConditionsIntoJoins
     * and RuleCleanupConditions, are registered more than once at different points. Each copy is a
     * separate step run after the rules before it.
     */
    protected void addJoinRules() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEvaluateConstantExpressions"));

      // The helper returns the builder it was given, which lets this line fill a fresh builder and
      // turn it into one iterator in a single expression.
      ruleIterators.add(addReplaceGenericAtomicOperatorsRules(new RuleIteratorBuilder()).buildRuleIterator());
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveProjectionsIntoLets"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveLetClausesAsFarOutAsPossible"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveComplexExpressionsFromAggregatesIntoLets"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveComplexExpressionsFromReturnIntoLets"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveExpressionsFromPartitionsIntoLets"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveExpressionsFromForIntoLets"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveLetsIntoOuterFLWGDOR"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertAndInJoinConditions"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertJoinsInFLWGDOR"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushLetClauses"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleConsEquivalentLetVariables"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushConditionsIntoJoins"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushNonQuantifiedConditions"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushLetClauses"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateEffectiveDataOfNode"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleRotateJoinsInExistentialWhereClause"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceWhereExistsWithSemijoin"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceWhereNotExistsWithAntiSemijoin"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushConditionsIntoJoins"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushConditions"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleCleanupConditions"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceJoinInsideLetWithOuterJoin"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushForClausesIntoJoins"));

      // Now see if anything more can be done in order to move joins out of loops
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushLetClauses"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushConditionsIntoJoins"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushConditions"));

      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleRevertJoinClauseIfFirstInFLWGDOR"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleCleanupConditions"));

      // After the singleton steps, a fresh builder groups partition folding with the sequence,
      // match, axis and data pushing rules into one iterator, reusing several rules from the view
      // unfolding stage.
      RuleIteratorBuilder ruleIteratorBuilder = new RuleIteratorBuilder();
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleFoldPartitioningLetsIntoAggregates"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleFlattenSequencesInSequences"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateConcatenateWithOneArgument"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushMatchThruMaps"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruMaps"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruRename"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushAxisThruNodeConstructor"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruRename"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruFLWGDORs"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruConcatenate"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RulePushDataThruIfThenElse"));
      ruleIteratorBuilder.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleFilterUnsatisfiablePartsInMatch"));
      ruleIterators.add(ruleIteratorBuilder.buildRuleIterator());

      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateWhereExistsInsideAggregate"));

      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateWhereExistsInsideAggregate"));

      // The group-by push step is registered only while XQRL.PUSH_GROUP_BY_ENABLED is true;
      // otherwise the pipeline goes straight to assigning join implementations.
      if (XQRL.PUSH_GROUP_BY_ENABLED)
        ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushGroupbyIntoJoins"));

      // Join implementations are assigned by a rule from the oracle.hadoop package, before the
      // generic translation of join clauses and a final FLWGDOR normalization.
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleAssignJoinImplementationsMR"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleTranslateJoinClauses"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNormalizeFLWGDOR"));
    }

    /**
     * Because the group-by factorizing iterator is appended before the superclass call, it comes
     * ahead of every iterator the superclass adds for this step.
     */
    @Override
    protected void addLog2PhysXlationRules(boolean addJoinRules) {
      // Factorize expressions in group by spec into lets before the physical translation
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveExpressionsFromGroupByVariablesIntoLets"));

      // addJoinRules is passed through unchanged; MRBuilder.addRuleIterators always supplies true.
      super.addLog2PhysXlationRules(addJoinRules);
    }

    /**
     * Appends five singleton steps in a fixed order. A generic node-id rule comes first, then four
     * oracle.hadoop rules for introduce, translate, optimize and insert combiners, each step
     * running on the output of the one before.
     */
    protected void addMapReduceRulesStage1() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMoveGenerateNodeIdOperatorsFromMapIntoReturn"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleIntroduceMapReduce"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleTranslateIntoMapReduce"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleOptimizeMapReduce"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleInsertCombiners"));
    }

    /**
     * The final stage annotates expressions with ids first, then appends the oracle.hadoop
     * finalize rule as the last iterator in the whole pipeline.
     */
    protected void addMapReduceRulesStage2() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAnnotateExpressionsWithId"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.hadoop.xquery.rewriting.rule.RuleFinalizeMapReduce"));
    }
  }
}
