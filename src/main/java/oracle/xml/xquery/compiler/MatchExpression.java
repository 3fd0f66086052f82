/*
 * Represents filtering the items of one child expression by a node test in the compiler's
 * expression tree. The static result type comes from running MatchTypeVisitor over the child's
 * type. For an attribute test with a constant name applied to the attributes of a single element,
 * that type is then narrowed to at most one item. Type checking rejects a test that can never
 * match. Code generation either installs the node test directly on the child's axis iterator or
 * wraps the child's iterator in a MatchIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.runtime.navigation.NodeTestInterface;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class MatchExpression extends Expression {

  private Expression m_expr;

  private NodeTest m_nodeTest;

  /**
   * Both the child and the node test are required; a null for either throws
   * IllegalArgumentException.
   */
  public MatchExpression(Context ctx, Expression expr, NodeTest nodeTest) {
    super(ctx, MATCH);
    if (expr == null || nodeTest == null) {
      throw new IllegalArgumentException();
    }
    m_expr = expr;
    m_nodeTest = nodeTest;
  }

  public NodeTest getNodeTest() {
    return m_nodeTest;
  }

  public Expression getItem() {
    return m_expr;
  }

  @Override
  public Expression copyImpl() {
    // Only the child is deep-copied; the original and the copy share the same NodeTest object.
    return new MatchExpression(m_ctx, m_expr.copy(), m_nodeTest);
  }

  @Override
  public Expression copyImpl(Substitution substitution) {
    return new MatchExpression(m_ctx, m_expr.copy(substitution), m_nodeTest);
  }

  @Override
  public void replaceChild(Expression oldchild, Expression newchild) {
    // Compares by identity, so a node that is not the current child leaves the expression
    // unchanged.
    if (m_expr == oldchild) m_expr = newchild;
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_expr);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // Maps the child's type through MatchTypeVisitor, rebuilds it with the context's type manager,
    // then applies the attribute-quantifier refinement.
    return returnTypePreciseQuantifier(
        XQueryType.of(
            m_expr.returnType(structural).visit(new MatchTypeVisitor(m_nodeTest)),
            m_ctx.getTypeManager()), structural);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    // The child is type-checked first, and its type appears in the error message. An EMPTY_SEQ
    // result means no item of the child's type can pass the node test, so a static error reports
    // both the test and that type.
    XQueryType et = m_expr.typeCheck(structural, optimistic);
    XQueryType rt = returnType(structural);
    if (XQueryType.EMPTY_SEQ.equals(rt)) {
      throw XQueryStaticException.EMPTY_SEQ_IN_MATCH.create(
          getSourceLocation(), new Object[]{m_nodeTest.toString(), et});
    }
    return returnTypePreciseQuantifier(rt, structural);
  }

  /**
   * Narrowing needs all of the following: an attribute test; a child that is the ATTRIBUTES_SINGLE
   * operator, or ATTRIBUTES whose first argument is typed at most one; and a name test of kind
   * CONSTANT_CONSTANT or EMPTY_CONSTANT. For example, a child typed as many attributes becomes at
   * most one, because one element cannot carry two attributes with the same name. Wildcard name
   * tests keep the type unchanged.
   */
  private XQueryType returnTypePreciseQuantifier(XQueryType rt, boolean structural) {
    // Refine quantifier to at-most-one if we select a single attribute.
    if (m_nodeTest.getTypeTest() == NodeTypeTest.ATTRIBUTE_TEST) {
      final Expression expr = m_expr;
      if (expr.getExpressionKind() == FIRSTORDER) {
        final FirstOrderExpression foe = (FirstOrderExpression) expr;
        final Operator o = foe.getOperator();
        if (o == BaseContextOperators.ATTRIBUTES_SINGLE
            || (o == BaseContextOperators.ATTRIBUTES &&
                CompilerTools.isAtMostOne(foe.getArguments().get(0).returnType(structural)))) {

          final NameTest nt = m_nodeTest.getNameTest();
          if (nt != null) {
            switch (nt.getKind()) {
              case NameTest.CONSTANT_CONSTANT:
              case NameTest.EMPTY_CONSTANT:
                return XQueryType.of(
                    rt.primeType(),
                    XQueryType.quantifierIntersect(rt.quantifier(), XQueryType.QUANT_QUES));
              default:
                break;
            }
          }
        }
      }
    }
    return rt;
  }

  @Override
  public boolean returnsNodesOnSameLevel(TypeChecker tc) {
    // Filtering only drops items, so a child whose nodes share one level yields a result that does
    // too; otherwise the superclass decides.
    if (m_expr.returnsNodesOnSameLevel(tc)) {
      return true;
    }
    return super.returnsNodesOnSameLevel(tc);
  }

  @Override
  public int computeDescendantLevelOffset(Variable variable) {
    return m_expr.computeDescendantLevelOffset(variable);
  }

  @Override
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    // A subset of a duplicate-free sequence is still duplicate-free, so a child without duplicates
    // settles the answer as false.
    if (!m_expr.returnsDuplicateNodes(tc)) {
      return false;
    }
    return super.returnsDuplicateNodes(tc);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker tc) {
    // Dropping items keeps the relative order, so a child in document order gives a result in
    // document order.
    if (m_expr.returnsNodesInDocumentOrder(tc)) {
      return true;
    }
    return super.returnsNodesInDocumentOrder(tc);
  }

  @Override
  public boolean isMap(Variable var) {
    return m_expr.isMap(var);
  }

  // Delegates to the matched expression.
  @Override
  public boolean isIdentityOnEmptySeq(Variable forLetVariable) {
    return m_expr.isIdentityOnEmptySeq(forLetVariable);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    Context exeCtx = cgd.getContext();
    GenericIterator it = null;
    
    Expression expr = m_expr;
    // Child and descendant axes and the attribute operators produce iterators that are cast to
    // NodeTestInterface and receive the test directly, so no extra filtering iterator is needed.
    if (expr.getExpressionKind() == FIRSTORDER) {
      FirstOrderExpression foe = (FirstOrderExpression)expr;
      Operator op = foe.getOperator();
      if (op == CompilerConstants.CHILDREN ||
          op == CompilerConstants.ATTRIBUTES ||
          op == CompilerConstants.ATTRIBUTES_SINGLE ||
          op == CompilerConstants.DESCENDANT ||
          op == CompilerConstants.DESCENDANT_OR_SELF) {
        it = (GenericIterator)m_expr.codeGenCommonImpl(cgd);
        ((NodeTestInterface)it).setNodeTest(m_nodeTest);
      }
    }

    // Any other child, or an operator not listed above, is filtered by a separate MatchIterator
    // over the child's iterator.
    if (it == null) {
      TokenIterator sub = m_expr.codeGenCommonImpl(cgd);
      it = new MatchIterator(exeCtx, m_ctx, sub, m_nodeTest);
      it.setName(cgd.newName("MatchIterator"));
    }

    // The source location is set on whichever iterator is returned, including the child's own
    // iterator in the direct case.
    it.setSourceLocation(getSourceLocation());
    return (TokenIterator)it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitMatchExpression(this);
  }

  @Override
  public void toString(StringBuilder sb, int start, boolean line) {
    // Prints "match(", the child indented one level deeper, then the node test on its own line,
    // and a closing parenthesis.
    sb.append(StringTools.indent(start)).append("match(\n");
    m_expr.toString(sb, start + 1, line);
    sb.append(",\n");
    sb.append(StringTools.indent(start + 1)).append(m_nodeTest.toString()).append("\n");
    sb.append(StringTools.indent(start)).append(")");
  }
}
