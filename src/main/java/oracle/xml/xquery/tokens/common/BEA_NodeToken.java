/*
 * Package-private base for node tokens. It holds the node identifier and gives nodes identity
 * equality: two node tokens of the same kind are equal only when their identifiers are equal. The
 * nilled, auxiliary-namespace, type-name and XQuery-type accessors return null here, and
 * subclasses override the ones that apply.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract class BEA_NodeToken
  extends BEA_Token
  implements NodeToken
{
  private final Identifier m_id;

  protected BEA_NodeToken (Identifier id)
  {
    m_id = id;
  }

  @Override
  public final Identifier getID ()
  {
    return m_id;
  }

  @Override
  public BooleanToken getNilled ()
  {
    return null;
  }
  
  @Override
  public NamespaceBindings getAuxNamespaces () {
    return null;
  }
  
  @Override
  public QualifiedName getTypeQName () { return null; }

  @Override
  public XQueryType getXQueryType (Context ctx) { return null; }


  @Override
  public boolean equals (Object obj)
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
      final NodeToken t = (NodeToken) obj;
      if (getID () != null) {
        return getID ().equals (t.getID ());
      } else {
        // A token with a null identifier equals nothing but itself, and the identity check above
        // covers that case.
        return false;
      }
    }
  }

  @Override
  public int hashCode ()
  {
    // Adding 1 separates a present identifier from the 0 used for a null one; it collides only
    // when the identifier's own hash is -1.
    return m_id == null ? 0 : 1 + m_id.hashCode ();
  }
}
