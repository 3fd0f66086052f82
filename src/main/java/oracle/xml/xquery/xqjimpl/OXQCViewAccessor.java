package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQView;

/**
 * Base of the XQJ objects that also expose an extension view. The view is created on first
 * request and then kept.
 *
 * @param <V> type of the view
 */
public abstract class OXQCViewAccessor<V> implements OXQView.OXQViewAccessor {

    /**
     * volatile is required by the double-checked locking below; without it another thread could
     * see a reference to a view that is not fully constructed.
     */
    private volatile V m_view;

    /**
     * Creates the view object of this instance.
     */
    protected abstract V createOXQView();

    protected final V getOXQView() {
        V view = m_view;
        if (view == null) {
            synchronized (this) {
                // Re-read under the lock so that two threads that both saw null still create only
                // one view.
                view = m_view;
                if (view == null) {
                    m_view = view = createOXQView();
                }
            }
        }
        return view;
    }

    /**
     * Returns the view cast to the requested interface.
     */
    public <T> T getOXQView(final Class<T> iface) {
        return iface.cast(getOXQView());
    }
}
