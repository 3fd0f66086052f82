/*
 * Base for the JSON parser back ends. Its public methods create or reuse a cursor adapter, ask the
 * subclass for a cursor over the input through the abstract createCursor methods, and then reset
 * the adapter over that cursor together with the options. The adapter's existing cursor is passed
 * down so a back end can reuse it, and Reader input first has a leading byte order mark removed by
 * skipBOM.
 */
package oracle.xml.xquery.parsers.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.URIToken;

public abstract class JSONParserFactory {

    // -----------------------------------------------------------------------

    public JSONCursorAdapterMapsArrays createAdapter(
                InputStream         input,
                JSONParsingOptions  options,
                JSONCursorAdapterMapsArrays adapter) throws XQueryException {
        if (adapter == null) {
            adapter = new JSONCursorAdapterMapsArrays();
        }
        // Passing the adapter's current cursor lets the back end reuse it instead of allocating
        // another.
        JSONCursor cursor = createCursor(input, options, adapter.getCursor());
        // The cursor must exist before the adapter is reset over it with the options.
        adapter.reset(cursor, options);
        return adapter;
    }

    public JSONCursorAdapterMapsArrays createAdapter(
                Reader              reader,
                JSONParsingOptions  options,
                JSONCursorAdapterMapsArrays adapter) throws XQueryException {
        if (adapter == null) {
            adapter = new JSONCursorAdapterMapsArrays();
        }
        // Only the Reader entry points strip a byte order mark. The InputStream variant hands the
        // stream to the back end unchanged.
        reader = skipBOM(reader);
        JSONCursor cursor = createCursor(reader, options, adapter.getCursor());
        adapter.reset(cursor, options);
        return adapter;
    }

    // -----------------------------------------------------------------------

    public JSONCursorAdapterXML createXMLAdapter(Reader reader,
                JSONXMLParsingOptions options, JSONCursorAdapterXML adapter, URIToken baseURI)
                throws XQueryException {
        if (adapter == null) {
            // The base URI is used only when a new adapter is built. A reused adapter is not given
            // this one.
            adapter = new JSONCursorAdapterXML(baseURI);
        }
        reader = skipBOM(reader);
        JSONCursor cursor = createCursor(reader, options, adapter.getCursor());
        adapter.reset(cursor, options);
        return adapter;
    }

    // -----------------------------------------------------------------------

    protected abstract JSONCursor createCursor(
                InputStream reader, CommonJSONParsingOptions options, JSONCursor cursor) throws XQueryException;

    protected abstract JSONCursor createCursor(
                Reader reader, CommonJSONParsingOptions options, JSONCursor cursor) throws XQueryException;

    // -----------------------------------------------------------------------

    protected Reader skipBOM(Reader reader) throws XQueryException {
        // mark and reset are needed to push back a character that is not a BOM, so a reader
        // without mark support is wrapped in a BufferedReader.
        if (!reader.markSupported()) {
            reader = new BufferedReader(reader);
        }
        try {
            reader.mark(1);
            char ch = (char)reader.read();
            if (ch != '\uFEFF') reader.reset();
            return reader;
        } catch (IOException ex) {
            throw XQueryDynamicException.FOJS0001.create(ex, ex.getMessage());
        }
    }

}
