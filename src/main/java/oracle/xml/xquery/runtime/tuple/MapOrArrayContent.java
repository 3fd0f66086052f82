/*
 * Flattens each map or array read from the single input into its values or members, and returns
 * them one token at a time. fetchNext pulls the next input item whenever the buffer m_content is
 * used up, has collect fill a fresh buffer, and then hands out its tokens by m_pos. collect
 * handles materialized maps and arrays directly, and reads streamed maps and tuples from the input
 * itself. Any other item kind raises a type error.
 */
package oracle.xml.xquery.runtime.tuple;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:map-or-array-content(arg), the unary lookup ?*: the values of all entries of each map and
 * the members of each array, in order.
 */
public class MapOrArrayContent extends FirstOrderIterator {

    private TokenBuffer m_content;

    private int m_pos;

    public MapOrArrayContent(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void init() throws XQueryException {
        // Clearing the buffer makes the first fetchNext pull an input item; m_pos is reset
        // whenever a new buffer is made.
        m_content = null;
    }

    protected Token fetchNext() throws XQueryException {
        // This is a loop rather than a single test because an empty map or array leaves an empty
        // buffer, and the next input item must then be tried. For input [], [1], the first call
        // returns 1.
        while (m_content == null || m_pos >= m_content.size()) {
            Token item = m_subIters[0].next();
            if (item == null)
                return null;
            m_content = new TokenBuffer();
            m_pos = 0;
            collect(item);
        }
        return m_content.get(m_pos++);
    }

    private void collect(Token item) throws XQueryException {
        switch (item.getKind()) {
        case Token.Kind.BEGIN_MAP:
            // A streamed map is built from the input tokens that follow, then handled like a
            // materialized map.
            item = BasicExtendedTokenFactory.INSTANCE.createMapFromStream(m_subIters[0], true);
            // fall through
        case Token.Kind.MAP: {
            MapToken map = (MapToken) item;
            for (Iterator<AtomicToken> keys = map.keys(); keys.hasNext();) {
                TokenIterator value = map.get(keys.next());
                // Each value is an iterator that is opened, drained into the buffer and closed
                // before the next key.
                value.open();
                m_content.addAll(value);
                value.close();
            }
            break;
        }
        case Token.Kind.ARRAY_TUPLE:
            // Null members are left out.
            for (Token member : ((ArrayTupleToken) item).getTokens())
                if (member != null)
                    m_content.add(member);
            break;
        case Token.Kind.BUFFER_TUPLE: {
            TokenIterator stream = ((BufferTupleToken) item).getStream();
            stream.open();
            // Skips the stream's first token, the begin tuple token, because members expects to
            // start after it.
            stream.next();
            members(stream);
            stream.close();
            break;
        }
        case Token.Kind.BEGIN_TUPLE:
            // fetchNext has already read the begin tuple token, so the fields follow directly in
            // the input.
            members(m_subIters[0]);
            break;
        default:
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, Token.Kind.toString(item.getKind()));
        }
    }

    /** Adds the tokens of the fields of a tuple stream after its begin tuple token. */
    private void members(TokenIterator stream) throws XQueryException {
        // depth counts open nested items, so that only the tuple's own end token and separators,
        // seen at depth 0, are acted on.
        int depth = 0;
        Token token;
        while ((token = stream.next()) != null) {
            short kind = token.getKind();
            // The tuple's own end token stops the read and is not added.
            if (depth == 0 && kind == Token.Kind.END_TUPLE)
                break;
            // Separators between fields are dropped, so the members of all fields come out as one
            // sequence.
            if (depth == 0 && kind == Token.Kind.FIELD_SEPARATOR)
                continue;
            // Nested begin and end tokens are kept, so a nested item stays whole in the buffer.
            if (Token.Kind.isBegin(kind))
                depth++;
            else if (Token.Kind.isEnd(kind))
                depth--;
            m_content.add(token);
        }
    }
}
