/*
 * Represents a stored processing-instruction node holding a target name, string content and base
 * URI. It reports kind PI, and the name and content can be replaced through package-level setters.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public class AdvStorePIToken extends AdvStoreNodeToken  implements PIToken
{
    QNameToken name; 
    StringToken content;
    URIToken baseUri;
    
    /**
     * The URI is stored as the base URI returned by getBaseURI.
     */
    AdvStorePIToken(AdvSource source, QNameToken name, StringToken content, URIToken uri) {
        super(source);
        baseUri = uri;
        this.name = name;
        this.content = content;
       
    }

    public short getKind() {
        return Token.Kind.PI;
    }
    
    public URIToken getBaseURI() {
        return baseUri;
    }

    public QNameToken getQName() {
        return name;
    }
    
    void setQName(QNameToken qName) {
        name = qName;
    }
    
    public StringToken getStringContent() {
        return content;
    }
    
    void setStringContent(StringToken value) {
        content = value;
    }

}
