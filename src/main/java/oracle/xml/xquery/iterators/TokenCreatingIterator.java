package oracle.xml.xquery.iterators;

import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator that creates tokens, through the token factory it is given.
 */
public interface TokenCreatingIterator extends TokenIterator {
    /**
     * The iterator creates its tokens through the factory set here.
     */
    public void setTokenFactory(TokenFactory factory);
}
