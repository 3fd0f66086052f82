/*
 * Wraps the test of a while expression in a boolean effective value call, so that the loop
 * condition yields a single boolean. The wrapper takes the test's location, or the while
 * expression's when the test has none, and the expression is changed in place.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.WhileExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.util.CollectionTools;

public class NormalizeWhileExpr extends RewriteOperation
{
  @Override
  Expression execute(Expression expr, Object param1, Object param2,
                     NormalizerData data) throws XQueryException
  {
    WhileExpression e = (WhileExpression)expr;
    Expression test = e.getTest();
    XQuerySourceLocation loc = getSourceLocation(test, e);
    test =
        new FirstOrderExpression(test.getContext(), CompilerConstants.BOOLEFFVALUE,
                                 CollectionTools.newList(test));
    test.setSourceLocation(loc);
    e.setTest(test);
    return e;
  }
}
