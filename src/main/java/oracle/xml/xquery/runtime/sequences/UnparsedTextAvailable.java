package oracle.xml.xquery.runtime.sequences;

import java.io.BufferedReader;
import java.io.IOException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * <pre>
 * This class tests whether a resource can be resolved and read as text
 * <pre>
 * &#064;see XQueryEntityResolverTools
 * 
 */
public final class UnparsedTextAvailable extends FunctionIterator
{

  public UnparsedTextAvailable(Context                   ctx_con, 
                               Context                   ctx_static, 
                               TokenIterator             args[])
  {
    super(ctx_con, ctx_static, args);
  }

  @Override
  protected Token execute() throws XQueryException
  {
	  // An empty URI argument gives false rather than an error.
	  if(!m_subIters[0].hasNext())
		  return BasicTokenFactory.INSTANCE.createBoolean(false);
	  
	  String uriStr = ((StringToken)m_subIters[0].next()).getStringValue();
	  String encoding = null;
	  if (m_subIters.length > 1) {
		  // Encoding can be null.
		  encoding = ((StringToken)m_subIters[1].next()).getStringValue();
	  } 
	  
	  boolean result = true;
	  
	  UnparsedText.TextResource resource = null;
	  
	  try {
		  //  Resolve to text and close resource
		  resource = UnparsedText.resolveText(uriStr, encoding, m_context, m_staticContext, m_sourceLoc);
			  
		  BufferedReader r = new BufferedReader(resource.getReader());
		  String line = null;
  
		  while (((line = r.readLine()) != null) && UnparsedText.isValidXMLChars(line)); 
  
		  result = line == null;
	  } catch (XQuerySystemException e) {
		  // System exceptions still propagate; only resolution and decoding failures become false.
		  throw e;
	  } catch (XQueryException e) {
		  // The resource could not be resolved or its encoding is not supported.
		  result = false;
	  } catch (IOException e) {
		  // The resource could not be read, e.g. it was not correctly encoded.
		  result = false;
	  } finally {
		  // Null when resolution itself failed, in which case resolveText has already closed the
		  // entity.
		  if (resource != null)
			  XQueryEntityResolverTools.closeResources(resource.getEntity());
	  }

	  return BasicTokenFactory.INSTANCE.createBoolean(result);
  }

}
