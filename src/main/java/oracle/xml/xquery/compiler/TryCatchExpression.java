/*
 * Compiler tree node for a try/catch expression: a try body plus catch clauses, each with name
 * tests and a body, and the catch variables bound in those bodies. The try body and the clause
 * bodies, in that order, serve both as children and as second-order functions over the catch
 * variables. It is categorized as sequential, rejects updating parts, and its type is the union of
 * the try and catch body types. Instead of an iterator it is lowered to instructions through
 * TryCatchImplementationDetails.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.TryCatchImplementationDetails.CatchClause;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TryCatchExpression extends SecondOrderExpression {
  private Expression m_tryExpr;
  @SuppressWarnings("hiding")
  private final List<CatchClause> m_catchClauses;
  @SuppressWarnings("hiding")
  private final List<CatchClauseVariable> m_catchVars;

  public TryCatchExpression(final Context ctx, final Expression tryExpr, 
                            final List<CatchClause> clauses, final List<CatchClauseVariable> vars) {
    super(ctx, TRYCATCH);            // copying happens with copyImpl()
    m_tryExpr = tryExpr;
    m_catchClauses = clauses;
    m_catchVars = vars;
  }
  
  public Expression getTryExpr() {
    return m_tryExpr;
  }
  
  public List<CatchClause> getCatchClauses() { 
    return m_catchClauses; 
  }

  public List<CatchClauseVariable> getCatchVars() { 
    return m_catchVars; 
  }
  
  @Override 
  public List<Expression> getSecondOrderFunctions() {
    // Order is the try body first, then each clause body in clause order; getChildren relies on
    // this list.
    List<Expression> list = new ArrayList<Expression>();
    list.add(m_tryExpr);
    for (CatchClause clause : m_catchClauses) {
      list.add(clause.getBody());
    }
    return list;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    return new ArrayList<Variable>(m_catchVars);
  }
  
  @Override
  protected Expression copyImpl(Substitution subst) {
    // The try body is copied before the catch variables are mapped, and the mappings are removed
    // at the end, so the new catch variables replace the old ones only inside the copied clause
    // bodies and never remain in the caller's substitution.
    Expression newTryExpr = m_tryExpr.copy(subst);
    List<CatchClauseVariable> newCatchVars = new ArrayList<CatchClauseVariable>();
    for (Variable var : m_catchVars) {
      CatchClauseVariable newVar = (CatchClauseVariable)var.copy(subst);
      newCatchVars.add(newVar);
      subst.put(var, newVar);
    }
    List<CatchClause> newCatchClauses = new ArrayList<CatchClause>();
    for (CatchClause cc : m_catchClauses) {
      Expression newCC = cc.getBody().copy(subst);
      // The name tests go into a new list, but the NameTest objects themselves are shared with the
      // original clause.
      ArrayList<NameTest> clauseVars = new ArrayList<NameTest>(cc.getNameTests());
      newCatchClauses.add(new CatchClause(clauseVars, newCC));
    }
    for (Variable var : m_catchVars) {
      subst.remove(var);
    }
    return new TryCatchExpression(m_ctx, newTryExpr, newCatchClauses, newCatchVars);
  }
  
  @Override
  public List<Expression> getChildren() {
    return getSecondOrderFunctions();
  }

  @Override
  public void replaceChild(final Expression oldChild,
                           final Expression newChild) {
    // Stops at the first match, so if the same object is both the try body and a clause body, only
    // the try body is replaced.
    if (oldChild == m_tryExpr) {
      m_tryExpr = newChild;
      return;
    }
    for (CatchClause cc : m_catchClauses) {
      if (cc.getBody() == oldChild) {
        cc.setBody(newChild);
        return;
      }
    }
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    // A try/catch is always treated as sequential, whatever its parts are.
    return ExpressionCategory.SEQUENTIAL;
  }
  
  @Override
  protected ExpressionCategory categoryCheckNoCache()
    throws XQueryException {
    // Updating subexpressions are not allowed
    for (Expression e : getChildren()) {
      // Catch variables are not checked here, only the try body and the clause bodies; the first
      // updating one raises XUST0001.
      if (e.categoryCheck() == ExpressionCategory.UPDATING) 
        throw XQueryStaticException.XUST0001.create(getSourceLocation());
    }
    return ExpressionCategory.SEQUENTIAL;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
                                        throws XQueryException {
    XQueryType ret = m_tryExpr.typeCheck(structural, optimistic);

    for (CatchClause cc : m_catchClauses) {
      // Each clause body widens the type through alternateOf; with no clauses the result is just
      // the try body's type.
      ret = XQueryType.alternateOf(ret, cc.getBody().typeCheck(structural, optimistic));
    }
    return ret;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    XQueryType ret = m_tryExpr.returnType(structural);
    for (CatchClause cc : m_catchClauses) {
      ret = XQueryType.alternateOf(ret, cc.getBody().returnType(structural));
    }
    return ret;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData)
                                      throws XQueryException {
    // No iterator exists for this node; it is lowered through instructionGenImpl instead.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void instructionGenImpl(InstructionGenData id, MutableVariable target)
                                    throws XQueryException {
    TryCatchImplementationDetails.instructionGenImpl(id, target, m_ctx,
                                                     m_tryExpr, m_catchClauses, m_catchVars, null);
  }

  @Override
  public void toString(StringBuilder out,
                       final int level,
                       final boolean showTypeInfo) {
    String ind = StringTools.indent(level);
    out.append(ind).append("try {\n");
    m_tryExpr.toString(out, level+1, showTypeInfo);
    out.append('\n');

    out.append(ind).append("}");
    for (CatchClause cc : m_catchClauses) {
      out.append('\n');
      out.append(ind);
      out.append("catch ");
      boolean first = true;
      // Name tests are joined with " | ", so a clause with tests a and b prints as "catch a | b
      // {".
      for (NameTest nt : cc.getNameTests()) {
        if (! first)
          out.append(" | ");
        first = false;
        out.append(nt.toString());
      }
      out.append(" {\n");
      cc.getBody().toString(out, level+1, showTypeInfo);
      out.append("\n");
      out.append(ind).append("}");
    }
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitTryCatchExpression(this);
  }
}
