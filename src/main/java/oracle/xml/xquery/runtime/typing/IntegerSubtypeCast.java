/*
 * Casts an atomic token to a subtype of xs:integer, named by the type given at construction, in
 * two stages. An IntegerCast first turns the input into an integer token. The validator then
 * parses that integer's serialized text against the subtype's name, so the subtype's own
 * restrictions are checked there.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class IntegerSubtypeCast extends AbstractCast {
  private IntegerCast m_integerCast;
  private XQueryType m_type;
  
  public IntegerSubtypeCast(
    SimpleXMLValidator validator, TokenFactory tokenFactory, XQueryType type) {
    super(validator, tokenFactory);
    m_integerCast = new IntegerCast(validator, tokenFactory);
    m_type = type;    
  }  
  
  public Token cast(Token token) throws XQueryException {
    Token ret = null;
    IntegerToken itoken = null;
    try {
      itoken = (IntegerToken) m_integerCast.cast(token);
    } catch (XQueryDynamicException xqde) {
      // Only an overflow or underflow from the integer stage is rewritten, into a bad-cast error
      // that carries the input's serialized text and the subtype's canonical name. Every other
      // dynamic error is rethrown unchanged.
      if (xqde.getQName().equals(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.getQName())) {
        // report an overflow as an invalid value for the target subtype
        AtomicToken at=(AtomicToken) token;
        XQueryDynamicException details=XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(at.serialize(),
                                                                                         m_type.name().canonicalString());
        throw details; 
      }
      throw xqde;
    }
    // Validation runs on the serialized integer, not on the original input, so the subtype check
    // sees the output of the integer stage.
    ret = m_validator.validate
      (itoken.serialize(), m_type.name(), m_tokenFactory);
    return ret;
  }

}
