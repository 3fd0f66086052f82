/*
 * Writes TEXT output incrementally: each next call skips the non-text tokens of the normalized
 * input and writes the next text token, applying character maps when they are configured. The
 * constructor opens the input, so close must release it; all calls close once next is exhausted.
 * For non-Unicode encodings, each written piece is checked against a CharsetEncoder, and a piece
 * it cannot encode raises an encoding error. Unicode normalization is not applied here;
 * TextOutputSerializer.create chooses this class only when no normalization form is set.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.Map;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

/**
 * Streaming TEXT output serializer.
 * BTW: this does not apply "cdata-section-elements" processing. 
 */
public class StreamingTextOutputSerializer implements Serializer.MethodSerializer {
	
	TokenIterator normalizedDocument;
	OXQCSerializationParameters params;
	Appendable writer;
	CharsetEncoder encoder;
	
	/**
	 * @param normalizedDocument
	 * @param writer
	 * @param params
	 * @throws XQueryException
	 * @throws IOException
	 */
	public StreamingTextOutputSerializer(TokenIterator normalizedDocument, Appendable writer, OXQCSerializationParameters params) throws XQueryException, IOException {
		this.params = params;
		this.writer = writer;		
		this.normalizedDocument = normalizedDocument;
		this.normalizedDocument.open();
		// The encoder stays null for Unicode encodings, which turns assertCanEncode into a no-op.
		if(!params.encodingIsUnicode()) {
			encoder = params.getEncoding().newEncoder();
		}
		
		// Sanity checks
		if(XQRL.DEBUG_RUNTIME) {
			// Debug runs reject a normalization form, because this class never normalizes.
			if(params.getNormalizationForm() != null) {	
				throw new IllegalArgumentException();
			}
		}
	}
	
	@Override
	public void close() throws XQueryException {
		this.normalizedDocument.close();
	}

	@Override
	public boolean next() throws XQueryException, IOException {
		
		// Look for TextToken
		Token token;		
		do {
			token = normalizedDocument.next();
			// At the end of input it returns false without writing; each true result means exactly
			// one text token was written.
			if(token == null) {
				return false;
			}
		} while(token.getKind() != Token.Kind.TEXT);

		TextToken text = (TextToken)token;
		
		// Output
		if(params.getUseCharacterMaps() != null) {
			writeCharacterMapped(text);
		} else {
			assertCanEncode(text);
			writer.append(text);
		}
		return true;
	}
	
	@Override
	public void all() throws XQueryException, IOException {
		while(next());
		close();
	}
	
	private void writeCharacterMapped(CharSequence value) throws XQueryException, IOException	{
		
		Map<Integer, String> characterMap = params.getUseCharacterMaps();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while(i < value.length()) {
			int cp = Character.codePointAt(value, i);
			// Advances by one or two chars, so a surrogate pair is looked up in the map as a
			// single code point.
			i += Character.charCount(cp); // next codepoint			
			if(!characterMap.containsKey(cp)) {
				sb.appendCodePoint(cp);
			} else {
				sb.append(characterMap.get(cp));
			}
		}
		CharSequence result = sb;
		assertCanEncode(result);
		writer.append(result);
	}

	/**
	 * Check if the current encoding can encode a given character sequence.
	 * @param value
	 * @throws XQueryException 
	 */
	public void assertCanEncode(CharSequence value) throws XQueryException {
		if(encoder == null) {
			return;
		} else if(!encoder.canEncode(value)) {
			throw TextOutputSerializer.createEncodingError(params, value);
		}		
	}

}
