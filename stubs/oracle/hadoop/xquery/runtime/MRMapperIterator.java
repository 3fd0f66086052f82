/*
 * Stand-in for the mapper iterator of the maker's Hadoop connector
 * (oracle.hadoop.xquery.runtime.MRMapperIterator), which feeds the items a map task reads to the
 * map clauses of a map/reduce expression and hands their results to the job. No map task runs
 * here: the stand-in and its input fail when they are opened.
 */
package oracle.hadoop.xquery.runtime;

import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The binders and maps are dropped, so nothing here feeds map clauses.
 */
public class MRMapperIterator extends MRIteratorStandIn
{
  public MRMapperIterator(Context context, Context staticContext, RTVariableBinder[] binders,
                          TokenIterator[] maps)
  {
    super(context, staticContext);
  }

  /** The input of a map clause. */
  public static AbstractIterator codeGenInput(Context context, Context staticContext)
  {
    return new MRMapperIterator(context, staticContext, null, null);
  }
}
