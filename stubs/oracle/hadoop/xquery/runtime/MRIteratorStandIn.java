/*
 * The part the stand-ins for the runtime iterators of the maker's Hadoop connector
 * (oracle.hadoop.xquery.runtime) share. Those iterators run the map/reduce jobs of a query on the
 * connector's cluster, which is not here: an iterator built from a map/reduce expression fails
 * with ORDY0020 when it is opened or read, rather than give a result the job did not compute.
 */
package oracle.hadoop.xquery.runtime;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

abstract class MRIteratorStandIn extends AbstractIterator
{
  MRIteratorStandIn(Context context, Context staticContext)
  {
    super(context, staticContext);
  }

  private XQueryException unavailable()
  {
    return XQueryDynamicException.UNSUPPORTED.create
      (m_sourceLoc, "map/reduce job (" + getName() + "): the Hadoop connector's runtime is not available");
  }

  public void open() throws XQueryException
  {
    throw unavailable();
  }

  public Token next() throws XQueryException
  {
    throw unavailable();
  }

  public Token peekNext() throws XQueryException
  {
    throw unavailable();
  }

  public boolean hasNext() throws XQueryException
  {
    throw unavailable();
  }

  public void skipToNextNode() throws XQueryException
  {
    throw unavailable();
  }

  public void skipItems(long count) throws XQueryException
  {
    throw unavailable();
  }

  public boolean isOpen()
  {
    return false;
  }

  public void close()
  {
  }

  public TokenIterator clone(CloningContext context) throws CloneNotSupportedException
  {
    throw new CloneNotSupportedException(getName());
  }
}
