/*
 * Walks an XQueryX AST depth-first and emits it as a token stream: begin-document, one token per
 * node, end-document, then null on each further call. open must run before fetching, since it
 * resets the cursor to the root and the state to the start.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.Map;

import org.antlr.runtime.tree.Tree;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class XQueryXASTIterator extends GenericIterator {
	/**
	 * Element and attribute nodes return these shared NodeToken instances rather than fresh
	 * tokens.
	 */
	private static Map<XQueryXTokenType, NodeToken> NODE_TOKEN_MAP = XQueryXLexer.XQUERYX_TOKENS.createNodeTokenMap();
	
	private static final int ST_BEGIN_DOCUMENT = 0;
	private static final int ST_NEXT = 1;
	private static final int ST_END_ATTRIBUTE = 2;
	private static final int ST_END_DOCUMENT = 3;
	private static final int ST_DONE = 4;
	
	private final Tree m_rootNode;
	private Tree m_curNode;
	private int m_state;
	/**
	 * Set by an attribute node so the following text node becomes its value; cleared once the
	 * end-attribute token is emitted.
	 */
	private boolean m_inAttr;
	
	public XQueryXASTIterator(Tree node) {
		m_rootNode = node;
	}
	
	@Override
	public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
		// The clone shares the tree but starts unopened, without the cursor or state.
		return new XQueryXASTIterator(m_rootNode);
	}
	
	@Override
	public void open() throws XQueryException {
		super.open();
		m_curNode = m_rootNode;
		m_state = ST_BEGIN_DOCUMENT;
	}
	
	@Override
	protected Token fetchNext() throws XQueryException {
		switch (m_state) {
		case ST_BEGIN_DOCUMENT:
			m_state = ST_NEXT;
			return m_tokenFactory.createBeginDocument(null, null, null);
		case ST_NEXT:
			// fall through
			break;
		case ST_END_ATTRIBUTE:
			m_state = ST_NEXT;
			m_inAttr = false;
			return m_tokenFactory.createEndAttribute();
		case ST_END_DOCUMENT:
			m_state = ST_DONE;
			return m_tokenFactory.createEndDocument();
		case ST_DONE:
			return null;
		default:
			throw new IllegalStateException(String.valueOf(m_state));
		}

		Token tok;
		XQueryXTokenType tokenType = XQueryXLexer.XQUERYX_TOKENS.getTokenType(m_curNode.getType());
		switch (tokenType.getKind()) {
		case ATTRIBUTE:
			m_inAttr = true;
			// fall through
		case ELEMENT:
			tok = NODE_TOKEN_MAP.get(tokenType);
			break;
		case TEXT:
			String text = m_curNode.getText();
			if (m_inAttr) {
				tok = m_tokenFactory.createUntypedAtomic(text);
				// The end-attribute token comes on the next call; the cursor is still advanced
				// below.
				m_state = ST_END_ATTRIBUTE;
			} else
				tok = m_tokenFactory.createText(text);
			break;
		case END_ELEMENT:
			tok = m_tokenFactory.createEndElement();
			break;
		default:
			throw new IllegalStateException(String.valueOf(tokenType.getKind()));
		}
		
		// Pre-order advance: first child if any, else the next sibling of the nearest ancestor
		// that has one.
		if (m_curNode.getChildCount() > 0)
			m_curNode = m_curNode.getChild(0);
		else {
			m_curNode = findNextSibling(m_curNode);
			if (m_curNode == null)
				m_state = ST_END_DOCUMENT;
		}
		
		return tok;
	}
	
	private Tree findNextSibling(Tree node) {
		Tree parent = node.getParent();
		if (parent == null)
			return null;
		
		// For index 1 under a parent with 3 children, child 2 is returned; for the last child, the
		// search climbs to the parent.
		int curIndex = node.getChildIndex();
		return (curIndex < (parent.getChildCount() - 1))
						? parent.getChild(curIndex + 1)
						: findNextSibling(parent);
	}
}
