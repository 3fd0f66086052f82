package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * General comparison that applies the ne operation kind to each pair of items.
 */
public class GeneralNotEqual extends GeneralComparison {

  public GeneralNotEqual(Context context, Context staticContext, TokenIterator[] iterators) {
    // ne asks equality only; a NaN against any number holds as not equal.
    super(context, staticContext, iterators, BaseOperator.OperationKind.NE);
  }
}
