package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * General comparison that applies the ge operation kind to each pair of items.
 */
public class GeneralGreaterEqual extends GeneralComparison {

  public GeneralGreaterEqual(Context context, Context staticContext, TokenIterator[] iterators) {
    // An ordered kind, so values without an order, such as QNames, raise an error.
    super(context, staticContext, iterators, BaseOperator.OperationKind.GE);
  }
}
