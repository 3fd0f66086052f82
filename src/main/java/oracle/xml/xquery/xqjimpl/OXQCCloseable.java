/*
 * Lets objects of several unrelated kinds be closed through one path. createCloseableResource
 * adapts them to CloseableResource and closeCloseable closes them directly, and both reach the
 * type dispatch in closeObject. Subclasses supply enlistCloseableImpl to decide where enlisted
 * objects are held. Close failures surface as XQueryException; checked exceptions from the closed
 * object are wrapped as ERROR_CLOSING_RESOURCE.
 */
package oracle.xml.xquery.xqjimpl;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * Base of the views to which user objects can be enlisted so that they are closed together with
 * the owner.
 */
public abstract class OXQCCloseable {

    /**
     * Registers the object with the owner.
     */
    protected abstract void enlistCloseableImpl(Object obj) throws XQException;

    /**
     * Enlists an object to be closed when the owner closes. Closeable, AutoCloseable,
     * XMLStreamReader and the closeable XQJ objects are accepted.
     */
    public void enlistCloseable(final Object obj) throws XQException {
        // All enlisting goes through the subclass hook; this method adds no checks of its own.
        enlistCloseableImpl(obj);
    }

    /**
     * Wraps an object as a closeable resource; a failure to close is reported as
     * ERROR_CLOSING_RESOURCE.
     */
    public static CloseableResource createCloseableResource(final Object obj) {
        // Null is refused with NullPointerException instead of being wrapped, unlike
        // closeCloseable, which ignores null.
        if (obj == null) {
            throw new NullPointerException();
        }
        // An existing CloseableResource is returned as is, so wrapping twice adds no extra layer.
        if (obj instanceof CloseableResource) {
            return (CloseableResource) obj;
        }
        // Unsupported kinds fail here, when they are wrapped, rather than later when the owner
        // closes; the message is the class name.
        if (!isCloseable(obj)) {
            throw new IllegalArgumentException(obj.getClass().getName());
        }
        // The wrapper defers to closeObject, so the object's own close runs only when the resource
        // is closed.
        return new CloseableResource() {
            public void close() throws XQueryException {
                closeObject(obj);
            }
        };
    }

    /**
     * Closes an object of one of the accepted kinds.
     */
    public static void closeCloseable(final Object obj) throws XQueryException {
        if (obj == null) {
            return;
        }
        if (obj instanceof CloseableResource) {
            ((CloseableResource) obj).close();
        } else {
            closeObject(obj);
        }
    }

    /**
     * These are the same kinds closeObject dispatches on, so wrapping rejects exactly what closing
     * could not handle.
     */
    private static boolean isCloseable(final Object obj) {
        return obj instanceof AutoCloseable
            || obj instanceof XMLStreamReader
            || obj instanceof XQSequence
            || obj instanceof XQItem
            || obj instanceof XQExpression
            || obj instanceof XQPreparedExpression
            || obj instanceof XQConnection;
    }

    private static void closeObject(final Object obj) throws XQueryException {
        try {
            // XQJ types are tested before XMLStreamReader and AutoCloseable, so an object that
            // implements several of them is closed through its XQJ close.
            if (obj instanceof XQSequence) {
                ((XQSequence) obj).close();
            } else if (obj instanceof XQItem) {
                ((XQItem) obj).close();
            } else if (obj instanceof XQExpression) {
                ((XQExpression) obj).close();
            } else if (obj instanceof XQPreparedExpression) {
                ((XQPreparedExpression) obj).close();
            } else if (obj instanceof XQConnection) {
                ((XQConnection) obj).close();
            } else if (obj instanceof XMLStreamReader) {
                ((XMLStreamReader) obj).close();
            } else if (obj instanceof AutoCloseable) {
                ((AutoCloseable) obj).close();
            } else {
                throw new IllegalArgumentException(obj.getClass().getName());
            }
        } catch (XQueryException e) {
            // XQueryException and unchecked exceptions pass through unchanged.
            throw e;
        } catch (XQException e) {
            // XQException, XMLStreamException, IOException and any other checked exception are
            // wrapped as ERROR_CLOSING_RESOURCE, with the original as cause and its message as
            // text.
            throw XQueryDynamicException.ERROR_CLOSING_RESOURCE.create(e, e.getMessage());
        } catch (XMLStreamException e) {
            throw XQueryDynamicException.ERROR_CLOSING_RESOURCE.create(e, e.getMessage());
        } catch (IOException e) {
            throw XQueryDynamicException.ERROR_CLOSING_RESOURCE.create(e, e.getMessage());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw XQueryDynamicException.ERROR_CLOSING_RESOURCE.create(e, e.getMessage());
        }
    }
}
