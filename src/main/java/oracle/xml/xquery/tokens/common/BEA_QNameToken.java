/*
 * Base for xs:QName tokens, with static helpers that work on any QualifiedName or QNameToken so
 * other name-bearing classes can reuse them. Hashing and qualifiedNameEquals read only the local
 * name and the URI, while token equals is handed to QNameEqual. The helpers turn a name into a
 * javax QName, the "{uri}name" canonical form or the "prefix:name" lexical form. toString shows
 * both the URI and the lexical form.
 */
package oracle.xml.xquery.tokens.common;

import javax.xml.namespace.QName;

import oracle.xml.xquery.runtime.qname.compare.QNameEqual;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_QNameToken
  extends BEA_AtomicToken
  implements QNameToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (QNameToken qn)
  {
    final String uri = qn.getURI ();
    final String n = qn.getName ();

    // The prefix is excluded, so names that differ only by prefix hash alike. A null local name
    // would throw here.
    return 31 * n.hashCode () + (uri != null ? uri.hashCode () : 0);
  }

  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (QNameToken qn, Object obj)
  {
    if (qn == obj) { return true; }
    if (! (obj instanceof QNameToken)) { return false; }

    return QNameEqual.equals (qn, (QNameToken) obj);
  }

  public static boolean qualifiedNameEquals (QualifiedName qn1,
                                             QualifiedName qn2)
  {
    // Same reference short-circuits. Otherwise the local names must match, Pair.nullEquals
    // compares the URIs, and prefixes are ignored; qn1 must be non-null unless both references are
    // the same.
    return qn1 == qn2 ||
           qn1.getName ().equals (qn2.getName ()) &&
           Pair.nullEquals (qn1.getURI (),    qn2.getURI ());
  }

  @Override
  public final short getKind () { return Token.Kind.QNAME; }
  
  @Override
  public XQueryType getXQueryType (Context context) { return XQueryType.QNAME; }

  @Override
  public final QName asQName () { return qualifiedNameToQName (this); }

  public static QName qualifiedNameToQName (QualifiedName qn)
  {
    if (qn.hasURI ())
    {
      String p = qn.getPrefix ();
      // QName does not accept a null prefix, so a missing prefix is passed as the empty string.
      return new QName (qn.getURI (), qn.getName (), p != null ? p : "");
    }
    else
    {
      return new QName (qn.getName ());
    }
  }

  @Override
  public final QNameToken asQNameToken () { return this; }

  @Override
  public final QNameToken materializeQualifiedName ()
  {
    // The cast relies on materialize returning a QNameToken; the default in BEA_Token returns this
    // object.
    return (QNameToken) materialize ();
  }

  @Override
  public String canonicalString () { return canonicalString (this); }

  public static String canonicalString (QualifiedName n)
  {
    String ns = n.getName ();
    if (n.hasURI ())
    {
      String uri = n.getURI ();
      // The capacity is URI plus name plus two braces; "urn:x" and "a" give the 8 characters
      // "{urn:x}a".
      StringBuilder sb = new StringBuilder (uri.length () + ns.length () + 2);
      sb.append ('{').append (uri).append ('}').append (ns);
      return sb.toString ();
    }
    else
    {
      return ns;
    }
  }

  @Override
  public String serialize (boolean isConstructed)
  {
    return serialize (this);
  }
  
  public static String serialize (QualifiedName n) {
    // The result never includes the URI; prefix "p" with name "a" gives "p:a", and no prefix gives
    // just "a".
    if (n.getPrefix () != null) {
      return n.getPrefix () + ':' + n.getName ();
    } else {
      return n.getName ();
    }
  }

  @Override
  public String toString ()
  {
    // When hasURI is false the braces are printed empty.
    return String.format ("[%s {%s} %s]",
                          Kind.toString (getKind ()),
                          hasURI () ? getURI () : "",
                          serialize ());
  }
}
