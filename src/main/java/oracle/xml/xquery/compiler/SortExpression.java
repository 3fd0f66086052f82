/*
 * Represents an order by step as a second-order node: a for/let variable binds each item of an
 * input sequence, and a list of sort-key expressions is evaluated against that variable. Per-key
 * settings live in parallel lists (direction, empty ordering, collation, cluster-only flag) that
 * must line up index by index with the keys. A presorted separator counts the leading keys on
 * which the input is already ordered. When it is positive, code generation builds a partial sort
 * over the remaining keys; otherwise it builds a full sort over all of them.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.sort.PartialSortIterator;
import oracle.xml.xquery.runtime.sort.SortIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** Represents an XQuery <b>order by</b> clause. */

public class SortExpression extends SecondOrderExpression {
  public static final char ASC = 0;
  public static final char DESC = 1;

  private ForLetVariable m_variable;
  private boolean m_stable;

  /**
   * Sort keys; index i here matches index i of each list below, where the direction and
   * cluster-only lists hold Booleans.
   */
  private List m_sortingExprs;
  private List m_sortOrder;
  private List m_emptyOrder;
  private List<XQueryCollator> m_collations;
  private List m_clusterOnlyFlags;

  //optimizations-related
  //number of leading orderSpecs that inputStream is presorted on
  private int m_presortedSeparator;

  public SortExpression(Context ctx, ForLetVariable var, boolean isStable, List sortingExprs,
                        List sortOrder, List emptyOrder, List<XQueryCollator> collations,
                        List clusterOnly, int presortedSeparator) {
    super(ctx, SORT);
    // The variable is required and no key may be null; a null key list itself fails in the loop
    // with a NullPointerException.
    if (var == null) {
      throw new IllegalArgumentException();
    }
    for (Object obj : sortingExprs) {
      if (obj == null) {
        throw new IllegalArgumentException();
      }
    }
    m_stable = isStable;
    m_variable = var;
    // The lists are stored by reference, not copied, so a caller that keeps them sees later add
    // calls.
    m_sortingExprs = sortingExprs;
    m_sortOrder = sortOrder;
    m_emptyOrder = emptyOrder;
    m_collations = collations;
    m_clusterOnlyFlags = clusterOnly;
    m_presortedSeparator = presortedSeparator;
  }

  public SortExpression(Context ctx, ForLetVariable var, boolean isStable, List sortingExprs,
                        List sortOrder, List emptyOrder, List<XQueryCollator> collations,
                        List clusterOnly) {
    this(ctx, var, isStable, sortingExprs, sortOrder, emptyOrder, collations, clusterOnly, 0);
  }

  /**
   * Starts with empty parallel lists and a separator of zero; the add methods fill them
   * afterwards, one call of each per key.
   */
  public SortExpression(Context ctx, ForLetVariable var, boolean isStable) {
    super(ctx, SORT);
    if (var == null) {
      throw new IllegalArgumentException();
    }
    m_stable = isStable;
    m_variable = var;
    m_sortingExprs = new ArrayList();
    m_sortOrder = new ArrayList();
    m_emptyOrder = new ArrayList();
    m_collations = new ArrayList();
    m_clusterOnlyFlags = new ArrayList();
  }

  public List getSecondOrderVariables() {
    // A fresh single-element list is built on each call, so callers may change it without touching
    // this node.
    List list = new ArrayList();
    list.add(m_variable);
    return list;
  }

  public List getSecondOrderFunctions() {
    return m_sortingExprs;
  }

  public boolean getIsStable() {
    return m_stable;
  }

  public void addSortingExpression(Expression expr) {
    m_sortingExprs.add(expr);
  }

  public void addEmptyClause(EmptyOrder emptyClause) {
    m_emptyOrder.add(emptyClause);
  }

  public List getEmptyOrder() {
    return m_emptyOrder;
  }

  public void setSequence(Expression seq) {
    m_variable.setSequence(seq);
  }

  public Expression getSequence() {
    return m_variable.getSequence();
  }

  public void addSortingOrder(Boolean order) {
    m_sortOrder.add(order);
  }

  public void addCollation(XQueryCollator collation) {
    m_collations.add(collation);
  }

  public void addClusterOnlyFlag(Boolean clusterOnly) {
    m_clusterOnlyFlags.add(clusterOnly);
  }

  public ForLetVariable getVariable() {
    return m_variable;
  }

  public Expression getSortedSequence() {
    return m_variable.getSequence();
  }

  public List getSortingFunctions() {
    return m_sortingExprs;
  }

  public List getSortingOrder() {
    return m_sortOrder;
  }

  public void setSortingFunction(int index, Expression fun) {
    m_sortingExprs.set(index, fun);
  }

  public int getPresortedSeparator() {
    return m_presortedSeparator;
  }

  public void setPresortedSeparator(int newval) {
    m_presortedSeparator = newval;
  }

  public Expression copyImpl(Substitution subst) {
    // The input is copied before the variable is remapped, because it lies outside the variable's
    // scope. The keys are copied after the remapping, so their references to the old variable
    // become the new one, and the mapping is then removed so it does not reach outside this node.
    // The per-key setting lists are passed on unchanged and so are shared with the copy.
    Expression sortedSequence = m_variable.getSequence().copy(subst);

    ForLetVariable var = new ForLetVariable(m_ctx, sortedSequence, Variable.SORT);
    subst.put(m_variable, var);

    List sortingExpressions = new ArrayList();
    for (Expression expr : (List<Expression>) m_sortingExprs) {
      sortingExpressions.add(expr.copy(subst));
    }

    subst.remove(m_variable);

    return new SortExpression(m_ctx, var, m_stable, sortingExpressions, m_sortOrder, m_emptyOrder,
            m_collations, m_clusterOnlyFlags, m_presortedSeparator);
  }

  /**
   * Every matching position is replaced, so a node used both as the input and as a key, or as
   * several keys, is swapped everywhere.
   */
  public void replaceChild(Expression oldChild, Expression newChild) {
    if (m_variable.getSequence() == oldChild) {
      m_variable.setSequence(newChild);
    }

    for (int i = 0; i < m_sortingExprs.size(); i++) {
      if ((Expression) m_sortingExprs.get(i) == oldChild) {
        m_sortingExprs.set(i, newChild);
      }
    }
  }

  public List getChildren() {
    List children = new ArrayList();
    // Children are the input first, then the keys in order, the same order that draw uses.
    children.add(m_variable.getSequence());
    for (Object obj : m_sortingExprs) {
      children.add(obj);
    }
    return children;
  }

  /*
  * XQuery Grammar Rules.
  *
  * ForClause :=
  *    "for" "$" VarName TypeDeclaration? PositionalVar? "in" ExprSingle [[ 46 ]]
  *    | ForClause "," "$" VarName TypeDeclaration? PositionalVar? "in" ExprSingle [[ 47 ]]
  *
  * OrderByClause :=
  *    ("order" | "stable" "order") "by" OrderSpecList [[ 48 ]]
  *
  * OrderSpecList :=
  *    OrderSpec | OrderSpecList "," OrderSpec [[ 49 ]]
  *
  * OrderSpec :=
  *    ExprSingle OrderModifier [[ 50 ]]
  *
  *
  * ForClause := OrderByClause
  *
  * XQueryX Grammar Rules.
  *
  * forWhereOrderByClause ::=
  *   for
  *   fromLetClause?
  *   whereClause?
  *   orderbyClause
  * orderbyClause ::=
  *   order-by [ringOrder string-literal]?
  *     rel-expr[emptyOrder string-literal]?[collation string-literal]?+
  *     f(rel-expr)[emptyOrder string-literal]?[collation string-literal]?+
  * fromLetClause ::=
  *   group*(from | let)*
  * from ::= variableName expr position-var?
  * position-var ::= string-literal
  * let ::= expr variableName sequence-type?
  */

  protected XQueryType returnTypeNoCache(boolean structural) {
    XQueryType typ = m_variable.getSequence().returnType(structural);
    // Sorting only reorders items, so the result keeps the input's prime type and quantifier.
    return XQueryType.of(typ.primeType(), typ.quantifier());
  }

  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
          throws XQueryException {
    m_variable.getSequence().typeCheck(structural, optimistic);
    for (Expression e : (List<Expression>) m_sortingExprs) {
      e.typeCheck(structural, optimistic);
    }
    return returnType(structural);
  }

  ////////////////
  // Compilation //
  ////////////////

  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    Context ctx = cgd.getContext();

    TokenIterator seqIterator = m_variable.getSequence().codeGenCommonImpl(cgd);
    // Arrays cover only the non-presorted keys, so the separator must not exceed the key count.
    // Example: three keys with a separator of one give keysNum 2; key 0 becomes a presorted
    // iterator, and keys 1 and 2 fill slots 0 and 1 through newI = i - 1.
    int keysNum = m_sortingExprs.size() - m_presortedSeparator;

    TokenIterator orderKeyIterators[] = new TokenIterator[keysNum];
    boolean sortOrder[] = new boolean[keysNum];
    boolean emptyGreatest[] = new boolean[keysNum];
    boolean clusterOnly[] = new boolean[keysNum];
    XQueryCollator collators[] = new XQueryCollator[keysNum];

    RTVariable presortedVar[] = null;
    TokenIterator presortedIters[] = null;
    if (m_presortedSeparator > 0) {
      presortedIters = new TokenIterator[m_presortedSeparator];
      for (int i = 0; i < m_presortedSeparator; i++) {
        // Presorted key iterators are generated before the variable's runtime variables are saved,
        // reset and recreated, so they are built against the saved set, while the keys generated
        // in the loop below use the newly created set.
        presortedIters[i] = ((Expression) m_sortingExprs.get(i)).codeGenCommonImpl(cgd);
      }
      presortedVar = m_variable.getRTVariables(cgd);
      m_variable.resetRTVariables(cgd);
      m_variable.createRTVariables(cgd);
    }

    for (int i = m_presortedSeparator; i < m_sortingExprs.size(); i++) {
      int newI = i - m_presortedSeparator;
      orderKeyIterators[newI] = ((Expression) m_sortingExprs.get(i)).codeGenCommonImpl(cgd);
      // Every per-key list must hold an entry at index i, and a null Boolean here fails on
      // unboxing; each key gets a copy of its collator rather than the stored one.
      sortOrder[newI] = (Boolean) m_sortOrder.get(i);
      // Any empty-order value other than GREATEST, including null, sets emptyGreatest to false.
      emptyGreatest[newI] = (m_emptyOrder.get(i) == EmptyOrder.GREATEST);
      collators[newI] = m_collations.get(i).copy();
      clusterOnly[newI] = (Boolean) m_clusterOnlyFlags.get(i);
    }

    RTVariable sortedVar[] = m_variable.getRTVariables(cgd);
    GenericIterator retIt;

    // With presorted keys the partial sort receives both variable sets and both iterator groups;
    // its type array is sized to the remaining keys.
    if (m_presortedSeparator > 0) {
      retIt = new PartialSortIterator(ctx, m_ctx, seqIterator, presortedVar, sortedVar,
              presortedIters, orderKeyIterators,
              sortOrder, emptyGreatest, collators, clusterOnly, new XQueryType[keysNum]);
      ((PartialSortIterator) retIt).setName(cgd.newName("PartialSortIterator"));
    } else {
      // Without presorting keysNum equals the full key count, so this type array has the same size
      // as the key arrays.
      retIt = new SortIterator(ctx, m_ctx, sortedVar, seqIterator, orderKeyIterators,
              sortOrder, emptyGreatest, collators, clusterOnly, new XQueryType[
            m_sortingExprs.size()]);
      ((SortIterator) retIt).setName(cgd.newName("SortIterator"));
    }
    retIt.setSourceLocation(getSourceLocation());
    return retIt;
  }

  public void accept(ExpressionVisitor v) {
    v.visitSortExpression(this);
  }

  /////////////////////
  // Debug/Description //
  /////////////////////

  public void toString(StringBuilder desc, int indent, boolean types) {
    // Example: a separator of 2 prints as partial-sort (2), and zero prints as sort.
    desc.append(StringTools.indent(indent)).append(
            m_presortedSeparator > 0 ? "partial-sort (" + m_presortedSeparator + ')' : "sort")
            .append(' ');
    m_variable.toString(desc, types);

    desc.append(" in (\n");
    m_variable.getSequence().toString(desc, indent + 1, types);
    desc.append("\n").append(StringTools.indent(indent)).append(") by (\n");

    boolean first = true;
    for (Object obj : m_sortingExprs) {
      if (first) {
        first = false;
      } else {
        desc.append(",\n");
      }
      ((Expression) obj).toString(desc, indent + 1, types);
    }
    desc.append("\n").append(StringTools.indent(indent)).append(")");
  }

  public void draw(Grapher g) {
    String name = getExprName();

    g.node(name);
    g.attribute(name, "variable", m_variable.toString());

    g.edge(name, m_variable.getSequence().getExprName(), "sequence", "");
    m_variable.getSequence().draw(g);

    // Edges are labelled with each key's position, from sortingExpressions[0] onward.
    int num = 0;
    for (Expression expr : (List<Expression>) m_sortingExprs) {
      g.edge(name, expr.getExprName(), "sortingExpressions[" + num + "]", "");
      expr.draw(g);
      num++;
    }
  }
}
