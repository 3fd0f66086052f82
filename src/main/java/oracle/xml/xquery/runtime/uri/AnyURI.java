package oracle.xml.xquery.runtime.uri;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:anyURI value: an RFC 3986 URI reference. The lexical form is kept
 * as written (with its whitespace collapsed); characters a URI may not hold
 * are escaped for parsing and resolution.
 */
public final class AnyURI implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Uppercase hex digits are used in the percent escapes this class adds.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * The text as written, after whitespace collapsing; equals, hashCode and serialize use it.
     * m_uri is parsed from the escaped form and serves for components and resolution.
     */
    private final String m_lexical;

    private final URI m_uri;

    public AnyURI(String uri) throws XQueryException
    {
        // Collapsing comes first, so only single inner spaces remain to be escaped as %20.
        m_lexical = collapse(uri);
        m_uri = parse(m_lexical);
    }

    private AnyURI(String lexical, URI uri)
    {
        m_lexical = lexical;
        m_uri = uri;
    }

    /**
     * Checks a lexical xs:anyURI.
     *
     * @return the value with the characters that a URI may not hold escaped
     */
    public static String validate(String uri) throws XQueryException
    {
        // Returns the escaped form, not the lexical one: "a b" gives "a%20b".
        return parse(collapse(uri)).toString();
    }

    public static boolean isAbsolute(String uri)
    {
        try
        {
            // Text that does not parse gives false rather than an error.
            return parse(collapse(uri)).isAbsolute();
        }
        catch (XQueryException e)
        {
            return false;
        }
    }

    public static boolean hasFragment(String uri)
    {
        // Checks the raw text without parsing; null gives false.
        return uri != null && uri.indexOf('#') >= 0;
    }

    /**
     * @return the URI without its fragment; the same object if it has none
     */
    public static AnyURI removeFragment(AnyURI uri)
    {
        int i = uri.m_lexical.indexOf('#');
        if (i < 0)
            return uri;
        String lexical = uri.m_lexical.substring(0, i);
        try
        {
            // A parse failure of the prefix surfaces as IllegalStateException, not
            // XQueryException.
            return new AnyURI(lexical, parse(lexical));
        }
        catch (XQueryException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public boolean isAbsolute()
    {
        return m_uri.isAbsolute();
    }

    public String getScheme()
    {
        return m_uri.getScheme();
    }

    public String getAuthority()
    {
        // The raw getters return escaped text, including escapes added by escape; nothing is
        // decoded.
        return m_uri.getRawAuthority();
    }

    public String getPath()
    {
        return m_uri.getRawPath();
    }

    public String getQuery()
    {
        return m_uri.getRawQuery();
    }

    public String getFragment()
    {
        return m_uri.getRawFragment();
    }

    /**
     * Resolves this URI against the base URI of the context.
     */
    public AnyURI resolveAgainstBaseURI(Context ctx) throws XQueryException
    {
        return resolveAgainstBaseURI(ctx != null ? ctx.getBaseURI() : null);
    }

    /**
     * Resolves this URI against the given base URI; a null base or an
     * absolute URI give this URI.
     */
    public AnyURI resolveAgainstBaseURI(AnyURI base) throws XQueryException
    {
        if (base == null || m_uri.isAbsolute())
            return this;
        // An empty reference resolves to the base without its fragment.
        if (m_lexical.length() == 0)
            return removeFragment(base);
        URI baseURI = base.m_uri;
        // java.net.URI.resolve returns the reference unchanged for an opaque base, so resolution
        // is done on the text.
        if (baseURI.isOpaque())
        {
            String s = base.m_lexical;
            // jar:file:/x.jar!/dir/doc and the like resolve within their last
            // hierarchical part
            int i = s.lastIndexOf('/');
            // An opaque base with no '/' cannot take a relative reference.
            if (i < 0)
                throw XQueryStaticException.BAD_URI.create(m_lexical);
            // For base jar:file:/x.jar!/dir/doc, "a" gives jar:file:/x.jar!/dir/a, while "/b"
            // keeps only the scheme and gives jar:/b.
            String resolved = m_lexical.startsWith("/")
                ? s.substring(0, s.indexOf(':') + 1) + m_lexical
                : s.substring(0, i + 1) + m_lexical;
            return new AnyURI(resolved);
        }
        URI resolved = baseURI.resolve(m_uri);
        // file:relative resolves to an opaque URI; keep the scheme's usual form
        String s = resolved.toString();
        if (s.startsWith("file:/") && !s.startsWith("file://") && baseURI.toString().startsWith("file:///"))
            s = "file://" + s.substring(5);
        // The lexical form may differ from resolved.toString() by that rewrite.
        return new AnyURI(s, resolved);
    }

    /**
     * Checks that this URI can serve as a base URI.
     */
    public void checkIfValidBaseURI() throws XQueryException
    {
        // An opaque URI carrying a fragment is rejected as a base.
        if (m_uri.isOpaque() && m_uri.getRawFragment() != null)
            throw XQueryStaticException.BAD_URI.create(m_lexical);
    }

    public URIToken createURIToken()
    {
        return BasicTokenFactory.INSTANCE.createURI(m_lexical);
    }

    public URI toURI()
    {
        return m_uri;
    }

    public String serialize()
    {
        return m_lexical;
    }

    public String toString()
    {
        return m_lexical;
    }

    public boolean equals(Object obj)
    {
        // Equality compares the lexical forms, so "a b" and "a%20b" are not equal.
        return obj instanceof AnyURI && m_lexical.equals(((AnyURI)obj).m_lexical);
    }

    public int hashCode()
    {
        return m_lexical.hashCode();
    }

    private static String collapse(String s)
    {
        // Null becomes the empty string, which parses as an empty relative reference.
        if (s == null)
            return "";
        int n = s.length();
        // Fast path: the same string is returned when it has no leading or trailing character at
        // or below ' ', no tab, CR or LF, and no double space.
        boolean plain = n == 0 || (s.charAt(0) > ' ' && s.charAt(n - 1) > ' ');
        for (int i = 0; plain && i < n; i++)
        {
            char c = s.charAt(i);
            if (c == '\t' || c == '\n' || c == '\r' || (c == ' ' && i + 1 < n && s.charAt(i + 1) == ' '))
                plain = false;
        }
        if (plain)
            return s;
        StringBuilder b = new StringBuilder(n);
        boolean space = false;
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            // A whitespace run becomes one space. Leading runs are dropped because the builder is
            // still empty, and trailing runs because no character follows: "  a \n b " gives "a
            // b".
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r')
                space = b.length() > 0;
            else
            {
                if (space)
                    b.append(' ');
                space = false;
                b.append(c);
            }
        }
        return b.toString();
    }

    private static URI parse(String s) throws XQueryException
    {
        String escaped = escape(s);
        try
        {
            return new URI(escaped);
        }
        catch (URISyntaxException e)
        {
            throw XQueryStaticException.BAD_URI.create(e, s);
        }
    }

    /**
     * Escapes the characters that may not appear in a URI reference, as
     * fn:iri-to-uri does, and a '%' that starts no escape.
     */
    private static String escape(String s)
    {
        int n = s.length();
        StringBuilder b = null;
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            boolean esc;
            if (c == '%')
                esc = !(i + 2 < n && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)));
            else
                esc = c <= ' ' || c >= 0x7f || "<>\"{}|\\^`".indexOf(c) >= 0;
            // The builder is made only at the first escape, so text that needs no escaping is
            // returned as the same instance.
            if (esc && b == null)
            {
                b = new StringBuilder(n + 16);
                b.append(s, 0, i);
            }
            if (!esc)
            {
                if (b != null)
                    b.append(c);
                continue;
            }
            int end = i + 1;
            // A surrogate pair is encoded together so its UTF-8 bytes form one four-byte sequence.
            if (Character.isHighSurrogate(c) && end < n && Character.isLowSurrogate(s.charAt(end)))
                end++;
            // Each UTF-8 byte becomes one escape: é gives %C3%A9.
            for (byte x : s.substring(i, end).getBytes(StandardCharsets.UTF_8))
            {
                // x >> 4 sign-extends a negative byte; the mask keeps just the high nibble.
                b.append('%').append(HEX.charAt((x >> 4) & 0xf)).append(HEX.charAt(x & 0xf));
            }
            // Skips the low surrogate already encoded.
            i = end - 1;
        }
        return b == null ? s : b.toString();
    }

    private static boolean isHex(char c)
    {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
