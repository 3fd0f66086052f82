/*
 * Produces TEXT output in one step. The first next call reads the whole input sequence as a single
 * string value, applies character maps and Unicode normalization, and checks that the target
 * encoding can represent the result before writing it; later calls return false. create uses this
 * class only when a normalization form is set, and otherwise uses the streaming serializer. The
 * input is opened and closed inside next, so close has nothing to release.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

/**
 * This class is responsible for producing TEXT output.
 */
class TextOutputSerializer implements Serializer.MethodSerializer {
	
	
	TokenIterator normalizedDocument;
	OXQCSerializationParameters params;	
	Appendable writer;
	/**
	 * True until next has written the output, so the work in next runs only once.
	 */
	boolean more;
	
	/**
	 * @param normalizedSequence
	 * @param writer
	 * @param params
	 * @throws XQueryException
	 * @throws IOException
	 */
	public TextOutputSerializer(TokenIterator normalizedSequence, Appendable writer, OXQCSerializationParameters params) throws XQueryException, IOException {
		
		this.params = params;
		this.writer = writer;		
		this.normalizedDocument = normalizedSequence;
		this.more = true;
	}

	@Override
	public void all() throws XQueryException, IOException {
		// A single next call writes everything, so all needs no loop.
		next();
		close();
	}

	static Serializer.MethodSerializer create(TokenIterator normalizedDocument, Appendable writer,
			OXQCSerializationParameters params) throws XQueryException, IOException {
		if(params.getNormalizationForm() != null) {
			return new TextOutputSerializer(normalizedDocument, writer, params);
		} else {
			return new StreamingTextOutputSerializer(normalizedDocument, writer, params);
		}
	}
	
	@Override
	public void close() throws XQueryException {
	}

	@Override
	public boolean next() throws XQueryException, IOException {
		
		if(!this.more) {
			return false;
		}
		this.normalizedDocument.open();
		// The whole sequence is output as its string value
		String s = StringValue.getStringValue(BasicTokenFactory.INSTANCE, this.normalizedDocument)
				.getStringValue();
		this.normalizedDocument.close();
		
		// If using character maps, check content against the map
		if(this.params.getUseCharacterMaps() !=null) {			
			// The character-mapping path also handles normalization, applying it to the unmapped
			// runs in flushBuilder.
			writeCharacterMapped(s);
			this.more = false;
			// Returns true only when the string value was non-empty, so an empty sequence reports
			// no output.
			return !"".equals(s);
		}

		// Normalize content
		if(params.getNormalizationForm() != null) {
			s = Normalizer.normalize(s, params.getNormalizationForm());
		}

		// Output		
		assertCanEncode(params, s);
		writer.append(s);
		
		this.more = false;
		return !"".equals(s);
	}
	
	private void writeCharacterMapped(String s) throws XQueryException, IOException	{
		
		Map<Integer, String> characterMap = this.params.getUseCharacterMaps();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while(i < s.length()) {
			int cp = s.codePointAt(i);
			i += Character.charCount(cp); // next codepoint			
			if(!characterMap.containsKey(cp)) {
				sb.appendCodePoint(cp);
			} else {				
				// Mapped replacements are written as they are, with no normalization or encoding
				// check; only the unmapped runs around them go through flushBuilder. Example: with
				// a map entry for '&', the text a&b writes normalized a, then the replacement,
				// then normalized b.
				String result = characterMap.get(cp);
				// If there are previously unmapped characters, dump them first
				flushBuilder(sb); 
				// dump the character replacement
				this.writer.append(result);
			}
		}
		// dump any remaining unmapped characters
		flushBuilder(sb);
	}
	
	private void flushBuilder(StringBuilder sb)	throws XQueryException, IOException	{
		if(sb.length() > 0) {
			String result = sb.toString();
			// apply final normalization to the unmapped characters
			if(params.getNormalizationForm() != null) {
				result = Normalizer.normalize(result, params.getNormalizationForm());
			}
			this.assertCanEncode(this.params, result);
			this.writer.append(result);
			sb.delete(0, sb.length());
		}
	}
	
	private void assertCanEncode(OXQCSerializationParameters params, CharSequence s) throws XQueryException {
		Charset cs = params.getEncoding();
		// Unicode encodings skip the check; otherwise a fresh encoder tests the whole string.
		if(!params.encodingIsUnicode() && !cs.newEncoder().canEncode(s)) {
			throw createEncodingError(params, s);
		}		
	}
	
	
    /**
     * Create an invalid character exception. 
     */
    public static XQueryException createEncodingError(OXQCSerializationParameters params, CharSequence badToken) {
    	
    	// Get up to 20 characters...
    	String s = badToken.toString();
    	// Keeps the message short by reporting at most 20 characters followed by an ellipsis.
    	if(s.length() > 20) {
    		s = s.substring(0, 20) + "...";
    	}
    	return XQuerySerializationException.CAN_NOT_ENCODE.create(params.getEncoding(), s);    	    	
    }
}
