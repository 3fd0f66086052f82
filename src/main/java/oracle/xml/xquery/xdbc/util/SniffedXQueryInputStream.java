package oracle.xml.xquery.xdbc.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query in bytes whose encoding is found from its first bytes: a byte order mark, the pattern of
 * zero bytes of UTF-16, or the encoding of an XQuery version declaration. A UTF-8 byte order mark
 * is skipped.
 */
public class SniffedXQueryInputStream extends BufferedInputStream {

    /** Number of bytes looked at. */
    private static final int SNIFF_LENGTH = 1024;

    /**
     * Optional whitespace and comments, then "xquery", an optional version and the encoding.
     */
    private static final Pattern VERSION_DECL = Pattern.compile(
        "\\A(?:\\s|\\(:.*?:\\))*xquery\\s+(?:version\\s*(?:\"[^\"]*\"|'[^']*')\\s*)?encoding\\s*(?:\"([^\"]*)\"|'([^']*)')",
        Pattern.DOTALL);

    private final String m_encoding;

    /**
     * @param in the query
     * @param defaultEncoding the encoding used when none is found
     */
    public SniffedXQueryInputStream(InputStream in, String defaultEncoding) throws IOException {
        // The buffer is twice the read limit, so the mark stays valid while the head is read.
        super(in, SNIFF_LENGTH * 2);
        mark(SNIFF_LENGTH);
        byte[] head = new byte[SNIFF_LENGTH];
        int n = 0;
        int r;
        // read may return fewer bytes than asked; the loop stops when the head is full or at the
        // end of the stream.
        while (n < head.length && (r = read(head, n, head.length - n)) > 0) {
            n += r;
        }
        // The caller reads the query from its first byte again.
        reset();
        m_encoding = sniff(head, n, defaultEncoding);
    }

    private String sniff(byte[] b, int n, String defaultEncoding) throws IOException {
        if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            // Skipping after the reset drops the three mark bytes from what the caller reads.
            skip(3);
            return "UTF-8";
        }
        // The UTF-16 mark is left in the stream; a UTF-16 decoder takes the byte order from it.
        if (n >= 2 && (((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE))) {
            return "UTF-16";
        }
        // Without a mark, a zero byte followed by a nonzero byte is an ASCII character in
        // big-endian order, for example 00 78 for "x".
        if (n >= 2 && b[0] == 0 && b[1] != 0) {
            return "UTF-16BE";
        }
        if (n >= 2 && b[0] != 0 && b[1] == 0) {
            return "UTF-16LE";
        }
        // ISO-8859-1 maps each byte to exactly one char, so the pattern sees the bytes unchanged
        // and decoding cannot fail.
        Matcher m = VERSION_DECL.matcher(new String(b, 0, n, "ISO-8859-1"));
        if (m.find()) {
            // Group 1 holds a double-quoted name and group 2 a single-quoted one.
            String enc = m.group(1) != null ? m.group(1) : m.group(2);
            return enc.trim();
        }
        return defaultEncoding;
    }

    /**
     * The encoding of the query.
     */
    public String getEncoding() {
        return m_encoding;
    }
}
