package oracle.xml.xquery.types;

/**
 * Base of the type nodes that stand for XML nodes: attribute, comment,
 * document, element, namespace, processing instruction and text.
 */
public abstract
class XQueryTypeNodeNode
extends XQueryTypeNode
{
    /* PROTECTED */

    protected
    XQueryTypeNodeNode()
    {
    } // XQueryTypeNodeNode()

} // endof class XQueryTypeNodeNode
