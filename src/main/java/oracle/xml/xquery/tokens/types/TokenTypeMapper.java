package oracle.xml.xquery.tokens.types;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;

/**
 * Maps a token to the type of the item it starts.
 */
public interface TokenTypeMapper
{
    /**
     * Called for one token and gives the type of the item that token begins.
     */
    XQueryType getXQueryType(Token token);
}
