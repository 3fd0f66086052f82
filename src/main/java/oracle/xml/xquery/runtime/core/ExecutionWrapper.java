/*
 * Runs a root token iterator inside a resource scope that subclasses begin and end. open() takes
 * the resource closer from the context, begins the scope, then runs preOpen, the superclass open
 * and the root's open, ending the scope before rethrowing any failure. fetchNext and doSkip pass
 * through to the root unless die() has stored an exception; on failure they end the scope, throw
 * the cause of a system exception in place of the wrapper, and turn ClassCastException or
 * NullPointerException into type-mismatch query exceptions. close() always ends the scope and runs
 * postClose only when closing succeeded.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.memory.MemoryTools;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.basic.Basic_UntypedAtomicToken;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/*
 * This class is used to handle trivial but necessary
 * run-time tasks common to all types of expressions.
 */
public abstract class ExecutionWrapper extends GenericIterator implements Mortal
{

    /**
     * Set by die(). While it is non-null, every fetch and skip throws a new exception created from
     * it instead of reading m_root. die(null), sent when the query terminator is revived,
     * clears it.
     */
    protected XQueryException m_die;
    /**
     * Owned by this wrapper: opened last in open(), closed in close(), and the source of every
     * token fetched or skipped.
     */
    protected final TokenIterator m_root;
    protected ResourceCloser m_resourceCloser;

    public ExecutionWrapper(Context ctx, Context sctx, TokenIterator root) {
        super(ctx, sctx);
        m_root = root;
    }

    @Override
	public final void open() throws XQueryException {
        // Read again on every open, so a reopened wrapper uses the closer of its current context.
        m_resourceCloser = m_context.getResourceCloser();
        beginResourceScope();
        try {
            preOpen();
            super.open();
            m_root.open();
        } catch (XQueryRuntimeSystemException e) {
            endResourceScope();
            // The wrapped cause is thrown rather than the system exception itself.
            throw e.getCause();
        } catch (XQueryException queryException) {
            endResourceScope();
            throw queryException;
        } catch (ClassCastException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (NullPointerException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (RuntimeException e) {
            endResourceScope();
            throw e;
        } catch (java.lang.Error e) {
            endResourceScope();
            throw e;
        }
    }

    @Override
	public final void close() throws XQueryException {
        try {
            super.close();
            m_root.close();
        } catch (ClassCastException e) {
            throw asXQueryException (e);
        } catch (NullPointerException e) {
            throw asXQueryException (e);
        } finally {
            endResourceScope();
        }
        postClose();
    }

    @Override
	protected final Token fetchNext() throws XQueryException {
        try {
            // Checked before touching m_root so a terminated query stops at its next fetch;
            // create() builds a fresh exception each time.
            if (m_die != null)
                throw m_die.create();
            return m_root.next();
        } catch (XQueryRuntimeSystemException e) {
            endResourceScope();
            if (e.getCause() != null)
                throw e.getCause();
            throw e;
        } catch (XQueryException queryException) {
            endResourceScope();
            throw queryException;
        } catch (ClassCastException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (NullPointerException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (RuntimeException e) {
            endResourceScope();
            throw e;
        } catch (java.lang.Error e) {
            endResourceScope();
            throw e;
        }
    }

    @Override
	protected final void doSkip() throws XQueryException {
        try {
            // Same termination check as fetchNext, so skipping also stops once die() has been
            // called.
            if (m_die != null)
                throw m_die.create();
            m_root.skipToNextNode();
        } catch (XQueryRuntimeSystemException e) {
            endResourceScope();
            if (e.getCause() != null)
                throw e.getCause();
            throw e;
        } catch (XQueryException queryException) {
            endResourceScope();
            throw queryException;
        } catch (ClassCastException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (NullPointerException e) {
            endResourceScope();
            throw asXQueryException (e);
        } catch (RuntimeException e) {
            endResourceScope();
            throw e;
        } catch (java.lang.Error e) {
            endResourceScope();
            throw e;
        }
    }

    protected abstract void beginResourceScope() throws XQueryException;

    protected abstract void preOpen() throws XQueryException;

    protected abstract void endResourceScope();

    protected abstract void postClose();

    private XQueryException asXQueryException (RuntimeException e) {
        // A ClassCastException whose message is exactly the untyped atomic token class name
        // becomes the untyped mismatch error; any other message, including null, becomes the
        // generic mismatch.
        if (e instanceof ClassCastException
            && Basic_UntypedAtomicToken.class.getName().equals(e.getMessage()))
            return XQueryTypeException.RUNTIME_TYPE_MISMATCH_UNTYPED.create (e);
        return XQueryTypeException.RUNTIME_TYPE_MISMATCH.create (e);
    }

	@Override
	public void draw(Grapher grapher) {
		super.draw(grapher);
		// Draws an edge labelled "sequence" to the root and then the root's own graph, which
		// requires the root to implement Drawable.
		grapher.edge(getName(),m_root.getName(),"sequence","");
		((Drawable)m_root).draw(grapher);
	}

    // Auxiliary methods

	protected void requestAllowance(int memoryAllowance) throws XQueryException {
		// Charges the allowance against this wrapper's context.
		MemoryTools.requestAllowance(m_context, memoryAllowance);
	}
	
	protected void auditClose() {
		AuditEvent ae = m_context.getAuditEvent();
		if (ae.isAudited(AuditProperties.QUERY_PERFORMANCE_EVALTIME)) {
			// Elapsed milliseconds since the time the context returns, cast to int; for example a
			// start of 1000 and an end of 1250 records 250.
			long endTime = System.currentTimeMillis();
			long startTime = m_context.getCurrentTime().getTimeInMillis();
			endTime = endTime - startTime;
			ae.add(AuditProperties.QUERY_PERFORMANCE_EVALTIME, (int)(endTime));
		}
	}

	/**
	 * Paired with auditClose, which subtracts the time taken from the context here from the time
	 * at close.
	 */
	protected void auditOpen() {
		final AuditEvent ae = m_context.getAuditEvent();
		if (ae.isAudited(AuditProperties.QUERY_PERFORMANCE_EVALTIME)) {
		    m_context.getCurrentTime(); // store start time in context
		}
	}

    public void die(XQueryException e)
    {
        // No lock or volatile field guards this, so another thread's call is not guaranteed to be
        // seen by the next fetch.
        m_die = e;
    }
}
