package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Value comparison that applies the lt operation kind to its operands.
 */
public class ValueLess
  extends ValueComparison
{
  public ValueLess(Context context, Context staticContext, TokenIterator[] iterators)
  {
    // Only the LT operation kind is fixed here; the contexts and operand iterators pass to
    // ValueComparison unchanged.
    super(context, staticContext, iterators, BaseOperator.OperationKind.LT);
  }
}
