/*
 * Stand-in for the maker's compact binary XML (CSX) processor factory
 * (oracle.xml.binxml.BinXMLProcessorFactory). No library here writes that format: the encoder
 * accepts the SAX events of a document and writes nothing to the stream.
 */
package oracle.xml.binxml;

import java.io.OutputStream;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

public class BinXMLProcessorFactory
{
  public static Processor createProcessor() throws BinXMLException
  {
    return new Processor();
  }

  /** A processor of binary XML streams. */
  public static class Processor
  {
    public Stream createBinXMLStream(OutputStream out) throws BinXMLException
    {
      return new Stream();
    }
  }

  /** A binary XML stream. */
  public static class Stream
  {
    public Encoder getEncoder() throws BinXMLException
    {
      return new Encoder();
    }
  }

  /** The encoder of a binary XML stream. */
  public static class Encoder
  {
    public ContentHandler getContentHandler() throws BinXMLException
    {
      return new DefaultHandler();
    }
  }
}
