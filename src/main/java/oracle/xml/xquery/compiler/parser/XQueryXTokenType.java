/*
 * Describes one grammar token type: its numeric id, its kind and its qualified name, derived from
 * a vocabulary label by create. createBeginNodeToken builds an untyped begin-element token for an
 * ELEMENT type and an untypedAtomic begin-attribute token for an ATTRIBUTE type. TEXT and
 * END_ELEMENT types yield null.
 */
package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;

public final class XQueryXTokenType {
  private final int m_id;
  private final XQueryXTokenKind m_kind;
  private final QNameToken m_name;

  /**
   * Returns null for a label that matches no kind, and loadTokens drops such labels.
   */
  static XQueryXTokenType create(int id, String label) {
    Pair<XQueryXTokenKind, QNameToken> kindName = XQueryXTokenKind.match(label);
    return kindName != null ? new XQueryXTokenType(id, kindName.first(), kindName.second()) : null;
  }

  private XQueryXTokenType(int id, XQueryXTokenKind kind, QNameToken name) {
    m_id = id;
    m_kind = kind;
    m_name = name;
  }

  public int getId() {
    return m_id;
  }

  public XQueryXTokenKind getKind() {
    return m_kind;
  }

  public QNameToken getName() {
    return m_name;
  }

  public NodeToken createBeginNodeToken() {
    switch (m_kind) {
    case ELEMENT:
      return BasicTokenFactory.INSTANCE.createBeginElement(m_name, XQueryType.UNTYPED.profile());

    case ATTRIBUTE:
      return BasicTokenFactory.INSTANCE.createBeginAttribute(m_name, XQueryType.UNTYPEDATOMIC.profile());

    case TEXT:
    case END_ELEMENT:
    default:
      return null;
    }
  }
}
