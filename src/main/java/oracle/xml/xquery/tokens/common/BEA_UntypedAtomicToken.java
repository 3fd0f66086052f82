/*
 * Base for xs:untypedAtomic tokens whose text comes from getStringValue. The character array, the
 * length and the serialized form all derive from that one string. Equality by text also spans
 * string and anyURI tokens, and the text hash makes values equal across those kinds hash alike.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_UntypedAtomicToken
  extends BEA_AtomicToken
  implements UntypedAtomicToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (UntypedAtomicToken t)
  {
    return t.getStringValue ().hashCode ();
  }


  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (UntypedAtomicToken t, Object obj)
  {
    if (t == obj) { return true; }
    if (! (obj instanceof Token)) { return false; }

    // The kind decides which accessor is read, so each cast relies on a token of that kind
    // implementing the matching interface.
    switch (((Token) obj).getKind ())
    {
      case Token.Kind.UNTYPEDATOMIC:
        return ((UntypedAtomicToken) obj).getStringValue ().equals (t.getStringValue ());

      case Token.Kind.STRING:
        return ((StringToken) obj).getStringValue ().equals (t.getStringValue ());

      case Token.Kind.ANYURI:
        return ((URIToken) obj).getURIValue ().equals (t.getStringValue ());

      default:
        return false;
    }
  }

  @Override
  public final short getKind ()
  {
    return Token.Kind.UNTYPEDATOMIC;
  }

  @Override
  public char[] getUntypedAtomicValue ()
  {
    // Each call builds a new array from the string, so changing the returned array does not change
    // the token.
    return getStringValue ().toCharArray ();
  }
  
  @Override
  public int getLength ()
  {
    // The length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
    // as 2.
    return getStringValue ().length ();
  }
  
  @Override
  public abstract String getStringValue ();

  @Override
  public XQueryType getXQueryType (Context context) { return XQueryType.UNTYPEDATOMIC; }
  
  @Override
  public final String serialize (boolean isConstructed)
  {
    return getStringValue ();
  }
}
