/*
 * Evaluates a primary expression and, if it raises a query error, switches to a fallback
 * expression; an optional third argument supplies a label for the audit record. The primary's
 * whole output is buffered before any token is returned, so a failure partway through never leaks
 * partial results. m_status outlives open and close, so once the primary has failed, later
 * openings skip it and read the fallback directly. System exceptions are not handled and pass
 * straight through.
 */
package oracle.xml.xquery.runtime.failover;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FailOver extends FirstOrderIterator {
  /**
   * Outcome of the primary, kept across reopenings: INITIAL before any attempt, PRODUCER_BROKEN
   * after a query error, SUCCESS after a complete buffering.
   */
  private static final int INITIAL         = 1;
  private static final int PRODUCER_BROKEN = 2;
  private static final int SUCCESS         = 3;

  private static final int ST_DONE  = 0;
  private static final int ST_FIRST = 1;
  private static final int ST_NEXT  = 2;

  private TokenIterator m_resultIter;
  private int           m_status;
  private int           m_state = ST_DONE;
  private boolean       m_primaryOpened;

  public FailOver(Context context, Context sourceContext,
                  TokenIterator[] subIters) {
    super(context, sourceContext, subIters);
    m_status = INITIAL;
  }

  public void open() throws XQueryException {
    genericOpen();
    // The primary is skipped once it has failed, so close closes it only if it was opened here.
    m_primaryOpened = (m_status != PRODUCER_BROKEN);
    if (m_primaryOpened) {
      m_subIters[0].open();
    }
    for (int i = 1; i < m_subIters.length; i++) {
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
      if (m_status == PRODUCER_BROKEN) {
        m_resultIter = m_subIters[1];
      } else {
        try {
          TokenBuffer resultBuf = new TokenBuffer();
          // addAll pulls every token of the primary, and the buffer's iterator then becomes what
          // ST_NEXT reads from.
          resultBuf.addAll(m_subIters[0]);
          m_resultIter = resultBuf.iterator();
          m_resultIter.open();
          m_status     = SUCCESS;
        } catch (XQuerySystemException e) {
          throw e;
        } catch (XQueryException e) {
          m_status = PRODUCER_BROKEN;
          auditException((m_subIters.length > 2) ?
                         ((StringToken)m_subIters[2].next()).getStringValue() :
                         null, e);
          // The fallback was already opened in open, so it is read as it is and later closed by
          // the loop in close.
          m_resultIter = m_subIters[1];
        }
      }
      m_state = ST_NEXT;

    // Reached by falling through from ST_FIRST, so the first call returns the first token; a null
    // token moves the state to done.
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
    if (m_primaryOpened) {
      m_primaryOpened = false;
      m_subIters[0].close();
    }
    for (int i = 1; i < m_subIters.length; i++) {
      m_subIters[i].close();
    }
    // The buffer iterator exists only after a successful first fetch; when the fallback was used,
    // m_resultIter is a sub-iterator that the loop above has already closed.
    if (m_state != ST_FIRST && m_status == SUCCESS) {
      m_resultIter.close();
    }
    genericClose();
  }


  /**
   * Builds one audit record holding only the failover properties that the context's audit event
   * asks for, leaves out the label when none was given, and adds the record to the event.
   */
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
