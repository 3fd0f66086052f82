/*
 * Adapts an org.codehaus Jackson streaming parser to the JSONCursor event model. reset installs
 * the parser, next advances it one token and translates the token through a lookup table, and
 * getText returns the parser's own text for the current token. Parse and I/O failures both surface
 * as FOJS0001.
 */
package oracle.xml.xquery.parsers.json;

import java.io.IOException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class JSONCursorJackson extends JSONCursor {

    /**
     * Indexed by token ordinal. Tokens not listed in the static block stay null, and next returns
     * null for them.
     */
    private static final JSONEvent[] EVENT_MAPPING = new JSONEvent[JsonToken.values().length];

    static {
        EVENT_MAPPING[JsonToken.START_OBJECT.ordinal()]      = JSONEvent.START_OBJECT;
        EVENT_MAPPING[JsonToken.START_ARRAY.ordinal()]       = JSONEvent.START_ARRAY;
        EVENT_MAPPING[JsonToken.FIELD_NAME.ordinal()]        = JSONEvent.KEY;
        EVENT_MAPPING[JsonToken.END_OBJECT.ordinal()]        = JSONEvent.END_OBJECT;
        EVENT_MAPPING[JsonToken.END_ARRAY.ordinal()]         = JSONEvent.END_ARRAY;
        EVENT_MAPPING[JsonToken.VALUE_STRING.ordinal()]      = JSONEvent.STRING;
        EVENT_MAPPING[JsonToken.VALUE_NULL.ordinal()]        = JSONEvent.NULL;
        // Integer and floating tokens both become NUMBER, so a consumer sees one number kind and
        // must read its text to tell 1 from 1.5.
        EVENT_MAPPING[JsonToken.VALUE_NUMBER_INT.ordinal()]  = JSONEvent.NUMBER;
        EVENT_MAPPING[JsonToken.VALUE_NUMBER_FLOAT.ordinal()]= JSONEvent.NUMBER;
        EVENT_MAPPING[JsonToken.VALUE_TRUE.ordinal()]        = JSONEvent.TRUE;
        EVENT_MAPPING[JsonToken.VALUE_FALSE.ordinal()]       = JSONEvent.FALSE;
    }

    private JsonParser m_parser;

    @Override
    public void reset(Object parser) {
        m_parser = (JsonParser)parser;
    }

    @Override
    public void close() throws XQueryException {
        try {
            m_parser.close();
        } catch (IOException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    @Override
    public JSONEvent next() throws XQueryException {
        try {
            JsonToken tok = m_parser.nextToken();
            // nextToken gives null once the input is used up, and that null is passed on as the
            // cursor's end signal.
            return tok == null ? null : EVENT_MAPPING[tok.ordinal()];
        } catch (JsonParseException ex) {
            // JsonParseException is a subclass of IOException, so it has to be caught first. Both
            // branches raise the same FOJS0001 error.
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        } catch (IOException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    @Override
    public String getText() {
        try {
            // Jackson's getText returns the current token's text, so true, false and numbers need
            // no special casing here, unlike the JSON-P cursor. Checked failures are wrapped
            // because getText declares none.
            return m_parser.getText();
        } catch (JsonParseException ex) {
            throw new XQueryRuntimeSystemException(XQueryDynamicException.FOJS0001.create(ex, ex.getMessage()));
        } catch (IOException ex) {
            throw new XQueryRuntimeSystemException(XQueryDynamicException.FOJS0001.create(ex, ex.getMessage()));
        }
    }
}
