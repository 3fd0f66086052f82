package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstructionMode;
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
 * no parent. The element must be sure to be built: its name a QName constant, its attributes
 * first and of distinct names, and the parts left out free of errors. In strip construction
 * mode the copies are untyped, so attributes pushed from elsewhere must be untyped already.
 */
public class RulePushAxisThruNodeConstructor extends AbstractBottomUpRule {

  /**
   * Attributes of this type are the same after a strip mode copy as before it.
   */
  private static final XQueryType UNTYPED_ATTRIBUTES = XQueryType.starOf(XQueryType.UNTYPEDATTRIBUTE);

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression axis = (FirstOrderExpression)expr;
    Operator op = axis.getOperator();
    boolean children = op == CompilerConstants.CHILDREN;
    if ((!children && op != CompilerConstants.ATTRIBUTES && op != CompilerConstants.ATTRIBUTES_SINGLE)
        || axis.getArguments().size() != 1)
      return fail(1);
    Expression arg = axis.getArguments().get(0);
    XQueryType expected = null;
    if (arg.getExpressionKind() == Expression.TYPEMATCH) {
      expected = ((TypeMatchExpression)arg).getExpectedType();
      arg = ((TypeMatchExpression)arg).getChild();
    }
    // Thin identifiers around the element are removed here and put around each pushed part
    // instead.
    boolean ids = isOperator(arg, BaseContextOperators.GENERATE_THIN_NODE_IDS);
    if (ids)
      arg = ((FirstOrderExpression)arg).getArguments().get(0);
    if (arg.getExpressionKind() != Expression.NODECONSTR)
      return fail(2);
    // a type match that the constructed node always passes checks nothing
    if (expected != null && !arg.returnType(false).isSubtypeOf(expected))
      return fail(3);
    NodeConstructor nc = (NodeConstructor)arg;
    // A document node has children only, so an attributes step on it is left alone.
    if (nc.getNodekind() != NodeConstructor.ELEMENT && !(children && nc.getNodekind() == NodeConstructor.DOCUMENT))
      return fail(4);
    // The kept parts are not checked here; the parts left out are checked in the loop below.
    if (nc.getNodekind() == NodeConstructor.ELEMENT && !isBuilt(nc, false))
      return fail(6);
    List<Expression> content = nc.getContent();
    List<Expression> result = new ArrayList<Expression>();
    // Content 0 of an element is its name, while a document has none.
    for (int i = nc.getNodekind() == NodeConstructor.ELEMENT ? 1 : 0; i < content.size(); i++) {
      Expression part = content.get(i);
      // -1 marks a part that is not a node constructor, whose role then comes from its static
      // type.
      int kind = part.getExpressionKind() == Expression.NODECONSTR ? ((NodeConstructor)part).getNodekind() : -1;
      boolean attribute = kind == NodeConstructor.ATTRIBUTE
        || (kind < 0 && part.returnType(false).isSubtypeOf(XQueryType.ANYATTRIBUTE_STAR));
      boolean child = kind == NodeConstructor.ELEMENT || kind == NodeConstructor.COMMENT
        || kind == NodeConstructor.PROCINST;
      boolean neither = kind == NodeConstructor.TEXT || kind == NodeConstructor.DOCUMENT
        || (kind < 0 && (part.returnType(false).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)
                         || part.returnType(false).isSubtypeOf(XQueryType.ANYELEMENT_STAR)));
      // The children step needs every part to be a known attribute or child. The attributes step
      // also accepts parts that only make text or are copied elements, as these never become
      // attributes.
      if (children ? !attribute && !child : !attribute && !child && !neither)
        return fail(5);
      // In strip mode the element copies such attributes untyped, while the pushed expression
      // would keep their type.
      if (!children && kind < 0 && attribute && nc.getContext().getConstructionMode() == ConstructionMode.STRIP
          && !part.returnType(false).isSubtypeOf(UNTYPED_ATTRIBUTES))
        return fail(8);
      // A part left out must still be built without error, and an attribute in a document is an
      // error, so the step stays.
      if (children ? child : attribute)
        result.add(ids ? wrap(part, BaseContextOperators.GENERATE_THIN_NODE_IDS) : part);
      else if ((attribute && nc.getNodekind() == NodeConstructor.DOCUMENT) || !isBuilt(part))
        return fail(7);
    }
    // A single part needs no concatenation.
    if (result.size() == 1)
      return pass(0, result.get(0));
    FirstOrderExpression concat = new FirstOrderExpression(axis.getContext(), CompilerConstants.CONCATENATE, result);
    concat.setSourceLocation(axis.getSourceLocation());
    return pass(1, concat);
  }

  /**
   * @return true if evaluating the part cannot raise an error: an expression that
   *         {@link RuleEliminateFLWGDORWithEmptyReturn#raisesNoError} accepts, a forward axis on
   *         nodes or the identifiers of such parts, or a text, an attribute with a QName constant
   *         as name or an element as {@link #isBuilt(NodeConstructor, boolean)} wants, of such parts
   */
  static boolean isBuilt(Expression part) {
    // Identifier wrappers and forward axes on nodes raise no error of their own, so their argument
    // decides.
    if (part.getExpressionKind() == Expression.FIRSTORDER && ((FirstOrderExpression)part).getArguments().size() == 1) {
      FirstOrderExpression foe = (FirstOrderExpression)part;
      Operator op = foe.getOperator();
      if (op == BaseContextOperators.GENERATE_THIN_NODE_IDS || op == BaseContextOperators.GENERATE_THICK_NODE_IDS
          || (RulePushAxisThruMaps.isForwardAxis(op) && foe.getArguments().get(0).returnType(false).isSubtypeOf(XQueryType.NODE_STAR)))
        return isBuilt(foe.getArguments().get(0));
    }
    if (part.getExpressionKind() != Expression.NODECONSTR)
      return RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(part);
    NodeConstructor nc = (NodeConstructor)part;
    List<Expression> content = nc.getContent();
    switch (nc.getNodekind()) {
      case NodeConstructor.ELEMENT:
        return isBuilt(nc, true);
      case NodeConstructor.ATTRIBUTE:
      case NodeConstructor.TEXT:
        // Content 0 of an attribute is its name and must be a QName constant; a text has no name.
        int first = nc.getNodekind() == NodeConstructor.ATTRIBUTE ? 1 : 0;
        if (first == 1 && !isQName(content.get(0)))
          return false;
        for (int i = first; i < content.size(); i++)
          if (!RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(content.get(i)))
            return false;
        return true;
      // Other constructors, such as comments and processing instructions, count as possibly
      // failing.
      default:
        return false;
    }
  }

  /**
   * @return true if the element has a QName constant as name and its attributes come before
   *         its other content, with names known to differ; with all, its parts must be built
   *         without error as well
   */
  private static boolean isBuilt(NodeConstructor nc, boolean all) {
    List<Expression> content = nc.getContent();
    // A name computed at run time may fail to be a valid QName.
    if (!isQName(content.get(0)))
      return false;
    Set<String> names = new HashSet<String>();
    boolean other = false;
    for (int i = 1; i < content.size(); i++) {
      Expression part = content.get(i);
      XQueryType type = part.returnType(false);
      boolean constructed = part.getExpressionKind() == Expression.NODECONSTR;
      // A part typed only as empty gives no attribute, so it is not counted as one.
      if (constructed ? ((NodeConstructor)part).getNodekind() == NodeConstructor.ATTRIBUTE
          : !XQueryType.EMPTY_SEQ.equals(type) && type.isSubtypeOf(XQueryType.ANYATTRIBUTE_STAR)) {
        Expression name = constructed ? ((NodeConstructor)part).getContent().get(0) : null;
        // A constructed attribute with a constant name is keyed by that name. Any other attribute
        // part gets the empty key, as its name is not known.
        String key = name != null && isQName(name) ? name.toString() : "";
        // This fails for an attribute after other content, for an attribute next to one whose name
        // is not known, and for a name already seen; for example, attributes a and a fail.
        if (other || names.contains("") || (key.isEmpty() && !names.isEmpty()) || !names.add(key))
          return false;
      } else if (constructed || type.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)
                 || type.isSubtypeOf(XQueryType.ANYELEMENT_STAR)) {
        other = true;
      } else {
        // A part that may give attributes mixed with other nodes is refused.
        return false;
      }
      // With all set, each part must also be built without error.
      if (all && !isBuilt(part))
        return false;
    }
    return true;
  }

  private static boolean isQName(Expression e) {
    return e.getExpressionKind() == Expression.CONSTANT && e.returnType(false).isSubtypeOf(XQueryType.QNAME);
  }

  private static boolean isOperator(Expression e, Operator op) {
    return e.getExpressionKind() == Expression.FIRSTORDER && ((FirstOrderExpression)e).getOperator() == op
      && ((FirstOrderExpression)e).getArguments().size() == 1;
  }

  private static Expression wrap(Expression e, Operator op) {
    FirstOrderExpression w = new FirstOrderExpression(e.getContext(), op, e);
    w.setSourceLocation(e.getSourceLocation());
    return w;
  }
}
