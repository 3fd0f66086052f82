package oracle.xml.xquery.schema;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.TokenIteratorStack;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Validates the token stream of its input against the schemas of the
 * static context (validate {}), yielding the typed tokens.
 */
public class ValidatingIterator extends FirstOrderIterator
{
    private final QNameToken m_validationName;

    /**
     * STRICT unless a setter or the operator name chooses otherwise.
     */
    private XMLValidator.ValidationMode m_mode = XMLValidator.ValidationMode.STRICT;

    private TokenIterator m_validationNameIter;

    private XMLValidator m_validator;

    private boolean m_inputDone;

    /** The input, with each stored node replayed as its token stream. */
    private TokenIteratorStack m_input;

    /** Nesting depth of the input read so far. */
    private int m_depth;

    /** Elements met among the children of a document operand; -1 when the operand is none. */
    private int m_docElements;

    public ValidatingIterator(Context context, Context staticContext, TokenIterator[] args)
    {
        this(context, staticContext, args, null);
    }

    /**
     * @param validationName the name of the element the input must hold
     */
    public ValidatingIterator(Context context, Context staticContext, TokenIterator[] args,
                              QNameToken validationName)
    {
        super(context, staticContext, args);
        m_validationName = validationName;
    }

    /**
     * Tokens leave the validator as they are.
     */
    public static Token normalizeOutToken(Token token, TokenFactory tokenFactory)
    {
        return token;
    }

    public void setValidationMode(XMLValidator.ValidationMode mode)
    {
        m_mode = mode;
    }

    /**
     * @param validationNameIter yields the name of the type (mode TYPE) or
     *                           element to validate against
     */
    public void setValidationName(TokenIterator validationNameIter)
    {
        m_validationNameIter = validationNameIter;
    }

    protected void init() throws XQueryException
    {
        // The operator's name overrides a mode given by setValidationMode.
        if (m_operator != null)
            modeOf(m_operator.getName().getName());
        // The static context is preferred for schemas and tokens.
        Context ctx = m_staticContext != null ? m_staticContext : m_context;
        m_validator = XMLValidatorFactory.createValidator(ctx.getSchemaManager(),
            m_tokenFactory != null ? m_tokenFactory : ctx.getTokenFactory());
        m_validator.setValidationMode(m_mode);
        // A name iterator set through setValidationName takes precedence over the constructor's
        // name.
        if (m_validationNameIter != null)
            m_validator.setValidationName(m_validationNameIter);
        else if (m_validationName != null)
            m_validator.setValidationName(new NameIterator(m_validationName));
        m_inputDone = false;
        m_depth = 0;
        // Each init starts reading the input afresh at depth 0.
        m_input = new TokenIteratorStack(m_subIters[0]);
    }

    /**
     * Takes the mode of the validate operator that this iterator runs:
     * validate, validate-lax or validate-type (whose second input yields
     * the type name).
     */
    private void modeOf(String operatorName)
    {
        // validate-type with only one input leaves the mode unchanged. Any other unknown name does
        // too.
        if ("validate-lax".equals(operatorName))
            m_mode = XMLValidator.ValidationMode.LAX;
        else if ("validate-type".equals(operatorName) && m_subIters.length > 1)
        {
            m_mode = XMLValidator.ValidationMode.TYPE;
            m_validationNameIter = m_subIters[1];
        }
        else if ("validate".equals(operatorName))
            m_mode = XMLValidator.ValidationMode.STRICT;
    }

    protected void deinit() throws XQueryException
    {
        m_validator = null;
        // Closes the iterators of full nodes that were pushed onto the stack.
        if (m_input != null)
            m_input.closeSubs();
        m_input = null;
    }

    protected Token fetchNext() throws XQueryException
    {
        for (;;)
        {
            // Validated output is drained before more input is read.
            if (m_validator.hasToken())
                return m_validator.getToken();
            if (m_inputDone)
            {
                // At the end of input, held-back tokens are flushed. The loop repeats while a
                // flush yields tokens.
                if (m_validator.flushTokens())
                    continue;
                return null;
            }
            Token token = m_input.nextToken();
            if (token == null)
                m_inputDone = true;
            else if (token.getKind() == Token.Kind.FULL_NODE)
                m_input.push(((FullNodeToken) token).getSource(true));
            else
            {
                checkDocumentContent(token);
                m_validator.giveToken(token);
            }
        }
    }

    /**
     * The children of a document operand must be exactly one element besides comments and
     * processing instructions.
     */
    private void checkDocumentContent(Token token) throws XQueryException
    {
        short kind = token.getKind();
        // The top-level token decides the check: a document begins counting elements at 0, any
        // other operand turns it off with -1.
        if (m_depth == 0)
            m_docElements = kind == Token.Kind.BEGIN_DOCUMENT ? 0 : -1;
        else if (m_depth == 1 && m_docElements >= 0 && kind != Token.Kind.COMMENT
                 && kind != Token.Kind.PI && (kind == Token.Kind.BEGIN_ELEMENT ? m_docElements++ > 0
                     : kind != Token.Kind.END_DOCUMENT || m_docElements != 1))
            throw XQueryDynamicException.VALIDATE_DOC_CONTENT.create();
        // Depth changes after the check, so a begin token is checked at its parent's depth and
        // END_DOCUMENT at depth 1.
        if (Token.Kind.isBegin(token))
            m_depth++;
        else if (Token.Kind.isEnd(token))
            m_depth--;
    }

    /**
     * Yields one name.
     */
    private static final class NameIterator extends GenericIterator
    {
        private final QNameToken m_name;

        private boolean m_given;

        NameIterator(QNameToken name)
        {
            m_name = name;
        }

        /**
         * Reopening yields the name once more.
         */
        public void open() throws XQueryException
        {
            super.open();
            m_given = false;
        }

        protected Token fetchNext()
        {
            if (m_given)
                return null;
            m_given = true;
            return m_name;
        }
    }
}
