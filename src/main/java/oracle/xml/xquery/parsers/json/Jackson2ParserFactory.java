/*
 * Builds JSON cursors on top of a Jackson 2 JsonFactory. Input streams and readers are turned into
 * a JsonParser by the factory, and a tree node is turned into one through traverse(). All three
 * paths meet in createCursorFromParser, which enables lenient parser features when the options ask
 * for them and resets either the supplied cursor or a new JSONCursorJackson2 onto the parser.
 * Failures while creating the parser are reported as FOJS0001.
 */
package oracle.xml.xquery.parsers.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

public class Jackson2ParserFactory extends JSONParserFactory {

	/**
	 * The factory arrives as Object and is cast here, so a non-Jackson factory fails at
	 * construction with a ClassCastException.
	 */
	public Jackson2ParserFactory(Object factory) {
		m_factory = (JsonFactory) factory;
	}

	JsonFactory m_factory;

	protected JSONCursor createCursor(InputStream is, CommonJSONParsingOptions options, JSONCursor jstc)
			throws XQueryException {
		try {
			return createCursorFromParser(options, jstc, m_factory.createParser(is));
		} catch (JsonParseException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		} catch (IOException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		}
	}

	protected JSONCursor createCursor(Reader r, CommonJSONParsingOptions options, JSONCursor jstc) throws XQueryException {
		try {
			return createCursorFromParser(options, jstc, m_factory.createParser(r));
		} catch (JsonParseException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		} catch (IOException e) {
			throw XQueryDynamicException.FOJS0001.create(e, e.getMessage());
		}
	}

	public static JSONCursor createCursorFromTree(CommonJSONParsingOptions options, JSONCursor jstc, Object tree) {
		return createCursorFromParser(options, jstc, ((TreeNode) tree).traverse());
	}

	/**
	 * Parser is passed as Object and cast to JsonParser.
	 */
	public static JSONCursor createCursorFromParser(CommonJSONParsingOptions options, JSONCursor jstc,
			Object parser) {

		JsonParser jp = (JsonParser) parser;

		// The features are set before reset, so the cursor reads with comments, single quotes,
		// unquoted names, unquoted control characters and numeric leading zeros accepted.
		if (options.isLiberal()) {
			jp.enable(JsonParser.Feature.ALLOW_COMMENTS);
			jp.enable(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS);
			jp.enable(JsonParser.Feature.ALLOW_SINGLE_QUOTES);
			jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
			jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES);
		}

		// A supplied cursor is reused, and reset replaces its previous parser state; only a null
		// cursor causes a new one to be allocated.
		if (jstc == null)
			jstc = new JSONCursorJackson2();

		jstc.reset(jp);
		return jstc;
	}
}
