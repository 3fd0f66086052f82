package oracle.xml.xquery.util;

import java.io.IOException;
import java.io.Reader;

/**
 * File and stream helpers.
 */
public final class FileUtils
{
  
  private FileUtils() {
  }
  
  /**
   * Reads the reader to its end and closes it.
   */
  public static String slurpReader(Reader reader) throws IOException {
    try {
      StringBuilder sb = new StringBuilder();
      // Reads 8192 chars at a time. The finally block closes the reader even when a read fails.
      char[] buf = new char[8192];
      int n;
      while((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
      return sb.toString();
    } finally {
      reader.close();
    }
  }
  
}
