/*
 * Wraps a file that holds spilled data, hands out fresh streams over it, and deletes it once on
 * close.
 */
package oracle.xml.xquery.runtime.memory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * A file that holds data spilled to disk; closing it deletes it.
 */
public class TemporaryFile implements CloseableResource {

    private final File m_file;

    /**
     * Set on the first close, so later calls do nothing.
     */
    private boolean m_closed;

    public TemporaryFile(File file) {
        m_file = file;
    }

    public File getFile() {
        return m_file;
    }

    /** Returns the length of the file in bytes. */
    public long getLength() {
        return m_file.length();
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        // Each call opens a new stream that truncates the file.
        return new FileOutputStream(m_file);
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(m_file);
    }

    public synchronized void close() {
        if (!m_closed) {
            m_closed = true;
            // If the delete fails while the file still exists, removal is deferred to JVM exit; a
            // file that is already gone needs nothing more.
            if (!m_file.delete() && m_file.exists())
                m_file.deleteOnExit();
        }
    }

    public String toString() {
        return m_file.getPath();
    }
}
