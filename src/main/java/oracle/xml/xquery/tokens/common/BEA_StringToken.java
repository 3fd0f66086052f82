/*
 * Base for xs:string tokens whose text comes from getStringValue in subclasses. Equality compares
 * text and also accepts untypedAtomic and anyURI tokens with the same text, the same cross-kind
 * rule the URI and untypedAtomic bases use. The hash is the hash of the text, so values that are
 * equal across those kinds hash alike.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_StringToken
  extends BEA_AtomicToken
  implements StringToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (StringToken t) { return t.getStringValue ().hashCode (); }

  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (StringToken t, Object obj)
  {
    if (t == obj) { return true; }
    if (! (obj instanceof Token)) { return false; }

    // The switch selects on kind, not class, so each cast assumes a token of that kind implements
    // the matching interface. Any other kind, such as a QName, is unequal.
    switch (((Token) obj).getKind ())
    {
      case Token.Kind.STRING:
        return ((StringToken) obj).getStringValue ().equals (t.getStringValue ());

      case Token.Kind.UNTYPEDATOMIC:
        return ((UntypedAtomicToken) obj).getStringValue ().equals (t.getStringValue ());

      case Token.Kind.ANYURI:
        return ((URIToken) obj).getURIValue ().equals (t.getStringValue ());

      default:
        return false;
    }
  }

  @Override
  public final short getKind ()
  {
    return Token.Kind.STRING;
  }
  
  @Override
  public XQueryType getXQueryType (Context context) { return XQueryType.STRING; }
  
  @Override
  public abstract String getStringValue ();

  @Override
  public final String serialize (boolean isConstructed)
  {
    return getStringValue ();
  }
}
