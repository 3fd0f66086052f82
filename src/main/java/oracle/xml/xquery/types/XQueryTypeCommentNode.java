/*
 * Represents the comment node kind as one shared type node; deserialization maps any copy back
 * onto the COMMENT constant.
 */
package oracle.xml.xquery.types;

import java.io.Serializable;

/**
 * Singleton comment node type.
 */
public final
class XQueryTypeCommentNode
extends XQueryTypeNodeNode
implements Serializable
{
    private static final long serialVersionUID = 1L;

    public
    short kind()
    {
        return Kind.COMMENT;
    } // kind()

    public
    String toString()
    {
        return "comment";
    } // toString()

    /* PACKAGE */

    XQueryTypeCommentNode()
    {
    } // XQueryTypeCommentNode()

    boolean isSingleton()
    {
        return true;
    } // isSingleton()

    XQueryTypeNode parentNode()
    {
        // The parent type is the shared PARENT_QUES node.
        return PARENT_QUES;
    } // parentNode()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    {
    } // toXMLSchema()

    /* PRIVATE */

    private
    Object readResolve()
    {
        // Replaces a deserialized copy with the shared constant, so identity comparisons against
        // COMMENT still hold.
        return COMMENT;
    } // readResolve()

} // endof class XQueryTypeCommentNode
