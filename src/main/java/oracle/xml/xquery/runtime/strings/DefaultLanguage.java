package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.DefaultXQueryTypeProfile;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements function default-language() as xs:language
 */
public class DefaultLanguage extends FunctionIterator {
  private final static XQueryTypeProfile xqtp = new DefaultXQueryTypeProfile(XQueryType.LANGUAGE);
  /**
   * Shared token created once. default-language() always returns "en", typed as xs:language rather
   * than xs:string.
   */
  public static final StringToken DEFAULT_LANGUAGE = BasicTokenFactory.INSTANCE.createString("en", xqtp);

  /**
   * Constructor. No arguments !
   * @param staticCtx static context to use
   * @param dynamicCtx dynamic context to use
   * @param subIters iterators for child nodes
   */
  public DefaultLanguage(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
    super(staticCtx, dynamicCtx, subIters);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Token execute () {
    return DEFAULT_LANGUAGE;
  }
}
