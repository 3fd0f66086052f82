/*
 * Static stream helpers for the XQuery runtime: quiet closing, turning XML encoding names into
 * Charsets, building Readers that drop a leading UTF-8 byte order mark, and buffer-driven copying
 * and reading. createInputStreamReader resolves the encoding through resolveXmlEncoding, then
 * passes the stream through skipUtf8BOM before the InputStreamReader reads any byte. The copy and
 * readAll methods use the caller's buffer, so its size sets the chunk size, and none of them flush
 * or close either stream.
 */
package oracle.xml.xquery.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class IOTools 
{
  
  public static final Charset UTF_8 = Charset.forName("UTF-8");
  
  /**
   * Accepts names that start with an ASCII letter followed by letters, digits, '.', '_' or '-', so
   * "UTF-8" passes while "8bit" or a name containing a space is rejected before any Charset
   * lookup.
   */
  private static final Pattern XML_ENC_NAME = Pattern.compile("[A-Za-z]([A-Za-z0-9\\.\\_]|\\-)*");
  
  private IOTools() { }
  
  public static void closeQuietly(Closeable c) {
    closeQuietly(c, null);
  }
  
  /**
   * Only IOException is swallowed, and it is logged as a warning when a logger is given; runtime
   * exceptions from close still propagate, and a null Closeable is ignored.
   */
  public static void closeQuietly(Closeable c, Logger logger) {
    if(c != null) {
      try {
        c.close();
      } catch(IOException e) {
        if(logger != null && logger.isLoggable(Level.WARNING)) {
          logger.warning("Cannot close stream - Cause:" + e);
        }
      }
    }
  }
  
  /**
   * A null name yields null; a name that fails the pattern or is unknown to the platform becomes
   * UnsupportedEncodingException, because Charset.forName reports both illegal and unsupported
   * names with IllegalArgumentException subclasses.
   */
  public static Charset resolveXmlEncoding(String value) throws UnsupportedEncodingException {
    if(value == null) {
      return null;
    }
    if(!XML_ENC_NAME.matcher(value).matches()) {
      throw new UnsupportedEncodingException(value);
    }
    try {
      return Charset.forName(value);
    } catch(IllegalArgumentException e) {
      throw new UnsupportedEncodingException(value);
    }
  }
  
  public static Reader createInputStreamReader(InputStream inStream, String encoding) throws IOException {
    return createInputStreamReader(inStream, encoding, null);
  }
  
  public static Reader createInputStreamReader(InputStream inStream, String encoding, CodingErrorAction codingErrorAction) throws IOException {
    // A null encoding means UTF-8; the error action, when given, applies only to malformed input,
    // and unmappable input keeps the decoder's default.
    Charset charset = encoding != null ? resolveXmlEncoding(encoding) : UTF_8;
    if(codingErrorAction != null) {
      CharsetDecoder charsetDecoder = charset.newDecoder();
      charsetDecoder.onMalformedInput(codingErrorAction);
      return new InputStreamReader(skipUtf8BOM(inStream, charset), charsetDecoder);
    }
    return new InputStreamReader(skipUtf8BOM(inStream, charset), charset);
  }
  
  private static InputStream skipUtf8BOM(InputStream inStream, Charset charset) throws IOException {
    // skip UTF-8 BOM
    if(charset.equals(UTF_8)) {
      // Putting back bytes that are not a BOM needs mark/reset, so an unmarkable stream is
      // wrapped, and the Reader then reads from that wrapper.
      if(!inStream.markSupported()) {
        inStream = new BufferedInputStream(inStream);
      }
      int bomSize = 3;
      inStream.mark(bomSize);
      byte[] bom = new byte[bomSize];
      // A short read, or three bytes that are not the UTF-8 BOM, rewinds to the mark, so bytes are
      // consumed only when a complete BOM is present.
      if(inStream.read(bom, 0, bomSize) != bomSize || !isUtf8BOM(bom)) {
        inStream.reset(); // no BOM
      }
    }
    return inStream;
  }
  
  private static boolean isUtf8BOM(byte[] bom) {
    return bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF;
  }
  
  public static void copy(InputStream in, OutputStream out, byte[] cache) throws IOException {
    for(int read; (read = in.read(cache)) != -1; ) {
      out.write(cache, 0, read);
    }
  }
  
  public static void copy(Reader in, Writer out, char[] cache) throws IOException {
    for(int read; (read = in.read(cache)) != -1; ) {
      out.write(cache, 0, read);
    }
  }
  
  public static void copy(Reader in, StringBuilder out, char[] cache) throws IOException {
    for(int read; (read = in.read(cache)) != -1; ) {
      out.append(cache, 0, read);
    }
  }
  
  public static int readAll(InputStream in, byte[] cache) throws IOException {
    int remaining = cache.length;
    // Keeps reading until the buffer is full or the stream ends; for example, a 10-byte buffer on
    // a 4-byte stream reads 4, then gets -1 and returns 4, and an empty buffer returns 0 without
    // reading.
    for(int read; remaining > 0 && (read = in.read(cache, cache.length - remaining, remaining)) != -1; remaining -= read);
    return cache.length - remaining;
  }
  
}
