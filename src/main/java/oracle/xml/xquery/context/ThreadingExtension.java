/*
 * Implements BasicExtension with one real provider: getThreadManagementProvider returns the
 * provider given to the constructor, and the other provider getters all return null, so callers
 * must handle a null provider. The saga context is the only mutable state; it stays null until
 * setSagaContext is called.
 */
package oracle.xml.xquery.context;

import oracle.xml.xquery.audit.DataAuditProvider;
import oracle.xml.xquery.cache.CachingProvider;
import oracle.xml.xquery.runtime.concurrent.ThreadManagementProvider;
import oracle.xml.xquery.runtime.memory.MemoryManagementProvider;
import oracle.xml.xquery.security.SecurityProvider;
import oracle.xml.xquery.update.runtime.SagaContext;
import oracle.xml.xquery.update.runtime.SagaManagementProvider;
import oracle.xml.xquery.util.LoggingProvider;

/**
 * An extension that supplies only thread management, for connections that evaluate parts of
 * their queries asynchronously; it has no other providers.
 */
public class ThreadingExtension implements BasicExtension {

   private final ThreadManagementProvider m_threads;
   /**
    * Not final and not set by the constructor; setSagaContext replaces it, and null is accepted.
    */
   private SagaContext m_sagaContext;

   public ThreadingExtension(ThreadManagementProvider threads) {
      m_threads = threads;
   }

   public LoggingProvider getLoggingProvider() {
      // Null here and in the other provider getters below, except thread management, means the
      // extension offers no such provider.
      return null;
   }

   public ThreadManagementProvider getThreadManagementProvider() {
      return m_threads;
   }

   public MemoryManagementProvider getMemoryManagementProvider() {
      return null;
   }

   public CachingProvider getCachingProvider() {
      return null;
   }

   public DataAuditProvider getAuditingProvider() {
      return null;
   }

   public SecurityProvider getSecurityProvider() {
      return null;
   }

   public SagaManagementProvider getSagaManagementProvider() {
      return null;
   }

   public SagaContext getSagaContext() {
      return m_sagaContext;
   }

   public void setSagaContext(SagaContext ctx) {
      m_sagaContext = ctx;
   }
}
