package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to a union type by trying the member types in turn and failing only if every member cast
 * rejects the value.
 */
public final class UnionCast implements Cast {
  
  /**
   * Constants for all union member types.
   */
  private final XQueryType[]         m_memberTypes;
  
  /**
   * All casts for the union member types.
   */
  private final Cast[]               m_memberCasts;

  /**
   * The first token directly can be passed to lexical cast without having
   * to check all other member casts exhaustively. This is an optimization,
   * ASSUMING than string and untyped atomic tokens are more likely to
   * hit the first member's pattern.
   */
  private final LexicalCast          m_lexicalCast;
  
  private final XQueryType           m_targetType;

  private final TokenTypeMapper      m_tokenTypeMapper; 
  
  public UnionCast(XQueryType targetType,
                   XQueryType[] memberTypes,
                   Cast[] memberCasts,
                   LexicalCast lexicalCast,
                   TokenTypeMapper tokenTypeMapper) {
    m_targetType = targetType;
    m_memberTypes = memberTypes;
    m_memberCasts = memberCasts;
    m_lexicalCast = lexicalCast;
    m_tokenTypeMapper = tokenTypeMapper;
  }

  public Token cast(Token atom) throws XQueryException {
    // First member type's pattern is likely to be "successfully" applied
    // on a string or untyped atomic.
    if (   m_lexicalCast != null ) {
      // Strings and untypedAtomic go straight to the lexical cast and never reach the member loop,
      // so a lexical failure is final.
      switch (atom.getKind()) {
      case Token.Kind.UNTYPEDATOMIC:
      case Token.Kind.STRING:
        return m_lexicalCast.cast(atom);
      }
    }

    // a token that already belongs to a member type is returned unchanged
    XQueryType type = m_tokenTypeMapper.getXQueryType(atom);
    if (type != null) {
      for (XQueryType memberType : m_memberTypes) {
        // Null entries are skipped; the first supertype match keeps the atom as it is.
        if (memberType != null && type.isSubtypeOf(memberType))
          return atom;
      }
    }
    
    // Members are tried in array order, and the first cast that succeeds decides the result.
    for (Cast memberCast : m_memberCasts) {
      if (memberCast != null) {
        try {
          return memberCast.cast(atom);
        } catch (XQuerySystemException xqse) {
          // System errors are rethrown straight away rather than being treated as a member
          // mismatch.
          throw xqse;
        } catch (XQueryException xqe) {
          // try the next member cast
        }
      }
    }

    // Reached only when every member cast has failed or is null.
    throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(
            ((AtomicToken)atom).serialize(), m_targetType);
  }

}
