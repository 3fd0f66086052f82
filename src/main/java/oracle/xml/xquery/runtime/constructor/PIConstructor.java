package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Builds a processing instruction from a name expression and a content expression that yield
 * strings.
 */
public class PIConstructor extends GenericIterator {

	public static final String XML = "xml";	
	public static final String END_PI = "?>";

	private final TokenIterator m_name;
	private final TokenIterator m_content;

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
		Drawable ifa = (Drawable)m_name;
		ifa.draw(grapher);
		ifa = (Drawable)m_content;
		ifa.draw(grapher);
	}

	@Override
	public final void open() throws XQueryException {
		super.open();
		m_name.open();
		m_content.open();
		m_done = false;
	}

	@Override
	protected final Token fetchNext () throws XQueryException {

		if (m_done) return null; 
			// Only one token is produced per open; any later call returns null.
			m_done = true;

			final Token name = m_name.next();
			
			if (XQRL.DEBUG_RUNTIME) {
				if (name == null) throw new IllegalArgumentException("Illegal empty sequence");
				if (name.getKind() != 3075) throw new IllegalArgumentException("Unexpected token type " + Token.Kind.toString(name.getKind()) + " (expecting " + Token.Kind.toString((short) 3075) + ")");
			}

			final String pi = ((StringToken)name).getStringValue();
			if (XQRL.DEBUG_RUNTIME) {
				if (m_name.hasNext()) throw new IllegalArgumentException("only one item expected");
			}
			// The target name may not be "xml" in any letter case.
			if (pi.equalsIgnoreCase(XML)) {
				reportUserError(XQueryDynamicException.BAD_PI_NAME_XML);
			}

			if (pi.indexOf(END_PI)>=0) {
				reportUserError(XQueryDynamicException.COMP_PI_BAD_STRING);
			}

			StringToken st = concatStrings(m_tokenFactory, m_content);
			String content = st.getStringValue();
			// Leading whitespace is removed from the content before the "?>" check, and the
			// trimmed text is the content stored.
			content = StringTools.trimLeft(content);
			st = m_tokenFactory.createString(content);
			if (st.getStringValue().indexOf(END_PI) >= 0)
			    reportUserError(XQueryDynamicException.COMP_PI_BAD_STRING);

			QNameToken qname = m_tokenFactory.createQName(pi);			
			return m_tokenFactory.createPI(qname, st);
	}
	
	/**
	 * It should always be one or no items. But for robustness we use it as concat string
	 */
	static StringToken concatStrings(TokenFactory tokenFactory, TokenIterator content) throws XQueryException {
		if (content.hasNext()) {
			if (XQRL.DEBUG_RUNTIME) {
				short kind = content.peekNext().getKind();				
				if (kind != 3075) throw new IllegalArgumentException("Unexpected token type " + Token.Kind.toString(kind) + " (expecting " + Token.Kind.toString((short) 3075) + ")");
			}

			// The first token is materialized because the iterator moves on before its value is
			// read.
			StringToken first = (StringToken)content.next().materialize();
			// optimization - if it's the only one
			if (!content.hasNext()) {
				return first;
			}
			StringBuilder builder = new StringBuilder(first.getStringValue());
			while (content.hasNext()) {
				// items separated with spaces
				builder.append(' ');
				StringToken st = (StringToken)content.next();
				builder.append(st.getStringValue());
			}
			return tokenFactory.createString(builder);
		}
		return tokenFactory.createString("");
	}

	@Override
	public final void close() throws XQueryException {
		super.close();
        m_name.close();
        m_content.close();
	}


}
