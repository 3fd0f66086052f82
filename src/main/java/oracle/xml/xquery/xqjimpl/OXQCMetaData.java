/*
 * Reports the product and XQJ versions of a connection and a fixed set of supported features.
 * Every public method first calls doOpenCheck, so once the connection is closed it fails with
 * XQJ-0617 before returning anything. The product name and version come from the package manifest
 * of this class, with "XQuery" and "1.0" used when the manifest gives none. The product major and
 * minor numbers are parsed out of that version string.
 */
package oracle.xml.xquery.xqjimpl;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQMetaData;

/**
 * Describes the features of this XQJ implementation. Every method first checks that the
 * connection is still open.
 */
public final class OXQCMetaData implements XQMetaData {

    /**
     * The XQJ API version reported by the three XQJ version methods; getXQJVersion joins the two
     * parts into "1.0".
     */
    private static final int XQJ_MAJOR_VERSION = 1;
    private static final int XQJ_MINOR_VERSION = 0;

    /**
     * The connection whose closed state is checked before every answer.
     */
    private final OXQCConnection m_connection;

    public OXQCMetaData(final OXQCConnection connection) {
        m_connection = connection;
    }

    private void doOpenCheck() throws XQException {
        if (m_connection.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }

    /**
     * The package may be null or may lack a manifest version, and in either case "1.0" is used.
     * The value is read again on each call, not cached.
     */
    private static String getImplementationVersion() {
        final Package p = OXQCMetaData.class.getPackage();
        final String v = p != null ? p.getImplementationVersion() : null;
        return v != null ? v : "1.0";
    }

    /**
     * Splits the version string on runs of non-digits and returns the index-th numeric part, or 0
     * when there are fewer parts. For example, "12.2.0" gives parts 12, 2 and 0, so index 1
     * returns 2.
     */
    private static int getVersionPart(final int index) {
        final String[] parts = getImplementationVersion().split("[^0-9]+");
        int found = 0;
        for (String part : parts) {
            // A version that starts with a non-digit, such as "v3.1", leaves an empty first part;
            // skipping it makes index 0 return 3.
            if (part.length() == 0) {
                continue;
            }
            if (found == index) {
                // A run of digits too long for an int makes parseInt throw, and that part is then
                // reported as 0.
                try {
                    return Integer.parseInt(part);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            found++;
        }
        return 0;
    }

    public int getProductMajorVersion() throws XQException {
        doOpenCheck();
        return getVersionPart(0);
    }

    public int getProductMinorVersion() throws XQException {
        doOpenCheck();
        return getVersionPart(1);
    }

    public String getProductName() throws XQException {
        doOpenCheck();
        final Package p = OXQCMetaData.class.getPackage();
        final String title = p != null ? p.getImplementationTitle() : null;
        return title != null ? title : "XQuery";
    }

    public String getProductVersion() throws XQException {
        doOpenCheck();
        return getImplementationVersion();
    }

    public int getXQJMajorVersion() throws XQException {
        doOpenCheck();
        return XQJ_MAJOR_VERSION;
    }

    public int getXQJMinorVersion() throws XQException {
        doOpenCheck();
        return XQJ_MINOR_VERSION;
    }

    public String getXQJVersion() throws XQException {
        doOpenCheck();
        return XQJ_MAJOR_VERSION + "." + XQJ_MINOR_VERSION;
    }

    /**
     * Queries may update documents through the update facility, so the data source is not read
     * only.
     */
    public boolean isReadOnly() throws XQException {
        doOpenCheck();
        return false;
    }

    public boolean isXQueryXSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isTransactionSupported() throws XQException {
        doOpenCheck();
        return false;
    }

    public boolean isStaticTypingFeatureSupported() throws XQException {
        doOpenCheck();
        return false;
    }

    public boolean isSchemaImportFeatureSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isSchemaValidationFeatureSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isFullAxisFeatureSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isModuleFeatureSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isSerializationFeatureSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    public boolean isStaticTypingExtensionsSupported() throws XQException {
        doOpenCheck();
        return false;
    }

    /**
     * There is no user notion for a local connection.
     */
    public String getUserName() throws XQException {
        doOpenCheck();
        return null;
    }

    /**
     * No limit: 0.
     */
    public int getMaxExpressionLength() throws XQException {
        doOpenCheck();
        return 0;
    }

    /**
     * No limit: 0.
     */
    public int getMaxUserNameLength() throws XQException {
        doOpenCheck();
        return 0;
    }

    public boolean wasCreatedFromJDBCConnection() throws XQException {
        doOpenCheck();
        return false;
    }

    public boolean isXQueryEncodingDeclSupported() throws XQException {
        doOpenCheck();
        return true;
    }

    /**
     * The encodings an XQuery text may declare: the character sets of the Java runtime.
     */
    public Set getSupportedXQueryEncodings() throws XQException {
        doOpenCheck();
        // A sorted set of the canonical names the Java runtime knows. Aliases are not listed,
        // although isXQueryEncodingSupported accepts them.
        return new TreeSet<String>(Charset.availableCharsets().keySet());
    }

    public boolean isXQueryEncodingSupported(final String encoding) throws XQException {
        doOpenCheck();
        // Null is answered before Charset.isSupported is called, because that method throws on a
        // null name.
        if (encoding == null) {
            return false;
        }
        // Charset.isSupported throws IllegalCharsetNameException, an IllegalArgumentException, for
        // names that are not legal, such as names containing spaces. Such names report false
        // instead of failing.
        try {
            return Charset.isSupported(encoding);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isUserDefinedXMLSchemaTypeSupported() throws XQException {
        doOpenCheck();
        return true;
    }
}
