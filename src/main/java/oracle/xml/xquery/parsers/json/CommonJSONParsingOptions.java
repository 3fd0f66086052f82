/*
 * Holds the liberal and escape flags shared by the JSON parsing option sets and fills them from an
 * XQuery option map. fromMap walks every key of the map, skips keys that are not string-like, and
 * passes each remaining key and its value to setProperty on the target. setProperty converts
 * recognised values to xs:boolean through the converter and rejects the fallback option. An
 * unknown key makes it return false, which fromMap ignores, and that return value lets an
 * overriding subclass tell whether its own keys still need handling.
 */
package oracle.xml.xquery.parsers.json;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Common options for parsing JSON to map/array or XML.
 */
public abstract class CommonJSONParsingOptions
{
  /**
   * Option names matched with equals against the serialized map key in setProperty.
   */
  public static String KEY_LIBERAL = "liberal";
  public static String KEY_FALLBACK = "fallback";
  public static String KEY_ESCAPE = "escape";

  private boolean m_liberal;
  private boolean m_escape;

  protected CommonJSONParsingOptions(final boolean liberal, final boolean escape)
  {
    m_liberal = liberal;
    m_escape = escape;
  }

  public boolean isLiberal()
  {
    return m_liberal;
  }

  public boolean isEscape()
  {
    return m_escape;
  }

  /**
   * @param key the option key.
   * @param value the option value.
   * @param converter the converter.
   * @return <code>true</code> if <code>key</code> is recognised.
   * @throws XQueryException if <code>key</code> is the unsupported fallback option.
   */
  protected boolean setProperty(final String key, final TokenIterator value, final OptionParameterConverter converter) throws XQueryException
  {
    if (KEY_LIBERAL.equals(key)) {
      // The converter coerces the value to xs:boolean and gets the option name for its error
      // reporting, so the result is cast straight to BooleanToken.
      m_liberal = ((BooleanToken) converter.convertAtomic(value, XQueryType.BOOLEAN, KEY_LIBERAL)).getBooleanValue();
      return true;
    }
    else if (KEY_ESCAPE.equals(key)) {
      m_escape = ((BooleanToken) converter.convertAtomic(value, XQueryType.BOOLEAN, KEY_ESCAPE)).getBooleanValue();
      return true;
    }
    else if (KEY_FALLBACK.equals(key))
      throw XQueryTypeException.INVALID_OPTION.create(KEY_FALLBACK);
    else
      return false;
  }

  /**
   * Fields not named in the map keep the values the target was constructed with, because only keys
   * that are present reach setProperty.
   */
  protected static void fromMap(final MapToken options, final OptionParameterConverter converter, final CommonJSONParsingOptions target) throws XQueryException
  {
    final Iterator keys = options.keys();
    while (keys.hasNext()) {
      final AtomicToken keyToken = (AtomicToken) keys.next();
      // Keys that are not string-like cannot name an option, so they are skipped rather than
      // rejected.
      if (! OptionParameterConverter.stringy(keyToken))
        continue;

      final String key = keyToken.serialize();
      final TokenIterator value = options.get(keyToken);

      target.setProperty(key, value, converter);
    }
  }
}
