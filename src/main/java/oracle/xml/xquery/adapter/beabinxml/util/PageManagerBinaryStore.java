/*
 * Keeps a growable byte sequence in pages taken from a shared page manager and exposes it both
 * through raw read and write calls and through the data streams of the base class, whose inner
 * streams forward to those same calls. Every read and write goes through transfer, which splits
 * the range at page boundaries starting from the current position; writes add pages on demand and
 * raise the size to the furthest position written. The position can be set to any value from zero
 * up, so a later write overwrites in place or, past the end, allocates the pages in between. clear
 * returns the pages and lets the store be reused; close returns them and marks the store closed.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * A binary store kept in pages of the page manager, so the stores of one page manager share its
 * one file. The store can be read back, positioned and overwritten in place; its pages are handed
 * back on clear and close.
 */
public class PageManagerBinaryStore extends AbstractBinaryStore<DataInputStream, DataOutputStream>
        implements CloseableResource {

    /**
     * Shared empty page list, so a fresh or cleared store allocates nothing until its first write.
     */
    private static final int[] NO_PAGES = new int[0];

    private final PageManager m_pm;

    /** The pages in store order; null once closed. */
    private int[] m_pages = NO_PAGES;

    /**
     * Number of pages in use; m_pages may be longer because it grows by doubling.
     */
    private int m_pageCount;

    /**
     * Highest position any write has reached; reads stop here even when the last page holds more
     * bytes.
     */
    private long m_size;

    private long m_position;

    /**
     * Scratch buffer that lets the single-byte calls reuse the array path.
     */
    private final byte[] m_byte = new byte[1];

    public PageManagerBinaryStore(PageManager pm) throws XQueryException {
        super(null, null);
        m_pm = pm;
        m_din = new DataInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                return PageManagerBinaryStore.this.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return PageManagerBinaryStore.this.read(b, off, len);
            }
        });
        m_dout = new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                PageManagerBinaryStore.this.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                PageManagerBinaryStore.this.write(b, off, len);
            }
        });
    }

    @Override
    public void write(int b) throws IOException {
        m_byte[0] = (byte) b;
        write(m_byte, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        transfer(b, off, len, true);
        // Size only grows: writing 10 bytes at position 0 of a 100-byte store leaves the size at
        // 100.
        m_size = Math.max(m_size, m_position);
    }

    @Override
    public int read() throws IOException {
        // Masks the byte to 0..255 so that -1 stays the only end marker.
        return (read(m_byte, 0, 1) == 1) ? (m_byte[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (m_position >= m_size) {
            return -1;
        }
        // Clamps the request to the bytes left, e.g. len 50 at position 90 of a 100-byte store
        // reads 10, so a read never goes past the size.
        int n = (int) Math.min(len, m_size - m_position);
        transfer(b, off, n, false);
        return n;
    }

    /** Moves len bytes between the array and the store at the position, and advances it. */
    private void transfer(byte[] b, int off, int len, boolean write) throws IOException {
        while (len > 0) {
            // With a page size of P, position P+5 maps to page 1, offset 5, and at most P-5 bytes
            // fit before the next page.
            int page = (int) (m_position / PageManager.PAGE_SIZE);
            int offset = (int) (m_position % PageManager.PAGE_SIZE);
            int n = Math.min(len, PageManager.PAGE_SIZE - offset);
            if (write) {
                // A loop rather than one call, because a seek past the end can leave several
                // missing pages before the target one.
                while (page >= m_pageCount) {
                    addPage();
                }
                m_pm.write(m_pages[page], offset, b, off, n);
            } else {
                m_pm.read(m_pages[page], offset, b, off, n);
            }
            m_position += n;
            off += n;
            len -= n;
        }
    }

    private void addPage() throws IOException {
        // A closed store has no page list, so a write that needs a new page fails here.
        if (m_pages == null) {
            throw new IOException("Stream Closed");
        }
        if (m_pageCount == m_pages.length) {
            // Doubling from a minimum of 1 keeps growth amortized; only the first m_pageCount
            // slots hold real pages.
            m_pages = Arrays.copyOf(m_pages, Math.max(1, 2 * m_pageCount));
        }
        m_pages[m_pageCount] = m_pm.allocatePage();
        m_pageCount++;
    }

    @Override
    public long position() throws IOException {
        return m_position;
    }

    @Override
    public void position(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException("Negative seek offset");
        }
        m_position = pos;
    }

    @Override
    public long size() throws IOException {
        return m_size;
    }

    @Override
    public void clear() throws IOException {
        release();
        // Leaves null in place after close, so clearing a closed store keeps it closed.
        if (m_pages != null) {
            m_pages = NO_PAGES;
        }
    }

    /** Hands all pages back to the page manager and empties the store. */
    private void release() throws IOException {
        int count = m_pageCount;
        // The counters are reset before freeing, so the store is empty even if the page manager
        // throws.
        m_pageCount = 0;
        m_size = 0;
        m_position = 0;
        if (count > 0) {
            m_pm.freePages(m_pages, count);
        }
    }

    public void close() throws XQueryException {
        try {
            release();
        } catch (IOException e) {
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        } finally {
            // Set even when freeing fails, so the store counts as closed either way.
            m_pages = null;
        }
    }
}
