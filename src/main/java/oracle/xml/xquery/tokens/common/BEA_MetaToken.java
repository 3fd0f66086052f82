/*
 * Base for meta tokens, which carry a meta kind and meta data. Equality compares both null-safely,
 * and toString shows the token kind and meta kind but not the data.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.MetaToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MetaToken
  extends BEA_Token
  implements MetaToken
{
  ////////
  //Token interface
  ////////
  public final short getKind()
  {
    return Token.Kind.META;
  }
  public XQueryType getXQueryType(Context context)
  {
    return XQueryType.NONE;
  }
  
  public final int hashCode() 
  {
    int hashCode = super.hashCode();
    Object metaKind = getMetaKind();
    // Uses a 31-multiplier fold over the superclass hash, the meta kind and the meta data, with
    // null adding 0.
    hashCode = 31*hashCode + ((metaKind != null) ? metaKind.hashCode() : 0);
    Object data = getMetaData();
    hashCode = 31*hashCode + ((data != null) ? data.hashCode() : 0);
    return hashCode;    
  }
  public final boolean equals(Object o)
  {
    if (o == this)
      return true;
    // The kind is checked before the cast to MetaToken, so a token of another kind returns false
    // instead of throwing.
    if (!(o instanceof Token) || ((Token)o).getKind() != getKind())
      return false;
    MetaToken mt = (MetaToken) o;
    return Pair.nullEquals(getMetaKind(), mt.getMetaKind()) 
      && Pair.nullEquals(getMetaData(), mt.getMetaData());
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    sb.append(Token.Kind.toString(getKind()));
    sb.append(' ');
    sb.append(getMetaKind());    
    // The data is left out, giving text of the form "[kind metaKind ... ]".
    sb.append(" ... ");
    sb.append("]");
    return sb.toString();
  }  }
