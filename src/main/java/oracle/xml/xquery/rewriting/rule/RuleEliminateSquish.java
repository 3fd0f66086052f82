package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Spells out the squish of a constructor (the if-exists-content pragma) as a condition, so that
 * the later rules see a plain constructor: a squished element becomes
 * let $e := element return if (exists(attributes($e)) or exists(children($e))) then $e else (),
 * a squished attribute let $a := attribute return if (boolean(string($a))) then $a else ().
 */
public class RuleEliminateSquish extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.NODECONSTR)
      return fail(0);
    NodeConstructor nc = (NodeConstructor)expr;
    if (!nc.getSquish())
      return fail(1);
    boolean element = nc.getNodekind() == NodeConstructor.ELEMENT;
    if (!element && nc.getNodekind() != NodeConstructor.ATTRIBUTE)
      return fail(2);
    Context ctx = nc.getContext();
    // The squish flag is cleared so that the constructor bound to the variable is plain and this
    // rule does not match it again.
    nc.setSquish(false);
    // The cached type was computed with the squish in effect and may no longer hold.
    nc.resetType();
    // The constructor is evaluated once, through the let, so the node that is tested and the node
    // that is returned are the same.
    ForLetVariable var = new ForLetVariable(ctx, nc, Variable.LET);
    Expression cond;
    if (element) {
      cond = new FirstOrderExpression(ctx, CompilerConstants.OR,
        new FirstOrderExpression(ctx, CompilerConstants.EXISTS,
          new FirstOrderExpression(ctx, CompilerConstants.ATTRIBUTES, new VariableRef(ctx, var))),
        new FirstOrderExpression(ctx, CompilerConstants.EXISTS,
          new FirstOrderExpression(ctx, CompilerConstants.CHILDREN, new VariableRef(ctx, var))));
    } else {
      // An attribute is kept only if its string value is non-empty, since the effective boolean
      // value of "" is false.
      cond = new FirstOrderExpression(ctx, CompilerConstants.BOOLEFFVALUE,
        new FirstOrderExpression(ctx, BaseContextOperators.STRING, new VariableRef(ctx, var)));
    }
    IfThenElseExpression ite = new IfThenElseExpression(ctx, cond, new VariableRef(ctx, var),
                                                        CompilerTools.generateEmptySeqExpr(ctx));
    LetExpression let = new LetExpression(ctx, var, ite);
    let.setSourceLocation(nc.getSourceLocation());
    return pass(0, let);
  }
}
