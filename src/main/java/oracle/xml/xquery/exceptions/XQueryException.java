package oracle.xml.xquery.exceptions;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;

/**
 * Base of all XQuery errors. A public constant of a subclass is a template that names an error
 * code and, optionally, a more general parent error; raising the error makes a copy of the template
 * through one of the {@code create} methods, which carries the message, source location and cause of
 * that occurrence.
 */
public class XQueryException extends XQException {
    private static final long serialVersionUID = 4305861930213470123L;

    /** Namespace of the standard error codes. */
    protected static final Namespace ERR_NS = Namespace.ERR;

    /** Namespace of the vendor error codes. */
    protected static final Namespace ORA_ERR_NS = Namespace.ORA_ERR;

    /** The error code. */
    private final QNameToken m_code;

    /** The more general error this one is a kind of, or null. */
    protected XQueryException m_parent;

    /** Message of this occurrence; null on a template. */
    private final String m_message;

    /** Where the error was raised, or null when unknown. */
    private XQuerySourceLocation m_location;

    /** Extra data attached by the raiser, such as a validator error record. */
    private transient Object m_attachment;

    /**
     * Template constructor.
     */
    protected XQueryException(QNameToken code, XQueryException parent) {
        // A template has no message and no location, so getMainMessage falls back to the code
        // string and getMessage to that alone.
        this(code, null, parent, null);
    }

    /**
     * Occurrence constructor used by {@link #create(QNameToken, String, XQuerySourceLocation)}.
     */
    protected XQueryException(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        // The code string also becomes the XQException vendor code. A null code gives a null
        // vendor code.
        super(message, code == null ? null : codeString(code));
        m_code = code;
        m_message = message;
        m_parent = parent;
        m_location = location;
    }

    /**
     * Builds an occurrence of the same kind as this template. Subclasses return their own type.
     */
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        return new XQueryException(code, message, m_parent, location);
    }

    public XQueryException create(Object... params) {
        // The casts pick the three-argument overload. A bare null would be ambiguous between the
        // location and cause overloads.
        return create((XQuerySourceLocation) null, (Throwable) null, params);
    }

    public XQueryException create(XQuerySourceLocation location, Object... params) {
        return create(location, (Throwable) null, params);
    }

    public XQueryException create(Throwable cause, Object... params) {
        return create((XQuerySourceLocation) null, cause, params);
    }

    public XQueryException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        // The code comes from this template and the message is built from it and the parameters.
        // The template's own fields are left as they are.
        XQueryException result = create(m_code, formatMessage(m_code, params), location);
        if (cause != null) {
            // initCause is called on the new occurrence only, since a throwable accepts it once.
            result.initCause(cause);
        }
        return result;
    }

    /**
     * The message of an occurrence: the error code followed by its parameters.
     */
    protected static String formatMessage(QNameToken code, Object[] params) {
        // The code err:SEPM0016 with params "a", 3 gives "err:SEPM0016: a, 3". With no params it
        // gives the code alone. A null code with the same params gives "a, 3". A null param prints
        // as "null".
        StringBuilder sb = new StringBuilder();
        if (code != null) {
            sb.append(codeString(code));
        }
        if (params != null && params.length > 0) {
            if (sb.length() > 0) {
                sb.append(": ");
            }
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(params[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Lexical form of an error code: prefix:local when a prefix is bound, else {uri}local.
     */
    protected static String codeString(QNameToken code) {
        String prefix = code.getPrefix();
        // An empty prefix counts as unbound, so the {uri}local form is used.
        if (prefix != null && prefix.length() > 0) {
            return prefix + ":" + code.getName();
        }
        return code.canonicalString();
    }

    public QNameToken getQName() {
        return m_code;
    }

    /**
     * The message without the source location.
     */
    public String getMainMessage() {
        if (m_message != null) {
            return m_message;
        }
        return m_code == null ? null : codeString(m_code);
    }

    /**
     * The main message of any throwable: that of an XQueryException, else its own message.
     */
    public static String getMainMessage(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof XQueryException) {
            return ((XQueryException) t).getMainMessage();
        }
        String msg = t.getMessage();
        return msg != null ? msg : t.toString();
    }

    @Override
    public String getMessage() {
        String main = getMainMessage();
        if (m_location == null) {
            return main;
        }
        return m_location.toString() + ": " + main;
    }

    public XQuerySourceLocation getSourceLocation() {
        return m_location;
    }

    public void setSourceLocation(XQuerySourceLocation location) {
        m_location = location;
    }

    /**
     * The most general error of the parent chain, or this error when it has no parent.
     */
    public XQueryException getRootParentException() {
        XQueryException e = this;
        // Follows m_parent to its end. A cycle in the chain would loop forever.
        while (e.m_parent != null) {
            e = e.m_parent;
        }
        return e;
    }

    public XQueryException getParent() {
        return m_parent;
    }

    /**
     * The attachment is transient and is dropped when the error is serialized.
     */
    public void setAttachment(Object attachment) {
        m_attachment = attachment;
    }

    public Object getAttachment() {
        return m_attachment;
    }

    /**
     * True when the other error's code is the code of this error or of one of its parents, so an
     * occurrence equals its template and the templates of its more general kinds.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XQueryException)) {
            return false;
        }
        QNameToken other = ((XQueryException) obj).m_code;
        // Only this error's chain is walked. A child occurrence equals its parent's template, but
        // the parent does not equal the child.
        for (XQueryException e = this; e != null; e = e.m_parent) {
            if (sameCode(e.m_code, other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing on the root code gives a child and all its parents one hash, so equal pairs in
        // either direction hash alike.
        QNameToken root = getRootParentException().m_code;
        return root == null ? 0 : hashCode(root.getURI()) * 31 + hashCode(root.getName());
    }

    private static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    private static boolean sameCode(QNameToken a, QNameToken b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Codes match on local name and URI. The prefix is ignored.
        return eq(a.getName(), b.getName()) && eq(a.getURI(), b.getURI());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return getClass().getName() + ": " + getMessage();
    }
}
