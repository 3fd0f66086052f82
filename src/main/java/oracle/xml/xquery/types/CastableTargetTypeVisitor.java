package oracle.xml.xquery.types;

/**
 * Walks a target type down to its atomic members and checks the source
 * type against each of them; the source is castable when it is castable to
 * one member.
 */
public final
class CastableTargetTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    CastableTargetTypeVisitor( XQueryTypeNode sourceTree,
                               CastableToTypeVisitor castableTo )
    {
        super( false );
        m_sourceTree = sourceTree;
        m_castableTo = castableTo;
    } // CastableTargetTypeVisitor()

    public
    boolean isCastable()
    {
        return m_castable;
    } // isCastable()

    /**
     * Ends the walk as soon as one target member accepts the source.
     */
    public
    boolean stop()
    {
        return m_castable;
    } // stop()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        // Later members are skipped once a cast is known to succeed.
        if( m_castable ) return typeNode;

        switch( typeNode.kind() )
        {
        case XQueryTypeNode.Kind.ATOMIC:
            check( typeNode );
            break;

        case XQueryTypeNode.Kind.SIMPLE:
            // A list type is checked as a cast to xs:string, not through its item type.
            if( ( (XQueryTypeSimpleNode) typeNode ).getVariety() ==
                XQueryTypeSimpleNode.Variety.LIST )
                check( XQueryTypeNode.STRING );
            else
                typeNode.effectiveTypeNode().visit( this, depth + 1 );
            break;

        // Other kinds are not cast targets and add nothing.
        default:
            break;
        }

        return typeNode;
    } // visit()

    /* PRIVATE */

    private
    void check( XQueryTypeNode target )
    {
        // setToType resets the shared visitor, so its result reflects only this member.
        m_castableTo.setToType( target );
        m_sourceTree.visit( m_castableTo, 0 );

        // Once true, this stays true; a later member that fails never clears it.
        if( m_castableTo.isCastable() ) m_castable = true;
    } // check()

    private final XQueryTypeNode m_sourceTree;

    private final CastableToTypeVisitor m_castableTo;

    private boolean m_castable;

} // endof class CastableTargetTypeVisitor
