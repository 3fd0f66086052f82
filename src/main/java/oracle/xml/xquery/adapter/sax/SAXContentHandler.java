/*
 * Receives the document events that SAXAdaptor produces, in document order: beginDocument, then
 * nested beginElement and endElement pairs, with attribute calls right after their beginElement,
 * and text, comment and processing instructions in between, then endDocument. D and E are the node
 * types returned for the document and for elements. The text method receives each coalesced run as
 * a single array.
 */
package oracle.xml.xquery.adapter.sax;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

public abstract interface SAXContentHandler<D extends NodeToken, E extends NodeToken>
{
  public abstract D beginDocument(URIToken documentUri, URIToken baseUri)
    throws XQueryException;

  public abstract void endDocument()
    throws XQueryException;

  public abstract E beginElement(QNameToken name, XQueryTypeProfile typeProfile, NamespaceContext namespaceContext, boolean nilled)
    throws XQueryException;

  public abstract void endElement()
    throws XQueryException;

  public abstract void attribute(QNameToken name, StringToken type, AtomicToken value)
    throws XQueryException;

  public abstract void text(char[] chars)
    throws XQueryException;

  public abstract void processingInstruction(QNameToken target, StringToken data)
    throws XQueryException;

  public abstract void comment(StringToken value)
    throws XQueryException;
}
