package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces the children or the attributes of a constructed element by the parts of its content
 * that make them: children(constructElement(n, constructAttribute(a, v), constructElement(b, c)))
 * becomes constructElement(b, c), and attributes(...) of it constructAttribute(a, v). Content
 * whose nodes are not known to become children (text and atomic values, which merge into text
 * nodes, and nodes copied from elsewhere) leaves the step as it is. The new nodes get thin
 * identifiers where the constructed element had them. An element with thick identifiers (the
 * query reads node identity or the parent of a node) is left alone, as the pushed nodes have
 * no parent.
 */
public class RulePushAxisThruNodeConstructor extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != '\u0002')
      return fail(0);
    FirstOrderExpression axis = (FirstOrderExpression)expr;
    Operator op = axis.getOperator();
    boolean children = op == CompilerConstants.CHILDREN;
    if ((!children && op != CompilerConstants.ATTRIBUTES && op != CompilerConstants.ATTRIBUTES_SINGLE)
        || axis.getArguments().size() != 1)
      return fail(1);
    Expression arg = axis.getArguments().get(0);
    XQueryType expected = null;
    if (arg.getExpressionKind() == '\u0019') {
      expected = ((TypeMatchExpression)arg).getExpectedType();
      arg = ((TypeMatchExpression)arg).getChild();
    }
    boolean ids = isOperator(arg, BaseContextOperators.GENERATE_THIN_NODE_IDS);
    if (ids)
      arg = ((FirstOrderExpression)arg).getArguments().get(0);
    if (arg.getExpressionKind() != '\b')
      return fail(2);
    // a type match that the constructed node always passes checks nothing
    if (expected != null && !arg.returnType(false).isSubtypeOf(expected))
      return fail(3);
    NodeConstructor nc = (NodeConstructor)arg;
    if (nc.getNodekind() != NodeConstructor.ELEMENT && !(children && nc.getNodekind() == NodeConstructor.DOCUMENT))
      return fail(4);
    List<Expression> content = nc.getContent();
    List<Expression> result = new ArrayList<Expression>();
    for (int i = nc.getNodekind() == NodeConstructor.ELEMENT ? 1 : 0; i < content.size(); i++) {
      Expression part = content.get(i);
      int kind = part.getExpressionKind() == '\b' ? ((NodeConstructor)part).getNodekind() : -1;
      boolean attribute = kind == NodeConstructor.ATTRIBUTE
        || (kind < 0 && part.returnType(false).isSubtypeOf(XQueryType.ANYATTRIBUTE_STAR));
      boolean child = kind == NodeConstructor.ELEMENT || kind == NodeConstructor.COMMENT
        || kind == NodeConstructor.PROCINST;
      boolean neither = kind == NodeConstructor.TEXT || kind == NodeConstructor.DOCUMENT
        || (kind < 0 && (part.returnType(false).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)
                         || part.returnType(false).isSubtypeOf(XQueryType.ANYELEMENT_STAR)));
      if (children ? !attribute && !child : !attribute && !child && !neither)
        return fail(5);
      if (children ? child : attribute)
        result.add(ids ? wrap(part, BaseContextOperators.GENERATE_THIN_NODE_IDS) : part);
    }
    if (result.size() == 1)
      return pass(0, result.get(0));
    FirstOrderExpression concat = new FirstOrderExpression(axis.getContext(), CompilerConstants.CONCATENATE, result);
    concat.setSourceLocation(axis.getSourceLocation());
    return pass(1, concat);
  }

  private static boolean isOperator(Expression e, Operator op) {
    return e.getExpressionKind() == '\u0002' && ((FirstOrderExpression)e).getOperator() == op
      && ((FirstOrderExpression)e).getArguments().size() == 1;
  }

  private static Expression wrap(Expression e, Operator op) {
    FirstOrderExpression w = new FirstOrderExpression(e.getContext(), op, e);
    w.setSourceLocation(e.getSourceLocation());
    return w;
  }
}
