package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.tokens.xquf.basic.Basic_UpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Resolves the XQuery type of a token, trying the token itself first, then the type manager, then
 * the built-in type.
 */
public final class DefaultTokenTypeMapper implements TokenTypeMapper
{
  private final Context m_ctx;

  public DefaultTokenTypeMapper(Context ctx)
  {
    m_ctx = ctx;
  }

  
  public XQueryType getXQueryType(Token t)
  {
    /*
      Tokens implementing BEA_Token may supply their own type
    */
    final Context ctx = m_ctx;
    if (t instanceof BEA_Token) {
      XQueryType type = ((BEA_Token)t).getXQueryType(ctx);
      // A null type from the token falls through to the later lookups.
      if (type != null)
        return type;
    }

    /*
      Update primitives of the basic implementation carry their own type
    */
    if (Token.Kind.isUpdatePrimitive(t)) {
      if (t instanceof Basic_UpdatePrimitiveToken)
        return ((Basic_UpdatePrimitiveToken)t).getXQueryType();
    }

    /*
      Otherwise look the type up by name, falling back to the
      built-in type for simple tokens
    */
    QualifiedName qname = t.getTypeQName();
    // May return null for an unknown name; simple tokens then fall back to their built-in type,
    // and other tokens yield null.
    XQueryType type = ctx.getTypeManager().findType(qname);
    
    if (type == null) {
      if (Token.Kind.isSimple(t)) {
        type = t.getTypeProfile().getBuiltInType();
      }
    }
    return type;
  }
}
