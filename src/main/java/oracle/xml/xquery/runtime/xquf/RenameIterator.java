/*
 * Runs a rename once for each open. The first fetchNext reads the target node and accepts only an
 * attribute, element or processing instruction. It then works out the new name from the name
 * iterator in a way that depends on the target kind. Element and attribute names become QNames,
 * checked against the in-scope namespaces of the element or of the attribute's parent. A
 * processing-instruction name is cast to an NCName and becomes an unprefixed QName. The single
 * result token comes from the token factory's rename, and later calls return null until open
 * resets the first flag.
 */
package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class RenameIterator extends GenericIterator {
	
	// +++ fields
	
	TokenIterator target, name;
	/**
	 * Set by open and cleared by the first fetchNext, so each open yields at most one rename
	 * token.
	 */
	boolean first;
	
	// +++ Creation
	
	public RenameIterator(Context context, Context staticContext, TokenIterator target, TokenIterator name) {
		super(context, staticContext);
		this.target = target;
		this.name = name;
	}
	
	// +++ Cloning
	
	@Override
	public RenameIterator clone(CloningContext cctx) throws CloneNotSupportedException {
		// Both children come from the cloning context, not from direct cloning, and the new
		// iterator gets the context's copy of the token factory.
		TokenIterator tgt  = cctx.getCloneFor(target);
		TokenIterator name = cctx.getCloneFor(this.name);
		RenameIterator it = new RenameIterator(
				cctx.getContext(), 
				m_staticContext, 
				tgt, 
				name);
		it.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
		it.setFrom(this);
		return it;
	}
	
	// +++ Methods
	
	public void open() throws XQueryException
	{
		super.open();
		first = true;
	}
	
	protected Token fetchNext() throws XQueryException {
		if (!first)
			return null;
		first = false;
		// Only the first target item is examined, using peekNext, and an empty target reports
		// XUDY0027.
		target.open();
		if (!target.hasNext()) 
			reportUserError(XQueryDynamicException.XUDY0027);
		Token tgtT = target.peekNext();
		short tgtTK = Token.Kind.getEffectiveKind(tgtT);
		checkTargetNodeKind(tgtTK);
		// The cast to NodeToken is reached only after checkTargetNodeKind has accepted the kind,
		// and the id is kept after the target is closed.
		Identifier id = ((NodeToken) tgtT).getID();
		target.close();
		// name
		QNameToken qt = null;
		// A processing-instruction target falls through to the last branch, because
		// checkTargetNodeKind lets through no other kind.
		if (tgtTK == Token.Kind.BEGIN_ATTRIBUTE) {
			qt = getQNameForAttribute(id);
		}
		else if (tgtTK == Token.Kind.BEGIN_ELEMENT) {
			qt = getQNameForElement(id);
		}
		else
			qt = getQNameForPi();		
		return m_tokenFactory.rename(id, qt);
	}

	private final QNameToken getQNameForElement(Identifier id) throws XQueryException {
		AtomicToken qn = getNameToken();
		QNameToken qnt;
		// A value already typed as QName keeps its own URI and is checked against the element's
		// in-scope bindings; any other atomic value is cast with prefix level 0 and is not checked
		// here.
		if (qn.getKind() == Token.Kind.QNAME) {
			qnt = (QNameToken) qn;
			NamespaceContext nsc = Util.createNamespaceContext(id);
			// if prefix is defined it binds to same URI
			String uri1, uri2;
			String pfx = qnt.getPrefix();
			uri1 = qnt.getURI();
			NamespaceBinding nb = nsc.getInScopeNamespace(pfx);
			if (nb != null) {
				uri2 = nb.getURI();
				// This is a conflict when the prefix is bound in scope but the new name has no URI
				// or a different one. For example, new name p:a in u1 while p is bound to u2
				// reports XUDY0023 with p, u1 and u2.
				if ((uri1 == null && uri2 != null) ||
					(uri1 != null && !uri1.equals(uri2)))
					xudy0023(pfx, uri1, uri2);
			}
		}
		else {
			qnt = castToQName(qn, (char)0);
		}
		return qnt;
	}

	private final QNameToken getQNameForAttribute(Identifier id) throws XQueryException {
		AtomicToken qn = getNameToken();
		QNameToken qnt;
		// A QName value keeps its own URI; any other value is cast to xs:QName (validate).
		qnt = qn.getKind() == Token.Kind.QNAME ? (QNameToken) qn : castToQName(qn, (char)2);
		{
			// The check uses the attribute's parent element; a parentless attribute, or a name
			// without a URI, skips it.
			Identifier p = id.getDataSource().getParent(id);
			/*
			 * if prefix declared: target parent element should bind prefix to same URI
			 */
			if (qnt.hasURI() && p != null) {
				NamespaceContext nsc = Util.createNamespaceContext(p);
				String uri = qnt.getURI(), pfx = qnt.getPrefix();
				NamespaceBinding nb = nsc.getInScopeNamespace(pfx);
				// Only a bound prefix with a different URI is an error; an unbound prefix passes.
				if (nb != null && !uri.equals(nb.getURI()))
					xudy0023(pfx, uri, nb.getURI());				
			}
		}
		return qnt;
	}

	private final QNameToken getQNameForPi() throws XQueryException {
		AtomicToken at = getNameToken();
		// The value is cast to NCName and serialized, and "xml" in any letter case is rejected as
		// a processing-instruction name.
		String local = castToNCName(at).serialize();
		if (local.equalsIgnoreCase("xml"))
			reportUserError(XQueryDynamicException.BAD_PI_NAME_XML);
		return m_tokenFactory.createQName(local);
	}
	
	/**
	 * Validates the value's text as xs:QName against the static namespace context, so a prefix
	 * resolves through the query's declarations. System exceptions are rethrown unchanged, and any
	 * other XQuery failure is rewrapped as NAME_NOT_QNAME with the original text.
	 */
	private final QNameToken castToQName(AtomicToken qn, char prLevel) throws XQueryException {
		SimpleXMLValidator sxv = m_context.getSimpleXMLValidator(m_staticContext);
		try {
			return (QNameToken) sxv.validate(qn.serialize(), XMLSchemaType.QNAME, m_tokenFactory, 
				m_staticContext.getNamespaceContext(), prLevel);
		}
		catch (XQuerySystemException e) { throw e; }
		catch (XQueryException e) { 
			throw XQueryDynamicException.NAME_NOT_QNAME.create(e, new Object[] {qn.serialize()});
		}	
	}
	
	/**
	 * Uses the same pattern for NCName: system errors pass through, and other cast failures become
	 * NOT_CASTABLE_TO_NCNAME with the value's text.
	 */
	private final StringToken castToNCName(AtomicToken at) throws XQueryException {
		try {
			return (StringToken) GenericCast.getCastFor(
					m_context, 
					m_staticContext, 
					m_tokenFactory, 
					XQueryType.NCNAME).cast(at);
		}
		catch (XQuerySystemException e) {throw e;}
		catch (XQueryException e) {
			throw XQueryDynamicException.NOT_CASTABLE_TO_NCNAME.create(e, new Object[] {at.serialize()});
		}		
	}

	/**
	 * Opens the name iterator, reads only its first item as an atomic value, then closes it; each
	 * getQName method calls this once per fetchNext.
	 */
	private final AtomicToken getNameToken() throws XQueryException {
		name.open();
		AtomicToken at = (AtomicToken) name.next();
		name.close();
		return at;
	}
	
	/**
	 * Null prefix or URIs are turned into empty strings so the error parameters are never null.
	 */
	private final void xudy0023(String prefix, String uri1, String uri2) throws XQueryException {
		if (uri2 == null) uri2 = "";
		if (prefix == null) prefix = "";
		if (uri1 == null) uri1 = "";
		reportUserError(XQueryDynamicException.XUDY0023, prefix, uri1, uri2);
	}

	/**
	 * Any kind other than attribute, element or processing instruction reports XUTY0012.
	 */
	private void checkTargetNodeKind(short k) throws XQueryException {
		switch (k) {
		case Token.Kind.BEGIN_ATTRIBUTE :
		case Token.Kind.BEGIN_ELEMENT :
		case Token.Kind.PI :
			return;
		default :
			reportUserError(XQueryTypeException.XUTY0012);
		}
	}
	
	@Override
	public void draw(Grapher grapher) {
		super.draw(grapher);
		// Adds both child edges first, then draws each child's own subgraph.
		grapher.edge(getName(), name.getName(), "name", "");
		grapher.edge(getName(), target.getName(), "target", "");
		((Drawable)name).draw(grapher);
		((Drawable)target).draw(grapher);
	}
}
