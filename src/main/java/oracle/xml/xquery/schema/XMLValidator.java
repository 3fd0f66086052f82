package oracle.xml.xquery.schema;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Push-style validator of a token stream: the tokens given to it come back,
 * typed, once validated.
 */
public interface XMLValidator
{
    /**
     * The modes of the validate expression.
     */
    enum ValidationMode { STRICT, LAX, TYPE }

    /**
     * A given token may be held back until later tokens or a flush complete its validation.
     */
    void giveToken(Token token) throws XQueryException;

    /**
     * Output is read with hasToken and getToken, in the order validated.
     */
    boolean hasToken();

    Token getToken();

    /**
     * Validates the tokens held back so far.
     *
     * @return true if tokens became available
     */
    boolean flushTokens() throws XQueryException;

    /**
     * Mode TYPE needs a name iterator that yields the type name.
     */
    void setValidationMode(ValidationMode mode);

    /**
     * @param validationNameIter yields the name of the type (mode TYPE) or
     *                           element to validate against
     */
    void setValidationName(TokenIterator validationNameIter);
}
