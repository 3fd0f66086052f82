/*
 * Converts the token stream into StAX events through TokenStreamReader, and passes each event as
 * SAX calls to the content handler of the stream encoder from BinXMLProcessorFactory, which writes
 * to the OutputStream. BinXMLException and SAXException are wrapped in IOException, and
 * XMLStreamException is converted into an XQueryException.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

import oracle.xml.binxml.BinXMLException;
import oracle.xml.binxml.BinXMLProcessorFactory;
import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class CSXOutputSerializer implements Serializer.MethodSerializer {
    TokenStreamReader reader;
    ContentHandler handler;
    /**
     * Stays true until the reader has no event after the current one.
     */
    boolean next;

    CSXOutputSerializer(TokenIterator in, OutputStream writer) throws IOException, XQueryException {
        try {
            reader = new TokenStreamReader(in, false);
            handler = BinXMLProcessorFactory.createProcessor().createBinXMLStream(writer).getEncoder().getContentHandler();
            next = true;
        } catch (BinXMLException ex) {
            throw new IOException(ex.getMessage(), ex);
        } catch (XMLStreamException ex) {
            throw TokenStreamReader.toXQueryException(ex);
        }
    }

    @Override
    public void close() throws XQueryException {
        try {
            reader.close();
        } catch (XMLStreamException xse) {
            throw TokenStreamReader.toXQueryException(xse);
        }  
    }

    @Override
    public boolean next() throws XQueryException, IOException {
        if (!next) {
            return false;
        }
        
        try {
            OXQCUtils.convertStAXEventToSAX(reader, handler);
            
            if (!reader.hasNext()) {
                next = false;
            } else {
                reader.next();
            }
            
            return true;
        } catch (XMLStreamException ex) {
            throw TokenStreamReader.toXQueryException(ex);
        } catch (SAXException ex) {
            throw new IOException(ex.getMessage(), ex);
        } 
    }

    @Override
    public void all() throws XQueryException, IOException {
        try {
            OXQCUtils.convertStAXToSAX(reader, handler);
            close();
        } catch (XMLStreamException ex) {
            throw TokenStreamReader.toXQueryException(ex);
        } catch (SAXException ex) {
            throw new IOException(ex.getMessage(), ex);
        } 
    }
}
