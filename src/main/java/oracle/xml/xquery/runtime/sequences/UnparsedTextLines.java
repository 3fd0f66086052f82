/*
 * Streams a text resource as a sequence of strings, one per line, using UnparsedText.resolveText
 * for lookup and decoding. The first fetchNext call resolves the URI and optional encoding,
 * registers the entity's closeable resources with the context's resource closer, and wraps the
 * reader. Later calls only read further lines. Read or character errors close those resources and
 * raise FOUT errors, and deinit closes them when iteration ends.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.MalformedInputException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * <pre>
 * Overly simplistic support for unparsed-text-lines.
 * <pre>
 * &#064;see UnparsedText
 * 
 */
public class UnparsedTextLines extends FirstOrderIterator {

	/**
	 * m_reader also acts as the state flag: null means the URI has not been resolved yet.
	 */
	BufferedReader m_reader;
	String m_uri;
	UnparsedText.TextResource m_resource;
	CloseableResource[] m_closeableResources;

	public UnparsedTextLines(Context context, Context staticContext, TokenIterator[] iterators) {
		super(context, staticContext, iterators);
	}

	@Override
	public void init() {
		// Clearing m_reader makes the next fetchNext resolve the URI again.
		m_reader = null;
		m_uri = null;
		m_resource = null;
		m_closeableResources = null;
	}

	@Override
	public void deinit() throws XQueryException {
		// m_resource stays null if the first argument was empty, so there is nothing to close.
		if (m_resource != null) {
			closeResources();
		}

	}

	@Override
	protected Token fetchNext() throws XQueryException {
		if (m_reader != null) {
			return nextLine();
		} else if (!m_subIters[0].hasNext()) {
			return null;
		}

		m_uri = ((StringToken) m_subIters[0].next()).getStringValue();
		String encoding = null;
		if (m_subIters.length > 1) {
			// Encoding can be null.
			encoding = ((StringToken) m_subIters[1].next()).getStringValue();
		}

		m_resource = UnparsedText.resolveText(m_uri, encoding, m_context, m_staticContext, m_sourceLoc);

		// Get the resources for keeping this resource alive until this iterator is drained.
		m_closeableResources = XQueryEntityResolverTools.getResources(m_resource.getEntity());
		// Entities without closeable resources give null here and are not registered.
		if (m_closeableResources != null)
			m_context.getResourceCloser().registerResource(m_closeableResources);

		m_reader = new BufferedReader(m_resource.getReader());

		return nextLine();

	}

	private Token nextLine() throws XQueryException {
		String line;
		try {
			line = m_reader.readLine();
		} catch (MalformedInputException e) {
			closeResources();
			// An empty encoding means resolveText decoded the bytes without a known encoding, so a
			// decoding failure is FOUT1200; a named encoding such as "UTF-8" gives FOUT1190.
			if ("".equals(m_resource.getEncoding()))
				throw XQueryDynamicException.FOUT1200.create(m_sourceLoc, e, new Object[] { m_uri });
			else
				throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, e, new Object[] { m_uri });
		} catch (IOException e) {
			closeResources();
			throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e, new Object[] { m_uri });
		}
		// End of input ends the sequence; deinit closes the resources.
		if (line == null)
			return null;

		if (!UnparsedText.isValidXMLChars(line)) {
			closeResources();
			throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, new Object[] { m_uri });
		}

		return BasicTokenFactory.INSTANCE.createString(line);
	}

	private void closeResources() {
		if (m_closeableResources != null)
			m_context.getResourceCloser().closeResource(m_closeableResources);
	}
}
