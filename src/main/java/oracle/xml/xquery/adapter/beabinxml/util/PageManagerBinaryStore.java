package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * A binary store kept in a temporary file in the page manager's directory. The file can be read
 * back, positioned and overwritten in place; it is deleted on close.
 */
public class PageManagerBinaryStore extends AbstractBinaryStore<RandomAccessFile, RandomAccessFile>
        implements CloseableResource {

    private final File m_file;

    public PageManagerBinaryStore(PageManager pm) throws XQueryException {
        super(null, null);
        try {
            m_file = File.createTempFile("xqstore", ".bin", pm.getDirectory());
            m_file.deleteOnExit();
            m_din = new RandomAccessFile(m_file, "rw");
            m_dout = m_din;
        } catch (IOException e) {
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        }
    }

    @Override
    public void write(int b) throws IOException {
        m_dout.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        m_dout.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        m_dout.write(b, off, len);
    }

    @Override
    public int read() throws IOException {
        return m_din.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return m_din.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return m_din.read(b, off, len);
    }

    @Override
    public long position() throws IOException {
        return m_din.getFilePointer();
    }

    @Override
    public void position(long pos) throws IOException {
        m_din.seek(pos);
    }

    @Override
    public long size() throws IOException {
        return m_din.length();
    }

    @Override
    public void clear() throws IOException {
        m_din.setLength(0);
    }

    public void close() throws XQueryException {
        try {
            m_din.close();
        } catch (IOException e) {
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        } finally {
            m_file.delete();
        }
    }
}
