package oracle.xml.xquery.xdbc.util;

import java.io.IOException;
import java.io.Writer;

import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Writes a token stream as text, for logs and audit records. By default the items are written
 * as XML; with extended tokens enabled, items that have no XML form, such as maps, arrays and
 * functions, are written too, in the adaptive form. The caller opens and closes the stream.
 */
public class Serializer {

    private final Writer m_out;
    /**
     * False by default, so items are written as XML.
     */
    private boolean m_xtokens;

    public Serializer(Writer out) {
        m_out = out;
    }

    /**
     * Whether items with no XML form are written as well.
     */
    public void enableXTokens(boolean enable) {
        m_xtokens = enable;
    }

    /**
     * Writes the rest of the stream.
     */
    public void process(TokenIterator input) throws XQueryException, IOException {
        // A new serializer is made on every call, so a later enableXTokens takes effect on the
        // next process call.
        oracle.xml.xquery.serialization.Serializer serializer = new oracle.xml.xquery.serialization.Serializer();
        serializer.setMethod(m_xtokens ? OXQSerializationParameters.METHOD_ADAPTIVE : OXQSerializationParameters.METHOD_XML);
        serializer.serialize(input, m_out);
        // Flushed so the text reaches the writer before returning; the writer is not closed here.
        m_out.flush();
    }
}
