/*
 * Stand-in for the rule RuleFinalizeMapReduce of the maker's Hadoop connector
 * (oracle.hadoop.xquery.rewriting.rule), that finalizes the map/reduce expressions of the plan
 * before code generation. Nothing here runs a map/reduce expression (its iterators belong to the
 * connector's runtime), so the stand-in leaves the plan as it is and the query runs in this
 * process.
 */
package oracle.hadoop.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleFinalizeMapReduce extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    return fail(0);
  }
}
