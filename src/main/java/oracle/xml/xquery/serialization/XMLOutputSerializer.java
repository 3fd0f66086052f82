package oracle.xml.xquery.serialization;

import java.io.IOException;

import javax.xml.namespace.QName;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

/**
 * This class is responsible for actually conducting the XML serialization.
 */
final class XMLOutputSerializer extends AbstractMarkupSerializer {

    // The string used for one level of indentation.
    protected static final String INDENT = StringTools.indent(4);

    
    // Character map used to decide how each character is escaped.
    // CHAR_REF_TEXT is used by both the writeEscapedTextCharacters and the
    // writeEscapedAttributeCharacters methods.
    
    private static final byte[] CHAR_REF_TEXT = new byte[0x10000]; 
    
    private static final byte CHAR_OTHER = 0; // Character is not escaped
    private static final byte CHAR_AMPER = 1;
    private static final byte CHAR_LT = 2;
    private static final byte CHAR_GT = 3;
    private static final byte CHAR_REF = 4; // Character is escaped namericaly
    private static final byte CHAR_BMP = 5; // High surrogate, starts a pair.
    
    static {
        
        // Initialize CHAR_REF_TEXT.
        // 
        //  CR = &#xD;
        //  all other control characters must be escaped, except for whitespace
        //  &#x85;
        //  &#x2028;
        //  High surrogates start a surrogate pair that is handled as one code point.

        CHAR_REF_TEXT['&'] = CHAR_AMPER;
        CHAR_REF_TEXT['<'] = CHAR_LT;
        CHAR_REF_TEXT['>'] = CHAR_GT;
        
        // CR is escaped so that a parser's line-end normalization does not turn it into LF. NEL
        // and LINE SEPARATOR are escaped for the same reason.
        CHAR_REF_TEXT[0xd] = CHAR_REF;
        CHAR_REF_TEXT[0x85] = CHAR_REF;
        CHAR_REF_TEXT[0x2028] = CHAR_REF;
        // Only non-whitespace control characters are marked, so tab and LF stay CHAR_OTHER. Index
        // 0 stays CHAR_OTHER.
        for (char ch = 0x1; ch <= 0x1f; ch++) {
            if (!StringTools.isWhitespace(ch)) {
                CHAR_REF_TEXT[ch] = CHAR_REF;
            }
        }
        for (char ch = 0x7f; ch <= 0x9f; ch++) {
            if (!StringTools.isWhitespace(ch)) {
                CHAR_REF_TEXT[ch] = CHAR_REF;
            }
        }
        
        // Only high surrogates are marked. The escaping loops read the following low surrogate
        // together with the high one as a single code point.
        for (char ch = 0xd800; ch <= 0xdbff; ch++) {
            CHAR_REF_TEXT[ch] = CHAR_BMP;
        }
        
    }

    XMLOutputSerializer(TokenIterator tokens, Appendable output, OXQCSerializationParameters properties)
        throws XQueryException {
        super(output, tokens, properties);
    }

    /**
     * Serializes as many tokens as will fit in the buffer.  (The buffer,
     * as well as any writes to a Writer or an OutputStream, is guaranteed
     * to be completely flushed.)  Returns <code>true</code> if serialization
     * stopped because the buffer was full, otherwise whether any output
     * was flushed.
     *
     * <p>Uses the input, buffer and properties fields.</p>
     *
     * @param untilEnd if true then serialize until end of input tokens
     *
     * @throws java.io.IOException if thrown by the supplied <code>Writer</code>
     *                             or <code>OutputStream</code>
     *
     * @throws oracle.xml.xquery.exceptions.XQueryException  If any exceptions
     *  are thrown while creating serialized string or writing to the given
     * Writer or OutputStream.
     */
    @Override
    boolean serialize(boolean untilEnd) throws XQueryException, IOException {
        boolean result = false;
        outer_loop: for (;;) {
            Token token = input.next();
            if (token == null)
                break outer_loop; // end of input tokens

            short kind = token.getKind();
            // Whitespace-only text that comes right after an element and before another element is
            // dropped while indenting, unless an xml:space or suppress-indentation rule has pushed
            // TRUE onto preserve.
            if (properties.isIndent() && !preserve.peek()) {
                if (kind == Token.Kind.TEXT) {
                    // The token is materialized before the cast so its text can be inspected and
                    // is still usable when written later.
                    token = token.materialize();
                    if (StringTools.onlyWhites((TextToken) token)) {
                        if (isElement(previousKind) && beforeElement()) {
                            continue outer_loop; // skip whites before
                        }
                    }
                }
                else if (previousKind == Token.Kind.END_ELEMENT && kind == Token.Kind.END_ELEMENT) { // two element ends
                    buffer.append('\n');
                    indent(depth-1);
                }
            }
            // A start tag is left open after its attributes so that an immediately following end
            // element can close it as "/>". Any other token must first close it with ">".
            if (previousKind == Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.END_ELEMENT) { // close an open start tag
                buffer.append(">");
            }
            switch (kind) {
            case Token.Kind.BEGIN_DOCUMENT:
                boolean prevXMLDecl = false;
                if (!properties.isOmitXMLDeclaration()) {
                    writeDocumentDecl();
                    prevXMLDecl = true;
                }
                if (properties.isIndent()) {
                    preserve.push(Boolean.FALSE);
                }
                if (cdataSectionElements != null) {
                    currentIsCdataElement.push(Boolean.FALSE);
                }
                depth++;
                previousKind = kind;
                // The begin-document kind is recorded in previousKind whether or not a declaration
                // was written. The buffer-size check below runs only when the declaration added
                // output.
                if (prevXMLDecl) {
                    break;
                }
                else {
                    continue outer_loop;
                }

            case Token.Kind.END_DOCUMENT:
                if (properties.isIndent()) {
                    preserve.pop();
                }
                if (cdataSectionElements != null) {
                    currentIsCdataElement.pop();
                }
                depth--;
                previousKind = Token.Kind.END_DOCUMENT;
                continue outer_loop;

            case Token.Kind.BEGIN_ELEMENT:
                BeginElementToken elemToken = (BeginElementToken) token;
                XQueryTypeProfile profile = properties.isIndent() ? elemToken.getTypeProfile() : null;
                QualifiedName qname = elemToken.getQName().materializeQualifiedName();
                elementNames.push(qname); // Used with the element end.
                namespaceNormalizer.pushElement(elemToken);
                // Depth 1 means directly under the document node. A second root element, or text
                // there, is only allowed when the standalone declaration is omitted (3) and there
                // is no DOCTYPE system id, because either would require a well-formed single-root
                // document.
                if (depth == 1) {
                    rootElementNodeCount++;
                    if ((rootElementNodeCount > 1) &&
                        (properties.getStandalone() != 3 ||
                         properties.getDoctypeSystem() != null)) {
                        throw XQuerySerializationException.BAD_PARAMETERS_FOR_INSTANCE.create();
                    }
                    if (properties.getDoctypeSystem() != null) {
                        // The DOCTYPE is written before the start tag of each root element, using
                        // that element's name.
                        writeDocTypeDeclaration(qname);
                    }
                }
                if (cdataSectionElements != null) {
                    boolean inCdataElement = cdataSectionElements.contains(qname.asQName());
                    currentIsCdataElement.push(inCdataElement);
                }
                if (properties.isIndent() &&
                        !preserve.peek() && isElement(previousKind)) {
                    buffer.append('\n');
                    indent(depth);
                }
                String elemXMLSpace = null;
                buffer.append("<");
                writeQName(qname.getPrefix(), qname.getName());
                // Attributes directly follow their element's begin token. This loop consumes them
                // with peekNext and next until the first non-attribute token, which is left in the
                // input for the outer loop.
                outer_switch: for (;;) {
                    Token nextToken = input.peekNext();
                    switch (nextToken.getKind()) {
                    case Token.Kind.NAMESPACE:
                        throw new IllegalStateException(String.valueOf(nextToken));

                    case Token.Kind.BEGIN_ATTRIBUTE:
                        BeginAttributeToken attrToken = (BeginAttributeToken) nextToken;
                        namespaceNormalizer.addAttribute(attrToken);
                        QualifiedName qattrname = attrToken.getQName().materializeQualifiedName();
                        // Consumes the begin-attribute token itself; getStringValue then reads the
                        // attribute's value tokens.
                        input.next();
                        String attrValue = StringValue.Attribute.getStringValue(input);
                        String prefix = qattrname.getPrefix();
                        String name = qattrname.getName();
                        // The xml:space value is remembered so that updatePreserveStatus can
                        // decide whether this element's content keeps its whitespace.
                        if (properties.isIndent() && isXMLSpace(prefix, name)) {
                            elemXMLSpace = attrValue;
                        }
                        writeAttribute(prefix, name, attrValue);
                        break;

                    default:
                        // When indenting, exactly one preserve entry is pushed per element, and
                        // the end-element case pops it.
                        if (properties.isIndent()) {
                            if (shouldSuppressIndentation(qname.getURI(), qname.getName())) {
                                preserve.push(Boolean.TRUE);
                            }
                            else {
                                updatePreserveStatus(elemXMLSpace, profile);
                            }
                        }
                        // Namespace declarations are written only after all attributes have been
                        // seen, since attributes may bring in prefixes of their own.
                        namespaceNormalizer.writeCurrent(this);
                        depth++;
                        break outer_switch;

                    }
                }

                break;

            case Token.Kind.END_ELEMENT:
                // Depth is restored first so that the closing tag pairs with the start tag's
                // level.
                depth--;
                QualifiedName qname2 = elementNames.pop();
                // An element with no content between its begin and end tokens is written as a
                // single empty-element tag.
                if (previousKind == Token.Kind.BEGIN_ELEMENT) {
                    buffer.append("/>");
                }
                else {
                    buffer.append("</");
                    writeQName(qname2.getPrefix(), qname2.getName());
                    buffer.append('>');
                }
                if (properties.isIndent()) {
                    preserve.pop();
                }
                if (cdataSectionElements != null) {
                    currentIsCdataElement.pop();
                }
                namespaceNormalizer.popElement();
                break;

            case Token.Kind.COMMENT:
                writeComment((CommentToken) token);
                break;

            case Token.Kind.PI:
                PIToken pi = (PIToken) token;
                String target = pi.getQName().getName();
                String piValue = pi.getStringContent().getStringValue();
                checkEncoding(target);
                checkEncoding(piValue);
                buffer.append("<?");
                buffer.append(target);
                buffer.append(' ');
                buffer.append(piValue);
                buffer.append("?>");
                break;

            case Token.Kind.TEXT:
                if (depth == 1 &&
                    (properties.getStandalone() != 3 ||
                     properties.getDoctypeSystem() != null)) {
                    throw XQuerySerializationException.BAD_PARAMETERS_FOR_INSTANCE.create();
                }
                writeTextValue((TextToken) token);
                break;

            default:
                if (Token.Kind.isSimple(kind)) {
                    // Simple tokens are skipped.
                    continue outer_loop;
                }
                else {
                    throw new IllegalStateException("unexpected token kind: " + Token.Kind.toString(kind));
                }
            }
            // previousKind drives the whitespace skipping, newline insertion and open-start-tag
            // closing on the next token.
            previousKind = kind;
            if (buffer.length() > properties.getBufferSize() - 1024) {
                if (buffer.length() > 0) {
                    flushBuffer();
                    result = true;
                }
                // When untilEnd is false, serialize returns after the first flush, and a later
                // call continues from the next token.
                if (!untilEnd) {
                    return true;
                }
            }
        }
        // Any remaining output is flushed at the end of the input, so nothing is left in the
        // buffer when this returns.
        if (buffer.length() > 0) {
            result = true;
            flushBuffer();
        }
        return result;
    }

    void writeAttribute(String prefix, String name, String attrValue) throws IOException, XQueryException {
        buffer.append(' ');
        if (prefix != null) {
            checkEncoding(prefix);
            buffer.append(prefix);
            buffer.append(':');
        }
        checkEncoding(name);
        buffer.append(name);
        buffer.append("=\"");
        writeAttributeValue(attrValue);
        buffer.append("\""); // no need checkEncoding
    }

    private void writeDocumentDecl() throws IOException {
        buffer.append("<?xml version=\"1.0\"");
        String encoding = properties.getEncoding().name();
        buffer.append(" encoding=\"");
        buffer.append(encoding);
        buffer.append('"');
        int standalone = properties.getStandalone();
        // A standalone value of 1 writes yes, and any other value except 3 writes no.
        if (standalone != 3) { // 3 means the standalone declaration is omitted.
            buffer.append(" standalone=\"");
            if (standalone == 1) {
                buffer.append("yes");
            }
            else {
                buffer.append("no");
            }
            buffer.append("\"");
        }
        buffer.append("?>");
        if (properties.isIndent()) {
            buffer.append('\n');
        }
    }

    /**
     * Serializes a DOCTYPE declaration, writing to the member
     * <code>buffer</code>.
     */
    private void writeDocTypeDeclaration(QualifiedName rootElem) throws IOException,
            XQueryException {
        String system = properties.getDoctypeSystem();
        String pub = properties.getDoctypePublic();
        buffer.append("<!DOCTYPE ");
        writeQName(rootElem.getPrefix(), rootElem .getName());
        if (pub != null) {
            buffer.append(" PUBLIC \"");
            buffer.append(pub);
            buffer.append("\" ");
        }
        else {
            buffer.append(" SYSTEM ");
        }

        // Write the SystemURI, using double-quotes unless the URI itself
        // has double-quotes, in which case use single quotes.
        final String quote = (system.contains("\"")) ? "'" : "\"";
        buffer.append(quote);
        buffer.append(system);
        buffer.append(quote);
        buffer.append(">");

        if (properties.isIndent()) {
            buffer.append('\n');
        }
    }


    /**
     * Writes the given <code>CharSequence</code>, escaping text within
     * character data as follows.
     *
     * <ul>
     * <li><code>&amp;</code> is escaped by <code>&amp;amp;</code>.
     * <li><code>&lt;</code> is escaped by <code>&amp;lt;</code>.
     * <li><code>&gt;</code> is escaped by <code>&amp;gt;</code>.
     * <li>Any characters that are not in the encoding repertoire
     *          are escaped numericaly.</li>
     * <li>Except for whitespace such as TAB and LF, control characters (i.e., anything 
     *          less than 0x20 or between 0x7f and 0x9f) are escaped numericaly.</li>
     * <li>Line-ending characters as specified by the XML 1.1 spec
     *          &#x85; and &#x2028; are escaped numericaly.</li>
     * <li>Carriage return is serialized numericaly.</li>
     * <li>A surrogate pair is written as is if its code point can be encoded,
     *          otherwise it is escaped numericaly.</li>
     * </ul>
     */
    @Override
    void writeEscapedTextCharacters(CharSequence value) throws IOException {

        int len = value.length();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // Every char indexes the 64K table directly, so no bounds check is needed. Low
            // surrogates map to CHAR_OTHER and reach here only when they are unpaired.
            switch (CHAR_REF_TEXT[ch]) {
            case CHAR_OTHER:
                // A null encoder means every character is written as is.
                if (encoder != null) {
                    if (!encoder.canEncode(ch)) {
                        writeCharRef(ch);
                    }
                    else {
                        buffer.append(ch);
                    }
                }
                else {
                    buffer.append(ch);
                }
                break;

            case CHAR_AMPER:
                buffer.append("&amp;");
                break;

            case CHAR_GT:
                buffer.append("&gt;");
                break;

            case CHAR_LT:
                buffer.append("&lt;");
                break;

            case CHAR_REF:
                writeCharRef(ch);
                break;

            case CHAR_BMP:
                int cp = Character.codePointAt(value, i);
                // Skips the low surrogate, which codePointAt has already folded into cp. A lone
                // high surrogate at the end of the value yields the surrogate itself as cp, and
                // the increment then ends the loop.
                i++;
                if (!canEncode(cp)) {
                    writeCharRef(cp);
                }
                else {
                    buffer.appendCodePoint(cp);
                }
                break;
            }
        }
    }

    /**
     * Writes the given <code>CharSequence</code>, escaping text for use
     * within an attribute value as follows.
     *
     * <ul>
     * <li><code>&amp;</code> is escaped by <code>&amp;amp;</code>.
     * <li><code>&lt;</code> is escaped by <code>&amp;lt;</code>.
     * <li><code>&gt;</code> is escaped by <code>&amp;gt;</code>.
     * <li>Both <code>"</code> and <code>'</code> are escaped, as
     *          <code>&amp;quot;</code> (for quotes) and
     *          <code>&amp;apos;</code> (for apostrophes).</li>
     * <li>Any characters that are not in the encoding repertoire
     *          are escaped numericaly.</li>
     * <li>Control characters (i.e., anything less than 0x20 or between
     *          0x7f and 0x9f), including TAB and LF, are escaped numericaly.</li>
     * <li>Line-ending characters as specified by the XML 1.1 spec
     *          &#x85; and &#x2028; are escaped numericaly.</li>
     * <li>Carriage return is serialized numericaly.</li>
     * <li>A surrogate pair is written as is if its code point can be encoded,
     *          otherwise it is escaped numericaly.</li>
     * </ul>
     */
    @Override
    void writeEscapedAttributeCharacters(CharSequence value) throws IOException {
        int len = value.length();

        // Newlines and tabs are written as character references.

        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            switch (CHAR_REF_TEXT[ch]) {
            case CHAR_OTHER:
                // Quotes are always escaped, so the value can never end the surrounding
                // double-quoted attribute early.
                if (ch == '\"') {
                    buffer.append("&quot;");
                }
                else if (ch == '\'') {
                    buffer.append("&apos;");
                }
                else if (ch == '\n' ||
                         ch == '\t' ||
                         !canEncode(ch)) {
                    writeCharRef(ch);
                }
                else {
                    buffer.append(ch);
                }
                break;

            case CHAR_AMPER:
                buffer.append("&amp;");
                break;

            case CHAR_GT:
                buffer.append("&gt;");
                break;

            case CHAR_LT:
                buffer.append("&lt;");
                break;

            case CHAR_REF:
                writeCharRef(ch);
                break;

            case CHAR_BMP:
                int cp = Character.codePointAt(value, i);
                // Skips the low surrogate that codePointAt has already combined into cp, so the
                // pair is written or escaped once as a single code point.
                i++;
                if (!canEncode(cp)) {
                    writeCharRef(cp);
                }
                else {
                    buffer.appendCodePoint(cp);
                }
                break;
            }
        }
    }

    /**
     * Returns true when the element's local name matches a configured name and the namespaces are
     * equal, or both are null URIs.
     */
    boolean shouldSuppressIndentation(String ns, String name) {
        if ((suppressIndentation == null)) {
            return false;
        }

        String expandedName = null;
        String localname = null;
        for (QName eachname : suppressIndentation) {
            localname = eachname.getLocalPart();
            expandedName = eachname.getNamespaceURI();
            if ((localname.equals(name)) &&
                (expandedName.equals(ns) ||
                 (isNullURI(expandedName) && isNullURI(ns)))) {
                return true;
            }
        }
        return false;
    }

}
