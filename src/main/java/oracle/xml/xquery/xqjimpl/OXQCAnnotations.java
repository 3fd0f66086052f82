/*
 * Holds the annotations of one declaration in the order they were added, repeated names included;
 * lookups scan the list and return the first match. Each Annotation keeps its name, its literal
 * value tokens, its source location and the context used to turn those values into XQJ sequences.
 * The QName constants name built-in annotations in the XQuery namespace.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

/**
 * The annotations of a function or variable declaration, in declaration order.
 */
public class OXQCAnnotations {

    public static final QName UPDATING = new QName(Namespace.XQUERY.getURI(), "updating");
    public static final QName SIMPLE = new QName(Namespace.XQUERY.getURI(), "simple");
    public static final QName PUBLIC = new QName(Namespace.XQUERY.getURI(), "public");
    public static final QName PRIVATE = new QName(Namespace.XQUERY.getURI(), "private");

    private final Context m_context;
    private final List<Annotation> m_annotations = new ArrayList<Annotation>();

    public OXQCAnnotations(final Context context) {
        m_context = context;
    }

    public void add(final QName name, final TokenBuffer values, final XQuerySourceLocation location) {
        // The context given at construction is passed to every annotation made here, so their
        // value sequences are created in it.
        m_annotations.add(new Annotation(name, values, location, m_context));
    }

    public void add(final Annotation annotation) {
        // There is no duplicate check: an annotation whose name already exists is appended, and
        // lookups keep returning the earlier one.
        m_annotations.add(annotation);
    }

    public boolean hasAnnotation(final QName name) {
        return getAnnotation(name) != null;
    }

    /**
     * The first annotation with the given name, or null.
     */
    public Annotation getAnnotation(final QName name) {
        // A linear scan in declaration order; QName equality compares namespace and local part,
        // not prefix.
        for (Annotation a : m_annotations) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The string value of the first value of the named annotation; null when the annotation is
     * absent or has no value.
     */
    public String getString(final QName name) {
        final Annotation a = getAnnotation(name);
        return a == null ? null : a.getString();
    }

    public List<Annotation> getAnnotations() {
        // A read-only view that still reflects annotations added later.
        return Collections.unmodifiableList(m_annotations);
    }

    public int size() {
        return m_annotations.size();
    }

    @Override
    public String toString() {
        return m_annotations.toString();
    }

    /**
     * One annotation: its name and its literal values.
     */
    public static class Annotation implements OXQAnnotation {

        private final QName m_name;
        private final TokenBuffer m_values;
        private final XQuerySourceLocation m_location;
        private final Context m_context;

        public Annotation(final QName name, final TokenBuffer values,
                final XQuerySourceLocation location, final Context context) {
            m_name = name;
            // A missing value buffer is replaced by an empty one, so getString and toString treat
            // null and no values alike.
            m_values = values != null ? values : new TokenBuffer();
            m_location = location;
            m_context = context;
        }

        public QName getName() {
            return m_name;
        }

        /**
         * The literal values as a new scrollable sequence.
         */
        public XQSequence getValues() throws XQException {
            // Each call builds a fresh sequence over the stored buffer, so the values can be read
            // more than once.
            return new OXQCSequence(m_values.iterator(), m_context, true);
        }

        public XQuerySourceLocation getSourceLocation() {
            return m_location;
        }

        String getString() {
            if (m_values.isEmpty()) {
                return null;
            }
            final Token t = m_values.get(0);
            // Atomic values give their serialized lexical form; any other token falls back to its
            // string form.
            return t instanceof AtomicToken ? ((AtomicToken) t).serialize() : String.valueOf(t);
        }

        @Override
        public String toString() {
            // An annotation without values prints as % followed by the QName's string form; when
            // values exist, they are appended in parentheses.
            return "%" + m_name + (m_values.isEmpty() ? "" : "(" + m_values + ")");
        }
    }
}
