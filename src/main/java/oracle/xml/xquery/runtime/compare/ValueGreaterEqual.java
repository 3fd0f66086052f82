package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Value comparison that applies the ge operation kind to its operands.
 */
public class ValueGreaterEqual
  extends ValueComparison
{
  public ValueGreaterEqual(Context context, Context staticContext, TokenIterator[] iterators)
  {
    // Only the GE operation kind is fixed here; the contexts and operand iterators pass to
    // ValueComparison as they are given.
    super(context, staticContext, iterators, BaseOperator.OperationKind.GE);
  }
}
