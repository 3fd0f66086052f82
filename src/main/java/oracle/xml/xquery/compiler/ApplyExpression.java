/*
 * Represents a block of child expressions run one after another in the scripting profile, with a
 * Commit instruction emitted after each child. The block's static type is that of its last child,
 * and category or type checking walks every child first. Children live in a copy-on-write list
 * that getChildren exposes directly and replaceChild updates in place.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;

public class ApplyExpression extends Expression
{
  /**
   * A CopyOnWriteArrayList: loops over it see a snapshot, so replaceChild called while a caller
   * iterates the live list from getChildren does not raise ConcurrentModificationException.
   */
  List<Expression> m_children;

  public ApplyExpression(Context ctx, List<Expression> children)
  {
    super(ctx, APPLY_EXPR);
    m_children = new CopyOnWriteArrayList<Expression>(children);
  }

  @Override
  protected Expression copyImpl()
  {
    List<Expression> copyChildren = new CopyOnWriteArrayList<Expression>();
    List<Expression> children = getChildren();
    for (Expression child : children)
    {
      copyChildren.add(child.copy());
    }
    return new ApplyExpression(m_ctx, copyChildren);
  }

  @Override
  protected Expression copyImpl(Substitution subst)
  {
    List<Expression> copyChildren = new CopyOnWriteArrayList<Expression>();
    List<Expression> children = getChildren();
    for (Expression child : children)
    {
      copyChildren.add(child.copy(subst));
    }
    return new ApplyExpression(m_ctx, copyChildren);
  }

  @Override
  public List<Expression> getChildren()
  {
    return m_children;
  }

  @Override
  public void replaceChild(Expression last, Expression child)
  {
    // Matches by identity, not equals, and replaces only the first occurrence; if last is not a
    // child nothing changes.
    for (int i=0; i < m_children.size(); i++)
    {
      if (m_children.get(i)==last)
      {
        m_children.set(i, child);
        return;
      }
    }
  }

  @Override
  protected ExpressionCategory getCategoryNoCache()
  {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    // Only the scripting profile allows a block; any other profile is an internal error rather
    // than a static error reported to the user.
    switch (profile)
    {
      case SCRIPTING_EXTENSION:
        return ExpressionCategory.SEQUENTIAL;

      default:
        throw new IllegalStateException(String.valueOf(profile));
    }
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException
  {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    switch (profile)
    {
      case SCRIPTING_EXTENSION:
        for (Expression child : m_children)
        {
          child.categoryCheckNoCache();
        }
        return ExpressionCategory.SEQUENTIAL;

      default:
        throw new IllegalStateException(String.valueOf(profile));
    }
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural)
  {
    // The block yields its last child's value, so with children [a, b, c] the type is c's; an
    // empty list gives index -1 and get throws IndexOutOfBoundsException.
    final int index = m_children.size() - 1;
    return m_children.get(index).returnType(structural);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException
  {
    // Each child is checked only for its errors; the results are discarded and the type comes from
    // returnTypeNoCache.
    for (Expression child : m_children)
    {
      child.typeCheckNoCache(structural, optimistic);
    }
    return returnTypeNoCache(structural);
  }

  @Override
  public final boolean isFunction(Set<Operator> set)
  {
    return false;
  }

  @Override
  protected void instructionGenImpl(InstructionGenData igData, MutableVariable rsltVar) throws XQueryException
  {
    for (Expression child : m_children)
    {
      // Taken before generating the child so that the Commit that follows is tagged with that
      // child's source location.
      XQuerySourceLocation sl = child.getSourceLocation();
      child.instructionGen(igData, rsltVar);
      igData.addInstruction(new Commit(sl));
    }
  }

  @Override
  public void toString(StringBuilder sb, int tabs, boolean ids)
  {
    FirstOrderExpression.toString(sb, tabs, "applyExpr", m_children, ids);
  }

  @Override
  public void accept(ExpressionVisitor visitor)
  {
    visitor.visitApplyExpression(this);
  }
}
