/*
 * Records where a query error arose: the source name plus a start and end line and column. Objects
 * are mutable: construction sets only the source, and setLineColumn fills the positions
 * afterwards. The text from toString is what XQueryException.getMessage puts before the main
 * message.
 */
package oracle.xml.xquery.exceptions;

import java.io.Serializable;

import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * A place in a query or document source: the URI or name of the source, and the start and end
 * line and column (counted from 1; 0 when unknown).
 */
public class XQuerySourceLocation implements Serializable {
    private static final long serialVersionUID = -2311947365021945810L;

    /**
     * Null when the source is unknown. Positions stay 0 until setLineColumn is called.
     */
    private String m_uri;
    private int m_line;
    private int m_column;
    private int m_endLine;
    private int m_endColumn;

    public XQuerySourceLocation() {
    }

    public XQuerySourceLocation(String sourceName) {
        m_uri = sourceName;
    }

    /**
     * A null AnyURI leaves the source unknown rather than failing. Otherwise its string form is
     * stored.
     */
    public XQuerySourceLocation(AnyURI uri) {
        m_uri = uri == null ? null : uri.toString();
    }

    public String uri() {
        return m_uri;
    }

    public void setURI(String uri) {
        m_uri = uri;
    }

    public int line() {
        return m_line;
    }

    public int column() {
        return m_column;
    }

    public int endLine() {
        return m_endLine;
    }

    public int endColumn() {
        return m_endColumn;
    }

    /**
     * Marks a single point, so the end position equals the start.
     */
    public void setLineColumn(int line, int column) {
        setLineColumn(line, column, line, column);
    }

    /**
     * Values are stored as given with no range or order check.
     */
    public void setLineColumn(int line, int column, int endLine, int endColumn) {
        m_line = line;
        m_column = column;
        m_endLine = endLine;
        m_endColumn = endColumn;
    }

    /**
     * Two locations are equal only when the source and all four positions match. The source
     * comparison is null-safe.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XQuerySourceLocation)) {
            return false;
        }
        XQuerySourceLocation o = (XQuerySourceLocation) obj;
        return (m_uri == null ? o.m_uri == null : m_uri.equals(o.m_uri))
            && m_line == o.m_line && m_column == o.m_column
            && m_endLine == o.m_endLine && m_endColumn == o.m_endColumn;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, so equal locations hash alike.
        int h = m_uri == null ? 0 : m_uri.hashCode();
        h = 31 * h + m_line;
        h = 31 * h + m_column;
        h = 31 * h + m_endLine;
        return 31 * h + m_endColumn;
    }

    /**
     * The form uri:line:column, leaving out the parts that are unknown.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (m_uri != null) {
            sb.append(m_uri);
        }
        if (m_line > 0) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(m_line).append(':').append(m_column);
        }
        return sb.toString();
    }
}
