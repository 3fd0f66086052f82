/*
 * Parses the JSON text of the first argument into maps and arrays, and streams the results from an
 * adapter built on the first fetch. The string is loaded into an entity. The options come from
 * readOptions, or DEFAULT when there is no second argument. The adapter is created through JSONDoc
 * and opened, and later fetches return its next item. deinit closes the adapter only if the first
 * fetch got far enough to open one.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.json.JSONCursorAdapterMapsArrays;
import oracle.xml.xquery.parsers.json.JSONParsingOptions;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:parsejson()
 */
public class ParseJSON
  extends JSONParsingFirstOrderIterator
{
  /**
   * A single entity is kept per iterator and refilled with the new text on each evaluation.
   */
  OXQEntity                m_entity = new OXQEntity( null );
  boolean                  m_first;
  JSONCursorAdapterMapsArrays m_adapter;

  public ParseJSON(Context ctx, Context stat, TokenIterator[] subIters) {
    super(ctx, stat, subIters);
  }

  public void init()
      throws XQueryException
  {
    super.init();
    m_first = true;
  }

  public void deinit()
      throws XQueryException {
    super.deinit();

    if(!m_first) {
      m_adapter.close();
    }
  }

  protected Token fetchNext()
    throws XQueryException 
  {
    if(m_first) {
      StringToken strArg = (StringToken) m_subIters[0].next();
      // An empty first argument ends the iteration before any options are read, and m_first stays
      // true.
      if(strArg==null) {
        markGenericDone();
        return null;
      }
      m_entity.setData(strArg.getStringValue());

      JSONParsingOptions options = readOptions();
      if(options==null) {
        options = JSONParsingOptions.DEFAULT;
      }
      
      m_adapter = JSONDoc.createAdapter(getFactory(), m_adapter, options, m_entity);
      m_adapter.open();
      
      m_first = false;
    }
      
    return m_adapter.next();
  }

}
