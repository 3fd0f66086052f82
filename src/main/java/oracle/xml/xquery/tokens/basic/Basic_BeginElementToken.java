/*
 * Holds the parts of an element-begin event: its name, an optional type profile, extra namespace
 * bindings, a nilled flag and an identifier. Without a profile, the type name is xs:untyped.
 * materialize replaces the name and the bindings in place and returns this same token, so callers
 * keep one object before and after.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_BeginElementToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * A begin element token. Without a type profile the element is of type xs:untyped.
 */
public class Basic_BeginElementToken extends BEA_BeginElementToken
{
  /**
   * Mutable, like m_namespaces, only because materialize replaces it; the other fields are final.
   */
  private QNameToken m_name;

  private final XQueryTypeProfile m_typeProfile;

  /**
   * May be null, in which case getAuxNamespaces returns null and materialize leaves it untouched.
   */
  private NamespaceBindings m_namespaces;

  private final BooleanToken m_nilled;

  private final Identifier m_id;

  public static BeginElementToken create(QNameToken name, XQueryTypeProfile typeProfile,
                                         NamespaceBindings namespaces, BooleanToken nilled,
                                         Identifier id) {
    return new Basic_BeginElementToken(name, typeProfile, namespaces, nilled, id);
  }

  protected Basic_BeginElementToken(QNameToken name, XQueryTypeProfile typeProfile,
                                    NamespaceBindings namespaces, BooleanToken nilled,
                                    Identifier id) {
    m_name = name;
    m_typeProfile = typeProfile;
    m_namespaces = namespaces;
    m_nilled = nilled;
    // Unlike the attribute token, this class keeps the identifier in its own field rather than
    // passing it to the base class.
    m_id = id;
  }

  public QNameToken getQName() {
    return m_name;
  }

  public QNameToken getTypeQName() {
    return m_typeProfile != null ? m_typeProfile.getTypeQName() : XMLSchemaType.UNTYPED;
  }

  public XQueryTypeProfile getTypeProfile() {
    return m_typeProfile;
  }

  public Identifier getID() {
    return m_id;
  }

  public BooleanToken getNilled() {
    return m_nilled;
  }

  public NamespaceBindings getAuxNamespaces() {
    return m_namespaces;
  }

  public Token materialize() {
    m_name = m_name.materializeQualifiedName();
    // A null set of bindings is skipped. Otherwise, the field is replaced by the result of
    // detachNamespaceBindings.
    if (m_namespaces != null)
      m_namespaces = m_namespaces.detachNamespaceBindings();
    return this;
  }
}
