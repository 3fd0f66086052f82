package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.MapExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes node id generating operations from the for
 * variable of the map into the return part of the map expression.
 */
public final class RuleMoveGenerateNodeIdOperatorsFromMapIntoReturn extends AbstractTopDownRule
{

  @Override
  public Expression rewritePre(OptimizerData data, Expression e) throws XQueryException
  {
    switch (e.getExpressionKind()) {
      case Expression.MAP:
        break;
      default:
        return fail(0);
    }

    MapExpression me = (MapExpression)e;
    ForLetVariable forVar = me.getVariable();
    Expression sequence = forVar.getSequence();
    Operator op = CompilerTools.getOperatorIfFirstOrderExpr(sequence);
    if (op == null) {
      return fail(1);
    }
    boolean b = op.getKind() == Operator.BASE && op.createsNewIDs(null);
    if (!b) {
      return fail(2);
    }
    FirstOrderExpression foesequence = (FirstOrderExpression)sequence;
    int argIndex = CompilerTools.getSourceArgIndexIfOneSource(foesequence);
    if (argIndex < 0) {
      throw new IllegalStateException();
    }
    Expression argument = foesequence.getArguments().get(argIndex);
    ForLetVariable leftForVar = new ForLetVariable(forVar.getContext(), argument, Variable.FOR);
    leftForVar.setSourceLocation(forVar.getSourceLocation());
    foesequence.setArgument(argIndex, leftForVar.createRef(argument.getContext(), argument.getSourceLocation()));

    ForLetVariable rightForVar = new ForLetVariable(forVar.getContext(), foesequence, Variable.LET);
    rightForVar.setSourceLocation(forVar.getSourceLocation());

    Substitution sub = new Substitution();
    sub.put(forVar, rightForVar.createRef(forVar.getContext(), forVar.getSourceLocation()));
    Expression returnPart = me.getFunction().copy(sub);


    LetExpression leLet = new LetExpression(forVar.getContext(), rightForVar, returnPart);
    leLet.setSourceLocation(me.getSourceLocation());
    MapExpression meMap = new MapExpression(me.getContext(), leftForVar, me.getCount(), leLet);
    meMap.setSourceLocation(me.getSourceLocation());
    return pass(0, meMap);
  }

}
