package oracle.xml.xquery.types;

/**
 * Finds out whether a type is de facto simple: it stops at the first part
 * that is not atomic or simple (a node, function, map or array type).
 */
public final
class XMLSchemaSimpleTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    XMLSchemaSimpleTypeVisitor()
    {
        super( false );
    } // XMLSchemaSimpleTypeVisitor()

    public
    boolean stop()
    {
        return m_stop;
    } // stop()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        // Once stopped, later nodes are skipped; the flag stays set until reset().
        if( m_stop ) return typeNode;

        if( typeNode instanceof XQueryTypeNodeNode ||
            typeNode instanceof XQueryTypeFunctionNode ||
            typeNode instanceof XQueryTypeMapNode ||
            typeNode instanceof XQueryTypeTupleNode ||
            typeNode instanceof XQueryTypeChangedItemNode )
        {
            // Only node, function, map, array and changed item parts stop the visitor. Atomic,
            // simple and structural nodes leave it running.
            m_stop = true;
        }

        return typeNode;
    } // visit()

    /* PROTECTED */

    protected
    void reset()
    {
        super.reset();
        // Clears the flag so the visitor can be reused; the base class state is reset first.
        m_stop = false;
    } // reset()

    /* PRIVATE */

    private boolean m_stop;

} // endof class XMLSchemaSimpleTypeVisitor
