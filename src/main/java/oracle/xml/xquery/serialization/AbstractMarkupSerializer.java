/*
 * Base for markup output methods: it turns a token stream into markup text and stores it in a
 * StringBuilder, which flushBuffer empties into the writer. Subclasses implement serialize and the
 * two escaping methods, and next() or all() drive serialize one step or all the way. The stacks
 * preserve, currentIsCdataElement and elementNames hold per-element state that subclasses push and
 * pop while walking elements. Text and attribute values go through an optional character map,
 * Unicode normalization and escaping, and the encoder is checked for names and comments.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

public abstract class AbstractMarkupSerializer extends AbstractMethodSerializer implements
        NamespaceNormalizer.NamespaceWriter {
    static final String INDENT = StringTools.indent(4);
    static final String CDATA_START = "<![CDATA[";
    static final String CDATA_END = "]]>";
    static final String SPACE = "space";
    static final String PRESERVE = "preserve";
    /**
     * Markup is built here and reaches the writer only in flushBuffer; character-mapped
     * replacements are also appended here, without escaping.
     */
    final StringBuilder buffer;
    /**
     * Exists only when indentation is on; the top entry says whether whitespace in the current
     * element must be kept as written.
     */
    UnsyncStack<Boolean> preserve;
    /**
     * Exists only when CDATA section elements are configured; the top entry says whether text of
     * the current element is written as CDATA.
     */
    UnsyncStack<Boolean> currentIsCdataElement;
    UnsyncStack<QualifiedName> elementNames;
    NamespaceNormalizer namespaceNormalizer;
    int rootElementNodeCount;
    int previousKind = -1;
    int depth = 0;
    final Set<QName> cdataSectionElements;
    final ArrayList<QName> suppressIndentation;

    public AbstractMarkupSerializer(Appendable output, TokenIterator input, OXQCSerializationParameters props)
            throws XQueryException {
        super(output, input, props);
        elementNames = new UnsyncStack<>();
        namespaceNormalizer = new NamespaceNormalizer();
        rootElementNodeCount = 0;
        // The bottom FALSE lets a root element without xml:space inherit "not preserved", and
        // gives updatePreserveStatus a value to peek at.
        if (props.isIndent()) {
            this.preserve = new UnsyncStack<>();
            preserve.push(Boolean.FALSE);
        }
        
        if (props.getCDATASectionElements() != null) {
            this.currentIsCdataElement = new UnsyncStack<>();
        }
        
        buffer = new StringBuilder(props.getBufferSize());
        cdataSectionElements = props.getCDATASectionElementsSet();
        suppressIndentation = props.getSuppressIndentationSet();
    }

    abstract void writeEscapedAttributeCharacters(CharSequence value) throws IOException, XQueryException;

    abstract void writeEscapedTextCharacters(CharSequence value) throws IOException, XQueryException;

    /**
     * When all is true the whole input is written; otherwise one step is written. The boolean
     * result is handed back by next().
     */
    abstract boolean serialize(boolean all) throws XQueryException, IOException;

    @Override
    public void all() throws XQueryException, IOException {
        serialize(true);
        close();
    }

    /**
     * Consumes atomic tokens until a non-atomic token appears, and reports whether that token
     * begins or ends an element. Returns false when the input runs out first.
     */
    final boolean beforeElement() throws XQueryException {
        while (input.hasNext()) {
            Token t = input.peekNext();
            if (Token.Kind.isSimple(t)) {
                input.next();
            } else {
                return isElement(t.getKind());
            }
        }
        return false;
    }

    /**
     * A null encoder means the encoding is Unicode, so every string is accepted.
     */
    final void checkEncoding(String c) throws XQueryException {
        if (encoder == null) {
            return;
        }
        if (!encoder.canEncode(c)) {
            throw XQuerySerializationException.CAN_NOT_ENCODE.create(properties.getEncoding(), c);
        }
    }

    /**
     * Writes the buffer to the writer and empties it, so later appends start fresh.
     */
    final void flushBuffer() throws IOException {
        writer.append(buffer);
        buffer.delete(0, buffer.length());
    }

    /**
     * Normalizes and escapes one run of unmapped characters, then clears sb so the next run starts
     * empty. An empty sb writes nothing.
     */
    final void flushBuilder(boolean attribute, StringBuilder sb) throws IOException, XQueryException {
        if (sb.length() > 0) {
            String out = sb.toString();
            if (properties.getNormalizationForm() != null) {
                out = Normalizer.normalize(out, properties.getNormalizationForm());
            }
            if (attribute) {
                writeEscapedAttributeCharacters(out);
            } else {
                writeEscapedTextCharacters(out);
            }
            sb.delete(0, sb.length());
        }
    }

    /**
     * Appends d - 1 copies of INDENT, so depth 3 gives two copies and a depth of 1 or less gives
     * none.
     */
    final void indent(int d) throws IOException {
        for (int i = 1; i <= d - 1; i++) {
            buffer.append(INDENT);
        }
    }

    boolean isElement(int kind) {
        return kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.END_ELEMENT;
    }

    boolean isNullURI(String p) {
        return p == null || "".equals(p);
    }

    boolean isXMLSpace(String prefix, String localName) {
        return "xml".equals(prefix) && AbstractMarkupSerializer.SPACE.equals(localName);
    }

    @Override
    public boolean next() throws XQueryException, IOException {
        return serialize(false);
    }

    /**
     * Pushes one entry per element and requires the preserve stack, so it may be called only when
     * indentation is on. Mixed content of a type other than anyType or untyped always preserves.
     * Otherwise a missing xml:space value inherits the parent's entry, and a present value
     * preserves only when it is "preserve".
     */
    final void updatePreserveStatus(String spaceValue, XQueryTypeProfile ntp) {
        if (ntp != null && ntp.isMixedContent()
                && !(XMLSchemaType.ANYTYPE.equals(ntp.getTypeQName()) || XMLSchemaType.UNTYPED.equals(ntp.getTypeQName()))) {
            preserve.push(Boolean.TRUE);
            return;
        }

        if (spaceValue == null) {
            preserve.push(preserve.peek());
        } else {
            preserve.push(PRESERVE.equals(spaceValue));
        }
    }

    @Override
    public void write(NamespaceBinding nsb) throws IOException, XQueryException {
        buffer.append(" xmlns");
        String uri = nsb.getURI();
        String p = nsb.getPrefix();
        if (nsb.getPrefix() != null) {
            buffer.append(":");
            checkEncoding(p);
            buffer.append(p);
        } else if (uri == null) {
            uri = "";
        }
        buffer.append("=\"");
        checkEncoding(uri);
        writeAttributeValue(uri);
        buffer.append("\"");
    }

    /**
     * Decimal character reference, e.g. code point 233 becomes "&#233;".
     */
    final void writeCharRef(int c) throws IOException {
        buffer.append("&#");
        buffer.append(Integer.toString(c));
        buffer.append(';');
    }

    /**
     * A character map takes precedence. With a map, normalization happens per unmapped run inside
     * flushBuilder, and mapped strings are never normalized or escaped.
     */
    final void writeAttributeValue(CharSequence value) throws IOException, XQueryException {
        if (characterMap != null) {
            writeCharacterMapped(value.toString(), true);
        } else {
            if (normalizationForm != null) {
                value = Normalizer.normalize(value, normalizationForm);
            }

            writeEscapedAttributeCharacters(value);
        }
    }

    /**
     * Walks code points so that a supplementary character is looked up as a single key. Unmapped
     * characters collect in sb and are flushed escaped just before each mapped string. For
     * example, with 'x' mapped to "X!", "axb" gives escape("a"), then X!, then escape("b").
     */
    final void writeCharacterMapped(String orig, boolean attribute) throws IOException, XQueryException {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < orig.length()) {
            final int c = orig.codePointAt(i);
            i += Character.charCount(c);
            String mapped = characterMap.get(c);
            if (mapped == null) {
                sb.appendCodePoint(c);
            } else {
                flushBuilder(attribute, sb);
                buffer.append(mapped);
            }
        }

        flushBuilder(attribute, sb);
    }

    /**
     * The comment text is checked against the encoding but not escaped.
     */
    final void writeComment(CommentToken token) throws XQueryException {
        buffer.append("<!--");
        String value = token.getStringContent().getStringValue();
        checkEncoding(value);
        buffer.append(value);
        buffer.append("-->");
    }

    /**
     * Writes text inside CDATA sections. An empty string writes nothing, not even an empty
     * section.
     */
    final void writeTextAsCdata(String orig) throws IOException {
        if (properties.getNormalizationForm() != null) {
            orig = Normalizer.normalize(orig, properties.getNormalizationForm());
        }

        boolean cdataSectionStarted = false;
        int i = 0;
        while (i < orig.length()) {
            final int c = orig.codePointAt(i);
            i += Character.charCount(c);
            // Character references are not recognized inside CDATA, so the open section is closed
            // before the reference.
            if (!canEncode(c)) {
                if (cdataSectionStarted) {
                    buffer.append(CDATA_END);
                    cdataSectionStarted = false;
                }
                writeCharRef(c);
            } else if (i + 1 < orig.length() && CDATA_END.equals(orig.substring(i - 1, i + 2))) {
                i += 2;
                if (!cdataSectionStarted) {
                    buffer.append(CDATA_START);
                }
                buffer.append("]]");
                buffer.append(CDATA_END);
                buffer.append(CDATA_START);
                buffer.append(">");

                cdataSectionStarted = true;
            } else {
                if (!cdataSectionStarted) {
                    buffer.append(CDATA_START);
                    cdataSectionStarted = true;
                }
                buffer.append(Character.toChars(c));
            }
        }

        // Closes a section left open by the last character.
        if (cdataSectionStarted) {
            buffer.append(CDATA_END);
        }
    }

    /**
     * Inside a CDATA element the text bypasses the character map and escaping. This assumes an
     * entry was pushed on currentIsCdataElement for the current element.
     */
    final void writeTextValue(CharSequence value) throws IOException, XQueryException {
        if (cdataSectionElements != null && currentIsCdataElement.peek()) {
            writeTextAsCdata(value.toString());
            return;
        }
        if (characterMap != null) {
            writeCharacterMapped(value.toString(), false);
        } else {
            if (normalizationForm != null) {
                value = Normalizer.normalize(value, normalizationForm);
            }

            writeEscapedTextCharacters(value);
        }
    }

    /**
     * A null or empty prefix writes the local name alone.
     */
    final void writeQName(String prefix, String ln) throws IOException, XQueryException {
        if (prefix != null && !"".equals(prefix)) {
            checkEncoding(prefix);
            buffer.append(prefix);
            buffer.append(":");
        }

        checkEncoding(ln);
        buffer.append(ln);
    }
}
