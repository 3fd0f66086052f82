/*
 * Reports whether a document can be retrieved and read. It resolves the URI from its first
 * argument through Doc.resolveDocument, opens the result, reads past the leading begin-document
 * tokens, and returns true only when more tokens remain. An empty URI argument and non-system
 * query errors both give false, while system errors propagate. The resolved iterator is closed on
 * every path.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DocAvailable extends FunctionIterator {
  
  public DocAvailable(Context ctx, Context staticCtx, TokenIterator[] subIters) {
    this(ctx, staticCtx, subIters, false);
  }

  protected DocAvailable(Context ctx, Context staticCtx, TokenIterator[] subIters, boolean docAvailableNoRetrieval) {
    super(ctx, staticCtx, subIters);
  }
    
  protected final void init() throws XQueryException {
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(1, 1);
    }
  }

  protected final Token execute() throws XQueryException {
    StringToken uriToken = (StringToken) m_subIters[0].next();
    if (uriToken == null) {
      return m_tokenFactory.createBoolean(false);
    }
    String uri = uriToken.getStringValue();
    int options = 0;
    if (m_subIters.length > 1) {
      IntegerToken optionsToken = (IntegerToken)m_subIters[1].next();
      if (optionsToken != null) {
        options = CompilerTools.intValueExact(optionsToken);
      }
    }
    int advance = 0;
    TokenIterator iterator = null;
    boolean b;
    
    try {      
      // Thin node ids are off, and the result is checked against the optional document type.
      iterator = Doc.resolveDocument(uri, options, m_context, m_staticContext, m_tokenFactory, m_sourceLoc, false, XQueryType.DOCUMENT_QUES);
      iterator.open();
      
      Token token = iterator.next();
      if (token != null) { 
        advance++;
        // skip over leading begin-document tokens
        while (token.getKind() == Token.Kind.BEGIN_DOCUMENT) {
          token = iterator.next();
        }
      }
      // True when at least one token follows the leading begin-document tokens.
      b = iterator.hasNext();
    } catch (XQuerySystemException e) {
      throw e;
    } catch (XQueryException e) {
      // Any non-system query error, including a failed resolution or parse, counts as unavailable.
      b = false;
    } finally {
      if (iterator != null) {
        iterator.close();
      }
    }
    return m_tokenFactory.createBoolean(b);
  }
}
