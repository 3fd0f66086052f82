/*
 * Converts SAX content and lexical events into calls on a SAXContentHandler, building each name,
 * type and value as a token. Character data is buffered in a TextAggregator and flushed before
 * every structural event, so the handler gets one text call per run, with whitespace-only runs
 * dropped unless significant whitespace is preserved. When namespaces are inherited, each element
 * gets its own NamespaceContext, opened by startPrefixMapping or startElement and closed in
 * endElement. The receivedDocument and receivedElement flags enforce the event order, and every
 * XQueryException from the handler is rethrown wrapped in a SAXException.
 */
package oracle.xml.xquery.adapter.sax;

import java.util.BitSet;

import oracle.xml.parser.v2.SAXParser;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

public final class SAXAdaptor
  implements ContentHandler, LexicalHandler
{
  public static final String SAX_FEATURE_NAMESPACES = "http://xml.org/sax/features/namespaces";
  public static final String PROPERTY_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
  private static final TokenFactory TF = BasicTokenFactory.INSTANCE;
  private final SAXContentHandler<?, ?> handler;
  /**
   * Collects character chunks between structural events until flushText hands them to the handler.
   */
  private final TextAggregator builder;
  private final boolean preserveSignifigantWS;
  private final boolean preserveInsignifigantWS;
  private final boolean preserveComments;
  private final boolean inheritNamespaces;
  NamespaceContext nsContext;
  /**
   * Reused on every startElement to mark the positions of ordinary attributes, so namespace
   * declarations are never reported as attributes.
   */
  private final BitSet attrIndexes;
  /**
   * Marks the positions of prefixed declarations; it is null unless namespaces are inherited, and
   * it is only touched under that flag.
   */
  private final BitSet nsIndexes;
  /**
   * Set when startPrefixMapping has already opened the scope for the coming element, so
   * startElement does not open a second one; startElement clears it again.
   */
  boolean pushedScopeForNextElement;
  /**
   * Read only to fall back to the system id when no document URI was given.
   */
  Locator locator;
  private final String uri;
  /**
   * Together with receivedDocument, this flag checks event order: startDocument must come once and
   * before any element, and endDocument needs at least one element.
   */
  boolean receivedElement;
  boolean receivedDocument;

  public SAXAdaptor(SAXContentHandler<?, ?> handler, String uri, boolean preserveSignifigantWS, boolean preserveInsignifigantWS, boolean preserveComments, boolean inheritNamespaces)
  {
    this.handler = handler;
    this.builder = new TextAggregator();
    this.preserveSignifigantWS = preserveSignifigantWS;
    this.preserveInsignifigantWS = preserveInsignifigantWS;
    this.preserveComments = preserveComments;
    this.inheritNamespaces = inheritNamespaces;
    this.attrIndexes = new BitSet();
    this.nsIndexes = (inheritNamespaces ? new BitSet() : null);
    this.pushedScopeForNextElement = false;
    this.locator = null;
    this.uri = uri;
    this.receivedElement = false;
    this.receivedDocument = false;
  }

  public void startDocument()
    throws SAXException
  {
    // A second startDocument is a parse error.
    if (this.receivedDocument) {
      throw new SAXException(XQueryDynamicException.PARSE_ERROR.create());
    }
    this.receivedDocument = true;
    flushText();
    String uri = this.uri;
    if ((uri == null) && (this.locator != null)) {
      uri = this.locator.getSystemId();
    }

    try
    {
      URIToken token = ParserFactory.createURIToken(uri);
      // The same token serves as both the document URI and the base URI.
      this.handler.beginDocument(token, 
        token);
    }
    catch (XQueryException e) {
      throw new SAXException(e);
    }
  }

  public void endDocument()
    throws SAXException
  {
    // A document with no element is rejected.
    if (!this.receivedElement) {
      throw new SAXException(XQueryDynamicException.PARSE_ERROR.create());
    }

    flushText();
    try {
      this.handler.endDocument();
    } catch (XQueryException e) {
      throw new SAXException(e);
    }
  }

  public void startElement(String namespaceUri, String localName, String qName, Attributes attributes) throws SAXException
  {
    // The flag is set before the document check, so characters that arrive after this error still
    // count as inside an element.
    this.receivedElement = true;
    if (!this.receivedDocument) {
      throw new SAXException(XQueryDynamicException.PARSE_ERROR.create());
    }
    flushText();

    String prefix = CompilerTools.extractPrefixFromQName(qName);
    QNameToken token = TF.createQName(localName, namespaceUri, prefix);

    this.attrIndexes.clear();
    if (this.inheritNamespaces) {
      this.nsIndexes.clear();
    }
    int defaultNsIndex = -1;
    int xmlnsLength = "xmlns".length();

    // Separate namespace declarations (xmlns, xmlns:*) from ordinary attributes
    int attrCount = attributes.getLength();
    for (int attrIndex = 0; attrIndex < attrCount; attrIndex++) {
      String attributeName = attributes.getQName(attrIndex);
      // "xmlns" is the default declaration and "xmlns:p" is a prefixed one; a name such as
      // "xmlnsx" fails the colon test and stays an ordinary attribute.
      if ((attributeName.startsWith("xmlns")) && (
        (attributeName.length() == xmlnsLength) || (attributeName.charAt(xmlnsLength) == ':')))
      {
        if (this.inheritNamespaces) {
          if (attributeName.length() == xmlnsLength) {
            defaultNsIndex = attrIndex;
          } else {
            this.nsIndexes.set(attrIndex);
          }
        }
        // Declarations are skipped as attributes even when namespaces are not inherited.
        continue;
      }
      this.attrIndexes.set(attrIndex);
    }

    if (this.inheritNamespaces)
    {
      if (!this.pushedScopeForNextElement) {
        // The scope is sized to the declarations found; for example xmlns plus one xmlns:p gives 1
        // + 1 = 2.
        pushNamespaceContext((defaultNsIndex >= 0 ? 1 : 0) + this.nsIndexes.cardinality());
      }
      if (defaultNsIndex >= 0) {
        // The default namespace is stored under a null prefix.
        this.nsContext.addNamespace(null, attributes.getValue(defaultNsIndex));
      }
      for (int nextSetBit = this.nsIndexes.nextSetBit(0); nextSetBit >= 0; nextSetBit = this.nsIndexes.nextSetBit(nextSetBit + 1))
        this.nsContext.addNamespace(attributes.getLocalName(nextSetBit), attributes.getValue(nextSetBit));
    }
    this.pushedScopeForNextElement = false;
    try
    {
      // When namespaces are not inherited, nsContext is never assigned and stays null here.
      this.handler.beginElement(token, XQueryType.UNTYPED.profile(), this.nsContext, false);
    } catch (XQueryException e) {
      throw new SAXException(e);
    }
    // Attributes are reported after beginElement, in their original order.
    for (int nextSetBit = this.attrIndexes.nextSetBit(0); nextSetBit >= 0; nextSetBit = this.attrIndexes.nextSetBit(nextSetBit + 1)) {
      QNameToken attrName = TF.createQName(attributes.getLocalName(nextSetBit), attributes.getURI(nextSetBit), CompilerTools.extractPrefixFromQName(attributes.getQName(nextSetBit)));

      String type = attributes.getType(nextSetBit);
      String value = attributes.getValue(nextSetBit);

      StringToken typeToken = null;
      if (type != null) {
        typeToken = TF.createString(type);
        // Only an xml:id attribute whose declared type is not "ID" has its value normalized; when
        // the type is null, no type token is built and the value is left unchanged.
        if (("id".equals(attrName.getName())) && 
          ("http://www.w3.org/XML/1998/namespace".equals(attrName.getURI())) && (!"ID".equals(type)))
          value = XMLBeansUtil.normalizeXmlIdValue(value);
      }

      UntypedAtomicToken valueToken = TF.createUntypedAtomic(value);
      try {
        this.handler.attribute(attrName, typeToken, valueToken);
      } catch (XQueryException e) {
        throw new SAXException(e);
      }
    }
  }

  public void endElement(String namespaceUri, String localName, String qName)
    throws SAXException
  {
    flushText();
    try {
      this.handler.endElement();
    } catch (XQueryException e) {
      throw new SAXException(e);
    }

    // The scope is popped only after the handler's endElement, so it stays current during that
    // call.
    if (this.inheritNamespaces)
      popNamespaceContext();
  }

  public void characters(char[] chars, int offset, int length)
    throws SAXException
  {
    if (!this.receivedElement) {
      // Before the first element, whitespace is ignored and any other text is a parse error.
      if (!StringTools.onlyWhites(new String(chars, offset, length)))
        throw new SAXException(XQueryDynamicException.PARSE_ERROR.create());
    } else {
      this.builder.add(chars, offset, length);
    }
  }

  public void ignorableWhitespace(char[] chars, int offset, int length)
    throws SAXException
  {
    // Ignorable whitespace is buffered only when insignificant whitespace is kept; otherwise it is
    // dropped.
    if (this.preserveInsignifigantWS)
      this.builder.add(chars, offset, length);
  }

  public void processingInstruction(String target, String data)
    throws SAXException
  {
    // Pending text is flushed first so that it keeps its place ahead of the instruction.
    flushText();
    try {
      this.handler.processingInstruction(TF.createQName(target), TF.createString(data));
    } catch (XQueryException e) {
      throw new SAXException(e);
    }
  }

  public void setDocumentLocator(Locator locator)
  {
    this.locator = locator;
  }

  public void startPrefixMapping(String prefix, String uri)
    throws SAXException
  {
    if (this.inheritNamespaces) {
      // The first mapping before an element opens that element's scope; later mappings for the
      // same element add to it.
      if (!this.pushedScopeForNextElement) {
        pushNamespaceContext(-1);
        this.pushedScopeForNextElement = true;
      }
      this.nsContext.addNamespace(prefix, uri);
    }
  }

  public void endPrefixMapping(String prefix)
    throws SAXException
  {
  }

  private void flushText()
    throws SAXException
  {
    char[] text = this.builder.flush();
    // A null result means no text was buffered.
    if (text == null) return;

    // Whitespace-only text is dropped unless significant whitespace is preserved.
    if ((this.preserveSignifigantWS) || (!StringTools.onlyWhites(text, 0, text.length)))
      try {
        this.handler.text(text);
      } catch (XQueryException e) {
        throw new SAXException(e);
      }
  }

  public void skippedEntity(String name)
    throws SAXException
  {
  }

  private void pushNamespaceContext(int size) {
    // The new context is a child of the current one; the outermost scope has a null parent.
    this.nsContext = NamespaceContext.newInstance(this.nsContext, size);
  }

  private void popNamespaceContext() {
    this.nsContext = this.nsContext.getParent();
  }

  public void comment(char[] chars, int offset, int length)
    throws SAXException
  {
    if (this.preserveComments) {
      flushText();
      try {
        this.handler.comment(TF.createString(chars, offset, length));
      } catch (XQueryException e) {
        throw new SAXException(e);
      }
    }
  }

  public void startCDATA()
    throws SAXException
  {
  }

  public void endCDATA()
    throws SAXException
  {
  }

  public void startDTD(String name, String publicId, String systemId)
    throws SAXException
  {
  }

  public void endDTD()
    throws SAXException
  {
  }

  public void startEntity(String name)
    throws SAXException
  {
  }

  public void endEntity(String name)
    throws SAXException
  {
  }

  public static void validateXMLReader(XMLReader reader)
    throws XQueryException
  {
    try
    {
      // An instance of this SAXParser is accepted without querying any feature.
      if ((reader instanceof SAXParser)) {
        return;
      }
      // Any other reader must report the namespaces feature as on; a reader that does not
      // recognize or support the feature gets the same error, with the cause attached.
      if (!reader.getFeature("http://xml.org/sax/features/namespaces"))
        throw XQueryDynamicException.SAX_BINDING_MUST_SUPPORT_NS.create();
    }
    catch (SAXNotRecognizedException e) {
      throw XQueryDynamicException.SAX_BINDING_MUST_SUPPORT_NS.create(e);
    }
    catch (SAXNotSupportedException e) {
      throw XQueryDynamicException.SAX_BINDING_MUST_SUPPORT_NS.create(e);
    }
  }
}
