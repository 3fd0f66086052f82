/*
 * Runs a primary expression with retry. Whenever the previous run failed, it clones the primary
 * afresh from the template kept at construction, and it buffers all of the primary's output before
 * returning any token. A query error switches the result to the fallback expression, closes the
 * shared free variables and writes an audit record, labelled from the optional third argument.
 * Free variables are left out of the cloning, so each clone reads the same variable iterators as
 * the enclosing query.
 */
package oracle.xml.xquery.runtime.failover;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.ClonableIterator;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FailOverRetry extends FirstOrderIterator {
  private static final int ST_DONE  = 0;
  private static final int ST_FIRST = 1;
  private static final int ST_NEXT  = 2;

  private TokenIterator            m_resultIter;
  private int                      m_state = ST_DONE;
  private ClonableIterator         m_orig;
  private boolean                  m_broken;
  private RTVariable []            m_freeVariables;

  public FailOverRetry(Context context, Context sourceContext,
                       TokenIterator[] subIters) {
    super(context, sourceContext, subIters);
    // The first argument is kept as the clone template. m_broken starts true so that the very
    // first fetch evaluates a fresh clone instead of the template itself.
    m_orig   = (ClonableIterator)m_subIters[0];
    m_broken = true;
  }

  public void setFreeVariables(RTVariable [] fvs) {
    m_freeVariables = fvs;
  }

  public TokenIterator clone(CloningContext ccontext)
    throws CloneNotSupportedException {
    FailOverRetry result =
      (FailOverRetry)super.clone(ccontext);

    result.setFreeVariables(ccontext.getCloneFor(m_freeVariables));
    return result;
  }

  public void open() throws XQueryException {
    genericOpen();
    // Only the label argument is opened here. The primary is opened and closed inside fetchNext,
    // and the fallback is opened only when it is needed.
    for (int i = 2; i < m_subIters.length; i++) {
      m_subIters[i].open();
    }
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 3);
    }
    m_state = ST_FIRST;
  }

  protected final Token fetchNext()
    throws XQueryException {

    switch (m_state) {
    case ST_FIRST:
      // After a success the same clone is reused at the next opening; after a failure, or on the
      // first run, a new clone replaces it.
      if (m_broken) {
        m_subIters[0] = createClone(m_orig);
      }

      try {
        TokenBuffer resultBuf = new TokenBuffer();
        m_subIters[0].open();
        resultBuf.addAll(m_subIters[0]);
        // The primary is closed right after draining, so on success only the buffer iterator
        // remains open.
        m_subIters[0].close();
        m_broken = false;
        m_resultIter = resultBuf.iterator();
        m_resultIter.open();
      } catch (XQuerySystemException e) {
        throw e;
      } catch (XQueryException e) {
        m_broken = true;
        // Close all free variables.
        for (int i=0; i<m_freeVariables.length; i++) {
          m_freeVariables[i].close();
        }

        auditException((m_subIters.length > 2) ?
                       ((StringToken)m_subIters[2].next()).getStringValue() :
                       null, e);
        // The fallback is opened here because open skipped it.
        m_resultIter = m_subIters[1];
        m_resultIter.open();
      }
      m_state = ST_NEXT;

    case ST_NEXT:
      Token tok = m_resultIter.next();
      if (tok == null) {
        m_state = ST_DONE;
      }
      return tok;

    case ST_DONE:
      return null;

    default:
      throw new IllegalStateException();
    }
  }


  public void close() throws XQueryException {
    for (int i = 2; i < m_subIters.length; i++) {
      m_subIters[i].close();
    }
    // Once fetchNext has passed ST_FIRST, m_resultIter is either the opened buffer iterator or the
    // opened fallback, and it is closed here.
    if (m_state != ST_FIRST) {
      m_resultIter.close();
    }
    genericClose();
  }


  private TokenIterator createClone(ClonableIterator ci)
    throws XQueryException {

    CloningContext cc = new CloningContext(m_context);
    // Each free variable is marked not to be cloned, so the new primary shares them with the
    // enclosing query; a clone failure becomes an unexpected system error.
    for (int i=0;i<m_freeVariables.length; i++) {
      cc.doNotClone(m_freeVariables[i]);
    }
    try {
      return ci.clone(cc);
    } catch (CloneNotSupportedException e) {
      throw XQuerySystemException.UNEXPECTED.create(e, new Object[] {e.toString()});
    }
  }


  private void auditException(String label, XQueryException xqe) {
    AuditEvent     evt = m_context.getAuditEvent();
    AuditRecord    rec = new AuditRecord();

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_LABEL) &&
        label != null) {
      rec.add(AuditProperties.QUERY_FAILOVER_LABEL, label);
    }

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_FUNCTION)) {
      rec.add(AuditProperties.QUERY_FAILOVER_FUNCTION,
              m_operator.getName().canonicalString());
    }

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_SOURCEFILE)) {
      rec.add(AuditProperties.QUERY_FAILOVER_SOURCEFILE,
              m_sourceLoc.uri());
    }

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_SOURCELINE)) {
      rec.add(AuditProperties.QUERY_FAILOVER_SOURCELINE,
              new Integer(m_sourceLoc.line()));
    }

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_SOURCECOLUMN)) {
      rec.add(AuditProperties.QUERY_FAILOVER_SOURCECOLUMN,
              new Integer(m_sourceLoc.column()));
    }

    if (evt.isAudited(AuditProperties.QUERY_FAILOVER_EXCEPTION)) {
      rec.add(AuditProperties.QUERY_FAILOVER_EXCEPTION,
              xqe.toString());
    }
    evt.add(rec);
  }
}
