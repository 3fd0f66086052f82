package oracle.xml.xquery.operators;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionBody;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.UserDefinedFunctionIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Control of a user defined function.
 */
public class UserDefinedFunction
    extends Operator
{
    private List<ParameterVariable> m_parameters;
    private final ExpressionBody m_body;
    private Set<ExternalVariable> m_externalVariables;
    private Set<Variable> m_freeVariables;
    private Boolean m_isRecursive;
    private boolean m_inline;
    private boolean m_hasErrors;
    private boolean m_public = true;
    private boolean m_implicitContextItem;

    /**
     * Create a user-defined function.
     *
     * @param name QName
     * @param signature Operator signature
     * @param category Operator category
     * @param parameters Parameter variables
     * @param unparsedBody Operator body
     */
    public UserDefinedFunction(
            QNameToken name, Signature signature, ExpressionCategory category,
            List<ParameterVariable> parameters, Expression unparsedBody)
    {
        super(name, signature, USER_DEFINED_FUNCTION); 
        setCategory(category);
        if (category == ExpressionCategory.UPDATING)
        {
            setUpdateType(XQueryUpdateType.ANY);
        }
        setIdType(DataSource.Kind.THICK);
        m_parameters = parameters;
        m_body = new ExpressionBody(unparsedBody);
        m_inline = true; // default is not to force a function body iterator 
    }

    /**
     * Get the function's parsed body.
     */
    public Expression getParsedBody()
    {
        return m_body.getParsedBody();
    }

    /**
     * Get the function's normalized body.
     */
    public Expression getNormalizedBody()
    {
        return m_body.getNormalizedBody();
    }

    /**
     * Get the function's optimized body.
     */
    public Expression getOptimizedBody()
    {
        return m_body.getOptimizedBody();
    }

    /**
     * Get the function's current body.
     */
    public Expression getBody()
    {
        return m_body.getBody();
    }

    /**
     * Set whether or not the function is public, i.e. can be called directly from the xdbc layer.
     */
    public void setPublic(boolean value)
    {
        m_public = value;
    }

    /**
     * Return whether or not the function is public, i.e. can be called directly from the xdbc layer.
     */
    public boolean isPublic()
    {
        return m_public;
    }

    /**
     * INTERNAL: Used to set whether or not this is a function that needs an implicit context item
     * (without any parameters). 
     **/
    public void setImplicitContextItem(boolean value)
    {
        m_implicitContextItem = value;
    }

    /**
     * @see #setImplicitContextItem(boolean)
     */
    public boolean isImplicitContextItem()
    {
        return m_implicitContextItem;
    }

    /**
     * Check whether an error occurred while evaluating this function.
     */
    public boolean hasErrors()
    {
        return m_hasErrors;
    }
    
    /**
     * Set whether an error occurred while evaluating this function.
     */
    public void setHasErrors(boolean errors)
    {
        m_hasErrors = errors;
    }

    /**
     * Set the parsed body for this function.
     */
    public void setParsedBody(Expression parsedBody)
    {
        m_body.setParsedBody(parsedBody);
    }

    /**
     * Set the normalized body for this function.
     */
    public void setNormalizedBody(Expression normalizedBody)
    {
        m_body.setNormalizedBody(normalizedBody);
    }

    /**
     * Set the optimized (current) body for this function.
     */
    public void setOptimizedBody(Expression optimizedBody)
    {
        m_body.setOptimizedBody(optimizedBody);
        m_freeVariables =
            optimizedBody != null ? optimizedBody.getFreeVariables()
                                  : Collections.<Variable>emptySet();
    }

    /**
     * @see #isInline()
     */
    public void setInline(boolean inline)
    {
        m_inline = inline;
    }

    /**
     * Get the declared parameter variables.
     */
    public List<ParameterVariable> getParameters()
    {
        return m_parameters;
    }

    /**
     * Get the external variables used within the function body.
     */
    public Set<ExternalVariable> getExternalVariables()
    {
        if (m_externalVariables == null)
        {
            m_externalVariables = new HashSet<ExternalVariable>();

            CompilerTools.getUsedOperatorsAndVars(m_body.getNormalizedBody(), null, m_externalVariables);
        }                     
        
        return m_externalVariables;
    }

    /**
     * Get invoked functions
     */
    private Set<Operator> getUsedFunctions()
    {
        return m_body.getNormalizedBody() != null ? m_body.getNormalizedBody().getOperators() : Collections.<Operator>emptySet();
    }

    /**
     * Check if a function is recursive.
     * 
     * <p> A recursive function can be a direct recursion (i.e. the function
     * makes a call to itself), called an indirect recursion (i.e. the function
     * calls another function that calls the first function.
     */
    public boolean isRecursive()
    {
        if (m_isRecursive == null)
        {
            m_isRecursive = computeIsRecursive();
        }

        return m_isRecursive;
    }

    /**
     * Check whether the function should be inlined.
     * 
     * <p>At runtime, expression trees are replaced by iterator trees. When the
     * body of a function is generated, two cases must be distinguished:
     * <ol>
     *  <li> The function is considered to be an "inline" function. In this
     *       case this method returns <code>true</code> and each function-call
     *       will potentially result in multiple calls to the function body's
     *       iterator tree.</li>
     *  <li> The function is considered not to be an "inline" function. In
     *       this case this method returns <code>false</code> and each 
     *       function-call will <em>not</em> result in multiple calls to the 
     *       function body's iterator tree. (But in particular the function 
     *       body's iterator <em>may</em> be invoked several times if the body 
     *       returns an iterator rather than a stateless collection.)</li>
     * </ol>
     */
    public boolean isInline()
    {
        return m_inline;
    }

    /**
     * Compute whether the function is recursive or not.
     */
    private boolean computeIsRecursive()
    {
        Set<Operator> candidates = new HashSet<Operator>(getUsedFunctions());
        Set<Operator> handled = new HashSet<Operator>(candidates);

        while (!candidates.isEmpty())
        {
            Set<Operator> newCandidates = candidates;
            candidates = new HashSet<Operator>();

            for (Operator op : newCandidates)
            {
                if (op.getKind() == USER_DEFINED_FUNCTION)
                {
                    candidates.addAll(((UserDefinedFunction) op).getUsedFunctions());
                }
                else if (op instanceof Routine && ((Routine) op).getImplementationDetails() instanceof TryCatchImplementationDetails)
                {
                    TryCatchImplementationDetails tc = (TryCatchImplementationDetails) ((Routine) op).getImplementationDetails();
                    candidates.addAll(tc.getNormalizedBody().getOperators());
                    for (TryCatchImplementationDetails.CatchClause clause : tc.getCatchClauses())
                        candidates.addAll(clause.getNormalizedBody().getOperators());
                }
            }

            if (candidates.contains(this))
            {
                return true;
            }

            candidates.removeAll(handled);
            handled.addAll(candidates);
        }
                
        return false;
    }

    /**
     * @see Operator#isFunction(Set<Operator>)
     */
    public boolean isFunction(Set<Operator> opSet)
    {
        if (opSet.contains(this))
        {
            return true;
        }

        opSet.add(this);

        return m_body.getBody().isFunction(opSet);
    }

    /**
     * @see Operator#createsNewNodes(Set<Operator>)
     */
    public boolean createsNewNodes(Set<Operator> opSet)
    {
        if (opSet.contains(this))
        {
            return false;
        }

        opSet.add(this);

        return getBody().createsNewNodes(opSet);
    }

    /**
     * @see Operator#createsNewIDs(Set<Operator>)
     */
    public boolean createsNewIDs(Set<Operator> opSet)
    {
        if (opSet.contains(this))
        {
            return false;
        }

        opSet.add(this);

        return getBody().createsNewIDs(opSet);
    }

    public TokenIterator createRuntimeIterator(
            Context parentContext, Context catchContext, TokenIterator[] args,
            String name, XQuerySourceLocation loc,
            TokenFactory tokenFactory, Annotations annotations) throws XQueryException
    {
        UserDefinedFunctionIterator tokenIterator = new UserDefinedFunctionIterator(parentContext, catchContext, this, args);
        tokenIterator.setName(name);
        tokenIterator.setSourceLocation(loc);
        tokenIterator.setTokenFactory(tokenFactory);
        return tokenIterator;
    }

    public static class CodeGenBodyResult {

        public final RTVariable[][] m_variables;
        public final boolean[] m_materialization;
        public final TokenIterator m_inst;
        
        public CodeGenBodyResult(RTVariable[][] variables, boolean[] materialization, TokenIterator inst) {
            m_variables = variables;
            m_materialization = materialization;
            m_inst = inst;
        }        
    }

    /**
     * Create a token iterator for the function's body using the supplied context.
     * @param context The context to create runtime optimized stuff (tokens,
     *  morsels) with. The context must not be tied to another query than the
     *  function.    
     * @return A iterator for the function body.
     */
    public CodeGenBodyResult codeGenBody(Context context) throws XQueryException
    {
        if (m_body.getOptimizedBody() == null)
        {
            throw new IllegalStateException("Function is not optimized: " + name.canonicalString());
        }

        CodeGenData cgdata = new CodeGenData(context);
        TokenIterator inst = m_body.getOptimizedBody().codeGen(cgdata);
        int nArgs = m_parameters.size() + getExternalVariables().size();
        RTVariable[][] variables = new RTVariable[nArgs][];
        boolean[] materialization = new boolean[nArgs];
        int i = 0;
        
        for (ParameterVariable pvar : m_parameters)
        {
            addRTVariables(pvar, cgdata, variables, materialization, i++);
        }

        for (Variable var : m_externalVariables)
        {
            addRTVariables(var, cgdata, variables, materialization, i++);
        }

        return new CodeGenBodyResult(variables, materialization, inst);
    }

    /**
     * Compute list of runtime variables for an AST variable. 
     * If the variable is not used by the function body, an empty array is 
     * returned. The compile variable may be converted into multiple runtime 
     * variables depending on occurrence in the body, i.e. in conditions 
     * and inside loops. 
     */
    private void addRTVariables(Variable var, CodeGenData cgdata, RTVariable[][] variables, boolean[] materialization, int i)
    {
        RTVariable[] result;
        boolean mat;
        if (m_freeVariables.contains(var))
        {
            result = var.getRTVariables(cgdata);
            // Argument materialization is necessary if the body uses the variable in a loop
            mat = result.length > 1
                    || m_body.getOptimizedBody().usesInsideLoop(var)
                    || var.getAnnotation("force_mat") == Boolean.TRUE;
        }
        else
        {
            result = new RTVariable[0];
            mat = false;
        }
        variables[i] = result;
        materialization[i] = mat;
    }
}
