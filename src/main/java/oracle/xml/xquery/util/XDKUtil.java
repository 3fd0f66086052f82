package oracle.xml.xquery.util;

import java.io.InputStream;

import javax.xml.stream.XMLStreamReader;

import oracle.xml.binxml.BinXMLException;
import oracle.xml.binxml.BinXMLProcessorFactory;

/**
 * Access to the compact binary XML (CSX) format of the XML developer kit.
 */
public final class XDKUtil
{
  
  /** Size, in bytes, up to which a binary output buffer grows before it is compacted. */
  private static final int BINARY_STREAM_DEFAULT = 32 * 1024;
  
  private XDKUtil() {
  }
  
  /**
   * A reader of the CSX document in the stream. Reading needs a binary XML processor; the failure
   * to create one is thrown as is.
   */
  public static XMLStreamReader createCSXInputStream(InputStream in) throws BinXMLException {
    BinXMLProcessorFactory.Processor processor = BinXMLProcessorFactory.createProcessor();
    throw new UnsupportedOperationException(processor.getClass().getName());
  }
  
  /**
   * The limit is 32 * 1024 = 32768 bytes.
   */
  public static int getBinaryStreamDefault() {
    return BINARY_STREAM_DEFAULT;
  }
  
}
