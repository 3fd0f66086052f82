package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

/**
 * Serialization engine.
 * 
 */
public class Serializer extends OXQCSerializationParameters {

	/**
	 * All serializers implement this...
	 */
	interface MethodSerializer {

		/**
		 * Generate output for the next serialize method and/or for {@link #close()}.
		 * 
		 * @return <code>true</code> if output is produced (for the following {@link #next()} or {@link #close()})
		 *         <code>false</code> the output for the caller is complete
		 */
		boolean next() throws XQueryException, IOException;	
		/**
		 * Releases the input of this serializer.
		 */
		void close() throws XQueryException;
		
		/**
		 * Serializes all remaining output.
		 */
		void all() throws XQueryException, IOException;
	}	
	
	/**
	 * Constructs a Serializer with an empty set of parameters.
	 */
	public Serializer() {
	}
	
	/**
	 * Constructs a Serializer based with a set of parameters specified by a given Properties instance
	 * @throws XQException 
	 */
	public Serializer(Properties properties) throws XQException {
		super(properties);
	}

	/**
	 * Constructs a Serializer that uses parameters from an existing {@link OXQCSerializationParameters}
	 * object.
	 * @param params	A set of parameters to copy
	 */
	public Serializer(OXQCSerializationParameters params) {
		super(params);
	}

	/**
	 * Serializes a sequence and writes the result to a String.
	 * @param sequence
	 * @return string with serialized sequence
	 * @throws XQueryException
	 * @throws IOException
	 * @see #serialize(TokenIterator, Appendable)
	 */
	public String serialize(TokenIterator sequence) throws XQueryException, IOException {
		StringBuilder result = new StringBuilder();
		serialize(sequence, result);
		return result.toString();
	}
	
	
	/**
	 * Serializes a sequence and writes the result to an Appendable
	 * @param sequence
	 * @param w writer for serialized output		
	 * @throws XQueryException
	 * @throws IOException
	 */
	public void serialize(TokenIterator sequence, Appendable w) throws XQueryException, IOException {
		
		// Validate
		validateProperties();
		
		MethodSerializer serializer;
		Serializer p = this;
		
		// Get method-specific instance		
		switch(getMethodEnum()) {
		// Only the XML-family and TEXT methods get a SequenceNormalizer built with the item
		// separator; JSON and ADAPTIVE receive the raw sequence.
		case TEXT: serializer = TextOutputSerializer.create(normalize(sequence), w, p); break;	
		case XML: serializer = new XMLOutputSerializer(normalize(sequence), w, p); break;
		case HTML: serializer = new HTMLOutputSerializer(normalize(sequence), w, p); break;
		case XHTML: serializer = new XHTMLOutputSerializer(normalize(sequence), w, p); break;
		case JSON: serializer = new JSONOutputSerializer(sequence, w, p); break;
		case ADAPTIVE: serializer = new AdaptiveOutputSerializer(sequence, w, p); break;	
		case ORACLE_CSX:
		case ORACLE_XDM:
			// Binary methods produce bytes, not characters, so they cannot target an Appendable;
			// use the OutputStream overload instead.
			throw XQuerySerializationException.BINARY_METHOD_TO_CHARACTERS.create(getMethod().toString());
		default:
			throw new IllegalStateException(getMethodEnum().toString());
		}
		
		// Serialize
		all(serializer); 
	}
	private void all(MethodSerializer serializer) throws XQueryException, IOException {
		
		// Unwrap the XQueryException carried by a runtime system exception.
		try {
			// Runs the method serializer to completion; every serializer's all() drains next()
			// until it returns false.
			serializer.all(); 
		} catch (XQueryRuntimeSystemException e) {
			// Rethrows the wrapped cause so callers see the XQueryException rather than the
			// runtime wrapper.
			throw e.getCause();
		}
	}

	private TokenIterator normalize(TokenIterator sequence) {
		return new SequenceNormalizer(sequence, getItemSeparator());			
	}
	
	/**
	 * Serializes a sequence and writes the result to an OutputStream.
	 * @param sequence serialized output
	 * @param os
	 * @throws XQueryException
	 * @throws IOException
	 */
	public void serialize(TokenIterator sequence, OutputStream os) throws XQueryException, IOException {
		
		switch(getMethodEnum()) {
		case ORACLE_CSX:
			// CSX uses a normalizer without an item separator, unlike the character methods.
			all(new CSXOutputSerializer(new SequenceNormalizer(sequence), os));
			break;			
		case ORACLE_XDM:
			all(new XDMOutputSerializer(sequence, os));
			break;
		default:
			// Character methods are encoded with the configured encoding; flush is required
			// because the writer is never closed and may hold buffered bytes.
			OutputStreamWriter w = new OutputStreamWriter(os, this.getEncoding());
			serialize(sequence, w);
			w.flush();
			break;
		}
	}

	/**
	 * Returns a serialization session whose results can be read
	 * as though it were an InputStream.
	 * @param sequence serialized output
	 * @return an InputStream from which you can read the serialized data
	 * @throws XQueryException
	 * @throws IOException
	 */
	public SerializerInputStream getInputStream(TokenIterator sequence) throws XQueryException, IOException {
		// Serialization is lazy here: nothing is produced until the stream is read.
		return new SerializerInputStream(sequence, this);
	}
}
