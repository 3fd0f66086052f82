/*
 * Default behavior shared by the token classes: equality and hashing by kind alone, and type
 * information derived from getXQueryType with no context. materialize returns the same object, and
 * toString shows the kind plus, for simple kinds, the serialized value. Subclasses replace equals,
 * hashCode and getXQueryType with value-based versions.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

// Base implementation for most tokens
public abstract class BEA_Token
  implements Token
{
  @Override
  public boolean equals (Object t)
  {
    if (t == this) { return true; }
    // Any two tokens of the same kind are equal here regardless of value; classes that carry
    // values override this.
    return t instanceof Token && getKind () == ((Token) t).getKind ();
  }

  @Override
  public abstract short getKind ();

  /**
   * Passes a null context, so overrides of getXQueryType must accept null. Unlike getTypeProfile,
   * there is no check here for a null type, which would throw.
   */
  @Override
  public QualifiedName getTypeQName () { return getXQueryType (null).name (); }

  @Override
  public XQueryTypeProfile getTypeProfile ()
  {
    XQueryType t = getXQueryType (null);
    return t == null ? null : t.profile ();
  }
  
  public XQueryType getXQueryType (Context context) { return XQueryType.ITEM; }

  @Override
  public Token materialize  () { return this; }
  
  @Override
  public int hashCode () { return getKind (); }

  @Override
  public String toString ()
  {
    // The cast assumes that every kind Kind.isSimple accepts belongs to an AtomicToken.
    String s = Kind.isSimple (getKind ()) ? " " + ((AtomicToken) this).serialize () : "";
    return "[" + Kind.toString (getKind ()) + s + "]";
  }
}
