/*
 * Base for xs:anyURI tokens whose text comes from getURIValue. Equality matches anyURI,
 * untypedAtomic and string tokens by text, mirroring the string and untypedAtomic bases. Hashing
 * the text keeps those cross-kind matches hashing alike, and serialize returns the text unchanged.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_URIToken
  extends BEA_AtomicToken
  implements URIToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (URIToken t) { return t.getURIValue ().hashCode (); }

  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (URIToken ut, Object obj)
  {
    if (ut == obj) { return true; }
    if (! (obj instanceof Token)) { return false; }

    // An anyURI "a" equals a string "a" and an untypedAtomic "a"; any other kind is unequal. Each
    // cast relies on the kind matching the token's interface.
    switch (((Token) obj).getKind ())
    {
      case Token.Kind.ANYURI:
        return ((URIToken) obj).getURIValue ().equals (ut.getURIValue ());

      case Token.Kind.UNTYPEDATOMIC:
        return ((UntypedAtomicToken) obj).getStringValue ().equals (ut.getURIValue ());

      case Token.Kind.STRING:
        return ((StringToken) obj).getStringValue ().equals (ut.getURIValue ());

      default:
        return false;
    }
  }

  @Override
  public final short getKind ()
  {
    return Token.Kind.ANYURI;
  }
  
  @Override
  public XQueryType getXQueryType (Context context) { return XQueryType.ANYURI; }

  @Override
  public abstract String getURIValue ();

  @Override
  public final String serialize (boolean isConstructed)
  {
    return getURIValue ();
  }
}
