package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Base of the named schema types: simple and complex types.
 */
public abstract
class XQueryTypeNamedNode
extends XQueryTypeNode
{
    /* PUBLIC */

    public final
    boolean isGlobal()
    {
        return m_isGlobal;
    } // isGlobal()

    public
    QNameToken name()
    {
        return m_name;
    } // name()

    /* PROTECTED */

    protected
    XQueryTypeNamedNode( QNameToken name, boolean global )
    {
        // The name may be null; XQueryTypeSimpleNode tests for that before using it in equals,
        // hashCode and toString.
        m_name = name;
        m_isGlobal = global;
    } // XQueryTypeNamedNode()

    /* PACKAGE */

    /**
     * @return the type this type derives from, or null
     */
    abstract
    XQueryType baseType();

    /* PRIVATE */

    private final QNameToken m_name;

    private final boolean m_isGlobal;

} // endof class XQueryTypeNamedNode
