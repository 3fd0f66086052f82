/*
 * Base for attribute-start tokens. Subclasses supply the name and an optional type name, and this
 * class fixes the kind and derives equality, hash and debug text from them. The node ID and
 * info-set type name appear only in toString and play no part in equality or hashing.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;

abstract public class BEA_BeginAttributeToken extends BEA_NodeToken 
  implements BeginAttributeToken 
{

    final public short getKind() { return Token.Kind.BEGIN_ATTRIBUTE; }

    public boolean equals(Object o) {
        if (super.equals(o))
          return true; // for performance only
        if (!(o instanceof Token))
          return false;
        if (((Token)o).getKind() != getKind())
          return false;
        BeginAttributeToken t = (BeginAttributeToken)o;
        // Names compare with equals, but type names compare with qualifiedNameEquals. A null type
        // name matches only another null.
        return getQName().equals(t.getQName()) &&
               (getTypeQName() == null
                  ? t.getTypeQName() == null
                  : BEA_QNameToken.qualifiedNameEquals(getTypeQName(),
                                                       t.getTypeQName()));
    }

    public int hashCode() {
        // A null type name adds 0, so an untyped attribute hashes to its name's hash plus 1.
        return getQName().hashCode() +
               (getTypeQName() != null ? getTypeQName().hashCode() : 0) + 1;
    }

    public String toString() {
        return "[ATTRIBUTE " + getQName().toString() +
               (getTypeQName() != null ? ", " + getTypeQName().toString() : "") +
               (getID() != null ? ", " + getID().toString() : "") +
               (getInfoSetTypeName() != null ? ", " + getInfoSetTypeName() : "") +
               ']';
    }

    abstract public QNameToken getQName();

    abstract public QNameToken getTypeQName();

    protected BEA_BeginAttributeToken(Identifier id) { super(id); }
}
