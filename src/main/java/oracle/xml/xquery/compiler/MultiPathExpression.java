/*
 * Represents one scan over a producer sequence that binds several for/let variables, each to a
 * path of axis operators and node tests, for use by a return expression. The producer is fixed at
 * construction, the return expression is set by setFunction, and variables are added by
 * registerVariable into an insertion-ordered map. Code generation marks every registered variable
 * as bound to materialized input, generates the producer and return iterators, and builds a
 * MultiPathIterator. It then adds each variable's runtime variables and path to that iterator in
 * registration order. Return type, update type and category all come from the return expression.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.navigation.multipath.MultiPathIterator;
import oracle.xml.xquery.runtime.navigation.multipath.Path;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Evaluates multiple location paths on different nodes in a single scan.
 *
 * @see oracle.xml.xquery.runtime.navigation.multipath.MultiPathIterator
 */
public class MultiPathExpression extends SecondOrderExpression {

  /** Input sequence. */
  private Expression m_producer;

  /** Return expression. Contains the references to multi-variables. */
  private Expression m_return;

  /** Maps multi-variables to their paths. */
  private Map<ForLetVariable, Path> m_multiVars;

  /**
   * The producer is required. The return expression stays null until setFunction is called, and
   * copying, typing and code generation dereference it.
   */
  public MultiPathExpression(Context ctx, Expression producer) {
    super(ctx, MULTIPATH);
    if (producer == null) {
      throw new IllegalArgumentException();
    }
    m_producer = producer;
    // Insertion order fixes the order in which paths are added to the iterator and printed.
    m_multiVars = new LinkedHashMap<ForLetVariable, Path>();
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    // A fresh list is built on each call, so callers can change it without touching the variable
    // map.
    List<Variable> result = new ArrayList<Variable>();
    result.addAll(m_multiVars.keySet());
    return result;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    return Collections.singletonList(m_return);
  }

  public Expression getProducer() {
    return m_producer;
  }

  public Expression getReturn() {
    return m_return;
  }

  public void setFunction(Expression ret) {
    m_return = ret;
  }

  /**
   * Duplicates are checked only when assertions are enabled and DEBUG_RUNTIME is set; otherwise a
   * second registration replaces the earlier path.
   */
  public void registerVariable(ForLetVariable variable, List<NodeTest> nodeTests, List<Operator> operators) {
    assert !XQRL.DEBUG_RUNTIME || !m_multiVars.containsKey(variable);
    Path path = new Path(nodeTests, operators);
    m_multiVars.put(variable, path);
  }

  public void registerVariable(ForLetVariable variable, Path path) {
    // Builds a new Path from the given path's node-test and operator lists.
    registerVariable(variable, path.getNodeTests(), path.getOperators());
  }

  public boolean producesExpression(ForLetVariable var) {
    return m_multiVars.containsKey(var);
  }

  @Override
  public Expression copyImpl(Substitution substitution) {
    // Producer, return expression and every variable are copied with the same substitution. Each
    // path gets new lists, so later changes to one expression's lists do not reach the other.
    MultiPathExpression copyExpr =
        new MultiPathExpression(m_ctx, m_producer.copy(substitution));

    copyExpr.m_return = m_return.copy(substitution);
    for (Map.Entry<ForLetVariable, Path> entry: m_multiVars.entrySet()) {
      ForLetVariable forLetVar = entry.getKey();
      Path path = entry.getValue();
      forLetVar = (ForLetVariable) forLetVar.copy(substitution);
      // TODO: Consider implementing a copy method for Path class.
      List<NodeTest> nodeTests = new ArrayList<NodeTest>(path.getNodeTests());
      List<Operator> ops = new ArrayList<Operator>(path.getOperators());
      path = new Path(nodeTests, ops);
      copyExpr.m_multiVars.put(forLetVar, path);
    }

    return copyExpr;
  }

  @Override
  public void replaceChild(Expression oldChild, Expression newChild) {
    // Both slots are checked independently, so an expression held in both is replaced in both.
    if (m_producer == oldChild) {
      m_producer = newChild;
    }
    if (m_return == oldChild) {
      m_return = newChild;
    }
  }

  @Override
  public List<Expression> getChildren() {
    // TODO: Include paths.
    List<Expression> children = new ArrayList<Expression>(2);
    // The producer always comes first and the return expression second; the paths are not reported
    // as children.
    children.add(m_producer);
    children.add(m_return);
    return children;
  }

  public Map<ForLetVariable, Path> getMultiVars() {
    // Returns the live map, so changes made through it alter this expression.
    return m_multiVars;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.of(m_return.returnType(structural),
        4);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    throw new UnsupportedOperationException();

  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    // TODO: Consider return statement of a flwor expression.
    return m_return.getUpdateType();
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    // The category is taken from the return expression, as the update type is above.
    return m_return.getCategory();
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean returnsNodesOnSameLevel(TypeChecker tc) {
    // TODO: Consider type information.
    return super.returnsNodesOnSameLevel(tc);
  }

  @Override
  public int computeDescendantLevelOffset(Variable var) {
    // TODO: Consider type information.
    return super.computeDescendantLevelOffset(var);
  }

  @Override
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    // TODO: Consider type information.
    return super.returnsDuplicateNodes(tc);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker tc) {
    // TODO: Consider type information.
    return super.returnsNodesInDocumentOrder(tc);
  }

  @Override
  public boolean isMap(Variable var) {
    // Only the producer is consulted; the return expression plays no part in this answer.
    return m_producer.isMap(var);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    Context exeCtx = cgd.getContext();

    // Mark all multi-variables as bound to materialized input.
    for (Map.Entry<ForLetVariable, Path> entry : m_multiVars.entrySet()) {
      // This marking happens before any iterator is generated, so code generation of the producer
      // and of the return expression already sees these variables as materialized.
      cgd.setBindsToMaterialized(entry.getKey());
    }

    TokenIterator producer = m_producer.codeGenCommonImpl(cgd);    
    TokenIterator ret = m_return.codeGenCommonImpl(cgd);

    // The producer's iterator feeds the scan, and the return iterator is evaluated with the bound
    // variables.
    MultiPathIterator mpi = new MultiPathIterator(exeCtx, m_ctx, producer, ret);
    mpi.setName(cgd.newName("MultiPath"));
    mpi.setSourceLocation(getSourceLocation());

    for (Map.Entry<ForLetVariable, Path> entry : m_multiVars.entrySet()) {
      ForLetVariable varExpr = entry.getKey();
      Path path = entry.getValue();
      // Each variable's runtime variables come from the code-generation data and are paired with
      // that variable's path.
      RTVariable[] vars = varExpr.getRTVariables(cgd);
      mpi.addPath(vars, path);
    }    
    return mpi;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitMultiPathExpression(this);
  }

  @Override
  public void toString(StringBuilder sb, int level, boolean showTypes) {
    // Prints "multipath <producer>(", then one line per variable listing its steps as (operator
    // local name, node test) pairs, then the return function and a closing parenthesis.
    sb.append(StringTools.indent(level)).append("multipath <");
    m_producer.toString(sb, 0, showTypes);

    sb.append(">(\n");
    for (Map.Entry<ForLetVariable, Path> entry : m_multiVars.entrySet()) {
      ForLetVariable var = entry.getKey();
      Path path = entry.getValue();

      sb.append(StringTools.indent(level + 2));
      var.toString(sb, showTypes);
      sb.append(" := ");
      var.getSequence().toString();
      sb.append("steps[");
      Iterator<NodeTest> nodeTests = path.getNodeTests().iterator();
      Iterator<Operator> ops = path.getOperators().iterator();
      // Stops at the shorter of the two lists; i serves only to put a comma before every step
      // after the first.
      for (int i = 1; nodeTests.hasNext() && ops.hasNext(); ++i) {
        if (i != 1) {
          sb.append(",");
        }
        sb.append("(").append(ops.next().getName().asQName().getLocalPart());
        sb.append(" ").append(nodeTests.next().toString()).append(")");
      }
      sb.append("]\n");
    }
    sb.append(StringTools.indent(level + 2));
    sb.append("return function \n");
    // The null check lets an expression be printed before setFunction has been called.
    if (m_return != null) {
      m_return.toString(sb, level +3, showTypes);
      sb.append("\n");
    }
    sb.append(StringTools.indent(level)).append(")");
  }
}
