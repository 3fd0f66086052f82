/*
 * Stand-in for the maker's binary XML exception (oracle.xml.binxml.BinXMLException), which is
 * not available here.
 */
package oracle.xml.binxml;

public class BinXMLException extends Exception
{
  public BinXMLException(String message)
  {
    super(message);
  }
}
