package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements update primitive tokens BEGIN_PUT, Nodes:node*, END_PUT
 */
public class Put extends FirstOrderIterator {

  /*
   * The state of the finite-state machine that fetches primitive update
   * tokens from the child iterators.
   */
  protected static final int ST_INIT = 0;
  protected static final int ST_NEXT = 1;
  protected static final int ST_END  = 2;
  protected static final int ST_DONE = 3;

  /**
   * Sub-iterator 0 supplies the nodes to store and sub-iterator 1 supplies the URI. Subclasses may
   * change these indexes through initInputIndexes.
   */
  protected int m_state;
  protected int m_inputIndex;
  protected int m_uriIndex;
  
  public Put(Context staticctx, Context compilectx, TokenIterator[] subIters) {
    super(staticctx, compilectx, subIters);
  }

  public void init() throws XQueryException {
    super.init();
    
    m_state = ST_INIT;
    initInputIndexes();
  }

  protected void initInputIndexes() {
    m_inputIndex = 0;
    m_uriIndex = 1;
  }
  
  protected Token fetchNext() throws XQueryException {

    switch(m_state) {
      // The URI is read and resolved before the first node is pulled, so a bad URI fails before
      // any content is streamed.
      case ST_INIT: {
        BeginPutToken t = createBeginPut();
        m_state = ST_NEXT;
        return t;
      }
      
      case ST_NEXT: {
        Token t = fetchNextInputToken();
        if(t != null) {
          return t;
        }
        // When the node input runs out, the code drops out of the switch to emit END_PUT once and
        // then move to DONE.
        break;
      }
        
      case ST_END:
        break;
        
      case ST_DONE:
        return null;
        
      default:
        throw new IllegalStateException(String.valueOf(m_state));
    } 

    // Reached from ST_NEXT once the input is exhausted, or from ST_END, so END_PUT is emitted
    // exactly once.
    m_state = ST_DONE;
    return m_tokenFactory.endPut();

  }
  
  /**
   * Creates the BeginPut token that represents the beginning of an
   * update primitive that implements the functionality of Put.
   * Note: This method will also call {@link #fetchURI()} so that any
   * errors in the URI will be reported before any child tokens are
   * fetched.
   * @return the BeginPut token
   */
  protected final BeginPutToken createBeginPut() throws XQueryException {
    BeginPutToken t =
      m_tokenFactory.beginPut(fetchURI(), m_operator.getUpdateType());
    
    return t;
  }
  
  /**
   * Retrieves the (resolved) URI that the next update primitive should
   * affect.
   */
  protected String fetchURI() throws XQueryException {
    String uri = fetchURIImpl();
    return resolveURI(uri);
  }
  
  /**
   * Fetches the next URIToken and returns the value of its string.
   * @return the value of the string in the next token of the URI
   * input.
   */
  protected final String fetchURIImpl() throws XQueryException {
    // Assumes the URI input yields a string token. Only its first token is read.
    StringToken t = (StringToken) fetchNextURIToken();
    return t.getStringValue();
  }

  
  /**
   * Resolves uri against the base-URI of the static context.
   * If the URI is malformed, an error is reported.
   */
  protected final String resolveURI(String uri) throws XQueryException {
    String ret;
    
    try {
      ret = new AnyURI(uri).resolveAgainstBaseURI(m_staticContext).serialize();
    } catch (XQuerySystemException e) {
      throw e;
    } catch (XQueryException e) {
      XQueryException e2 = e;
      // A malformed URI is reported as FOUP0002 rather than the static bad-URI error.
      if (e2.equals(XQueryStaticException.BAD_URI)) {
        // a malformed URI is reported as FOUP0002
        e2 = XQueryDynamicException.FOUP0002.create(e2);
      }

      reportUserError(e2, uri);
      // Only reached if reportUserError returns without throwing.
      throw new IllegalStateException();
    }
    
    return ret;
  }
  
  /**
   * Fetches the next token of the input that represents the URI that should
   * be affected by the PUT operation.
   * @return the next URIToken
   */
  protected Token fetchNextURIToken() throws XQueryException {
    return m_subIters[m_uriIndex].next();
  }

  /**
   * The token of the next node that must be transmitted to the URI
   * that is affected.
   */
  protected Token fetchNextInputToken() throws XQueryException {
    return m_subIters[m_inputIndex].next();
  }
}
