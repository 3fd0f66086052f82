package oracle.xml.xquery;

/**
 * A view of an XQJ object, giving access to the extensions of that object.
 */
public interface OXQView {

    /**
     * The XQJ object this view belongs to.
     */
    Object getXQView();

    /**
     * An object that hands out views of itself.
     */
    interface OXQViewAccessor {

        /**
         * The view of this object that implements the given interface.
         *
         * @throws ClassCastException if this object has no view of that interface
         */
        <T> T getOXQView(Class<T> iface);
    }
}
