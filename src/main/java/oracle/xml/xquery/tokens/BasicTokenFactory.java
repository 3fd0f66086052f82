/*
 * Creates the tokens of the basic token implementation: markup and node tokens, atomic values and
 * update primitive tokens. Most methods pass their arguments, with null for an omitted type
 * profile, identifier, URI or other part, to a static create method or constructor of an
 * implementation class, so the factory keeps no instance fields. A few do more: createSimple maps
 * Java objects to atomic tokens, createText and createNode pick the token class by kind,
 * createFullNode cuts one node out of a token buffer, and the string forms of base64, hex binary
 * and qualified names are parsed here.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.basic.Basic_Base64Token;
import oracle.xml.xquery.tokens.basic.Basic_BeginAttributeToken;
import oracle.xml.xquery.tokens.basic.Basic_BeginElementToken;
import oracle.xml.xquery.tokens.basic.Basic_BooleanToken;
import oracle.xml.xquery.tokens.basic.Basic_DateTimeToken;
import oracle.xml.xquery.tokens.basic.Basic_DateToken;
import oracle.xml.xquery.tokens.basic.Basic_DayToken;
import oracle.xml.xquery.tokens.basic.Basic_DecimalToken;
import oracle.xml.xquery.tokens.basic.Basic_DoubleToken;
import oracle.xml.xquery.tokens.basic.Basic_DurationToken;
import oracle.xml.xquery.tokens.basic.Basic_FloatToken;
import oracle.xml.xquery.tokens.basic.Basic_HexBinaryToken;
import oracle.xml.xquery.tokens.basic.Basic_IntegerToken;
import oracle.xml.xquery.tokens.basic.Basic_MonthDayToken;
import oracle.xml.xquery.tokens.basic.Basic_MonthToken;
import oracle.xml.xquery.tokens.basic.Basic_NamespaceToken;
import oracle.xml.xquery.tokens.basic.Basic_NotationToken;
import oracle.xml.xquery.tokens.basic.Basic_QNameToken;
import oracle.xml.xquery.tokens.basic.Basic_StringToken;
import oracle.xml.xquery.tokens.basic.Basic_TimeToken;
import oracle.xml.xquery.tokens.basic.Basic_URIToken;
import oracle.xml.xquery.tokens.basic.Basic_UntypedAtomicToken;
import oracle.xml.xquery.tokens.basic.Basic_YearMonthToken;
import oracle.xml.xquery.tokens.basic.Basic_YearToken;
import oracle.xml.xquery.tokens.common.BEA_BeginDocumentToken;
import oracle.xml.xquery.tokens.common.BEA_CommentToken;
import oracle.xml.xquery.tokens.common.BEA_EndAttributeToken;
import oracle.xml.xquery.tokens.common.BEA_EndDocumentToken;
import oracle.xml.xquery.tokens.common.BEA_EndElementToken;
import oracle.xml.xquery.tokens.common.BEA_FullNodeToken;
import oracle.xml.xquery.tokens.common.BEA_LazyTextToken;
import oracle.xml.xquery.tokens.common.BEA_PIToken;
import oracle.xml.xquery.tokens.common.BEA_TextToken;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.basic.Basic_UpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.types.XQueryUpdateType;

import org.apache.xmlbeans.impl.util.Base64;

/**
 * The token factory of the basic token implementation. It holds no state, so one instance
 * serves everyone.
 * <p>
 * Qualified names are created from the local name first, then the namespace URI and the prefix.
 */
public class BasicTokenFactory implements TokenFactory {

    /**
     * The shared instance; since the factory has no state, cloneFactory hands back this same
     * object.
     */
    public static final BasicTokenFactory INSTANCE = new BasicTokenFactory();

    /**
     * The empty xs:string with no type profile, created once.
     */
    public static final StringToken EMPTY_STRING = Basic_StringToken.create("", null);

    /**
     * Protected, so other code uses INSTANCE or a subclass such as BasicExtendedTokenFactory.
     */
    protected BasicTokenFactory() {
    }

    /* markup tokens */

    public Base64Token createBase64(byte[] bytes) {
        return Basic_Base64Token.create(bytes, null);
    }

    public Base64Token createBase64(byte[] bytes, XQueryTypeProfile type) {
        return Basic_Base64Token.create(bytes, type);
    }

    public Base64Token createBase64(String value) {
        return createBase64(value, null);
    }

    public Base64Token createBase64(String value, XQueryTypeProfile type) {
        // The lexical form is turned into bytes with ISO-8859-1, one byte per char, before
        // decoding; a null result from the decoder is taken as invalid base64 and becomes an
        // IllegalArgumentException carrying the input.
        byte[] bytes = Base64.decode(value.getBytes(StandardCharsets.ISO_8859_1));
        if (bytes == null)
            throw new IllegalArgumentException(value);
        return Basic_Base64Token.create(bytes, type);
    }

    public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type) {
        // The shorter overloads pass null for the identifier and the DTD type name.
        return Basic_BeginAttributeToken.create(name, type, null, null);
    }

    public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type, Identifier uid) {
        return Basic_BeginAttributeToken.create(name, type, uid, null);
    }

    /**
     * @param infoSetTypeName the DTD type name of the attribute, or null
     */
    public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type, Identifier uid,
                                                    StringToken infoSetTypeName) {
        return Basic_BeginAttributeToken.create(name, type, uid, infoSetTypeName);
    }

    public BeginDocumentToken createBeginDocument(URIToken baseUri) {
        // The overloads without a document URI or identifier pass null for them; the base URI
        // always comes before the document URI in the create call.
        return BEA_BeginDocumentToken.create(baseUri, null, null);
    }

    public BeginDocumentToken createBeginDocument(URIToken baseUri, Identifier uid) {
        return BEA_BeginDocumentToken.create(baseUri, null, uid);
    }

    public BeginDocumentToken createBeginDocument(URIToken baseUri, URIToken docUri) {
        return BEA_BeginDocumentToken.create(baseUri, docUri, null);
    }

    public BeginDocumentToken createBeginDocument(URIToken baseUri, URIToken docUri, Identifier uid) {
        return BEA_BeginDocumentToken.create(baseUri, docUri, uid);
    }

    public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type) {
        // The shorter overloads pass null for the namespace bindings, the nilled flag and the
        // identifier in turn.
        return Basic_BeginElementToken.create(name, type, null, null, null);
    }

    public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type,
                                                NamespaceBindings namespaces) {
        return Basic_BeginElementToken.create(name, type, namespaces, null, null);
    }

    public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type,
                                                NamespaceBindings namespaces, BooleanToken nilled) {
        return Basic_BeginElementToken.create(name, type, namespaces, nilled, null);
    }

    public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type,
                                                NamespaceBindings namespaces, BooleanToken nilled,
                                                Identifier uid) {
        return Basic_BeginElementToken.create(name, type, namespaces, nilled, uid);
    }

    public CommentToken createComment(StringToken value) {
        return BEA_CommentToken.create(value, null);
    }

    public CommentToken createComment(StringToken value, Identifier identifier) {
        return BEA_CommentToken.create(value, identifier);
    }

    public EndAttributeToken createEndAttribute() {
        return BEA_EndAttributeToken.create();
    }

    public EndDocumentToken createEndDocument() {
        return BEA_EndDocumentToken.create();
    }

    public EndElementToken createEndElement() {
        return BEA_EndElementToken.create();
    }

    public NamespaceToken createNamespace(String prefix, String uri) {
        return Basic_NamespaceToken.create(prefix, uri, null);
    }

    public NamespaceToken createNamespace(String prefix, String uri, Identifier uid) {
        return Basic_NamespaceToken.create(prefix, uri, uid);
    }

    public PIToken createPI(QNameToken name, StringToken value) {
        return BEA_PIToken.create(name, value, null, null);
    }

    public PIToken createPI(QNameToken name, StringToken value, URIToken baseUri) {
        return BEA_PIToken.create(name, value, baseUri, null);
    }

    public PIToken createPI(QNameToken name, StringToken value, Identifier uid) {
        return BEA_PIToken.create(name, value, null, uid);
    }

    public PIToken createPI(QNameToken name, StringToken value, URIToken baseUri, Identifier uid) {
        return BEA_PIToken.create(name, value, baseUri, uid);
    }

    public TextToken createText(String value) {
        return new BEA_TextToken.CharSequenceTextToken(value);
    }

    public TextToken createText(String value, Identifier uid) {
        // The class that holds an identifier is chosen only when one is given, so a null
        // identifier gives the same token as createText(String).
        return uid == null ? new BEA_TextToken.CharSequenceTextToken(value)
                           : new BEA_TextToken.CharSequenceTextTokenWithId(value, uid);
    }

    public TextToken createText(UntypedAtomicToken value) {
        return new BEA_TextToken.UTATextToken(value);
    }

    public TextToken createText(UntypedAtomicToken value, Identifier uid) {
        // As for strings, a null identifier picks the class without one.
        return uid == null ? new BEA_TextToken.UTATextToken(value)
                           : new BEA_TextToken.UTATextTokenWithId(value, uid);
    }

    public TextToken createText(Token value) {
        return createText(value, null);
    }

    /**
     * An untyped atomic value becomes the content directly; another atomic value is serialized
     * when the content is first asked for; a text token gives its content.
     */
    public TextToken createText(Token value, Identifier uid) {
        // Untyped atomic values and text tokens are handled first; any other simple value, such as
        // an xs:integer, is wrapped in a lazy text token with the identifier, and a kind that is
        // not simple throws an IllegalArgumentException naming the kind.
        switch (value.getKind()) {
        case Token.Kind.UNTYPEDATOMIC:
            return createText((UntypedAtomicToken) value, uid);
        case Token.Kind.TEXT:
            // A text token is copied by its content under the new identifier.
            return createText(((TextToken) value).getContent(), uid);
        default:
            if (Token.Kind.isSimple(value))
                return BEA_LazyTextToken.create((AtomicToken) value, uid);
            throw new IllegalArgumentException(Token.Kind.toString(value.getKind()));
        }
    }

    /**
     * Creates a node token over the node whose begin token is at the given index of the buffer.
     */
    public FullNodeToken createFullNode(TokenBuffer buffer, int index, Identifier uid) throws XQueryException {
        // end starts just past the token at index; for a token that does not begin a node, that
        // already ends the node.
        int end = index + 1;
        if (Token.Kind.isBegin(buffer.get(index))) {
            // The depth counts unmatched begin tokens, so the scan stops right after the end token
            // that closes the node, or at the end of the buffer. Example: for the buffer begin
            // element, text, end element, comment with index 0, end becomes 3.
            int depth = 1;
            while (depth > 0 && end < buffer.size()) {
                Token token = buffer.get(end++);
                if (Token.Kind.isBegin(token))
                    depth++;
                else if (Token.Kind.isEnd(token))
                    depth--;
            }
        }
        TokenBuffer source = buffer;
        // When the node fills the whole buffer, the buffer is used as it is; otherwise its tokens
        // from index up to end are copied into a new buffer. In the example above the comment is
        // left out.
        if (index != 0 || end != buffer.size()) {
            source = new TokenBuffer();
            for (int i = index; i < end; i++)
                source.add(buffer.get(i));
        }
        // The node token gets the buffer together with its size.
        return BEA_FullNodeToken.create(source, source.size(), uid);
    }

    /**
     * Creates a copy of a node token, a begin token or a leaf node token, with another identity.
     */
    public NodeToken createNode(Token token, Identifier uid) {
        // Each kind is rebuilt from the parts of the token with the given identifier in place of
        // its own; most parts pass through materialize before they are reused.
        switch (token.getKind()) {
        case Token.Kind.BEGIN_ELEMENT: {
            BeginElementToken t = (BeginElementToken) token;
            // Namespace bindings beyond the element's own are detached before use, and an absent
            // set stays null.
            return createBeginElement(t.getQName().materializeQualifiedName(), t.getTypeProfile(),
                                      t.getAuxNamespaces() != null ? t.getAuxNamespaces().detachNamespaceBindings() : null,
                                      t.getNilled(), uid);
        }
        case Token.Kind.BEGIN_ATTRIBUTE: {
            BeginAttributeToken t = (BeginAttributeToken) token;
            StringToken infoSetTypeName = t.getInfoSetTypeName();
            // An absent DTD type name stays null; a present one is materialized.
            return createBeginAttribute(t.getQName().materializeQualifiedName(), t.getTypeProfile(), uid,
                                        infoSetTypeName != null ? (StringToken) infoSetTypeName.materialize() : null);
        }
        case Token.Kind.BEGIN_DOCUMENT: {
            BeginDocumentToken t = (BeginDocumentToken) token;
            return createBeginDocument(t.getBaseURI() != null ? (URIToken) t.getBaseURI().materialize() : null,
                                       t.getDocumentURI() != null ? (URIToken) t.getDocumentURI().materialize() : null,
                                       uid);
        }
        case Token.Kind.TEXT:
            // The text is rebuilt from its content as an untyped atomic value, so the copy uses
            // the untyped atomic text classes.
            return createText((UntypedAtomicToken) ((TextToken) token).getContent().materialize(), uid);
        case Token.Kind.COMMENT:
            return createComment((StringToken) ((CommentToken) token).getStringContent().materialize(), uid);
        case Token.Kind.PI: {
            PIToken t = (PIToken) token;
            return createPI((QNameToken) t.getQName().materialize(), (StringToken) t.getStringContent().materialize(),
                            t.getBaseURI() != null ? (URIToken) t.getBaseURI().materialize() : null, uid);
        }
        case Token.Kind.NAMESPACE: {
            NamespaceToken t = (NamespaceToken) token;
            // Prefix and URI are plain strings and are reused as they are.
            return createNamespace(t.getPrefix(), t.getURI(), uid);
        }
        default:
            // End tokens, atomic values and any other kind have no node to copy and throw with the
            // kind's name.
            throw new IllegalArgumentException(Token.Kind.toString(token.getKind()));
        }
    }

    /* atomic tokens */

    /**
     * Creates the atomic token of a Java value: String, Boolean, the integral numbers, BigInteger,
     * BigDecimal, Double, Float, QName, byte[] (as xs:hexBinary) and the date and time values.
     */
    public Token createSimple(Object value) {
        // A token is returned unchanged, so values that already are tokens pass through.
        if (value instanceof Token)
            return (Token) value;
        if (value instanceof String)
            return createString((String) value);
        if (value instanceof Boolean)
            return createBoolean(((Boolean) value).booleanValue());
        // Long, Integer, Short and Byte all widen to long, so Byte 7 and Long 7 give the same
        // xs:integer.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            return createInteger(((Number) value).longValue());
        if (value instanceof BigInteger)
            return createInteger((BigInteger) value);
        if (value instanceof BigDecimal)
            return createDecimal((BigDecimal) value);
        // Double and Float are tested apart, so a Float becomes xs:float and not xs:double.
        if (value instanceof Double)
            return createDouble(((Double) value).doubleValue());
        if (value instanceof Float)
            return createFloat(((Float) value).floatValue());
        if (value instanceof QName)
            return createQName((QName) value);
        // A byte array becomes xs:hexBinary, never xs:base64Binary.
        if (value instanceof byte[])
            return createHexBinary((byte[]) value);
        if (value instanceof Date)
            return createDate((Date) value);
        if (value instanceof DateTime)
            return createDateTime((DateTime) value);
        if (value instanceof Time)
            return createTime((Time) value);
        if (value instanceof Duration)
            return createDuration((Duration) value);
        if (value instanceof DayTimeDuration)
            return createDayTimeDuration((DayTimeDuration) value);
        if (value instanceof YearMonthDuration)
            return createYearMonthDuration((YearMonthDuration) value);
        if (value instanceof GDay)
            return createDay((GDay) value);
        if (value instanceof GMonth)
            return createMonth((GMonth) value);
        if (value instanceof GMonthDay)
            return createMonthDay((GMonthDay) value);
        if (value instanceof GYear)
            return createYear((GYear) value);
        if (value instanceof GYearMonth)
            return createYearMonth((GYearMonth) value);
        // CharSequence is tested last, so a String has already been handled; a StringBuilder lands
        // here and becomes xs:string.
        if (value instanceof CharSequence)
            return createString((CharSequence) value);
        // Null and any other class throw; the message is the class name, or null for a null value.
        throw new IllegalArgumentException(value == null ? null : value.getClass().getName());
    }

    public URIToken createURI(char[] chars) {
        // new String copies the chars, so later changes to the array do not reach the token.
        return Basic_URIToken.create(new String(chars), null);
    }

    public URIToken createURI(String value) {
        return Basic_URIToken.create(value, null);
    }

    public URIToken createURI(CharSequence value) {
        // The sequence is turned into a String first, which takes its content as it is at this
        // call.
        return Basic_URIToken.create(value.toString(), null);
    }

    public URIToken createURI(char[] chars, XQueryTypeProfile type) {
        return Basic_URIToken.create(new String(chars), type);
    }

    public URIToken createURI(String value, XQueryTypeProfile type) {
        return Basic_URIToken.create(value, type);
    }

    public URIToken createURI(CharSequence value, XQueryTypeProfile type) {
        return Basic_URIToken.create(value.toString(), type);
    }

    public UntypedAtomicToken createUntypedAtomic(char[] chars) {
        return Basic_UntypedAtomicToken.create(new String(chars), null);
    }

    public UntypedAtomicToken createUntypedAtomic(char[] chars, int off, int len) {
        // Only len chars starting at off are taken; bounds outside the array make the String
        // constructor throw.
        return Basic_UntypedAtomicToken.create(new String(chars, off, len), null);
    }

    public UntypedAtomicToken createUntypedAtomic(String value) {
        return Basic_UntypedAtomicToken.create(value, null);
    }

    public UntypedAtomicToken createUntypedAtomic(CharSequence value) {
        return Basic_UntypedAtomicToken.create(value.toString(), null);
    }

    public UntypedAtomicToken createUntypedAtomic(StringBuilder buf) {
        return Basic_UntypedAtomicToken.create(buf.toString(), null);
    }

    /**
     * @param source a char[] or a CharSequence
     */
    public UntypedAtomicToken createUntypedAtomic(Object source, int begin, int length) {
        // Any source other than char[] is cast to CharSequence, and subSequence takes begin up to
        // begin + length; example: "abcdef" with begin 2 and length 3 gives "cde".
        if (source instanceof char[])
            return createUntypedAtomic((char[]) source, begin, length);
        return createUntypedAtomic(((CharSequence) source).subSequence(begin, begin + length).toString());
    }

    public StringToken createString(char[] chars) {
        return Basic_StringToken.create(new String(chars), null);
    }

    public StringToken createString(char[] chars, int begin, int len) {
        return Basic_StringToken.create(new String(chars, begin, len), null);
    }

    public StringToken createString(String value) {
        return Basic_StringToken.create(value, null);
    }

    public StringToken createString(CharSequence value) {
        return Basic_StringToken.create(value.toString(), null);
    }

    public StringToken createString(String value, XQueryTypeProfile type) {
        return Basic_StringToken.create(value, type);
    }

    public BooleanToken createBoolean(boolean value) {
        // Without a type profile one of the two shared constants is returned, so equal booleans
        // are the same object; with a profile a new token is created.
        return value ? Basic_BooleanToken.TRUE : Basic_BooleanToken.FALSE;
    }

    public BooleanToken createBoolean(boolean value, XQueryTypeProfile type) {
        return Basic_BooleanToken.create(value, type);
    }

    public IntegerToken createInteger(long value) {
        return Basic_IntegerToken.create(value, null);
    }

    public IntegerToken createInteger(long value, XQueryTypeProfile type) {
        return Basic_IntegerToken.create(value, type);
    }

    public IntegerToken createInteger(BigInteger value) {
        return Basic_IntegerToken.create(value, null);
    }

    public IntegerToken createInteger(BigInteger value, XQueryTypeProfile type) {
        return Basic_IntegerToken.create(value, type);
    }

    public DecimalToken createDecimal(BigDecimal value) {
        return Basic_DecimalToken.create(value, null);
    }

    public DecimalToken createDecimal(IntegerToken token) {
        // The value of the integer token becomes a decimal with no fraction digits, so 42 stays 42
        // as xs:decimal.
        return Basic_DecimalToken.create(new BigDecimal(token.getIntegerValue()), null);
    }

    public DecimalToken createDecimal(BigDecimal value, XQueryTypeProfile type) {
        return Basic_DecimalToken.create(value, type);
    }

    public DecimalToken createDecimal(IntegerToken token, XQueryTypeProfile type) {
        return Basic_DecimalToken.create(new BigDecimal(token.getIntegerValue()), type);
    }

    public DoubleToken createDouble(double value) {
        return Basic_DoubleToken.create(value, null);
    }

    public DoubleToken createDouble(double value, XQueryTypeProfile profile) {
        return Basic_DoubleToken.create(value, profile);
    }

    public FloatToken createFloat(double value) {
        // The double is narrowed to float, so digits beyond float precision are lost; example: 0.1
        // becomes the float nearest 0.1.
        return Basic_FloatToken.create((float) value, null);
    }

    public FloatToken createFloat(double value, XQueryTypeProfile profile) {
        return Basic_FloatToken.create((float) value, profile);
    }

    public DateToken createDate(Date value) {
        return Basic_DateToken.create(value, null);
    }

    public DateToken createDate(Date value, XQueryTypeProfile profile) {
        return Basic_DateToken.create(value, profile);
    }

    public TimeToken createTime(Time value) {
        return Basic_TimeToken.create(value, null);
    }

    public TimeToken createTime(Time value, XQueryTypeProfile profile) {
        return Basic_TimeToken.create(value, profile);
    }

    public DateTimeToken createDateTime(DateTime value) {
        return Basic_DateTimeToken.create(value, null);
    }

    public DateTimeToken createDateTime(DateTime value, XQueryTypeProfile profile) {
        return Basic_DateTimeToken.create(value, profile);
    }

    public DurationToken createDayTimeDuration(DayTimeDuration value) {
        return createDayTimeDuration(value, null);
    }

    public DurationToken createDayTimeDuration(DayTimeDuration value, XQueryTypeProfile profile) {
        // Day-time and year-month durations are stored as a general Duration; the XQueryType
        // argument records which of the three duration types the token has.
        return Basic_DurationToken.create(new Duration(value), XQueryType.DAYTIMEDURATION, profile);
    }

    public DurationToken createDuration(Duration value) {
        return createDuration(value, null);
    }

    public DurationToken createDuration(Duration value, XQueryTypeProfile profile) {
        return Basic_DurationToken.create(value, XQueryType.DURATION, profile);
    }

    public DurationToken createYearMonthDuration(YearMonthDuration value) {
        return createYearMonthDuration(value, null);
    }

    public DurationToken createYearMonthDuration(YearMonthDuration value, XQueryTypeProfile profile) {
        return Basic_DurationToken.create(new Duration(value), XQueryType.YEARMONTHDURATION, profile);
    }

    public NotationToken createNotation(QName value, XQueryTypeProfile profile) {
        return Basic_NotationToken.create(value, profile);
    }

    public HexBinaryToken createHexBinary(byte[] value) {
        return Basic_HexBinaryToken.create(value, null);
    }

    public HexBinaryToken createHexBinary(byte[] value, XQueryTypeProfile type) {
        return Basic_HexBinaryToken.create(value, type);
    }

    public HexBinaryToken createHexBinary(String value) {
        return createHexBinary(value, null);
    }

    public HexBinaryToken createHexBinary(String value, XQueryTypeProfile type) {
        // Surrounding whitespace is trimmed first; an odd number of digits cannot form whole bytes
        // and is refused, while an empty string gives an empty byte array.
        String s = value.trim();
        if ((s.length() & 1) != 0)
            throw new IllegalArgumentException(value);
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits makes one byte, high digit first, in either letter case;
            // example: "0aF3" gives the bytes 0x0A and 0xF3. A char that is not a hex digit makes
            // Character.digit return -1, and the input is refused.
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                throw new IllegalArgumentException(value);
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return Basic_HexBinaryToken.create(bytes, type);
    }

    public QNameToken createQName(QName qname) {
        return createQName(qname, null);
    }

    public QNameToken createQName(QName qname, XQueryTypeProfile tp) {
        // javax.xml.namespace.QName gives empty strings, not null, for an absent namespace or
        // prefix, and those are passed on as they are.
        return Basic_QNameToken.create(qname.getLocalPart(), qname.getNamespaceURI(), qname.getPrefix(), tp);
    }

    /**
     * Creates a name from a local name, or from the form "{uri}local".
     */
    public QNameToken createQName(String value) {
        // Example: "{u}a" has its closing brace at 2, so the local name is "a" and the namespace
        // "u", and "{}a" gives an empty namespace. A string that does not start with a brace, or
        // has no closing one, is taken whole as the local name with no namespace or prefix.
        if (value.length() > 0 && value.charAt(0) == '{') {
            int close = value.indexOf('}');
            if (close > 0)
                return Basic_QNameToken.create(value.substring(close + 1), value.substring(1, close), null, null);
        }
        return Basic_QNameToken.create(value, null, null, null);
    }

    public QNameToken createQName(String local, String uri) {
        // The two- and three-argument forms pass null for the missing prefix and type profile.
        return Basic_QNameToken.create(local, uri, null, null);
    }

    public QNameToken createQName(String local, String uri, String prefix) {
        return Basic_QNameToken.create(local, uri, prefix, null);
    }

    public QNameToken createQName(String local, String uri, String prefix, XQueryTypeProfile tp) {
        return Basic_QNameToken.create(local, uri, prefix, tp);
    }

    public DayToken createDay(GDay value) {
        return Basic_DayToken.create(value, null);
    }

    public DayToken createDay(GDay value, XQueryTypeProfile profile) {
        return Basic_DayToken.create(value, profile);
    }

    public MonthToken createMonth(GMonth value) {
        return Basic_MonthToken.create(value, null);
    }

    public MonthToken createMonth(GMonth value, XQueryTypeProfile profile) {
        return Basic_MonthToken.create(value, profile);
    }

    public MonthDayToken createMonthDay(GMonthDay value) {
        return Basic_MonthDayToken.create(value, null);
    }

    public MonthDayToken createMonthDay(GMonthDay value, XQueryTypeProfile profile) {
        return Basic_MonthDayToken.create(value, profile);
    }

    public YearToken createYear(GYear value) {
        return Basic_YearToken.create(value, null);
    }

    public YearToken createYear(GYear value, XQueryTypeProfile profile) {
        return Basic_YearToken.create(value, profile);
    }

    public YearMonthToken createYearMonth(GYearMonth value) {
        return Basic_YearMonthToken.create(value, null);
    }

    public YearMonthToken createYearMonth(GYearMonth value, XQueryTypeProfile profile) {
        return Basic_YearMonthToken.create(value, profile);
    }

    /* update primitives */

    public NodeListUpdatePrimitiveToken insertBefore(Identifier target, TokenBuffer content) {
        // Each node-list primitive takes its kind constant, the target node and the buffered
        // content to insert; the factory only chooses the kind.
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_BEFORE, target, content);
    }

    public NodeListUpdatePrimitiveToken insertAfter(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_AFTER, target, content);
    }

    public NodeListUpdatePrimitiveToken insertInto(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO, target, content);
    }

    public NodeListUpdatePrimitiveToken insertIntoAsFirst(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO_AS_FIRST, target, content);
    }

    public NodeListUpdatePrimitiveToken insertIntoAsLast(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO_AS_LAST, target, content);
    }

    public NodeListUpdatePrimitiveToken insertAttributes(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_ATTRIBUTES, target, content);
    }

    public NodeListUpdatePrimitiveToken replaceNode(Identifier target, TokenBuffer content) {
        return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.REPLACE_NODE, target, content);
    }

    public TargetUpdatePrimitiveToken delete(Identifier target) {
        // Delete, replace value, replace element content and rename have their own create methods,
        // as they carry no node list.
        return Basic_UpdatePrimitiveToken.createDelete(target);
    }

    public ReplaceValueToken replaceValue(Identifier target, String replacement) {
        return Basic_UpdatePrimitiveToken.createReplaceValue(target, replacement);
    }

    public ReplaceElementContentToken replaceElementContent(Identifier target, String replacement) {
        return Basic_UpdatePrimitiveToken.createReplaceElementContent(target, replacement);
    }

    public RenameToken rename(Identifier target, QNameToken newName) {
        return Basic_UpdatePrimitiveToken.createRename(target, newName);
    }

    public BeginPutToken beginPut(String uri) {
        // Without an update type the begin token gets null for it.
        return Basic_UpdatePrimitiveToken.createBeginPut(uri, null);
    }

    public BeginPutToken beginPut(String uri, XQueryUpdateType tp) {
        return Basic_UpdatePrimitiveToken.createBeginPut(uri, tp);
    }

    public EndPutToken endPut() {
        return Basic_UpdatePrimitiveToken.createEndPut();
    }

    /** The factory holds no state, so it is its own copy. */
    public TokenFactory cloneFactory() {
        // Callers that clone the factory therefore keep working with this same object.
        return this;
    }
}
