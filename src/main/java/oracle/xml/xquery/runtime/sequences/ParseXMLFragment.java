package oracle.xml.xquery.runtime.sequences;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * Implementation of the fn:parse-xml-fragment function
 * which parses the input argument as an XML document fragment.
 * <p>
 * The fragment is supplied as an external entity referenced from a
 * synthesized document; the tokens of the synthesized root element
 * are not output.
 * </p>
 */
public class ParseXMLFragment
  extends ParseXMLBase
  implements XMLResolver
{
  // Public Id of the temporary external entity which contains
  // the document fragment
  private static final String PUBLIC_ID =
    "-//ora//parse-xml-fragment";
  // System Id of the temporary external entity which contains
  // the document fragment
  private static final String SYSTEM_ID = "file:/fragment";
  // The document to parse
  private static final String DOC =
    "<!DOCTYPE root [ <!ENTITY fragment PUBLIC '" + PUBLIC_ID +
    "' '" + SYSTEM_ID + "'> ]><root>&fragment;</root>";

  /**
   * Created once per instance and reused across re-evaluations.
   */
  private ParserFactory m_parserFactory;
  // The input string parsed as a document fragment
  private byte[] m_fragment;
  // The level of nested elements in the token stream,
  // the synthesized root element being level one
  private int m_level;

  public ParseXMLFragment(
    Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }

  protected void init()
    throws XQueryException
  {
    super.init();
    // Outside of the synthesized root element
    m_level = 0;
  }

  protected void deinit()
    throws XQueryException
  {
    super.deinit();
    // Freeing memory
    m_fragment = null;
  }


  protected InputSource initInputSource(String docStr)
    throws XQueryException
  {
    try
    {
      // Store the fragment which is going to be parsed later,
      // in the proper charset for subsequent creation of a
      // ByteArrayInputStream instance from it
      String enc = getEncodingFromTextDecl(docStr);
      // Bytes are encoded in the declared charset so that the parser, reading the entity as bytes,
      // decodes them back consistently; with no declaration UTF-8 is used.
      m_fragment = docStr.getBytes(enc!=null? IOTools.resolveXmlEncoding(enc) : IOTools.UTF_8);
    }
    catch (UnsupportedEncodingException e)
    {
      // An unknown encoding name is reported as a parse-xml error.
      reportUserError(
        XQueryDynamicException.FN_PARSE_XML, e, new Object[0]);
    }

    // Create the input source of the synthesized document
    return new InputSource(new StringReader(DOC));
  }

  protected ParserFactory initParserFactory()
    throws XQueryException
  {
    // The factory is given this object as resolver, so the &fragment; reference is answered from
    // m_fragment.
    if (m_parserFactory==null)
    {
      // Initialize parser factory for parsing the user-supplied document,
      // installing itself as entity resolver for the entity
      // which represents the document fragment
      m_parserFactory = new ParserFactory(m_staticContext, this);
    }
    return m_parserFactory;
  }


  protected Token fetchNextImpl()
    throws XQueryException
  {
    // Skip the tokens which open and close the synthesized root element.
    // They are detected by the token kind and the level number.
    Token token = null;
    while ((token = m_iter.next()) != null)
    {
      short tk = token.getKind();
      switch (tk)
      {
      // The parser is expected to stream element tokens one by one, never as a full node.
      case Token.Kind.FULL_NODE:
        // Should never occur
        throw new IllegalStateException();
      case Token.Kind.BEGIN_ELEMENT:
        // Opening token of an element
        m_level++;
        // Level 1 is the synthesized root; its begin token is dropped.
        if (m_level==1)
        {
          // Do not output the synthesized root element, process the
          // next token
          continue;
        }
        break;
      case Token.Kind.END_ELEMENT:
        // Closing token of an element
        m_level--;
        // Returning to level 0 means the root is closing; its end token is dropped too.
        if (m_level==0)
        {
          // Do not output the root node, process the next token
          continue;
        }
        else
          // Output the token
          break;
      default:
        // Output the token as is
        break;
      }
      // Return the current token which is passed on to the caller
      return token;
    }

    // Reached the end of the token stream
    return null;
  }


  public final void doSkip()
    throws XQueryException
  {
    // Skipping needs an open parser, which exists only after the first fetch.
    assert !m_first;

    m_iter.skipToNextNode();
    // The closing token of the skipped node is never seen by
    // fetchNextImpl, so leave its level here.
    m_level--;
  }


  /**
   * Resolves the external entity reference &fragment; in the synthesized
   * document: given PUBLIC_ID as Public Id, return an InputStream instance
   * over the document fragment. Returns null for any other entity.
   */
  public Object resolveEntity(
    String publicID, String loc, String baseURI, String namespace)
    throws XMLStreamException
  {
    // Return an InputStream instance which refers to the document fragment
    return PUBLIC_ID.equals(publicID)?
      new ByteArrayInputStream(m_fragment) : null;
  }


  /**
   * Variant which generates thin node ids.
   */
  public static final class ParseXMLFragmentThinNodes
    extends ParseXMLFragment
  {
    public ParseXMLFragmentThinNodes(Context _context, Context _staticContext, TokenIterator[] _subIters)
    {
      super(_context, _staticContext, _subIters);
      // Set before any fetch, because the flag is read only when the parser is created.
      m_generateThinNodeIds = true;
    }
  }
}
