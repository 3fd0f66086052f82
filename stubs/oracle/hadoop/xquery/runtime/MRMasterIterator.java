/*
 * Stand-in for the master iterator of the maker's Hadoop connector
 * (oracle.hadoop.xquery.runtime.MRMasterIterator), which runs the jobs of a map/reduce expression
 * on the connector's cluster and reads their results. The cluster is not here: the stand-in
 * takes the arguments MapReduceExpression builds it with and fails when it is opened.
 */
package oracle.hadoop.xquery.runtime;

import java.util.Set;

import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class MRMasterIterator extends MRIteratorStandIn
{
  public MRMasterIterator(Context context, Context staticContext, TokenIterator[] maps,
                          XQueryUpdateType updateType, XQueryUpdateType reduceUpdateType,
                          int reduceKeyCount, int reduceFDCount, boolean hasCombine, int[] id,
                          Set operators)
  {
    // Every job argument but the two contexts is dropped here.
    super(context, staticContext);
  }
}
