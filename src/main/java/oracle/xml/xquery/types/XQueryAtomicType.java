/*
 * Defines the fixed set of built-in atomic types as singletons, each holding its schema name and
 * its parent in the derivation tree. Subtype, common-supertype, primitive-type and
 * numeric-promotion questions are answered by walking the parent chain. Each constructor call
 * appends the new instance to a static list and takes its index there as its id. So ids follow
 * declaration order, serve as hash codes, and let deserialization map a stream copy back to the
 * singleton. Equality is identity.
 */
package oracle.xml.xquery.types;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * A built-in atomic type: its name and its place in the derivation tree
 * of the built-in types.
 */
public final
class XQueryAtomicType
implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * This must be declared before the constants. Static initializers run in text order, and the
     * constructor adds to this list, so a later declaration would leave it null when ANYATOMICTYPE
     * is built.
     */
    private static final List<XQueryAtomicType> m_all = new ArrayList<XQueryAtomicType>();

    /* PUBLIC */

    public static final XQueryAtomicType ANYATOMICTYPE =
        new XQueryAtomicType( XMLSchemaType.ANYATOMICTYPE, null );

    public static final XQueryAtomicType UNTYPEDATOMIC =
        new XQueryAtomicType( XMLSchemaType.UNTYPEDATOMIC, ANYATOMICTYPE );

    public static final XQueryAtomicType TYPEDATOMIC =
        new XQueryAtomicType( XMLSchemaType.TYPEDATOMIC, ANYATOMICTYPE );

    public static final XQueryAtomicType STRING =
        new XQueryAtomicType( XMLSchemaType.STRING, ANYATOMICTYPE );

    public static final XQueryAtomicType BOOLEAN =
        new XQueryAtomicType( XMLSchemaType.BOOLEAN, ANYATOMICTYPE );

    public static final XQueryAtomicType DECIMAL =
        new XQueryAtomicType( XMLSchemaType.DECIMAL, ANYATOMICTYPE );

    public static final XQueryAtomicType FLOAT =
        new XQueryAtomicType( XMLSchemaType.FLOAT, ANYATOMICTYPE );

    public static final XQueryAtomicType DOUBLE =
        new XQueryAtomicType( XMLSchemaType.DOUBLE, ANYATOMICTYPE );

    public static final XQueryAtomicType DURATION =
        new XQueryAtomicType( XMLSchemaType.DURATION, ANYATOMICTYPE );

    public static final XQueryAtomicType DATETIME =
        new XQueryAtomicType( XMLSchemaType.DATETIME, ANYATOMICTYPE );

    public static final XQueryAtomicType TIME =
        new XQueryAtomicType( XMLSchemaType.TIME, ANYATOMICTYPE );

    public static final XQueryAtomicType DATE =
        new XQueryAtomicType( XMLSchemaType.DATE, ANYATOMICTYPE );

    public static final XQueryAtomicType GYEARMONTH =
        new XQueryAtomicType( XMLSchemaType.GYEARMONTH, ANYATOMICTYPE );

    public static final XQueryAtomicType GYEAR =
        new XQueryAtomicType( XMLSchemaType.GYEAR, ANYATOMICTYPE );

    public static final XQueryAtomicType GMONTHDAY =
        new XQueryAtomicType( XMLSchemaType.GMONTHDAY, ANYATOMICTYPE );

    public static final XQueryAtomicType GDAY =
        new XQueryAtomicType( XMLSchemaType.GDAY, ANYATOMICTYPE );

    public static final XQueryAtomicType GMONTH =
        new XQueryAtomicType( XMLSchemaType.GMONTH, ANYATOMICTYPE );

    public static final XQueryAtomicType HEXBINARY =
        new XQueryAtomicType( XMLSchemaType.HEXBINARY, ANYATOMICTYPE );

    public static final XQueryAtomicType BASE64BINARY =
        new XQueryAtomicType( XMLSchemaType.BASE64BINARY, ANYATOMICTYPE );

    public static final XQueryAtomicType ANYURI =
        new XQueryAtomicType( XMLSchemaType.ANYURI, ANYATOMICTYPE );

    public static final XQueryAtomicType QNAME =
        new XQueryAtomicType( XMLSchemaType.QNAME, ANYATOMICTYPE );

    public static final XQueryAtomicType NOTATION =
        new XQueryAtomicType( XMLSchemaType.NOTATION, ANYATOMICTYPE );

    /**
     * Both duration subtypes name DURATION as their parent, so isSubtypeOf(DURATION) holds for
     * each, and primitiveType() of either gives DURATION.
     */
    public static final XQueryAtomicType DAYTIMEDURATION =
        new XQueryAtomicType( XMLSchemaType.DAYTIMEDURATION, DURATION );

    public static final XQueryAtomicType YEARMONTHDURATION =
        new XQueryAtomicType( XMLSchemaType.YEARMONTHDURATION, DURATION );

    public static final XQueryAtomicType NORMALIZEDSTRING =
        new XQueryAtomicType( XMLSchemaType.NORMALIZEDSTRING, STRING );

    public static final XQueryAtomicType TOKEN =
        new XQueryAtomicType( XMLSchemaType.TOKEN, NORMALIZEDSTRING );

    public static final XQueryAtomicType LANGUAGE =
        new XQueryAtomicType( XMLSchemaType.LANGUAGE, TOKEN );

    public static final XQueryAtomicType NMTOKEN =
        new XQueryAtomicType( XMLSchemaType.NMTOKEN, TOKEN );

    public static final XQueryAtomicType NAME =
        new XQueryAtomicType( XMLSchemaType.NAME, TOKEN );

    public static final XQueryAtomicType NCNAME =
        new XQueryAtomicType( XMLSchemaType.NCNAME, NAME );

    public static final XQueryAtomicType ID =
        new XQueryAtomicType( XMLSchemaType.ID, NCNAME );

    public static final XQueryAtomicType IDREF =
        new XQueryAtomicType( XMLSchemaType.IDREF, NCNAME );

    public static final XQueryAtomicType ENTITY =
        new XQueryAtomicType( XMLSchemaType.ENTITY, NCNAME );

    /**
     * The integer types form chains, for example BYTE, SHORT, INT, LONG, INTEGER, DECIMAL. So
     * BYTE.primitiveType() climbs five parents to reach DECIMAL.
     */
    public static final XQueryAtomicType INTEGER =
        new XQueryAtomicType( XMLSchemaType.INTEGER, DECIMAL );

    public static final XQueryAtomicType NONPOSITIVEINTEGER =
        new XQueryAtomicType( XMLSchemaType.NONPOSITIVEINTEGER, INTEGER );

    public static final XQueryAtomicType NEGATIVEINTEGER =
        new XQueryAtomicType( XMLSchemaType.NEGATIVEINTEGER, NONPOSITIVEINTEGER );

    public static final XQueryAtomicType LONG =
        new XQueryAtomicType( XMLSchemaType.LONG, INTEGER );

    public static final XQueryAtomicType INT =
        new XQueryAtomicType( XMLSchemaType.INT, LONG );

    public static final XQueryAtomicType SHORT =
        new XQueryAtomicType( XMLSchemaType.SHORT, INT );

    public static final XQueryAtomicType BYTE =
        new XQueryAtomicType( XMLSchemaType.BYTE, SHORT );

    public static final XQueryAtomicType NONNEGATIVEINTEGER =
        new XQueryAtomicType( XMLSchemaType.NONNEGATIVEINTEGER, INTEGER );

    public static final XQueryAtomicType UNSIGNEDLONG =
        new XQueryAtomicType( XMLSchemaType.UNSIGNEDLONG, NONNEGATIVEINTEGER );

    public static final XQueryAtomicType UNSIGNEDINT =
        new XQueryAtomicType( XMLSchemaType.UNSIGNEDINT, UNSIGNEDLONG );

    public static final XQueryAtomicType UNSIGNEDSHORT =
        new XQueryAtomicType( XMLSchemaType.UNSIGNEDSHORT, UNSIGNEDINT );

    public static final XQueryAtomicType UNSIGNEDBYTE =
        new XQueryAtomicType( XMLSchemaType.UNSIGNEDBYTE, UNSIGNEDSHORT );

    public static final XQueryAtomicType POSITIVEINTEGER =
        new XQueryAtomicType( XMLSchemaType.POSITIVEINTEGER, NONNEGATIVEINTEGER );

    /**
     * Numeric promotion of two numeric operand types.
     *
     * @return the type of the result, or null when it is xs:double
     */
    public static
    XQueryAtomicType commonMathTypeOf( XQueryAtomicType t1, XQueryAtomicType t2 )
    {
        // The checks run in order of precedence. Any double operand gives null, meaning xs:double,
        // then any float gives FLOAT, then two integers give INTEGER, then two decimals give
        // DECIMAL. For example, INT and BYTE give INTEGER, INTEGER and DECIMAL give DECIMAL, and
        // FLOAT and INT give FLOAT. Non-numeric operands also end at null. Both arguments are
        // dereferenced here, so neither may be null.
        if( t1.isSubtypeOf( DOUBLE ) || t2.isSubtypeOf( DOUBLE ) )
            return null;

        if( t1.isSubtypeOf( FLOAT ) || t2.isSubtypeOf( FLOAT ) )
            return FLOAT;

        if( t1.isSubtypeOf( INTEGER ) && t2.isSubtypeOf( INTEGER ) )
            return INTEGER;

        if( t1.isSubtypeOf( DECIMAL ) && t2.isSubtypeOf( DECIMAL ) )
            return DECIMAL;

        return null;
    } // commonMathTypeOf()

    /**
     * @return the nearest common ancestor of the two types, or null
     */
    public static
    XQueryAtomicType commonSuperTypeOf( XQueryAtomicType t1, XQueryAtomicType t2 )
    {
        // Walks up from t1 and returns the first ancestor that t2 falls under. For example, INT
        // and SHORT give INT, INT and NONNEGATIVEINTEGER give INTEGER, and STRING and DECIMAL give
        // ANYATOMICTYPE, which ends every parent chain.
        if( t1 == null || t2 == null ) return null;

        for( XQueryAtomicType t = t1; t != null; t = t.m_superType )
        {
            if( t2.isSubtypeOf( t ) ) return t;
        }

        return null;
    } // commonSuperTypeOf()

    public
    boolean equals( Object obj )
    {
        // Identity is enough here because each type exists once, and readResolve replaces any
        // deserialized copy with the singleton.
        return obj == this;
    } // equals()

    public
    int hashCode()
    {
        // The id is the declaration index and is unique per instance, which matches identity
        // equality.
        return m_id;
    } // hashCode()

    /**
     * xs:typedAtomic stands for every atomic type but xs:untypedAtomic.
     */
    public
    boolean isSubtypeOf( XQueryAtomicType other )
    {
        if( other == null ) return false;

        // TYPEDATOMIC is handled apart from the chain. Every type except UNTYPEDATOMIC and
        // ANYATOMICTYPE counts as its subtype, TYPEDATOMIC included. So
        // STRING.isSubtypeOf(TYPEDATOMIC) is true even though STRING's parent is ANYATOMICTYPE.
        if( other == TYPEDATOMIC )
        {
            return this != UNTYPEDATOMIC && this != ANYATOMICTYPE;
        }

        // The walk starts at this type itself, so each type is its own subtype. INT reaches
        // DECIMAL through LONG and INTEGER.
        for( XQueryAtomicType t = this; t != null; t = t.m_superType )
        {
            if( t == other ) return true;
        }

        return false;
    } // isSubtypeOf()

    public
    boolean isNumeric()
    {
        // FLOAT and DOUBLE are tested by identity because no constant here names either as its
        // parent, while the DECIMAL test covers every integer type.
        return isSubtypeOf( DECIMAL ) || this == FLOAT || this == DOUBLE;
    } // isNumeric()

    public
    QNameToken name()
    {
        return m_name;
    } // name()

    /**
     * @return the primitive type this type derives from; xs:anyAtomicType,
     *         xs:untypedAtomic and the primitive types return themselves
     */
    public
    XQueryAtomicType primitiveType()
    {
        XQueryAtomicType t = this;

        // The loop stops at the child of ANYATOMICTYPE. For example, NCNAME climbs through NAME,
        // TOKEN and NORMALIZEDSTRING to STRING. ANYATOMICTYPE has no parent, so it returns itself.
        while( t.m_superType != null && t.m_superType != ANYATOMICTYPE )
            t = t.m_superType;

        return t;
    } // primitiveType()

    public
    XQueryAtomicType superType()
    {
        return m_superType;
    } // superType()

    public
    String toString()
    {
        return m_name.getPrefix() != null
               ? m_name.getPrefix() + ":" + m_name.getName()
               : m_name.getName();
    } // toString()

    /* PRIVATE */

    private
    XQueryAtomicType( QNameToken name, XQueryAtomicType superType )
    {
        m_name = name;
        m_superType = superType;
        // Ids are taken before the add, so each id equals the instance's index in m_all.
        m_id = m_all.size();
        m_all.add( this );
    } // XQueryAtomicType()

    private
    Object readResolve()
    throws ObjectStreamException
    {
        // The id indexes m_all directly, so the writing and reading sides must declare the
        // constants in the same order.
        return m_all.get( m_id );
    } // readResolve()

    /**
     * The name and parent are transient, so a deserialized object carries only its id until
     * readResolve swaps in the singleton that holds them.
     */
    private final transient QNameToken m_name;

    private final transient XQueryAtomicType m_superType;

    private final int m_id;

} // endof class XQueryAtomicType
