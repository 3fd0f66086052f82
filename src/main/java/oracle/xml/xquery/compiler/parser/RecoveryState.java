package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognitionException;
import oracle.xml.xquery.exceptions.DefaultExceptionListener;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * Collects the errors that the lexers and the parser report while they recover. Each error is
 * handed to the exception listener. When that listener is one that keeps the errors (any listener
 * other than the logging default), the errors count as contained and the parser does not throw.
 */
public class RecoveryState
{
  private XQueryExceptionListener m_listener;
  private final AnyURI m_baseURI;
  private final List<XQueryException> m_exceptions = new ArrayList<XQueryException>();

  public RecoveryState(XQueryExceptionListener listener, AnyURI baseURI)
  {
    m_listener = listener;
    m_baseURI = baseURI;
  }

  /**
   * Reports a syntax error, with the line and column of the failing input.
   */
  public void reportError(RecognitionException e)
  {
    XQueryException xe = XQueryParserBase.lineColException(e, m_baseURI);
    // Only an XQueryToken can carry the reported flag; other token types are reported without it.
    if (e.token instanceof XQueryToken)
      ((XQueryToken) e.token).setErrorReported(true);
    reportError(xe);
  }

  public void reportError(XQueryException xe)
  {
    // The error is kept even without a listener, so getErrorCount counts it either way.
    m_exceptions.add(xe);
    if (m_listener != null)
      m_listener.giveException(xe);
  }

  public int getErrorCount()
  {
    return m_exceptions.size();
  }

  /**
   * Tells whether the reported errors were taken by a listener that keeps them.
   */
  public boolean exceptionsContained()
  {
    // The default listener does not keep errors, so those given to it, or to no listener, are not
    // contained.
    return m_listener != null && m_listener != DefaultExceptionListener.INSTANCE;
  }

  public List<XQueryException> getExceptions()
  {
    return m_exceptions;
  }

  public void setListener(XQueryExceptionListener listener)
  {
    m_listener = listener;
  }
}
