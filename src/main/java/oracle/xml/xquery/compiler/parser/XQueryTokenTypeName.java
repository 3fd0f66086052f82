package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XQueryTokenTypeName {
	/**
	 * Returns the name of the token type identified by the given type.
	 * 
	 * @param type The token type.
	 * @return The name of the token type to which type belongs.
	 */
	public static String getTypeName(int type) {
		// Returns null for types missing from the vocabulary file.
		return TOKEN_NAMES.get(type);
	}
	
	/**
	 * A map of (int->string).
	 */
	private static final Map<Integer, String> TOKEN_NAMES = new HashMap<Integer, String>();
	static {
		// The vocabulary is loaded from a resource next to XQueryLexerLogger; a missing resource
		// fails class loading.
		InputStream in = XQueryLexerLogger.class.getResourceAsStream("XQueryVocab.tokens");
		Properties tokenProperties = new Properties();
		try {
			tokenProperties.load(in);
		} catch (IOException e) {
			try { in.close(); } catch (IOException e1) { /* nothing to do */ }
			throw new IllegalStateException(e);
		}
		try { 
			in.close();
		} catch (IOException e) { 
			throw new IllegalStateException(e);
		}
		for (Map.Entry<Object, Object> prop : tokenProperties.entrySet()) {
			String name = prop.getKey().toString();
			int type;
			// Each property maps a name to a number; the map is reversed so lookups go by number,
			// and if names share a number the last one read wins.
			type = Integer.valueOf(prop.getValue().toString());
			TOKEN_NAMES.put(type, name);
		}
		// Type -1 (end of input) is not in the file, so it is added by hand.
		TOKEN_NAMES.put(-1, "EOF");
	}
}
