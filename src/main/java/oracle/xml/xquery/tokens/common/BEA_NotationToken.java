/*
 * Base for NOTATION atomic values, built from a name, an optional URI and an optional prefix that
 * subclasses supply. The static hashCode and equals accept any NotationToken, so other
 * implementations can reuse the same rules. Equality is handed to NotationEqual, while hashing
 * reads only the name and the URI. asQName, canonicalString and serialize render the value as a
 * javax QName, as "{uri}name" and as "prefix:name".
 */
package oracle.xml.xquery.tokens.common;

import javax.xml.namespace.QName;

import oracle.xml.xquery.runtime.notation.compare.NotationEqual;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public abstract class BEA_NotationToken
  extends BEA_AtomicToken
  implements NotationToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (NotationToken nott)
  {
    final URIToken u = nott.getURI ();
    final StringToken n = nott.getName ();

    // The prefix is left out, so tokens that differ only by prefix hash alike. getName must not
    // return null, or this throws.
    return 37 * n.hashCode () + (u != null ? u.hashCode () : 0);
  }

  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (NotationToken nott, Object obj)
  {
    if (nott == obj) { return true; }
    if (! (obj instanceof NotationToken)) { return false; }

    // This method only handles identity and type; NotationEqual decides value equality.
    return NotationEqual.equals (nott, (NotationToken) obj);
  }

  @Override
  public final short getKind () { return Token.Kind.NOTATION; }

  @Override
  public abstract StringToken getName ();

  @Override
  public abstract URIToken getURI     ();

  @Override
  public final QName asQName ()
  {
    if (hasURI ())
    {
      StringToken t = getPrefix ();
      // QName does not accept a null prefix, so a missing prefix is passed as the empty string.
      String prefix = t != null ? t.getStringValue () : "";
      return new QName (getURI ().getURIValue (), getName ().getStringValue (), prefix);
    }
    else
    {
      // Without a URI, the one-argument QName constructor leaves both namespace and prefix empty.
      return new QName (getName ().getStringValue ());
    }
  }

  @Override
  public String canonicalString ()
  {
    final StringBuilder sb = new StringBuilder ();
    if (hasURI ())
    {
      // URI "u" with name "n" gives "{u}n"; without a URI the result is just "n".
      sb.append ('{').append (getURI ().getURIValue ()).append ('}');
    }
    sb.append (getName ().getStringValue ());

    return sb.toString ();
  }

  @Override
  public boolean hasURI () { return getURI () != null; }
  
  @Override
  public String serialize (boolean isConstructed) {
    String res = getName ().getStringValue ();
    StringToken pref = getPrefix ();
    if (pref != null) {
      // The lexical form uses the prefix, not the URI, so it can differ from canonicalString;
      // prefix "p" with name "n" gives "p:n".
      res = pref.getStringValue () + ':' + res;
    }
    return res;
  }
}
