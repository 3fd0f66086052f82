/*
 * Stand-in for the maker's regular-expression match (oracle.xml.common.regex.xerces.ReMatch),
 * which is not available here: the match of Xerces' regular expressions.
 */
package oracle.xml.common.regex.xerces;

public class ReMatch extends org.apache.xerces.impl.xpath.regex.Match
{
}
