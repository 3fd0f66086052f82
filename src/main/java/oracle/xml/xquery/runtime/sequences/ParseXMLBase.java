package oracle.xml.xquery.runtime.sequences;

import java.io.UnsupportedEncodingException;

import javax.xml.stream.XMLStreamException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.parsers.StAXCursorAdaptor;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * A base class for the parse-xml and parse-xml-fragment functions
 * <p>
 * On the first call to fetchNext, the input argument is evaluated,
 * an input source is built from it by the subclass, and a parser
 * obtained from the subclass's parser factory is opened over it.
 * The resulting tokens are then handed to the subclass.
 * </p>
 */
public abstract class ParseXMLBase
  extends FirstOrderIterator
  implements Mortal
{
  // The prefix of the XML declaration
  private static final String XML_DECL_START = "<?xml";
  /**
   * Searched for only inside the declaration, after the "<?xml" prefix and before "?>".
   */
  private static final String ENCODING = "encoding";
  /**
   * Built once and shared by every instance, so no instance may change it.
   */
  private static final OXQEntity PARSE_OPTIONS = createParseOptions();

  /**
   * True until the parser has been opened; fetchNext does the setup only while it is set.
   */
  protected boolean m_first;
  // The token iterator returned by the parser
  protected StAXCursorAdaptor m_iter;
  /**
   * Set only by subclass constructors and passed unchanged to the parser factory.
   */
  protected boolean m_generateThinNodeIds;

  protected ParseXMLBase(Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }

  protected void init()
    throws XQueryException
  {
    m_first = true;
    m_iter = null;
  }

  protected void deinit()
    throws XQueryException
  {
    // The field is cleared before close, so die() or a second deinit never sees an iterator that
    // is being closed.
    StAXCursorAdaptor iter = m_iter;
    m_iter = null;
    if (iter != null)
    {
      // Freeing memory
      iter.close();
    }
  }

  protected final Token fetchNext()
    throws XQueryException
  {
    // On the first call, the parser object is created and opened.
    // Afterwards, tokens are requested from it by the subclass.
    if (m_first)
    {
      // Create the document
      StringToken docToken = (StringToken)m_subIters[0].next();
      // An empty argument yields an empty result and no parser is created.
      if (docToken == null)
      {
        // Empty input, return empty sequence
        markGenericDone();
        return null;
      }
      InputSource input = initInputSource(docToken.getStringValue());
      // Get the static base URI
      AnyURI staticBase = m_staticContext.getBaseURI();
      // Stays null; only the system ID of the input source identifies the document.
      String publicID = null;
      String baseURI = staticBase==null?null:staticBase.serialize();
      if (baseURI != null)
      {
        // If a base URI is defined, use it to set the system ID
        // of the input source of the document
        input.setSystemId(baseURI);
      }

      try
      {
        // Initialize parser factory for parsing the user-supplied document.
        ParserFactory factory = initParserFactory();

        // Create the parser which turns the XML document into tokens
        m_iter = factory.createParser(
          publicID, input, null, m_context, m_tokenFactory, m_sourceLoc,
          PARSE_OPTIONS, m_generateThinNodeIds);
      }
      catch (XQuerySystemException e)
      {
        // System errors pass through unchanged; only other parse failures are reported as user
        // errors.
        throw e;
      }
      catch (XQueryException e)
      {
        // reportUserError is expected to throw; if it returned, m_iter would still be null below.
        reportUserError(XQueryDynamicException.FN_PARSE_XML, e, new Object[]{e.getMainMessage()});
      }
      catch (XMLStreamException e)
      {
        reportUserError(XQueryDynamicException.FN_PARSE_XML, e, new Object[]{e.toString()});
      }
      // Set the error code of the iterator
      m_iter.setParseError(XQueryDynamicException.FN_PARSE_XML);
      // Assign base URI to the top-level node
      m_iter.setBaseURI(baseURI);
      // Assign document URI to the top-level node
      m_iter.setDocumentURI(null);
      // Open the token stream, get ready to evaluate
      m_iter.open();
      // Cleared only after open succeeds, so a failed setup is tried again on the next call.
      m_first = false;
    }
    return fetchNextImpl();
  }

  protected abstract InputSource initInputSource(String docStr)
    throws XQueryException;

  protected abstract ParserFactory initParserFactory()
    throws XQueryException;

  protected abstract Token fetchNextImpl()
    throws XQueryException;

  /**
   * Forwards the termination to the parser only once it exists; before the first fetch there is
   * nothing to stop.
   */
  public void die(XQueryException qe)
  {
    StAXCursorAdaptor it = m_iter;
    if (it != null)
    {
      it.die(qe);
    }
  }

  private static OXQEntity createParseOptions()
  {
    OXQEntity psi = new OXQEntity(null);
    psi.setProperty(2, Boolean.FALSE);
    return psi;
  }

  /**
    Gets text declaration (actually, only its encoding part)
    from the given String.
    */
  public static String getEncodingFromTextDecl(String textDecl)
    throws UnsupportedEncodingException
  {
    // Have the string start with an XML declaration,
    // without, it cannot have an encoding part.
    if (!textDecl.startsWith(XML_DECL_START))
    {
      // There is no text declaration, or not at the beginning.
      return null;
    }

    // Reach the end of the text declaration
    int end = textDecl.indexOf("?>");
    // Without "?>" nothing after the prefix can be trusted to belong to the declaration.
    if (end == -1)
    {
      // Unterminated declaration
      return null;
    }

    // For simplicity, assume the substring without the prefix
    // does not contain any strings which match "encoding"
    // other than the encoding declaration itself.
    int encIndex = XML_DECL_START.length();
    // For "<?xml version='1.0' encoding=\"UTF-8\"?>" this keeps " version='1.0'
    // encoding=\"UTF-8\"".
    String substr = textDecl.substring(encIndex, end);
    // Reach the encoding string
    encIndex = substr.indexOf(ENCODING);
    if (encIndex==-1)
    {
      // No encoding declaration
      return null;
    }
    // The search for a quote now starts right after "encoding", skipping the "=" and any spaces.
    encIndex += ENCODING.length();

    // Double quotes are tried first; single quotes only when no non-empty double-quoted value
    // follows.
    String enc = getQuoted(substr, '"', encIndex);
    if (enc==null)
      enc = getQuoted(substr, '\'', encIndex);

    return enc;
  }


  private static String getQuoted(String substr, char ch, int encIndex)
  {
    int start = substr.indexOf(ch, encIndex);
    if (start >= 0)
    {
      int end = substr.indexOf(ch, start+1);
      // An empty pair of quotes counts as no value, so the caller tries the other quote kind.
      if (end>start+1)
      {
        return substr.substring(start+1,end);
      }
    }
    return null;
  }

}
