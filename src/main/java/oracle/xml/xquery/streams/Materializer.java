/*
 * Turns a binary token stream, read through a TokenByteReader, into XQuery tokens, one per
 * fetchNext call. The static factories build the reader from an InputStream (formatted by
 * default), then set the source location and token factory on a new iterator. Node, tuple and map
 * tokens are built fresh through a token factory. Most atomic kinds instead return one reused
 * LiteToken, which reads its value from the reader's current position only when asked, so each
 * result stays meaningful only until the next call advances the reader. open must run before the
 * first fetchNext because it creates that LiteToken, and a MAP token is read eagerly by fetchMap
 * into a whole MapToken.
 */
package oracle.xml.xquery.streams;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.ClosedByInterruptException;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.TokenCreatingIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.MapTokenBuilder;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_Base64Token;
import oracle.xml.xquery.tokens.common.BEA_BooleanToken;
import oracle.xml.xquery.tokens.common.BEA_DecimalToken;
import oracle.xml.xquery.tokens.common.BEA_DoubleToken;
import oracle.xml.xquery.tokens.common.BEA_FloatToken;
import oracle.xml.xquery.tokens.common.BEA_HexBinaryToken;
import oracle.xml.xquery.tokens.common.BEA_IntegerToken;
import oracle.xml.xquery.tokens.common.BEA_StringToken;
import oracle.xml.xquery.tokens.common.BEA_URIToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Pull iterator over the reader; each fetchNext advances m_tbr by exactly one token, except for
 * MAP, which consumes the whole map body.
 */
public class Materializer extends GenericIterator {

    /**
     * Source of all token kinds and values; LiteToken reads its current values through it too, and
     * close drops it.
     */
    private TokenByteReader m_tbr;
    /**
     * Single shared token returned for lite atomic kinds; created in open, with its kind
     * overwritten on each such fetch.
     */
    private LiteToken m_litetoken;

    /**
     * Wraps an existing reader; the source location is what a NAMESPACE failure reports, and the
     * token factory must be set because fetchNext builds most tokens with it.
     */
    public static TokenCreatingIterator createTokenIterator(Context cctx, Context rctx, 
                                                            TokenFactory tokenFactory,
                                                            TokenByteReader tbr, XQuerySourceLocation loc) throws IOException, XQueryException {

        Materializer materializer = new Materializer(cctx, rctx, tbr);
        materializer.setSourceLocation(loc);
        materializer.setTokenFactory(tokenFactory);
        return materializer;
    }

    public static TokenCreatingIterator createTokenIterator(Context cctx, Context rctx, 
                                                            TokenFactory tokenFactory,
                                                            InputStream xdmStream, XQuerySourceLocation loc,boolean isFormatted) throws IOException, XQueryException {
        // isFormatted is passed through unchanged to the stream reader factory.
        TokenByteReader tbr = TokenByteReader.createStreamReader(xdmStream, isFormatted);
        return createTokenIterator(cctx, rctx, tokenFactory, tbr, loc);    
    }

    public static TokenCreatingIterator createTokenIterator(Context cctx, Context rctx, 
                                                            TokenFactory tokenFactory,
                                                            InputStream xdmStream, XQuerySourceLocation loc) throws IOException, XQueryException {
        // Defaults the stream to formatted.
        return createTokenIterator(cctx, rctx, tokenFactory, xdmStream, loc, true);
    }
    
    public static TokenCreatingIterator createTokenIterator(Context cctx, Context rctx, 
                                                            TokenFactory tokenFactory,
                                                            InputStream xdmStream) throws IOException, XQueryException {

        // No source location is known for a bare stream, so null is passed.
        return createTokenIterator(cctx, rctx, tokenFactory, xdmStream, null);
       
    }

    @Override
    public void close() throws XQueryException {
        // The parent closes first; then the reader reference is released, and since only the
        // constructor sets it, the iterator cannot be used again after this.
        super.close();  
        m_tbr=null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        // Declared final and assigned inside try: each catch ends in a throw, so the compiler sees
        // nextToken as definitely assigned in the switch.
        final short nextToken;
        try {
            nextToken = m_tbr.nextToken();
        }
        catch (ClosedByInterruptException e)
        {
            //We have been asked to stop processing on this thread
            reportUserError(XQuerySystemException.RT_INTERRUPT, e);
            throw new IllegalStateException();//This should never happen
        }
        catch (IOException e) {
            reportUserError(XQuerySystemException.UNEXPECTED, e, e.toString());
            throw new IllegalStateException(); //This should never happen
        }
        // Dispatch on the token kind read from the binary stream
        switch (nextToken) {
            // UNKNOWN gives null instead of a token.
            case Token.Kind.UNKNOWN:
                return null;

            // The attribute type name is wrapped as a StringToken only when the reader reports
            // one; otherwise null is passed to the factory.
            case Token.Kind.BEGIN_ATTRIBUTE:
                String type = m_tbr.getCurrentAttributeType();
                StringToken typeName = null;
                if (type != null)
                    typeName = m_tokenFactory.createString(type);
                return m_tokenFactory.createBeginAttribute(m_tbr.getNodeQName(),
                                                         m_tbr.getTypeProfile(),
                                                         null,
                                                         typeName);
            case Token.Kind.END_ATTRIBUTE:
                return m_tokenFactory.createEndAttribute();

            // reassign only changes the shared LiteToken's kind and returns that same object, so
            // two BOOLEAN tokens in a row come back as one instance whose value follows the
            // reader; a caller that keeps a value must call materialize before fetching again.
            case Token.Kind.BOOLEAN:
                return m_litetoken.reassign(nextToken);

            case Token.Kind.BASE64BINARY:
                return m_litetoken.reassign(nextToken);

            case Token.Kind.DECIMAL:
                return m_litetoken.reassign(nextToken);

            case Token.Kind.DOUBLE:
                return m_litetoken.reassign(nextToken);

            case Token.Kind.FLOAT:
                return m_litetoken.reassign(nextToken);

            // These kinds are not among the interfaces LiteToken implements, so the reader builds
            // a standalone atomic token for them.
            case Token.Kind.DATE:
            case Token.Kind.DATETIME:
            case Token.Kind.TIME:
            case Token.Kind.GDAY:
            case Token.Kind.GMONTH:
            case Token.Kind.GMONTHDAY:
            case Token.Kind.GYEAR:
            case Token.Kind.GYEARMONTH:
            case Token.Kind.DURATION:
            case Token.Kind.NOTATION:
                return m_tbr.createAtomicToken();

            case Token.Kind.HEXBINARY:
                return m_litetoken.reassign(nextToken);

            // A standalone namespace token is rejected, with the source location as the exception
            // message.
            case Token.Kind.NAMESPACE:
                throw new IllegalStateException(String.valueOf(m_sourceLoc));

            case Token.Kind.TEXT:
                return m_tokenFactory.createText(m_tokenFactory.createString(m_tbr.getCurrentString()), null);

            case Token.Kind.COMMENT:
                return m_tokenFactory.createComment(m_tokenFactory.createString(m_tbr.getCurrentString()), null);

            // Each URI is wrapped only when the reader has one; a missing base or document URI is
            // passed as null.
            case Token.Kind.BEGIN_DOCUMENT:
                URIToken base_uri = null;
                URIToken doc_uri = null;
                if (m_tbr.getBaseUri() != null)
                    base_uri = m_tokenFactory.createURI(m_tbr.getBaseUri());
                if (m_tbr.getDocumentUri() != null)
                    doc_uri = m_tokenFactory.createURI(m_tbr.getDocumentUri());
                return m_tokenFactory.createBeginDocument(base_uri, doc_uri, null);
            case Token.Kind.END_DOCUMENT:
                return m_tokenFactory.createEndDocument();

            // Namespaces come from the reader's auxiliary list on the element rather than as
            // separate NAMESPACE tokens, which fail above.
            case Token.Kind.BEGIN_ELEMENT:
                return m_tokenFactory.createBeginElement(m_tbr.getNodeQName(),
                                                       m_tbr.getTypeProfile(),
                                                       m_tbr.getAuxNamespaces());
            case Token.Kind.END_ELEMENT:
                return m_tokenFactory.createEndElement();

            case Token.Kind.PI:
                return m_tokenFactory.createPI(m_tokenFactory.
                                             createQName(m_tbr.getProcInstTarget()),
                                             m_tokenFactory.createString(m_tbr.getCurrentString()));

            case Token.Kind.STRING:
                return m_litetoken.reassign(nextToken);

            // INTEGER gets a full token built from the reader's BigInteger and type profile, not
            // the shared LiteToken.
            case Token.Kind.INTEGER:
                return m_tokenFactory.createInteger(m_tbr.getIntegerValue(), m_tbr.getTypeProfile());

            // The reader's QName token is returned directly.
            case Token.Kind.QNAME:
                return m_tbr.getNodeQName();

            case Token.Kind.ANYURI:
                return m_litetoken.reassign(nextToken);

            // Tuple, map and separator markers always come from the shared
            // BasicExtendedTokenFactory, whatever m_tokenFactory was set.
            case Token.Kind.END_TUPLE:
                return BasicExtendedTokenFactory.INSTANCE.createEndTuple();
                
            case Token.Kind.END_MAP:
                return BasicExtendedTokenFactory.INSTANCE.createEndMapToken();
                
            case Token.Kind.BEGIN_TUPLE:
                return BasicExtendedTokenFactory.INSTANCE.createBeginTuple();
                
            case Token.Kind.BEGIN_MAP:
                return BasicExtendedTokenFactory.INSTANCE.createBeginMapToken();
                
            case Token.Kind.FIELD_SEPARATOR:                
                return BasicExtendedTokenFactory.INSTANCE.createFieldSeparator();
                
            // The whole map is consumed here, and an IOException while reading it is reported as a
            // resource error.
            case Token.Kind.MAP:
                try {
                    return fetchMap();
                } catch (IOException e) {
                    reportUserError(XQueryDynamicException.GET_RSRC_ERROR, e, "", e.toString());
                    throw new IllegalStateException(); //This should never happen
                }

            case Token.Kind.ENTRY_SEPARATOR:                
                return BasicExtendedTokenFactory.INSTANCE.createEntrySeparator();
                
            case Token.Kind.UNTYPEDATOMIC:
                return m_tokenFactory.createUntypedAtomic(m_tbr.getCurrentString());

            // Any kind not listed above is unsupported.
            default:
            {
                throw new IllegalStateException();
            }
        }
    }
    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        throw new CloneNotSupportedException(this.getClass().getName());
    }
    @Override
    public void open() throws XQueryException {
        // The parent is opened first; then a LiteToken is made for this iteration, which fetchNext
        // needs for every lite kind.
        super.open();
        m_litetoken = new LiteToken(m_tokenFactory); //Not threadsafe.
    }

    /**
     * Only stores the reader; the token factory and source location are set afterwards by the
     * static factories.
     */
    public Materializer(Context cctx, Context rctx, TokenByteReader tbr) {
        super(cctx,rctx);
        m_tbr = tbr;
    }
    
    /**
     * Reads the map body as begin-tuple, zero or more entry tuples, end-tuple. An end-tuple right
     * after the opening one gives an empty map. Structural tokens come straight from m_tbr, while
     * entry content goes through fetchNext, so nested maps recurse through the MAP case.
     */
    private MapToken fetchMap() throws XQueryException, IOException {

        // A map body must start with BEGIN_TUPLE; any other kind fails with its numeric kind as
        // the message.
        short nextToken = m_tbr.nextToken();
        if (nextToken != Token.Kind.BEGIN_TUPLE) {
            throw new IllegalStateException(String.valueOf(nextToken));
        }
        
        MapTokenBuilder builder = BasicExtendedTokenFactory.INSTANCE.createMapTokenBuilder(false);
        
        nextToken = m_tbr.nextToken();
        // An END_TUPLE right after the opener gives an empty map.
        if (nextToken == Token.Kind.END_TUPLE) {
            return builder.build();
        }
        
        // One buffer is reused for every entry and cleared after each add, so values do not pile
        // up across entries.
        TokenBuffer value = new TokenBuffer();   
        
        // Each entry is a tuple holding the key followed by its value tokens
        do {
            // Each entry must open with its own BEGIN_TUPLE, read straight from m_tbr.
            if (nextToken != Token.Kind.BEGIN_TUPLE) {
                throw new IllegalStateException(String.valueOf(nextToken));
            }
            
            // The key is materialized because fetchNext may return the shared LiteToken, which the
            // value fetches that follow would overwrite.
            Token key = fetchNext().materialize();
            
            fetchMapEntryValue(value);
            
            // The key is cast to AtomicToken, so a non-atomic key fails here with a
            // ClassCastException.
            builder.add((AtomicToken) key, value);
            value.clear();
            
            // After the entry's closing END_TUPLE, the next token either opens another entry or,
            // as END_TUPLE, closes the map.
            nextToken = m_tbr.nextToken();
            
        } while (nextToken != Token.Kind.END_TUPLE);
    
        return builder.build();
    }
    
    /**
     * Collects one entry's value tokens up to the END_TUPLE that closes the entry; level starts at
     * 1 because fetchMap has already consumed the entry's BEGIN_TUPLE. For BEGIN_TUPLE, x,
     * END_TUPLE, END_TUPLE, the level goes 2, 2, 1, 0, so the buffer gets BEGIN_TUPLE, x,
     * END_TUPLE and the final closer is dropped. A nested map arrives as one MAP token from
     * fetchNext and leaves the level unchanged.
     */
    private void fetchMapEntryValue(TokenBuffer value) throws XQueryException, IOException {
        
        int level = 1;
        while (true) {
            Token valtoken = fetchNext();
            switch(valtoken.getKind()) {                
                case Token.Kind.BEGIN_TUPLE:
                    level++;
                    break;
                case Token.Kind.END_TUPLE:
                    level--;
            }
            // The check comes before add, so the END_TUPLE that brings the level to zero is never
            // stored.
            if (level == 0) {
                break;
            }
            value.add(valtoken);
        }
    }

    /**
     * Stands in for ten atomic token types at once: m_kind picks the behaviour, and every value
     * getter reads the reader's current position instead of a stored copy.
     */
    class LiteToken implements Base64Token, BooleanToken, DecimalToken, DoubleToken, FloatToken,HexBinaryToken, IntegerToken, StringToken, URIToken, UntypedAtomicToken {
        /**
         * Set only by reassign; it decides which type's rules hashCode, equals, serialize and
         * toString follow.
         */
        private short m_kind;

        /**
         * Stores the given factory into the enclosing iterator's m_tokenFactory, since the inner
         * class declares no field of its own.
         */
        public LiteToken(TokenFactory tokenFactory) {
            m_tokenFactory = tokenFactory;
        }

        protected LiteToken reassign(short kind) {
            m_kind = kind;
            return this;
        }

        /**
         * Delegates to the static hash helper for the current kind, so the hash follows the
         * reader's current value; kinds outside the ten throw.
         */
        @Override
        public final int hashCode() {
            switch (m_kind) {
                case Token.Kind.BOOLEAN:
                    return BEA_BooleanToken.hashCode(this);
                case Token.Kind.BASE64BINARY:
                    return BEA_Base64Token.hashCode(this);
                case Token.Kind.DECIMAL:
                    return BEA_DecimalToken.hashCode(this);
                case Token.Kind.DOUBLE:
                    return BEA_DoubleToken.hashCode(this);
                case Token.Kind.FLOAT:
                    return BEA_FloatToken.hashCode(this);
                case Token.Kind.HEXBINARY:
                    return BEA_HexBinaryToken.hashCode(this);
                case Token.Kind.INTEGER:
                    return BEA_IntegerToken.hashCode(this);
                case Token.Kind.STRING:
                    return BEA_StringToken.hashCode(this);
                case Token.Kind.ANYURI:
                    return BEA_URIToken.hashCode(this);
                case Token.Kind.UNTYPEDATOMIC:
                    return BEA_UntypedAtomicToken.hashCode(this);
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Compares with the static equals helper of the current kind; any other kind throws.
         */
        @Override
        public boolean equals(Object o) {
            switch (m_kind) {
                case Token.Kind.BOOLEAN:
                    return BEA_BooleanToken.equals(this,o);
                case Token.Kind.BASE64BINARY:
                    return BEA_Base64Token.equals(this,o);
                case Token.Kind.DECIMAL:
                    return BEA_DecimalToken.equals(this,o);
                case Token.Kind.DOUBLE:
                    return BEA_DoubleToken.equals(this,o);
                case Token.Kind.FLOAT:
                    return BEA_FloatToken.equals(this,o);
                case Token.Kind.HEXBINARY:
                    return BEA_HexBinaryToken.equals(this,o);
                case Token.Kind.INTEGER:
                    return BEA_IntegerToken.equals(this,o);
                case Token.Kind.STRING:
                    return BEA_StringToken.equals(this,o);
                case Token.Kind.ANYURI:
                    return BEA_URIToken.equals(this,o);
                case Token.Kind.UNTYPEDATOMIC:
                    return BEA_UntypedAtomicToken.equals(this,o);
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public final byte[] getBase64Value() {
            return m_tbr.getCurrentBytes();
        }

        @Override
        public final boolean getBooleanValue() {
            return m_tbr.getCurrentBoolean();
        }

        /**
         * Parsed from the reader's current string on each call.
         */
        @Override
        public final BigDecimal getDecimalValue() {
            //XXX: always create new BigDecimal
            return new BigDecimal(m_tbr.getCurrentString());
        }

        @Override
        public final double getDoubleValue() {
            return m_tbr.getCurrentDouble();
        }

        @Override
        public final float getFloatValue() {
            return m_tbr.getCurrentFloat();
        }

        @Override
        public final byte[] getHexBinaryValue() {
            return m_tbr.getCurrentBytes();
        }

        @Override
        public BigInteger getIntegerValue() {
            return m_tbr.getIntegerValue();
        }
        
        /**
         * Narrowed with BigInteger.longValue, which keeps the low 64 bits, so 2^64 + 5 gives 5;
         * longValueExact below returns the same value.
         */
        @Override
        public long longValue() {
            return m_tbr.getIntegerValue().longValue();
        }
        
        @Override
        public final long longValueExact() throws XQueryException {
            return longValue();
        }
        
        /**
         * Always false, whatever value the reader currently holds.
         */
        @Override
        public boolean isLong() {
            return false;
        }

        @Override
        public final String getStringValue() {
            return m_tbr.getCurrentString();
        }

        /**
         * URI and untyped atomic values are both the reader's current string.
         */
        @Override
        public final String getURIValue() {
            return getStringValue();
        }

        @Override
        public final char[] getUntypedAtomicValue() {
            return getStringValue().toCharArray();
        }

        @Override
        public int getLength() {
            return getStringValue().length();
        }
        
        @Override
        public final String serialize() {
            return serialize(false);
        }
        
        /**
         * Text is chosen by kind; boolean is written as true or false, and INTEGER goes through
         * longValue.
         */
        @Override
        public final String serialize(boolean isValue) {
            switch(m_kind) {
                case Token.Kind.BASE64BINARY:
                    return BEA_Base64Token.serialize(getBase64Value());
                case Token.Kind.BOOLEAN:
                    return getBooleanValue()?"true":"false";
                case Token.Kind.DECIMAL:
                    return BEA_DecimalToken.serialize(getDecimalValue(), isValue);
                case Token.Kind.DOUBLE:
                    return BEA_DoubleToken.serialize(getDoubleValue(), isValue);
                case Token.Kind.FLOAT:
                    return BEA_FloatToken.serialize(getFloatValue(), isValue);
                case Token.Kind.HEXBINARY:
                    return BEA_HexBinaryToken.serialize(getHexBinaryValue());
                case Token.Kind.INTEGER:
                    return Long.toString(longValue());
                case Token.Kind.STRING:
                    return getStringValue();                    
                case Token.Kind.ANYURI:
                    return getURIValue();
                case Token.Kind.UNTYPEDATOMIC:
                    return getStringValue();
                default:
                    throw new IllegalStateException("Unknown token kind for serialize()");
            }
        }
        
        /**
         * Asks the reader to build a standalone token from its current position; this must happen
         * before the iterator advances.
         */
        @Override
        public final Token materialize() {
            return m_tbr.createAtomicToken();
        }
        
        /**
         * Null when the reader has no type profile.
         */
        @Override
        public QNameToken getTypeQName() {
            XQueryTypeProfile prof = getTypeProfile();
            return (prof==null)?null:prof.getTypeQName();
        }
        @Override
        public XQueryTypeProfile getTypeProfile() {
            return m_tbr.getTypeProfile();
        }

        @Override
        public short getKind() {
            return m_kind;
        }

        /**
         * The CharSequence methods all work on the reader's current string.
         */
        @Override
        public int length() {
            return getStringValue().length();
        }

        @Override
        public char charAt(int i) {
            return getStringValue().charAt(i);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return getStringValue().subSequence(start, end);
        }
        /**
         * String-like kinds print as their bare value; the other kinds print their kind name and
         * serialized value in a bracketed form.
         */
        @Override
        public String toString() {
            switch(m_kind) {
                case Token.Kind.STRING: case Token.Kind.ANYURI: case Token.Kind.UNTYPEDATOMIC:
                    return getStringValue();
                default:
                    break;
            }
            return "[ Lite " + Kind.toString(m_kind) + " " + serialize() + " ]";
        }
    }

}
