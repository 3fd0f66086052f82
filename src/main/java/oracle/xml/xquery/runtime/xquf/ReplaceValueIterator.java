/*
 * Runs a replace-value once for each open. It reads the first target node, checks its kind, and
 * joins the string values of the replacement items into one string. Element targets go through
 * replaceElementContent, which receives null when the replacement is empty. Other targets go
 * through replaceValue with an empty string in that case, after comment and processing-instruction
 * values are checked for content they may not hold.
 */
package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.constructor.CommentConstructor;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ReplaceValueIterator extends GenericIterator {

	// +++ fields
	
	TokenIterator target, with;
	/**
	 * Set by open and cleared by the first fetchNext, so each open yields one update token.
	 */
	boolean first;
	
	// +++ Creation
	
	public ReplaceValueIterator(Context context, Context staticContext, TokenIterator target, TokenIterator re)
	{
		super(context, staticContext);
		this.target = target;
		this.with = re;
	}
	
	public ReplaceValueIterator clone(CloningContext cctx) throws CloneNotSupportedException {
		TokenIterator enc = cctx.getCloneFor(with);
		TokenIterator tgt = cctx.getCloneFor(target);
		ReplaceValueIterator it = new ReplaceValueIterator(cctx.getContext(), m_staticContext, tgt, enc);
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
		target.open();
		if (!target.hasNext()) 
			reportUserError(XQueryDynamicException.XUDY0027);
		// Only the first target item is used, and its id and kind are read before the target is
		// closed.
		NodeToken rt = (NodeToken) target.next();
		Identifier t = rt.getID();
		short tk = Token.Kind.getEffectiveKind(rt);
		checkTargetNodeKind(tk);
		target.close();
		String wval = getReplaceValue();
		if (tk == Token.Kind.BEGIN_ELEMENT) {
			return m_tokenFactory.replaceElementContent(t, wval);
		}
		else {
			// Null means the replacement sequence was empty, and non-element targets then take the
			// empty string.
			if (wval == null)
				wval = "";
			// Comment text is validated by CommentConstructor's rule, and text for a processing
			// instruction may not contain "?>", which would end the instruction.
			if (tk == Token.Kind.COMMENT && CommentConstructor.isInvalidCommentValue(wval))
				reportUserError(XQueryDynamicException.BAD_COMP_COMMENT_CTOR);
			if (tk == Token.Kind.PI && wval.indexOf("?>") >= 0)
				reportUserError(XQueryDynamicException.COMP_PI_BAD_STRING);
			return m_tokenFactory.replaceValue(t, wval);
		}
	}

	/**
	 * Joins the replacement items with single spaces, so items a, b and c give "a b c". An empty
	 * sequence returns null, not an empty string, and each item is read as a StringToken.
	 */
	private final String getReplaceValue() throws XQueryException {
		with.open();
		if (!with.hasNext()) {
			with.close();
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (;;) {
			StringToken at = (StringToken) with.next();
			sb.append(at.serialize());
			if (with.hasNext()) sb.append(' ');
			else break;
		}
		with.close();
		return sb.toString();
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
		((Drawable)with).draw(grapher);
	}
}
