/*
 * Converts an XML tree of fn-namespace elements (map, array, string, number, boolean, null) into
 * one JSON text, returned as a single string token. execute reads the optional indent option and
 * calls writeRoot, which accepts a document node or an element and hands it to writeElement.
 * writeElement recurses through writeMapChildren and writeArrayChildren. Each nesting level binds
 * a reused ItemIterator from a stack indexed by m_itemItersIdx, so each child element is read on
 * its own. The shared m_attrs, m_depth and m_indent fields carry per-element attributes and
 * indentation state. Values that miss the fast path are validated against the fn schema.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.ValidatingIterator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.schema.XMLValidatorFactory;
import oracle.xml.xquery.serialization.JSONOutputSerializer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements 'XML to JSON' mapping.
 * 
 */
public final class XMLJSON extends FunctionIterator {
    /**
     * Key looked up in the options map; its string value is also passed to the converter as the
     * option name.
     */
    private static final StringToken OPT_INDENT = BasicTokenFactory.INSTANCE.createString("indent");
    /**
     * Unit of indentation, appended m_depth times after each newline.
     */
    private static final String INDENT = JSONOutputSerializer.INDENT;

    /*
     * Attributes for an XML element.
     */
    private static class Attrs {
        /**
         * The raw key attribute text; it is null when the attribute is absent.
         */
        String key;
        /**
         * Null means the attribute is absent, which writeElement treats differently from false:
         * escaped="false" on a non-string element is still reported.
         */
        Boolean escaped;
        /**
         * Null when absent; outside a map even escaped-key="false" is reported.
         */
        Boolean escapedKey;
    }

    public XMLJSON(Context context, Context staticContext, TokenIterator[] paramIters) {
        super(context, staticContext, paramIters);
        /*
         * Deflates the input argument.
         */
        m_subIters[0] = DeflateRec.wrap(m_subIters[0]);
        m_attrs = new Attrs();
        m_itemIters = new ArrayList<ItemIterator>();
        m_simpleValidator = XMLValidatorFactory.createSimpleValidator(staticContext.getSchemaManager());
        m_buffer = new TokenBuffer();
        m_bufferIter = m_buffer.iterator();
        // Validation pipeline: validate fills m_buffer, m_bufferIter reads it back,
        // ValidatingIterator types the tokens against the fn schema that the static block loads
        // into VALIDATION_CONTEXT, and validate takes the first token that Data produces as the
        // typed value.
        ValidatingIterator validator = new ValidatingIterator(null, VALIDATION_CONTEXT, new TokenIterator[] { m_bufferIter });
        validator.setTokenFactory(BasicTokenFactory.INSTANCE);
        m_validator = new Data(context, VALIDATION_CONTEXT, new TokenIterator[] { validator });
        m_validator.setTokenFactory(BasicTokenFactory.INSTANCE);
    }

    protected void init() throws XQueryException {
        super.init();
        // Clears tokens left over from an earlier evaluation, so validate never starts from stale
        // buffer content.
        m_buffer.clear();
    }

    protected void deinit() throws XQueryException {
        super.deinit();
        m_buffer.clear();
    }

    protected Token execute() throws XQueryException {
        // Empty input gives an empty result, and the options argument is then not read at all.
        if (!m_subIters[0].hasNext()) {
            /* empty input */
            return null;
        }
        readOptions();
        // Resets the iterator stack; the first pushItemIter raises the index to 0.
        m_itemItersIdx = -1;
        StringBuilder buf = new StringBuilder();
        writeRoot(m_subIters[0], buf);
        return BasicTokenFactory.INSTANCE.createString(buf);
    }

    /*
     * Reads the options argument.
     */
    private void readOptions() throws XQueryException {
        Token option;
        MapToken map;
        TokenIterator value;
        // With a single argument there are no options, so output is compact.
        if (m_subIters.length == 1) {
            m_indent = false;
            return;
        }
        option = m_subIters[1].next();
        // The options can arrive either as a stream of map tokens or as an already built map
        // token.
        if (option.getKind() == Token.Kind.BEGIN_MAP) {
            map = BasicExtendedTokenFactory.INSTANCE.createMapFromStream(m_subIters[1], true);
        } else {
            map = (MapToken) option;
        }
        value = map.get(OPT_INDENT);
        if (value == null) {
            m_indent = false;
        } else {
            // The converter is created on first use and reused on later evaluations.
            if (m_converter == null) {
                m_converter = new OptionParameterConverter(m_context, m_staticContext, m_sourceLoc);
            }
            // Converts the option value to xs:boolean; a conversion failure is reported by the
            // converter itself.
            m_indent = ((BooleanToken) m_converter.convertAtomic(value, XQueryType.BOOLEAN, OPT_INDENT.getStringValue()))
                    .getBooleanValue();
        }
    }

    /*
     * Writes element or document node into JSON out.
     */
    private void writeRoot(TokenIterator iter, StringBuilder buf) throws XQueryException {
        Token tok;
        // A document node must hold exactly one element, with only comments, processing
        // instructions or whitespace around it; a bare element is written directly. Any other
        // item is rejected.
        switch (iter.peekNext().getKind()) {
        case Token.Kind.BEGIN_DOCUMENT:
            iter.next();
            while (ignorableChild(iter.peekNext())) {
                iter.next();
            }
            ItemIterator itemIter = pushItemIter();
            // The item iterator limits reading to the root element, so after any ignorable nodes
            // the next token on the outer iterator must be the end of the document.
            itemIter.bind(iter);
            itemIter.open();
            m_depth = 0; // initial depth
            writeElement(itemIter, buf, false);
            itemIter.close();
            // the token after the root element and any ignorable nodes must end the document
            while (ignorableChild(iter.peekNext())) {
                iter.next();
            }
            tok = iter.next();
            // Pops only after the trailing scan, balancing the push made for the root element.
            popItemIter();
            if (tok.getKind() != Token.Kind.END_DOCUMENT) {
                reportUserError(XQueryDynamicException.FOJS0006);
            }
            break;
        case Token.Kind.BEGIN_ELEMENT:
            m_depth = 0; // initial depth
            writeElement(iter, buf, false);
            break;
        default:
            reportUserError(XQueryDynamicException.FOJS0006);
        }
    }

    /*
     * Writes an element. Returns key value.
     */
    private String writeElement(TokenIterator iter, StringBuilder buf, boolean hasKey) throws XQueryException {
        String name, normalizedKey;
        BeginElementToken tok;
        // The caller positions iter on a begin-element token; an element outside the fn namespace
        // is reported with FOJS0006.
        tok = (BeginElementToken) iter.next().materialize();
        QualifiedName qname = tok.getQName();
        name = qname.getName();
        if (!Namespace.FN.getURI().equals(qname.getURI())) {
            reportUserError(XQueryDynamicException.FOJS0006);
        }
        // readAttrs overwrites the shared m_attrs, so this element's key and escaped values are
        // used below before any child writeElement call can replace them.
        readAttrs(iter);
        StringBuilder keybuf = new StringBuilder();
        normalizedKey = m_attrs.key;
        // hasKey is true only for children of fn:map, which must carry a key; for example
        // <fn:string key="a">x</fn:string> writes "a":"x".
        if (hasKey) {
            if (normalizedKey == null) {
                reportUserError(XQueryDynamicException.FOJS0006);
            }
            buf.append("\"");
            if (Boolean.TRUE.equals(m_attrs.escapedKey)) {
                keybuf.setLength(0);
                writeEscape(m_attrs.key, buf, keybuf);
                normalizedKey = keybuf.toString();
            } else {
                writeNoEscape(m_attrs.key, buf);
                normalizedKey = m_attrs.key; // already normalized
            }
            buf.append("\"");
            writeColon(buf);
        } else if (normalizedKey != null || m_attrs.escapedKey != null) {
            reportUserError(XQueryDynamicException.FOJS0006);
        }
        // Only fn:string may carry the escaped attribute.
        if (m_attrs.escaped != null && !STRING.equals(name)) {
            reportUserError(XQueryDynamicException.FOJS0006);
        }
        if (BOOLEAN.equals(name)) {
            Token textTok = iter.next().materialize();
            // Fast path: content is one text token directly followed by the end tag, checked as
            // xs:boolean by the simple validator. Any other content shape, such as comments or
            // split text, goes through full schema validation.
            if (textTok.getKind() == Token.Kind.TEXT && iter.peekNext().getKind() == Token.Kind.END_ELEMENT) {
                // fast path
                String value = ((TextToken) textTok).toString();
                try {
                    BooleanToken validated = (BooleanToken) m_simpleValidator.validate(value, XMLSchemaType.BOOLEAN, m_tokenFactory);
                    buf.append(validated.serialize());
                } catch (XQueryException ex) {
                    reportUserError(XQueryDynamicException.FOJS0006, ex);
                }
                // Consumes the end tag; in the other branch validate reads it as part of the rest
                // of iter.
                iter.next();
            } else {
                AtomicToken validated = validate(iter, tok, textTok);
                buf.append(validated.serialize()); // could be boolean
            }
        } else if (NULL.equals(name)) {
            // skip ignorable tokens
            while (iter.peekNext().getKind() == Token.Kind.COMMENT || iter.peekNext().getKind() == Token.Kind.PI) {
                iter.next();
            }
            if (iter.next().getKind() != Token.Kind.END_ELEMENT) {
                reportUserError(XQueryDynamicException.FOJS0006);
            }
            buf.append(NULL);
        } else if (NUMBER.equals(name)) {
            Token textTok = iter.next().materialize();
            if (textTok.getKind() == Token.Kind.TEXT && iter.peekNext().getKind() == Token.Kind.END_ELEMENT) {
                // fast path
                String value = ((TextToken) textTok).toString();
                // NaN and the infinities have no JSON form, so they are rejected before the double
                // cast; any other lexical form is cast and serialized.
                if ("NaN".equals(value) || "INF".equals(value) || "-INF".equals(value)) {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                try {
                    buf.append(DoubleCast.fromString(value, m_tokenFactory).serialize());
                } catch (XQueryException ex) {
                    reportUserError(XQueryDynamicException.FOJS0006, ex);
                }
                iter.next();
            } else {
                AtomicToken validated = validate(iter, tok, textTok);
                buf.append(validated.serialize());
            }
        } else if (STRING.equals(name)) {
            AtomicToken validated = null;
            String value;
            Token textTok = iter.next().materialize();
            // In the fast path the text is used as-is; otherwise the schema-validated value
            // supplies the string.
            if (textTok.getKind() == Token.Kind.TEXT && iter.peekNext().getKind() == Token.Kind.END_ELEMENT) {
                // fast path
                value = ((TextToken) textTok).toString();
                iter.next(); // consume </fn:string>
            } else {
                validated = validate(iter, tok, textTok);
                value = validated.serialize();
            }
            buf.append("\"");
            // m_attrs.escaped still holds this element's value, because a string element has no
            // child elements to overwrite it.
            writeString(value, m_attrs.escaped, buf);
            buf.append("\"");
        } else if (ARRAY.equals(name)) {
            // open raises m_depth before the children, so indent places them one level deeper. An
            // empty container prints as [] or {} with no inner newline.
            open('[', buf);
            boolean empty = writeArrayChildren(iter, buf);
            close(']', empty, buf);
        } else if (MAP.equals(name)) {
            open('{', buf);
            boolean empty = writeMapChildren(iter, buf);
            close('}', empty, buf);
        } else {
            reportUserError(XQueryDynamicException.FOJS0006);
        }
        return normalizedKey;
    }

    /*
     * Returns validated token.
     */
    private AtomicToken validate(TokenIterator iter, BeginElementToken tok, Token textTok) throws XQueryException {
        // Rebuilds the whole element in m_buffer from the begin token, the token already read and
        // everything left in iter. It then runs the element through m_validator and keeps the
        // first output token as the typed value. Because iter is drained to its end, the caller
        // must pass an iterator that ends with this element.
        AtomicToken validated = null;
        m_buffer.clear();
        m_buffer.add(tok); // element(*)
        m_buffer.add(textTok);
        while (iter.hasNext()) {
            m_buffer.add(iter.next());
        }
        // Limits the buffer iterator to the tokens just added.
        m_bufferIter.setPositions(m_buffer.getBeginIndex(), m_buffer.size());
        try {
            m_validator.open();
            validated = (AtomicToken) m_validator.next().materialize();
            // The remaining validator output is drained before close.
            while (m_validator.hasNext()) {
                m_validator.next();
            }
            m_validator.close();
        } catch (XQueryException ex) {
            reportUserError(XQueryDynamicException.FOJS0006, ex);
        }
        return validated;
    }

    /*
     * Writes a string, possibly escaping special characters.
     */
    private void writeString(String str, Boolean escaped, StringBuilder buf) throws XQueryException {
        // A null or false escaped flag takes the path that escapes every special character.
        if (escaped != null && escaped) {
            writeEscape(str, buf, null);
        } else {
            writeNoEscape(str, buf);
        }
    }

    /*
     * Writes an already escaped string, checking its escape sequences; the unescaped form is collected in keybuf.
     */
    private void writeEscape(String str, StringBuilder buf, StringBuilder keybuf) throws XQueryException {
        // Walks code points. A backslash sequence must be valid JSON and is copied unchanged.
        // Other characters are escaped where needed: DEL and C1, C0 controls and the double quote.
        // The solidus and other characters are copied. keybuf, when given, receives the decoded
        // text.
        for (int i = 0; i < str.length();) {
            int cp = str.codePointAt(i);
            if (cp == '\\') {
                int start = i;
                i++;
                // A lone trailing backslash is reported with FOJS0007.
                if (i >= str.length()) {
                    // we just read backslash, we need to read the next codepoint
                    reportUserError(XQueryDynamicException.FOJS0007, "\\");
                }
                buf.appendCodePoint(cp);
                cp = str.codePointAt(i);
                if (cp == 'u') {
                    buf.appendCodePoint(cp);
                    int unescaped = 0; // unescaped value
                    for (int power = 3; power >= 0; power--) {
                        i++;
                        if (i >= str.length()) {
                            reportUserError(XQueryDynamicException.FOJS0007, str.substring(start, i));
                        }
                        char unescapedChar = str.charAt(i);
                        if (isHex(unescapedChar)) {
                            buf.append(unescapedChar);
                        } else {
                            reportUserError(XQueryDynamicException.FOJS0007, str.substring(start, i + 1));
                        }
                        unescaped += Character.digit(unescapedChar, 16) * Math.pow(16, power);
                    }
                    // Steps past the last hex digit.
                    i++;
                    normalizedKeyAppend(keybuf, unescaped);
                } else if (cp == '"') {
                    normalizedKeyAppend(keybuf, '"');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == '\\') {
                    normalizedKeyAppend(keybuf, '\\');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == '/') {
                    normalizedKeyAppend(keybuf, '/');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == 'b') {
                    normalizedKeyAppend(keybuf, '\b');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == 'f') {
                    normalizedKeyAppend(keybuf, '\f');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == 'n') {
                    normalizedKeyAppend(keybuf, '\n');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == 'r') {
                    normalizedKeyAppend(keybuf, '\r');
                    buf.appendCodePoint(cp);
                    i++;
                } else if (cp == 't') {
                    normalizedKeyAppend(keybuf, '\t');
                    buf.appendCodePoint(cp);
                    i++;
                } else {
                    // reports the backslash together with the offending character
                    reportUserError(XQueryDynamicException.FOJS0007, str.substring(start, i + 1));
                    i++;
                }
            } else {
                // DEL and the C1 controls are written in escaped form by
                // JSONOutputSerializer.escape.
                if (cp >= 0x7F && cp <= 0x9F) {
                    JSONOutputSerializer.escape(buf, cp);
                    normalizedKeyAppend(keybuf, cp);
                } else if (cp >= 0 && cp <= 0x1F) {
                    write1fBlock(buf, cp);
                    normalizedKeyAppend(keybuf, cp);
                } else if (cp == '"') {
                    // A bare double quote would end the JSON string early, so it is escaped.
                    buf.append("\\\"");
                    normalizedKeyAppend(keybuf, '"');
                } else {
                    normalizedKeyAppend(keybuf, cp);
                    buf.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
        }
    }

    /**
     * keybuf is null when writing string values, so nothing is collected then.
     */
    private void normalizedKeyAppend(StringBuilder keybuf, int ch) {
        if (keybuf != null) {
            keybuf.appendCodePoint(ch);
        }
    }

    /*
     * Writes a code point from C0 block. If this C0 control code point is designated for escaping, it writes this
     * escaped form.
     */
    private void write1fBlock(StringBuilder buf, int cp) {
        // The five C0 controls with short JSON escapes use them; any other C0 control goes to
        // JSONOutputSerializer.escape.
        if (cp == '\b') {
            buf.append("\\b");
        } else if (cp == '\f') {
            buf.append("\\f");
        } else if (cp == '\n') {
            buf.append("\\n");
        } else if (cp == '\r') {
            buf.append("\\r");
        } else if (cp == '\t') {
            buf.append("\\t");
        } else {
            JSONOutputSerializer.escape(buf, cp);
        }
    }

    private boolean isHex(char unescaped) {
        // Accepts ASCII hex digits only; Character.digit alone would also accept non-ASCII digits,
        // so this check runs first.
        return (unescaped >= '0' && unescaped <= '9') || (unescaped >= 'A' && unescaped <= 'F')
                || (unescaped >= 'a' && unescaped <= 'f');
    }

    /*
     * Writes a string, escaping special characters.
     */
    private void writeNoEscape(String str, StringBuilder buf) {
        // Escapes every JSON-special character, including backslash and solidus: "a/b" becomes
        // "a\/b".
        int cp;
        for (int i = 0; i < str.length(); i += Character.charCount(cp)) {
            cp = str.codePointAt(i);
            if (cp >= 0 && cp <= 0x1F) {
                write1fBlock(buf, cp);
            } else if (cp == '"') {
                buf.append("\\\"");
            } else if (cp == '\\') {
                buf.append("\\\\");
            } else if (cp == '/') {
                buf.append("\\/");
            } else if (cp >= 0x7F && cp <= 0x9F) {
                JSONOutputSerializer.escape(buf, cp);
            } else {
                buf.appendCodePoint(cp);
            }
        }

    }

    /*
     * Writes child elements of fn:map, returns true if result is empty.
     */
    private boolean writeMapChildren(TokenIterator iter, StringBuilder buf) throws XQueryException {
        // Loops until iter, the map element's own item iterator, is exhausted, consuming the map's
        // end tag on the way. Before every entry after the first it writes a comma, then the
        // indentation. Each entry's normalized key goes into seenKeys, and a repeated key reports
        // FOJS0006.
        boolean empty = true;
        // One stack level per container nesting level, so nested calls bind distinct iterators; it
        // is popped after the loop.
        ItemIterator itemIter = pushItemIter();
        Set<String> seenKeys = new HashSet<String>();
        while (iter.hasNext()) {
            Token tok = iter.peekNext();
            switch (tok.getKind()) {
            case Token.Kind.END_ELEMENT:
                iter.next();
                break;
            case Token.Kind.BEGIN_ELEMENT:
                if (!empty) {
                    buf.append(",");
                }
                empty = false;
                indent(buf);
                itemIter.bind(iter);
                itemIter.open();
                if (!seenKeys.add(writeElement(itemIter, buf, true))) {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                itemIter.close();
                break;
            default:
                if (ignorableChild(tok)) {
                    iter.next();
                } else {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                break;
            }
        }
        popItemIter();
        return empty;
    }

    /*
     * Writes child elements of fn:array, returns true if result is empty.
     */
    private boolean writeArrayChildren(TokenIterator iter, StringBuilder buf) throws XQueryException {
        // Same loop as writeMapChildren but without keys: child elements must not carry key
        // attributes, which writeElement checks because hasKey is false.
        ItemIterator itemIter = pushItemIter();
        boolean empty = true;
        while (iter.hasNext()) {
            Token tok = iter.peekNext();
            switch (tok.getKind()) {
            case Token.Kind.END_ELEMENT:
                iter.next();
                break;
            case Token.Kind.BEGIN_ELEMENT:
                if (!empty) {
                    buf.append(",");
                }
                empty = false;
                indent(buf);
                itemIter.bind(iter);
                itemIter.open();
                writeElement(itemIter, buf, false);
                itemIter.close();
                break;
            default:
                if (ignorableChild(tok)) {
                    iter.next();
                } else {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                break;
            }
        }
        popItemIter();
        return empty;
    }

    /*
     * Only whitespaces and processing instructions are allowed at this point.
     */
    private boolean ignorableChild(Token tok) {
        // Also treats comments as ignorable, and text only when it consists entirely of
        // whitespace.
        short kind = tok.getKind();
        return kind == Token.Kind.COMMENT || kind == Token.Kind.PI || (kind == Token.Kind.TEXT && StringTools.onlyWhites((TextToken) tok));
    }

    /*
     * Reads attributes.
     */
    private void readAttrs(TokenIterator iter) throws XQueryException {
        // Resets the shared attributes so that absent ones read as null for this element.
        m_attrs.key = null;
        m_attrs.escaped = null;
        m_attrs.escapedKey = null;
        while (true) {
            Token tok = iter.peekNext();
            switch (tok.getKind()) {
            case Token.Kind.BEGIN_ATTRIBUTE:
                QualifiedName qname = ((BeginAttributeToken) tok).getQName();
                // Attributes in the fn namespace are reported; those in any other namespace are
                // skipped. Among no-namespace attributes, only key, escaped-key and escaped are
                // accepted.
                if (Namespace.FN.getURI().equals(qname.getURI())) {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                if (qname.getURI() != null) {
                    iter.skipItems(1); // ignore attributes in other namespaces
                    break;
                }
                String attrName = qname.getName();
                if (KEY.equals(attrName)) {
                    m_attrs.key = keyValue(iter);
                } else if (ESCAPED_KEY.equals(attrName)) {
                    m_attrs.escapedKey = escapedKeyValue(iter);
                } else if (ESCAPED.equals(attrName)) {
                    m_attrs.escaped = escapedValue(iter);
                } else {
                    reportUserError(XQueryDynamicException.FOJS0006);
                }
                break;
            case Token.Kind.NAMESPACE:
                iter.next(); // namespace declarations play no part
                break;
            default:
                // The first token that is neither an attribute nor a namespace ends the list and
                // is left unconsumed.
                return;
            }
        }
    }

    /*
     * Pushes and returns a new item iterator. Lazily creates an item iterator if no iterator has been created before at
     * this stack level.
     */
    private ItemIterator pushItemIter() {
        // Iterators stay in the list after a pop and are reused by later pushes, so the list grows
        // only to the deepest nesting seen.
        m_itemItersIdx++;
        if (m_itemIters.size() <= m_itemItersIdx) {
            m_itemIters.add(new ItemIterator());
        }
        return m_itemIters.get(m_itemItersIdx);
    }

    /*
     * Pops item iterator.
     */
    private void popItemIter() {
        m_itemItersIdx--;
    }

    private void open(char brace, StringBuilder buf) {
        buf.append(brace);
        m_depth++;
    }

    /*
     * Appends ending brace.
     */
    private void close(char brace, boolean empty, StringBuilder buf) {
        // m_depth is lowered first so the closing brace lines up with its opening line: an
        // indented one-entry map at depth 0 gives "{", newline, INDENT and the entry, newline,
        // "}".
        m_depth--;
        if (!empty) {
            indent(buf);
        }
        buf.append(brace);
    }

    private void indent(StringBuilder buf) {
        // Without indentation no whitespace is written at all.
        if (!m_indent) {
            return;
        }
        buf.append('\n');
        for (int i = 0; i < m_depth; i++) {
            buf.append(INDENT);
        }
    }

    /*
     * Appends the separator between key and value.
     */
    private void writeColon(StringBuilder buf) {
        // The indented form puts a space on each side of the colon.
        if (m_indent) {
            buf.append(" : ");
        } else {
            buf.append(':');
        }
    }

    /*
     * Returns value of key attribute.
     */
    private String keyValue(TokenIterator iter) throws XQueryException {
        // Returns the attribute's string value; the key is not validated further here.
        iter.next(); // consume attribute begin
        return StringValue.Attribute.getStringValue(iter);
    }

    /*
     * Returns value of escaped-key attribute.
     */
    private boolean escapedKeyValue(TokenIterator iter) throws XQueryException {
        // The value is checked as xs:boolean, so forms such as "1" and "0" are accepted too; an
        // invalid value reports FOJS0006.
        boolean escapedKey = false;
        try {
            iter.next(); // consume attribute begin
            String value = StringValue.Attribute.getStringValue(iter);
            BooleanToken validated = (BooleanToken) m_simpleValidator.validate(value, XMLSchemaType.BOOLEAN, m_tokenFactory);
            escapedKey = validated.getBooleanValue();
        } catch (XQueryException ex) {
            reportUserError(XQueryDynamicException.FOJS0006, ex);
        }
        return escapedKey;
    }

    /*
     * Returns value of escaped attribute.
     */
    private boolean escapedValue(TokenIterator iter) throws XQueryException {
        // The escaped attribute follows the same xs:boolean rule as escaped-key.
        return escapedKeyValue(iter);
    }

    /**
     * Shared by every instance; the static block below imports the fn schema into it.
     */
    private static final Context VALIDATION_CONTEXT = new Context(Context.staticContext);
    private static final String ARRAY = "array";
    private static final String MAP = "map";
    private static final String NUMBER = "number";
    private static final String STRING = "string";
    private static final String BOOLEAN = "boolean";
    private static final String NULL = "null";
    private static final String KEY = "key";
    private static final String ESCAPED = "escaped";
    private static final String ESCAPED_KEY = "escaped-key";
    /**
     * Created lazily in readOptions.
     */
    private OptionParameterConverter m_converter;
    private Attrs m_attrs;
    // item iterator stack
    private List<ItemIterator> m_itemIters;
    // index of the current item iterator
    private int m_itemItersIdx;
    // indent output or not
    private boolean m_indent;
    // indentation depth
    private int m_depth;
    // used for validating simple types
    private SimpleXMLValidator m_simpleValidator;
    // used for validation
    private TokenBuffer m_buffer;
    // iterator over main buffer
    private TokenBuffer.Iterator m_bufferIter;
    // validator
    private Data m_validator;

    static {
        try {
            // If the fn schema cannot be imported, class initialization fails with
            // IllegalStateException.
            VALIDATION_CONTEXT.getSchemaManager().addSchema(
                    Collections.singletonList(new ImportDeclaration(Namespace.FN.getURI())));
        } catch (XQueryException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
