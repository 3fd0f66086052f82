package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.sort.GroupByIterator;
import oracle.xml.xquery.runtime.sort.GroupByNoSortIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The Class GroupByExpression.
 */
public class GroupByExpression extends SecondOrderExpression {

  /** The m_variable. */
  private ForLetVariable m_variable;

  /** The m_groupby variables. */
  private List<ForLetVariable> m_groupbyVariables;

  /** The m_collations. */
  private List<XQueryCollator> m_collations;

  /** The m_fd variables. */
  private List<ForLetVariable> m_fdVariables;

  /** The m_group variable. */
  private GroupVariable m_groupVariable;

  /** The m_return. */
  private Expression m_return;

  /** The m_stable. */
  private boolean m_stable;

  /** The m_pre clustered input. */
  private boolean m_preClusteredInput;

  /**
   * Instantiates a new group by expression.
   *
   * @param ctx the ctx
   * @param fl the fl
   * @param gvar the gvar
   * @param collations the collations
   * @param fdvar the fdvar
   * @param grv the grv
   * @param ret the ret
   * @param isStable the is stable
   * @param isPreclustered the is preclustered
   */
  public GroupByExpression(Context ctx, ForLetVariable fl, List<ForLetVariable> gvar,
      List<XQueryCollator> collations, List<ForLetVariable> fdvar, GroupVariable grv, Expression ret,
      boolean isStable, boolean isPreclustered) {
    super(ctx, GROUPBY);
    m_variable = fl;
    m_groupbyVariables = gvar;
    m_collations = collations;
    m_fdVariables = fdvar;
    m_groupVariable = grv;
    m_return = ret;
    m_stable = isStable;
    m_preClusteredInput = isPreclustered;
  }

  /**
   * Gets the variable.
   *
   * @return the variable
   */
  public ForLetVariable getVariable() {
    return m_variable;
  }

  /**
   * Gets the groupby variables.
   *
   * @return the groupby variables
   */
  public List<ForLetVariable> getGroupbyVariables() {
    return m_groupbyVariables;
  }

  /**
   * Gets the fD variables.
   *
   * @return the fD variables
   */
  public List<ForLetVariable> getFDVariables() {
    return m_fdVariables;
  }

  /**
   * Gets the group variable.
   *
   * @return the group variable
   */
  public GroupVariable getGroupVariable() {
    return m_groupVariable;
  }

  /**
   * Gets the return.
   *
   * @return the return
   */
  public Expression getReturn() {
    return m_return;
  }

  /**
   * Sets the return.
   *
   * @param o the new return
   */
  public void setReturn(Expression o) {
    m_return = o;
  }

  /**
   * Gets the second order functions.
   *
   * @return the second order functions
   */
  public List<Expression> getSecondOrderFunctions() {
    // Unlike getChildren, the grouped sequence itself is left out, so only key, fd and return
    // expressions are listed; the extra 1 in the capacity is the return.
    List<Expression> ch = new ArrayList<Expression>(m_groupbyVariables.size()
        + m_fdVariables.size() + 1);
    for(ForLetVariable v : m_groupbyVariables) {
      ch.add(v.getSequence());
    }
    for(ForLetVariable v : m_fdVariables) {
      ch.add(v.getSequence());
    }
    ch.add(m_return);
    return ch;
  }

  /**
   * Gets the second order variables.
   *
   * @return the second order variables
   */
  public List<Variable> getSecondOrderVariables() {
    // Capacity adds 2 for the grouped variable and the group variable that bracket the key and fd
    // variables.
    List<Variable> ch = new ArrayList<Variable>(m_groupbyVariables.size()
        + m_fdVariables.size() + 2);
    ch.add(m_variable);
    ch.addAll(m_groupbyVariables);
    ch.addAll(m_fdVariables);
    ch.add(m_groupVariable);
    return ch;
  }

  /**
   * Copy impl.
   *
   * @param sub the sub
   * @return the expression
   */
  public Expression copyImpl(Substitution sub) {
    // Every bound variable is copied and registered in the substitution before the return
    // expression is copied, so references inside the copied return resolve to the new variables;
    // the return is copied last for that reason.
    ForLetVariable var = (ForLetVariable)m_variable.fullCopy(sub);
    sub.put(m_variable, var);

    List<ForLetVariable> gvar = new ArrayList<ForLetVariable>(m_groupbyVariables.size());

    for(ForLetVariable v : m_groupbyVariables) {
      ForLetVariable fl = (ForLetVariable)v.fullCopy(sub);
      sub.put(v, fl);
      gvar.add(fl);
    }

    List<ForLetVariable> fdvars = new ArrayList<ForLetVariable>(m_fdVariables.size());
    for(ForLetVariable fdvar : m_fdVariables) {
      ForLetVariable fd = (ForLetVariable)fdvar.fullCopy(sub);
      sub.put(fdvar, fd);
      fdvars.add(fd);
    }
    // The group variable is copied after the key and fd variables, and its substitution entry is
    // added before the return copy for the same reason.
    GroupVariable grv = (GroupVariable)m_groupVariable.fullCopy(sub);
    sub.put(m_groupVariable, grv);

    // The collation list is shared with the copy, not duplicated.
    return new GroupByExpression(m_ctx, var, gvar, m_collations, fdvars, grv, m_return.copy(sub),
        m_stable, m_preClusteredInput);
  }

  /**
   * Replace child.
   *
   * @param oldChild the old child
   * @param newChild the new child
   */
  public void replaceChild(Expression oldChild, Expression newChild) {
    // Matching is by identity, and every slot whose sequence is the old child is replaced, so one
    // expression shared by several variables is replaced in all of them.
    if(m_variable.getSequence() == oldChild) {
      m_variable.setSequence(newChild);
    }
    for(ForLetVariable v : m_groupbyVariables) {
      if(v.getSequence() == oldChild) {
        v.setSequence(newChild);
      }
    }
    for(ForLetVariable v : m_fdVariables) {
      if(v.getSequence() == oldChild) {
        v.setSequence(newChild);
      }
    }
    if(m_return == oldChild) {
      m_return = newChild;
    }
  }

  /**
   * Gets the children.
   *
   * @return the children
   */
  public List<Expression> getChildren() {
    // Order is the grouped sequence, then key sequences, then fd sequences, then the return; the
    // capacity of 2 counts the grouped sequence and the return.
    List<Expression> ch = new ArrayList<Expression>(2 + m_groupbyVariables.size()
        + m_fdVariables.size());
    ch.add(m_variable.getSequence());
    for(ForLetVariable v : m_groupbyVariables) {
      ch.add(v.getSequence());
    }
    for(ForLetVariable v : m_fdVariables) {
      ch.add(v.getSequence());
    }
    ch.add(m_return);
    return ch;
  }

  /**
   * The return type is the type of the return XQueryExpression with the same quantifier as the
   * sequence that the groupby clause is applied on.
   *
   * @param structural true, if structural info should be retained
   * @return the xQuery type
   */
  protected XQueryType returnTypeNoCache(boolean structural) {
    // An empty input yields an empty result whatever the return type; otherwise the return type
    // takes the input's quantifier, so a return of one item over an input of type T* gives type
    // item*.
    if(m_variable.getSequence().returnType(structural).equals(XQueryType.EMPTY_SEQ)) {
      return XQueryType.EMPTY_SEQ;
    }
    return XQueryType.of(m_return.returnType(structural),
                         m_variable.getSequence().returnType(structural)
                            .quantifier());
  }

  /**
   * Type check.
   *
   * @param structural true, if structural info should be retained
   * @param optimistic true for an optimistic type check
   * @return the xQuery type
   */

  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) {
    // Type and category checking are not supported for this expression; callers must rely on the
    // cached return type and category paths.
    throw new UnsupportedOperationException();
  }

  /**
   * Gets the update type no cache.
   *
   * @return the update type no cache
   */
  protected XQueryUpdateType getUpdateTypeNoCache() {
    // Update type and category come only from the return expression; key and fd sequences do not
    // contribute.
    return m_return.getUpdateType();
  }

  /**
   * Gets the category no cache.
   *
   * @return the category no cache
   */
  protected ExpressionCategory getCategoryNoCache() {
    return m_return.getCategory();
  }

  /**
   * Category check no cache.
   *
   * @return the expression category
   * @throws XQueryException the x query exception
   */

  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    throw new UnsupportedOperationException();
  }

  /**
   * Code gen impl.
   *
   * @param cgData the cg data
   * @return the token iterator
   * @throws XQueryException the x query exception
   */

  protected TokenIterator codeGenImpl(CodeGenData cgData) throws XQueryException {
    Context ctx = cgData.getContext();
    // Code for the grouped sequence and the return is generated before the key and fd sequences;
    // the iterator arrays are indexed in list order, so keys[i] and cols[i] pair with iters[i].
    TokenIterator vIter = m_variable.getSequence().codeGenCommonImpl(cgData);
    TokenIterator rIter = m_return.codeGenCommonImpl(cgData);
    GenericIterator resIter;
    int n = m_groupbyVariables.size();
    TokenIterator[] iters = new TokenIterator[n];
    RTVariable[][] keys = new RTVariable[n][];
    for(int i = 0; i < n; i++) {
      ForLetVariable fl = m_groupbyVariables.get(i);
      iters[i] = fl.getSequence().codeGenCommonImpl(cgData);
      keys[i] = fl.getRTVariables(cgData);
    }
    // Each collator is copied so the generated iterator never shares collator state with this
    // expression or another code generation; m_collations must hold at least as many entries as
    // there are grouping variables, or get(i) throws.
    XQueryCollator[] cols = new XQueryCollator[n];
    for(int i = 0; i < n; i++) {
      cols[i] = m_collations.get(i).copy();
    }

    RTVariable[] vars = m_variable.getRTVariables(cgData);
    // n is reused here as the count of fd variables, so the earlier loops must finish before this
    // line.
    n = m_fdVariables.size();
    TokenIterator[] fdIters = new TokenIterator[n];
    RTVariable[][] fdKeys = new RTVariable[n][];
    for(int i = 0; i < n; i++) {
      ForLetVariable var = m_fdVariables.get(i);
      fdIters[i] = var.getSequence().codeGenCommonImpl(cgData);
      fdKeys[i] = var.getRTVariables(cgData);
    }

    // The grouped variable's runtime slots are fetched a second time; valuesWithoutT holds the
    // slots of allVars beyond the length of vars, so with equal lengths, for example 2 and 2, it
    // is empty and arraycopy copies nothing.
    RTVariable[] allVars = m_variable.getRTVariables(cgData);
    RTVariable[] valuesWithoutT = new RTVariable[allVars.length - vars.length];
    System.arraycopy(allVars, vars.length, valuesWithoutT, 0, valuesWithoutT.length);

    RTVariable[] group = m_groupVariable.getRTVariables(cgData);

    // Pre-clustered input takes the non-sorting iterator; otherwise the iterator is chosen by the
    // number of grouping keys.
    if(m_preClusteredInput) {
      resIter = new GroupByNoSortIterator(ctx, m_ctx, vIter, vars, valuesWithoutT, iters, keys,
          cols, fdIters, fdKeys, group, rIter);
      resIter.setName(cgData.newName("PreclusteredGroupBy"));
    } else {
      String iterName;
      // Exactly one key selects the single-key iterator; zero keys or two and more select the
      // multi-key iterator.
      if(iters.length == 1) {
        resIter = new GroupByIterator.SingleKeyGroupByIterator(ctx, m_ctx, vIter, vars,
            valuesWithoutT, iters, keys, cols, fdIters, fdKeys, group, rIter);
        iterName = "SingleKeyGroupBy";
      } else {
        resIter = new GroupByIterator.MultiKeyGroupByIterator(ctx, m_ctx, vIter, vars,
            valuesWithoutT, iters, keys, cols, fdIters, fdKeys, group, rIter);
        iterName = "MultiKeyGroupBy";
      }
      resIter.setName(cgData.newName(iterName));
    }
    resIter.setSourceLocation(getSourceLocation());
    return resIter;
  }

  /**
   * Accept.
   *
   * @param visitor the visitor
   */
  public void accept(ExpressionVisitor visitor) {
    visitor.visitGroupByExpression(this);
  }

  /**
   * To string.
   *
   * @param buf the buf
   * @param indent the indent
   * @param full the full
   */
  public void toString(StringBuilder buf, int indent, boolean full) {
    buf.append(StringTools.indent(indent));
    // The printed form shows stability only as text; codegen does not pass m_stable to the
    // iterators.
    buf.append("group ").append(m_stable ? "stable " : "unstable ");
    m_variable.toString(buf, full);
    buf.append(" in (\n");
    m_variable.getSequence().toString(buf, indent + 1, full);
    buf.append("\n").append(StringTools.indent(indent)).append(") by (\n");
    boolean first = true;
    for(ForLetVariable v : m_groupbyVariables) {
      // Commas go between entries only, so an empty key or fd list prints just its brackets.
      if(!first)
      {
        buf.append(",\n");    
      }
      v.getSequence().toString(buf, indent + 2, full);
      buf.append("\n").append(StringTools.indent(indent + 1)).append("as ");
      v.toString(buf, full);
      first = false;
    }
    buf.append("\n").append(StringTools.indent(indent)).append(") fd (\n");
    first = true;
    for(ForLetVariable v : m_fdVariables) {
      if(!first)
      {
        buf.append(",\n");
      }
      v.getSequence().toString(buf, indent + 2, full);
      buf.append("\n").append(StringTools.indent(indent + 1)).append("as ");
      v.toString(buf, full);
      first = false;
    }
    buf.append("\n").append(StringTools.indent(indent)).append(") with group ");
    m_groupVariable.toString(buf, full);
    buf.append("\n").append(StringTools.indent(indent)).append("return (").append("\n");
    m_return.toString(buf, indent + 1, full);
    buf.append("\n").append(StringTools.indent(indent)).append(')');
  }

  /**
   * Draw.
   *
   * @param g the g
   */
  public void draw(Grapher g) {
    // Drawing is not supported for this expression.
    throw new UnsupportedOperationException();
  }
}
