package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
    This class iterates over all tokens and returns those matching a given
    node test, which may be optionally limited in number. In case a shortcut node
    test is passed, as soon as the shortcut node test holds for a token, no other (inner)
    nodes need to be scanned because each subsequent node which will surely
    not match to the node test. This is the case with the descendant-or-self axis.
*/

public class MatchIterator extends GenericIterator
{
	// The main input iterator.
	TokenIterator m_iter;
	
	// The recursive iterator which is lately spawned.
	ItemIterator  m_ri;
	
	// The primary node test.
	NodeTest m_test;
	
	// The short cutting node test.
	NodeTest m_shortCut;
	
    // Auxiliary node test should m_test encapsulate DOCUMENT_TEST
    // to match, in case m_test is DOCUMENT_TEST, its content is not checked,
    // and m_docElemTest is (optionally) checked for the document node content
	NodeTest m_docElemTest;

	// The maximum number of nodes to match. For no limit it is -1.
	int			  m_maxOcc;
	
	// Current number of found nodes.
	int			  m_currOcc;
		
	/**
	 * No shortcut and no occurrence limit.
	 */
	public MatchIterator(Context ctx, Context sctx, TokenIterator iter, NodeTest test) {
		this(ctx, sctx, iter, test, null, -1);
	}

	public MatchIterator(Context ctx, Context sctx, TokenIterator iter, NodeTest test,
	                     NodeTest shortCut, int maxOcc)
	{
		super(ctx, sctx);
		
		m_iter = iter;
		m_test = test;
		m_shortCut = shortCut;
		m_maxOcc = maxOcc;
		// we currently can not gurantee that children of a matched node do not contain
		// other matched nodes. therefore we turn off early termination
		m_shortCut = null;
		
		// For a document test, the name and content parts are repackaged as a separate element
		// test. doDocumentTest uses it to check the single top-level element.
		if (m_test.getTypeTest () == NodeTypeTest.DOCUMENT_TEST) {
            m_docElemTest = new NodeTest (NodeTypeTest.ELEMENT_TEST, 
                    m_test.getNameTest (), m_test.getContentTypeTest ());		    
        }
	}
	
	@Override
	public TokenIterator clone(CloningContext cctx)
		throws CloneNotSupportedException
	{
		// The node tests are shared with the original; only the input iterator and the token
		// factory are cloned.
		MatchIterator iter = new MatchIterator (cctx.getContext(), m_staticContext,
		       cctx.getCloneFor(m_iter), m_test, m_shortCut, m_maxOcc);
	    // Clone generic iterator information.
	    iter.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
	    iter.setFrom(this);
	    
		return iter;
    }
	
	@Override
	public void draw(Grapher g)
	{
		super.draw(g);
	    if (m_test != null)
	    	g.attribute(getName(), "nodeTest", m_test.toString());
	    if (m_shortCut != null)
	    	g.attribute(getName(), "shortCut", m_shortCut.toString());
	    g.attribute(getName(), "maxOcc", Integer.toString(m_maxOcc));
	    g.edge(getName(), m_iter.getName(), "iter", "");
	    ((Drawable)m_iter).draw(g);
	}
	
	public final void open() throws XQueryException {
		super.open();
		m_iter.open();
		// m_ri is rebuilt for each input item, and m_currOcc counts matches since the last open.
		m_ri = null;
		m_currOcc = 0;
	}

	/**
	    Checks if the passed token, which should be a node type token,
	    matches the node test passed.
	*/
	public static final boolean doNodeTest (NodeTest test, Token tkn, Context ctx)
	{
		return doNodeTest (test, tkn, ctx, tkn.getKind());
	}
	
	/**
	    Checks if the passed token, which should be a node type token,
	    with a determined kind.
	    matches the node test passed.
	*/
	public static final boolean doNodeTest (NodeTest test, Token tkn, Context ctx, short kind)
	{
		// Name, type and content tests are applied in this order, and every test that is present
		// must hold. A test with none of them matches any token.
		if (test.getNameTest() != null) {
			QualifiedName qName;
			
			switch (kind) {
			case Token.Kind.COMMENT:
			case Token.Kind.NAMESPACE:
			case Token.Kind.TEXT:
			case Token.Kind.BEGIN_DOCUMENT:
				// node kinds without a name
				return false;
			case Token.Kind.PI:
				qName = ((PIToken)tkn).getQName();
				break;
			case Token.Kind.FULL_NODE:
				qName = ((FullNodeToken)tkn).getQName();
				// A full node without a name fails any name test.
				if (qName == null)
					return false;
				break;
			case Token.Kind.BEGIN_ATTRIBUTE:
				qName = ((BeginAttributeToken)tkn).getQName();
				break;
			case Token.Kind.BEGIN_ELEMENT:
				qName = ((BeginElementToken)tkn).getQName();
				break;
			default:
			    assert !Token.Kind.isNode (kind);
				return false;
			}
            // When the name does not match, the token still passes if any member of the
            // substitution group passes its whole node test.
            if (!doNameTest (test.getNameTest(), qName)) {
				
				// if nametest does not match,
			    // maybe substitution group test holds
			    if (!doSubstitutionGroupTest (test.getSubstitutionGroup (), 
			            tkn, ctx, kind))
	                return false;					
			}
		}
		
		if (test.getTypeTest() != null) {
			boolean nodeTypeTest;
			int nodeType = test.getTypeTest().getKind();

			// a full node is tested by its begin kind
			if (kind == Token.Kind.FULL_NODE)
			    kind = ((FullNodeToken)tkn).getBeginKind ();

			switch (nodeType) {
			case 0:
				nodeTypeTest = Token.Kind.isNode (kind);
				break;
			case 1: 
			    // Document test must be treated separately
			    return false; 
			case 2: 
				nodeTypeTest = (kind == Token.Kind.BEGIN_ELEMENT);
				break;
			case 3: 
				nodeTypeTest = (kind == Token.Kind.BEGIN_ATTRIBUTE);
				break;
			case 4:
				nodeTypeTest = (kind == Token.Kind.NAMESPACE);
				break;
			case 5:
				nodeTypeTest = (kind == Token.Kind.PI);
				break;
			case 6:
				nodeTypeTest = (kind == Token.Kind.COMMENT);
				break;
			case 7:
				nodeTypeTest = (kind == Token.Kind.TEXT);
				break;
			default:
			    // unexpected node type test
				throw new IllegalStateException();
			}
			if (!nodeTypeTest)
				return false;
		}
		
		if (test.getContentTypeTest() != null) {
			XQueryType contentTest = test.getContentTypeTest();

			if (kind == Token.Kind.FULL_NODE)
			    kind = ((FullNodeToken)tkn).getBeginKind ();

			switch (kind) {
			// For begin fragment token an expensive type inferring must
			// be done which might also deliver no result.
			case Token.Kind.BEGIN_ELEMENT:
			case Token.Kind.BEGIN_ATTRIBUTE:
				// A lookup that gives no type counts as a mismatch.
				final XQueryType tkn_ty = ctx.getTokenTypeMapper().getXQueryType(tkn);
				if (tkn_ty == null) return false;
				if(!tkn_ty.isSubtypeOf(contentTest)){ 
					return false;
				}
				if(kind == Token.Kind.BEGIN_ELEMENT && test.getNilledTest()){
					// A missing nilled value is treated as not nilled.
					BooleanToken nil = ((NodeToken)tkn).getNilled();
					if(nil != null && nil.getBooleanValue()) return false; 
				}
				
				break;
				
			// For all other node tokens the contentTest is
			// trivially tested as false.
		    case Token.Kind.COMMENT:
		    case Token.Kind.NAMESPACE:
		    case Token.Kind.PI:
		    case Token.Kind.TEXT:
		    case Token.Kind.BEGIN_DOCUMENT:
		        return false;
		    default:
			    assert !Token.Kind.isNode (kind);
		        return false;
			}
		}

		return true;
    }

	private static boolean doSubstitutionGroupTest (NodeTest[] substGroup, 
	        Token tkn, Context ctx, short kind)
	{
	    // No substitution group means no alternative match.
	    if (substGroup == null)
	        return false;

        int i = 0, cnt = substGroup.length;
        while (i < cnt) {
            // Each member is a full node test checked with the same kind, so a member can carry
            // its own substitution group.
            if (doNodeTest (substGroup [i], tkn, ctx, kind))
                return true;
            i++;
        }
	    
	    return false;
	}
	
	public static final boolean doNameTest (NameTest nameTest, QualifiedName qName)
	{
		return doNameTest (nameTest, qName.getName(), qName.getURI());
	}
	
	public static final boolean doNameTest (NameTest nameTest, String localName, String uri)
	{
		// Names are compared by exact string equality. A null URI can match only under
		// WILDCARD_CONSTANT, WILDCARD and EMPTY_CONSTANT, or under CONSTANT_WILDCARD when the test
		// URI is also null.
		switch (nameTest.getKind()) {
		case NameTest.CONSTANT_WILDCARD:
			// name = uri:*; uri may be null
			return Pair.nullEquals(uri, nameTest.getURI()); 
		case NameTest.WILDCARD:
			// name = *:*
			return true;
		case NameTest.WILDCARD_CONSTANT:
			// name = *:LOCAL
			return localName.equals(nameTest.getLocalNCName());
		
		case NameTest.CONSTANT_CONSTANT:
			// uri:LOCAL
			if (uri == null)
				return false;

			return localName.equals(nameTest.getLocalNCName())
			        && uri.equals(nameTest.getURI());
		
		case NameTest.EMPTY_CONSTANT:
			// LOCAL with uri == null
			return (uri == null) && localName.equals(nameTest.getLocalNCName());
		default:
			throw new IllegalArgumentException();
		}
	}
	
	final protected Token fetchNext() throws XQueryException { 
		Token tkn;
		TokenIterator iter;
		boolean isMatching;
		
		// Tokens of a matched item are passed through from m_ri until it is drained; only then is
		// the next input item examined.
		if (m_ri != null) {
			if ((tkn = m_ri.next()) != null)
				return tkn;
		}
		
		// With a limit of -1 this never holds, since m_currOcc starts at 0 and only rises. With a
		// limit of 2, after the second match the rest of that item is returned and then the
		// iterator ends.
		if (m_maxOcc == m_currOcc)
		    return null;
		
		while (m_iter.hasNext()) {
			// Each input item is read through its own ItemIterator over m_iter, and the match
			// decision rests on the item's first token.
			m_ri = new ItemIterator(m_iter);
			m_ri.open();
			tkn = m_ri.next();

			if (m_test.getTypeTest () == NodeTypeTest.DOCUMENT_TEST) {
	            if (m_test.isAnyDoc ()) {
	                isMatching = (Token.Kind.getEffectiveKind (tkn) == Token.Kind.BEGIN_DOCUMENT);
	            }
	            else {
	                tkn = tkn.materialize ();
	                // look ahead for the content of the document node
	                if ((iter = doDocumentTest (tkn, m_ri)) != null) {
	                    isMatching = true;
	                    // m_ri is rebound to the buffered tokens, which start with the document
	                    // token itself, so the caller receives the whole item from the buffer.
	                    // closeItemIterator later closes that buffer, because it is no longer
	                    // m_iter.
	                    closeItemIterator (m_ri);
	                    iter.open ();
	                    m_ri.bind (iter);
	                    m_ri.open ();
	                    tkn = m_ri.next ();
	                }
	                else 
	                    isMatching = false;
	            }
	        }
			else
	    		isMatching = doNodeTest (m_test, tkn, m_staticContext);
			
			if (isMatching) {
				m_currOcc++;
				return tkn;
			}
			else if (m_shortCut != null) {
				if (doNodeTest (m_shortCut, tkn, m_staticContext)) {
					// termination condition satisfied
				    closeItemIterator (m_ri);
					return null;
				}
			}
			
			// A non-matching item is read to its end, so the next hasNext starts at the following
			// item.
			m_ri.exhaust();
			closeItemIterator (m_ri);
		}
		return null;
	}
	
	/*
	    This method looks if LA document node token (tkn) qualifies for document node test

	    Implementation note: m_docElemTest is (optionally) compiled NodeTest of
	    tkn's element content	          	    
	    
	    Checks tokens until:
	    1. a second element at the top level of the document [returns null]
	    2. any other non-ignorable token at the top level of the document [returns null]
	    3. the end is reached [returns the buffered tokens if the first
	       element matched, null otherwise]
	*/
	final private TokenIterator doDocumentTest (Token tkn, TokenIterator iter)
	throws XQueryException 
	{
	    int depth, tknKind;
	    Token nextTkn;

	    nextTkn = tkn;
	    tknKind = nextTkn.getKind ();
	    
	    // A full node is scanned through its own source iterator, which is opened and closed here.
	    // Otherwise the remaining tokens of iter are read and consumed.
	    boolean isDoc = tknKind == Token.Kind.FULL_NODE;
	    if (isDoc) {
	        // get the top-level type of the full node
	        tknKind = ((FullNodeToken)nextTkn).getBeginKind ();
	    }
	    if (tknKind != Token.Kind.BEGIN_DOCUMENT)
	    	return null;

	    // store the 1st tkn 
	    TokenBuffer tb = new TokenBuffer ();
	    boolean elemSeen, match;	    
	    
	    if (isDoc) {
	        // perform the document test on the source iterator
	        iter = ((FullNodeToken)nextTkn).getSource (false);
	        iter.open ();
	        nextTkn = iter.next ();
	    }
	    tb.add (nextTkn);
	    
	    elemSeen = match = false;
	    // elemSeen and depth are used to handle only direct
	    // element content
	    depth = 0;
	    
	    // depth counts begin-element tokens not yet ended; only at depth 0 is a token
	    // top-level content. The token that ends the scan is not buffered, but no buffer is
	    // returned in that case.
	    scan:
	    while ((nextTkn = iter.next ()) != null) {
	        switch (Token.Kind.getEffectiveKind (nextTkn)) {
            case Token.Kind.COMMENT:
            case Token.Kind.PI:
            case Token.Kind.END_DOCUMENT:
                // stored without further checks
                break;
            case Token.Kind.END_ELEMENT:
                depth--;
                break;
	        case Token.Kind.BEGIN_ELEMENT:
                if (depth == 0) {
                    // processing document element
                    if (elemSeen) {
                        // 2nd document element found:
                        // document does not qualify for the test:
                        match = false;
                        break scan;
                    }
                    // 1st document element found:
                    // update elemseen, compute match                   
                    elemSeen = true;
                    match = doNodeTest (m_docElemTest, nextTkn, m_staticContext);
                }
                // docelem or just an element inside the doc
                if (nextTkn.getKind () == Token.Kind.BEGIN_ELEMENT)
                    depth++;
                break;
            // any other token at the top level of the document:
            // document does not qualify for the test:
            default:
                if (depth == 0) {
                    match = false; // explicit
                    break scan;
                }
                break;
            }
	        tb.add (nextTkn);
	    }
	    
	    if (isDoc) {
	        iter.close ();
	    }

	    // The buffer is returned only when exactly one top-level element was seen and it passed
	    // m_docElemTest. A document with no element yields null.
	    return match ? tb.iterator() : null;
	}
	
	private void closeItemIterator (ItemIterator it) throws XQueryException 
	{
	    
	    TokenIterator src;
	    
	    it.close ();
	    // The source is closed only when it is not the shared input, that is after m_ri was
	    // rebound to a buffer. m_iter itself is closed only by close().
	    if ((src = it.getSource ()) != m_iter)
	        src.close ();
	}	
	
	public final void close() throws XQueryException
	{
		super.close();
		m_iter.close();
	}
}
