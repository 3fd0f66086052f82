/*
 * Serves as the common base for delete, insert, rename and replace expressions, fixing their
 * category to UPDATING and their static type to the empty sequence. Whether an updating expression
 * is legal depends on the language profile: plain XPath and XQuery reject it, the Update Facility
 * requires every child to be simple or vacuous, and the scripting extension forbids sequential
 * children. categoryCheckNoCache reports these as static errors, while getCategoryNoCache repeats
 * the child checks only as internal assertions when category debugging is on.
 */
package oracle.xml.xquery.compiler;

import java.util.EnumSet;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BasicUpdatingExpression extends Expression
{

  public enum Kind
  {
    DELETE, INSERT, RENAME, REPLACE
  }

  private final Kind m_kind;

  protected BasicUpdatingExpression(Context ctx, Kind kind)
  {
    super(ctx, BASICUPDATING);
    m_kind = kind;
  }

  public final Kind getBasicUpdatingExpressionKind()
  {
    return m_kind;
  }

  public abstract Expression getTarget();

  @Override
  public ExpressionCategory getCategoryNoCache()
  {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    switch (profile)
    {
      case XPATH:
      case XQUERY:
        throw new IllegalStateException(String.valueOf(profile) + " at " + getSourceLocation());

      case UPDATE_FACILITY:
        // Without the debug flag the category is returned with no child check at all.
        if (XQRL.DEBUG_CATEGORY_INFERENCE)
        {
          try
          {
            EnumSet<ExpressionCategory> childCategories =
                ExpressionCategory.getCategory(getChildren());
            ExpressionCategory.assertCategory(childCategories,
                ExpressionCategory.S_SIMPLE_VACUOUS);
          }
          catch (ExpressionCategory.InvalidCategoryException e)
          {
            throw e.asInternalException(getSourceLocation());
          }
        }
        return ExpressionCategory.UPDATING;

      case SCRIPTING_EXTENSION:
        if (XQRL.DEBUG_CATEGORY_INFERENCE)
        {
          try
          {
            EnumSet<ExpressionCategory> childCategories =
                ExpressionCategory.getCategory(getChildren());
            ExpressionCategory.assertNoCategory(childCategories,
                ExpressionCategory.S_SEQUENTIAL);
          }
          catch (ExpressionCategory.InvalidCategoryException e)
          {
            throw e.asInternalException(getSourceLocation());
          }
        }
        return ExpressionCategory.UPDATING;

      default:
        throw new IllegalStateException(String.valueOf(profile));
    }
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException
  {
    // Children are checked first, so an error inside a child surfaces before this node's own
    // profile rule is applied.
    EnumSet<ExpressionCategory> childCategories =
        ExpressionCategory.checkCategory(getChildren());
    LanguageProfile profile = m_ctx.getLanguageProfile();
    switch (profile)
    {
      case XPATH:
      case XQUERY:
        // In plain XPath or XQuery an updating expression is a user error, reported with UPDATING
        // as the offending category.
        throw XQueryStaticException.BAD_EXPR_CATEGORY.create(
            getSourceLocation(), ExpressionCategory.UPDATING, "");

      case UPDATE_FACILITY:
        try
        {
          ExpressionCategory.assertCategory(childCategories,
              ExpressionCategory.S_SIMPLE_VACUOUS);
        }
        catch (ExpressionCategory.InvalidCategoryException e)
        {
          // Any child outside the simple-or-vacuous set is reported as static error XUST0001 at
          // this expression's location.
          throw XQueryStaticException.XUST0001.create(getSourceLocation());
        }
        return ExpressionCategory.UPDATING;

      case SCRIPTING_EXTENSION:
        try
        {
          ExpressionCategory.assertNoCategory(childCategories,
              ExpressionCategory.S_SEQUENTIAL);
        }
        catch (ExpressionCategory.InvalidCategoryException e)
        {
          // Only a sequential child is refused here, reported as SXST0002; other child categories
          // pass in this profile.
          throw XQueryStaticException.SXST0002.create(getSourceLocation());
        }
        return ExpressionCategory.UPDATING;

      default:
        throw new IllegalStateException(String.valueOf(profile));
    }
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural)
  {
    // An updating expression returns no items; its effect is a pending update, so the type is
    // always the empty sequence.
    return XQueryType.EMPTY_SEQ;
  }
}
