package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.BasicUpdatingExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.RenameExpression;
import oracle.xml.xquery.compiler.ReplaceExpression;
import oracle.xml.xquery.types.XQueryType;

/**
 * Atomizes the new name of a rename expression, and turns the new value of a replace value of node
 * expression into the strings it is made of: each atomic value of its atomized result is cast to
 * xs:string.
 */
final class NormalizeUpdatingExpr extends RewriteOperation
{
  @Override
  Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
  {
    BasicUpdatingExpression e = (BasicUpdatingExpression)expr;
    if (e instanceof RenameExpression)
    {
      Expression name = ((RenameExpression)e).getName();
      // The old name is looked up by identity in replaceChild.
      e.replaceChild(name, atomize(name, getSourceLocation(name, e)));
    }
    else if (e instanceof ReplaceExpression && ((ReplaceExpression)e).isValueOf())
    {
      Expression with = ((ReplaceExpression)e).getWith();
      // The value is atomized first, then each item is cast to xs:string, so a node becomes the
      // string of its typed value.
      e.replaceChild(with, castSequence(atomize(with, getSourceLocation(with, e)), XQueryType.STRING,
                                        getSourceLocation(with, e)));
    }
    // Always returned, even for updating expressions that neither branch touches.
    return e;
  }
}
