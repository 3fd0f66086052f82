/*
 * Stand-in for the maker's compact binary XML (CSX) processor factory
 * (oracle.xml.binxml.BinXMLProcessorFactory). No library here writes that format, so creating a
 * processor always fails with a BinXMLException.
 */
package oracle.xml.binxml;

import java.io.OutputStream;

public class BinXMLProcessorFactory
{
  public static Processor createProcessor() throws BinXMLException
  {
    throw new BinXMLException("CSX not supported");
  }

  /** A processor of binary XML streams. */
  public interface Processor
  {
    Stream createBinXMLStream(OutputStream out) throws BinXMLException;
  }

  /** A binary XML stream. */
  public interface Stream
  {
    Encoder getEncoder() throws BinXMLException;
  }

  /** The encoder of a binary XML stream. */
  public interface Encoder
  {
    org.xml.sax.ContentHandler getContentHandler() throws BinXMLException;
  }
}
