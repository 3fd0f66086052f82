/*
 * Builds JSONCursorJSONP cursors over JSON-P parsers. Streamed input goes through a supplied
 * JsonParserFactory, while the static helpers start from an already built JsonObject or JsonArray
 * tree or from a ready parser. Every path reuses the passed cursor when one is given, allocates a
 * new one only when it is null, and hands it the parser through reset.
 */
package oracle.xml.xquery.parsers.json;

import java.io.InputStream;
import java.io.Reader;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.stream.JsonParser;
import javax.json.stream.JsonParserFactory;
import javax.json.stream.JsonParsingException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

public final class JSONPParserFactory extends JSONParserFactory {

    /**
     * Cast from the constructor's Object argument. Any other type fails there with
     * ClassCastException.
     */
    JsonParserFactory m_factory;

    public JSONPParserFactory(Object jsonpFactory) {
        m_factory = (JsonParserFactory)jsonpFactory;
    }

    // -----------------------------------------------------------------------

    @Override
    protected JSONCursor createCursor(InputStream input, CommonJSONParsingOptions options, JSONCursor cursor)
                throws XQueryException {
        try {
            // The parser is created before the cursor is touched, so a parse failure here leaves a
            // passed cursor as it was.
            JsonParser parser = m_factory.createParser(input);
            if (cursor == null) {
                cursor = new JSONCursorJSONP();
            }
            cursor.reset((Object)parser);
            return cursor;
        } catch (JsonParsingException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    @Override
    protected JSONCursor createCursor(Reader reader, CommonJSONParsingOptions options, JSONCursor cursor)
                throws XQueryException {
        try {
            JsonParser parser = m_factory.createParser(reader);
            if (cursor == null) {
                cursor = new JSONCursorJSONP();
            }
            cursor.reset((Object)parser);
            return cursor;
        } catch (JsonParsingException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

    // -----------------------------------------------------------------------

    public static JSONCursor createCursorFromTree(
                CommonJSONParsingOptions options, JSONCursor cursor, Object tree) throws XQueryException {
        // A fresh factory with no configuration map is made on each call, because this static
        // method cannot reach m_factory.
        JsonParserFactory tmpFactory = Json.createParserFactory(null);
        JsonParser parser;
        if (tree instanceof JsonObject) {
            parser = tmpFactory.createParser((JsonObject)tree);
        } else if (tree instanceof JsonArray) {
            parser = tmpFactory.createParser((JsonArray)tree);
        } else {
            // Any tree that is neither an object nor an array, such as a bare JsonString, is
            // rejected with DYNAMIC_CONTEXT_BAD_DATA naming its class.
            throw XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA.create(tree.getClass().getName());
        }
        return createCursorFromParser(options, cursor, parser);
    }    

    // -----------------------------------------------------------------------

    public static JSONCursor createCursorFromParser(
                CommonJSONParsingOptions options, JSONCursor cursor, Object parser) {
        // The parser arrives as Object and is cast here. A parser of another type fails with
        // ClassCastException before any cursor is created.
        JsonParser jsonParser = (JsonParser)parser;
        if (cursor == null) {
            cursor = new JSONCursorJSONP();
        }
        cursor.reset((Object)jsonParser);
        return cursor;
    }

}
