/*
 * Represents a stored text node backed by a char array, which it exposes as a CharSequence and as
 * untyped atomic content. Its type is always the untypedAtomic profile.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

public final class AdvStoreTextToken extends AdvStoreNodeToken  implements TextToken {

    /**
     * Read directly by toString, charAt, length and subSequence, so it must not be null when those
     * are called.
     */
    char content[];

    AdvStoreTextToken(AdvSource source, char[] val) {
        super(source);
        content = val;
    }

    public short getKind() {
        return Token.Kind.TEXT;
    }

    public QNameToken getTypeQName() {
        // Derived from the fixed untypedAtomic profile, never from a stored type.
        return getTypeProfile().getTypeQName();
    }
    
    public XQueryTypeProfile getTypeProfile() {
        return XQueryType.UNTYPEDATOMIC.profile();
    }
    
    public UntypedAtomicToken getContent() {
        // Built from the char array on each call.
        return BasicTokenFactory.INSTANCE.createUntypedAtomic(content);
    }
    
    void setContent(char[] content) {
        this.content = content;
    }

    public String toString() {
        return new String(content);
    }
    
    public char charAt(int index) {
        return content[index];
    }

    public int length() {
        return content.length;
    }

    public CharSequence subSequence(int start, int end) {
        // end is exclusive; for content "hello", subSequence(1, 3) gives "el".
        return new String(content, start, end - start);
    }
 
}
