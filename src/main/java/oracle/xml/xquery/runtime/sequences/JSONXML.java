/*
 * Parses the JSON text of the first argument into XML and streams the resulting items from an
 * adapter. The first fetchNext call reads the string and the optional options map, then creates
 * and opens the adapter; later calls return its next item. m_first records whether an adapter was
 * opened, so deinit closes it only in that case. The static base URI, if one is set, is turned
 * into a token once at construction and handed to the factory.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.StringReader;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.json.JSONCursorAdapterXML;
import oracle.xml.xquery.parsers.json.JSONXMLParsingOptions;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * @see JSONXMLParsingOptions
 */
public final class JSONXML
extends JSONParsingFirstOrderIterator
{
  private boolean m_first;
  private JSONCursorAdapterXML m_adapter;
  private URIToken m_baseURI;
  
  public JSONXML(Context ctx,
      Context stat, TokenIterator[] subIters) {
    super(ctx, stat, subIters);
   
    AnyURI baseURI = m_staticContext.getBaseURI();
    this.m_baseURI = baseURI!=null? baseURI.createURIToken() : null;
  }
  
  @Override
  public void init() throws XQueryException {
    super.init();
    m_first = true;
  }
 
  @Override
  public void deinit() throws XQueryException {
    super.deinit();
    
    // m_first stays true when no adapter was opened, which includes an empty first argument, so
    // there is nothing to close.
    if(!m_first) {
      m_adapter.close();
    }
  }
  
  @Override
  protected Token fetchNext() throws XQueryException {
    if(m_first) {
      StringToken strArg = (StringToken) m_subIters[0].next();
      // An empty first argument ends the iteration at once, and no options are read.
      if(strArg==null) {
        markGenericDone();
        return null;
      }
        
      JSONXMLParsingOptions options;
      if (m_subIters.length > 1) {
        options = JSONXMLParsingOptions.fromMap(
            (MapToken) m_subIters[1].next(), m_converter);
      } else {
        options = JSONXMLParsingOptions.DEFAULT;
      }
      
      // The previous m_adapter, which is null on first use, is passed to the factory together with
      // the options and the base URI.
      m_adapter = getFactory().createXMLAdapter(new StringReader(strArg.getStringValue()), options, m_adapter, m_baseURI);
      m_adapter.open();
      
      m_first = false;
    }
      
    return m_adapter.next();
  }
}
