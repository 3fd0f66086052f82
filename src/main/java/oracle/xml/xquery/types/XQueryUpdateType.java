/*
 * Describes which kinds of update an expression may perform, as a set of bits with an optional set
 * of qualifiers. Each built-in constant has exactly one bit, except NONE (no bits) and ANY (all
 * bits). alternateOf() unions two update types, and isSubtypeOf() tests containment. A qualifier
 * set is allowed only on a single-bit kind and is never empty, which the constructor enforces.
 * Where no qualifiers apply, callers get the shared constants back, so built-in kinds keep one
 * instance each.
 */
package oracle.xml.xquery.types;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.util.Pair;

final public class XQueryUpdateType {
    private static final int INSERT_BEFORE_KIND         = 0x00000001;
    public static final XQueryUpdateType INSERT_BEFORE = new XQueryUpdateType(INSERT_BEFORE_KIND);

    private static final int INSERT_AFTER_KIND          = 0x00000002;
    public static final XQueryUpdateType INSERT_AFTER  = new XQueryUpdateType(INSERT_AFTER_KIND);

    private static final int INSERT_INTO_KIND           = 0x00000004;
    public static final XQueryUpdateType INSERT_INTO   = new XQueryUpdateType(INSERT_INTO_KIND);

    private static final int INSERT_INTO_AS_FIRST_KIND  = 0x00000008;
    public static final XQueryUpdateType INSERT_INTO_AS_FIRST = new XQueryUpdateType(INSERT_INTO_AS_FIRST_KIND);

    private static final int INSERT_INTO_AS_LAST_KIND   = 0x00000010;
    public static final XQueryUpdateType INSERT_INTO_AS_LAST = new XQueryUpdateType(INSERT_INTO_AS_LAST_KIND);

    private static final int INSERT_ATTRIBUTES_KIND     = 0x00000020;
    public static final XQueryUpdateType INSERT_ATTRIBUTES = new XQueryUpdateType(INSERT_ATTRIBUTES_KIND);

    private static final int DELETE_KIND                = 0x00000040;
    public static final XQueryUpdateType DELETE   = new XQueryUpdateType(DELETE_KIND);

    private static final int REPLACE_NODE_KIND          = 0x00000080;
    public static final XQueryUpdateType REPLACE_NODE = new XQueryUpdateType(REPLACE_NODE_KIND);

    private static final int REPLACE_VALUE_KIND          = 0x00000100;
    public static final XQueryUpdateType REPLACE_VALUE = new XQueryUpdateType(REPLACE_VALUE_KIND);

    private static final int REPLACE_ELEMENT_CONTENT_KIND = 0x00000200;
    public static final XQueryUpdateType REPLACE_ELEMENT_CONTENT = new XQueryUpdateType(REPLACE_ELEMENT_CONTENT_KIND);

    private static final int RENAME_KIND                 = 0x00000400;
    public static final XQueryUpdateType RENAME   = new XQueryUpdateType(RENAME_KIND);

    private static final int PUT_KIND                    = 0x00000800;
    public static final XQueryUpdateType PUT   = new XQueryUpdateType(PUT_KIND);

    private static final int NONE_KIND                  = 0x00000000;
    public static final XQueryUpdateType NONE = new XQueryUpdateType(NONE_KIND);

    private static final int ANY_KIND                   = 0xFFFFFFFF;
    public static final XQueryUpdateType ANY  = new XQueryUpdateType(ANY_KIND);


    /**
     * Returns null when the type carries no qualifiers, never an empty set.
     */
    public Set<?> getExtension() {
        return m_extension;
    }

    /**
     * Only single-bit kinds may be qualified; the result is a new instance whose qualifier set
     * holds just that one object.
     */
    public static XQueryUpdateType extensionOf(XQueryUpdateType prim, Object qualifier) {
        if (isPrimitive(prim.m_kind) == false) {
            throw new IllegalArgumentException();
        }
        if (qualifier == null) {
            throw new NullPointerException();
        }
        return new XQueryUpdateType(prim.m_kind, Collections.singleton(qualifier));
    }

    public static XQueryUpdateType alternateOf(XQueryUpdateType ut1, XQueryUpdateType ut2) {
        // ANY absorbs any other type and NONE is the identity, so these are settled before the
        // bits are combined.
        switch (ut1.m_kind) {
            case ANY_KIND:
                return ANY;
            case NONE_KIND:
                return ut2;
        }
        switch (ut2.m_kind) {
            case ANY_KIND:
                return ANY;
            case NONE_KIND:
                return ut1;
        }

        // For example INSERT_BEFORE (0x1) with INSERT_AFTER (0x2) gives 0x3, which is not
        // single-bit, so the extension stays null and both inputs' qualifiers are dropped.
        int kind = ut1.m_kind | ut2.m_kind;

        Set<?> extension = null;
        // A single bit here means both inputs had the same kind; if neither had qualifiers, the
        // shared constant is returned.
        if (isPrimitive(kind)) {
            extension = merge(ut1.m_extension, ut2.m_extension);
            if (extension == null) {
                return getBuiltIn(kind);
            }
        }

        // An existing input is reused when it already equals the union, as with DELETE{a} joined
        // with plain DELETE.
        if (ut1.equals(kind, extension)) {
            return ut1;
        } else if (ut2.equals(kind, extension)) {
            return ut2;
        }
        return new XQueryUpdateType(kind, extension);
    }

    public boolean isSubtypeOf(XQueryUpdateType that) {
        final int kind0 = that.m_kind;
        // NONE is a subtype of everything and everything is a subtype of ANY; these are checked
        // before the opposite cases.
        if (this.m_kind == NONE_KIND || kind0 == ANY_KIND) {
            return true;
        }
        if (this.m_kind == ANY_KIND || kind0 == NONE_KIND) {
            return false;
        }
        if (isPrimitive(kind0)) {
            // Kinds must match, and an unqualified supertype accepts any qualifiers; otherwise
            // this type's qualifiers must lie within the supertype's, so DELETE{a} fits
            // DELETE{a,b} but plain DELETE does not fit DELETE{a}.
            return this.m_kind == kind0 && (that.m_extension == null || (this.m_extension != null && that.m_extension.containsAll(this.m_extension)));
        }
        // A supertype with several bits set is not handled and throws.
        throw new UnsupportedOperationException("NYI");
    }

    private boolean equals(int kind, Set<?> extension) {
        return m_kind == kind && Pair.nullEquals(m_extension, extension);
    }

    public String toString() {
        String result = kindToString(m_kind);
        if (m_extension != null) {
            // The qualifier set's own string form is appended after the kind name.
            result += m_extension;
        }
        return result;
    }

// Private methods

    private static Set<?> merge(Set<?> lhs, Set<?> rhs) {
        // When either side is null the other set is returned itself; otherwise the union is copied
        // into a new unmodifiable set.
        if (lhs == null) {
            return rhs;
        }
        if (rhs == null) {
            return lhs;
        }
        Set<Object> result = new HashSet<Object>();
        result.addAll(lhs);
        result.addAll(rhs);
        return Collections.unmodifiableSet(result);
    }

    public boolean isPrimitive() {
        return isPrimitive(m_kind);
    }

    private static boolean isPrimitive(int kind) {
        // A kind is primitive when exactly one bit is set, so NONE (0 bits) and ANY (32 bits) are
        // not.
        return Integer.bitCount(kind) == 1;
    }

    private static XQueryUpdateType getBuiltIn(int kind) {
        switch (kind) {
            case ANY_KIND:
                return ANY;
            case NONE_KIND:
                return NONE;

            case INSERT_BEFORE_KIND:
                return INSERT_BEFORE;
            case INSERT_AFTER_KIND:
                return INSERT_AFTER;
            case INSERT_INTO_KIND:
                return INSERT_INTO;
            case INSERT_INTO_AS_FIRST_KIND:
                return INSERT_INTO_AS_FIRST;
            case INSERT_INTO_AS_LAST_KIND:
                return INSERT_INTO_AS_LAST;
            case INSERT_ATTRIBUTES_KIND:
                return INSERT_ATTRIBUTES;
            case DELETE_KIND:
                return DELETE;
            case REPLACE_NODE_KIND:
                return REPLACE_NODE;
            case REPLACE_VALUE_KIND:
                return REPLACE_VALUE;
            case REPLACE_ELEMENT_CONTENT_KIND:
                return REPLACE_ELEMENT_CONTENT;
            case RENAME_KIND:
                return RENAME;
            case PUT_KIND:
                return PUT;
        }
        // Combined kinds have no shared constant and throw; alternateOf calls this only for a
        // single-bit kind.
        throw new IllegalArgumentException(String.valueOf(kind));
    }

    private static String kindToString(int kind) {
        switch (kind) {
            case ANY_KIND:
                return "ANY";
            case NONE_KIND:
                return "NONE";

            case INSERT_BEFORE_KIND:
                return "INSERT_BEFORE";
            case INSERT_AFTER_KIND:
                return "INSERT_AFTER";
            case INSERT_INTO_KIND:
                return "INSERT_INTO";
            case INSERT_INTO_AS_FIRST_KIND:
                return "INSERT_INTO_AS_FIRST";
            case INSERT_INTO_AS_LAST_KIND:
                return "INSERT_INTO_AS_LAST";
            case INSERT_ATTRIBUTES_KIND:
                return "INSERT_ATTRIBUTES";
            case DELETE_KIND:
                return "DELETE";
            case REPLACE_NODE_KIND:
                return "REPLACE_NODE";
            case REPLACE_VALUE_KIND:
                return "REPLACE_VALUE";
            case REPLACE_ELEMENT_CONTENT_KIND:
                return "REPLACE_ELEMENT_CONTENT";
            case RENAME_KIND:
                return "RENAME";
            case PUT_KIND:
                return "PUT";
        }
        // Combined kinds print as hex, so INSERT_BEFORE joined with INSERT_AFTER shows as 0x3.
        return "0x" + Integer.toHexString(kind);
    }

// Private data

    private final int m_kind;
    private final Set<?> m_extension;

// Private constructors

    private XQueryUpdateType(int kind) {
        this(kind, null);
    }

    private XQueryUpdateType(int kind, Set<?> extension) {
        // Keeps the invariant that qualifiers are never empty and appear only on single-bit kinds.
        if (extension != null && (extension.isEmpty() || isPrimitive(kind) == false)) {
            throw new IllegalArgumentException();
        }
        m_kind = kind;
        m_extension = extension;
    }

}
