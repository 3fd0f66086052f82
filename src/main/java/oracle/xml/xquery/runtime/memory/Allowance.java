package oracle.xml.xquery.runtime.memory;

import java.io.IOException;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.runtime.util.ResourceCloser;

/**
 * The memory and disk a query may use, granted by the memory management of the product.
 */
public interface Allowance {
    /** Tells whether the allowance may still be used. */
    public boolean isValid();

    /**
     * Creates a temporary file, which the resource closer deletes when the query ends.
     *
     * @param purpose a short name of the use, part of the file name
     */
    public TemporaryFile getNewTemporaryFile(ResourceCloser closer, AuditEvent event, String purpose) throws IOException;
}
