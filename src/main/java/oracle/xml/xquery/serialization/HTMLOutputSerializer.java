/*
 * Turns a stream of query-result tokens into HTML text. serialize pulls tokens from the input
 * iterator and writes start tags, attributes, text, comments and processing instructions into a
 * shared buffer, flushing it to the output once it nears the configured size. Each start tag
 * pushes its name on elementNames and on the namespace normalizer, and previousKind records
 * whether the last output was a start tag so writeEndTag can choose between a self-closed tag, a
 * lone void tag and a full end tag. Whether an element counts as HTML depends on its namespace and
 * htmlVersion, and character escaping is driven by the CHAR_REF_TEXT category table.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

final class HTMLOutputSerializer extends AbstractHtmlSerializer {

    /**
     * Category code that the static block stores for forbidden control characters and that both
     * escaping switches match.
     */
    private static final byte CHAR_ERROR = 5;

    HTMLOutputSerializer(TokenIterator input, Appendable output, OXQCSerializationParameters properties) throws XQueryException {
        super(input, output, properties);
    }

    /**
     * Reads tokens until the input is exhausted, or, when complete is false, returns true right
     * after a size-triggered flush so the caller can resume later; otherwise the result is whether
     * anything was flushed.
     */
    @Override
    boolean serialize(boolean complete) throws XQueryException, IOException {
        boolean written = false;
        boolean firstToken = true;
        // meta is set by a head start tag and consumed on the very next token, so the content-type
        // meta is written directly after the head start tag; metaWritten then makes later meta
        // elements go through shouldWriteThisMeta.
        boolean meta = false;
        boolean metaWritten = false;
        // Set when a meta element is dropped; writeEndElement receives it and returns the value to
        // keep for following tokens.
        boolean skipElement = false;
        // Set after a comment and handed once to writeClosingSymbolForStartTag for the next token,
        // then cleared.
        boolean skipNewlineInAttributeValue = false;
        BeginElementToken element = null;
        QualifiedName name = null;
        String prefix = null;

        Token token;
        while ((token = input.next()) != null) {
            short kind = token.getKind();
            // Dropped whitespace returns before any other step, so it neither triggers the pending
            // meta nor changes previousKind.
            if (shouldRemoveWhiteSpace(token, kind)) {
                continue;
            }
            writeClosingSymbolForStartTag(kind, skipNewlineInAttributeValue, meta);

            if (skipNewlineInAttributeValue) {
                skipNewlineInAttributeValue = false;
            }

            if (meta) {
                meta = false;
                metaWritten = true;
                writeMeta();
            }

            switch (kind) {
                case Token.Kind.BEGIN_DOCUMENT:
                    this.handleBeginDocumentToken();
                    break;
                case Token.Kind.END_DOCUMENT:
                    this.handleEndDocumentToken();
                    continue;
                case Token.Kind.BEGIN_ELEMENT:
                    element = (BeginElementToken) token;
                    // Stays null unless indenting; it is only passed on to writeMetaAttributes and
                    // determinePreserveWhiteSpace.
                    XQueryTypeProfile elementType = this.properties.isIndent() ? element.getTypeProfile() : null;
                    QualifiedName elementName = element.getQName().materializeQualifiedName();
                    name = elementName;
                    String localName = elementName.getName();
                    String namespaceURI = elementName.getURI();
                    String elementPrefix = elementName.getPrefix();
                    // The name is pushed before the doctype check because writeDocTypeDeclaration
                    // reads the top of elementNames as the first element's name.
                    this.elementNames.push(name);
                    if (this.depth == 1) {
                        this.writeDocTypeDeclaration(firstToken);
                    }
                    // When CDATA-section elements are configured, one flag is pushed per element;
                    // elements treated as HTML always push false, so they never count as CDATA
                    // elements.
                    if ( this.cdataSectionElements != null ) {
                       if ( asHTML ( namespaceURI ) ) {
                           currentIsCdataElement.push(false);
                       } else {
                           currentIsCdataElement.push(
                                   cdataSectionElements.contains(name.asQName()));
                       }
                    }

                    if (this.properties.getIncludeContentType()
                            && "head".equalsIgnoreCase(localName)) {
                        meta = true;
                    }

                    boolean customMeta = false;
                    // Once the generated meta exists, each authored meta is checked; a rejected
                    // one clears the collected metaAttrs, and the break leaves its start tag and
                    // attributes unwritten while skipElement tells writeEndElement to drop its end
                    // tag.
                    if (metaWritten && "meta".equalsIgnoreCase(localName)) {
                        customMeta = shouldWriteThisMeta();
                        if (!customMeta) {
                            metaAttrs.clear();
                            skipElement = true;
                            break;
                        }
                    }

                    // HTML elements, and elements whose namespace shouldRemovePrefix accepts, are
                    // written unprefixed and registered with a prefix-free name; other elements
                    // keep their own prefix.
                    if (!this.shouldRemovePrefix(namespaceURI) && !asHTML(namespaceURI)) {
                        this.namespaceNormalizer.pushElement(name, null);
                        prefix = elementPrefix;
                    } else {
                        prefix = "";
                        this.namespaceNormalizer.pushElement(BasicTokenFactory.INSTANCE.createQName(localName, namespaceURI), null);
                    }
                    this.writeBeginElement(prefix, localName, namespaceURI);
                    String xmlSpace = null;

                    if (!customMeta) {
                        peek:
                        while (true) {
                            // Peeking leaves the first non-attribute token in the input, so the
                            // outer loop still handles it after the attributes are done.
                            Token attr = input.peekNext();
                            switch (attr.getKind()) {
                                case Token.Kind.BEGIN_ATTRIBUTE:
                                    BeginAttributeToken attribute = (BeginAttributeToken) attr;
                                    QualifiedName att = attribute.getQName().materializeQualifiedName();
                                    // The begin-attribute token is consumed first so that
                                    // getStringValue reads the attribute's value from the input.
                                    input.next();
                                    String attributeValue = StringValue.Attribute.getStringValue(this.input);
                                    String attributePrefix = att.getPrefix();
                                    String attributeLocalName = att.getName();

                                    // xml:space is recorded only when indenting, because only then
                                    // does it affect whitespace preservation.
                                    if (this.properties.isIndent() && this.isXMLSpace(attributePrefix, attributeLocalName)) {
                                        xmlSpace = attributeValue;
                                    }
                                    this.namespaceNormalizer.addAttribute(attribute);
                                    // An HTML boolean attribute whose value equals its name is
                                    // minimized: checked="checked" on an input element is written
                                    // as just " checked".
                                    if (asHTML(namespaceURI) && isBooleanAttribute(
                                            attributeLocalName, attributeValue, localName)) {
                                        this.buffer.append(' ');
                                        this.checkEncoding(attributeLocalName);
                                        buffer.append(attributeLocalName);
                                    } else {
                                        this.writeAttribute(attributePrefix, attributeLocalName, attributeValue);
                                    }
                                    break;
                                // NAMESPACE seen while collecting attributes means the token
                                // stream is out of order, so serialization stops instead of
                                // writing malformed output.
                                case Token.Kind.NAMESPACE:
                                    throw new IllegalStateException(String.valueOf(attr));
                                default:
                                    break peek;
                            }
                        }
                    } else {
                        // A kept meta element gets its attributes from writeMetaAttributes, which
                        // also returns any xml:space value.
                        xmlSpace = this.writeMetaAttributes(elementType);
                    }
                    this.determinePreserveWhiteSpace(namespaceURI, localName, xmlSpace, elementType);
                    this.namespaceNormalizer.writeCurrent(this);
                    // Marks the element as open and still empty; writeEndTag uses this to pick the
                    // empty-element form.
                    this.previousKind = Token.Kind.BEGIN_ELEMENT;
                    this.depth++;
                    break;
                case Token.Kind.END_ELEMENT:
                    skipElement = this.writeEndElement(skipElement);
                    break;
                case Token.Kind.COMMENT:
                    this.writeComment((CommentToken) token);
                    // Lets the next token's writeClosingSymbolForStartTag know that a comment came
                    // just before it.
                    skipNewlineInAttributeValue = true;
                    break;
                case Token.Kind.TEXT:
                    this.previousKind = Token.Kind.TEXT;
                    firstToken = false;
                    // The parent is the top of elementNames; text outside any element has no
                    // parent name.
                    String parentName = elementNames.isEmpty() ? null : elementNames.peek().getName();
                    // Text inside script or style is appended without escaping, so "a<b" stays
                    // "a<b" there but becomes "a&lt;b" elsewhere; checkEncoding is still applied
                    // first.
                    if ("script".equalsIgnoreCase(parentName) || "style".equalsIgnoreCase(parentName)) {
                        checkEncoding(((TextToken) token).toString());
                        buffer.append((TextToken) token);
                    } else {
                        this.writeTextValue((TextToken) token);
                    }
                    break;
                case Token.Kind.PI:
                    this.writeProcessingInstruction((PIToken) token);
                    break;
                default:
                    // Simple kinds are skipped with continue, which also skips the per-token reset
                    // and the buffer size check below.
                    if (Token.Kind.isSimple(kind)) {
                        continue;
                    }
                    // Flushing before the throw keeps the output already produced for earlier
                    // tokens.
                    this.flushBuffer();
                    throw new IllegalStateException("unexpected token kind: " + kind);
            }
            // Per-token element state is cleared after each handled token.
            name = null;
            prefix = null;
            element = null;

            // Flushes early to keep the buffer near the configured size: with a buffer size of
            // 8192 a flush starts once the buffer holds more than 7168 characters.
            if (this.buffer.length() > this.properties.getBufferSize() - 1024) {
                if (this.buffer.length() > 0) {
                    this.flushBuffer();
                    written = true;
                }
                // A complete run keeps looping; otherwise the early return gives control back
                // after this flush.
                if (complete) {
                    continue;
                }
                return true;
            }
        }

        // Writes whatever is left once the input is exhausted.
        if (buffer.length() > 0) {
            this.flushBuffer();
            written = true;
        }

        return written;
    }

    private boolean asHTML(String namespaceURI) {
        return this.asHTML(namespaceURI, null);
    }

    /**
     * Elements with no namespace count as HTML; from version 5 the XHTML namespace counts too.
     * localName is not used.
     */
    boolean asHTML(String namespaceURI, String localName) {
        return isNullURI(namespaceURI)
                || (htmlVersion.compareTo(FIVE) >= 0
                && "http://www.w3.org/1999/xhtml".equals(namespaceURI));
    }

    @Override
    boolean asInline(String namespace, String localName) {
        // Inline when treated as HTML and either not a known HTML element or listed as inline.
        return asHTML(namespace) && (!this.isHTMLElement(localName) || this.isInlineElement(localName));
    }

    /**
     * True only when the lowercased name equals the value ignoring case, the name is a key of
     * booleanAttributes, and the lowercased tag is in its set; for example, selected="SELECTED" on
     * option.
     */
    private boolean isBooleanAttribute(String localName, String displayOption,
            String tag) {
        String lowerCaseName = localName.toLowerCase(Locale.ROOT);
        return (lowerCaseName != null && lowerCaseName.equalsIgnoreCase(displayOption)
                && booleanAttributes.containsKey(lowerCaseName)
                && booleanAttributes.get(lowerCaseName).contains(tag.toLowerCase(Locale.ROOT)));
    }

    /**
     * Before HTML5 only emptyContentModel lists void elements; from version 5 voidElementsHTML5_0
     * is added. The check ignores case.
     */
    boolean isVoidElement(String elementName) {
        elementName = elementName.toLowerCase(Locale.ROOT);
        if (this.htmlVersion.compareTo(FIVE) < 0) {
            return emptyContentModel.contains(elementName);
        } else {
            return emptyContentModel.contains(elementName)
                    || voidElementsHTML5_0.contains(elementName);
        }
    }

    /**
     * Applies only when htmlVersion equals 5 exactly, and only to the XHTML, MathML and SVG
     * namespaces.
     */
    @Override
    boolean shouldRemovePrefix(String namespaceURL) {
        return this.htmlVersion.compareTo(FIVE) == 0
                && ("http://www.w3.org/1999/xhtml".equals(namespaceURL)
                || "http://www.w3.org/1998/Math/MathML".equals(namespaceURL)
                || "http://www.w3.org/2000/svg".equals(namespaceURL));
    }

    /**
     * A configured public id gives <!DOCTYPE html PUBLIC "p"> plus the system id if present; a
     * system id alone gives <!DOCTYPE html SYSTEM "s">; with neither, HTML5 output whose first
     * token is an html element gets <!DOCTYPE html>.
     */
    private void writeDocTypeDeclaration(boolean firstToken) throws IOException, XQueryException {
        String systemId = this.properties.getDoctypeSystem();
        String publicId = this.properties.getDoctypePublic();
        String firstElement = this.elementNames.peek().getName();
        if (publicId != null || systemId != null) {
            this.buffer.append("<!DOCTYPE html");
            if (publicId != null) {
                buffer.append(" PUBLIC \"");
                buffer.append(publicId);
                buffer.append("\"");
            } else {
                buffer.append(" SYSTEM");
            }
            if (systemId != null) {
                buffer.append(" \"");
                buffer.append(systemId);
                buffer.append("\"");
            }
            buffer.append(">");
            if (this.properties.isIndent()) {
                buffer.append('\n');
            }
        } else if (this.htmlVersion.compareTo(FIVE) == 0
                && "html".equalsIgnoreCase(firstElement) && firstToken) {
            buffer.append("<!DOCTYPE html");
            buffer.append(">");
            if (this.properties.isIndent()) {
                buffer.append('\n');
            }
        }
    }

    /**
     * Right after a start tag, an HTML element is closed with ">" plus an end tag unless void, so
     * an empty br gives "<br>" and an empty p gives "<p></p>"; a non-HTML element gets "/>".
     * Otherwise a full end tag is written.
     */
    @Override
    void writeEndTag(String localName, String namespaceURI,
            String prefix) throws XQueryException, IOException {
        if (this.previousKind == Token.Kind.BEGIN_ELEMENT) {
            if (asHTML(namespaceURI)) {
                buffer.append(">");
                if (!isVoidElement(localName)) {
                    this.buffer.append("</");
                    this.writeQName(prefix, localName);
                    buffer.append('>');
                }
            } else {
                buffer.append("/>");
            }
        } else {
            buffer.append("</");
            this.writeQName(prefix, localName);
            buffer.append('>');
        }
    }

    static {
        // Marks the control characters 1 to 8, 11, 12, 14 to 31 and 127 to 159 as errors; tab,
        // line feed and carriage return keep their categories.
        for (char c = 127; c <= 159; c += 1) {
            CHAR_REF_TEXT[c] = CHAR_ERROR;
        }

        for (char c = 1; c <= 8; c += 1) {
            CHAR_REF_TEXT[c] = CHAR_ERROR;
        }

        CHAR_REF_TEXT[11] = CHAR_ERROR;
        CHAR_REF_TEXT[12] = CHAR_ERROR;

        for (char c = 14; c <= 31; c += 1) {
            CHAR_REF_TEXT[c] = CHAR_ERROR;
        }

    }

    /**
     * Escapes an attribute value into the buffer one char at a time by looking up each char's
     * category in CHAR_REF_TEXT.
     */
    @Override
    protected void writeEscapedAttributeCharacters(CharSequence string) throws IOException, XQueryException {
        int len = string.length();

        for (int i = 0; i < len; ++i) {
            char c1 = string.charAt(i);
            switch (CHAR_REF_TEXT[c1]) {
                case CHAR_OTHER:
                    // Both quote kinds are escaped, so the value is safe inside either delimiter.
                    if (c1 == '"') {
                        buffer.append("&quot;");
                    } else if (c1 == '\'') {
                        buffer.append("&apos;");
                    } else if (c1 != '\n' && c1 != '\t' && canEncode(c1)) {
                        buffer.append(c1);
                    } else {
                        this.writeCharRef(c1);
                    }
                    break;
                case CHAR_AMPER:
                    // An ampersand directly followed by '{' is written bare, so "&{" passes
                    // through unchanged; every other ampersand becomes "&amp;".
                    if (i + 1 < len && string.charAt(i + 1) == '{') {
                        buffer.append("&");
                    } else {
                        buffer.append("&amp;");
                    }
                    break;
                // CHAR_LT is '<' in the text writer, which escapes it; in attribute values it
                // is appended as is.
                case CHAR_LT:
                    buffer.append(c1);
                    break;
                case CHAR_GT:
                    buffer.append("&gt;");
                    break;
                case CHAR_BMP:
                    // CHAR_BMP marks a surrogate: the full code point is read and i is advanced
                    // past the low half, so the pair is encoded or referenced as one character.
                    int codePoint = Character.codePointAt(string, i++);
                    if (!canEncode(codePoint)) {
                        this.writeCharRef(codePoint);
                    } else {
                        buffer.appendCodePoint(codePoint);
                    }
                    break;
                case CHAR_ERROR:
                    // Before HTML5 a forbidden control character aborts serialization; from
                    // version 5 it is written as a character reference instead.
                    if (htmlVersion.compareTo(FIVE) < 0) {
                        throw XQuerySerializationException.INVALID_HTML_CHARACTER.create(
                                "&#" + Integer.toString(c1) + ";", htmlVersion);
                    } else {
                        this.writeCharRef(c1);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Escapes text content with the same table, but always escapes '<' and '&' and leaves quotes,
     * tabs and line feeds as they are.
     */
    @Override
    void writeEscapedTextCharacters(CharSequence string)
            throws IOException, XQueryException {
        int len = string.length();

        for (int i = 0; i < len; ++i) {
            char c1 = string.charAt(i);
            switch (CHAR_REF_TEXT[c1]) {
                case CHAR_OTHER:
                    // With no encoder, every ordinary char is appended directly.
                    if (encoder != null && !encoder.canEncode(c1)) {
                        this.writeCharRef(c1);
                    } else {
                        buffer.append(c1);
                    }
                    break;
                case CHAR_AMPER:
                    buffer.append("&amp;");
                    break;
                case CHAR_LT:
                    buffer.append("&lt;");
                    break;
                case CHAR_GT:
                    buffer.append("&gt;");
                    break;
                case CHAR_BMP:
                    int codePoint = Character.codePointAt(string, i++);
                    if (!canEncode(codePoint)) {
                        this.writeCharRef(codePoint);
                    } else {
                        buffer.appendCodePoint(codePoint);
                    }
                    break;
                case CHAR_ERROR:
                    // For the char with code 1 the error reports "&#1;" together with the HTML
                    // version.
                    if (htmlVersion.compareTo(FIVE) < 0) {
                        throw XQuerySerializationException.INVALID_HTML_CHARACTER.create(
                                "&#" + Integer.toString(c1) + ";", htmlVersion);
                    } else {
                        this.writeCharRef(c1);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The closing '>' is appended here, after the superclass output, so a '>' in the target or
     * content would end the instruction early and is rejected.
     */
    @Override
    void writeProcessingInstruction(PIToken pi) throws XQueryException {
        if (!pi.getQName().getName().contains(">")
                && !pi.getStringContent().getStringValue().contains(">")) {
            super.writeProcessingInstruction(pi);
            this.buffer.append(">");
        } else {
            throw XQuerySerializationException.INVALID_PI_CHARACTER.create();
        }
    }
}
