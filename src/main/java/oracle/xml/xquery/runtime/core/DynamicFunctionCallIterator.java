/*
 * Evaluates a dynamic call on an array or map item that takes exactly one argument: it looks up an
 * array member by integer position or a map entry by atomic key. The constructor builds both
 * lookup pipelines up front. Both read the target through the shared ItemIterator m_fn and the
 * atomized first argument. On the first fetch, fetchNext peeks at the target's kind, binds m_fn to
 * the target, makes one pipeline the result and streams from it. Any other kind raises
 * IllegalStateException.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.map.GetMapValue;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.tuple.GetArrayValue;
import oracle.xml.xquery.runtime.typing.ConvertSimpleOperand;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DynamicFunctionCallIterator extends GenericIterator
{

    /**
     * Target expression; opened in open and peeked at on the first fetch.
     */
    private final TokenIterator m_function;

    /**
     * Arity is checked in prepare at the first fetch, not at construction.
     */
    private final TokenIterator[] m_arguments;

    private final GetMapValue m_mapGet;

    private final GetArrayValue m_arrayGet;

    /**
     * Shared input of both lookup pipelines; prepare binds it to m_function.
     */
    private ItemIterator m_fn;

    /**
     * Null until the first fetch, then either m_arrayGet or m_mapGet.
     */
    private TokenIterator m_result;


    /**
     * Constructor
     *
     * @param context the runtime context
     * @param staticContext the static context of the expression
     * @param function Function to be evaluated
     * @param arguments Arguments of the function
     */
    public DynamicFunctionCallIterator(Context context, Context staticContext,
                                       TokenIterator function, TokenIterator[] arguments) {
        super(context, staticContext);
        m_function = function;
        m_arguments = arguments;

        m_fn = new ItemIterator();
        // With no arguments, the pipelines are built over the empty sequence; the arity error
        // comes later, from prepare.
        TokenIterator arg0
            = atomize(m_arguments.length == 0 ? EmptyIterator.INSTANCE : m_arguments[0]);

        // For arrays, the argument is converted to xs:integer and then must match the integer
        // type.
        SeqTypeMatching index = stm(cso(arg0, XQueryType.INTEGER), XQueryType.INTEGER);
        m_arrayGet = new GetArrayValue(m_context, m_staticContext, new TokenIterator[]{m_fn, index});
        m_arrayGet.setSourceLocation(m_sourceLoc);

        // For maps, any atomic value is accepted as the key without conversion.
        SeqTypeMatching key = stm(arg0, XQueryType.ANYATOMICTYPE);
        m_mapGet = new GetMapValue(m_context, m_staticContext, new TokenIterator[]{m_fn, key});
        m_mapGet.setSourceLocation(m_sourceLoc);
    }


    private TokenIterator atomize(TokenIterator si) {
        Data d = new Data(m_context, m_staticContext, new TokenIterator[]{si});
        // These helpers all use BasicTokenFactory and carry this iterator's source location into
        // the nested iterators.
        d.setTokenFactory(BasicTokenFactory.INSTANCE);
        d.setSourceLocation(m_sourceLoc);
        return d;
    }


    private SeqTypeMatching stm(TokenIterator si, XQueryType type) {
        SeqTypeMatching stm = new SeqTypeMatching(m_context, m_staticContext, type, si);
        stm.setTokenFactory(BasicTokenFactory.INSTANCE);
        stm.setSourceLocation(m_sourceLoc);
        return stm;
    }


    private ConvertSimpleOperand cso(TokenIterator si, XQueryType type) {
        ConvertSimpleOperand cso =
            new ConvertSimpleOperand(m_context, m_staticContext, si, type);
        cso.setTokenFactory(BasicTokenFactory.INSTANCE);
        cso.setSourceLocation(m_sourceLoc);
        return cso;
    }


    @Override
    public void open() throws XQueryException {
        super.open();
        m_function.open();
        // Clearing the choice makes each open decide again between array and map from the target's
        // kind.
        m_result = null;
    }


    @Override
    public void close() throws XQueryException {
        super.close();
        m_function.close();
        // The result is closed only if a pipeline was chosen during this open.
        if (m_result != null) {
            m_result.close();
            m_result = null;
        }
    }


    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        DynamicFunctionCallIterator fci =
            new DynamicFunctionCallIterator(context.getContext(), m_staticContext,
                                            context.getCloneFor(m_function),
                                            context.getCloneFor(m_arguments));
        fci.setTokenFactory(context.getCloneFor(m_tokenFactory));
        fci.setFrom(this);
        return fci;
    }


    @Override
    protected Token fetchNext() throws XQueryException {
        // After the first fetch, items come straight from the chosen pipeline.
        if (m_result != null)
            return m_result.next();

        // The target is peeked at rather than read, so m_fn, once bound, still sees the item.
        short k = m_function.peekNext().getKind();
        if (Token.Kind.isTuple(k)) {
            prepare();
            m_result = m_arrayGet;

        } else if (Token.Kind.isMap(k)) {
            prepare();
            m_result = m_mapGet;

        } else {
            throw new IllegalStateException();
        }

        // Opened only after prepare has bound m_fn to the target.
        m_result.open();
        return m_result.next();
    }


    private void prepare() throws XQueryException {
        // The arity error is raised only when a map or array target is actually called.
        if (m_arguments.length != 1)
            reportUserError(XQueryTypeException.WRONG_NUMBER_OF_ARGS, String.valueOf(m_arguments.length));
        m_fn.bind(m_function);
    }

}
