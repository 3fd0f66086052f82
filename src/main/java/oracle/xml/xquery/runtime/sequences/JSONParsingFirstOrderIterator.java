/*
 * Shared base for iterators that parse JSON text. The constructor builds an option converter from
 * the two contexts. getFactory fetches the JSON parser factory on its first call and caches it.
 * readOptions turns an optional second argument, cast to a map, into parsing options.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.parsers.json.JSONParserFactory;
import oracle.xml.xquery.parsers.json.JSONParsingOptions;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A convenience superclass for fn: or bea-fn: functions that use a JSONParser.
 */
abstract class JSONParsingFirstOrderIterator
    extends FirstOrderIterator
{
  OptionParameterConverter m_converter;
  private JSONParserFactory m_parserFactory;
  
  public JSONParsingFirstOrderIterator(Context ctx,
                             Context stat, TokenIterator[] subIters)
  {
    super(ctx, stat, subIters);
    m_converter = new OptionParameterConverter(ctx, stat, m_sourceLoc);
  }
  
  protected JSONParserFactory getFactory() throws XQueryException {
    // The factory is looked up at most once per instance, because nothing resets the field
    // afterwards.
    if(m_parserFactory==null) {
      m_parserFactory = ParserFactory.getParserFactory(m_context, m_staticContext).getJSONParserFactory();
    }
    return m_parserFactory;
  }

  protected JSONParsingOptions readOptions() throws XQueryException {
    // The second argument is read only when there are two arguments; otherwise null is returned so
    // the caller can choose its own default.
    if(m_subIters.length>1) {
      return JSONParsingOptions.fromMap((MapToken) m_subIters[1].next(), m_converter);
    }
    return null;
  }
}
