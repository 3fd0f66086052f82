/*
 * Rewrites each leaf of an operand type for a validate expression. Document kinds become the
 * generic document type. Element kinds become either an element of the named type (in TYPE mode)
 * or the tree of the element declaration found under the element's constant name, and they widen
 * to any element when no lookup succeeds. Every other kind is returned unchanged. The context,
 * mode and type name are fixed at construction and read again for each element.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.schema.XMLValidator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.Context;

/**
 * Maps the type of the operand of a validate expression to the type of its
 * result: documents stay documents, elements get the type they are
 * validated against.
 */
public final
class ValidateTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    ValidateTypeVisitor( Context context, XMLValidator.ValidationMode mode,
                         QNameToken typeName )
    {
        super( false );
        m_context = context;
        m_mode = mode;
        m_typeName = typeName;
    } // ValidateTypeVisitor()

    public
    boolean create()
    {
        return true;
    } // create()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        switch( typeNode.kind() )
        {
        case XQueryTypeNode.Kind.DOCUMENT:
            return XQueryTypeNode.DOCUMENT;

        case XQueryTypeNode.Kind.ELEMENT:
            return validatedElement( (XQueryTypeElementNode) typeNode );

        default:
            return typeNode;
        }
    } // visit()

    /* PRIVATE */

    private
    XQueryTypeNode validatedElement( XQueryTypeElementNode element )
    {
        XQueryTypeManager manager = m_context != null ? m_context.getTypeManager() : null;

        // Without a context or a type manager nothing can be looked up, so the result widens to
        // any element rather than failing.
        if( manager == null ) return XQueryTypeNode.ANYELEMENT;

        NameTest name = element.nameTest();

        // In TYPE mode the element's name test is kept and only its content type is replaced. A
        // null or unknown type name widens to any element.
        if( m_mode == XMLValidator.ValidationMode.TYPE )
        {
            XQueryType type = m_typeName != null ? manager.findType( m_typeName ) : null;

            if( type == null ) return XQueryTypeNode.ANYELEMENT;

            return XQueryTypeElementNode.of( name, false, false,
                                             XQueryTypeReference.of( type ), null );
        }

        // Only a constant name test that yields a QName can be looked up. Other name tests, and
        // names with no declaration, fall through to any element.
        if( name != null && name.isConstant() && name.asQName() != null )
        {
            XQueryType declaration = manager.findElement( name.asQName() );

            if( declaration != null ) return declaration.asTree();
        }

        return XQueryTypeNode.ANYELEMENT;
    } // validatedElement()

    private final Context m_context;

    private final XMLValidator.ValidationMode m_mode;

    private final QNameToken m_typeName;

} // endof class ValidateTypeVisitor
