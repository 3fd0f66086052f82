/*
 * Represents a begin-element token at a fixed store position, reading its name, type profile and
 * auxiliary namespaces through positionReader() whenever one is requested. getItem produces it for
 * BEGIN_ELEMENT when fullNode is false. asFullNodeToken converts it to a BinXMLFullNodeToken at
 * the same position for full-node access.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

public class BinXMLBeginElementToken extends BinXMLIdentifier
 implements BeginElementToken
{
    public BinXMLBeginElementToken(BinXMLDataSource ds, long pos)
    {
        super(ds, pos);
    }

    /**
     * Every element reports nilled as false; the stored data is not consulted.
     */
    @Override
    public BooleanToken getNilled()
    {
        return BasicTokenFactory.INSTANCE.createBoolean(false);
    }

    @Override
    public short getKind()
    {
        return Token.Kind.BEGIN_ELEMENT;
    }

    /**
     * Goes through getTypeProfile, so the type name comes from the reader's profile at this
     * position.
     */
    @Override
    public QNameToken getTypeQName()
    {
        return getTypeProfile().getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile()
    {
        return positionReader().getTypeProfile();
    }

    @Override
    public QNameToken getQName()
    {
        return positionReader().getNodeQName();
    }

    @Override
    public NamespaceContext getAuxNamespaces()
    {
        return positionReader().getAuxNamespaces();
    }

    @Override
    protected NodeToken asFullNodeToken()
    {
        return new BinXMLFullNodeToken(ds, position);
    }


}
