/*
 * Parses an XML string into nodes. initInputSource wraps the text in a StringReader, and
 * initParserFactory returns the parser factory for the current dynamic and static contexts.
 * fetchNextImpl and doSkip forward to m_iter. ParseXMLThinNodes differs only in that its
 * constructor turns on m_generateThinNodeIds.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.StringReader;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * The F&amp;O parse-xml function.
 */
public class ParseXML
extends ParseXMLBase
{
    public ParseXML(Context ctx, Context stat,
                         TokenIterator[] subIters) {
        super(ctx, stat, subIters);
    }

    protected InputSource initInputSource(String text) throws XQueryException {
    	return new InputSource(new StringReader(text));
    }
    
    protected ParserFactory initParserFactory() throws XQueryException {
    	return ParserFactory.getParserFactory(m_context, m_staticContext);
    }

    @Override
	protected Token fetchNextImpl() throws XQueryException
	{	
	    return m_iter.next();
	}
    
    @Override
    public final void doSkip() throws XQueryException {
      // Skipping is valid only after the first fetch has happened, that is, once m_first is false.
      assert !m_first;
      m_iter.skipToNextNode();
    }
		
    public final static class ParseXMLThinNodes
    extends ParseXML 
    {
        public ParseXMLThinNodes(Context ctx, Context stat,
                TokenIterator[] subIters) {
            super(ctx, stat, subIters);
            // This is set after the superclass constructor has run, so it applies to later parsing
            // only.
            m_generateThinNodeIds = true;
        }
    }
}
