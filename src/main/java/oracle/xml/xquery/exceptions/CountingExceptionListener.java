package oracle.xml.xquery.exceptions;

/**
 * Counts the errors it receives and hands each one on to another listener.
 */
public class CountingExceptionListener implements XQueryExceptionListener {
    private final XQueryExceptionListener m_delegate;
    /**
     * Counts every error, including when there is no delegate.
     */
    private int m_errorCount;

    public CountingExceptionListener(XQueryExceptionListener delegate) {
        m_delegate = delegate;
    }

    public void giveException(XQueryException e) {
        // Counted before handing on, so an error is still counted if the delegate throws.
        m_errorCount++;
        if (m_delegate != null) {
            m_delegate.giveException(e);
        }
    }

    public int getErrorCount() {
        return m_errorCount;
    }
}
