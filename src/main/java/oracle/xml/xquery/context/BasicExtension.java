/*
 * Declares what an implementation hands out: providers for logging, thread management, memory
 * management, caching, auditing, security and saga management. It also holds one saga context,
 * which getSagaContext reads and setSagaContext replaces. Nothing here says how the providers are
 * built.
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

public interface BasicExtension {
   public LoggingProvider getLoggingProvider();
   public ThreadManagementProvider getThreadManagementProvider();
   public MemoryManagementProvider getMemoryManagementProvider();
   public CachingProvider getCachingProvider();
   public DataAuditProvider getAuditingProvider() ;
   public SecurityProvider getSecurityProvider();
   public SagaManagementProvider getSagaManagementProvider();
   public SagaContext getSagaContext();
   public void setSagaContext(SagaContext ctx);
}
