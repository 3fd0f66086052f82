/*
 * Builds and navigates an in-memory node tree whose nodes are AdvStoreNodeToken objects linked by
 * parent, first-content and left/right sibling references, with top-level nodes kept in m_roots.
 * Trees are built either by streaming a TokenIterator through matTokenIter or by feeding SAX-style
 * events to an AdvTokenHandler. Both paths share initNode, which numbers nodes in creation order
 * and links each one under the innermost open node on an IdStack. A node's size counts the nodes
 * below it, attributes included. Navigation treats an Identifier as the node itself and keeps
 * attributes and namespaces out of child and sibling results, because they sit first in a parent's
 * content chain.
 */
package oracle.xml.xquery.storeimpl.adv;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.adapter.sax.SAXContentHandler;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.IdStack;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenIteratorStack;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.basic.Basic_BooleanToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class AdvSource extends AbstractDataSource {
	/**
	 * Next position to hand out; each non-disposable node takes the current value and bumps it, so
	 * positions follow creation order across every build into this source.
	 */
	protected int m_nodeCount = 0;

	/**
	 * Top-level nodes: those built by matTokenIter without a parent node, and documents or
	 * elements closed at the outermost level by AdvTokenHandler.
	 */
	protected TokenBuffer m_roots = new TokenBuffer();

	public AdvSource(DataSourceIdManager idm, int id, AnyURI baseURI) {
		super(idm, id, baseURI);
	}

	/**
	 * Identifiers handed out by this source are the nodes themselves, so the lookup is a cast; an
	 * Identifier of another class throws ClassCastException.
	 */
	public final NodeToken getNode(Identifier id) throws XQueryException {
		return (AdvStoreNodeToken) id;
	}

	public TokenIterator getIterator() throws XQueryException {
		return m_roots.iterator();
	}

	public final TokenBuffer getRoots() {
		return m_roots;
	}

	public final AdvStoreNodeToken getNextSibling(Identifier id) {
		AdvStoreNodeToken n = (AdvStoreNodeToken) id;
		return n.getNextSibling();
	}

	public final AdvStoreNodeToken getPreviousSibling(Identifier id) {
		AdvStoreNodeToken n = (AdvStoreNodeToken) id;
		// Attributes, namespaces, documents and parentless nodes have no previous sibling.
		if (notChild(n))
			return null;

		AdvStoreNodeToken left = n.getLeft();
		// Attributes and namespaces lead a parent's content chain, so a left neighbour of those
		// kinds means the node is the first real child.
		if (left == null || notChild(left))
			return null;
		return left;
	}

	final boolean notChild(AdvStoreNodeToken n) {
		// node kinds that never count as children, or a node without a parent
		short kind = Token.Kind.getEffectiveKind(n);
		return kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.NAMESPACE
				|| kind == Token.Kind.BEGIN_DOCUMENT || n.getParent() == null;
	}

	public final AdvStoreNodeToken getParent(Identifier id) {
		AdvStoreNodeToken n = (AdvStoreNodeToken) id;
		return n.getParent();
	}

	public final AdvStoreNodeToken getFirstChild(Identifier id) {
		AdvStoreNodeToken n = (AdvStoreNodeToken) id;
		// Walks the content chain past the leading attributes and namespaces; a node with no
		// content, or only attributes, gives null.
		AdvStoreNodeToken child = n.getFirstContent();
		while (child != null) {
			if (!notChild(child)) {
				return child;
			}
			child = child.getRight();
		}
		return null;
	}

	public final List<Identifier> getAttributes(Identifier id) {
		AdvStoreNodeToken n = (AdvStoreNodeToken) id;
		List<Identifier> attrlist = new ArrayList<Identifier>();
		// Collects the leading run of attributes, skipping namespaces, and stops at the first
		// other kind, relying on attributes preceding children in the chain; a node without
		// attributes yields an empty list.
		AdvStoreNodeToken child = n.getFirstContent();
		while (child != null) {
			short k = Token.Kind.getEffectiveKind(child);
			if (k == Token.Kind.BEGIN_ATTRIBUTE) {
				attrlist.add(child);
			} else if (k != Token.Kind.NAMESPACE) {
				break;
			}
			child = child.getRight();
		}
		return attrlist;
	}

	public final NodeToken addNode(TokenIterator src) throws XQueryException {
		List<AdvStoreNodeToken> nodes = append(src);
		// Only the first built node is returned; an empty source leaves the list empty and get(0)
		// throws IndexOutOfBoundsException.
		return nodes.get(0);
	}

	public final List<AdvStoreNodeToken> append(TokenIterator src) throws XQueryException {
		// Opens and closes src around the build; appendOpen is for an iterator the caller has
		// already opened and will close.
		src.open();

		List<AdvStoreNodeToken> list = appendOpen(src);

		src.close();

		return list;
	}

	public final List<AdvStoreNodeToken> appendOpen(TokenIterator src)
			throws XQueryException {
		return appendOpen(src, false);
	}

	public final List<AdvStoreNodeToken> appendOpen(TokenIterator src,
			boolean removeTypeAnn) throws XQueryException {
		// No parent node is given, so the built top-level nodes become roots.
		return matTokenIter(src, removeTypeAnn, null);
	}

	final List<AdvStoreNodeToken> appendInternal(TokenIterator t,
			boolean removeTypeAnn, AdvStoreNodeToken parentNode)
			throws XQueryException {
		t.open();

		// Builds the stream as children of parentNode; the new nodes go into the returned list but
		// not into m_roots.
		List<AdvStoreNodeToken> list = matTokenIter(t, removeTypeAnn, parentNode);

		t.close();

		return list;
	}

	public String toString() {
		return super.toString() + "[id = " + getId() + "]";
	}

	/**
	 * Streams tokens while keeping open begin nodes on nodeIDStack, linking each new node under
	 * the stack top and after left, the node last completed or created at the current level.
	 * Example: BEGIN_ELEMENT a, TEXT, END_ELEMENT makes the text a's first content, gives a size
	 * 1, and returns a in the list and in m_roots.
	 */
	final List<AdvStoreNodeToken> matTokenIter(TokenIterator t,
			boolean removeTypeAnn, AdvStoreNodeToken parentNode)
			throws XQueryException {
		List<AdvStoreNodeToken> list = new ArrayList<AdvStoreNodeToken>();

		AdvStoreNodeToken left = null;

		IdStack nodeIDStack = new IdStack();
		// Seeding the stack with parentNode makes the stream's top-level nodes its children;
		// processNode reports them because the stack then holds exactly that one entry.
		if (parentNode != null)
			nodeIDStack.put(parentNode);

		// Shares detached namespace-binding copies between nested elements for the length of this
		// build.
		NamespaceBindingCopier nbCopier = new NamespaceBindingCopier();

		// The stack lets FULL_NODE tokens splice their own token stream into the current one.
		TokenIteratorStack it = new TokenIteratorStack(t);

		Token token = null;
		while ((token = it.nextToken()) != null) {
			switch (token.getKind()) {

			case Token.Kind.BEGIN_ATTRIBUTE: {
				AdvStoreAttributeToken tok = createAttribute(removeTypeAnn,
						(BeginAttributeToken) token);

				processNode(parentNode, list, left, nodeIDStack, tok, false);
				nodeIDStack.put(tok);

				// With annotations removed, the default branch ignores the typed value tokens; one
				// untypedAtomic holding the attribute's string value replaces them and the
				// attribute is popped here.
				if (removeTypeAnn) {
					String value = StringValue.Attribute
							.getStringValue(it.current());
					tok.addValue(BasicTokenFactory.INSTANCE
							.createUntypedAtomic(value));

					left = endNode(nodeIDStack);

				}
				break;
			}
			case Token.Kind.END_ATTRIBUTE:
				// The closed attribute becomes left, so the next attribute or child is linked
				// after it.
				left = endNode(nodeIDStack);
				break;

			default: {
				// Atomic tokens are attribute values belonging to the attribute on the stack top;
				// they are materialized before being stored.
				AdvStoreFullNodeToken fnode = (AdvStoreFullNodeToken) nodeIDStack
						.getLast();
				if (!removeTypeAnn) {
					AtomicToken atomic = (AtomicToken) token.materialize();
					fnode.addValue(atomic);
				}
				break;
			}

			case Token.Kind.BEGIN_DOCUMENT: {
				AdvStoreDocumentToken doc = createDocToken(token);
				processNode(parentNode, list, left, nodeIDStack, doc, false);
				nodeIDStack.put(doc);
				// Setting left to the open document does no harm: its first child ignores left,
				// since initNode links a first node through setFirstContent.
				left = doc;
				break;
			}
			case Token.Kind.END_DOCUMENT: {
				left = endNode(nodeIDStack);
				break;
			}

			case Token.Kind.BEGIN_ELEMENT: {
				AdvStoreElementToken elt = createElement(removeTypeAnn, token,
						nbCopier);
				processNode(parentNode, list, left, nodeIDStack, elt, false);
				nodeIDStack.put(elt);
				left = elt;
				break;
			}
			case Token.Kind.END_ELEMENT:
				// Matches the pushElement done in createElement, keeping the copier's depth in
				// step with element nesting.
				nbCopier.popElement();
				left = endNode(nodeIDStack);
				break;

			case Token.Kind.PI: {
				// PIs, comments and text are leaves, so they are linked but never pushed.
				AdvStorePIToken pi = createProcessingInstruction(token);
				processNode(parentNode, list, left, nodeIDStack, pi, false);
				left = pi;
				break;
			}

			case Token.Kind.COMMENT: {
				CommentToken ct = (CommentToken) token;
				StringToken content = ct.getStringContent();
				if (content != null) {
					content = (StringToken) content.materialize();
				}
				AdvStoreCommentToken com = new AdvStoreCommentToken(this,
						content);
				processNode(parentNode, list, left, nodeIDStack, com, false);
				left = com;
				break;
			}

			case Token.Kind.TEXT: {
				TextToken textToken = (TextToken) token;
				// The characters are copied into a fresh array owned by the new text node.
				char[] textContent = new char[textToken.length()];
				for (int i = 0; i < textContent.length; ++i)
					textContent[i] = textToken.charAt(i);

				AdvStoreTextToken text = new AdvStoreTextToken(this,
						textContent);
				processNode(parentNode, list, left, nodeIDStack, text, false);
				left = text;
				break;
			}
			case Token.Kind.FULL_NODE: {
				// The full node's token source is read to its end before the outer stream resumes,
				// expanding the node in place.
				it.push(((FullNodeToken) token).getSource(true));
				break;
			}
			case Token.Kind.NAMESPACE:
				// Standalone namespace tokens are not accepted in the stream.
				throw new IllegalStateException();
			}
		}

		// Only a parentless build registers its top-level nodes as roots.
		if (parentNode == null)
			m_roots.addAll(list);

		return list;
	}

	/**
	 * Pops the finished node, adds its size to the enclosing node's so sizes cover all
	 * descendants, and returns it as the new left sibling. Example: an element holding two texts
	 * has size 2; closing it raises its parent's size from 1 (the element itself) to 3.
	 */
	private AdvStoreNodeToken endNode(IdStack ids) {
		AdvStoreNodeToken parent = ids.pop();
		if (!ids.isEmpty()) {
			AdvStoreNodeToken top = ids.getLast();
			top.setSize(top.getSize() + parent.getSize());
		}

		return parent;
	}

	/**
	 * Links tok and adds it to list when it is top-level for this build: the stack is empty, or
	 * holds only parentNode. It runs before tok is pushed, so the stack holds only tok's
	 * ancestors.
	 */
	private final void processNode(AdvStoreNodeToken parentNode,
			List<AdvStoreNodeToken> list, AdvStoreNodeToken left,
			IdStack nodeIDStack, AdvStoreNodeToken tok, boolean disposable) {
		initNode(tok, left, nodeIDStack, disposable);
		if (nodeIDStack.isEmpty()
				|| ((nodeIDStack.getSize() == 1) && parentNode != null))
			list.add(tok);
	}

	private final void initNode(AdvStoreNodeToken tok, AdvStoreNodeToken left,
			IdStack nodeIDStack, boolean disposable) {
		// Disposable nodes take no position and leave the counter unchanged.
		if (!disposable)
			tok.setPos(m_nodeCount++);

		if (!nodeIDStack.isEmpty()) {
			AdvStoreNodeToken parent = nodeIDStack
					.getLast();

			tok.setParent(parent);
			parent.setSize(parent.getSize() + 1);

			// The first node under a parent becomes its first content and gets no left link,
			// whatever left holds.
			if (parent.getFirstContent() == null) {
				parent.setFirstContent(tok);
				left = null;
			} else if (left != null) {
				tok.setLeft(left);
				left.setRight(tok);
			}
		}
	}

	private AdvStorePIToken createProcessingInstruction(Token token) {
		PIToken pi = (PIToken) token;
		// Base URI, content and target name are materialized before the node stores them.
		URIToken base_uri = pi.getBaseURI();
		if (base_uri != null)
			base_uri = (URIToken) base_uri.materialize();
		StringToken piContent = pi.getStringContent();
		if (piContent != null)
			piContent = (StringToken) piContent.materialize();
		return new AdvStorePIToken(this, (QNameToken) pi.getQName()
				.asQNameToken().materialize(), piContent, base_uri);
	}

	private AdvStoreAttributeToken createAttribute(boolean removeTypeAnn,
			BeginAttributeToken token) throws XQueryException {
		XQueryTypeProfile tp = token.getTypeProfile();
		StringToken typeName = token.getInfoSetTypeName();
		// Removing annotations types the attribute as untypedAtomic and drops its infoset type
		// name.
		if (removeTypeAnn) {
			tp = XQueryType.UNTYPEDATOMIC.profile();
			typeName = null;
		}
		if (typeName != null)
			typeName = (StringToken) typeName.materialize();
		return new AdvStoreAttributeToken(
				this,
				(QNameToken) token.getQName().asQNameToken().materialize(),
				tp, typeName);
	}

	private AdvStoreElementToken createElement(boolean removeTypeAnn,
			Token token, NamespaceBindingCopier nbCopier)
			throws XQueryException {
		BeginElementToken elt = (BeginElementToken) token;
		XQueryTypeProfile tp = elt.getTypeProfile();
		BooleanToken nilled = ((NodeToken) token).getNilled();
		// Called for every element, even one without its own namespaces, so depth tracking matches
		// each END_ELEMENT.
		NamespaceBindings nb = nbCopier.pushElement(elt.getAuxNamespaces());
		// Removing annotations makes the element untyped and not nilled.
		if (removeTypeAnn) {
			tp = XQueryType.UNTYPED.profile();
			nilled = Basic_BooleanToken.FALSE;
		}
		if (nilled != null)
			nilled = (BooleanToken) nilled.materialize();
		return new AdvStoreElementToken(
				this,
				(QNameToken) elt.getQName().asQNameToken().materialize(),
				tp, nilled, nb);
	}

	private AdvStoreDocumentToken createDocToken(Token token)
			throws XQueryException {
		BeginDocumentToken doc = (BeginDocumentToken) token;
		URIToken baseURI = doc.getBaseURI();
		if (baseURI != null)
			baseURI = (URIToken) baseURI.materialize();
		URIToken thisURI = doc.getDocumentURI();
		if (thisURI != null)
			thisURI = (URIToken) thisURI.materialize();
		return new AdvStoreDocumentToken(this, baseURI, thisURI);
	}

	/**
	 * Each call returns a new handler with its own sibling and stack state, building into this
	 * source.
	 */
	public final AdvTokenHandler getHandler() {
		return new AdvTokenHandler();
	}

	/**
	 * Builds nodes from SAX-style callbacks: a begin call pushes a document or element and clears
	 * leftSib so the next node becomes first content, an end call pops it, and leaf calls link a
	 * node after leftSib. Begin and end calls must pair and nest.
	 */
	public final class AdvTokenHandler
			implements
			SAXContentHandler<AdvStoreDocumentToken, AdvStoreElementToken> {

		AdvStoreNodeToken leftSib = null;
		IdStack ids = new IdStack();

		AdvTokenHandler() {
		}

		/**
		 * A popped node with no enclosing open node is added to m_roots; otherwise its size folds
		 * into the enclosing node. Either way it becomes the left sibling of the next node.
		 */
		private void endNode() {
			AdvStoreNodeToken parent = ids.pop();
			if (!ids.isEmpty()) {
				AdvStoreNodeToken top = ids.getLast();
				top.setSize(top.getSize() + parent.getSize());
			} else {
				m_roots.add(parent);
			}
			leftSib = parent;
		}

		public AdvStoreDocumentToken beginDocument(URIToken baseURI,
				URIToken documentURI) throws XQueryException {
			AdvStoreDocumentToken doc = new AdvStoreDocumentToken(
					AdvSource.this, baseURI, documentURI);
			initNode(doc, leftSib, ids, false);
			ids.put(doc);
			leftSib = null;
			return doc;
		}

		public void endDocument() {
			endNode();
		}

		public AdvStoreElementToken beginElement(QNameToken QName,
				XQueryTypeProfile typeprof, NamespaceContext nbs,
				boolean is_nilled) throws XQueryException {
			AdvStoreElementToken elem = new AdvStoreElementToken(
					AdvSource.this, QName, typeprof, BasicTokenFactory.INSTANCE
							.createBoolean(is_nilled), nbs);
			initNode(elem, leftSib, ids, false);
			ids.put(elem);
			leftSib = null;
			return elem;
		}

		public void endElement() {
			endNode();
		}

		public void attribute(QNameToken QName, StringToken type_name,
				AtomicToken tvalue) throws XQueryException {
			AdvStoreAttributeToken attribute = new AdvStoreAttributeToken(
					AdvSource.this, QName, tvalue.getTypeProfile(), type_name);
			initNode(attribute, leftSib, ids, false);
			// Attributes are not pushed; the typed value is attached directly and the attribute
			// becomes the left sibling of what follows.
			attribute.addValue(tvalue);
			leftSib = attribute;
		}

		public void text(char[] content) {
			AdvStoreTextToken text = new AdvStoreTextToken(AdvSource.this,
					content);
			initNode(text, leftSib, ids, false);
			leftSib = text;
		}

		public void processingInstruction(QNameToken target,
				StringToken piContent) {
			AdvStorePIToken pi = new AdvStorePIToken(AdvSource.this, target,
					piContent, null);
			initNode(pi, leftSib, ids, false);
			leftSib = pi;
		}

		public void comment(StringToken comContent) {
			AdvStoreCommentToken com = new AdvStoreCommentToken(AdvSource.this,
					comContent);
			initNode(com, leftSib, ids, false);
			leftSib = com;
		}
	}

	/**
	 * With no test, returns the immediate next sibling; otherwise walks forward to the first
	 * sibling passing the node test, or null when none does.
	 */
	public Identifier getNextSibling(Identifier id, NodeTest nodeTest,
			Context ctx) throws XQueryException {
		AdvStoreNodeToken nextSibling = (AdvStoreNodeToken) id;
		if (nodeTest == null)
			return nextSibling.getNextSibling();

		while ((nextSibling = nextSibling.getNextSibling()) != null) {
			if (MatchIterator.doNodeTest(nodeTest, nextSibling, ctx,
					nextSibling.getKind()))
				break;
		}

		return nextSibling;
	}

	/**
	 * Records, per element depth, the namespace bindings seen and their detached copies, so a
	 * child whose bindings equal its parent's reuses the parent's copy instead of detaching
	 * another.
	 */
	private static final class NamespaceBindingCopier {
		private static final int CAPACITY_INC = 8;

		NamespaceBindings[] m_old;
		NamespaceBindings[] m_copies;

		/**
		 * m_depths[i] is the element depth at which entry i was recorded; size counts live
		 * entries, and currentDepth is -1 before the first element.
		 */
		int[] m_depths;
		int size;
		int capacity;
		int currentDepth = -1;

		NamespaceBindingCopier() {
			this.size = 0;
			this.capacity = 0;
		}

		public NamespaceBindings pushElement(NamespaceBindings nb) {
			currentDepth++;

			// A null binding still bumps the depth but records nothing.
			if (nb == null)
				return null;
			// Reuse happens only when the last entry was recorded at the parent depth and holds
			// the same bindings.
			if (size > 0 && currentDepth - 1 == m_depths[size - 1]
					&& nb.isSameNamespaceBindings(m_old[size - 1]))
				add(nb, m_copies[size - 1]);
			else
				add(nb, nb.detachNamespaceBindings());

			return m_copies[size - 1];
		}

		private void add(NamespaceBindings nb, NamespaceBindings copy) {
			// The arrays grow by CAPACITY_INC entries, copying live entries; the first add grows
			// them from 0 to 8.
			if (size == capacity) {
				int newCapacity = capacity + CAPACITY_INC;
				NamespaceBindings[] newOld = new NamespaceBindings[newCapacity];
				NamespaceBindings[] newCopies = new NamespaceBindings[newCapacity];
				int[] newDepths = new int[newCapacity];
				for (int i = 0; i < size; i++) {
					newOld[i] = m_old[i];
					newCopies[i] = m_copies[i];
					newDepths[i] = m_depths[i];
				}
				capacity = newCapacity;
				m_old = newOld;
				m_copies = newCopies;
				m_depths = newDepths;
			}
			m_old[size] = nb;
			m_copies[size] = copy;
			m_depths[size] = currentDepth;
			size++;
		}

		public void popElement() {
			// Drops the last entry only when it was recorded at the depth being closed.
			if (size > 0 && m_depths[size - 1] == currentDepth)
				size--;
			currentDepth--;
		}
	}
}
