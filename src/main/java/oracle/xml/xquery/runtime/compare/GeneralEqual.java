package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * General comparison that applies the eq operation kind to each pair of items.
 */
public class GeneralEqual extends GeneralComparison {

  public GeneralEqual(Context context, Context staticContext, TokenIterator[] iterators) {
    // eq asks equality only, so values without an order, such as QNames, compare.
    super(context, staticContext, iterators, BaseOperator.OperationKind.EQ);
  }
}
