package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * The content type of an element or attribute type node: a derivation or a
 * reference to a type.
 */
public abstract
class XQueryTypeSpecifier
{
    /* PUBLIC */

    public
    boolean isMixed()
    {
        return false;
    } // isMixed()

    /* PACKAGE */

    boolean clearToString()
    {
        return false;
    } // clearToString()

    /**
     * @return the content type
     */
    abstract
    XQueryType effectiveType();

    /**
     * @return the common part of both contents, or null when there is none
     */
    XQueryTypeSpecifier intersect( XQueryTypeSpecifier other )
    {
        XQueryType t1 = effectiveType();
        XQueryType t2 = other.effectiveType();

        // A missing content type constrains nothing, so the other side is the result; when both
        // are missing, the other one is returned.
        if( t1 == null || t2 == null ) return t1 == null ? other : this;

        // When one content lies within the other, the narrower specifier is returned as it is,
        // with no new reference.
        if( t2.isSubtypeOf( t1 ) ) return other;

        if( t1.isSubtypeOf( t2 ) ) return this;

        XQueryType t = t1.intersect( t2 );

        // An empty intersection is reported as null rather than as a reference to NONE.
        return XQueryType.NONE.equals( t ) ? null : XQueryTypeReference.of( t );
    } // intersect()

    boolean isSubtypeOf( XQueryTypeSpecifier other )
    {
        if( other == this || equals( other ) ) return true;

        XQueryType t1 = effectiveType();
        XQueryType t2 = other.effectiveType();

        // Anything is a subtype of a missing content type; a missing content type is a subtype of
        // no present one.
        if( t2 == null ) return true;

        if( t1 == null ) return false;

        return t1.isSubtypeOf( t2 );
    } // isSubtypeOf()

    void toXMLSchema( XMLSchemaGenerator gen )
    throws XQueryException
    {
        XQueryType t = effectiveType();

        if( t != null ) t.asTree().toXMLSchema( gen, 16 );
    } // toXMLSchema()

    /**
     * Visits the content type; a visitor that creates gets a reference to
     * the rewritten content.
     */
    XQueryTypeSpecifier visit( XQueryTypeNode.Visitor visitor, int level )
    {
        XQueryType t = effectiveType();

        if( t == null ) return this;

        XQueryTypeNode tree = t.asTree();
        XQueryTypeNode result = tree.visit( visitor, level );

        // Keep this specifier when visiting stopped, the visitor does not create, or the tree came
        // back unchanged; otherwise reuse the old type's cache.
        if( visitor.stop() || !visitor.create() || result == tree ) return this;

        return XQueryTypeReference.of( XQueryType.of( result, t.cache() ) );
    } // visit()

} // endof class XQueryTypeSpecifier
