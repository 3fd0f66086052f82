/*
 * Text token whose untyped-atomic content is built from a non-text atomic value the first time it
 * is asked for, and then kept.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.basic.Basic_UntypedAtomicToken;

/**
 * A TextToken whose content is serialized lazily from a non-text atomic token.
 */
public final class BEA_LazyTextToken extends BEA_TextToken.UTATextTokenWithId implements TextToken
{

  private final AtomicToken m_nonTextContent;

  public static TextToken create(AtomicToken content, Identifier id)
  {
    return new BEA_LazyTextToken(content,id);
  }

  @Override
  public UntypedAtomicToken getContent()
  {
    // The constructor passes null content to the superclass, so the first call serializes the
    // wrapped value and stores it in m_content, and later calls reuse it.
    if (m_content == null)
      m_content = Basic_UntypedAtomicToken.create(m_nonTextContent.serialize());
    return m_content;
  }

  private BEA_LazyTextToken(AtomicToken nonTextContent, Identifier id)
  {
    super(null, id);
    m_nonTextContent = nonTextContent;
  }
}
