/*
 * Base for namespace-node tokens: it reports the namespace kind and defines value equality over a
 * URI and prefix pair that subclasses supply through getURI and getPrefix. The identifier goes to
 * the node base, but this class's final equals and hashCode never read it. Two namespace tokens
 * with different identifiers but the same binding are therefore equal.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.Token;

public abstract class BEA_NamespaceToken
  extends BEA_NodeToken
  implements NamespaceToken
{
  protected BEA_NamespaceToken (Identifier id)
  {
    super (id);
  }

  @Override
  public final short getKind ()
  {
    return Token.Kind.NAMESPACE;
  }

  @Override
  public boolean hasURI ()
  {
    final String uri = getURI ();
    return uri != null;
  }

  @Override
  public final boolean equals (Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    else if (! (obj instanceof Token) ||
             ((Token) obj).getKind () != getKind ())
    {
      return false;
    }
    else
    {
      // The kind check above means this cast relies on every token of the namespace kind
      // implementing NamespaceToken. In each branch a null URI or null prefix matches only another
      // null, so prefix "p" with no URI never equals prefix "p" with URI "u".
      final NamespaceToken t = (NamespaceToken) obj;
      if (hasURI ()) {
        if (getPrefix () == null) {
          return getURI ().equals (t.getURI ()) && t.getPrefix () == null;
        } else {
          return getURI ().equals (t.getURI ()) && getPrefix ().equals (t.getPrefix ());
        }
      } else {
        if (getPrefix () == null) {
          return t.getURI () == null && t.getPrefix () == null;
        } else {
          return t.getURI () == null && getPrefix ().equals (t.getPrefix ());
        }
      }
    }
  }

  @Override
  public final int hashCode ()
  {
    int h = 0;
    // XOR means a null URI or prefix adds nothing, so a token with neither hashes to 0. Equality
    // reads the same two fields, so equal tokens always hash alike.
    if (hasURI ()) { h ^= getURI ().hashCode (); }
    if (getPrefix () != null) { h ^= getPrefix ().hashCode (); }
    return h;
  }

  @Override
  public String toString () {
    String p = getPrefix ();
    String u = getURI ();
    // A missing part prints as empty text; prefix "x" with no URI gives "[NAMESPACE x -> ]".
    return String.format ("[NAMESPACE %s -> %s]", p != null ? p : "",
                                                  u != null ? u : "");
  }
}
