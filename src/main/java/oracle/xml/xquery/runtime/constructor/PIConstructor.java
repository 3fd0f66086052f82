/*
 * Produces a single processing-instruction token on the first fetchNext after open, and null on
 * later calls. The target comes from targetName, which casts the atomized name to an NCName. It is
 * rejected if it equals "xml" in any case or contains "?>". The content is atomized to a string by
 * ConstructorTools, stripped of leading whitespace, and rejected if it contains "?>". draw adds
 * graph edges for both child expressions and then draws them.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Builds a processing instruction from a name expression, whose atomized xs:string or
 * xs:untypedAtomic value is cast to xs:NCName, and a content expression, whose atomized items are
 * joined with spaces.
 */
public class PIConstructor extends GenericIterator {

	public static final String XML = "xml";	
	public static final String END_PI = "?>";

	private final TokenIterator m_name;
	private final TokenIterator m_content;

	/**
	 * Set by the first fetchNext after open, so each open yields exactly one token.
	 */
	private boolean m_done;

	public PIConstructor(Context rtCtx, Context ctx, TokenIterator name, TokenIterator content) {
		super(rtCtx, ctx);
		m_name = name;
		m_content = content;
	}

	public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
		TokenIterator clone_m_name = cc.getCloneFor(m_name);
		TokenIterator clone_m_content = cc.getCloneFor(m_content);

		PIConstructor ret = new PIConstructor(cc.getContext(), m_staticContext, 
					clone_m_name, clone_m_content);
		
		ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
		return ret;
	}

	public void draw(Grapher grapher) {
		super.draw(grapher);
		grapher.edge(this.getName(), m_name.getName(), "name", "");
		grapher.edge(this.getName(), m_content.getName(), "content", "");
		// Both child iterators are drawn as Drawable.
		Drawable ifa = (Drawable)m_name;
		ifa.draw(grapher);
		ifa = (Drawable)m_content;
		ifa.draw(grapher);
	}

	@Override
	public final void open() throws XQueryException {
		super.open();
		m_done = false;
	}

	@Override
	protected final Token fetchNext () throws XQueryException {

		if (m_done) return null; 
			m_done = true;

			final String pi = targetName();
			// The comparison ignores case, so "XML" and "Xml" are rejected as well.
			if (pi.equalsIgnoreCase(XML)) {
				reportUserError(XQueryDynamicException.BAD_PI_NAME_XML);
			}

			if (pi.indexOf(END_PI)>=0) {
				reportUserError(XQueryDynamicException.COMP_PI_BAD_STRING);
			}

			String content = ConstructorTools.atomizedString(m_context, m_staticContext, m_tokenFactory, m_content);
			// Null content becomes empty. Only the left side is trimmed, so "  a b " becomes "a b
			// ".
			content = StringTools.trimLeft(content == null ? "" : content);
			if (content.indexOf(END_PI) >= 0)
			    reportUserError(XQueryDynamicException.COMP_PI_BAD_STRING);

			QNameToken qname = m_tokenFactory.createQName(pi);			
			return m_tokenFactory.createPI(qname, m_tokenFactory.createString(content));
	}
	
	/**
	 * Atomizes the name expression and casts its first item, an xs:string or xs:untypedAtomic, to
	 * xs:NCName.
	 */
	private String targetName() throws XQueryException {
		Token name = ConstructorTools.atomizedName(m_context, m_staticContext, m_tokenFactory, m_name);
		// Only xs:string and xs:untypedAtomic names are accepted before the cast.
		if (name.getKind() != Token.Kind.STRING && name.getKind() != Token.Kind.UNTYPEDATOMIC)
			reportUserError(XQueryTypeException.BAD_TYPE, name.getTypeQName());
		try {
			return ((StringToken) GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory,
					XQueryType.NCNAME).cast(name)).getStringValue();
		}
		catch (XQuerySystemException e) {throw e;}
		catch (XQueryException e) {
			// Cast failures other than system exceptions are rethrown as NOT_CASTABLE_TO_NCNAME,
			// carrying the name's string value.
			throw XQueryDynamicException.NOT_CASTABLE_TO_NCNAME.create(m_sourceLoc, e, new Object[] {ConstructorTools.stringOf(name)});
		}
	}

}
