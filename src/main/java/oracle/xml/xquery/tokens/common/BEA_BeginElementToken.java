/*
 * Base for element-start tokens. It fixes the kind and derives equality, hash and debug text from
 * the name and type name supplied by subclasses. The node ID appears only in toString.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.Token;

abstract public class BEA_BeginElementToken implements BeginElementToken 
{
    final public short getKind() { return Token.Kind.BEGIN_ELEMENT; }

    public boolean equals(Object o) {
        // This class extends no token base, so super.equals here is Object identity.
        if (super.equals(o))
          return true; // for performance only
        if (!(o instanceof Token))
          return false;
        if (((Token)o).getKind() != getKind())
          return false;
        BeginElementToken t = (BeginElementToken)o;
        // Names compare with equals, while type names compare with qualifiedNameEquals.
        return getQName().equals(t.getQName()) && 
               BEA_QNameToken.qualifiedNameEquals(getTypeQName(),t.getTypeQName());
    }

    public int hashCode() {
        return getQName().hashCode() + getTypeQName().hashCode() + 1;
    }

    public String toString()
    {
      return "[ELEMENT " + getQName().toString() + 
             ", " + getTypeQName().toString() +
             (getID() != null ? ", " + getID().toString() : "") + " ]";
    }
}
