/*
 * Static helpers let entity resolvers inspect and consume an OXQEntity payload: its absolute
 * system id, a byte or character stream view, its enlisted closeables, and typed properties.
 * unnest expands array, collection or sequence payloads by feeding one of the source iterators
 * below into unnestIterator, which wraps each member in an entity. Every iterator here returns
 * null from next once exhausted.
 */
package oracle.xml.xquery.resolvers;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemAccessor;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.util.ObjectIterator;
import oracle.xml.xquery.xqjimpl.OXQCCloseable;

/**
 * Utility class that provides static convenience methods to handle
 * resources by {@link XQueryEntityResolver}.
 */
public final class XQueryEntityResolverTools
{
    // This class cannot be instantiated
    private XQueryEntityResolverTools( ) { }


    // Entity Info
    public static String getSystemId(OXQEntity oxqe) throws XQueryException {
        // Only a Source payload carries a system id, and the validated id is returned only when
        // absolute, so relative or missing ids give null.
        Object d = oxqe.getData();
        if (d instanceof Source) {
            String sysID = ((Source) d).getSystemId();
            if (sysID != null) {
                sysID = AnyURI.validate(sysID);
                if (AnyURI.isAbsolute(sysID))
                    return sysID;
            }
        }
        return null;
    }

    // utils for extracting a byte stream out of different objects
    public static InputStream asByteStream(Object data) {
        // A byte array gets a fresh stream, an InputStream is returned as is, and a StreamSource
        // yields its input stream; any other type, character data included, gives null.
        return data instanceof byte[] ? new ByteArrayInputStream((byte[]) data)
             : data instanceof InputStream ? (InputStream) data
             : data instanceof StreamSource ? ((StreamSource) data).getInputStream()
             : null;
    }

    // utils for extracting a character stream out of different objects
    public static Reader asCharacterStream(Object data) {
        // String and char[] are wrapped in new readers, a Reader is returned as is, and a
        // StreamSource yields its reader; other types give null.
        return data instanceof String ? new StringReader(data.toString())
             : data instanceof char[] ? new CharArrayReader((char[]) data)
             : data instanceof Reader ? (Reader) data
             : data instanceof StreamSource ?((StreamSource) data).getReader()
             : null;
    }


    /**
     * A null entity, a null list and an empty list all give null rather than an empty array;
     * otherwise each closeable is wrapped in order.
     */
    public static CloseableResource[] getResources(OXQEntity oxqe) {
        if (oxqe == null)
            return null;

        Object[] closeables = oxqe.getEnlistedCloseables();
        if (closeables == null)
            return null;

        int closeablesLen = closeables.length;
        if (closeablesLen == 0)
            return null;

        CloseableResource[] res = new CloseableResource[closeablesLen];

        for (int i=0; i < closeablesLen; i++) {
            res[i] = OXQCCloseable.createCloseableResource(closeables[i]);
        }
        return res;
    }


    public static void closeResources(OXQEntity oxqe) {
        if (oxqe == null)
            return;

        closeResources(oxqe.getEnlistedCloseables());
    }


    public static void closeResources(Object[] closeables) {
        if (closeables == null)
            return;

        // An XQueryException from one item is dropped so the remaining items still get closed.
        for (Object o : closeables) {
            try {
                OXQCCloseable.closeCloseable(o);
            } catch (XQueryException e) {
                // closing errors are ignored
            }
        }
    }

    // data types
    public static ObjectIterator<OXQEntity> unnest(final OXQEntity oxqe) {
        // Array, Collection and XQSequence payloads become one entity per member; an object that
        // is both XQItem and XQSequence, like any other payload, yields only the given entity.
        Object data = oxqe.getData();
        return data instanceof Object[]   ? unnestIterator(arrayIterator((Object[]) data), oxqe)
             : data instanceof Collection ? unnestIterator(collectionIterator((Collection) data), oxqe)
             : data instanceof XQSequence && !(data instanceof XQItem) ? unnestIterator(sequenceIterator((XQSequence) data), oxqe)
             : singletonIterator(oxqe);
    }


    /**
     * Members that are already entities pass through unchanged, and each other member gets a new
     * clone of the template with that member as its data. A null from input ends the stream, so a
     * null array or collection element stops iteration early.
     */
    public static ObjectIterator<OXQEntity> unnestIterator(final ObjectIterator<?> input, final OXQEntity oxqeTemplate) {
        return new ObjectIterator<OXQEntity>() {
            @Override
            public OXQEntity next() throws XQException {
                final Object o = input.next();
                if (o == null)
                    return null;
                if (o instanceof OXQEntity)
                    return (OXQEntity) o;
                
                final OXQEntity e = oxqeTemplate.clone();
                e.setData(o);
                return e;
            }
        };
    }


    public static <V> ObjectIterator<V> singletonIterator(final V v) {
        return new ObjectIterator<V>() {
            // Set on the first call so v is returned once; a null v makes the iterator empty from
            // the start.
            boolean m_done;
            @Override
            public V next() {
                if (m_done)
                    return null;
                m_done = true;
                return v;
            }
        };
    }


    public static <V> ObjectIterator<V> arrayIterator(final V[] array) {
        return new ObjectIterator<V>() {
            // Next index to return; for a two-element array the calls yield array[0], array[1],
            // then null.
            int m_idx;
            @Override
            public V next() {
                return m_idx < array.length ? array[m_idx++] : null;
            }
        };
    }


    public static <V> ObjectIterator<V> collectionIterator(final Collection<V> coll) {
        final Iterator<V> iter = coll.iterator();
        return new ObjectIterator<V>() {
            @Override
            public V next() {
                return iter.hasNext() ? iter.next() : null;
            }
        };
    }


    public static ObjectIterator<XQItemAccessor> sequenceIterator(final XQSequence seq) {
        return new ObjectIterator<XQItemAccessor>() {
            @Override
            public XQItemAccessor next() throws XQException {
                // Returns the sequence itself moved to its next item, so every call hands back the
                // same accessor; read each item before calling next again.
                return seq.next() ? seq : null;
            }
        };
    }


    // property access
    public static Boolean getBooleanProperty(OXQEntity oxqe, int propID) throws XQueryException {
        // An absent property gives null, a Boolean is returned, and any other value type raises
        // DYNAMIC_CONTEXT_BAD_PROPERTY naming the property id and the value's class.
        Object v = oxqe.getProperty(propID);
        if (v == null)
            return null;
        if (v instanceof Boolean)
            return (Boolean) v;
        throw XQueryDynamicException.DYNAMIC_CONTEXT_BAD_PROPERTY.create(propID, v.getClass().getName());
    }


    public static String getStringProperty(OXQEntity oxqe, int propID) throws XQueryException {
        Object v = oxqe.getProperty(propID);
        if (v == null)
            return null;
        if (v instanceof String)
            return (String) v;
        throw XQueryDynamicException.DYNAMIC_CONTEXT_BAD_PROPERTY.create(propID, v.getClass().getName());
    }
}
