package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Special reader that does whitespace normalization during file read, i.e. CR, LF, and
 * CR LF are replaced with LF only.
 */
public class XQueryLexerInputReader extends Reader {

  /**
   * Wrapped reader; peek holds one character read ahead, or -1 when nothing is buffered.
   */
  Reader reader;
  int peek = -1;

  public XQueryLexerInputReader(Reader reader) {
    this.reader = reader;
  }

  @Override
  public void close() throws IOException {
    reader.close();
    peek = -1;
  }

  @Override
  public int read(char[] chars, int offset, int length) throws IOException {
    synchronized (lock) {
      int arrayOffset = offset;
      int arrayLength = chars.length;
      int readMax = offset + length;

      // A zero-length request also throws here, because readMax <= 0 is rejected when offset is 0.
      if ((offset < 0) || (readMax > arrayLength) || (readMax <= 0)) {
        throw new IndexOutOfBoundsException();
      }

      int readCount = 0;
      int charRead = 0;

      for (int i = arrayOffset; i < readMax; i++) {

        // The character read ahead on the previous pass, or the previous call, is used before
        // reading anything new.
        charRead = (peek == -1) ? reader.read() : peek;
        if (charRead == -1) {
          // Returns the partial count if some characters were copied; -1 is returned only when
          // nothing was copied.
          return (readCount > 0) ? readCount : -1;
        } else {
          readCount++;

          // One character is always read ahead so that a CR can be matched with a following LF,
          // even when that LF falls in the next read call.
          peek = reader.read();

          //replace carriage return (13) with line-feed (10) 
          // and ignore line-feed in [carriage return, line-feed] sequence
          if (charRead == 13) {
            charRead = 10;
            if (peek == 10) {
              // Dropping the buffered LF makes CR LF produce one LF: "a\r\nb" is read as "a\nb".
              peek = -1;
            }
          }

          chars[i] = (char) charRead;
        }
      }
      return readCount;
    }
  }

}
