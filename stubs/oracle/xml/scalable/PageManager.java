/*
 * Stand-in for the maker's page manager (oracle.xml.scalable.PageManager), which is not available
 * here. It names the directory that holds the pages of the binary stores built on it.
 */
package oracle.xml.scalable;

import java.io.File;

public class PageManager
{
  private final File m_directory;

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
}
