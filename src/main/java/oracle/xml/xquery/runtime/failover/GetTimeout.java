/*
 * Returns the timeout held by the context's TimeoutFactory as one integer token; when the context
 * has no factory, execute returns null rather than raising an error.
 */
package oracle.xml.xquery.runtime.failover;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.querycide.TimeoutFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GetTimeout extends FunctionIterator {
  public GetTimeout(Context context, Context descr, TokenIterator[] subIters) {
    super(context, descr, subIters);
  }

  protected Token execute() throws XQueryException {
    TimeoutFactory tf = m_context.getTimeout();

    if (tf != null) {
      return BasicTokenFactory.INSTANCE.createInteger(tf.getTimeout());
    }
    return null;
  }
}
