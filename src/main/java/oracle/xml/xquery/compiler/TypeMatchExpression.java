/*
 * Wraps one child expression with a check that its result matches an expected sequence type. At
 * compile time typeCheckNoCache compares the child's static type with the expected type, either
 * optimistically, failing only when they cannot usefully overlap, or strictly, failing unless the
 * child type is a subtype. It raises the configured static error. At code generation the child's
 * iterator is wrapped in a SeqTypeMatching iterator that carries the dynamic type and occurrence
 * errors to run time. Most structural properties, such as document order, duplicates and level
 * offsets, are taken from the child.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TypeMatchExpression
  extends Expression
{
  /**
   * Both arguments are required; the three error fields start from their initializers until
   * setErrors replaces them.
   */
  public TypeMatchExpression(Context ctx, Expression expr,
      XQueryType expectedType)
  {
    super(ctx, TYPEMATCH);
    
    if ((expr == null) ||
        (expectedType == null))
      throw new IllegalArgumentException();
    
    m_expr = expr;
    m_expectedType = expectedType;
  }
  
  
  
  /**
   * When true, typeCheckNoCache takes the optimistic branch even if the checker passes optimistic
   * as false.
   */
  public void setForceOptimisticTypeCheck(boolean forceOptimisticTypeCheck)
  {
    m_forceOptimisticTypeCheck = forceOptimisticTypeCheck;
  }
  
  
  /**
   * Only stored here; it is handed to SeqTypeMatching in codeGenImpl.
   */
  public void setForceSkipOccurenceCheckOnClose(
    boolean forceSkipOccurenceCheckOnClose)
  {
    m_forceSkipOccurenceCheckOnClose = forceSkipOccurenceCheckOnClose;
  }
  
  
  /**
   * When true, typeCheckNoCache returns the computed type in either branch without raising the
   * static error.
   */
  public void setSuppressStaticError(boolean suppressStaticError)
  {
    m_suppressStaticError = suppressStaticError;
  }
  
  
  /**
   * Uses the same error for the static, dynamic type and dynamic occurrence cases.
   */
  public void setErrors(XQueryException error)
  {
    setErrors(error, error, error);
  }
  
  
  /**
   * The first error is static only; the second serves both dynamic cases.
   */
  public void setErrors(XQueryException error,
      XQueryException dynamicError)
  {
    setErrors(error, dynamicError, dynamicError);
  }
  
  
  /**
   * The static error may be null, which disables static raising in typeCheckNoCache; the two
   * dynamic errors must be non-null because SeqTypeMatching receives them.
   */
  public void setErrors(XQueryException staticError,
      XQueryException dynamicTypeError, XQueryException dynamicOccurenceError)
  {
    if ((dynamicTypeError == null) ||
        (dynamicOccurenceError == null))
      throw new NullPointerException();
    
    m_staticError = staticError;
    m_dynamicTypeError = dynamicTypeError;
    m_dynamicOccurenceError = dynamicOccurenceError;
  }
  
  
  
  public XQueryType getExpectedType()
  { return m_expectedType; }
  
  
  public Expression getChild()
  { return m_expr; }
  
  
  public List<Expression> getChildren()
  { return Collections.singletonList(m_expr); }
  
  
  /**
   * Matches by identity, and does nothing if oldChild is not the current child.
   */
  public void replaceChild(Expression oldChild, Expression newChild)
  {
    if (m_expr == oldChild)
      m_expr = newChild;
  }
  
  
  /**
   * The child is copied while the expected type object is shared; the flags and errors come across
   * through copyRestInto.
   */
  protected Expression copyImpl()
  {
    TypeMatchExpression newExpr
    = new TypeMatchExpression(m_ctx, m_expr.copy(), m_expectedType);
    
    copyRestInto(newExpr);
    return newExpr;
  }
  
  
  protected Expression copyImpl(Substitution subst)
  {
    TypeMatchExpression newExpr
    = new TypeMatchExpression(m_ctx, m_expr.copy(subst), m_expectedType);
    
    copyRestInto(newExpr);
    return newExpr;
  }
  
  
  
  /**
   * Every setter-controlled field must be listed here, otherwise a copy silently falls back to
   * that field's default.
   */
  protected void copyRestInto(TypeMatchExpression dest)
  {
    dest.m_forceOptimisticTypeCheck = m_forceOptimisticTypeCheck;
    dest.m_forceSkipOccurenceCheckOnClose = m_forceSkipOccurenceCheckOnClose;
    dest.m_suppressStaticError = m_suppressStaticError;
    dest.m_staticError = m_staticError;
    dest.m_dynamicTypeError = m_dynamicTypeError;
    dest.m_dynamicOccurenceError = m_dynamicOccurenceError;
  }
  
  
  
  /**
   * Counts as a map over v only when the expected type allows any number of items and the child
   * itself is a map over v.
   */
  public boolean isMap(Variable v)
  {
    return ((m_expectedType.quantifier() == XQueryType.QUANT_STAR) &&
        m_expr.isMap(v));
  }
  
  
  public boolean returnsNodesOnSameLevel(TypeChecker tc)
  {
    return (m_expr.returnsNodesOnSameLevel(tc) ||
        super.returnsNodesOnSameLevel(tc));
  }
  
  
  public int computeDescendantLevelOffset(Variable v)
  {
    return m_expr.computeDescendantLevelOffset(v);
  }
  
  
  /**
   * Duplicates are possible only if both the child and the base implementation report them.
   */
  public boolean returnsDuplicateNodes(TypeChecker tc)
  {
    // No duplicates if the child returns none.
    
    if (!m_expr.returnsDuplicateNodes(tc))
      return false;
    
    return super.returnsDuplicateNodes(tc);
  }
  
  
  public boolean returnsNodesInDocumentOrder(TypeChecker tc)
  {
    // In document order if the child returns nodes in document order.
    return (m_expr.returnsNodesInDocumentOrder(tc) ||
        super.returnsNodesInDocumentOrder(tc));
  }
  
  
  /**
   * Requires that intersecting the expected quantifier with ? yields ?, and that the child is the
   * identity on an empty sequence.
   */
  public boolean isIdentityOnEmptySeq(Variable v)
  {
    return ((XQueryType.quantifierIntersect(m_expectedType.quantifier(),
        XQueryType.QUANT_QUES) == XQueryType.QUANT_QUES) &&
        m_expr.isIdentityOnEmptySeq(v));
  }
  
  
  /**
   * Narrows the child's type by the expected type, so the result is never wider than either of
   * them.
   */
  protected XQueryType returnTypeNoCache(boolean structural)
  {
    return m_expr.returnType(structural)
      .intersect(m_expectedType);
  }
  
  
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException
  {
    XQueryType exprRT =
      m_expr.typeCheck(structural, optimistic);
    
    XQueryType rt;
    
    if (m_forceOptimisticTypeCheck ||
        optimistic)
    {
      // Nothing to check if the expression type is NONE.
      if (exprRT.equals(XQueryType.NONE))
        return exprRT;
      
      // The result is narrowed to the overlap, not left as the child's type.
      rt = exprRT.intersect(m_expectedType);
      
      // If there is no static error raising, just return the type.
      if (m_suppressStaticError || (m_staticError == null))
        return rt;
      
      // No overlap with the expected type at all.
      if (rt.equals(XQueryType.NONE))
        throw m_staticError.create(getSourceLocation(),
            exprRT);
      
      // For example, if the expected type is () or the child's type is (), an overlap of only ()
      // is accepted; otherwise it is a static error.
      if (rt.equals(XQueryType.EMPTY_SEQ))
      {
        // Only the empty sequence matches; this is fine only if
        // the expected or the actual type is ().
        boolean b =
          m_expectedType.equals(XQueryType.EMPTY_SEQ) ||
          exprRT    .equals(XQueryType.EMPTY_SEQ);
        
        if (!b)
          throw m_staticError.create(getSourceLocation(),
              XQueryTypeException.EMPTY_SEQ_IN_TYPE_MATCH
              .create(getSourceLocation(), m_expectedType.toString(),
                  exprRT.toString()), exprRT);
      }
    }
    else
    {
      // The strict branch returns the child's type unchanged rather than the intersection.
      rt = exprRT;
      
      if (m_suppressStaticError)
        return rt;
      
      // A null static error means the subtype test is skipped entirely.
      if ((m_staticError != null) && !rt.isSubtypeOf(m_expectedType))
      {
        throw m_staticError.create(getSourceLocation(),
            exprRT);
      }
    }
    return rt;
  }
  
  
  protected ExpressionCategory getCategoryNoCache()
  {
    return m_expr.getCategory();
  }
  
  
  protected ExpressionCategory categoryCheckNoCache()
    throws XQueryException
  {
    return m_expr.categoryCheck();
  }
  
  
  public void accept(ExpressionVisitor ev)
  {
    ev.visitTypeMatchExpression(this);
  }
  
  
  protected TokenIterator codeGenImpl(CodeGenData cgd)
    throws XQueryException
  {
    Context ctx = cgd.getContext();
    
    // Uses the non-structural type; its quantifier is narrowed to a byte for the runtime matcher.
    int    actualQuantifier = m_expr.returnType(false).quantifier();
    
    TokenIterator iter = m_expr.codeGenCommonImpl(cgd);
    
    // Receives both the code generation context and this expression's own context, together with
    // the two dynamic errors.
    SeqTypeMatching stm =
      new SeqTypeMatching(ctx, this.m_ctx, m_expectedType, iter,
        m_forceSkipOccurenceCheckOnClose,
          m_dynamicTypeError, m_dynamicOccurenceError);
    
    stm.setName(cgd.newName("TypeMatch"));
    stm.setSourceLocation(getSourceLocation());
    stm.setActualQuantifier((byte) actualQuantifier);
    
    return stm;
  }
  
  
  /**
   * Prints type-match( with the child and the expected type on indented lines, then a closing
   * parenthesis at the outer indent.
   */
  public void toString(StringBuilder sb, int indent, boolean withSourceLocs)
  {
    sb.append(StringTools.indent(indent))
      .append("type-match(\n");
    m_expr.toString(sb, indent + 1, withSourceLocs);
    sb.append(",\n");
    sb.append(StringTools.indent(indent + 1))
      .append(CompilerTools.displayType(m_expectedType))
      .append("\n");
    sb.append(StringTools.indent(indent))
      .append(")");
  }      
  
  
  
  /**
   * Not final because replaceChild can swap it.
   */
  private    Expression    m_expr;
  private final XQueryType m_expectedType;

  private    boolean       m_forceOptimisticTypeCheck;
  private    boolean       m_forceSkipOccurenceCheckOnClose;
  private    boolean       m_suppressStaticError;
  private    XQueryException m_staticError        = XQueryTypeException.BAD_STATIC_TYPE;
  private    XQueryException m_dynamicTypeError   = XQueryTypeException.BAD_VAL_FOR_TYPE;
  private    XQueryException m_dynamicOccurenceError = XQueryTypeException.BAD_TYPE;
}
