/*
 * Writes the input tokens in XDM binary form. The constructor opens the input and creates a
 * TokenByteWriter on the output stream, and each next call writes one token until the input is
 * exhausted.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.io.OutputStream;

import oracle.xml.xquery.adapter.beabinxml.TokenByteWriter;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements the XDM Binary serialization method.
 */
public final class XDMOutputSerializer implements Serializer.MethodSerializer {
	
	TokenIterator input;
	TokenByteWriter writer;
	
	XDMOutputSerializer(TokenIterator sequence, OutputStream os) throws IOException, XQueryException {
		sequence.open();
		this.input = sequence;
		// Create the token writer
		this.writer = TokenByteWriter.createStreamWriter(os);
	}
	
	@Override
	public boolean next() throws XQueryException, IOException {

		// Checks hasNext first, so next returns false without writing once the input is exhausted.
		if(!input.hasNext()) {
			return false;
		}
		
		Token t = input.next();
		this.writer.writeToken(t);
		
		return true;
	}

	/* (non-Javadoc)
	 * @see oracle.xml.xquery.serialization.Serializer.MethodSerializer#close()
	 */
	@Override
	public void close() throws XQueryException {
		input.close();
	}
	
	@Override
	public void all() throws XQueryException, IOException {
		while(next());
	}


}
