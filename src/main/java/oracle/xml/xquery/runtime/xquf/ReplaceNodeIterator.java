/*
 * Runs a replace-node once for each open. It reads the first target node, checks its kind and that
 * it has a parent, and then drains the replacement expression into a token buffer. The token
 * factory's replaceNode receives the target id and that buffer. The replacement is wrapped in an
 * enclosed-expression constructor that uses the static context's copy-namespaces and construction
 * modes, and it is read one item at a time through the shared ItemIterator. An attribute target
 * takes only attribute replacements, each checked for prefix conflicts with the parent and with
 * one another; other targets take elements, processing instructions, comments and text.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.constructor.EnclosedExpressionConstructor;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ReplaceNodeIterator extends GenericIterator {

	// +++ fields
	
	TokenIterator target;
	EnclosedExpressionConstructor with;
	
	/**
	 * Set by open and cleared by the first fetchNext, so each open yields one update token.
	 */
	boolean first;
	/**
	 * Reused for every replacement item; addWithNode rebinds it to the constructor each time.
	 */
	ItemIterator item;	
	
	// +++ Creation
	
	public ReplaceNodeIterator(Context context, Context staticContext, TokenIterator target, TokenIterator re)
	{
		super(context, staticContext);
		this.target = target;
		// The copy-namespaces and construction modes are read from the static context when the
		// iterator is created.
		this.with = new EnclosedExpressionConstructor(m_context, m_staticContext, 
				re, 
				m_staticContext.getCopyNamespacesMode(), 
				m_staticContext.getConstructionMode(), 
				null, null);
		this.item = new ItemIterator();
	}
	
	public void setTokenFactory(TokenFactory tokenFactory)
	{
		// The constructor gets the same factory, so replacement nodes are built by the factory
		// that also applies replaceNode.
		super.setTokenFactory(tokenFactory);
		with.setTokenFactory(tokenFactory);
	}
	
	public ReplaceNodeIterator clone(CloningContext cctx) throws CloneNotSupportedException {
		// The clone receives the clone of the wrapping constructor as its replacement expression.
		TokenIterator enc = cctx.getCloneFor(with);
		TokenIterator tgt = cctx.getCloneFor(target);
		ReplaceNodeIterator it = new ReplaceNodeIterator(cctx.getContext(), m_staticContext, tgt, enc);
		it.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
		it.setFrom(this);
		return it;
	}

	// ------------------------
	// - Methods 
	// ------------------------
	
	public void open() throws XQueryException
	{
		super.open();
		first = true;
	}
	
	protected Token fetchNext() throws XQueryException {
		if (!first)
			return null;
		first = false;
		Identifier nid;
		// +++ target
		target.open();
		if (!target.hasNext()) 
			reportUserError(XQueryDynamicException.XUDY0027);
		// Only the first target item is used, and its id is kept after the target iterator is
		// closed.
		NodeToken tgtT = (NodeToken) target.next();
		short tgtTK = Token.Kind.getEffectiveKind(tgtT);
		checkTargetNodeKind(tgtTK);
		nid = tgtT.getID();
		target.close();
		// +++ parent
		Identifier pid = nid.getDataSource().getParent(nid);
		if (pid == null) 
			// no parent node
			reportUserError(XQueryDynamicException.XUDY0009);
		TokenBuffer tb = new TokenBuffer();
		with.open();
		if (tgtTK == Token.Kind.BEGIN_ATTRIBUTE) {
			// require attributes but may be empty
			NamespaceContext nsc = Util.createNamespaceContext(pid);
			// Maps each masked prefix to the first masked URI seen for it. For example, p:x in u1
			// followed by p:y in u2 reports XUDY0024 with p, u2 and u1.
			Map map = new HashMap();
			while (with.hasNext()) {
				// peekNext lets the kind be checked before addWithNode reads the whole item.
				Token t = with.peekNext();
				if (Token.Kind.getEffectiveKind(t) != Token.Kind.BEGIN_ATTRIBUTE)
					reportUserError(XQueryTypeException.XUTY0011);
				NamespaceBinding qt;
				// A whole attribute node arrives as a full node; otherwise the item starts with a
				// begin-attribute token.
				if (t.getKind() == Token.Kind.FULL_NODE)
					qt = ((FullNodeToken)t).getQName();
				else
					qt = ((BeginAttributeToken)t).getQName(); // begin attribute
				/*
				 * if both uri and prefix are defined, then prefix should bind to that uri
				 */
				if (qt.getURI() != null && qt.getPrefix() != null) {
					NamespaceBinding b = nsc.getInScopeNamespace(qt.getPrefix());
					if (b != null && !qt.getURI().equals(b.getURI()))
						reportUserError(XQueryDynamicException.XUDY0023, 
								Util.maskNullPrefix(qt.getPrefix()), 
								Util.maskNullUri(qt.getURI()), 
								Util.maskNullUri(b.getURI()));
				}
				// Prefix and URI are masked through Util before they are used as map keys and
				// compared.
				String mpfx = Util.maskNullPrefix(qt.getPrefix());
				String muri = Util.maskNullUri(qt.getURI());
				if (map.containsKey(mpfx) && !muri.equals(map.get(mpfx)))
					reportUserError(XQueryDynamicException.XUDY0024, mpfx, muri, map.get(mpfx));
				map.put(mpfx, muri);
				// Copies the complete attribute item into the buffer, which moves with past it.
				addWithNode(tb);
			}
		}
		else {
			// Any item that is not an element, processing instruction, comment or text reports
			// XUTY0010, while an empty replacement is accepted.
			while (with.hasNext()) {
				short t = Token.Kind.getEffectiveKind(with.peekNext());
				// element, processing instruction, comment or text
				if (t == Token.Kind.BEGIN_ELEMENT || 
						t == Token.Kind.PI || 
						t == Token.Kind.COMMENT || 
						t == Token.Kind.TEXT) {}
				else
					reportUserError(XQueryTypeException.XUTY0010);
				addWithNode(tb);
			}
		}		
		with.close();
		// +++ apply
		return m_tokenFactory.replaceNode(nid, tb);
	}

	/**
	 * Binds the item iterator to the constructor and copies one item's tokens into the buffer;
	 * both outer loops depend on this to move on to the next item.
	 */
	private final void addWithNode(TokenBuffer tb) throws XQueryException {
		item.bind(with);
		item.open();
		while (item.hasNext()) tb.add(item.next());
		item.close();		
	}
	
	/**
	 * Attribute, element, processing-instruction, comment and text targets pass, and any other
	 * kind reports XUTY0008.
	 */
	private void checkTargetNodeKind(short k) throws XQueryException {
		switch (k) {
		case Token.Kind.BEGIN_ATTRIBUTE :
		case Token.Kind.BEGIN_ELEMENT :
			
		case Token.Kind.PI :
		case Token.Kind.COMMENT :
		case Token.Kind.TEXT :
			return;
		default :
			reportUserError(XQueryTypeException.XUTY0008);
		}
	}
	
	@Override
	public void draw(Grapher grapher) {
		super.draw(grapher);
		grapher.edge(getName(), target.getName(), "target", "");
		grapher.edge(getName(), with.getName(), "with", "");
		((Drawable)target).draw(grapher);
		with.draw(grapher);
	}
}
