/*
 * Produces a sequence of strings by resolving the environment-variable entity through the context
 * with an empty locator, then walking the Iterator that the resolver returns as its data.
 * fetchNext is a three-state machine. The first call resolves and falls through to emit the first
 * element, each later call emits one more, and the done state keeps returning null. init resets
 * the state so that a reopened iterator resolves again.
 */
package oracle.xml.xquery.runtime.external;

import java.util.Iterator;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class AvailableEnvironmentVariables extends FirstOrderIterator {
  private static final int ST_INIT = 0;
  private static final int ST_NEXT = 1;
  private static final int ST_DONE = 2;

  private int m_state;

  /**
   * Taken from the resolved entity's data in the ST_INIT step and read by every later ST_NEXT
   * call.
   */
  private Iterator m_iter;

  public AvailableEnvironmentVariables(Context context, Context sourceContext,
                                       TokenIterator[] subIters) {
    super(context, sourceContext, subIters);
  }

  protected void init() throws XQueryException {
    super.init();
    m_state = ST_INIT;
    m_iter = null;
  }

  protected void deinit() throws XQueryException {
    super.deinit();
    m_iter = null;
  }

  protected Token fetchNext() throws XQueryException {
    switch (m_state) {
    case ST_INIT:
      OXQEntityKind ekind = OXQEntityKind.ENVIRONMENT_VARIABLE;
      OXQEntity e = null;
      try {
        e = m_context.resolveEntity(ekind, XQueryEntityLocator.EMPTY,
                                    XQueryEntityResolverRequestOptions.DEFAULT,
                                    m_sourceLoc);
      } catch (XQueryEntityResolverException xere) {
        Throwable cause = xere.getCause();
        reportUserError(XQueryDynamicException.DYNAMIC_CONTEXT_ENTITY_ERROR,
                        cause,
                        new Object[] { ekind, XQueryException.getMainMessage(cause) });
      }

      // A missing entity, or one with null data, is treated as an empty sequence: the state jumps
      // to done and null ends the output.
      Object val = (e != null) ? e.getData() : null;
      if (val == null) {
        m_state = ST_DONE;
        return null;
      }

      // The resolver's data must be a java.util.Iterator; any other type is reported as bad data
      // naming its class, for example java.lang.String.
      if (val instanceof Iterator) {
        m_iter = (Iterator) val;
      } else {
        XQueryException xpe =
          XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA.create(m_sourceLoc,
                                                                 new Object[] { val.getClass().getName() });
        reportUserError(XQueryDynamicException.DYNAMIC_CONTEXT_ENTITY_ERROR,
                        xpe,
                        new Object[] { ekind, xpe.getMessage() });

      }
      // An iterator with no elements also gives an empty sequence; otherwise the case falls
      // through to ST_NEXT, so this first call already returns the first element.
      if (!m_iter.hasNext()) {
        m_state = ST_DONE;
        return null;
      }
      m_state = ST_NEXT;

    case ST_NEXT:
      val = m_iter.next();
      // Checking hasNext right after next lets the last element be returned now, while later calls
      // land in ST_DONE without touching the iterator again.
      if (!m_iter.hasNext()) {
        m_state = ST_DONE;
      }
      if (val == null) {
        XQueryException xpe =
          XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA.create(m_sourceLoc,
                                                                 new Object[] { "" });
        reportUserError(XQueryDynamicException.DYNAMIC_CONTEXT_ENTITY_ERROR,
                        xpe,
                        new Object[] { OXQEntityKind.ENVIRONMENT_VARIABLE, xpe.getMessage() });
      }
      return m_tokenFactory.createString(String.valueOf(val));

    case ST_DONE:
      return null;

    default:
      throw new IllegalStateException(String.valueOf(m_state));
    }
  }
}
