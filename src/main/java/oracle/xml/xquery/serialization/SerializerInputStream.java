/*
 * Exposes serializer output as a pull-based InputStream, so serialization runs lazily as bytes are
 * consumed. Each read asks the method serializer for more output only when the internal byte
 * buffer cannot satisfy it. The constructor picks a method serializer from the method parameter.
 * Character methods write through an OutputStreamWriter into the buffer, and binary methods write
 * to the buffer directly. The read methods consume the buffer from index and then reset or compact
 * it. close releases the serializer, the writer and any resources enlisted through the OXQView
 * accessor.
 */
package oracle.xml.xquery.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.HashResourceCloser;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.util.XDKUtil;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCCloseable;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

/**
 * Streaming, lazy-IO for XQC serialization.
 */
public class SerializerInputStream extends InputStream implements OXQView.OXQViewAccessor {
	
	/**
	 * Exposes the protected backing array of ByteArrayOutputStream, so reads can copy bytes out
	 * without the extra copy that toByteArray makes.
	 */
	private static class BufferOutputStream extends ByteArrayOutputStream {						
		byte[] getBuffer() {
			return this.buf;
		}		
	}

	/**
	 * Produces output into buffer one step per next call; the implementation is chosen by the
	 * method parameter in the constructor.
	 */
	Serializer.MethodSerializer serializer;
	OXQCSerializationParameters props;
	/**
	 * Holds serialized bytes not yet read, which run from index up to size(). close sets it to
	 * null, which marks the stream closed.
	 */
	BufferOutputStream buffer;
	/**
	 * Encodes character output into buffer. It is null for the binary methods, so reads flush it
	 * only when present.
	 */
	Writer writer;
	ResourceCloser closer;
	OXQCCloseable oxqView;
	/**
	 * Number of consumed bytes that read(byte[],int,int) tolerates before moving the unread tail
	 * to the front; it is zero unless the CSX method sets it.
	 */
	int compactLimit;
	/**
	 * Position of the next unread byte in buffer.
	 */
	int index = 0;
	
	/**
	 * @param sequence
	 * @param params
	 * @throws XQueryException
	 * @throws IOException
	 */
	public SerializerInputStream(TokenIterator sequence, OXQCSerializationParameters params) throws XQueryException, IOException {
		
		// Works from its own OXQCSerializationParameters instance built from params, and the
		// serializers below receive that instance.
		this.props = new OXQCSerializationParameters(params);
		this.buffer = new BufferOutputStream();

		QName method = props.getMethod();
		compactLimit = 0;
				
		// Methods are compared as QNames. The XML, HTML, XHTML and TEXT branches wrap the sequence
		// in a SequenceNormalizer with the item separator, while JSON and ADAPTIVE get the raw
		// sequence.
		if(OXQSerializationParameters.METHOD_XML.equals(method)) {
			SequenceNormalizer seq = new SequenceNormalizer(sequence, props.getItemSeparator());
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = new XMLOutputSerializer(seq, writer, props);

		} else if(OXQSerializationParameters.METHOD_HTML.equals(method)) {
			SequenceNormalizer seq = new SequenceNormalizer(sequence, props.getItemSeparator());
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = new HTMLOutputSerializer(seq, writer, props);

		} else if(OXQSerializationParameters.METHOD_XHTML.equals(method)) {
			SequenceNormalizer seq = new SequenceNormalizer(sequence, props.getItemSeparator());
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = new XHTMLOutputSerializer(seq, writer, props);

		} else if(OXQSerializationParameters.METHOD_TEXT.equals(method)) {
			SequenceNormalizer seq = new SequenceNormalizer(sequence, props.getItemSeparator());
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = TextOutputSerializer.create(seq, writer, props);

		} else if(OXQSerializationParameters.METHOD_JSON.equals(method)) {
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = new JSONOutputSerializer(sequence, writer, props);

		} else if(OXQSerializationParameters.METHOD_ADAPTIVE.equals(method)) {
			this.writer = new OutputStreamWriter(buffer, props.getEncoding());
			this.serializer = new AdaptiveOutputSerializer(sequence, writer, props);

		} else if(OXQSerializationParameters.METHOD_ORACLE_CSX.equals(method)) {
			// CSX normalizes without an item separator and writes binary bytes straight into
			// buffer, so it needs no writer. Its compactLimit comes from
			// XDKUtil.getBinaryStreamDefault.
			SequenceNormalizer seq = new SequenceNormalizer(sequence);
			this.writer = null;
			this.compactLimit = XDKUtil.getBinaryStreamDefault();
			this.serializer = new CSXOutputSerializer(seq, buffer);
			
		} else if(OXQCSerializationParameters.METHOD_ORACLE_XDM.equals(method)) {
			this.writer = null;
			this.serializer = new XDMOutputSerializer(sequence, buffer);

		}
		
		// Setup the resource closer and set the session to automatic
		this.closer = new HashResourceCloser();
		this.closer.open(true);
		// Created once, so getOXQView returns the same view object every time.
		this.oxqView = new SerializerInputStreamOXQView();
	}
	
	/* Implementation: blocking read handled by underlying serializers */


	@Override
	public int read() throws IOException
	{		
		// Refills only once every buffered byte has been returned.
		if(index >= buffer.size()) {

			// Drops the consumed bytes before refilling, so the buffer holds only output from the
			// coming next calls.
			buffer.reset();
			index = 0;
			try {
				// Loops because a next call may leave buffer empty; flushing the writer moves the
				// encoded characters into buffer.
				do {
					if(!serializer.next()) {
						return -1;
					} else if(writer != null) {
						writer.flush();
					}
				} while(buffer.size() == 0);
				
			} catch(XQueryException e) {
				// InputStream can only throw IOException here, so serializer errors are wrapped in
				// one.
				throw new IOException(e);
			}
		}		
		// Masks to 0..255, so a byte of 0xFF returns 255 rather than -1, which would signal end of
		// stream.
		return buffer.getBuffer()[index++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		
		if(len < 0 || off+len > b.length) {
			throw new IndexOutOfBoundsException();
		}
		
		// Fill
		try {
			// Pulls output until at least len unread bytes are buffered or the serializer is
			// exhausted, so one call can return a full len bytes.
			while(buffer.size() - index < len) {
				if(!serializer.next()) {
					break;
				} else if(writer != null) {
					writer.flush();
				}
			}
		} catch(XQueryException e) {
			throw new IOException(e);
		}
				
		// Copy
		if(index >= buffer.size()) {
			// Nothing is left after filling, which signals end of stream.
			return -1;
		}		
		// n is the end position of the copy, capped at the buffered size. Example: index 4, len 10
		// and size 9 give n 9 and a result of 5 bytes.
		int n = Math.min(len + index, buffer.size());
		int result = n - index;
		System.arraycopy(buffer.getBuffer(), index, b, off, result);
		index = n;

		// Compact
		if(index >= buffer.size()) {
			// Every byte has been consumed, so the buffer is reset rather than left to grow.
			buffer.reset();
			index = 0;
		} else if(index > this.compactLimit) {
			byte[] compact = new byte[buffer.size()-index];
			System.arraycopy(buffer.getBuffer(), index, compact, 0, compact.length);
			buffer.reset();
			buffer.write(compact);
			index = 0;
		}
		
		return result;
	}

	@Override
	public void close() throws IOException {
		// A null buffer marks the stream as already closed, so a repeated close does nothing.
		if(buffer == null) {
			return; // assume closing again...
		}
		buffer = null;
		try {
			closeThis();
		} finally {
			// The finally block closes the closer even when closing the serializer or writer
			// fails.
			if(this.closer != null) {
				this.closer.close();
			}
		}
	}	
	
	private void closeThis() throws IOException {
		
		// Close
		try {
			this.serializer.close();
		} catch(XQueryException e) {
			// Still closes the writer when the serializer fails, discarding the writer's own error
			// so the serializer's error is the one reported.
			try { closeWriter(); } catch (IOException ignore) {}
			throw new IOException(e);
		}
		closeWriter();
	}
	
	private void closeWriter() throws IOException {
		if(this.writer != null) {
			Writer w = this.writer;
			// Cleared before closing, so a later call does not close the writer again.
			this.writer = null;
			w.close();
		}
	}

	void enlistCloseable(CloseableResource resource) throws XQException {
		closer.registerResource(resource);
	}

	/**
	 * Support for OXQView.
	 */
	@Override
	public <T> T getOXQView(Class<T> iface) {
		// Class.cast throws ClassCastException if the view is not of the requested type.
		return iface.cast(oxqView);
	}

	/**
	 * Reflects this SerializerInputStream as an implementation of {@link OXQCCloseable}
	 */
	final class SerializerInputStreamOXQView extends OXQCCloseable
	{
		private SerializerInputStreamOXQView() {
		}

		@Override
		protected void enlistCloseableImpl(Object c) throws XQException {
			// Accepts only non-null XQSequence objects. Each one is wrapped as a closeable
			// resource and registered with the enclosing stream's closer, which close() closes.
			if (c == null) {
				throw OXQCUtils.createXQException("XQJ-0653"); // null parameter
			} else if (! (c instanceof XQSequence)) {
				throw OXQCUtils.createXQException("XQJ-0778"); // unsupported parameter
			}
			SerializerInputStream.this.enlistCloseable(createCloseableResource(c));
		}		
	}
	
}
