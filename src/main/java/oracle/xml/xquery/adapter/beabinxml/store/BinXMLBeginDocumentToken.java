/*
 * Represents a begin-document token at a fixed store position, reading its base and document URIs
 * through positionReader() on each call. getItem yields it for a BEGIN_DOCUMENT position when
 * fullNode is false, as SourceIter's first token does. asFullNodeToken converts it to a
 * BinXMLFullNodeToken at the same position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public class BinXMLBeginDocumentToken extends BinXMLIdentifier
                                      implements BeginDocumentToken
{
    public BinXMLBeginDocumentToken(BinXMLDataSource ds, long pos)
    {
        super(ds, pos);
    }

    @Override
    protected NodeToken asFullNodeToken()
    {
        return new BinXMLFullNodeToken(ds, position);
    }

    @Override
    public short getKind()
    {
        return Token.Kind.BEGIN_DOCUMENT;
    }

  @Override
  public URIToken getBaseURI() {
    // A null URI from the reader maps to a null token, not to an empty URIToken.
    String uri = positionReader().getBaseUri();
    if (uri == null)
      return null;
    else
      return BasicTokenFactory.INSTANCE.createURI(uri);
  }

  @Override
  public URIToken getDocumentURI() {
    String uri = positionReader().getDocumentUri();
    if (uri == null)
      return null;
    else
      return BasicTokenFactory.INSTANCE.createURI(uri);
  }
}
