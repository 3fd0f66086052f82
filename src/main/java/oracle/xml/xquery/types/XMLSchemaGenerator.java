/*
 * Builds an XML Schema document as a flat token stream in a TokenBuffer that callers read through
 * buffer(). Callers open an element with addBeginElement and must add its attributes next, because
 * every attribute is appended as soon as it is written. They then add content and close with
 * addEndElement. m_open holds the names of the open elements and is used only to reject an end
 * element with nothing open. The element-name constants are in the schema namespace, and the
 * attribute-name constants have no namespace.
 */
package oracle.xml.xquery.types;

import java.util.ArrayDeque;
import java.util.List;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Namespace;

/**
 * Writes an XML Schema document for types as a token stream.
 */
public final
class XMLSchemaGenerator
{
    /* PUBLIC */

    private static final Namespace NO_NS = new Namespace( null, null );

    /**
     * Element names of the schema vocabulary; addBeginElement checks ELEMENT_ELEMENT by identity,
     * so that particle must be opened with this constant.
     */
    public static final QNameToken SCHEMA_ELEMENT = Namespace.SCHEMA_NS.createQName( "schema" );

    public static final QNameToken ELEMENT_ELEMENT = Namespace.SCHEMA_NS.createQName( "element" );

    public static final QNameToken ATTRIBUTE_ELEMENT = Namespace.SCHEMA_NS.createQName( "attribute" );

    public static final QNameToken COMPLEXTYPE_ELEMENT = Namespace.SCHEMA_NS.createQName( "complexType" );

    public static final QNameToken SIMPLETYPE_ELEMENT = Namespace.SCHEMA_NS.createQName( "simpleType" );

    public static final QNameToken SIMPLECONTENT_ELEMENT = Namespace.SCHEMA_NS.createQName( "simpleContent" );

    public static final QNameToken COMPLEXCONTENT_ELEMENT = Namespace.SCHEMA_NS.createQName( "complexContent" );

    public static final QNameToken EXTENSION_ELEMENT = Namespace.SCHEMA_NS.createQName( "extension" );

    public static final QNameToken RESTRICTION_ELEMENT = Namespace.SCHEMA_NS.createQName( "restriction" );

    public static final QNameToken SEQUENCE_ELEMENT = Namespace.SCHEMA_NS.createQName( "sequence" );

    public static final QNameToken LIST_ELEMENT = Namespace.SCHEMA_NS.createQName( "list" );

    public static final QNameToken UNION_ELEMENT = Namespace.SCHEMA_NS.createQName( "union" );

    /**
     * Attribute names built with NO_NS, so they are written unqualified, as the schema vocabulary
     * requires.
     */
    public static final QNameToken BASE_ATTRIBUTE = NO_NS.createQName( "base" );

    public static final QNameToken MIXED_ATTRIBUTE = NO_NS.createQName( "mixed" );

    public static final QNameToken NILLABLE_ATTRIBUTE = NO_NS.createQName( "nillable" );

    public static final QNameToken NAME_ATTRIBUTE = NO_NS.createQName( "name" );

    public static final QNameToken TYPE_ATTRIBUTE = NO_NS.createQName( "type" );

    public static final QNameToken MINOCCURS_ATTRIBUTE = NO_NS.createQName( "minOccurs" );

    public static final QNameToken MAXOCCURS_ATTRIBUTE = NO_NS.createQName( "maxOccurs" );

    public static final QNameToken ITEMTYPE_ATTRIBUTE = NO_NS.createQName( "itemType" );

    public static final QNameToken MEMBERTYPES_ATTRIBUTE = NO_NS.createQName( "memberTypes" );

    public
    XMLSchemaGenerator( TokenFactory tf )
    {
        m_tf = tf;
    } // XMLSchemaGenerator()

    /**
     * Writes an attribute whose value is a QName.
     */
    public
    void addAttribute( QNameToken attName, QNameToken value )
    {
        // A null value writes nothing, so callers can pass an optional name without a check.
        if( value != null ) addStringAttribute( attName, lexical( value ) );
    } // addAttribute()

    /**
     * Writes an attribute whose value is a list of QNames.
     */
    public
    void addAttribute( QNameToken attName, List<QNameToken> values )
    {
        // Names are joined with single spaces, for example [xs:integer, xs:date] gives "xs:integer
        // xs:date"; an empty list still writes the attribute, with an empty value.
        StringBuilder value = new StringBuilder();

        for( QNameToken name : values )
        {
            if( value.length() > 0 ) value.append( ' ' );

            value.append( lexical( name ) );
        }

        addStringAttribute( attName, value.toString() );
    } // addAttribute()

    /**
     * Writes an attribute whose value is true.
     */
    public
    void addBooleanAttribute( QNameToken attName )
    {
        addStringAttribute( attName, "true" );
    } // addBooleanAttribute()

    /**
     * Starts an element of the schema vocabulary. The occurrence bits of
     * an element particle become minOccurs and maxOccurs: 2 optional,
     * 4 repeated and optional, 8 repeated.
     */
    public
    void addBeginElement( QNameToken name, int occurrence )
    {
        // Every begin element is created with the untyped profile, so the generated schema carries
        // no type annotations.
        m_buffer.add( m_tf.createBeginElement( name, XQueryType.UNTYPED.profile() ) );
        m_open.push( name );

        // This is an identity check: only the ELEMENT_ELEMENT constant gets occurrence attributes,
        // and an equal QName built elsewhere would get none.
        if( name == ELEMENT_ELEMENT )
        {
            // Bit 2 or 4 makes the particle optional. For example, occurrence 4 writes
            // minOccurs="0" and maxOccurs="unbounded", while 8 writes only maxOccurs.
            if( ( occurrence & 6 ) != 0 )
                addStringAttribute( MINOCCURS_ATTRIBUTE, "0" );

            // Bit 4 or 8 makes the particle repeat; with occurrence 0 neither attribute is
            // written, which leaves the schema default of exactly one.
            if( ( occurrence & 12 ) != 0 )
                addStringAttribute( MAXOCCURS_ATTRIBUTE, "unbounded" );
        }
    } // addBeginElement()

    public
    void addEndElement()
    {
        // Closing with no open element throws instead of writing an unbalanced end token.
        if( m_open.isEmpty() ) throw new IllegalStateException();

        m_open.pop();
        m_buffer.add( m_tf.createEndElement() );
    } // addEndElement()

    public
    void addNameAttribute( QNameToken name )
    {
        // Only the local name is written and the prefix is dropped, unlike the QName values that
        // addAttribute writes through lexical.
        if( name != null ) addStringAttribute( NAME_ATTRIBUTE, name.getName() );
    } // addNameAttribute()

    public
    void addSchemaElement()
    {
        // The schema element stays open; the caller closes it with addEndElement once the content
        // has been added.
        addBeginElement( SCHEMA_ELEMENT, 0 );
    } // addSchemaElement()

    /**
     * Starts an xs:sequence when the content holds element particles.
     *
     * @return true if a sequence was started
     */
    public
    boolean addSequence( XQueryTypeNode content )
    {
        // When false is returned nothing has been written, so the caller must call addEndElement
        // only after a true result.
        if( !hasElementParticle( content ) ) return false;

        addBeginElement( SEQUENCE_ELEMENT, 0 );

        return true;
    } // addSequence()

    public
    void addToken( Token token )
    {
        // The token is appended as it is, without any update of m_open, so a begin or end token
        // added here is not tracked.
        m_buffer.add( token );
    } // addToken()

    public
    void addTypeAttribute( QNameToken typeName )
    {
        // A null type name writes no attribute, through addAttribute.
        addAttribute( TYPE_ATTRIBUTE, typeName );
    } // addTypeAttribute()

    public
    TokenBuffer buffer()
    {
        // This is the buffer that is being written, not a snapshot, so tokens added later also
        // appear in it.
        return m_buffer;
    } // buffer()

    public
    TokenFactory tokenFactory()
    {
        return m_tf;
    } // tokenFactory()

    /* PRIVATE */

    private
    void addStringAttribute( QNameToken attName, String value )
    {
        // Each attribute is three tokens: its start, an untypedAtomic value and its end.
        m_buffer.add( m_tf.createBeginAttribute( attName, XQueryType.UNTYPEDATOMIC.profile() ) );
        m_buffer.add( m_tf.createUntypedAtomic( value ) );
        m_buffer.add( m_tf.createEndAttribute() );
    } // addStringAttribute()

    private static
    boolean hasElementParticle( XQueryTypeNode node )
    {
        if( node == null ) return false;

        if( node.kind() == XQueryTypeNode.Kind.ELEMENT ) return true;

        // For a binary node, an element in either branch is enough.
        if( node instanceof XQueryTypeBinaryNode )
            return hasElementParticle( ( (XQueryTypeBinaryNode) node ).first() ) ||
                   hasElementParticle( ( (XQueryTypeBinaryNode) node ).second() );

        // Any other node is searched through its starTypeNode; the recursion stops only on null,
        // which gives false, or on an element, which gives true.
        return hasElementParticle( node.starTypeNode() );
    } // hasElementParticle()

    private static
    String lexical( QNameToken name )
    {
        String prefix = name.getPrefix();

        // A QName with prefix p and local name a gives "p:a"; a null or empty prefix gives just
        // "a", and the namespace URI is never written.
        return prefix != null && prefix.length() > 0
               ? prefix + ":" + name.getName()
               : name.getName();
    } // lexical()

    private final TokenFactory m_tf;

    private final TokenBuffer m_buffer = new TokenBuffer();

    /**
     * Holds the names of the open elements, most recent first.
     */
    private final ArrayDeque<QNameToken> m_open = new ArrayDeque<QNameToken>();

} // endof class XMLSchemaGenerator
