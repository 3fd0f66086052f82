package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.Token;

/**
 * An entry of a pending update list.
 */
public interface UpdatePrimitiveToken extends Token {
}
