package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A resource, such as a file, a stream or a timer task, that a resource closer releases when
 * its scope ends.
 */
public interface CloseableResource {
    /**
     * Called by a resource closer when the resource's scope ends; failures are reported as
     * XQueryException.
     */
    public void close() throws XQueryException;
}
