/*
 * Decides whether values of a source type can be cast to one atomic target type. setToType sets
 * the target and clears the state. Visiting the source tree then records one verdict per item type
 * through record, and isCastable combines them. Atomic leaves are checked against the static
 * casting table. Nodes are checked by the atomic type of their typed value, and functions, maps
 * and arrays record false. An instance is reused by calling setToType before each walk.
 */
package oracle.xml.xquery.types;

/**
 * Walks a source type and checks each of its item types against one atomic
 * target type, by the casting table of the primitive types. Nodes are
 * checked by their typed value.
 */
public final
class CastableToTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    /**
     * @param sourceIsOptional whether the source may be empty
     * @param fromPrime        whether the source is the prime type of the
     *                         value to cast
     * @param strict           if true, one castable item type of the source
     *                         suffices; otherwise each must be castable
     */
    public
    CastableToTypeVisitor( boolean sourceIsOptional, boolean fromPrime,
                           boolean strict )
    {
        super( false );
        m_sourceIsOptional = sourceIsOptional;
        m_fromPrime = fromPrime;
        m_strict = strict;
    } // CastableToTypeVisitor()

    public
    boolean isCastable()
    {
        // With nothing recorded, for example a source that is only the empty sequence or NONE, the
        // result is true.
        if( !m_seen ) return true;

        // E.g. verdicts true and false give true when strict (any suffices) and false otherwise
        // (all must hold).
        return m_strict ? m_any : m_all;
    } // isCastable()

    public
    void setToType( XQueryTypeNode toType )
    {
        // CastableTargetTypeVisitor reuses one instance for each target member, so this reset
        // keeps verdicts from an earlier target out of the next result.
        m_toType = toType;
        m_seen = false;
        m_any = false;
        m_all = true;
    } // setToType()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        switch( typeNode.kind() )
        {
        case XQueryTypeNode.Kind.NONE:
        case XQueryTypeNode.Kind.EMPTY_SEQ:
            break;

        case XQueryTypeNode.Kind.ATOMIC:
            // An atomic leaf checks its own atomic type against the current target.
            record( isCastable( typeNode.atomicType() ) );
            break;

        case XQueryTypeNode.Kind.SIMPLE:
        case XQueryTypeNode.Kind.COMPLEX:
            typeNode.effectiveTypeNode().visit( this, depth + 1 );
            break;

        case XQueryTypeNode.Kind.ELEMENT:
        case XQueryTypeNode.Kind.ATTRIBUTE:
        {
            XQueryTypeNode content = typeNode.effectiveTypeNode();

            // Elements and attributes with atomic or simple content, or with content whose star
            // type node is atomic simple, are walked for their own value types. Any other content
            // is checked as untypedAtomic.
            if( content.isAtomicSimple() || content.kind() == XQueryTypeNode.Kind.SIMPLE ||
                content.starTypeNode() != null && content.starTypeNode().isAtomicSimple() )
                content.visit( this, depth + 1 );
            else
                record( isCastable( XQueryAtomicType.UNTYPEDATOMIC ) );
            break;
        }

        case XQueryTypeNode.Kind.DOCUMENT:
        case XQueryTypeNode.Kind.TEXT:
            // Documents and text have an untypedAtomic typed value, while comments, processing
            // instructions and namespaces below have a string one.
            record( isCastable( XQueryAtomicType.UNTYPEDATOMIC ) );
            break;

        case XQueryTypeNode.Kind.COMMENT:
        case XQueryTypeNode.Kind.PI:
        case XQueryTypeNode.Kind.NAMESPACE:
            record( isCastable( XQueryAtomicType.STRING ) );
            break;

        default:
            // Non-leaf nodes record no verdict of their own here.
            if( typeNode instanceof XQueryTypeNonLeafNode ) break;

            // functions, maps and arrays have no atomic value
            record( false );
            break;
        }

        return typeNode;
    } // visit()

    /* PACKAGE */

    /**
     * The casting table of the primitive types.
     */
    static
    boolean isCastable( XQueryAtomicType source, XQueryAtomicType target )
    {
        // A null source or target is never castable.
        if( source == null || target == null ) return false;

        // anyAtomicType or typedAtomic as source, and typedAtomic as target, pass without any
        // further check.
        if( source == XQueryAtomicType.ANYATOMICTYPE ||
            source == XQueryAtomicType.TYPEDATOMIC ||
            target == XQueryAtomicType.TYPEDATOMIC )
            return true;

        // Compares primitive types, so xs:int to xs:integer meets as decimal to decimal and passes
        // at the equality test below.
        XQueryAtomicType s = source.primitiveType();
        XQueryAtomicType t = target.primitiveType();

        if( s == t ) return true;

        // Any type casts to string or untypedAtomic, and these two cast to any type.
        if( t == XQueryAtomicType.STRING || t == XQueryAtomicType.UNTYPEDATOMIC )
            return true;

        if( s == XQueryAtomicType.STRING || s == XQueryAtomicType.UNTYPEDATOMIC )
            return true;

        // Numerics and boolean cast among themselves only: double to boolean is true, double to
        // date is false.
        if( isNumericOrBoolean( s ) ) return isNumericOrBoolean( t );

        // dateTime casts to date, time and the Gregorian types; date casts to dateTime and the
        // Gregorian types; time to date falls through to false.
        if( s == XQueryAtomicType.DATETIME )
            return t == XQueryAtomicType.DATE || t == XQueryAtomicType.TIME ||
                   isGregorian( t );

        if( s == XQueryAtomicType.DATE )
            return t == XQueryAtomicType.DATETIME || isGregorian( t );

        // The binary types convert only to each other, and likewise QName and NOTATION; every
        // other pair ends false.
        if( s == XQueryAtomicType.HEXBINARY )
            return t == XQueryAtomicType.BASE64BINARY;

        if( s == XQueryAtomicType.BASE64BINARY )
            return t == XQueryAtomicType.HEXBINARY;

        if( s == XQueryAtomicType.QNAME )
            return t == XQueryAtomicType.NOTATION;

        if( s == XQueryAtomicType.NOTATION )
            return t == XQueryAtomicType.QNAME;

        return false;
    } // isCastable()

    /* PRIVATE */

    private
    boolean isCastable( XQueryAtomicType source )
    {
        // With no target set, or a target without an atomic type, every source counts as castable.
        XQueryAtomicType target = m_toType != null ? m_toType.atomicType() : null;

        return target == null || isCastable( source, target );
    } // isCastable()

    private static
    boolean isGregorian( XQueryAtomicType t )
    {
        return t == XQueryAtomicType.GYEARMONTH || t == XQueryAtomicType.GYEAR ||
               t == XQueryAtomicType.GMONTHDAY || t == XQueryAtomicType.GDAY ||
               t == XQueryAtomicType.GMONTH;
    } // isGregorian()

    private static
    boolean isNumericOrBoolean( XQueryAtomicType t )
    {
        return t == XQueryAtomicType.DECIMAL || t == XQueryAtomicType.FLOAT ||
               t == XQueryAtomicType.DOUBLE || t == XQueryAtomicType.BOOLEAN;
    } // isNumericOrBoolean()

    /**
     * Folds one verdict in: m_any becomes true on any true verdict, m_all becomes false on any
     * false one.
     */
    private
    void record( boolean castable )
    {
        m_seen = true;
        m_any |= castable;
        m_all &= castable;
    } // record()

    private final boolean m_sourceIsOptional;

    private final boolean m_fromPrime;

    private final boolean m_strict;

    private XQueryTypeNode m_toType;

    private boolean m_seen;

    private boolean m_any;

    /**
     * Starts true as the identity of the AND in record.
     */
    private boolean m_all = true;

} // endof class CastableToTypeVisitor
