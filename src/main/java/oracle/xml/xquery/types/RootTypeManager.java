/*
 * Builds a single shared type manager with no parent manager, backed by the root cache from
 * DefaultTypeCache, and fills it during construction with the built-in schema types. The
 * constructor is private and is called only from the static field initializer, so it runs once,
 * when the class initializes. Each registration first calls setSchemaName on the shared XQueryType
 * constant and then passes the constant to addType under the same name. Callers reach the filled
 * manager only through instance().
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * The root type manager: the built-in schema types by name.
 */
public final
class RootTypeManager
extends XQueryTypeManager
{
    /* PUBLIC */

    public static
    RootTypeManager instance()
    {
        // Returns the instance built during class initialization. Because the constructor is
        // private, no other instance can be made.
        return INSTANCE;
    } // instance()

    /* PRIVATE */

    private
    RootTypeManager()
    {
        // Passes null as the parent and the shared root cache, whose own parent is also null, so
        // neither this manager nor its cache has a parent.
        super( null, DefaultTypeCache.root() );

        // Each XMLSchemaType name constant is paired with the XQueryType constant of the same
        // name. A built-in type left out of this list is never given a schema name or added here.
        register( XMLSchemaType.ANYATOMICTYPE, XQueryType.ANYATOMICTYPE );
        register( XMLSchemaType.ANYSIMPLETYPE, XQueryType.ANYSIMPLETYPE );
        register( XMLSchemaType.ANYTYPE, XQueryType.ANYTYPE );
        register( XMLSchemaType.ANYURI, XQueryType.ANYURI );
        register( XMLSchemaType.BASE64BINARY, XQueryType.BASE64BINARY );
        register( XMLSchemaType.BOOLEAN, XQueryType.BOOLEAN );
        register( XMLSchemaType.BYTE, XQueryType.BYTE );
        register( XMLSchemaType.DATE, XQueryType.DATE );
        register( XMLSchemaType.DATETIME, XQueryType.DATETIME );
        register( XMLSchemaType.DAYTIMEDURATION, XQueryType.DAYTIMEDURATION );
        register( XMLSchemaType.DECIMAL, XQueryType.DECIMAL );
        register( XMLSchemaType.DOUBLE, XQueryType.DOUBLE );
        register( XMLSchemaType.DURATION, XQueryType.DURATION );
        register( XMLSchemaType.ENTITIES, XQueryType.ENTITIES );
        register( XMLSchemaType.ENTITY, XQueryType.ENTITY );
        register( XMLSchemaType.FLOAT, XQueryType.FLOAT );
        register( XMLSchemaType.GDAY, XQueryType.GDAY );
        register( XMLSchemaType.GMONTH, XQueryType.GMONTH );
        register( XMLSchemaType.GMONTHDAY, XQueryType.GMONTHDAY );
        register( XMLSchemaType.GYEAR, XQueryType.GYEAR );
        register( XMLSchemaType.GYEARMONTH, XQueryType.GYEARMONTH );
        register( XMLSchemaType.HEXBINARY, XQueryType.HEXBINARY );
        register( XMLSchemaType.ID, XQueryType.ID );
        register( XMLSchemaType.IDREF, XQueryType.IDREF );
        register( XMLSchemaType.IDREFS, XQueryType.IDREFS );
        register( XMLSchemaType.INT, XQueryType.INT );
        register( XMLSchemaType.INTEGER, XQueryType.INTEGER );
        register( XMLSchemaType.LANGUAGE, XQueryType.LANGUAGE );
        register( XMLSchemaType.LONG, XQueryType.LONG );
        register( XMLSchemaType.NAME, XQueryType.NAME );
        register( XMLSchemaType.NCNAME, XQueryType.NCNAME );
        register( XMLSchemaType.NEGATIVEINTEGER, XQueryType.NEGATIVEINTEGER );
        register( XMLSchemaType.NMTOKEN, XQueryType.NMTOKEN );
        register( XMLSchemaType.NMTOKENS, XQueryType.NMTOKENS );
        register( XMLSchemaType.NONNEGATIVEINTEGER, XQueryType.NONNEGATIVEINTEGER );
        register( XMLSchemaType.NONPOSITIVEINTEGER, XQueryType.NONPOSITIVEINTEGER );
        register( XMLSchemaType.NORMALIZEDSTRING, XQueryType.NORMALIZEDSTRING );
        register( XMLSchemaType.NOTATION, XQueryType.NOTATION );
        register( XMLSchemaType.POSITIVEINTEGER, XQueryType.POSITIVEINTEGER );
        register( XMLSchemaType.QNAME, XQueryType.QNAME );
        register( XMLSchemaType.SHORT, XQueryType.SHORT );
        register( XMLSchemaType.STRING, XQueryType.STRING );
        register( XMLSchemaType.TIME, XQueryType.TIME );
        register( XMLSchemaType.TOKEN, XQueryType.TOKEN );
        register( XMLSchemaType.TYPEDATOMIC, XQueryType.TYPEDATOMIC );
        register( XMLSchemaType.UNSIGNEDBYTE, XQueryType.UNSIGNEDBYTE );
        register( XMLSchemaType.UNSIGNEDINT, XQueryType.UNSIGNEDINT );
        register( XMLSchemaType.UNSIGNEDLONG, XQueryType.UNSIGNEDLONG );
        register( XMLSchemaType.UNSIGNEDSHORT, XQueryType.UNSIGNEDSHORT );
        register( XMLSchemaType.UNTYPED, XQueryType.UNTYPED );
        register( XMLSchemaType.UNTYPEDATOMIC, XQueryType.UNTYPEDATOMIC );
        register( XMLSchemaType.YEARMONTHDURATION, XQueryType.YEARMONTHDURATION );
    } // RootTypeManager()

    /**
     * Sets the name on the type before adding it, so the type already holds its name when addType
     * sees it. The XQueryType constants are static fields, so the name set here is visible to
     * every user of those constants.
     */
    private
    void register( QNameToken name, XQueryType type )
    {
        type.setSchemaName( name );
        addType( name, type );
    } // register()

    /**
     * Initialized eagerly when the class loads. The constructor fetches DefaultTypeCache.root(),
     * which initializes that class and its ROOT first if needed.
     */
    private static final RootTypeManager INSTANCE = new RootTypeManager();

} // endof class RootTypeManager
