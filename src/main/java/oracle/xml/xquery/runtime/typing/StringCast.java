/*
 * Casts any atomic token to xs:string: a string token is returned as it is, and any other kind
 * becomes a new string token built from its serialized form. Also provides a static helper that
 * validates a name as an NCName and maps it to a token.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class StringCast extends AbstractCast {

  public StringCast(SimpleXMLValidator validator,  TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    AtomicToken val = (AtomicToken) token;
    return doCast(val);
  }

  public static AtomicToken doCast(AtomicToken val) {
    
    if ( val.getKind()==Token.Kind.STRING) return val;

    // The new string comes from the shared basic factory instance, not from the factory given to
    // the constructor, which lets doCast work without an instance.
    return
    BasicTokenFactory.INSTANCE.createString(val.serialize());
  }
  
  public static Token ncNameFromString( String name, TokenFactory tokenFactory ) throws XQueryException {

    // The validator's result string, not the raw input, is what gets mapped with the NCName
    // profile.
    String result = XMLBeansUtil.validateNCName (name);
    return XMLValidatorUtil.mapString (result, XQueryType.NCNAME.profile(), tokenFactory);
  } 


}
