package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Value comparison that applies the le operation kind to its operands.
 */
public class ValueLessEqual
  extends ValueComparison
{
  public ValueLessEqual(Context context, Context staticContext, TokenIterator[] iterators)
  {
    // Only the LE operation kind is fixed here; the contexts and operand iterators pass to
    // ValueComparison as they are given.
    super(context, staticContext, iterators, BaseOperator.OperationKind.LE);
  }
}
