package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A callback that a resource closer runs when its scope ends, after the resources of the scope
 * were closed.
 */
public interface QuerySynchronization {
    /**
     * HashResourceCloser reports an exception thrown here as a warning and still runs the
     * remaining callbacks.
     */
    public void onClose() throws XQueryException;
}
