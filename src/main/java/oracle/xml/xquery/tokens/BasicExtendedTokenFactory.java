/*
 * Builds the tuple, array, map and meta tokens on top of the basic token factory, mostly by
 * delegating to the shared implementation classes. One instance serves everyone through INSTANCE.
 * createMapFromStream turns a flat token stream of map entries into a map token: it splits the
 * stream into key and value parts and feeds them to a map builder.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.common.BEA_ArrayTupleToken;
import oracle.xml.xquery.tokens.common.BEA_BeginMapToken;
import oracle.xml.xquery.tokens.common.BEA_BeginTupleToken;
import oracle.xml.xquery.tokens.common.BEA_EndMapToken;
import oracle.xml.xquery.tokens.common.BEA_EndTupleToken;
import oracle.xml.xquery.tokens.common.BEA_EntrySeparatorToken;
import oracle.xml.xquery.tokens.common.BEA_FieldSeparatorToken;
import oracle.xml.xquery.tokens.common.BEA_HATMapToken;
import oracle.xml.xquery.tokens.common.BEA_MapToken;
import oracle.xml.xquery.tokens.common.BEA_MetaToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The extended token factory of the basic token implementation.
 */
public class BasicExtendedTokenFactory extends BasicTokenFactory implements ExtendedTokenFactory {

    /**
     * The shared instance; the constructor is protected, so other code uses this object or a
     * subclass.
     */
    public static final BasicExtendedTokenFactory INSTANCE = new BasicExtendedTokenFactory();

    /** The tuple of no fields, the empty array. */
    public static final ArrayTupleToken EMPTY_ARRAY = BEA_ArrayTupleToken.EMPTY_ARRAY;

    protected BasicExtendedTokenFactory() {
    }

    public BeginTupleToken createBeginTuple() {
        return BEA_BeginTupleToken.create();
    }

    public EndTupleToken createEndTuple() {
        return BEA_EndTupleToken.create();
    }

    public FieldSeparatorToken createFieldSeparator() {
        return BEA_FieldSeparatorToken.create();
    }

    public ArrayTupleToken createArrayTuple(Token[] items) {
        return BEA_ArrayTupleToken.create(items, false);
    }

    public ArrayTupleToken createEmptyArrayTuple() {
        // The same shared empty array comes back on every call.
        return EMPTY_ARRAY;
    }

    public BeginMapToken createBeginMapToken() {
        return BEA_BeginMapToken.create();
    }

    public EndMapToken createEndMapToken() {
        return BEA_EndMapToken.create();
    }

    public EntrySeparatorToken createEntrySeparator() {
        return BEA_EntrySeparatorToken.create();
    }

    public MetaToken createMetaToken(Object metaKind, Object metaData) {
        return new Meta(metaKind, metaData);
    }

    public MapTokenBuilder createMapTokenBuilder(boolean hashed) {
        MapTokenBuilder builder = hashed ? new BEA_MapToken.TokenBuilder() : BEA_HATMapToken.builder();
        // Each builder is reset before it is handed out, so it starts with no entries.
        builder.reset();
        return builder;
    }

    public MapToken createMapFromStream(TokenIterator stream, boolean firstWins) throws XQueryException {
        MapTokenBuilder builder = createMapTokenBuilder(false);
        TokenBuffer value = new TokenBuffer();
        // The stream is read from the first key until END_MAP at nesting depth 0 or the end of the
        // stream; each entry is a key token followed by its value tokens up to the next entry
        // separator.
        Token token = stream.next();
        while (token != null && token.getKind() != Token.Kind.END_MAP) {
            AtomicToken key = (AtomicToken) token.materialize();
            // The depth counts open begin tokens inside the value, so a separator or END_MAP
            // nested in a value does not end the entry. Example: key k, then a begin element, a
            // text and an end element, then a separator: the three tokens become the value of k.
            int depth = 0;
            while (true) {
                token = stream.next();
                if (token == null)
                    break;
                short kind = token.getKind();
                if (depth == 0 && (kind == Token.Kind.ENTRY_SEPARATOR || kind == Token.Kind.END_MAP))
                    break;
                if (Token.Kind.isBegin(kind))
                    depth++;
                else if (Token.Kind.isEnd(kind))
                    depth--;
                value.add(token);
            }
            // With firstWins a key already in the builder keeps its first value; otherwise every
            // value is passed to the builder.
            if (!(firstWins && builder.contains(key)))
                builder.add(key, value);
            // A fresh buffer per entry, so the one just handed to the builder is never filled
            // again.
            value = new TokenBuffer();
            // The separator is skipped, so the next token read is the next key; on END_MAP or the
            // end of the stream the outer loop ends.
            if (token != null && token.getKind() == Token.Kind.ENTRY_SEPARATOR)
                token = stream.next();
        }
        return builder.build();
    }

    /**
     * A control token with a kind and data chosen by the iterators that exchange it.
     */
    private static final class Meta extends BEA_MetaToken {
        /**
         * Both fields are set once and passed on as they are; their meaning is up to the iterators
         * that exchange the token.
         */
        private final Object m_metaKind;
        private final Object m_metaData;

        Meta(Object metaKind, Object metaData) {
            m_metaKind = metaKind;
            m_metaData = metaData;
        }

        public Object getMetaKind() {
            return m_metaKind;
        }

        public Object getMetaData() {
            return m_metaData;
        }
    }
}
