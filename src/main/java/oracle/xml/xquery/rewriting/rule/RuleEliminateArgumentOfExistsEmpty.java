package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleEliminateArgumentOfExistsEmpty extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    return fail(0);
  }
}
