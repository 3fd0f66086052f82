package oracle.xml.xquery.rewriting.rule;

/**
 * Partial replacement of general comparisons.
 */
public class RuleReplaceGeneralComparisonsPartial extends RuleReplaceGeneralComparisons {


  /**
   * Rewrites only comparisons whose operands both have at most one item.
   */
  public RuleReplaceGeneralComparisonsPartial() {
    super(true);
  }

}
