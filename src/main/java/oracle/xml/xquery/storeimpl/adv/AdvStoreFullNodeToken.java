/*
 * Base class for stored element and attribute nodes, and for documents, which pass nulls. It holds
 * a QName, type profile, nilled flag and extra namespace bindings, all settable after
 * construction. getKind is fixed at FULL_NODE, while the specific begin kind comes from the
 * subclass getBeginKind. Typed values are absent by default: getValue returns null and addValue
 * throws unless a subclass overrides it. copyAndAdd gives subclasses a way to append a value to a
 * value array.
 */
package oracle.xml.xquery.storeimpl.adv;

import java.util.Arrays;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Adv Stored Full Node Token<p>
 * 
 * Basic implementation for Attr/Element tokens
 */

abstract class AdvStoreFullNodeToken extends AdvStoreNodeToken  implements FullNodeToken 
{
    private QNameToken m_name;
    private BooleanToken m_nilled;
    private NamespaceBindings m_auxNamespaces;
    private XQueryTypeProfile m_type;
    
    protected AdvStoreFullNodeToken(
            AdvSource source, 
            QNameToken name,
            XQueryTypeProfile typeProfile,
            BooleanToken nilled, 
            NamespaceBindings auxNamespaces) {
        super(source);
        m_name = name;
        m_type = typeProfile; 
        m_nilled = nilled;
        m_auxNamespaces = auxNamespaces;
    }

    /**
     * Final, so every subclass reports FULL_NODE; iterators use getBeginKind for the begin-token
     * kind.
     */
    public final short getKind() {
        return Token.Kind.FULL_NODE;
    }
    
    public final QNameToken getQName() {
        return m_name;
    }
    
    public final void setQName(QNameToken qName) {
        m_name = qName;
    }
    
    public BooleanToken getNilled() {
        return m_nilled;
    }
    
    public void setNilled(BooleanToken nilled) {
        m_nilled = nilled;
    }

    public NamespaceBindings getAuxNamespaces() {
        return m_auxNamespaces;
    }
    
    public void setAuxNamespaces(NamespaceContext namespaces) {
        // Takes a NamespaceContext and stores it as NamespaceBindings, which getAuxNamespaces
        // returns.
        m_auxNamespaces = namespaces;
    }

    /**
     * Returns null when no type profile is set, so callers of this must handle null.
     */
    public final QNameToken getTypeQName() {
        XQueryTypeProfile type = getTypeProfile();
        return type == null ? null : type.getTypeQName();
    }
    
    public final  XQueryTypeProfile getTypeProfile() {
        return m_type;
    }

    public void setType(XQueryTypeProfile typeProfile) {
        m_type = typeProfile;
    }
    
    public final Identifier getBeginID() {
        return this;
    }
    
    /**
     * Default for nodes without typed values; subclasses that keep values override it.
     */
    AtomicToken[] getValue() {
        return null;
    }

    /**
     * Calling this on a subclass that keeps no values is a state error.
     */
    void addValue(AtomicToken tok) {
        throw new IllegalStateException();
    }
    
    /** Returns a new array with tok appended; a null array counts as empty. */
    AtomicToken[] copyAndAdd(AtomicToken[] array, AtomicToken tok) {
        // Example: null plus v gives [v]; [a, b] plus v gives a new [a, b, v].
        if (array == null) {
            array = new AtomicToken[1];
            array[0] = tok;
        } else {
            array = Arrays.copyOf(array, array.length + 1);
            array[array.length - 1] = tok;
        }
        return array;
    }
}
