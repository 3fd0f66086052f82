/*
 * Checks each copy binding of a transform expression: every copied sequence is wrapped in a type
 * match against NODE_QUES and stored back on its variable.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.TransformExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.types.XQueryType;

public final class NormalizeTransformExpr extends RewriteOperation
{
  @Override
  Expression execute(Expression expr, Object param1, Object param2,
                     NormalizerData data) throws XQueryException
  {
    TransformExpression e = (TransformExpression)expr;
    for (ForLetVariable var : e.getCopies())
    {
      Expression seq = var.getSequence();
      // With optimize false, the match is always added. Passing XUTY0013 alone makes it both the
      // error code and the standard error, and the location is taken from the variable rather than
      // from the sequence.
      seq = typeMatch(seq, XQueryType.NODE_QUES, false, var.getSourceLocation(),
                      XQueryTypeException.XUTY0013);
      var.setSequence(seq);
    }
    return e;
  }
}
