/*
 * Looks up a key in a map once, on the first fetch, then streams the tokens of the found value one
 * per call. A map given as a stream, which starts with a begin map token, is first built into a
 * map token from the rest of that input. A missing map or a missing key gives the empty sequence.
 */
package oracle.xml.xquery.runtime.map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * map:get(map, key): the value of the key in the map, or the empty sequence when the map has no
 * such key. The map may be given as a map token or as a map stream.
 */
public class GetMapValue extends FirstOrderIterator {

    private TokenIterator m_value;

    /**
     * True until the first fetch performs the lookup; init resets it, so the lookup runs once per
     * open.
     */
    private boolean m_first;

    public GetMapValue(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void init() throws XQueryException {
        m_first = true;
        m_value = null;
    }

    /**
     * Closes a value that was not read to the end.
     */
    protected void deinit() throws XQueryException {
        if (m_value != null)
            m_value.close();
        m_value = null;
    }

    protected Token fetchNext() throws XQueryException {
        if (m_first) {
            m_first = false;
            Token map = m_subIters[0].next();
            if (map == null)
                return null;
            MapToken mapToken = map.getKind() == Token.Kind.BEGIN_MAP
                ? BasicExtendedTokenFactory.INSTANCE.createMapFromStream(m_subIters[0], true)
                : (MapToken) map;
            AtomicToken key = (AtomicToken) m_subIters[1].next();
            m_value = mapToken.get(key);
            if (m_value == null)
                return null;
            m_value.open();
        }
        if (m_value == null)
            return null;
        Token token = m_value.next();
        // At the end of the value it is closed and dropped, so later calls return null through the
        // check above.
        if (token == null) {
            m_value.close();
            m_value = null;
        }
        return token;
    }
}
