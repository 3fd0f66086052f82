/*
 * Represents a stored document node and streams it as tokens. getSource creates an
 * AdvDocumentIterator, which first returns itself as the begin-document token, then walks the
 * child chain that starts at m_first and follows each child's right link, and ends with an
 * end-document token. In recursive mode each element child is expanded through its own recursive
 * iterator. The begin token reads the base URI, document URI and identity from the enclosing
 * document, so values set on the document are what the stream reports.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Stored document node; keeps the base URI and the document URI.
 */
public final class AdvStoreDocumentToken extends AdvStoreFullNodeToken implements FullNodeToken
{
    /**
     * Base URI reported by the begin-document token; may be null, which toString prints as an
     * empty string.
     */
    private URIToken m_baseUri;
    private URIToken m_docUri;

    /**
     * Subtree size kept for callers through getSize and setSize; nothing in this class computes
     * it.
     */
    private int m_size;

    /** first child */
    AdvStoreNodeToken m_first;

    /**
     * The document has no name, type, nilled flag or extra namespaces, so all four are passed as
     * null to the full-node base class.
     */
    public AdvStoreDocumentToken(AdvSource source, URIToken baseUri, URIToken docUri)
            throws XQueryException {
        super(source, null, null, null, null);
        m_baseUri = baseUri;
        m_docUri = docUri;
    }

    public short getBeginKind() {
        return Token.Kind.BEGIN_DOCUMENT;
    }
    
    public String toString() {
	    // Example output with both URIs null and position 0: "[FNDOCUMENT , , 0 ]".
	    return "[FNDOCUMENT "+ (m_baseUri!=null ? m_baseUri.toString() : "") + 
	                ", " + (m_docUri!=null ? m_docUri.toString() : "") + 
	                ", "+m_pos+" ]";
	}
    
    
    /**
     * Each call returns a new, unopened iterator; open must be called before the first fetchNext.
     */
    public final TokenIterator getSource(boolean recursive) {
        return new AdvDocumentIterator(recursive);
    }

    AdvStoreNodeToken getFirstContent() {
        return m_first;
    }

    void setFirstContent(AdvStoreNodeToken firstContent) {
        m_first = firstContent;
    }

    public int getSize() {
        return m_size;
    }

    public void setSize(int size) {
        m_size = size;
    } 
    
    // document have no siblings
    public final AdvStoreNodeToken getNextSibling() {
        return null;
    }
        
    /**
     * Acts both as the token stream and as the begin-document token it emits, so the first token
     * returned is the iterator itself.
     */
    private class AdvDocumentIterator extends GenericIterator implements BeginDocumentToken  {
	    private static final byte ST_DONE            = 0;
	    private static final byte ST_BEGIN           = 1;
	    private static final byte ST_CHILDREN        = 2;
	    private static final byte ST_DOCUMENT_ELEMENT = 3;
	    
	    /**
	     * Starts at ST_DONE (0) by default, so fetchNext before open returns null.
	     */
	    int m_state;
	    AdvStoreNodeToken m_curr;
	    final boolean m_recursive;
	    /**
	     * Recursive iterator over the element child that is being expanded; used only in
	     * ST_DOCUMENT_ELEMENT.
	     */
	    TokenIterator m_docElem;
	    
	    public AdvDocumentIterator( boolean recursive) {
	        super(null, null);
	        m_recursive = recursive;
	    }
	    
	    /**
	     * The clone starts fresh with the same recursive flag; it does not copy the current
	     * position.
	     */
	    public TokenIterator clone(CloningContext cc) {
	        return new AdvDocumentIterator(m_recursive);
	    }
	    
        public final void open()
		        throws XQueryException
		{
		    super.open();
		    m_state = ST_BEGIN;
		}
        
        public final void close()
		        throws XQueryException
		{
		    super.close();
		    m_state = ST_DONE;
		    m_curr = null;
		}
		
        /**
         * Trace for children text T then element E, recursive: this (begin), T, every token of E's
         * subtree, end-document, then null on each later call. Without recursion E is returned as
         * its stored node token.
         */
        public Token fetchNext() throws XQueryException {
            for (;;) {
                switch (m_state) {
                    case ST_BEGIN:
                        m_state = ST_CHILDREN;
                        m_curr = m_first;
                        return this; // begin document
                        
                    case ST_CHILDREN:
                        if (m_curr == null) {
                            m_state = ST_DONE;
                            return BasicTokenFactory.INSTANCE
                                    .createEndDocument();
                        }
                        AdvStoreNodeToken curr = m_curr;
                        
                        // Only element children are expanded; text, PI and other children are
                        // returned as stored node tokens.
                        if (m_recursive && curr instanceof AdvStoreElementToken ) {
                            m_docElem = ((AdvStoreElementToken)curr).getSource(true);
                            m_docElem.open();
                            m_state = ST_DOCUMENT_ELEMENT;
                            // Continue loops straight into ST_DOCUMENT_ELEMENT, so this same call
                            // returns the first token of the element's subtree.
                            continue;
                        }
                        m_curr = m_curr.getRight();
                        return curr;

                    case ST_DOCUMENT_ELEMENT: {
                        Token item = m_docElem.next();
                        if (item != null)
                            return item;
                        m_docElem.close();
                        m_state = ST_CHILDREN;
                        // m_curr still points to the element just drained, so the walk moves on to
                        // its right sibling.
                        m_curr = m_curr.getRight();
                    }
                        // Breaking out of the switch reruns the loop in ST_CHILDREN, which returns
                        // the next child or the end-document token.
                        break;
                    
                    default:
                        return null; // ST_DONE
                }
            }
	    }
		    
		/** @see BeginDocumentToken#getBaseURI() */
		public URIToken getBaseURI() {
		    // Read from the enclosing document on each call rather than copied when the iterator
		    // was created.
		    return AdvStoreDocumentToken.this.m_baseUri;
		}
		
		/** @see BeginDocumentToken#getDocumentURI() */
		public URIToken getDocumentURI() {
		    return AdvStoreDocumentToken.this.m_docUri;
		}
		
        public Identifier getID() {
            return AdvStoreDocumentToken.this.getID();
        }
        
        public BooleanToken getNilled() {
            return AdvStoreDocumentToken.this.getNilled();
        }
        
        public NamespaceBindings getAuxNamespaces() {
            return AdvStoreDocumentToken.this.getAuxNamespaces();
        }
        
        public short getKind() {
            return Token.Kind.BEGIN_DOCUMENT;
        }
        
        public QNameToken getTypeQName() {
            return AdvStoreDocumentToken.this.getTypeQName();
        }
        
        public XQueryTypeProfile getTypeProfile() {
            return AdvStoreDocumentToken.this.getTypeProfile();
        }

        /**
         * The begin token is the iterator itself, so materializing it does not copy anything.
         */
        public Token materialize() {
            return this;
        }
        
    }
}
