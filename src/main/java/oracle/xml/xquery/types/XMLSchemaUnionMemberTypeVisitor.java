/*
 * Lists the names of a union's member types in visiting order. When the tree is itself a union
 * simple type, the visit starts at its effective type node, so the union's own name is never
 * collected. Each named leaf adds its name. An unnamed simple leaf is entered instead, so its own
 * members are added in its place. Empty and NONE leaves add nothing.
 */
package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Collects the names of the member types of a union type, in order.
 */
public final
class XMLSchemaUnionMemberTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public static
    List<QNameToken> memberTypesOf( XQueryType unionType )
    {
        XMLSchemaUnionMemberTypeVisitor visitor = new XMLSchemaUnionMemberTypeVisitor();
        XQueryTypeNode tree = unionType.asTree();

        // Starting below the union node matters: visiting the union itself would only add its own
        // name when it has one.
        if( tree.kind() == XQueryTypeNode.Kind.SIMPLE &&
            ( (XQueryTypeSimpleNode) tree ).getVariety() == XQueryTypeSimpleNode.Variety.UNION )
            tree.effectiveTypeNode().visit( visitor );
        else
            tree.visit( visitor );

        return visitor.m_members;
    } // memberTypesOf()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        if( typeNode instanceof XQueryTypeNonLeafNode ||
            typeNode.kind() == XQueryTypeNode.Kind.EMPTY_SEQ ||
            typeNode.kind() == XQueryTypeNode.Kind.NONE )
            return typeNode;

        QNameToken name = typeNode.getName();

        if( name != null )
        {
            // Duplicate names are kept, because the list is never checked before adding.
            m_members.add( name );
        }
        else if( typeNode.kind() == XQueryTypeNode.Kind.SIMPLE )
        {
            // an anonymous union member contributes its own members
            typeNode.effectiveTypeNode().visit( this, depth + 1 );
        }

        return typeNode;
    } // visit()

    /* PRIVATE */

    private
    XMLSchemaUnionMemberTypeVisitor()
    {
        super( false );
    } // XMLSchemaUnionMemberTypeVisitor()

    private final List<QNameToken> m_members = new ArrayList<QNameToken>();

} // endof class XMLSchemaUnionMemberTypeVisitor
