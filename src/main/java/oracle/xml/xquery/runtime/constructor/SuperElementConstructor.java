package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The common part of the element constructors: the element name, constant or computed, and the
 * begin token with the namespaces the constructor declares.
 */
public abstract class SuperElementConstructor extends GenericIterator {

    protected final NamespaceContext m_namespaceContext;
    protected final QNameToken m_constName;

    protected SuperElementConstructor(Context ctx, Context staticCtx, NamespaceContext nsc, QNameToken constName) {
        super(ctx, staticCtx);
        m_namespaceContext = nsc;
        m_constName = constName;
    }

    /**
     * Rejects the names no element may have: those in the xmlns namespace or with the xmlns
     * prefix, and those that bind the xml prefix or namespace to anything else.
     */
    public static void validateElementName(QNameToken name, XQuerySourceLocation loc) throws XQueryException {
        String prefix = name.getPrefix();
        String uri = name.getURI();
        // Unlike attribute names, the unprefixed name xmlns in no namespace is allowed here.
        boolean bad = Namespace.XMLNS_ATTRIBUTE.equals(prefix)
            || Namespace.XMLNS_ATTRIBUTE_NS_URI.equals(uri)
            || (Namespace.XML_NS_PREFIX.equals(prefix) && !Namespace.XML_NS_URI.equals(uri))
            || (Namespace.XML_NS_URI.equals(uri) && !Namespace.XML_NS_PREFIX.equals(prefix));
        if (bad) {
            throw XQueryDynamicException.BAD_ELEMENT_NAME.create(loc, new Object[] { name.canonicalString() });
        }
    }

    /**
     * Returns the constant name, or computes it from the atomized name expression.
     */
    protected QNameToken elementName(TokenIterator nameIter) throws XQueryException {
        // A constant name is returned without validation in this method.
        if (m_constName != null) {
            return m_constName;
        }
        Token t = ConstructorTools.atomizedName(m_context, m_staticContext, m_tokenFactory, nameIter);
        if (t == null) {
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, new Object[] { "element name" });
        }
        QNameToken name;
        if (t.getKind() == Token.Kind.QNAME) {
            name = (QNameToken) t;
        } else if (t.getKind() == Token.Kind.STRING || t.getKind() == Token.Kind.UNTYPEDATOMIC) {
            // Surrounding whitespace is dropped before the QName check.
            String lexical = ConstructorTools.stringOf(t).trim();
            if (!ConstructorTools.isQName(lexical)) {
                throw XQueryDynamicException.NAME_NOT_QNAME.create(m_sourceLoc, new Object[] { lexical });
            }
            try {
                // An unprefixed lexical name takes the default element namespace, unlike an
                // attribute name.
                name = m_namespaceContext.resolveQName(lexical, m_staticContext.getDefaultElementNamespace());
            } catch (XQueryException e) {
                // A resolution failure, such as an undeclared prefix, is reported as a name that
                // is not a QName, with the cause kept.
                throw XQueryDynamicException.NAME_NOT_QNAME.create(m_sourceLoc, e, new Object[] { lexical });
            }
        } else {
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, new Object[] { t.getTypeQName() });
        }
        // Computed names are validated whether they came from a QName or a string.
        validateElementName(name, m_sourceLoc);
        return name;
    }

    /**
     * Returns the begin token of the element, with the namespaces the constructor declares as its
     * own namespaces: xs:anyType in preserve construction mode, else xs:untyped.
     */
    protected Token beginElement(QNameToken name) {
        // Preserve applies only when the construction mode is PRESERVE and the compatibility flag
        // is off. Otherwise the element is untyped.
        boolean preserve = m_staticContext.getConstructionMode() == ConstructionMode.PRESERVE && !XQRL.BACKCOMPAT_CONSTRUCTORS_AS_UNTYPED;
        // The namespace context is attached to the begin token, so its bindings go with the
        // element.
        return m_tokenFactory.createBeginElement(name, (preserve ? XQueryType.ANYTYPE : XQueryType.UNTYPED).profile(), m_namespaceContext);
    }
}
