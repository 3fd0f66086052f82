/*
 * Declares the factory behind node markup, atomic value, update primitive and put tokens, so
 * callers depend only on the returned interfaces and the implementation picks the concrete
 * classes. Most creators come in pairs, one with the value alone and one that also takes an
 * XQueryTypeProfile. Node creators add overloads with an Identifier uid, a base URI or namespace
 * bindings. Update creators take the Identifier of a target begin token plus content or a
 * replacement.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;
import java.math.BigInteger;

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
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.types.XQueryUpdateType;

public interface TokenFactory {

    /* Markup Tokens factory methods */

    public Base64Token createBase64(byte[] bytes);

    /**
     * Base64 values come from raw bytes or a string form; the profile overloads attach an
     * XQueryTypeProfile to the token.
     */
    public Base64Token createBase64(byte[] bytes, XQueryTypeProfile type);
    
    public Base64Token createBase64(String value);

    public Base64Token createBase64(String value, XQueryTypeProfile type);
    
    /**
     * Attribute overloads add, in order, an Identifier and a base URI; here the base URI is a
     * StringToken, while document and PI creators take a URIToken.
     */
    public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type);

    public BeginAttributeToken createBeginAttribute(QNameToken name, 
                                                    XQueryTypeProfile type, 
                                                    Identifier uid); 

    public BeginAttributeToken createBeginAttribute(QNameToken name, 
                                                    XQueryTypeProfile type, 
                                                    Identifier uid, 
                                                    StringToken baseUri); 

    /**
     * A document begin takes a base URI and optionally a separate document URI, each with or
     * without a uid.
     */
    public BeginDocumentToken createBeginDocument(URIToken baseUri);

    public BeginDocumentToken createBeginDocument(URIToken baseUri, Identifier uid); 

    public BeginDocumentToken createBeginDocument(URIToken baseUri, URIToken docUri); 

    public BeginDocumentToken createBeginDocument(URIToken baseUri, URIToken docUri, Identifier uid); 

    /**
     * Element overloads grow by namespace bindings, then a BooleanToken, then a uid; the
     * BooleanToken sits in the fourth position in both the four- and five-argument forms.
     */
    public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type);

    public BeginElementToken createBeginElement(QNameToken name, 
                                                XQueryTypeProfile type, 
                                                NamespaceBindings namespaces);

    public BeginElementToken createBeginElement(QNameToken name, 
                                                XQueryTypeProfile type, 
                                                NamespaceBindings namespaces, 
                                                BooleanToken string); 

    public BeginElementToken createBeginElement(QNameToken name, 
                                                XQueryTypeProfile type, 
                                                NamespaceBindings namespaces, 
                                                BooleanToken strip, 
                                                Identifier uid); 

    /**
     * The comment text is a StringToken; the second overload adds an Identifier.
     */
    public CommentToken createComment(StringToken value);

    public CommentToken createComment(StringToken value, Identifier identifier);

    /**
     * End creators take no arguments; the only link to the begin token is the kind pair, such as
     * END_ATTRIBUTE for BEGIN_ATTRIBUTE.
     */
    public EndAttributeToken createEndAttribute();

    public EndDocumentToken createEndDocument();

    public EndElementToken createEndElement();

    /**
     * Prefix and uri are plain Strings here, unlike the token arguments of the other node
     * creators.
     */
    public NamespaceToken createNamespace(String prefix, String uri);

    public NamespaceToken createNamespace(String prefix, String uri, Identifier uid);
    
    /**
     * A PI takes its name as a QNameToken and its value as a StringToken, with an optional base
     * URI, uid or both.
     */
    public PIToken createPI(QNameToken name, StringToken value);

    public PIToken createPI(QNameToken name, StringToken value, URIToken baseUri);

    public PIToken createPI(QNameToken name, StringToken value, Identifier uid);

    public PIToken createPI(QNameToken name, StringToken value, URIToken baseUri, Identifier uid);

    /**
     * Text can be built from a String, an UntypedAtomicToken or any Token, each with or without a
     * uid.
     */
    public TextToken createText(String value);

    public TextToken createText(String value, Identifier uid);

    public TextToken createText(UntypedAtomicToken value);

    public TextToken createText(UntypedAtomicToken value, Identifier uid);

    public TextToken createText(Token value);

    public TextToken createText(Token value, Identifier uid);

    /**
     * Builds a FullNodeToken, the type Kind.getEffectiveKind casts to for FULL_NODE, from the
     * buffer entry at index; may throw XQueryException.
     */
    public FullNodeToken createFullNode(TokenBuffer buffer, int index, Identifier uid) throws XQueryException;
    
    /**
     * Builds a NodeToken from an existing token and a uid; may throw XQueryException.
     */
    public NodeToken createNode(Token token, Identifier uid) throws XQueryException;
    
    /* Atomic Tokens factory methods */

    public Token createSimple(Object value);

    /**
     * URI tokens accept a char array, String or CharSequence, each with or without a type profile.
     */
    public URIToken createURI(char[] chars);

    public URIToken createURI(String value);

    public URIToken createURI(CharSequence value);

    public URIToken createURI(char[] chars, XQueryTypeProfile type);

    public URIToken createURI(String value, XQueryTypeProfile type);

    public URIToken createURI(CharSequence value, XQueryTypeProfile type);

    /**
     * The off and len overload reads a sub-range of the array; the Object overload takes an
     * untyped source with begin and length.
     */
    public UntypedAtomicToken createUntypedAtomic(char[] chars);

    public UntypedAtomicToken createUntypedAtomic(char[] chars, int off, int len);

    public UntypedAtomicToken createUntypedAtomic(String value);

    public UntypedAtomicToken createUntypedAtomic(CharSequence value);
    
    public UntypedAtomicToken createUntypedAtomic(StringBuilder buf);

    public UntypedAtomicToken createUntypedAtomic(Object source, int begin, int length);

    /**
     * String tokens accept a char array, whole or as a begin and len range, a String or a
     * CharSequence; only the String form has a profile overload.
     */
    public StringToken createString(char[] chars);

    public StringToken createString(char[] chars, int begin, int len);

    public StringToken createString(String value);

    public StringToken createString(CharSequence value);

    public StringToken createString(String value, XQueryTypeProfile type);
    
    /**
     * Boolean tokens take a primitive boolean, with an optional type profile.
     */
    public BooleanToken createBoolean(boolean value);
    
    public BooleanToken createBoolean(boolean value, XQueryTypeProfile type);

    /**
     * Integers come from a long or, for values beyond its range, a BigInteger.
     */
    public IntegerToken createInteger(long value);
    
    public IntegerToken createInteger(long value, XQueryTypeProfile type);

    public IntegerToken createInteger(BigInteger value);
    
    public IntegerToken createInteger(BigInteger value, XQueryTypeProfile type);

    /**
     * Decimals come from a BigDecimal or from an existing IntegerToken.
     */
    public DecimalToken createDecimal(BigDecimal value);

    public DecimalToken createDecimal(IntegerToken toke);
    
    public DecimalToken createDecimal(BigDecimal value, XQueryTypeProfile type);

    public DecimalToken createDecimal(IntegerToken token, XQueryTypeProfile type);

    public DoubleToken createDouble(double value);

    public DoubleToken createDouble(double value, XQueryTypeProfile profile);

    /**
     * Float creators take a double, the same argument type as createDouble.
     */
    public FloatToken createFloat(double value);

    public FloatToken createFloat(double value, XQueryTypeProfile profile);

    public DateToken createDate(Date value);

    public DateToken createDate(Date value, XQueryTypeProfile profile);

    public TimeToken createTime(Time value);

    public TimeToken createTime(Time value, XQueryTypeProfile profile);

    public DateTimeToken createDateTime(DateTime value);

    public DateTimeToken createDateTime(DateTime value, XQueryTypeProfile profile);

    /**
     * The day-time, general and year-month duration creators all return DurationToken, so the
     * returned type does not say which kind of duration was built.
     */
    public DurationToken createDayTimeDuration(DayTimeDuration value);
    
    public DurationToken createDayTimeDuration(DayTimeDuration value, XQueryTypeProfile profile);

    public DurationToken createDuration(Duration value);
    
    public DurationToken createDuration(Duration value, XQueryTypeProfile profile);
    
    public DurationToken createYearMonthDuration(YearMonthDuration value);

    public DurationToken createYearMonthDuration(YearMonthDuration value, XQueryTypeProfile profile);

    /**
     * Notation has only the overload with a profile.
     */
    public NotationToken createNotation(QName value, XQueryTypeProfile profile);
    
    /**
     * Hex binary values come from raw bytes or a string form.
     */
    public HexBinaryToken createHexBinary(byte[] value);

    public HexBinaryToken createHexBinary(byte[] value, XQueryTypeProfile type);
    
    public HexBinaryToken createHexBinary(String value);

    public HexBinaryToken createHexBinary(String value, XQueryTypeProfile type); 

    /**
     * QNames come from a javax QName, a single String, or a namespace URI and local name with
     * optional prefix and profile.
     */
    public QNameToken createQName(QName qname);

    public QNameToken createQName(QName qname, XQueryTypeProfile tp);
    
    public QNameToken createQName(String value);
    
    public QNameToken createQName(String nsURI, String local);
    
    public QNameToken createQName(String nsURI, String local, String prefix);
    
    public QNameToken createQName(String nsURI, String local, String prefix, XQueryTypeProfile tp);
    
    /**
     * The gDay, gMonth, gMonthDay, gYear and gYearMonth creators each wrap the matching datetime
     * value, with an optional profile.
     */
    public DayToken createDay(GDay value);

    public DayToken createDay(GDay value, XQueryTypeProfile profile);

    public MonthToken createMonth(GMonth value);

    public MonthToken createMonth(GMonth value, XQueryTypeProfile profile);

    public MonthDayToken createMonthDay(GMonthDay value);
    
    public MonthDayToken createMonthDay(GMonthDay value, XQueryTypeProfile profile);

    public YearToken createYear(GYear value);
    
    public YearToken createYear(GYear value, XQueryTypeProfile profile);
    
    public YearMonthToken createYearMonth(GYearMonth value);

    public YearMonthToken createYearMonth(GYearMonth value, XQueryTypeProfile profile);

    /* create Update Tokens factory methods */
    public NodeListUpdatePrimitiveToken insertBefore(Identifier targetBeginIdentifier, TokenBuffer content);

    /**
     * The insert and replaceNode creators pair a target Identifier with a TokenBuffer of content
     * and return NodeListUpdatePrimitiveToken.
     */
    public NodeListUpdatePrimitiveToken insertAfter(Identifier targetBeginIdentifier, TokenBuffer content);

    public NodeListUpdatePrimitiveToken insertInto(Identifier targetBeginIdentifier, TokenBuffer content);

    public NodeListUpdatePrimitiveToken insertIntoAsFirst(Identifier targetBeginIdentifier, TokenBuffer content);

    public NodeListUpdatePrimitiveToken insertIntoAsLast(Identifier targetBeginIdentifier, TokenBuffer content);

    public NodeListUpdatePrimitiveToken insertAttributes(Identifier targetBeginIdentifier, TokenBuffer content);

    public NodeListUpdatePrimitiveToken replaceNode(Identifier targetBeginIdentifier, TokenBuffer content);

    /**
     * Delete needs only the target, so it returns the narrower TargetUpdatePrimitiveToken.
     */
    public TargetUpdatePrimitiveToken delete(Identifier targetBeginIdentifier);

    /**
     * The replacement is a plain String, as in replaceElementContent below.
     */
    public ReplaceValueToken replaceValue(Identifier targetBeginIdentifier, String replacement);

    public ReplaceElementContentToken replaceElementContent(Identifier targetBeginIdentifier, String replacement);

    /**
     * The new name is given as a QNameToken.
     */
    public RenameToken rename(Identifier targetBeginIdentifier, QNameToken newName);
    
    /* create put tokens */
    public BeginPutToken beginPut(String uri);
    
    /**
     * beginPut takes the target uri as a String, optionally with an XQueryUpdateType rather than
     * the XQueryTypeProfile used elsewhere; endPut takes nothing.
     */
    public BeginPutToken beginPut(String uri, XQueryUpdateType tp);
    
    public EndPutToken endPut();
    
    /* create a copy of this factory */
    public TokenFactory cloneFactory();
}
