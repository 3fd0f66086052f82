/*
 * Computes a whole attribute eagerly in open and then hands out its tokens one by one. The name is
 * the constant name when present; otherwise it is the atomized first child, checked by getName.
 * The value is built from the remaining children. The result is either three tokens (begin
 * attribute typed xs:untypedAtomic, the untyped atomic value, end attribute) or, under squish with
 * an empty value, none. fetchNext only walks that array.
 */
package oracle.xml.xquery.runtime.constructor;

import java.util.BitSet;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constructs an attribute from its name (the first child) and its value (the other children).
 * The atomized items of an enclosed expression are joined with spaces; direct content is joined
 * as it is. With squish, an attribute with an empty value is left out.
 */
public class AttributeConstructor extends GenericIterator {

    private final TokenIterator[] m_children;
    private final BitSet m_directContent;
    private final boolean m_squish;
    private final QNameToken m_constName;
    /**
     * Filled by open, which also resets m_index, so each open replays a newly computed attribute.
     */
    private Token[] m_result;
    private int m_index;

    public AttributeConstructor(Context ctx, Context staticCtx, TokenIterator[] children, BitSet directContent,
            boolean squish, QNameToken constName) {
        super(ctx, staticCtx);
        m_children = children;
        m_directContent = directContent;
        m_squish = squish;
        m_constName = constName;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        AttributeConstructor ret = new AttributeConstructor(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_children), m_directContent, m_squish, m_constName);
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }

    /**
     * Returns the attribute name a constant stands for: a QName, or a lexical QName resolved
     * without the default element namespace.
     */
    public static QNameToken getName(Token constantValue, Context staticCtx, TokenFactory tf,
            XQuerySourceLocation loc) throws XQueryException {
        QNameToken name;
        // A QName item is used as it stands. Strings and untyped atomics are trimmed, checked
        // lexically and then resolved. Any other kind fails with BAD_TYPE.
        if (constantValue.getKind() == Token.Kind.QNAME) {
            name = (QNameToken) constantValue;
        } else if (constantValue.getKind() == Token.Kind.STRING || constantValue.getKind() == Token.Kind.UNTYPEDATOMIC) {
            String lexical = ConstructorTools.stringOf(constantValue).trim();
            if (!ConstructorTools.isQName(lexical)) {
                throw XQueryDynamicException.NAME_NOT_QNAME.create(loc, new Object[] { lexical });
            }
            try {
                // The null default namespace leaves an unprefixed name in no namespace. A failure
                // to resolve the prefix is reported as NAME_NOT_QNAME, with the cause attached.
                name = staticCtx.getNamespaceContext().resolveQName(lexical, null);
            } catch (XQueryException e) {
                throw XQueryDynamicException.NAME_NOT_QNAME.create(loc, e, new Object[] { lexical });
            }
        } else {
            throw XQueryTypeException.BAD_TYPE.create(loc, new Object[] { constantValue.getTypeQName() });
        }
        String prefix = name.getPrefix();
        String uri = name.getURI();
        // Rejected: the xmlns prefix, the xmlns namespace URI, the bare local name xmlns with no
        // prefix and no URI, the xml prefix with another URI, and the xml URI under another
        // prefix.
        if (Namespace.XMLNS_ATTRIBUTE.equals(prefix) || Namespace.XMLNS_ATTRIBUTE_NS_URI.equals(uri)
            || ((prefix == null || prefix.length() == 0) && "xmlns".equals(name.getName()) && (uri == null || uri.length() == 0))
            || (Namespace.XML_NS_PREFIX.equals(prefix) && !Namespace.XML_NS_URI.equals(uri))
            || (Namespace.XML_NS_URI.equals(uri) && !Namespace.XML_NS_PREFIX.equals(prefix))) {
            throw XQueryDynamicException.BAD_ATTRIBUTE_NAME.create(loc, new Object[] { name.canonicalString() });
        }
        return name;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        QNameToken name = m_constName;
        if (name == null) {
            // An empty name expression gives null and fails with BAD_TYPE before reaching getName.
            Token t = ConstructorTools.atomizedName(m_context, m_staticContext, m_tokenFactory, m_children[0]);
            if (t == null) {
                throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, new Object[] { "attribute name" });
            }
            name = getName(t, m_staticContext, m_tokenFactory, m_sourceLoc);
        }
        StringBuilder value = new StringBuilder();
        // The value always starts at the second child, also when the name is constant. Within a
        // child, items are joined with single spaces, but children are appended with no separator
        // and an empty child adds nothing. Example: children ("a") and ("b", "c") give "ab c".
        for (int i = 1; i < m_children.length; i++) {
            String s = ConstructorTools.atomizedString(m_context, m_staticContext, m_tokenFactory, m_children[i]);
            if (s != null) {
                value.append(s);
            }
        }
        m_index = 0;
        // Without squish, an empty value still yields an attribute whose value is the empty
        // string.
        if (m_squish && value.length() == 0) {
            m_result = new Token[0];
        } else {
            m_result = new Token[] {
                m_tokenFactory.createBeginAttribute(name, XQueryType.UNTYPEDATOMIC.profile()),
                m_tokenFactory.createUntypedAtomic(value.toString()),
                m_tokenFactory.createEndAttribute() };
        }
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        return (m_index < m_result.length) ? m_result[m_index++] : null;
    }
}
