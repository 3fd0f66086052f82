/*
 * Finds the evaluator that performs a put for a given BEGIN_PUT token. The token's URI is passed
 * to the static context's entity resolver as an UPD_PUT entity, whose data is expected to be an
 * implementation class. That class is instantiated once and cached by class identity. Every
 * failure is reported as NO_PUT, except a resolver error carrying the XUDY0031 code, which is
 * rethrown as XUDY0031.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.IdentityHashMap;

import javax.xml.xquery.XQQueryException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.xdbc.Context;

public class PutResolver {
  /*
   * Cache of the evaluators that perform fn:put operations,
   * keyed by their implementation class.
   */
  IdentityHashMap<Class<?>, OXQFunctionEvaluator> m_instanceCache; 
 
  Context m_staticCtx;
  
  PutResolver(Context staticCtx) {
    m_staticCtx = staticCtx;
    m_instanceCache = new IdentityHashMap<Class<?>, OXQFunctionEvaluator>();
  }
  
  OXQFunctionEvaluator resolvePut(final BeginPutToken t) throws XQueryException {
    // Only the URI is set in the locator; the other two arguments are null.
    final XQueryEntityLocator locator =
              new XQueryEntityLocator(null,
                                      t.getURI(),  // URI of document being "put"
                                      null );
    
    try {
      OXQEntity entity =
        m_staticCtx.resolveEntity(OXQEntityKind.UPD_PUT, locator , null, null);
      
      // If entity is null, then it was not resolved
      if (entity != null) {
        // For this ENTITY KIND -> the 'data' should always be a Class<?>
        Object data = entity.getData();
        
        // Data that is not a Class falls through to the NO_PUT error below.
        if (data instanceof Class<?>) {
          Class<?> implClass = (Class<?>) data;
          
          OXQFunctionEvaluator evaluator = m_instanceCache.get(implClass);
          
          if (evaluator == null) {
            // A class that does not implement the evaluator interface is not cached, so every
            // lookup for it fails again.
            if (OXQFunctionEvaluator.class.isAssignableFrom(implClass)) {
              // Needs an accessible no-argument constructor; failures are caught below and
              // reported as NO_PUT.
              evaluator = (OXQFunctionEvaluator) implClass.newInstance();
              m_instanceCache.put(implClass, evaluator);
              return evaluator;
            }
            
            throw XQueryDynamicException.NO_PUT.create();
          }

          return  evaluator;
        }
      }
      
      // If it is not resolved properly
      throw XQueryDynamicException.NO_PUT.create();
    }
    catch (XQueryEntityResolverException e2) {
      Throwable cause = e2.getCause();
      
      // Check for the error [err:XUDY0031]
      if (cause instanceof XQQueryException) {
        XQQueryException xqe = (XQQueryException)cause;
        // The error code QName is compared with XUDY0031's QName, so a resolver can signal that
        // specific error through its cause.
        if (XQueryDynamicException.XUDY0031.getQName().asQName().equals(xqe.getErrorCode())) {
          throw XQueryDynamicException.XUDY0031.create(xqe);
        }
      }
      
      throw XQueryDynamicException.NO_PUT.create(cause);
    } 
    catch (InstantiationException e2) {
      throw XQueryDynamicException.NO_PUT.create(e2);
    } 
    catch (IllegalAccessException e2) {
      throw XQueryDynamicException.NO_PUT.create(e2);
    }
    
  }
}
