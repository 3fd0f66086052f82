package oracle.xml.xquery.runtime.util;

import java.io.IOException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.streams.Materializer;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads back token streams that were spilled to temporary files in the binary token format.
 */
public class DiskResidentStreamManager {

    private final Context m_context;
    private final Context m_staticContext;
    private final TokenFactory m_tokenFactory;

    public DiskResidentStreamManager(Context context, Context staticContext, TokenFactory tokenFactory) {
        m_context = context;
        m_staticContext = staticContext;
        m_tokenFactory = tokenFactory;
    }

    /**
     * Returns an iterator over the tokens of the file of the keeper.
     */
    public TokenIterator readIterator(TokenIteratorFileKeeper keeper) throws XQueryException {
        try {
            // Note the order: the static context comes before the dynamic one here, the reverse of
            // the constructor.
            return Materializer.createTokenIterator(m_staticContext, m_context, m_tokenFactory,
                                                    keeper.getFile().getInputStream(), null, false);
        } catch (IOException e) {
            // An I/O failure becomes an unexpected system error carrying the exception text.
            throw XQuerySystemException.UNEXPECTED.create(e, e.toString());
        }
    }
}
