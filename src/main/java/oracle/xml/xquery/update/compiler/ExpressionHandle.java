package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The expression of an instruction, and the iterator generated for it. The iterator is opened
 * and closed for each execution of the instruction.
 */
public final class ExpressionHandle {
  private Expression m_expr;
  private TokenIterator m_iterator;
  private Context m_iteratorContext;

  public ExpressionHandle(Expression expr) {
    m_expr = expr;
  }

  public Expression getExpression() {
    return m_expr;
  }

  /**
   * Replaces the expression; a generated iterator is dropped.
   */
  public void setExpression(Expression expr) {
    m_expr = expr;
    // Dropping the iterator makes the next getTokenIterator generate one from the new expression,
    // not the replaced one.
    m_iterator = null;
    m_iteratorContext = null;
  }

  public XQuerySourceLocation getSourceLocation() {
    return m_expr.getSourceLocation();
  }

  /**
   * Generates the iterator of the expression for the given execution context.
   */
  public void codeGen(Context ctx) throws XQueryException {
    m_iterator = m_expr.codeGen(new CodeGenData(ctx));
    m_iteratorContext = ctx;
  }

  /**
   * @return the iterator that evaluates the expression in the given context, ready to be opened
   */
  public TokenIterator getTokenIterator(Context dynCtx) throws XQueryException {
    // The context is compared by identity, so a different but equal context also generates the
    // iterator again. The iterator stays as long as the same context is passed.
    if (m_iterator == null || m_iteratorContext != dynCtx)
      codeGen(dynCtx);
    return m_iterator;
  }

  @Override
  public String toString() {
    // The expression may be null, because a routine copy keeps a null expression as null.
    return m_expr == null ? "null" : m_expr.toString();
  }
}
