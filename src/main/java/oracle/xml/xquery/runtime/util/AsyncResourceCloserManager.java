package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.exceptions.XQueryWarningListener;

/**
 * The resource closer manager of contexts whose queries run parts asynchronously: all threads
 * of a query share one closer, which is safe for concurrent use.
 */
public class AsyncResourceCloserManager implements ResourceCloserManager {

    private final HashResourceCloser m_closer;

    public AsyncResourceCloserManager(XQueryWarningListener warningListener) {
        m_closer = new HashResourceCloser(warningListener);
    }

    public ResourceCloser getResourceCloser() {
        // Every caller and every thread of the query gets this one closer.
        return m_closer;
    }
}
