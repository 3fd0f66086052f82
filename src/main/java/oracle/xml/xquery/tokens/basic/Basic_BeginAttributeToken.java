/*
 * Holds the parts of an attribute-begin event: its name, an optional type profile, an identifier
 * and an optional infoset type name. Its type name comes from the profile, or falls back to
 * xs:untypedAtomic. materialize swaps in forms of the name and infoset type name that stay valid
 * after the stream moves on, and it changes this token in place.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * A begin attribute token. Without a type profile the attribute is of type xs:untypedAtomic.
 */
public class Basic_BeginAttributeToken extends BEA_BeginAttributeToken
{
  /**
   * Not final because materialize replaces it, as it does m_infoSetTypeName.
   */
  private QNameToken m_name;

  private final XQueryTypeProfile m_typeProfile;

  private StringToken m_infoSetTypeName;

  public static BeginAttributeToken create(QNameToken name, XQueryTypeProfile typeProfile,
                                           Identifier id, StringToken infoSetTypeName) {
    return new Basic_BeginAttributeToken(name, typeProfile, id, infoSetTypeName);
  }

  protected Basic_BeginAttributeToken(QNameToken name, XQueryTypeProfile typeProfile,
                                      Identifier id, StringToken infoSetTypeName) {
    // The identifier is handed to the base class; this class keeps no field for it.
    super(id);
    m_name = name;
    m_typeProfile = typeProfile;
    m_infoSetTypeName = infoSetTypeName;
  }

  public QNameToken getQName() {
    return m_name;
  }

  public QNameToken getTypeQName() {
    // With no profile, the type name is always XMLSchemaType.UNTYPEDATOMIC, whatever the
    // attribute's name.
    return m_typeProfile != null ? m_typeProfile.getTypeQName() : XMLSchemaType.UNTYPEDATOMIC;
  }

  public XQueryTypeProfile getTypeProfile() {
    return m_typeProfile;
  }

  public StringToken getInfoSetTypeName() {
    return m_infoSetTypeName;
  }

  public Token materialize() {
    m_name = m_name.materializeQualifiedName();
    // The infoset type name is optional, so it is only materialized when present; a null stays
    // null.
    if (m_infoSetTypeName != null)
      m_infoSetTypeName = (StringToken) m_infoSetTypeName.materialize();
    return this;
  }
}
