package oracle.xml.xquery.runtime.util;

/**
 * Gives the resource closer of a context.
 */
public interface ResourceCloserManager {
    /**
     * May return the manager itself, as HashResourceCloser does.
     */
    public ResourceCloser getResourceCloser();
}
