/*
 * Represents an eval construct in the expression tree. It holds the expression that yields the
 * query text, the syntax that text is read as, and an ordered list of name and value bindings. The
 * children are the query expression followed by each binding value in list order, and
 * replaceChild, copying and type checking all walk them in that order. Code generation builds one
 * iterator for the query text and one per binding, then hands them with the syntax to an
 * EvalIterator, which does the work at run time. The static type is item()* whatever the children
 * are.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.EvalIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * "eval { query } using $v := E, ...": compiles and runs the query text that an expression
 * yields, with the given variable bindings.
 */
public final class EvalExpression extends Expression {

  /**
   * A variable binding of the evaluated query.
   */
  public static class Binding {
    private final QNameToken m_name;
    /**
     * Not final so that replaceChild in the enclosing class can swap the value in place; the name
     * never changes after construction.
     */
    private Expression m_value;

    public Binding(QNameToken name, Expression value) {
      m_name = name;
      m_value = value;
    }

    public QNameToken getName() {
      return m_name;
    }

    public Expression getValue() {
      return m_value;
    }
  }

  private Expression m_query;
  private final MediaType.Base m_syntax;
  private final List<Binding> m_bindings;

  public EvalExpression(Context ctx, Expression query, MediaType.Base syntax, List<Binding> bindings) {
    super(ctx, EVAL);
    m_query = query;
    m_syntax = syntax;
    m_bindings = bindings;
  }

  public Expression getQuery() {
    return m_query;
  }

  @Override
  public List<Expression> getChildren() {
    // Capacity is one slot for the query plus one per binding. The list is built fresh on each
    // call, so adding to it does not change this expression; use replaceChild to rewrite a child.
    List<Expression> children = new ArrayList<Expression>(m_bindings.size() + 1);
    children.add(m_query);
    for (Binding b : m_bindings)
      children.add(b.m_value);
    return children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Compared by identity, not equals; every slot that holds oldExpr is replaced, so an instance
    // used both as query and as a binding value is swapped in both places.
    if (m_query == oldExpr)
      m_query = newExpr;
    for (Binding b : m_bindings) {
      if (b.m_value == oldExpr)
        b.m_value = newExpr;
    }
  }

  @Override
  protected Expression copyImpl() {
    List<Binding> bindings = new ArrayList<Binding>(m_bindings.size());
    for (Binding b : m_bindings)
      bindings.add(new Binding(b.m_name, b.m_value.copy()));
    return new EvalExpression(m_ctx, m_query.copy(), m_syntax, bindings);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    List<Binding> bindings = new ArrayList<Binding>(m_bindings.size());
    for (Binding b : m_bindings)
      bindings.add(new Binding(b.m_name, b.m_value.copy(subst)));
    return new EvalExpression(m_ctx, m_query.copy(subst), m_syntax, bindings);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // Fixed at item()*, because the result comes from query text known only at run time.
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // Each child is checked for its own errors, but their types do not narrow the result.
    for (Expression e : getChildren())
      e.typeCheck(structural, optimistic);
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // The query iterator is generated before the binding iterators, in the same order as
    // getChildren.
    TokenIterator query = m_query.codeGenCommonImpl(cgd);
    List<EvalIterator.Binding> bindings = new ArrayList<EvalIterator.Binding>(m_bindings.size());
    for (Binding b : m_bindings)
      bindings.add(new EvalIterator.Binding(b.m_name, b.m_value.codeGenCommonImpl(cgd)));
    EvalIterator it = new EvalIterator(cgd.getContext(), m_ctx, query, m_syntax, bindings);
    it.setName(cgd.newName("Eval"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitEvalExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    String ind = StringTools.indent(indent);
    buf.append(ind).append("eval(\n");
    m_query.toString(buf, indent + 1, omitSourceLocation);
    for (Binding b : m_bindings) {
      // Each binding prints as a comma, then "$name :=" one level deeper, then its value two
      // levels deeper, before the closing parenthesis at the original indent.
      buf.append(",\n").append(StringTools.indent(indent + 1)).append('$').append(b.m_name.serialize()).append(" :=\n");
      b.m_value.toString(buf, indent + 2, omitSourceLocation);
    }
    buf.append('\n').append(ind).append(')');
  }
}
