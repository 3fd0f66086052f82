/*
 * Tracks closeable resources and close callbacks in a stack of scopes, and releases them when a
 * scope ends. open pushes a scope. Registration adds to the innermost scope, or to the outermost
 * one for Scope.ROOT. close(boolean) pops and releases the innermost scope, while close() releases
 * all scopes innermost first and marks the closer closed until the next open. The stack changes
 * only under the object's lock, but each scope is released outside it, so resource code never runs
 * while the lock is held.
 */
package oracle.xml.xquery.runtime.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryDynamicWarning;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryWarningListener;

/**
 * A resource closer that keeps the resources of each scope in a hash set. A failure to close a
 * resource is reported to the warning listener and does not stop the closing of the others.
 * It is its own manager.
 */
public class HashResourceCloser implements ResourceCloser, ResourceCloserManager {

    /**
     * May be null, in which case failures are dropped without a report.
     */
    private final XQueryWarningListener m_warningListener;

    /** The open scopes, outermost first. */
    private final List<ScopeEntry> m_scopes = new ArrayList<ScopeEntry>();

    /**
     * Set only by the full close() and cleared by the next open.
     */
    private boolean m_closed;

    /**
     * Creates a closer that does not report failures to close a resource.
     */
    public HashResourceCloser() {
        this(null);
    }

    public HashResourceCloser(XQueryWarningListener warningListener) {
        m_warningListener = warningListener;
    }

    public ResourceCloser getResourceCloser() {
        return this;
    }

    public synchronized void open(boolean root) {
        // Each call pushes one new innermost scope.
        m_closed = false;
        m_scopes.add(new ScopeEntry());
    }

    public void close(boolean root) {
        ScopeEntry scope;
        synchronized (this) {
            // With no scope open, a close has no effect.
            if (m_scopes.isEmpty())
                return;
            scope = m_scopes.remove(m_scopes.size() - 1);
        }
        scope.close();
    }

    public void close() {
        List<ScopeEntry> scopes;
        synchronized (this) {
            // The stack is copied and cleared under the lock, so anything registered during the
            // closing goes into a fresh scope, not into one being released.
            scopes = new ArrayList<ScopeEntry>(m_scopes);
            m_scopes.clear();
            m_closed = true;
        }
        // With outer scope A and inner scope B, B's resources close before A's.
        for (int i = scopes.size() - 1; i >= 0; i--)
            scopes.get(i).close();
    }

    public synchronized boolean isClosed() {
        return m_closed;
    }

    public void registerResource(CloseableResource resource) {
        registerResource(resource, Scope.CURRENT);
    }

    public void registerResource(CloseableResource[] resources) {
        for (CloseableResource resource : resources)
            registerResource(resource, Scope.CURRENT);
    }

    /**
     * Null resources are ignored. The set holds a resource once per scope even if it is registered
     * twice.
     */
    public synchronized void registerResource(CloseableResource resource, Scope scope) {
        if (resource != null)
            getScope(scope).m_resources.add(resource);
    }

    /**
     * Removes the resource from every open scope, whichever one it was registered in.
     */
    public synchronized void deregisterResource(CloseableResource resource) {
        for (ScopeEntry scope : m_scopes)
            scope.m_resources.remove(resource);
    }

    public void closeResource(CloseableResource resource) {
        if (resource == null)
            return;
        // Deregistering first keeps a later scope close from closing the resource a second time.
        deregisterResource(resource);
        close(resource);
    }

    public void closeResource(CloseableResource[] resources) {
        for (CloseableResource resource : resources)
            closeResource(resource);
    }

    public void registerSynchronization(QuerySynchronization synchronization) {
        registerSynchronization(synchronization, Scope.CURRENT);
    }

    public synchronized void registerSynchronization(QuerySynchronization synchronization, Scope scope) {
        getScope(scope).m_synchronizations.add(synchronization);
    }

    /**
     * Returns the scope to register in. Without an open scope, one is opened, which the next
     * close ends.
     */
    private ScopeEntry getScope(Scope scope) {
        // Registering with no scope open pushes one, so the resource is still closed later. With a
        // single scope open, ROOT and CURRENT name the same scope.
        if (m_scopes.isEmpty())
            m_scopes.add(new ScopeEntry());
        return scope == Scope.ROOT ? m_scopes.get(0) : m_scopes.get(m_scopes.size() - 1);
    }

    /**
     * Both XQueryException and RuntimeException become warnings; an Error still propagates.
     */
    private void close(CloseableResource resource) {
        try {
            resource.close();
        } catch (XQueryException e) {
            warn(e);
        } catch (RuntimeException e) {
            warn(e);
        }
    }

    private void warn(Exception e) {
        if (m_warningListener != null)
            m_warningListener.giveWarning(XQueryDynamicWarning.ERROR_CLOSING_RESOURCE.create(e, e.toString()));
    }

    /** The resources and callbacks of one scope. */
    private final class ScopeEntry {
        final Set<CloseableResource> m_resources = new LinkedHashSet<CloseableResource>();
        final List<QuerySynchronization> m_synchronizations = new ArrayList<QuerySynchronization>();

        void close() {
            List<CloseableResource> resources;
            List<QuerySynchronization> synchronizations;
            // Uses the outer closer's lock, the same one that open and the register methods take
            // when they change these collections.
            synchronized (HashResourceCloser.this) {
                resources = new ArrayList<CloseableResource>(m_resources);
                synchronizations = new ArrayList<QuerySynchronization>(m_synchronizations);
                m_resources.clear();
                m_synchronizations.clear();
            }
            // Resources registered as r1, r2, r3 close as r3, r2, r1.
            for (int i = resources.size() - 1; i >= 0; i--)
                HashResourceCloser.this.close(resources.get(i));
            // Callbacks run only after every resource of the scope has been closed, in
            // registration order, each one guarded on its own.
            for (QuerySynchronization synchronization : synchronizations) {
                try {
                    synchronization.onClose();
                } catch (XQueryException e) {
                    warn(e);
                } catch (RuntimeException e) {
                    warn(e);
                }
            }
        }
    }
}
