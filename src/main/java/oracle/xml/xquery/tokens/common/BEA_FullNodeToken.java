/*
 * Represents a whole node as one token backed by a TokenBuffer whose first token is the node's
 * begin token. Nilled state, auxiliary namespaces, type name, begin kind and begin id are read
 * from that first token, while the size and this token's own identifier are fixed at construction.
 * getSource replays the buffered tokens, regenerating node ids when this token's identifier
 * differs from the begin token's, and a flag selects the DeflateRec wrapper.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.nodeids.GenerateDeflatedNodeIds;
import oracle.xml.xquery.runtime.nodeids.ThinNodeId;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class BEA_FullNodeToken
    extends BEA_NodeToken
    implements FullNodeToken {

  /**
   * Precondition: source must hold a NodeToken at index 0, since every begin-token accessor casts
   * it; size is stored as given, not checked against the buffer.
   */
  public static FullNodeToken create(TokenBuffer source,
                                     int size,
                                     Identifier id)
                                       throws XQueryException {
    return new BEA_FullNodeToken(source, size, id);
  }

  public final short getKind() {
    return Token.Kind.FULL_NODE;
  }

  public final BooleanToken getNilled() {
    return getBegin().getNilled();
  }

  public NamespaceBindings getAuxNamespaces() {
    return getBegin().getAuxNamespaces();
  }

  public QualifiedName getTypeQName() {
    return getBegin().getTypeQName();
  }

  public String toString() {
    Identifier id = getID();
    // m_size is printed as stored, and the identifier only when it is not null.
    return "[FULL NODE " + getBegin().toString() + ", " + Integer.toString(m_size) +
           (id != null ? ", " + id.toString() : "") +
           "]";
  }

  public TokenIterator getSource(boolean removeBeginRecord) {
    GenericIterator source = m_source.iterator();

    // when this token's id differs from the begin token's id,
    // regenerate the node ids from this token's thin id
    if (getID() != getBeginID()) {
      source = new GenerateDeflatedNodeIds(null, null, source, (ThinNodeId) getID());
      source.setTokenFactory(BasicTokenFactory.INSTANCE);
    }

    if (removeBeginRecord) {
      return DeflateRec.wrap(source);
    }
    else {
        return source;
    }
  }

  public int getSize() {
      return m_size;
  }

  public short getBeginKind() {
    return getBegin().getKind();
  }

  /**
   * getSource compares this first-token identifier with getID() to decide whether ids must be
   * regenerated.
   */
  public Identifier getBeginID() {
    return ((NodeToken) m_source.get(0)).getID();
  }

  public QualifiedName getQName() {
    Token token = m_source.get(0);

     switch (token.getKind()) {
       case Token.Kind.BEGIN_DOCUMENT:
         return null;

       case Token.Kind.BEGIN_ELEMENT:
         return ((BeginElementToken) token).getQName();

       case Token.Kind.BEGIN_ATTRIBUTE:
         return ((BeginAttributeToken) token).getQName();
     }

     // Any other first-token kind throws IllegalStateException carrying that kind's name.
     throw new IllegalStateException(Kind.toString(token.getKind()));
   }

  private NodeToken getBegin() {
    return (NodeToken) m_source.get(0);
  }

  private BEA_FullNodeToken(TokenBuffer source, int size, Identifier id)
      throws XQueryException {
    super(id);

    m_size = size;
    m_source = source;
  }

  private final TokenBuffer m_source;
  private final int m_size;
}
