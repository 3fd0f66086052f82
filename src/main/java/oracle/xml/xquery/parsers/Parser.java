/*
 * Forms the common base for parser iterators. It holds the input source, the document and base
 * URIs, and final flags that control which namespaces, comments, whitespace and node IDs are kept.
 * Both URIs start as the source's system ID and can then change independently through their
 * setters.
 */
package oracle.xml.xquery.parsers;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

public abstract class Parser extends GenericIterator implements Mortal {

    protected final InputSource m_source;
    protected String m_documentURI;
    protected String m_baseURI;
    
    // Preserve namespace prefixes or not
    protected final boolean m_preserveNamespaces;
    // Preserve significant whitespace or not
    protected final boolean m_preserveSignificantWhitespace;
    // Preserve insignificant whitespace or not
    protected final boolean m_preserveInsignificantWhitespace;
    // Preserve comments or not
    protected final boolean m_preserveComments;
    // Generate node IDs or not
    protected final boolean m_generateIds;
    
    /**
     * The argument order is namespaces, comments, significant whitespace, insignificant whitespace
     * and then IDs. This differs from the field declaration order, so callers must match it
     * exactly.
     */
    protected Parser(
        Context compilerContext, Context runtimeContext, InputSource source, 
        TokenFactory tokenFactory, boolean preserveNamespaces, 
        boolean preserveComments, boolean preserveSignificantWhitespace,
        boolean preserveInsignificantWhitespace, boolean generateIds
    ) {
        super(compilerContext, runtimeContext);
        m_source = source;
        m_tokenFactory = tokenFactory;
        // InputSource returns null when no system ID was set, in which case both URIs start as
        // null.
        m_documentURI = source.getSystemId();
        m_baseURI = m_documentURI;
        m_preserveNamespaces = preserveNamespaces;
        m_preserveComments = preserveComments;
        m_preserveSignificantWhitespace = preserveSignificantWhitespace;
        m_generateIds = generateIds;
        m_preserveInsignificantWhitespace = preserveInsignificantWhitespace;
    }

    /**
     * Cloning is refused for every parser and names the concrete class in the exception.
     */
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        throw new CloneNotSupportedException(getClass().getName());
    }
    
    public void setBaseURI(String newBaseURI) {
        // Only the base URI changes, and the document URI keeps its value.
        m_baseURI = newBaseURI;
    }
    
    /**
     * Set document-uri property 
     */
    public void setDocumentURI(String documentURI) {
        m_documentURI = documentURI;
    }
}
