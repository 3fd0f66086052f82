package oracle.xml.xquery.types;

/**
 * The root type cache, holding the built-in types.
 */
public final
class DefaultTypeCache
extends XQueryTypeCache
{
    /* PUBLIC */

    public static
    XQueryTypeCache root()
    {
        return ROOT;
    } // root()

    /* PRIVATE */

    private
    DefaultTypeCache()
    {
        super( null );
    } // DefaultTypeCache()

    /**
     * Built once, eagerly, when the class is initialized; root() always returns this same
     * instance.
     */
    private static final DefaultTypeCache ROOT = new DefaultTypeCache();

} // endof class DefaultTypeCache
