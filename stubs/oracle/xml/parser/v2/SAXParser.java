/*
 * Stand-in for the maker's SAX parser class (oracle.xml.parser.v2.SAXParser), which is not
 * available here. The code only tests readers against this type; parsing is done by the JDK's
 * SAX parsers.
 */
package oracle.xml.parser.v2;

public abstract class SAXParser implements org.xml.sax.XMLReader
{
}
