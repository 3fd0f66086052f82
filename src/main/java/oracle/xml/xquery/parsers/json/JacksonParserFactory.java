/*
 * Adapts a Jackson JsonFactory so that byte streams and character readers become Jackson parsers
 * wrapped in a JSONCursor. A JsonNode tree can also be replayed as a parser through traverse.
 * Every path ends in createCursorFromParser, which enables lenient syntax features when the
 * options ask for liberal parsing and then points a new or reused cursor at the parser.
 */
package oracle.xml.xquery.parsers.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class JacksonParserFactory extends JSONParserFactory {
	
	JsonFactory m_factory;
	
	public JacksonParserFactory(Object factory) {
		// The untyped argument is cast at construction, so an object that is not a JsonFactory
		// fails here with ClassCastException rather than at first use.
		m_factory = (JsonFactory) factory;
	}

	@Override
	protected JSONCursor createCursor(InputStream is, CommonJSONParsingOptions opts, JSONCursor c) throws XQueryException {
		try {
			return createCursorFromParser(opts, c, m_factory.createJsonParser(is));
		} catch (JsonParseException e) {
			// Syntax errors and I/O failures while opening the parser are both reported as
			// FOJS0001 and carry the underlying message.
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		} catch (IOException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		}
	}

	@Override
	protected JSONCursor createCursor(Reader r, CommonJSONParsingOptions opts, JSONCursor c) throws XQueryException {
		try {
			return createCursorFromParser(opts, c, m_factory.createJsonParser(r));
		} catch (JsonParseException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		} catch (IOException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		}
	}

	public static JSONCursor createCursorFromTree(CommonJSONParsingOptions opts, JSONCursor c, Object tree) {
		JsonNode node = (JsonNode) tree;
		return createCursorFromParser(opts, c, node.traverse());
	}
	
	public static JSONCursor createCursorFromParser(CommonJSONParsingOptions opts, JSONCursor c, Object parser) {
		JsonParser p = (JsonParser) parser;
		if (opts.isLiberal()) {
			p.enable(JsonParser.Feature.ALLOW_COMMENTS);
			p.enable(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS);
			p.enable(JsonParser.Feature.ALLOW_SINGLE_QUOTES);
			p.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
			p.enable(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES);
		}
		// A cursor passed in is reused and reset, so its previous parser is replaced; null gets a
		// fresh Jackson cursor.
		if (c == null) c = new JSONCursorJackson();
		c.reset(p);
		return c;
	}

}
