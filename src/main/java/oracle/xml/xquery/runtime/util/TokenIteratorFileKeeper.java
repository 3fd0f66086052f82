package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.memory.LogManager;
import oracle.xml.xquery.runtime.memory.TemporaryFile;
import oracle.xml.xquery.runtime.memory.TemporaryFileManager;
import oracle.xml.xquery.types.XQueryType;

/**
 * Keeps track of a temporary file holding spooled items together with their
 * type annotations and item count. Closing it closes the file and records
 * audit information about it.
 */
public class TokenIteratorFileKeeper implements QuerySynchronization {
	
	public TokenIteratorFileKeeper(AuditEvent ae, XQueryType[] typeAnnot, TemporaryFile file, int noItems) {
		m_ae = ae;
		m_file = file;
		m_typeAnnot = typeAnnot;
		m_noItems = noItems;
	}
	
	public long getFileSize() {
	    if (m_file == null) {
	        return 0;
	    }
		return m_file.getLength();
	}
	
	public int getNoItems() {
		return m_noItems;
	}
	
	public XQueryType[] getTypeAnnot() {
		return m_typeAnnot;
	}
	
	public TemporaryFile getFile() {
		return m_file;
	}
	
	public void onClose() throws XQueryException {
		close();
	}

	/**
	 * m_file must not be null here although getFileSize allows it; calling close twice closes the
	 * file again and, with an audit event, adds a second record.
	 */
	public void close() throws XQueryException {
		LogManager.fine("FILEKEEPER: closed.");
		m_file.close();
		if (m_ae != null) {
	    	AuditRecord record = new AuditRecord();
	    	TemporaryFileManager.auditTemporaryFileInfo(m_ae, record, m_file);
	    	if(m_ae.isAudited(AuditProperties.COMMON_RESOURCES_TEMPFILE_ITEMS)) {
	    		// With type annotations m_noItems counts stored entries, 2 per annotation plus 1
	    		// per item, so 3 annotations and 70 entries give 10 items.
	    		int noItems =  (m_typeAnnot != null) ? (m_noItems / (m_typeAnnot.length * 2 + 1)) : m_noItems;
	    		record.add(AuditProperties.COMMON_RESOURCES_TEMPFILE_ITEMS, Integer.valueOf(noItems));
	    	}
	    	m_ae.add(record);
		}
	    // Only the annotations are released; the item count and file reference remain.
	    m_typeAnnot = null;
	}
	
	public String toString() { return "[ TemporaryFile : " + m_file + " ] "; }
	
	private AuditEvent m_ae;
	// the file to retrieve the items.
    private TemporaryFile m_file;
    // the type info.
    private XQueryType[] m_typeAnnot;
    // the number of items writen
    private int m_noItems;
}
