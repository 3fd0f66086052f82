/*
 * Serves one token as a single-item sequence. The token can be replaced with setValue and read
 * with getValue. A clone refers to the same token and gets a cloned token factory.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constant delivers always the same single item.
 */
public class ConstantIterator extends GenericIterator
{

    private Token m_value;


    /**
     * Creates the iterator with no runtime or static context; both are passed to the base class as
     * null.
     */
    public ConstantIterator(Token value) {
        this(null, null, value);
    }


    /**
     * Constructor
     *
     * @param context the runtime context
     * @param staticContext the static context of the expression
     * @param value the item to be served
     */
    public ConstantIterator(Context context, Context staticContext, Token value) {
        super(context, staticContext);
        m_value = value;
    }


    @Override
    public TokenIterator clone(CloningContext context) {
        ConstantIterator ci = new ConstantIterator(context.getContext(), m_staticContext, m_value);
        ci.setTokenFactory(context.getCloneFor(m_tokenFactory));
        ci.setFrom(this);
        return ci;
    }


    @Override
    public void draw(Grapher g) {
        super.draw(g);
        // Only simple tokens get a type attribute. The value attribute is always written through
        // toString, so m_value must be non-null when drawing.
        if (Token.Kind.isSimple(m_value))
            g.attribute(getName(), "type", m_value.getTypeQName().canonicalString());
        g.attribute(getName(), "value", m_value.toString());
    }


    /**
     * Takes effect on the next fetch, because fetchNext reads the field each time.
     */
    public void setValue (Token value) {
        m_value = value;
    }


    public Token getValue () {
        return m_value;
    }


    @Override
    protected final Token fetchNext() {
        // Calling markGenericDone first is what limits the output to one item; without it,
        // fetchNext would return the same token on every call.
        markGenericDone();
        return m_value;
    }

}
