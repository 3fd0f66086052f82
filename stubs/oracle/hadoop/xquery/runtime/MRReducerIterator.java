/*
 * Stand-in for the reducer iterator of the maker's Hadoop connector
 * (oracle.hadoop.xquery.runtime.MRReducerIterator), which feeds the keys and values a reduce or
 * combine task reads to the reduce or combine clause of a map/reduce expression. No such task
 * runs here: the stand-in and its inputs fail when they are opened.
 */
package oracle.hadoop.xquery.runtime;

import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class MRReducerIterator extends MRIteratorStandIn
{
  public MRReducerIterator(Context context, Context staticContext, RTVariableBinder keyBinder,
                           RTVariableBinder valueBinder, TokenIterator reduce)
  {
    super(context, staticContext);
  }

  /** The key input of a reduce or combine clause. */
  public static AbstractIterator codeGenInputK(Context context, Context staticContext)
  {
    // Key and value inputs are built the same way, and neither keeps a reducer binder.
    return new MRReducerIterator(context, staticContext, null, null, null);
  }

  /** The value input of a reduce or combine clause. */
  public static AbstractIterator codeGenInputV(Context context, Context staticContext)
  {
    return new MRReducerIterator(context, staticContext, null, null, null);
  }
}
