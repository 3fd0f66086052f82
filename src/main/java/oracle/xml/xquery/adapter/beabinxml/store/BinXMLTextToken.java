/*
 * Views a text node of a binary data source both as a text token and as a CharSequence, and always
 * types it as xs:untypedAtomic.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Text view; a text node is a leaf, so it acts as its own full node.
 */
public class BinXMLTextToken extends BinXMLIdentifier
                             implements TextToken
{

    public BinXMLTextToken(BinXMLDataSource ds, long pos)
    {
        super(ds, pos);
    }

    @Override
    public short getKind()
    {
        return Token.Kind.TEXT;
    }

    @Override
    public UntypedAtomicToken getContent()
    {
        return BasicTokenFactory.INSTANCE.createUntypedAtomic(toString());
    }

    /**
     * The type name is taken from the fixed xs:untypedAtomic profile below, matching the untyped
     * atomic content.
     */
    @Override
    public QNameToken getTypeQName()
    {
        return getTypeProfile().getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile()
    {
        return XQueryType.UNTYPEDATOMIC.profile();
    }

    /**
     * Every CharSequence method goes through this method, so each charAt or length call
     * repositions the reader and decodes the string again; a loop over charAt costs one read per
     * character.
     */
    @Override
    public String toString()
    {
        return positionReader().getCurrentString();
    }

    public char charAt(int index)
    {
        return toString().charAt(index);
    }

    public int length()
    {
        return toString().length();
    }

    public CharSequence subSequence(int start, int end)
    {
        return toString().subSequence(start, end);
    }

    @Override
    protected NodeToken asFullNodeToken()
    {
        return this;
    }

} // class BinXMLTextToken
