/*
 * Describes the name part of an XQuery node test in one of five forms, held as a kind code plus an
 * optional namespace URI and local name, all fixed at construction. The kind decides which strings
 * take part: disjointFrom, intersect and isSubnameOf switch on the kinds of both tests and compare
 * only the parts each kind fixes. intersect answers null when no name can satisfy both tests, and
 * otherwise returns one operand or a newly built test. asQName and toString turn a test back into
 * a name token or text.
 */
package oracle.xml.xquery.compiler;

import java.io.Serializable;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;

public final class NameTest implements Serializable {
    private static final long serialVersionUID = -4202597439668883585L;
    /**
     * In each kind name the part before the underscore covers the namespace and the part after it
     * covers the local name, as toString shows; EMPTY_CONSTANT stands for a local name in no
     * namespace.
     */
    public static final int CONSTANT_CONSTANT = 0;
    public static final int CONSTANT_WILDCARD = 1;
    public static final int WILDCARD_CONSTANT = 2;
    public static final int WILDCARD = 3;
    public static final int EMPTY_CONSTANT = 4;
    /**
     * The matching methods read only the strings a kind fixes, but equals still compares both
     * strings for every kind except WILDCARD.
     */
    private final int m_kind;
    private final String m_URI;
    private final String m_localNCName;

    /**
     * Accepts any kind from 0 to 4 and throws IllegalArgumentException otherwise. The strings are
     * not checked against the kind, yet the comparison methods call equals on the fixed parts, so
     * a fixed part left null fails there with NullPointerException.
     */
    public NameTest(int kind, String uri, String localNCName) {
        if (kind >= CONSTANT_CONSTANT && kind <= EMPTY_CONSTANT) {
            this.m_kind = kind;
            this.m_URI = uri;
            this.m_localNCName = localNCName;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Leaves the URI null, which suits the kinds that fix no namespace.
     */
    public NameTest(int kind, String localNCName) {
        this(kind, (String)null, localNCName);
    }

    /**
     * A name with a URI becomes a fully fixed test; a name without one becomes EMPTY_CONSTANT with
     * a null URI.
     */
    public NameTest(QualifiedName qname) {
        if (qname.hasURI()) {
            this.m_kind = CONSTANT_CONSTANT;
            this.m_URI = qname.getURI();
        } else {
            this.m_kind = EMPTY_CONSTANT;
            this.m_URI = null;
        }

        this.m_localNCName = qname.getName();
    }

    /**
     * True when no name can satisfy both tests. If either test is WILDCARD the answer is false at
     * once, since WILDCARD overlaps everything.
     */
    public boolean disjointFrom(NameTest nameTest) {
        if (this.m_kind != WILDCARD && nameTest.m_kind != WILDCARD) {
            switch(this.m_kind) {
                case CONSTANT_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                            // For example, {u}a and {u}b are disjoint, while two tests for {u}a
                            // are not.
                            return !this.m_URI.equals(nameTest.m_URI) || !this.m_localNCName.equals(nameTest.m_localNCName);
                        case CONSTANT_WILDCARD:
                            return !this.m_URI.equals(nameTest.m_URI);
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            // Only local names are compared here, whatever namespace the other
                            // side allows.
                            return !this.m_localNCName.equals(nameTest.m_localNCName);
                        default:
                            return true;
                    }
                case CONSTANT_WILDCARD:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                        case CONSTANT_WILDCARD:
                            return !this.m_URI.equals(nameTest.m_URI);
                        case WILDCARD_CONSTANT:
                            // {u}* and {*}a always share the name {u}a.
                            return false;
                        default:
                            return true;
                    }
                case WILDCARD_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            return !this.m_localNCName.equals(nameTest.m_localNCName);
                        case CONSTANT_WILDCARD:
                            return false;
                        default:
                            return true;
                    }
                case WILDCARD:
                default:
                    break;
                case EMPTY_CONSTANT:
                    switch(nameTest.m_kind) {
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            return !this.m_localNCName.equals(nameTest.m_localNCName);
                        default:
                            return true;
                    }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the test that matches exactly the names both tests match, or null when there is
     * none. Where one operand already is that test, that operand is returned rather than a copy.
     */
    public NameTest intersect(NameTest nameTest) {
        if (nameTest.m_kind == WILDCARD) {
            return this;
        } else {
            switch(this.m_kind) {
                case CONSTANT_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                            // Two fully fixed tests meet only when they are equal.
                            return this.equals(nameTest) ? this : null;
                        case CONSTANT_WILDCARD:
                            return this.m_URI.equals(nameTest.m_URI) ? this : null;
                        case WILDCARD_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName) ? this : null;
                        default:
                            return null;
                    }
                case CONSTANT_WILDCARD:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                        case CONSTANT_WILDCARD:
                            return this.m_URI.equals(nameTest.m_URI) ? nameTest : null;
                        case WILDCARD_CONSTANT:
                            // The URI comes from this test and the local name from the other, so
                            // {u}* with {*}a gives {u}a.
                            return new NameTest(CONSTANT_CONSTANT, this.m_URI, nameTest.m_localNCName);
                        default:
                            return null;
                    }
                case WILDCARD_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName) ? nameTest : null;
                        case CONSTANT_WILDCARD:
                            return new NameTest(CONSTANT_CONSTANT, nameTest.m_URI, this.m_localNCName);
                        default:
                            return null;
                    }
                case WILDCARD:
                    return nameTest;
                default:
                    break;
                case EMPTY_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_WILDCARD:
                            // A no-namespace name lies under the namespace wildcard only when that
                            // wildcard's URI is null.
                            return nameTest.m_URI == null ? this : null;
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName) ? this : null;
                        default:
                            return null;
                    }
            }

            return null;
        }
    }

    /**
     * True for the two kinds that fix both parts and so match a single name.
     */
    public boolean isConstant() {
        return this.m_kind == CONSTANT_CONSTANT || this.m_kind == EMPTY_CONSTANT;
    }

    /**
     * True only for CONSTANT_CONSTANT and CONSTANT_WILDCARD, the kinds that carry a given URI.
     */
    public boolean isNamespaceConstant() {
        return this.m_kind != WILDCARD_CONSTANT && this.m_kind != WILDCARD && this.m_kind != EMPTY_CONSTANT;
    }

    public boolean isNamespaceEmpty() {
        return this.m_kind == EMPTY_CONSTANT;
    }

    /**
     * Only the single-name kinds give a token, and EMPTY_CONSTANT passes its null URI along; every
     * kind with a wildcard part gives null.
     */
    public QNameToken asQName() {
        return this.m_kind == CONSTANT_CONSTANT || this.m_kind == EMPTY_CONSTANT ? BasicTokenFactory.INSTANCE.createQName(this.m_localNCName, this.m_URI) : null;
    }

    /**
     * Two WILDCARD tests are equal whatever strings they store. Other kinds need the same kind and
     * null-safe equal local names and URIs.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o != null && o.getClass() == this.getClass()) {
            NameTest other = (NameTest)o;
            if (this.m_kind == other.m_kind && this.m_kind == WILDCARD) {
                return true;
            } else {
                return this.m_kind == other.m_kind && (this.m_localNCName != null ? this.m_localNCName.equals(other.m_localNCName) : other.m_localNCName == null) && (this.m_URI != null ? this.m_URI.equals(other.m_URI) : other.m_URI == null);
            }
        } else {
            return false;
        }
    }

    public int getKind() {
        return this.m_kind;
    }

    public String getLocalNCName() {
        return this.m_localNCName;
    }

    public String getURI() {
        return this.m_URI;
    }

    /**
     * The summed string hash codes are shifted left by three bits and the kind is added. The low
     * three bits therefore equal the kind, and a WILDCARD built without strings hashes to 3.
     */
    public int hashCode() {
        return this.m_kind + ((this.m_localNCName != null ? this.m_localNCName.hashCode() : 0) + (this.m_URI != null ? this.m_URI.hashCode() : 0) << 3);
    }

    /**
     * True when every name this test matches is also matched by the argument; any test counts as a
     * subname of WILDCARD.
     */
    public boolean isSubnameOf(NameTest nameTest) {
        if (nameTest.m_kind == WILDCARD) {
            return true;
        } else {
            switch(this.m_kind) {
                case CONSTANT_CONSTANT:
                    switch(nameTest.m_kind) {
                        case CONSTANT_CONSTANT:
                            return this.m_URI.equals(nameTest.m_URI) && this.m_localNCName.equals(nameTest.m_localNCName);
                        case CONSTANT_WILDCARD:
                            return this.m_URI.equals(nameTest.m_URI);
                        case WILDCARD_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName);
                        default:
                            // A fully fixed name is never a subname of a no-namespace test, even
                            // when the local names are the same.
                            return false;
                    }
                case CONSTANT_WILDCARD:
                    switch(nameTest.m_kind) {
                        case CONSTANT_WILDCARD:
                            return this.m_URI.equals(nameTest.m_URI);
                        default:
                            return false;
                    }
                case WILDCARD_CONSTANT:
                    switch(nameTest.m_kind) {
                        case WILDCARD_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName);
                        default:
                            return false;
                    }
                case WILDCARD:
                default:
                    break;
                case EMPTY_CONSTANT:
                    switch(nameTest.m_kind) {
                        case WILDCARD_CONSTANT:
                        case EMPTY_CONSTANT:
                            return this.m_localNCName.equals(nameTest.m_localNCName);
                        default:
                            return false;
                    }
            }

            // Reached when this test is WILDCARD and the argument is not; no narrower test covers
            // all names.
            return false;
        }
    }

    /**
     * Writes {u}a, {u} * (with a space), {*}a, *, or the bare local name for the no-namespace
     * kind.
     */
    public String toString() {
        switch(this.m_kind) {
            case CONSTANT_CONSTANT:
                return "{" + this.m_URI + "}" + this.m_localNCName;
            case CONSTANT_WILDCARD:
                return "{" + this.m_URI + "} *";
            case WILDCARD_CONSTANT:
                return "{*}" + this.m_localNCName;
            case WILDCARD:
                return "*";
            case EMPTY_CONSTANT:
                return this.m_localNCName;
            default:
                throw new IllegalStateException();
        }
    }
}
