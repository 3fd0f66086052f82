/*
 * Static helpers that read tuple details by casting a type's tree to the fixed or variable tuple
 * class; any other tree fails with a ClassCastException.
 */
package oracle.xml.xquery.types;

public final class XQueryTypeTools {
    /* Public methods - */

    public static int getTupleFieldCount(XQueryType tuple) {
        return ((XQueryTypeFixedTupleNode)tuple.primeType().asTree()).fieldCount();
    }

    public static XQueryType getVariableTupleContentType(XQueryType tuple) {
        return ((XQueryTypeVariableTupleNode)tuple.asTree()).getContentType();
    }
}
