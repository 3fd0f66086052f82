package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects rules that are applied together, in one traversal per pass.
 */
public final class RuleIteratorBuilder {
  private final List<Rule> m_rules = new ArrayList<Rule>();

  public RuleIteratorBuilder() {
  }

  public RuleIteratorBuilder addRule(Rule rule) {
    m_rules.add(rule);
    return this;
  }

  public boolean isEmpty() {
    return m_rules.isEmpty();
  }

  /**
   * @return an iterator over the rules added (a logging one when fine optimizer logging is on)
   */
  public SingletonRuleIterator buildRuleIterator() {
    // This is a copy, so rules added after this call do not change an iterator already built.
    List<Rule> rules = new ArrayList<Rule>(m_rules);
    if (OptimizerDebug.LOGGABLE_FINE)
      return new DebugRuleIterator(rules);
    return new HybridRuleIterator(rules);
  }
}
