/*
 * Adds a type check to a set expression: when the set variable has a declared type, the assigned
 * sequence is wrapped in a type match against that type; otherwise the expression is returned
 * untouched.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;

public class NormalizeSetExpr extends RewriteOperation
{
  @Override
  Expression execute(Expression expr, Object param1, Object param2,
                     NormalizerData data) throws XQueryException
  {
    SetExpression e = (SetExpression)expr;
    XQueryType declaredType = e.getVariable().getDeclaredType();
    if (declaredType != null)
    {
      Expression seq = e.getSequence();
      // Because optimize is true, a declared type of ITEM_STAR leaves the sequence unwrapped.
      seq = typeMatch(seq, declaredType, true, seq.getSourceLocation());
      e.setSequence(seq);
    }
    return e;
  }
}
