/*
 * Tests whether any space-separated token of an input string equals a search string under a
 * collation. The input goes through NormalizeSpace.normalizeSpace and the search string through
 * StringTools.trim. Tokens come lazily from a regex engine, so the loop stops at the first equal
 * token.
 */
package oracle.xml.xquery.runtime.strings;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.strings.re.ReEngine;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ContainsToken extends FunctionIterator
{
  private static BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
  /**
   * Engine built from a single-space pattern and used only to split the input into tokens.
   */
  private ReEngine m_reEngine = ReEngine.Factory.getInstance().createEngine(" ", "");
  private XQueryCollator m_defaultCollator = null;

  public ContainsToken(Context staticCtx, Context dynamicCtx,
      TokenIterator[] subIters) throws XQueryException {
    super(staticCtx, dynamicCtx, subIters);
  }

  @Override
  protected Token execute() throws XQueryException
  {
    Token token = m_subIters[0].next();
    // An empty input sequence gives false before the search argument is read.
    if (token == null)
      return TF.createBoolean (false);
    String s = StringTools.trim(((StringToken) m_subIters[1].next()).getStringValue());
    // Search string empty?
    if ("".equals(s))
      return TF.createBoolean(false);
	
    String arg = NormalizeSpace.normalizeSpace(((StringToken) token).getStringValue());
    // Input is empty?
    if ("".equals(arg))
      return TF.createBoolean (false);

    XQueryCollator collator;
    if (m_subIters.length == 3) {
      String collationURI = ((StringToken) m_subIters[2].next()).getStringValue();
      collator = XQueryCollatorFactory.getCollatorRelative(collationURI, m_staticContext, m_context, m_sourceLoc);
    } else {
      if (m_defaultCollator == null) {
        m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
      }
      collator = m_defaultCollator;
    }
	  
    // Perform tokenized comparison without populating a sequence
    for(Iterator _tokens = m_reEngine.tokenize(arg); _tokens.hasNext();)
      if( Compare.compare( (String)_tokens.next(), s, collator ) == 0 )
        return TF.createBoolean( true );

    // no token matched
    return TF.createBoolean (false);
  }
}
