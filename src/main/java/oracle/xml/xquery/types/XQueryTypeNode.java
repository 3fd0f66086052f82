/*
 * Defines the abstract base for nodes of an XQuery type tree, the shared constants for the
 * built-in types, and the traversal machinery used over such trees. The static initializer builds
 * the constants in dependency order. Atomic leaves come first, then the node kinds and EMPTY_SEQ,
 * then choices, sequences and repetitions composed through XQueryTypeAltNode.of,
 * XQueryTypeSeqNode.of, XQueryTypeStarNode.of and the quantifier helper of(). Base methods supply
 * defaults that subclasses override, such as a single quantifier, no name, and subtyping by
 * identity or item*. Kind packs category bits into short codes, Visitor can track nodes already
 * entered, and PrePostVisitor uses an explicit stack to pair each pre-visit with a post-visit
 * after the node's children.
 */
package oracle.xml.xquery.types;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * Base class of nodes of the hierarchy used to represent XQuery types.
 */
public abstract
class XQueryTypeNode
{

    /* PUBLIC */

    public static final XQueryTypeAtomicNode ANYATOMICTYPE;

    public static final XQueryTypeAttributeNode ANYATTRIBUTE;

    public static final XQueryTypeElementNode ANYELEMENT;

    public static final XQueryTypeAtomicNode ANYURI;

    public static final XQueryTypeAtomicNode BASE64BINARY;

    public static final XQueryTypeAtomicNode BOOLEAN;

    public static final XQueryTypeAtomicNode BYTE;

    public static final XQueryTypeCommentNode COMMENT;

    public static final XQueryTypeAtomicNode DATE;

    public static final XQueryTypeAtomicNode DATETIME;

    public static final XQueryTypeAtomicNode DAYTIMEDURATION;

    public static final XQueryTypeAtomicNode DECIMAL;

    public static final XQueryTypeAtomicNode DOUBLE;

    public static final XQueryTypeAtomicNode DURATION;

    public static final XQueryTypeAtomicNode ENTITY;

    public static final XQueryTypeAtomicNode FLOAT;

    public static final XQueryTypeAtomicNode GDAY;

    public static final XQueryTypeAtomicNode GMONTH;

    public static final XQueryTypeAtomicNode GMONTHDAY;

    public static final XQueryTypeAtomicNode GYEAR;

    public static final XQueryTypeAtomicNode GYEARMONTH;

    public static final XQueryTypeAtomicNode HEXBINARY;

    public static final XQueryTypeAtomicNode ID;

    public static final XQueryTypeAtomicNode IDREF;

    public static final XQueryTypeAtomicNode INT;

    public static final XQueryTypeAtomicNode INTEGER;

    public static final XQueryTypeAtomicNode LANGUAGE;

    public static final XQueryTypeAtomicNode LONG;

    public static final XQueryTypeAtomicNode NAME;

    public static final XQueryTypeAtomicNode NCNAME;

    public static final XQueryTypeAtomicNode NEGATIVEINTEGER;

    public static final XQueryTypeAtomicNode NMTOKEN;

    public static final XQueryTypeAtomicNode NONNEGATIVEINTEGER;

    public static final XQueryTypeAtomicNode NONPOSITIVEINTEGER;

    public static final XQueryTypeAtomicNode NORMALIZEDSTRING;

    public static final XQueryTypeAtomicNode NOTATION;

    public static final XQueryTypeAtomicNode POSITIVEINTEGER;

    public static final XQueryTypeAtomicNode QNAME;

    public static final XQueryTypeAtomicNode SHORT;

    public static final XQueryTypeAtomicNode STRING;

    public static final XQueryTypeAtomicNode TIME;

    public static final XQueryTypeAtomicNode TOKEN;
    
    public static final XQueryTypeAtomicNode TYPEDATOMIC;

    public static final XQueryTypeAtomicNode UNSIGNEDBYTE;

    public static final XQueryTypeAtomicNode UNSIGNEDINT;

    public static final XQueryTypeAtomicNode UNSIGNEDLONG;

    public static final XQueryTypeAtomicNode UNSIGNEDSHORT;

    public static final XQueryTypeAtomicNode UNTYPEDATOMIC;

    public static final XQueryTypeAtomicNode YEARMONTHDURATION;

    /**
     * Built in the static initializer as one-or-more of the matching atomic type (ENTITY+), so it
     * is a sequence node rather than an atomic node; IDREFS and NMTOKENS follow the same pattern.
     */
    public static final XQueryTypeNode ENTITIES;

    public static final XQueryTypeNode IDREFS;

    public static final XQueryTypeNode NMTOKENS;

    public static final XQueryTypeNamespaceNode NAMESPACE;

    public static final XQueryTypeNoneNode NONE;

    public static final XQueryTypePINode ANYPI;

    public static
    final XQueryTypeTextNode TEXT;

    public static final XQueryTypeDocumentNode DOCUMENT;

    public static final XQueryTypeEmptySeqNode EMPTY_SEQ;

    /**
     * Built as the choice DOCUMENT | ANYELEMENT; its optional form is installed as the parent type
     * of attribute nodes near the end of the static initializer.
     */
    public static final XQueryTypeNode PARENT; // DOCUMENT or ELEMENT


// maps
    public static final XQueryTypeFunctionNode ANYFUNCTION;
    /**
     * Created as a map node with null key and value types; ANYMAP_STAR wraps it in a repetition.
     */
    public static final XQueryTypeNode         ANYMAP;

// =========================================================================

    public static final XQueryTypeNode ITEM;

    /**
     * Created as a variable tuple node with a null argument; ANYTUPLE_QUES and ANYTUPLE_STAR are
     * its optional and repeated forms.
     */
    public static final XQueryTypeNode ANYTUPLE;

    public static 
    final XQueryTypeNode ANYTYPE;
    
    /**
     * Untyped attributes followed by untyped elements, comments,
     * processing instructions and text.
     */
    public static final XQueryTypeNode UNTYPED;
    /**
     * UNTYPEDDOCUMENT is built with the same constructor argument as DOCUMENT; the display name
     * "untypedDocument", set at the end of the static initializer, tells them apart in toString().
     */
    public static final XQueryTypeDocumentNode UNTYPEDDOCUMENT;
    public static final XQueryTypeElementNode UNTYPEDELEMENT;
    public static final XQueryTypeAttributeNode UNTYPEDATTRIBUTE;

    /**
     * Like the other _QUES, _STAR and _PLUS constants, this is built through of(): "?" is a choice
     * with EMPTY_SEQ, "*" is a repetition node, and "+" is a sequence of the type and its
     * repetition.
     */
    public static final XQueryTypeNode ANYELEMENT_QUES;

    public static final XQueryTypeNode ANYELEMENT_STAR;

    /**
     * Attributes followed by element, text, comment and PI children, built as the sequence
     * ANYATTRIBUTE_STAR, ANYELEMENT_TEXT_COMMENT_PI_STAR.
     */
    public static final XQueryTypeNode ANYELEMENT_CONTENT_NODES;

    /**
     * A repetition of the choice between any attribute and a namespace node.
     */
    public static final XQueryTypeNode ANYATTRIBUTE_OR_NAMESPACE_STAR;

    /**
     * The choice of (attribute | element | comment | PI | text) and document; it displays as
     * "node".
     */
    public static final XQueryTypeNode NODE;

    public static final XQueryTypeNode PARENT_QUES;

    public static final XQueryTypeNode PARENT_STAR;

    /**
     * The choice UNTYPEDATOMIC | STRING; UNTYPEDATOMIC_STRING_QNAME adds QNAME as a further
     * alternative.
     */
    public static final XQueryTypeNode UNTYPEDATOMIC_STRING;

    public static final XQueryTypeNode UNTYPEDATOMIC_STRING_QNAME;

    public static final XQueryTypeNode ANYATTRIBUTE_QUES;

    public static final XQueryTypeNode ANYATTRIBUTE_STAR;

    public static final XQueryTypeNode UNTYPEDDOCUMENT_CONTENT;

    public static final XQueryTypeNode UNTYPEDDOCUMENT_QUES;

    /**
     * The choice of UNTYPEDDOCUMENT and UNTYPEDELEMENT, the untyped counterpart of PARENT.
     */
    public static final XQueryTypeNode UNTYPEDPARENT;

// =========================================================================

    public static final XQueryTypeNode ANYATOMICTYPE_QUES;

    public static final XQueryTypeNode ANYATOMICTYPE_PLUS;

    public static final XQueryTypeNode ANYATOMICTYPE_STAR;

    public static final XQueryTypeNode ANYELEMENT_ATTRIBUTE_PI;

    public static final XQueryTypeNode ANYELEMENT_ATTRIBUTE_PI_QUES;

    public static final XQueryTypeNode ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI;

    public static final XQueryTypeNode ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES;

    public static final XQueryTypeNode ANYELEMENT_TEXT_COMMENT_PI;

    public static final XQueryTypeNode ANYELEMENT_TEXT_COMMENT_PI_QUES;

    public static final XQueryTypeNode ANYELEMENT_TEXT_COMMENT_PI_STAR;

    public static final XQueryTypeNode ANYPI_QUES;

    public static final XQueryTypeNode ANYPI_STAR;

// maps
    public static final XQueryTypeNode ANYMAP_STAR;
    public static final XQueryTypeNode ANYTUPLE_QUES;
    public static final XQueryTypeNode ANYTUPLE_STAR;
// maps

    public static final XQueryTypeNode ANYURI_QUES;

    public static final XQueryTypeNode ANYURI_STAR;

    /**
     * Defined as a repetition of ANYATOMICTYPE (anyAtomicType*) rather than as an atomic type, and
     * displayed as "anySimpleType".
     */
    public static final XQueryTypeNode ANYSIMPLETYPE;

    public static final XQueryTypeNode BASE64BINARY_QUES;

    public static final XQueryTypeNode BASE64BINARY_STAR;

    public static final XQueryTypeNode BOOLEAN_QUES;

    public static final XQueryTypeNode BOOLEAN_STAR;

    public static final XQueryTypeNode BYTE_QUES;

    public static final XQueryTypeNode BYTE_STAR;

    public static final XQueryTypeNode COMMENT_QUES;

    public static final XQueryTypeNode COMMENT_STAR;

    public static final XQueryTypeNode DATE_QUES;

    public static final XQueryTypeNode DATE_STAR;

    public static final XQueryTypeNode DATETIME_QUES;

    public static final XQueryTypeNode DATETIME_STAR;

    public static final XQueryTypeNode DAYTIMEDURATION_QUES;

    public static final XQueryTypeNode DAYTIMEDURATION_STAR;

    /**
     * The choice DECIMAL | FLOAT; NUMERIC puts DOUBLE in front of this pair.
     */
    public static final XQueryTypeNode DECIMAL_OR_FLOAT;

    public static final XQueryTypeNode DECIMAL_QUES;

    public static final XQueryTypeNode DECIMAL_STAR;

    public static final XQueryTypeNode DOCUMENT_CONTENT;

    public static final XQueryTypeNode DOCUMENT_QUES;

    public static final XQueryTypeNode DOCUMENT_STAR;

    public static final XQueryTypeNode DOUBLE_QUES;

    public static final XQueryTypeNode DOUBLE_STAR;

    public static final XQueryTypeNode DURATION_QUES;

    public static final XQueryTypeNode DURATION_STAR;

    public static final XQueryTypeNode FLOAT_QUES;

    public static final XQueryTypeNode FLOAT_STAR;

    public static final XQueryTypeNode GDAY_QUES;

    public static final XQueryTypeNode GDAY_STAR;

    public static final XQueryTypeNode GMONTH_QUES;

    public static final XQueryTypeNode GMONTH_STAR;

    public static final XQueryTypeNode GMONTHDAY_QUES;

    public static final XQueryTypeNode GMONTHDAY_STAR;

    public static final XQueryTypeNode GYEAR_QUES;

    public static final XQueryTypeNode GYEAR_STAR;

    public static final XQueryTypeNode GYEARMONTH_QUES;

    public static final XQueryTypeNode GYEARMONTH_STAR;

    public static final XQueryTypeNode HEXBINARY_QUES;

    public static final XQueryTypeNode HEXBINARY_STAR;

    public static final XQueryTypeNode INT_QUES;

    public static final XQueryTypeNode INT_STAR;

    public static final XQueryTypeNode INTEGER_QUES;

    public static final XQueryTypeNode INTEGER_STAR;

    public static final XQueryTypeNode ITEM_QUES;

    public static final XQueryTypeNode ITEM_STAR;

    public static final XQueryTypeNode ITEM_PLUS;

    public static final XQueryTypeNode LONG_QUES;

    public static final XQueryTypeNode LONG_STAR;

    public static final XQueryTypeNode NCNAME_QUES;

    public static final XQueryTypeNode NODE_QUES;

    public static final XQueryTypeNode NODE_STAR;

    public static final XQueryTypeNode NOTATION_QUES;

    public static final XQueryTypeNode NOTATION_STAR;

    /**
     * The choice DOUBLE | (DECIMAL | FLOAT), displayed as "numeric".
     */
    public static final XQueryTypeNode NUMERIC;

    public static final XQueryTypeNode NUMERIC_QUES;

    public static final XQueryTypeNode QNAME_QUES;

    public static final XQueryTypeNode QNAME_STAR;

    public static final XQueryTypeNode SHORT_QUES;

    public static final XQueryTypeNode SHORT_STAR;

    /**
     * A right-nested choice of anyURI, numeric, boolean, string, date, time, dateTime, both
     * duration subtypes, hexBinary and base64Binary.
     */
    public static final XQueryTypeNode SORTABLE;

    public static final XQueryTypeNode SORTABLE_QUES;

    public static final XQueryTypeNode STRING_QUES;

    public static final XQueryTypeNode STRING_STAR;

    public static final XQueryTypeNode STRING_PLUS;

    public static final XQueryTypeNode TEXT_QUES;

    public static final XQueryTypeNode TEXT_STAR;

    public static final XQueryTypeNode TIME_QUES;

    public static final XQueryTypeNode TIME_STAR;

    public static final XQueryTypeNode UNSIGNEDINT_STAR;

    public static final XQueryTypeNode UNTYPEDATOMIC_STAR;

    public static final XQueryTypeNode YEARMONTHDURATION_QUES;

    public static final XQueryTypeNode YEARMONTHDURATION_STAR;

    /**
     * The quantifier codes double as row and column indexes into the m_quant tables. For example,
     * m_quantChoice[QUANT_ONE][QUANT_QUES] is 2, so a | b? is ?. m_quantSum[QUANT_ONE][QUANT_ONE]
     * is 3, so a, b is +. m_quantProduct[QUANT_QUES][QUANT_PLUS] is 4, so (a?)+ is *.
     * m_quantIntersect[QUANT_QUES][QUANT_PLUS] is 1.
     */
    public static final int QUANT_ONE = 1;

    public static final int QUANT_QUES = 2;

    public static final int QUANT_PLUS = 3;

    public static final int QUANT_STAR = 4;

    /* PROTECTED */

    /**
     * Quantifier of a choice of two types: a | b. Rows and columns are QUANT_ONE
     * to QUANT_STAR; index 0 is unused.
     */
    protected static
    final char[][] m_quantChoice = {
          { 0, 0, 0, 0, 0 },
          { 0, 1, 2, 3, 4 },
          { 0, 2, 2, 4, 4 },
          { 0, 3, 4, 3, 4 },
          { 0, 4, 4, 4, 4 }
        };

    /**
     * Quantifier of the intersection of two types. Rows and columns are QUANT_ONE
     * to QUANT_STAR; index 0 is unused.
     */
    protected static
    final char[][] m_quantIntersect = {
          { 0, 0, 0, 0, 0 },
          { 0, 1, 1, 1, 1 },
          { 0, 1, 2, 1, 2 },
          { 0, 1, 1, 3, 3 },
          { 0, 1, 2, 3, 4 }
        };

    /**
     * Quantifier of a quantified type quantified again: (a q1) q2. Rows and columns are QUANT_ONE
     * to QUANT_STAR; index 0 is unused.
     */
    protected static
    final char[][] m_quantProduct = {
          { 0, 0, 0, 0, 0 },
          { 0, 1, 2, 3, 4 },
          { 0, 2, 2, 4, 4 },
          { 0, 3, 4, 3, 4 },
          { 0, 4, 4, 4, 4 }
        };

    /**
     * Quantifier of a sequence of two types: a, b. Rows and columns are QUANT_ONE
     * to QUANT_STAR; index 0 is unused.
     */
    protected static
    final char[][] m_quantSum = {
          { 0, 0, 0, 0, 0 },
          { 0, 3, 3, 3, 3 },
          { 0, 3, 4, 3, 4 },
          { 0, 3, 3, 3, 3 },
          { 0, 3, 4, 3, 4 }
        };

    /**
     * Returns null here, meaning this node carries no atomic type; callers must check for null
     * before using the result.
     */
    public
    XQueryAtomicType atomicType()
    {
        return null;
    } // atomicType()


    /**
     * The base node is its own effective type; an overriding class may return the node it resolves
     * to instead.
     */
    public
    XQueryTypeNode effectiveTypeNode()
    {
        return this;
    } // effectiveTypeNode()

    /**
     * Two base nodes are equal when they are the same object or have exactly the same runtime
     * class. Any two instances of a subclass that does not override this therefore compare equal
     * whatever their contents, and hashCode() agrees by hashing the class.
     */
    public
    boolean equals(Object obj)
    {
        return obj == this || obj != null && obj.getClass() == getClass();
    } // equals()

    /**
     * Computes the class's hash once and caches it in m_hashCode, where -1 means not yet computed.
     */
    public
    int hashCode()
    {

        int hashCode = m_hashCode;

        if( hashCode == -1 )
        {

            hashCode = getClass().hashCode();

            // A class hash of -1 would match the not-yet-computed marker and be recomputed on
            // every call, so it is mapped to 0.
            if( hashCode == -1 ) hashCode = 0;

            m_hashCode = hashCode;
        }

        return hashCode;
    } // hashCode()

    public
    boolean isAtomicSimple()
    {
        return false;
    } // isAtomicSimple()


    /**
     * Indicates whether or not this node refers to an element type that
     * admits elements content as well as data content.
     */
    public
    boolean isMixed()
    {
        return false;
    } // endof method isMixed


    public
    boolean isNamespaceSensitive()
    {
        return false;
    } // isNamespaceSensitive()

    /**
     * Returns one of the Kind codes; Kind.isNode, isBinary and isNonLeaf test its bits.
     */
    public abstract
    short kind();

    /**
     * There is no name by default; getName() prefers the owner's schema name over this value.
     */
    public
    QNameToken name()
    {
        return null;
    } // name()

    public
    NameTest nameTest()
    {
        return null;
    } // nameTest()

    /**
     * Wraps a prime type in a quantifier using combinator nodes. ONE returns it unchanged, QUES
     * builds prime | empty-sequence, PLUS builds the sequence prime, prime*, and STAR builds
     * prime*. For example, of(STRING, QUANT_PLUS) yields STRING, STRING*. QUES uses EMPTY_SEQ, so
     * it must not be requested before EMPTY_SEQ is assigned in the static initializer.
     */
    public static
    XQueryTypeNode of(XQueryTypeNode primeTypeNode, int quantifier)
    {
        switch( quantifier )
        {
        case QUANT_ONE:
            return primeTypeNode;

        case QUANT_QUES:
            return XQueryTypeAltNode.of( primeTypeNode, EMPTY_SEQ );

        case QUANT_PLUS:
            return XQueryTypeSeqNode.of( primeTypeNode,
                                         XQueryTypeStarNode.of( primeTypeNode )
                                        );

        case QUANT_STAR:
            return XQueryTypeStarNode.of( primeTypeNode );
        }

        // Any value outside 1 to 4 reaches here; the message shows the type node, not the
        // quantifier.
        throw new IllegalArgumentException( "bad quantifier: " +
                                            primeTypeNode
                                          );
    } // of()

    /**
     * The plus, question and star accessors return null in the base class, meaning this node holds
     * no ready-made quantified form.
     */
    public
    XQueryTypeNode plusTypeNode()
    {
        return null;
    } // plusTypeNode()

    /**
     * The base node is unquantified, so it is its own prime type and quantifier() reports
     * QUANT_ONE.
     */
    public
    XQueryTypeNode primeTypeNode()
    {
        return this;
    } // primeTypeNode()

    public
    int quantifier()
    {
        return QUANT_ONE;
    }  // quantifier()

    public
    XQueryTypeNode questionTypeNode()
    {
        return null;
    } // questionTypeNode()

    public
    XQueryTypeNode starTypeNode()
    {
        return null;
    } // starTypeNode()

    /**
     * Caches the verbose rendering in m_toString on the first call, synchronized so concurrent
     * first calls do not race on the cache. A string placed earlier by setToString() is returned
     * as it is, and toString(true) is then never consulted.
     */
    public
    synchronized String toString()
    {
        if( m_toString == null ) m_toString = toString( true );

        return m_toString;
    } // toString()

    /**
     * Starts a traversal. It first clears the visitor's seen set, so that nodes tracked in an
     * earlier traversal are not suppressed, and then begins at depth 0.
     */
    public final
    XQueryTypeNode visit( Visitor visitor )
    {
        visitor.reset();

        return visit( visitor, 0 );
    } // visit()

    /**
     * The base node hands only itself to the visitor; descending into children is left to
     * overriding subclasses.
     */
    public
    XQueryTypeNode visit( Visitor visitor, int depth )
    {
        return visitor.visit( this, depth );
    } // visit()


    /**
     * A base node has no child, which is reported as the empty sequence rather than null;
     * parentNode() follows the same convention.
     */
    XQueryTypeNode childNode()
    {
        return EMPTY_SEQ;
    } // childNode()


    /**
     * Drops the cached display string if it contains "null".
     *
     * @return true if the cached string was dropped
     */
    boolean clearToString()
    {

        // With nothing cached there is nothing to drop, and the caller learns that the string was
        // not reset.
        if( m_toString == null ) return false;

        // A cached string is kept unless it contains the text null, as string concatenation
        // produces for a null part; such a string is dropped so that the next toString() rebuilds
        // it.
        if( m_toString.indexOf("null") < 0 ) return false;

        m_toString = null;

        return true;
    } // clearToString()

    //
    // name() returns the name in the Type Infoset (as found in a composite).
    // getName() returns the name in the Schema.
    //
    QNameToken getName()
    {
        // The schema name of the owning type wins over the node's own name() when an owner is
        // attached and still reachable; otherwise name() is used, which may be null.
        XQueryType ownerType = ownerType();

        return ownerType != null &&
               ownerType.schemaName() != null
               ? ownerType.schemaName()
               : name()
               ;
    } // getName()

    /**
     * Strings and untyped atomics pass through the identity tests without any isSubtypeOf call, so
     * STRING.isCastableTo(x) is true for any x. Otherwise, INT.isCastableTo(DECIMAL) holds exactly
     * when INT.isSubtypeOf(DECIMAL) or DECIMAL.isSubtypeOf(INT) is true.
     */
    boolean isCastableTo( XQueryTypeNode typeNode )
    {
        //
        // Strings and untyped atomics cast to and from anything; otherwise
        // one type must be a subtype of the other.
        //
        return this == STRING || this == UNTYPEDATOMIC ||
          ( typeNode == STRING || typeNode == UNTYPEDATOMIC ||
            isSubtypeOf( typeNode ) || typeNode.isSubtypeOf( this )
          );

    } // isCastableTo()

    /**
     * @return null if there is no intersect; non-null intersect otherwise.
     */
    XQueryTypeNode intersectNode( XQueryTypeNode typeNode )
    {
        // Keeps the narrower of two comparable types: the result is this when this is a subtype of
        // typeNode, typeNode in the reverse case, and null otherwise. With the base isSubtypeOf,
        // x.intersectNode(ITEM_STAR) returns x.
        return isSubtypeOf( typeNode ) ? this :
               typeNode.isSubtypeOf( this ) ? typeNode :
               null;
    } // intersectNode()

    /**
     * An owner type that is absent or already collected counts as lossy; otherwise the owner
     * decides.
     */
    final
    boolean isLossy()
    {
        XQueryType ownerType = ownerType();

        return ownerType == null || ownerType.isLossy();
    } // isLossy()

    /**
     * Base nodes do not claim to match exactly one item.
     */
    boolean isSingleton()
    {
        return false;
    } // isSingleton()

    /**
     * In sub-element mode, elemType1 is a sub-element of elemType2 when its name test is a subname
     * of the other's and it is not nillable unless elemType2 is nillable too. A nillable element
     * under a non-nillable one fails, while the reverse passes. Otherwise only overlap is checked,
     * through a non-null intersect of the name tests, and nillability plays no part.
     */
    static
    boolean isSubElementOrIntersectingElement( XQueryTypeElementNode elemType1,
                                               XQueryTypeElementNode elemType2,
                                               boolean subElement
                                             )
    {
        if( subElement )
        {

            if( !elemType1.nameTest().isSubnameOf( elemType2.nameTest() ) )
                return false;

            return !elemType1.isNillable() || elemType2.isNillable();
        }

        return elemType1.nameTest().intersect( elemType2.nameTest() ) != null;
    } // isSubElementOrIntersectingElement()


    /**
     * If the prime type node is null, this function returns
     * <code>false</code>.
     *
     * @return <code>true</code> if the prime type is an element whose
     *                           effective type is anyType, and
     *                           <code>false</code> otherwise
     */
    static
    boolean isAnyTypeElement(XQueryTypeNode primeType)
    {
        XQueryTypeNode prime = primeType.primeTypeNode();

        // The kind test guards the cast below, so a non-element prime type gives false rather than
        // a ClassCastException.
        if (prime == null || prime.kind() != Kind.ELEMENT) return false;

        // This is an identity comparison with XQueryType.ANYTYPE, so an equal but distinct type
        // object does not count.
        return ((XQueryTypeElementNode) prime).specifier().effectiveType()
                 == XQueryType.ANYTYPE;
    } // isAnyTypeElement()

    /**
     * Base subtyping: a node is a subtype only of itself, by identity, and of ITEM_STAR, which
     * matches any sequence; overriding classes supply any further relations.
     */
    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        return xType == this || xType == ITEM_STAR;
    } // isSubtypeOf()

    /**
     * The base class performs no promotion, whatever believeMe says.
     */
    boolean isPromotableTo( XQueryTypeNode xType, boolean believeMe )
    {
        return false;
    }  // isPromotableTo()

    /**
     * The owner is held through a weak reference, so this returns null both before setOwnerType()
     * and after the owner has been garbage collected.
     */
    final
    XQueryType ownerType()
    {
        return m_ownerType != null
               ? (XQueryType) m_ownerType.get()
               : null;
    } // ownerType()

    XQueryTypeNode parentNode()
    {
        return EMPTY_SEQ;
    } // parentNode()

    final
    void setOwnerType( XQueryType ownerType )
    {
        // Only the first owner is kept while it is alive; a later call replaces it only if the
        // earlier owner has been collected. The weak reference means a node never keeps its owner
        // type alive.
        if( ownerType() == null ) m_ownerType = new WeakReference( ownerType );
    } // setOwnerType()

    /**
     * The default automaton accepts exactly this node, using one transition labelled with it from
     * the start state to the end state.
     */
    XQueryTypeNFA toNFA( boolean value )
    {
        XQueryTypeNFA nfa = new XQueryTypeNFA();

        new Transition( nfa.startState(), this, nfa.endState() );

        return nfa;
    } // toNFA()

    /**
     * The verbose flag is not used here; the result is the cached toString() string.
     */
    String toString( boolean verbose )
    {
        return toString();
    } // toString()


    /**
     * Default implementation does nothing.
     */
    void toXMLSchema( XMLSchemaGenerator xmlSchemaGenerator, int kind )
    throws XQueryException
    {
    } // toXMLSchema()

    /* PROTECTED */

    protected final
    void setToString( String toString )
    {
        // Used by the static initializer to give built-in constants fixed display names. Setting
        // the name before any toString() call means the fixed value is returned instead of a
        // computed one.
        m_toString = toString;
    } // setToString()

    /* PRIVATE */

    private WeakReference m_ownerType;

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    public final static
    class Kind
    {

        /* PRIVATE */

        private final static short BIT_NON_LEAF = 0x4000;

        /**
         * BIT_BINARY sets both 0x2000 and the non-leaf bit 0x4000. Every binary kind (ALT, SEQ,
         * SHUFFLE) is therefore also non-leaf, while STAR (0x4004) is non-leaf but not binary.
         */
        private final static short BIT_BINARY = 0x6000;

        /**
         * The node kinds ATTRIBUTE to TEXT are 0x1001 to 0x1007; isNode tests this bit alone.
         */
        private final static short BIT_NODE = 0x1000;

        /* PUBLIC */

        public final static short NONE = 0;

        /**
         * NONE, EMPTY_SEQ, ATOMIC, SIMPLE, COMPLEX, FUNCTION, MAP, X_TUPLE and X_CHANGED_ITEM are
         * plain small codes with no category bit, so isBinary, isNode and isNonLeaf are all false
         * for them.
         */
        public final static short EMPTY_SEQ = 1;

        //
        // ATOMIC NODE TUPLE ALT PROD ONE PLUS STAR
        //
        public final static short ATOMIC = 2;

        public final static short SIMPLE = 3;

        public final static short COMPLEX = 4;

// maps
        public final static short FUNCTION   = 5;
        /**
         * Any new plain code must stay below 0x1000 so that it sets no category bit and is not
         * taken for a node or a non-leaf kind.
         */
        public final static short MAP        = 6;
        public final static short X_TUPLE    = 9;
// maps

        public final static short ALT = BIT_BINARY | 1;

        /**
         * SEQ, like ALT and SHUFFLE, is 0x600n; the low number only tells the binary kinds apart.
         */
        public final static short SEQ = BIT_BINARY | 2;

        public final static short SHUFFLE = BIT_BINARY | 3;

        public final static short STAR = BIT_NON_LEAF | 4;

        // node types ATTRIBUTE, COMMENT, DOCUMENT, ELEMENT, NAMESPACE, PI and TEXT

        public final static short ATTRIBUTE = BIT_NODE | 1;

        public final static short COMMENT = BIT_NODE | 2;

        public final static short DOCUMENT = BIT_NODE | 3;

        public final static short ELEMENT = BIT_NODE | 4;

        public final static short NAMESPACE = BIT_NODE | 5;

        public final static short PI = BIT_NODE | 6;

        public final static short TEXT = BIT_NODE | 7;
        public final static short X_CHANGED_ITEM  = 10;

        public static
        boolean isBinary( XQueryTypeNode typeNode )
        {
            // Both bits of BIT_BINARY must be set, so a kind with only 0x4000, such as STAR, is
            // not binary.
            return ( typeNode.kind() & BIT_BINARY ) == BIT_BINARY ;
        } // isBinary()

        public static
        boolean isNode( XQueryTypeNode typeNode )
        {
            // True for any kind with 0x1000 set; the binary and star codes do not set it.
            return ( typeNode.kind() & BIT_NODE ) != 0 ;
        } // isNode()

        public static
        boolean isNonLeaf( XQueryTypeNode typeNode )

        {
            // True for STAR and for every binary kind, since BIT_BINARY includes this bit.
            return ( typeNode.kind() & BIT_NON_LEAF ) != 0 ;

        } //isNonLeaf

    } // endof class Kind

    /**
     * Base of type-tree visitors. A visitor can record the prime nodes it is entering in m_seen so
     * that a recursive type is not expanded endlessly; without tracking, recurseBegin always
     * reports false.
     */
    public abstract
    static class Visitor 
    {
        /* PUBLIC */

        /**
         * @return true if this visitor will want to create visit()'s
         *         return value
         */
        public
        boolean create()
        {
            return false;
        } // create()

        /**
         * By default the traversal is never asked to stop early.
         */
        public
        boolean stop()
        {
            return false;
        } // stop()

        /**
         * Called for each visited node with its depth below the start of the traversal; the
         * returned node is the result of that visit.
         */
        public abstract
        XQueryTypeNode visit( XQueryTypeNode typeNode, int depth );

        /* PROTECTED */

        protected
        Visitor( Set seen )
        {
            // Passing in a shared set lets several visitors see the same nodes as already entered.
            // The set is used as given, and null turns tracking off.
            m_seen = seen;
        } // Visitor()

        protected
        Visitor( boolean track )
        {
            // Tracking is on only when requested; otherwise m_seen stays null.
            m_seen = track ? new HashSet() : null;
        } // Visitor()

        protected
        Visitor()
        {
            this( false );
        } // Visitor()

        protected final
        boolean recurseBegin( XQueryTypeNode prime )
        {
            // Returns true only when tracking is on and prime was not already in the set, adding
            // it. False means either that tracking is off or that the node is already being
            // entered, so the caller should not descend again.
            return m_seen != null && m_seen.add( prime );
        } // recurseBegin()

        protected final
        void recurseEnd( XQueryTypeNode prime )
        {
            // Call this only after a recurseBegin() that returned true, which guarantees m_seen is
            // non-null and holds prime. Removing it lets the same node be entered again along
            // another path.
            m_seen.remove( prime );
        } // recurseEnd()

        protected
        void reset()
        {
            // Called by XQueryTypeNode.visit(Visitor) before each traversal; a null or already
            // empty set is left alone.
            if( m_seen != null && !m_seen.isEmpty() ) m_seen.clear();
        } // reset()

        /**
         * Null when tracking is off.
         */
        protected Set m_seen;

    } // endof class Visitor


    /**
     * Turns the single visit callback into visitPre and visitPost pairs. A node with children
     * stays on m_stack until its children are done: a binary node waits for two children and any
     * other pushed node for one. The stack assumes that children are passed to visit() in order,
     * right after their parent.
     */
    public abstract
    static
    class PrePostVisitor 
    extends Visitor 
    {
        /* PUBLIC */

        public
        boolean stop()
        {
            return false;
        } // stop()

        public
        XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
        {

            visitPre( typeNode, depth );

            //
            // Non-leaf nodes (and, when recursive, element, attribute and
            // named nodes) are pushed; their post-visit happens once all of
            // their children have been visited.
            //

            if( m_recursive
                ? typeNode instanceof XQueryTypeNonLeafNode ||
                  typeNode instanceof XQueryTypeElementOrAttributeNode ||
                  typeNode instanceof XQueryTypeNamedNode
                : typeNode instanceof XQueryTypeNonLeafNode 
              )
            {

                // The child index starts at 0; visitPost for this node is deferred until the
                // unwinding loop below finds its last child done.
                m_stack.push( new StackEntry( typeNode, depth, 0 ) );

                return typeNode;
            }

            // A leaf is complete as soon as it is visited, so its post-visit follows its pre-visit
            // directly.
            visitPost( typeNode, depth );

            // Each completed node finishes one child of the entry on top of the stack. For ALT(a,
            // b), ALT is pushed as {ALT,0}. After leaf a, the entry becomes {ALT,1} and the loop
            // stops. After leaf b, the entry is at its last child, so visitPost(ALT) runs and
            // popping continues upward.
            while( !m_stack.isEmpty() )
            {

                StackEntry entry = (StackEntry) m_stack.pop();

                // The parent still has a child to come, so its index is advanced, the entry is put
                // back, and the loop waits for the next visit call.
                if( !maxChildrenReached( entry ) )
                {
                    entry.m_currentChild++;
                    m_stack.push( entry );
                    break;
                }

                // The entry's last child is done, so the parent itself is now complete, and the
                // loop carries on to its own parent.
                visitPost( entry.m_node, entry.m_depth );
            }


            return typeNode;

        }  // visit()

        public abstract
        void visitPre( XQueryTypeNode typeNode, int depth );

        public abstract
        void visitPost( XQueryTypeNode typeNode, int depth );

        /* PROTECTED */

        protected
        PrePostVisitor()
        {
            // Non-recursive and, through the implicit Visitor() call, without tracking.
            m_stack = new Stack();
            m_recursive = false;
        } // PrePostVisitor()

        protected
        PrePostVisitor( boolean recursive )
        {
            // Recursive mode also turns on m_seen tracking in Visitor, so recurseBegin can stop
            // endless descent into the element, attribute and named nodes that are pushed in this
            // mode.
            super( recursive );
            m_recursive = recursive;
            m_stack = new Stack();
        } // PrePostVisitor()

        /* PRIVATE */

        private final boolean maxChildrenReached(StackEntry entry)
        {
            // A binary node is finished once its second child (index 1) completes. Every other
            // pushed node, such as a star or, in recursive mode, an element, is finished after its
            // first child (index 0).
            return ( entry.m_node instanceof XQueryTypeBinaryNode 
                   ? entry.m_currentChild == 1
                   : entry.m_currentChild == 0 
                   );
        } // maxChildrenReached()


        /**
         * Chooses which node classes visit() pushes.
         */
        private final boolean m_recursive;

        /**
         * Holds one StackEntry for each node whose post-visit is pending, with the innermost node
         * on top.
         */
        private final Stack m_stack;

        /* INNER CLASS */

        private static
        class StackEntry
        {
            XQueryTypeNode m_node;
            int m_depth;
            /**
             * Index of the child currently being visited, 0 or 1.
             */
            int m_currentChild;

            StackEntry(XQueryTypeNode typeNode, int depth, int currentChild)
            {
                m_node = typeNode;
                m_depth = depth;
                m_currentChild = currentChild;
            } // StackEntry()

            public
            String toString()
            {
                // Renders as the node's text followed by a comma and the current child index, for
                // example "item,1".
                return ( m_node.toString() + ("," + m_currentChild) );
            } // toString()

        } // endof class StackEntry

    } // endof class PrePostVisitor


    /**
     * Type references handed to the constructors of the any and untyped attribute and element
     * nodes; each is created with XQueryTypeReference.of(null) in the static initializer before
     * those nodes.
     */
    static final XQueryTypeReference anyAttributeReference;

    static final XQueryTypeReference anyElementReference;

    static final XQueryTypeReference untypedAttributeReference;

    static final XQueryTypeReference untypedElementReference;


    /* PROTECTED */

    protected transient String m_toString;
    /**
     * -1 marks a hash code that has not yet been computed; see hashCode().
     */
    int m_hashCode = -1;

    /* STATIC */

    static
    {

        // The atomic leaves come first because every composite below is built from them; each
        // wraps the matching XQueryAtomicType constant.
        ANYATOMICTYPE = XQueryTypeAtomicNode.of( XQueryAtomicType.ANYATOMICTYPE );
        ANYURI = XQueryTypeAtomicNode.of( XQueryAtomicType.ANYURI );
        BASE64BINARY = XQueryTypeAtomicNode.of( XQueryAtomicType.BASE64BINARY );
        BOOLEAN = XQueryTypeAtomicNode.of( XQueryAtomicType.BOOLEAN );
        BYTE = XQueryTypeAtomicNode.of( XQueryAtomicType.BYTE );
        DATE = XQueryTypeAtomicNode.of( XQueryAtomicType.DATE );
        DATETIME = XQueryTypeAtomicNode.of( XQueryAtomicType.DATETIME );
        DAYTIMEDURATION = XQueryTypeAtomicNode.of( XQueryAtomicType.DAYTIMEDURATION );
        DECIMAL = XQueryTypeAtomicNode.of( XQueryAtomicType.DECIMAL );
        DOUBLE = XQueryTypeAtomicNode.of( XQueryAtomicType.DOUBLE );
        DURATION = XQueryTypeAtomicNode.of( XQueryAtomicType.DURATION );
        ENTITY = XQueryTypeAtomicNode.of( XQueryAtomicType.ENTITY );
        FLOAT = XQueryTypeAtomicNode.of( XQueryAtomicType.FLOAT );
        GDAY = XQueryTypeAtomicNode.of( XQueryAtomicType.GDAY );
        GMONTH = XQueryTypeAtomicNode.of( XQueryAtomicType.GMONTH );
        GMONTHDAY = XQueryTypeAtomicNode.of( XQueryAtomicType.GMONTHDAY );
        GYEAR = XQueryTypeAtomicNode.of( XQueryAtomicType.GYEAR );
        GYEARMONTH = XQueryTypeAtomicNode.of( XQueryAtomicType.GYEARMONTH );
        HEXBINARY = XQueryTypeAtomicNode.of( XQueryAtomicType.HEXBINARY );
        ID = XQueryTypeAtomicNode.of( XQueryAtomicType.ID );
        IDREF = XQueryTypeAtomicNode.of( XQueryAtomicType.IDREF );
        INT = XQueryTypeAtomicNode.of( XQueryAtomicType.INT );
        INTEGER = XQueryTypeAtomicNode.of( XQueryAtomicType.INTEGER );
        LANGUAGE = XQueryTypeAtomicNode.of( XQueryAtomicType.LANGUAGE );
        LONG = XQueryTypeAtomicNode.of( XQueryAtomicType.LONG );
        NAME = XQueryTypeAtomicNode.of( XQueryAtomicType.NAME );
        NCNAME = XQueryTypeAtomicNode.of( XQueryAtomicType.NCNAME );
        NEGATIVEINTEGER = XQueryTypeAtomicNode.of( XQueryAtomicType.NEGATIVEINTEGER );
        NMTOKEN = XQueryTypeAtomicNode.of( XQueryAtomicType.NMTOKEN );
        NONNEGATIVEINTEGER = XQueryTypeAtomicNode.of( XQueryAtomicType.NONNEGATIVEINTEGER );
        NONPOSITIVEINTEGER = XQueryTypeAtomicNode.of( XQueryAtomicType.NONPOSITIVEINTEGER );
        NORMALIZEDSTRING = XQueryTypeAtomicNode.of( XQueryAtomicType.NORMALIZEDSTRING );
        NOTATION = XQueryTypeAtomicNode.of( XQueryAtomicType.NOTATION );
        POSITIVEINTEGER = XQueryTypeAtomicNode.of( XQueryAtomicType.POSITIVEINTEGER );
        QNAME = XQueryTypeAtomicNode.of( XQueryAtomicType.QNAME );
        SHORT = XQueryTypeAtomicNode.of( XQueryAtomicType.SHORT );
        STRING = XQueryTypeAtomicNode.of( XQueryAtomicType.STRING );
        TIME = XQueryTypeAtomicNode.of( XQueryAtomicType.TIME );
        TOKEN = XQueryTypeAtomicNode.of( XQueryAtomicType.TOKEN );
        TYPEDATOMIC = XQueryTypeAtomicNode.of( XQueryAtomicType.TYPEDATOMIC );
        UNSIGNEDBYTE = XQueryTypeAtomicNode.of( XQueryAtomicType.UNSIGNEDBYTE );
        UNSIGNEDINT = XQueryTypeAtomicNode.of( XQueryAtomicType.UNSIGNEDINT );
        UNSIGNEDLONG = XQueryTypeAtomicNode.of( XQueryAtomicType.UNSIGNEDLONG );
        UNSIGNEDSHORT = XQueryTypeAtomicNode.of( XQueryAtomicType.UNSIGNEDSHORT );
        UNTYPEDATOMIC = XQueryTypeAtomicNode.of( XQueryAtomicType.UNTYPEDATOMIC );
        YEARMONTHDURATION = XQueryTypeAtomicNode.of( XQueryAtomicType.YEARMONTHDURATION );

        // QUANT_PLUS needs only sequence and star nodes, so these can be built before EMPTY_SEQ is
        // assigned; a QUANT_QUES here would receive a null empty alternative.
        ENTITIES = of(ENTITY, QUANT_PLUS); // entity+
        IDREFS = of(IDREF, QUANT_PLUS);
        NMTOKENS = of(NMTOKEN, QUANT_PLUS);

        // Processing instructions are matched through a wildcard name test; ANYATTRIBUTE,
        // ANYELEMENT and their untyped forms use the same kind of test.
        ANYPI = new XQueryTypePINode( new NameTest( NameTest.WILDCARD, null, null ) );

        COMMENT = new XQueryTypeCommentNode();

        // Must be assigned before the first of(..., QUANT_QUES) call, which uses it as the empty
        // alternative.
        EMPTY_SEQ = new XQueryTypeEmptySeqNode();

        NAMESPACE = new XQueryTypeNamespaceNode();

        NONE = new XQueryTypeNoneNode();

        TEXT = new XQueryTypeTextNode();


        // The choices nest from right to left, and NUMERIC and SORTABLE reuse this node rather
        // than building new ones.
        DECIMAL_OR_FLOAT = XQueryTypeAltNode.of( DECIMAL, FLOAT );
        NUMERIC = XQueryTypeAltNode.of( DOUBLE, DECIMAL_OR_FLOAT );
        SORTABLE =
        XQueryTypeAltNode.of( ANYURI,
        XQueryTypeAltNode.of( NUMERIC,
        XQueryTypeAltNode.of( BOOLEAN,
        XQueryTypeAltNode.of( STRING,
        XQueryTypeAltNode.of( DATE,
        XQueryTypeAltNode.of( TIME,
        XQueryTypeAltNode.of( DATETIME,
        XQueryTypeAltNode.of( DAYTIMEDURATION,
        XQueryTypeAltNode.of( YEARMONTHDURATION,
        XQueryTypeAltNode.of( HEXBINARY, BASE64BINARY )
        ) ) ) ) ) ) ) ) );

        // anySimpleType is represented as zero or more atomic values.
        ANYSIMPLETYPE = XQueryTypeStarNode.of( ANYATOMICTYPE );

        // The four references must exist before the try block, which passes them into the
        // attribute and element constructors.
        anyAttributeReference = XQueryTypeReference.of( null );

        anyElementReference = XQueryTypeReference.of( null );

        untypedAttributeReference = XQueryTypeReference.of( null );

        untypedElementReference = XQueryTypeReference.of( null );

        // The constructors may throw checked exceptions, which a static initializer cannot
        // declare. Wrapping them in IllegalStateException with the cause kept makes class
        // initialization fail with the original error attached.
        try
        {

            ANYATTRIBUTE =
              new XQueryTypeAttributeNode( new NameTest( NameTest.WILDCARD,
                                                         null,
                                                         null
                                                       ),
                                           true,
                                           anyAttributeReference
                                         );

            // ANYELEMENT and UNTYPEDELEMENT take identical arguments apart from their reference,
            // so only the reference and their later display names tell them apart.
            ANYELEMENT =
              new XQueryTypeElementNode( new NameTest( NameTest.WILDCARD,
                                                       null,
                                                       null
                                                     ),
                                         true,
                                         false,
                                         anyElementReference,
                                         null,
                                         false,
                                         false
                                       );

            // UNTYPEDATTRIBUTE likewise differs from ANYATTRIBUTE only in its reference.
            UNTYPEDATTRIBUTE =
              new XQueryTypeAttributeNode( new NameTest( NameTest.WILDCARD,
                                                         null,
                                                         null
                                                       ),
                                           true,
                                           untypedAttributeReference
                                         );

            UNTYPEDELEMENT =
              new XQueryTypeElementNode( new NameTest( NameTest.WILDCARD,
                                                       null,
                                                       null
                                                     ),
                                         true,
                                         false,
                                         untypedElementReference,
                                         null,
                                         false,
                                         false
                                       );
        }
        catch( Exception exc )
        {
            IllegalStateException ise = new IllegalStateException();
            ise.initCause( exc );
            throw ise;
        }

        //
        // Careful with type ordering!
        //

        XQueryTypeNode commentPiText =
        XQueryTypeAltNode.of( COMMENT, XQueryTypeAltNode.of( ANYPI, TEXT ) );

        // ANYELEMENT comes first, then the shared comment | PI | text choice; the attribute form
        // below puts ANYATTRIBUTE in front of this whole choice.
        ANYELEMENT_TEXT_COMMENT_PI =
        XQueryTypeAltNode.of( ANYELEMENT, commentPiText );

        ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI =
        XQueryTypeAltNode.of( ANYATTRIBUTE, ANYELEMENT_TEXT_COMMENT_PI );

        ANYELEMENT_ATTRIBUTE_PI =
          XQueryTypeAltNode.of( ANYELEMENT, XQueryTypeAltNode.of( ANYATTRIBUTE, ANYPI ) );

        // Document content is any mix of elements, text, comments and PIs, with no attributes.
        DOCUMENT_CONTENT =
        XQueryTypeStarNode.of(ANYELEMENT_TEXT_COMMENT_PI);

        UNTYPEDDOCUMENT_CONTENT =
          XQueryTypeStarNode.of(XQueryTypeAltNode.of(UNTYPEDELEMENT, commentPiText));

        // The document nodes are built after their content types, each with a null constructor
        // argument.
        DOCUMENT = new XQueryTypeDocumentNode( null );

        UNTYPEDDOCUMENT = new XQueryTypeDocumentNode( null );

        // Placed after UNTYPEDDOCUMENT exists and EMPTY_SEQ is set, as QUANT_QUES needs both.
        UNTYPEDDOCUMENT_QUES =
          XQueryTypeNode.of(UNTYPEDDOCUMENT, QUANT_QUES);

        NODE = XQueryTypeAltNode.of
        ( ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI, DOCUMENT );

// maps
        ANYFUNCTION = new XQueryTypeFunctionNode( null );
        ANYMAP      = new XQueryTypeMapNode( /* keyType */ null, /* valType */ null );
        ANYTUPLE    = new XQueryTypeVariableTupleNode( null );
        // ITEM is atomic | (node | function); maps and tuples are not among its alternatives.
        ITEM = XQueryTypeAltNode.of( ANYATOMICTYPE,
                                     XQueryTypeAltNode.of( NODE, ANYFUNCTION )
                                   );

        // anyType is attribute* followed by either atomic* for simple content or a repeated mix of
        // element, comment, PI and text for complex content.
        ANYTYPE = XQueryTypeSeqNode.of(XQueryTypeStarNode.of(ANYATTRIBUTE),
                                       XQueryTypeAltNode.of
                                       (XQueryTypeStarNode.of(ANYATOMICTYPE),
                                        XQueryTypeStarNode.of
                                        (XQueryTypeAltNode.of(ANYELEMENT,
                                                              XQueryTypeAltNode.of(COMMENT,
                                                                                   XQueryTypeAltNode.of(ANYPI, TEXT)
                                                                                  )
                                                             )
                                        )
                                       )
                                      );

        // untyped is untyped attributes followed by untyped element, comment, PI and text
        // children; unlike ANYTYPE, it has no atomic alternative.
        UNTYPED = XQueryTypeSeqNode.of(XQueryTypeStarNode.of(UNTYPEDATTRIBUTE),
                                       XQueryTypeStarNode.of
                                       (XQueryTypeAltNode.of(UNTYPEDELEMENT,
                                                             XQueryTypeAltNode.of(COMMENT,
                                                                                  XQueryTypeAltNode.of(ANYPI, TEXT)
                                                                                 )
                                                            )
                                       )
                                      );

        // The quantified constants from here on all go through of(); their prime types exist above
        // and EMPTY_SEQ is set, so the ? forms get a real empty alternative.
        ANYATOMICTYPE_QUES = of( ANYATOMICTYPE, QUANT_QUES );

        ANYATOMICTYPE_PLUS =
          XQueryTypeNode.of(ANYATOMICTYPE, QUANT_PLUS);

        ANYATOMICTYPE_STAR =
          XQueryTypeNode.of(ANYATOMICTYPE, QUANT_STAR);

        ANYATTRIBUTE_QUES =
          XQueryTypeNode.of(ANYATTRIBUTE, QUANT_QUES);

        ANYATTRIBUTE_STAR =
          of(ANYATTRIBUTE, QUANT_STAR);

        ANYELEMENT_QUES =
          XQueryTypeNode.of(ANYELEMENT, QUANT_QUES);

        ANYELEMENT_STAR =
          XQueryTypeNode.of(ANYELEMENT, QUANT_STAR);

        ANYELEMENT_TEXT_COMMENT_PI_QUES =
          XQueryTypeNode.of(ANYELEMENT_TEXT_COMMENT_PI,
                            QUANT_QUES
                           );

        ANYELEMENT_TEXT_COMMENT_PI_STAR =
          XQueryTypeNode.of(ANYELEMENT_TEXT_COMMENT_PI, QUANT_STAR);

        ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES =
          XQueryTypeNode.of(ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI,
                            QUANT_QUES
                           );

        ANYELEMENT_ATTRIBUTE_PI_QUES =
          XQueryTypeNode.of(ANYELEMENT_ATTRIBUTE_PI, QUANT_QUES);

        ANYPI_QUES = XQueryTypeNode.of(ANYPI, QUANT_QUES);

        ANYPI_STAR = of( ANYPI, QUANT_STAR );

// maps
        ANYMAP_STAR    = of( ANYMAP, QUANT_STAR );
        ANYTUPLE_QUES  = of( ANYTUPLE, QUANT_QUES );
        ANYTUPLE_STAR  = of( ANYTUPLE, QUANT_STAR );

        ANYURI_QUES = of( ANYURI, QUANT_QUES );

        ANYURI_STAR = of( ANYURI, QUANT_STAR );

        BASE64BINARY_QUES =
          XQueryTypeNode.of(BASE64BINARY, QUANT_QUES);

        BASE64BINARY_STAR =
          XQueryTypeNode.of(BASE64BINARY, QUANT_STAR);

        BOOLEAN_QUES = of( BOOLEAN, QUANT_QUES );

        BOOLEAN_STAR = of( BOOLEAN, QUANT_STAR );

        BYTE_QUES = of( BYTE, QUANT_QUES );

        BYTE_STAR = of( BYTE, QUANT_STAR );

        COMMENT_QUES =
          XQueryTypeNode.of(COMMENT, QUANT_QUES);

        COMMENT_STAR =
          XQueryTypeNode.of(COMMENT, QUANT_STAR);

        DATE_QUES = of( DATE, QUANT_QUES );

        DATE_STAR = of( DATE, QUANT_STAR );

        DATETIME_QUES = of( DATETIME, QUANT_QUES );

        DATETIME_STAR = of( DATETIME, QUANT_STAR );

        DAYTIMEDURATION_QUES = of( DAYTIMEDURATION, QUANT_QUES );

        DAYTIMEDURATION_STAR = of( DAYTIMEDURATION, QUANT_STAR );

        DECIMAL_QUES = of( DECIMAL, QUANT_QUES );

        DECIMAL_STAR = of( DECIMAL, QUANT_STAR );

        DOCUMENT_QUES = of( DOCUMENT, QUANT_QUES );

        DOCUMENT_STAR = of( DOCUMENT, QUANT_STAR );

        DOUBLE_QUES = of( DOUBLE, QUANT_QUES );

        DOUBLE_STAR = of( DOUBLE, QUANT_STAR );

        DURATION_QUES = of( DURATION, QUANT_QUES );

        DURATION_STAR = of( DURATION, QUANT_STAR );

        FLOAT_QUES = of( FLOAT, QUANT_QUES );

        FLOAT_STAR = of( FLOAT, QUANT_STAR );

        GDAY_QUES = of( GDAY, QUANT_QUES );

        GDAY_STAR = of( GDAY, QUANT_STAR );

        GMONTH_QUES = of( GMONTH, QUANT_QUES );

        GMONTH_STAR = of( GMONTH, QUANT_STAR );

        GMONTHDAY_QUES = of( GMONTHDAY, QUANT_QUES );

        GMONTHDAY_STAR = of( GMONTHDAY, QUANT_STAR );

        GYEAR_QUES = of( GYEAR, QUANT_QUES );

        GYEAR_STAR = of( GYEAR, QUANT_STAR );

        GYEARMONTH_QUES = of( GYEARMONTH, QUANT_QUES );

        GYEARMONTH_STAR = of( GYEARMONTH, QUANT_STAR );

        HEXBINARY_QUES = of( HEXBINARY, QUANT_QUES );

        HEXBINARY_STAR = of( HEXBINARY, QUANT_STAR );

        INT_QUES = of( INT, QUANT_QUES );

        INT_STAR = of( INT, QUANT_STAR );

        INTEGER_QUES = of( INTEGER, QUANT_QUES );

        INTEGER_STAR = of( INTEGER, QUANT_STAR );

        ITEM_QUES = of( ITEM, QUANT_QUES );

        // ITEM_STAR is the universal supertype in the base isSubtypeOf, and it holds null until
        // this line runs.
        ITEM_STAR = of( ITEM, QUANT_STAR );

        ITEM_PLUS = of( ITEM, QUANT_PLUS );

        LONG_QUES = of( LONG, QUANT_QUES );

        LONG_STAR = of( LONG, QUANT_STAR );

        NCNAME_QUES = of( NCNAME, QUANT_QUES );

        NODE_QUES = of( NODE, QUANT_QUES );

        NODE_STAR = of( NODE, QUANT_STAR );

        NOTATION_QUES = of( NOTATION, QUANT_QUES );

        NOTATION_STAR = of( NOTATION, QUANT_STAR );

        NUMERIC_QUES = of( NUMERIC, QUANT_QUES );

        QNAME_QUES = of( QNAME, QUANT_QUES );

        QNAME_STAR = of( QNAME, QUANT_STAR );

        SHORT_QUES = of( SHORT, QUANT_QUES );

        SHORT_STAR = of( SHORT, QUANT_STAR );

        SORTABLE_QUES = of( SORTABLE, QUANT_QUES );

        STRING_QUES =
          XQueryTypeNode.of(STRING, QUANT_QUES);

        STRING_STAR =
          XQueryTypeNode.of(STRING, QUANT_STAR);

        STRING_PLUS =
          XQueryTypeNode.of(STRING, QUANT_PLUS);

        TEXT_QUES = of( TEXT, QUANT_QUES );

        TEXT_STAR = of( TEXT, QUANT_STAR );

        TIME_QUES = of( TIME, QUANT_QUES );

        TIME_STAR = of( TIME, QUANT_STAR );

        UNSIGNEDINT_STAR = of( UNSIGNEDINT, QUANT_STAR );

        UNTYPEDATOMIC_STAR = of( UNTYPEDATOMIC, QUANT_STAR );

        YEARMONTHDURATION_QUES = of( YEARMONTHDURATION, QUANT_QUES );

        YEARMONTHDURATION_STAR = of( YEARMONTHDURATION, QUANT_STAR );


        // PARENT is built late because it needs both DOCUMENT and ANYELEMENT.
        PARENT = XQueryTypeAltNode.of(DOCUMENT, ANYELEMENT);

        PARENT_QUES = of( PARENT, QUANT_QUES );

        PARENT_STAR = of( PARENT, QUANT_STAR );

        UNTYPEDPARENT = XQueryTypeAltNode.of(UNTYPEDDOCUMENT, UNTYPEDELEMENT);

        UNTYPEDATOMIC_STRING = XQueryTypeAltNode.of(UNTYPEDATOMIC, STRING);

        UNTYPEDATOMIC_STRING_QNAME =
          XQueryTypeAltNode.of(UNTYPEDATOMIC_STRING, QNAME);

        ANYATTRIBUTE_OR_NAMESPACE_STAR =
          XQueryTypeStarNode.of(XQueryTypeAltNode.of(ANYATTRIBUTE, NAMESPACE));

        ANYELEMENT_CONTENT_NODES =
          XQueryTypeSeqNode.of(ANYATTRIBUTE_STAR,
                               ANYELEMENT_TEXT_COMMENT_PI_STAR);

        // Sets a static field of the attribute node class to "document or element, or nothing"; it
        // can only be assigned once PARENT_QUES exists.
        XQueryTypeAttributeNode.m_parent = PARENT_QUES;

        //
        // Initialize a few regular names so that their type instances get 
        // unique toString() values.
        //

        ANYATTRIBUTE.setToString( "anyAttribute");

        // The fixed names are set last, after every composite has been built. None of them
        // contains "null", so clearToString() never drops them.
        ANYELEMENT.setToString ("anyElement");

        ANYSIMPLETYPE.setToString( "anySimpleType");

        ANYTYPE.setToString ("anyType");

        DOCUMENT.setToString( "document");

        ITEM.setToString( "item");

        NODE.setToString( "node");

        NUMERIC.setToString( "numeric");

        UNTYPED.setToString ("untyped");

        UNTYPEDATOMIC.setToString("untypedAtomic");

        UNTYPEDATTRIBUTE.setToString ("untypedAttribute");

        UNTYPEDDOCUMENT.setToString ("untypedDocument");

        UNTYPEDELEMENT.setToString ("untypedElement");

    } // static initializer


} // endof class XQueryTypeNode
