package oracle.xml.xquery.rewriting.optimizers;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ReturnType;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.rewriting.framework.OptimizerResult;
import oracle.xml.xquery.rewriting.framework.RuleFactory;
import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;
import oracle.xml.xquery.rewriting.framework.SingletonRuleIterator;

/**
 * The optimizer of the core connection mode. It runs a list of rule iterators, stage after
 * stage, over the expression; the builder decides the stages.
 */
public class CoreOptimizerImpl implements Optimizer {
  /**
   * Rule names given to singleton and addRule are simple class names in this package.
   */
  private static final String RULE = "oracle.xml.xquery.rewriting.rule.";

  private final TypeChecker m_typeChecker;
  private List<SingletonRuleIterator> m_ruleIterators;

  public CoreOptimizerImpl() {
    this(ReturnType.STRUCTURAL);
  }

  public CoreOptimizerImpl(ReturnType typeChecker) {
    m_typeChecker = typeChecker;
  }

  /**
   * @return the builder of the stages of this optimizer
   */
  Builder getBuilder() {
    // A subclass overrides this to supply its own stages. It is called only when the iterator list
    // is first built.
    return new CoreBuilder();
  }

  private synchronized List<SingletonRuleIterator> getRuleIterators() {
    // The list is built on first use and then shared by every optimization on this instance. Being
    // synchronized, concurrent first calls build it only once.
    if (m_ruleIterators == null)
      m_ruleIterators = getBuilder().build();
    return m_ruleIterators;
  }

  @Override
  public TypeChecker getTypeChecker() {
    return m_typeChecker;
  }

  @Override
  public Expression optimizeExpression(Expression e) throws XQueryException {
    return optimizeExpression(e, new OptimizerOptions()).getExpression();
  }

  @Override
  public OptimizerResult optimizeExpression(Expression e, OptimizerOptions options)
    throws XQueryException {
    // Null options fall back to the defaults.
    OptimizerData data = new OptimizerData(e, options != null ? options : new OptimizerOptions(), this);
    // Each iterator reaches its own fixed point before the next starts, so a stage sees all that
    // earlier stages produced. One data object carries the expression through all of them.
    for (SingletonRuleIterator it : getRuleIterators())
      it.process(data);
    return data.createResult();
  }

  /**
   * Builds the list of rule iterators of an optimizer. The stage methods add the iterators of
   * one phase each; a subclass orders them in addRuleIterators.
   */
  abstract static class Builder {
    protected List<SingletonRuleIterator> ruleIterators = new ArrayList<SingletonRuleIterator>();

    final List<SingletonRuleIterator> build() {
      // Each build starts a fresh list, so building twice does not add the stages twice.
      ruleIterators = new ArrayList<SingletonRuleIterator>();
      addRuleIterators();
      return ruleIterators;
    }

    protected abstract void addRuleIterators();

    protected static SingletonRuleIterator singleton(String ruleName) {
      return RuleFactory.createSingletonRuleIterator(RULE + ruleName);
    }

    protected static RuleIteratorBuilder addRule(RuleIteratorBuilder b, String ruleName) {
      // Rules added to one builder share one traversal per pass, unlike a singleton.
      return b.addRule(RuleFactory.createRule(RULE + ruleName));
    }

    /**
     * Inlining of user defined functions and of the global variables; the calls that the bound
     * global variables bring in are inlined, and the globals their bodies use bound, in a
     * second round.
     */
    protected void addFunctionInliningRules(boolean aggressive) {
      ruleIterators.add(singleton("RuleInlineFunctions"));
      ruleIterators.add(singleton("RuleBindGlobalVariables"));
      ruleIterators.add(singleton("RuleInlineFunctions"));
      ruleIterators.add(singleton("RuleBindGlobalVariables"));
    }

    /**
     * Brings the expression into the normal form the later stages expect.
     */
    protected void addNormalizationRules(boolean forViews) {
      RuleIteratorBuilder b = new RuleIteratorBuilder();
      // These rules, and those a subclass adds in addEliminateNormalizationOperationsRules, run
      // together in one traversal until none of them changes anything.
      addRule(b, "RuleReplaceDynamicFirstOrder");
      addRule(b, "RuleNormalizeFLWGDOR");
      ruleIterators.add(addEliminateNormalizationOperationsRules(b).buildRuleIterator());
      // This runs only after that combined stage has reached its fixed point.
      ruleIterators.add(singleton("RuleNestQuantifiedExpressions"));
    }

    /**
     * Rewrites that never make an expression more expensive.
     */
    protected void addSimpleCostReductionRules() {
      ruleIterators.add(singleton("RuleReplaceChildrenOnDescendantOrSelfWithDescendant"));
      ruleIterators.add(singleton("RuleReplaceForClauseOnItemWithLetClause"));
    }

    /**
     * Rewrites that reduce the number of clauses and nested loops.
     */
    protected void addMinimizingRules(boolean aggressive) {
      // This rule is added only when a caller passes true, which the stages shown here never do.
      if (aggressive)
        ruleIterators.add(singleton("RuleReplaceForClauseOnItemWithLetClauseAggressively"));
    }

    /**
     * Placement of the operators that generate node ids.
     */
    protected void addNodeIdOperatorRules() {
      ruleIterators.add(singleton("RuleGenerateNodeIds"));
      ruleIterators.add(singleton("RuleMoveGenerateNodeIdOperatorsFromMapIntoReturn"));
    }

    /**
     * This is an empty hook: a subclass that overrides it adds its stage where addRuleIterators
     * calls it.
     */
    protected void addIndexJoinRules() {
    }

    protected void addNodeConstructorImplementationAssignmentRules() {
    }

    /**
     * Translates the logical expressions (typeswitch, switch, filters, FLWGDOR and FLWR
     * expressions) into the expressions that have iterators.
     */
    protected void addLog2PhysXlationRules(boolean addJoinRules) {
      RuleIteratorBuilder b = new RuleIteratorBuilder();
      // Typeswitch and switch are replaced in one traversal, and each later rule runs alone, in
      // this order.
      addRule(b, "RuleReplaceTypeswitch");
      addRule(b, "RuleReplaceSwitch");
      ruleIterators.add(b.buildRuleIterator());
      ruleIterators.add(singleton("RuleReplaceFilterConditions"));
      ruleIterators.add(singleton("RuleTranslateGroupbyClause"));
      // A fresh builder is used, so an override of addReplaceGenericAtomicOperatorsRules puts its
      // rules into this traversal too.
      ruleIterators.add(addReplaceGenericAtomicOperatorsRules(new RuleIteratorBuilder()).buildRuleIterator());
      ruleIterators.add(singleton("RuleReplaceGeneralFLWGDORWithFLWR"));
      ruleIterators.add(singleton("RuleReplaceFLWRWithLetAndMap"));
      ruleIterators.add(singleton("RuleReplaceChildrenMatchesWithChildPath"));
    }

    protected void addCodegenPrepareRules() {
    }

    protected void addMultiQueryOptimizations() {
    }

    protected void addVariableTypeAnnotationRules() {
    }

    protected void addQuerycideRules() {
    }

    protected void addDebugRules() {
    }

    protected void addPlanPrintingRules(boolean printJoins) {
    }

    /**
     * Adds the rules that remove type matches, conversions and atomizations that the static
     * types show to be needless.
     */
    protected RuleIteratorBuilder addEliminateNormalizationOperationsRules(RuleIteratorBuilder b) {
      // LDBuilder ignores the returned value and builds b itself, so an override must add its
      // rules to b rather than to a new builder.
      return addRule(b, "RuleEliminateTreat");
    }

    /**
     * Adds the rules that replace generic arithmetic and comparison operators by the operators
     * of the static types of their operands.
     */
    protected RuleIteratorBuilder addReplaceGenericAtomicOperatorsRules(RuleIteratorBuilder b) {
      addRule(b, "RuleReplaceGenericOperatorsWithSpecificOperators");
      return b;
    }
  }

  /**
   * The stages of the core optimizer.
   */
  static class CoreBuilder extends Builder {
    @Override
    protected void addRuleIterators() {
      // Inlining comes first here, so normalization also sees the inlined bodies. The federation
      // builder normalizes before it inlines.
      addFunctionInliningRules(false);
      addNormalizationRules(false);
      addSimpleCostReductionRules();
      addMinimizingRules(false);
      addNodeConstructorImplementationAssignmentRules();
      addLog2PhysXlationRules(false);
      addNodeIdOperatorRules();
      addCodegenPrepareRules();
      addMultiQueryOptimizations();
      addVariableTypeAnnotationRules();
      addQuerycideRules();
      addDebugRules();
      addPlanPrintingRules(false);
    }
  }
}
