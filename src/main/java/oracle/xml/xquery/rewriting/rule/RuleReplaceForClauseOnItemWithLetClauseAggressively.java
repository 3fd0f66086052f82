package oracle.xml.xquery.rewriting.rule;
import oracle.xml.xquery.types.XQueryType;

/**
 * Rewrite rewrites the for clause if the sequence operand is an item or an
 * optional item. The for clause can be replaced by a let clause on a singleton
 * sequence. If this optimization will be used is dependent of the function
 * {@link #testForExprQuantifier(int)}.
 */
public class RuleReplaceForClauseOnItemWithLetClauseAggressively
    extends RuleReplaceForClauseOnItemWithLetClause {

  @Override
  protected boolean testForExprQuantifier(int quantifier) {
    // Also accepts QUANT_QUES; the base class then adds an exists where clause unless the for
    // variable allows empty.
    return (quantifier == XQueryType.QUANT_ONE 
            || quantifier == XQueryType.QUANT_QUES);
  }
}
