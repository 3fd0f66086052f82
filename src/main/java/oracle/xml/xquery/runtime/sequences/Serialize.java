/*
 * Implements fn:serialize by writing the whole first argument through a Serializer into a string
 * and returning it as one string token. Without a second argument, one serializer kept by this
 * iterator is used. Otherwise readParams turns the second argument, either a
 * serialization-parameters element or a map, into parameters, and a new serializer is built from
 * them for that call.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

/**
   Function fn:serialize($value as item()*[, $params]) as xs:string

   Runtime arguments: $value, optionally the serialization parameters
 */
public class Serialize
  extends FunctionIterator
{
  /**
   * Name of the parameters element, matched by qualified name against the first token of the
   * second argument.
   */
  static final private QNameToken SER_PARAMS_ELEM = Namespace.SER.createQName("serialization-parameters");

  Serializer m_defaultSerializer = new Serializer();
  ItemIterator m_params = new ItemIterator();
  OptionParameterConverter m_converter;

  public Serialize(Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }

  public void open() throws XQueryException
  {
    genericOpen();
  }

  public void close() throws XQueryException
  {
    genericClose();
  }

  protected Token execute()
    throws XQueryException
  {
    TokenIterator sequence = m_subIters[0];
    Serializer ser = m_defaultSerializer;
    if (m_subIters.length > 1)
    {
      // Parameters are read on every call, and the serializer built from them serves that call
      // only.
      OXQCSerializationParameters p = readParams();
      ser = new Serializer(p);
    }
    StringWriter writer = new StringWriter();
    try
    {
      ser.serialize(sequence, writer);
    }
    catch (IOException e)
    {
      // An I/O failure is rethrown unchecked, so execute reports only XQueryException as checked.
      throw new IllegalStateException(e);
    }
    return BasicTokenFactory.INSTANCE.createString(writer.toString());
  }

  private OXQCSerializationParameters readParams() throws XQueryException
  {
    OXQCSerializationParameters p;
    m_subIters[1].open();
    // The first token is only peeked, so the element branch can hand the complete item to the item
    // iterator.
    Token token = m_subIters[1].peekNext();
    if (token == null)
    {
      // An empty second argument gives default parameters.
      m_subIters[1].close();
      return new OXQCSerializationParameters();
    }
    short tkind = token.getKind();
    // A serialization-parameters element, streamed or as a full node
    if ((tkind == Token.Kind.BEGIN_ELEMENT && BEA_QNameToken.qualifiedNameEquals(((BeginElementToken)token).getQName(), SER_PARAMS_ELEM)) ||
        (tkind == Token.Kind.FULL_NODE && ((FullNodeToken) token).getBeginKind() == Token.Kind.BEGIN_ELEMENT && BEA_QNameToken.qualifiedNameEquals(((FullNodeToken)token).getQName(), SER_PARAMS_ELEM)))
    {
      m_params.bind(m_subIters[1]);
      p = OXQCSerializationParameters.loadFromDocument(m_params, Collections.emptySet(), m_sourceLoc);
    }
    // A map given as a token stream
    else if (tkind == Token.Kind.BEGIN_MAP)
    {
      // The begin-map token is consumed before the rest of the stream is turned into a map.
      m_subIters[1].next();
      p = OXQCSerializationParameters.loadFromMap(
        BasicExtendedTokenFactory.INSTANCE.createMapFromStream(m_subIters[1], true), m_sourceLoc, getConverter());
    }
    // A map given as a single token
    else if (tkind == Token.Kind.MAP)
    {
      // A single map token already holds the whole map, so it is taken from the peek without being
      // consumed.
      p = OXQCSerializationParameters.loadFromMap((MapToken)token, m_sourceLoc, getConverter());
    }
    else
    {
      // Any other first token, such as an atomic value or an element with a different name, is a
      // type error.
      throw XQueryTypeException.BAD_SER_OPTS.create(m_sourceLoc, new Object[0]);
    }
    m_subIters[1].close();
    return p;
  }

  private OptionParameterConverter getConverter()
  {
    if (m_converter == null)
    {
      // Created on first use and then kept, since only map parameters need it.
      m_converter = new OptionParameterConverter(m_context, m_staticContext, m_sourceLoc);
    }
    return m_converter;
  }



}
