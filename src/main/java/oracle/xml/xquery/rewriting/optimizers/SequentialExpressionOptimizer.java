/*
 * Builds a short pipeline for sequential expressions: filter replacement, normalization
 * elimination, two structural steps, node-id rules, debug aggregation and plan printing. The
 * superclass is given ReturnType.NOT_STRUCTURAL.
 */
package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.compiler.ReturnType;
import oracle.xml.xquery.rewriting.framework.RuleFactory;
import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;

public class SequentialExpressionOptimizer extends CoreOptimizerImpl {
  public SequentialExpressionOptimizer() {
    super(ReturnType.NOT_STRUCTURAL);
  }

  @Override
  Builder getBuilder() {
    return new SeqBuilder();
  }

  static class SeqBuilder extends Builder {
    @Override
    protected void addRuleIterators() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceFilterConditions"));
      // The helper fills a fresh builder and returns it, so all its normalization-elimination
      // rules become one iterator.
      ruleIterators.add(addEliminateNormalizationOperationsRules(new RuleIteratorBuilder()).buildRuleIterator());

      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateConcatenateWithOneArgument"));
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause"));


      addNodeIdOperatorRules();

      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAggregateDebugSteps"));

      addPlanPrintingRules(false);
    }
  }
}
