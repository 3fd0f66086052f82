package oracle.xml.xquery.runtime.memory;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditRecord;

/**
 * Reports the temporary files of queries.
 */
public final class TemporaryFileManager {

    /**
     * Only static methods; never instantiated.
     */
    private TemporaryFileManager() {
    }

    /**
     * Reports a temporary file that was used and is now closed, adding the record to the event.
     */
    public static void auditTemporaryFileInfo(AuditEvent event, AuditRecord record, TemporaryFile file) {
        // Logs the path and the length in bytes as File.length reports it at this point.
        LogManager.fine("TEMPFILE: closed " + file + ", " + file.getLength());
    }
}
