/*
 * Returns the result of a function call, serving it from a data cache when the context's caching
 * provider supplies a cache for that function. Child 0 names the function, child FUNCTION computes
 * the result, and the children from PARAM on are the arguments. On the first fetch the iterator
 * either streams the function child directly, replays cached content, or buffers the whole result,
 * stores it and then replays it. Cache hits, timing and the function id are gathered into one
 * audit record per call. open() must run first, since it sets the state and the audit event.
 */
package oracle.xml.xquery.runtime.cache;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.cache.Cache;
import oracle.xml.xquery.cache.CacheProvider;
import oracle.xml.xquery.cache.CachedContent;
import oracle.xml.xquery.cache.InvocationId;
import oracle.xml.xquery.context.BasicExtension;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.FunctionId;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CacheIterator extends FirstOrderIterator {
  // the following are child indexes in m_subIters[]
  public static final int CACHE_ID = 0;
  public static final int FUNCTION = 1;
  public static final int PARAM    = 2;

  /**
   * Lifecycle states: ILLEGAL before open, FIRST after open until the first fetch, NEXT while
   * streaming m_current, DONE once the result is exhausted or the iterator is closed.
   */
  private static final int ST_ILLEGAL = -1;
  private static final int ST_DONE = 0;
  private static final int ST_FIRST = 1;
  private static final int ST_NEXT = 2;

  private int m_state = ST_ILLEGAL;

  /**
   * The iterator actually streamed: the function child itself, a token buffer, or the cached
   * content's iterator; it is opened in fetchNext and closed in close.
   */
  private TokenIterator m_current;

  private AuditEvent _aevent;

  public CacheIterator(Context staticContext, Context dynamicContext, TokenIterator[] subIters) {
    super(staticContext, dynamicContext, subIters);
  }

  public final void open() throws XQueryException {
    genericOpen();
    m_state = ST_FIRST;
    _aevent = m_context.getAuditEvent();
    m_current = null;
  }

  protected final Token fetchNext() throws XQueryException {
    switch (m_state) {

    case ST_FIRST:
      FunctionId fun = getFunctionId();

      CacheProvider p = ((BasicExtension) m_context.getProductExtension()).getCachingProvider().getDataCachingProvider();
      
      // With no data caching provider the cache stays null, so the call falls to the uncached path
      // below.
      Cache cache = p != null ? p.getCache(fun) : null;
      AuditRecord record = new AuditRecord();
      
      if (_aevent.isAudited(AuditProperties.QUERY_CACHE_DATA_FUNCTIONID))
          record.add(AuditProperties.QUERY_CACHE_DATA_FUNCTIONID, fun.name().toString());
      if (cache == null) {
          // Uncached path: the function child is streamed as is, with no buffering.
          m_current = m_subIters[FUNCTION];
          record.offer(_aevent, AuditProperties.QUERY_CACHE_DATA_RETRIEVED, Boolean.FALSE);
      } else {
        // The arguments are the children from PARAM on; with 5 children the arity is 3, so params
        // take indexes 2, 3 and 4.
        TokenIterator[] params = new TokenIterator[fun.arity()];
        for (int i = 0; i < fun.arity(); i++) {
          params[i] = m_subIters[PARAM+i];
        }

        InvocationId invid = new InvocationId(fun, params, m_context, p.useIdentityKey(fun), null);
        CachedContent content = null;
        // A value of -1 skips the lookup and leaves content null, so the result is recomputed and
        // overwritten in the cache, which is audited as a forced refresh.
        int reduceCacheTTL = m_context.getReduceCacheTTL();
        
        if (reduceCacheTTL != -1){
	        boolean audited = _aevent.isAudited(AuditProperties.QUERY_CACHE_DATA_TIME); 
	        // The clock is read only when timing is audited.
	        long l = audited ? System.currentTimeMillis() : 0;
	        content = cache.get(invid, reduceCacheTTL);
	        if (audited){
	            long l1 = System.currentTimeMillis() - l;
	            record.add(AuditProperties.QUERY_CACHE_DATA_TIME, l1);
	        }
        } else {
            record.offer(_aevent, AuditProperties.QUERY_CACHE_DATA_FORCEDREFRESH, Boolean.TRUE);
        }

        // On a miss the whole result is materialized before the first item is returned, because
        // the cache needs complete content; one buffer iterator goes to the cache and a second to
        // the caller.
        if (content == null) {
        	record.offer(_aevent, AuditProperties.QUERY_CACHE_DATA_RETRIEVED, Boolean.FALSE);
            // actually, we should have a cache object that abandons reading
            // when the atoms are exhausted
            TokenBuffer tb = new TokenBuffer();
            m_subIters[1].open();
            tb.addAll(m_subIters[1]);
            m_subIters[1].close();
            cache.put(invid, new CachedContent(tb.iterator()));
            m_current = tb.iterator();
          } else {
        	record.offer(_aevent, AuditProperties.QUERY_CACHE_DATA_RETRIEVED, Boolean.TRUE);
        	if (_aevent.isAudited(AuditProperties.QUERY_CACHE_DATA_REMAINTTL)){ 
        		long ttl = content.getTTL();
        		// A TTL of -1 is not reported.
        		if (ttl != -1)
        			record.offer(_aevent, AuditProperties.QUERY_CACHE_DATA_REMAINTTL, (int) ttl);
        	}
        	m_current = content.getIterator(m_context,
        												   m_staticContext,
        												   m_tokenFactory);
        }
      }
		// The record is added on every path, hit, miss or uncached.
		_aevent.add(record);

      m_current.open();
      // There is no break, so control falls into ST_NEXT and the first call already returns the
      // first item.
      m_state = ST_NEXT;

    case ST_NEXT:
      if (m_current.hasNext()) {
        return m_current.next();
      } else {
        m_state = ST_DONE;
        // Returning null marks the end of the sequence; later calls keep returning null.
        return null;
      }

    case ST_DONE:
      return null;

    default: // should never happen.
      throw new IllegalStateException();
    }
  }


  /**
   * Reads the single QName token from child 0; the arity counts all children except the cache id
   * and function children, so 4 children give arity 2.
   */
  private FunctionId getFunctionId() throws XQueryException {
    m_subIters[0].open();
    QNameToken t = (QNameToken)m_subIters[0].next();
    m_subIters[0].close();
    return new FunctionId(t.asQName(), m_subIters.length-2);
  }

  public final void close() throws XQueryException {
    // In ST_FIRST m_current has not been set or opened, so there is nothing to close.
    if (m_state != ST_FIRST) {
      m_current.close();
      m_current = null;
    }
    m_state = ST_DONE;
    genericClose();
  }
}
