/*
 * Views a processing instruction stored at one position of a binary data source, reading its
 * target and content through the data source's reader each time they are asked for.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

/**
 * Processing-instruction view; a PI is a leaf, so it acts as its own full node.
 */
public class BinXMLPIToken extends BinXMLIdentifier
                           implements PIToken
{

    public BinXMLPIToken(BinXMLDataSource ds, long pos)
    {
        super(ds, pos);
    }

    @Override
    public short getKind()
    {
        return Token.Kind.PI;
    }

    @Override
    public QNameToken getQName()
    {
        // A new QName token is built on each call from the target read at this node's position;
        // nothing is cached.
        return BasicTokenFactory.INSTANCE.createQName(positionReader().getProcInstTarget());
    }

    @Override
    public StringToken getStringContent()
    {
        return BasicTokenFactory.INSTANCE.createString(positionReader().getCurrentString());
    }

    @Override
    public URIToken getBaseURI()
    {
        return null;
    }

    @Override
    protected NodeToken asFullNodeToken()
    {
        return this;
    }

} // class BinXMLPIToken
