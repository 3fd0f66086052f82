/*
 * Exposes a begin-attribute token stored in a BinXMLDataSource at a fixed byte position, answering
 * kind, name, type and infoset type queries by reading through positionReader() on each call.
 * BinXMLDataSource.getItem creates it for a BEGIN_ATTRIBUTE position when fullNode is false.
 * asFullNodeToken rebuilds it as a BinXMLFullNodeToken over the same data source and position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

public class BinXMLBeginAttributeToken extends BinXMLIdentifier
                                       implements BeginAttributeToken {

    public BinXMLBeginAttributeToken(BinXMLDataSource ds, long pos) {
        super(ds, pos);
    }

    @Override
    public short getKind() {
        return Token.Kind.BEGIN_ATTRIBUTE;
    }

    @Override
    public QNameToken getTypeQName() {
        return getTypeProfile().getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile() {
        return positionReader().getTypeProfile();
    }

    @Override
    public QNameToken getQName() {
        return positionReader().getNodeQName();
    }

  /**
   * Returns null when the reader has no attribute type string; otherwise wraps the string in a new
   * StringToken.
   */
  @Override
  public StringToken getInfoSetTypeName() {
    StringToken stok = null;
    String s = positionReader().getCurrentAttributeType();
    if (s != null)
      stok = BasicTokenFactory.INSTANCE.createString(s);

    return stok;
  }
  
    @Override
    protected NodeToken asFullNodeToken() {
        return new BinXMLFullNodeToken(ds, position);
    }

} // class BinXMLBeginAttributeToken
