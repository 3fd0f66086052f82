/*
 * Adapts a JSON-P streaming parser to the JSONCursor event model. reset installs the parser, and
 * next pulls the parser's following event and translates it through a lookup table. getText then
 * reads the value of the event that next last returned. next records that event so getText can
 * produce true, false and number text itself, and each parser failure is reported as FOJS0001.
 */
package oracle.xml.xquery.parsers.json;

import javax.json.stream.JsonParser;
import javax.json.stream.JsonParser.Event;
import javax.json.stream.JsonParsingException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;

public final class JSONCursorJSONP extends JSONCursor {

    /**
     * Indexed by the ordinal of a JSON-P event. Any event without an entry in the static block
     * stays null, and next returns null for it.
     */
    private static final JSONEvent[] EVENT_MAPPING = new JSONEvent[JsonParser.Event.values().length];

    static {
        EVENT_MAPPING[Event.START_OBJECT.ordinal()] = JSONEvent.START_OBJECT;
        EVENT_MAPPING[Event.START_ARRAY.ordinal()]  = JSONEvent.START_ARRAY;
        EVENT_MAPPING[Event.KEY_NAME.ordinal()]     = JSONEvent.KEY;
        EVENT_MAPPING[Event.END_OBJECT.ordinal()]   = JSONEvent.END_OBJECT;
        EVENT_MAPPING[Event.END_ARRAY.ordinal()]    = JSONEvent.END_ARRAY;
        EVENT_MAPPING[Event.VALUE_STRING.ordinal()] = JSONEvent.STRING;
        EVENT_MAPPING[Event.VALUE_NULL.ordinal()]   = JSONEvent.NULL;
        EVENT_MAPPING[Event.VALUE_NUMBER.ordinal()] = JSONEvent.NUMBER;
        EVENT_MAPPING[Event.VALUE_TRUE.ordinal()]   = JSONEvent.TRUE;
        EVENT_MAPPING[Event.VALUE_FALSE.ordinal()]  = JSONEvent.FALSE;
    }

    private JsonParser  m_parser;
    /**
     * Event last returned by next. getText branches on it, so getText only makes sense after next
     * has returned a non-null event.
     */
    private JSONEvent   m_event;

    @Override
    public void reset(Object parser) {
        m_parser = (JsonParser)parser;
    }

    @Override
    public void close() throws XQueryException {
        try {
            m_parser.close();
        } catch (JsonParsingException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    @Override
    public JSONEvent next() throws XQueryException {
        try {
            // At end of input this returns null without updating m_event, which keeps the previous
            // event.
            if (!m_parser.hasNext()) {
                return null;
            }
            Event event = m_parser.next();
            return m_event = EVENT_MAPPING[event.ordinal()];
        } catch (JsonParsingException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    @Override
    public String getText() {
        try {
            if (m_event == JSONEvent.TRUE) {
                return "true";
            }
            if (m_event == JSONEvent.FALSE) {
                return "false";
            }
            // For a parser of the named in-memory tree class, numbers are rendered with
            // toPlainString, which never uses exponent form: a value of 1E+3 becomes "1000". Other
            // parsers supply their own number text through getString.
            if (m_event == JSONEvent.NUMBER && m_parser.getClass().getName().equals(GLASSFISH_JSON_STRUCTURE_PARSER)) {
                return m_parser.getBigDecimal().toPlainString();
            }
            return m_parser.getString();
        } catch (JsonParsingException ex) {
            // getText declares no checked exception, so the FOJS0001 error is wrapped in an
            // unchecked one.
            throw new XQueryRuntimeSystemException(XQueryDynamicException.FOJS0001.create(ex, ex.getMessage()));
        }
    }

    // parser class that glassfish uses for parsing an in-memory JSON tree

    private static final String GLASSFISH_JSON_STRUCTURE_PARSER =
            "org.glassfish.json.JsonStructureParser";
}
