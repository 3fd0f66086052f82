/*
 * Stand-in for the maker's page manager (oracle.xml.scalable.PageManager), which is not available
 * here. The binary stores built on it keep their bytes in its fixed-size pages. All pages live in
 * one temporary file in its directory, created with the first page and closed and deleted once
 * every page is freed; a few blocks of that file are kept in memory.
 */
package oracle.xml.scalable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PageManager
{
  /** The size of a page in bytes. */
  public static final int PAGE_SIZE = 256;

  private static final int BLOCK_SIZE = 8192;

  private static final int BLOCK_COUNT = 32;

  private final File m_directory;

  private File m_file;

  private RandomAccessFile m_raf;

  private int m_pageCount;

  private int[] m_free = new int[16];

  private int m_freeCount;

  private final long[] m_blockIds = new long[BLOCK_COUNT];

  private final byte[][] m_blocks = new byte[BLOCK_COUNT][];

  private final boolean[] m_dirty = new boolean[BLOCK_COUNT];

  public PageManager()
  {
    this(new File(System.getProperty("java.io.tmpdir")));
  }

  public PageManager(File directory)
  {
    m_directory = directory;
  }

  public File getDirectory()
  {
    return m_directory;
  }

  /** Returns a page for the caller's use until it is freed; its content is undefined. */
  public synchronized int allocatePage() throws IOException
  {
    if (m_raf == null)
    {
      m_file = File.createTempFile("xqstore", ".bin", m_directory);
      m_file.deleteOnExit();
      m_raf = new RandomAccessFile(m_file, "rw");
      Arrays.fill(m_blockIds, -1L);
    }
    return (m_freeCount > 0) ? m_free[--m_freeCount] : m_pageCount++;
  }

  /** Frees the first count pages of the array; when no page is left in use the file is deleted. */
  public synchronized void freePages(int[] pages, int count) throws IOException
  {
    if (m_freeCount + count > m_free.length)
      m_free = Arrays.copyOf(m_free, Math.max(2 * m_free.length, m_freeCount + count));
    System.arraycopy(pages, 0, m_free, m_freeCount, count);
    m_freeCount += count;
    if (m_freeCount == m_pageCount)
    {
      RandomAccessFile raf = m_raf;
      File file = m_file;
      m_raf = null;
      m_file = null;
      m_pageCount = 0;
      m_freeCount = 0;
      m_free = new int[16];
      Arrays.fill(m_blocks, null);
      Arrays.fill(m_dirty, false);
      try
      {
        raf.close();
      }
      finally
      {
        file.delete();
      }
    }
  }

  /** Reads len bytes of a page, starting at offset, which must lie within the page. */
  public synchronized void read(int page, int offset, byte[] b, int off, int len) throws IOException
  {
    long pos = (long)page * PAGE_SIZE + offset;
    System.arraycopy(m_blocks[slot(pos / BLOCK_SIZE)], (int)(pos % BLOCK_SIZE), b, off, len);
  }

  /** Writes len bytes into a page, starting at offset, which must lie within the page. */
  public synchronized void write(int page, int offset, byte[] b, int off, int len) throws IOException
  {
    long pos = (long)page * PAGE_SIZE + offset;
    int slot = slot(pos / BLOCK_SIZE);
    System.arraycopy(b, off, m_blocks[slot], (int)(pos % BLOCK_SIZE), len);
    m_dirty[slot] = true;
  }

  /** Returns the cache slot that holds the block, writing back the block it held before. */
  private int slot(long block) throws IOException
  {
    int slot = (int)(block % BLOCK_COUNT);
    if (m_blockIds[slot] != block)
    {
      byte[] data = m_blocks[slot];
      if (data == null)
        data = m_blocks[slot] = new byte[BLOCK_SIZE];
      else if (m_dirty[slot])
      {
        m_raf.seek(m_blockIds[slot] * BLOCK_SIZE);
        m_raf.write(data);
      }
      m_dirty[slot] = false;
      m_blockIds[slot] = -1L;
      long start = block * BLOCK_SIZE;
      int n = (int)Math.max(0L, Math.min(BLOCK_SIZE, m_raf.length() - start));
      m_raf.seek(start);
      m_raf.readFully(data, 0, n);
      Arrays.fill(data, n, BLOCK_SIZE, (byte)0);
      m_blockIds[slot] = block;
    }
    return slot;
  }
}
