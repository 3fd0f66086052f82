/*
 * Builds the compiled form of a try/catch that is treated as a routine: a guarded body, a list of
 * catch clauses, the catch variables and the parameters the body refers to. Setting an optimized
 * body also caches that body's free variables. At run time the routine is either evaluated by an
 * iterator registered with the query terminator, or lowered by instructionGen into UVM
 * instructions that wrap the body in TryPush/TryPop and place one labelled block per catch clause
 * after a jump past them.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionBody;
import oracle.xml.xquery.compiler.InstructionGenData;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.core.TryCatchFunctionIterator;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TryCatchImplementationDetails
    extends ExpressionBody
    implements ImplementationDetails
{

    /**
     * Signature with no parameters and an item-star result type.
     */
    public final static Signature NO_PARAMS_SIGNATURE =
        new Signature(Collections.emptyList(), XQueryType.ITEM_STAR);

    
    /**
     * One catch clause: the name tests an error must match and the handler body, plus the free
     * variables of its optimized body, which stay null until setOptimizedBody runs.
     */
    public static final class CatchClause
        extends ExpressionBody
    {
        private final List<NameTest> m_nameTests;
        private Set<Variable> m_freeVariables; // of optimizedBody

        public CatchClause(List<NameTest> nameTests, Expression body)
        {
            super(body);
            m_nameTests = nameTests;
        }

        public List<NameTest> getNameTests()
        {
            return m_nameTests;
        }

        /**
         * A null body caches an empty set, so after this call getFreeVariables does not return
         * null.
         */
        public void setOptimizedBody(Expression body)
        {
            super.setOptimizedBody(body);
            m_freeVariables =
                    body != null ? body.getFreeVariables()
                                 : Collections.<Variable>emptySet();
        }

        public Set<Variable> getFreeVariables()
        {
            return m_freeVariables;
        }
    }

    
    private List<CatchClause> m_catchClauses;
    /**
     * Variables bound in every catch clause; instructionGenImpl gives each clause its own fresh
     * mutable variable for each of them.
     */
    private List<CatchClauseVariable> m_catchVars;
    private List<ParameterVariable> m_parameters;
    private BitSet m_catchInParameters;
    private Set<Variable> m_freeVariablesInBody; // of optimizedBody
    private boolean m_hasErrors;

    
    public TryCatchImplementationDetails(
        Expression body, List<CatchClause> catchClauses, List<CatchClauseVariable> catchVars,
        List<ParameterVariable> parameters, BitSet catchInParameters)
    {
        super(body);
        m_catchClauses = catchClauses;
        m_catchVars = catchVars;
        m_parameters = parameters;
        m_catchInParameters = catchInParameters;
    }

    public Implementation getImplementation()
    {
        return Implementation.TRYCATCH;
    }

    public List<ParameterVariable> getParameters()
    {
        return m_parameters;
    }

    public BitSet getCatchInParameters()
    {
        return m_catchInParameters;
    }

    public List<CatchClause> getCatchClauses()
    {
        return m_catchClauses;
    }

    public void setOptimizedBody(Expression body)
    {
        super.setOptimizedBody(body);
        m_freeVariablesInBody = body != null ? body.getFreeVariables()
                                             : Collections.<Variable>emptySet();
    }

    public Set<Variable> getFreeVariablesInBody()
    {
        return m_freeVariablesInBody;
    }

    public boolean hasErrors()
    {
        return m_hasErrors;
    }
    
    public void setHasErrors(boolean hasErrors)
    {
        m_hasErrors = hasErrors;
    }

    /**
     * This and the next two predicates answer false whatever the arguments.
     */
    public boolean isImplementedByUVM(Routine routine)
    {
        return false;
    }

    public boolean isFunction(Routine routine, Set<Operator> opSet)
    {
        return false;
    }

    public boolean isExpensiveFunction()
    {
        return false;
    }

    /**
     * True once the guarded body or any catch clause body reports node creation; with no catch
     * clauses only the body is checked, and opSet is passed on so callees can track operators
     * already visited.
     */
    public boolean createsNewNodes(Routine routine, Set<Operator> opSet)
    {

        if (getBody().createsNewNodes(opSet))
        {
            return true;
        }

        for(CatchClause clause : m_catchClauses)
        {
            if(clause.getBody().createsNewNodes(opSet))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as createsNewNodes, for new IDs.
     */
    public boolean createsNewIDs(Routine routine, Set<Operator> opSet)
    {
        if (getBody().createsNewIDs(opSet))
        {
            return true;
        }

        for(CatchClause clause : m_catchClauses)
        {
            if(clause.getBody().createsNewIDs(opSet))
            {
                return true;
            }
        }

        return false;
    }

    public TokenIterator createRuntimeIterator(
            Routine routine,
            Context parentCtx, Context childCtx, TokenIterator[] args,
            String name, XQuerySourceLocation loc,
            TokenFactory tokenFactory, Annotations annotations)
        throws XQueryException

    {
        TryCatchFunctionIterator itr = new TryCatchFunctionIterator(parentCtx, childCtx, routine, args);
        itr.setName(name);
        itr.setSourceLocation(loc);
        itr.setTokenFactory(tokenFactory);

        // Registration goes to parentCtx, not childCtx.
        parentCtx.getQueryTerminator().register(itr);

        return itr;
    }

    /**
     * Parameters become mutable variables and the body is rewritten to use them; then the
     * parameter allocation, the try/catch sequence and a Return of rvar are emitted in that order.
     */
    public UVMRoutine instructionGen()
        throws XQueryException
    {
        Expression body = getBody();
        Context context = body.getContext();

        InstructionGenData ig = new InstructionGenData(context);

        Substitution substMVs = null;
        List<MutableVariable> paramMVs = null;

        // Allocate mutable variables for the parameters
        if(!m_parameters.isEmpty())
        {
            // The same substitution goes to instructionGenImpl, so catch bodies map parameters to
            // the same mutable variables as the guarded body.
            substMVs = new Substitution();

            paramMVs = new ArrayList<MutableVariable>(m_parameters.size());
            for(ParameterVariable pv : m_parameters)
            {
                MutableVariable mv = ig.newMutableVariable(context, pv);
                paramMVs.add(mv);

                substMVs.put(pv, mv);
            }

            body = body.copy(substMVs);
        }
        
        // Emitted even with no parameters, when paramMVs is still null.
        ig.addInstruction(Tools.createPAlloc(context, paramMVs));

        // Allocate a return variable
        MutableVariable rvar = ig.newMutableVariable(context, CompilerConstants.RETURN_VAR);

        // TryCatchImpl
        instructionGenImpl(ig, rvar, context, body, m_catchClauses, m_catchVars, substMVs);

        // Generate a return instruction
        Return ret = new Return(rvar);
        
        ig.addInstruction(ret);

        // Construct the routine
        return ig.createRoutine();
    }

    /**
     * Layout for clauses A and B: TryPush, body, TryPop, goto S, set A, A body, unset A, goto S,
     * set B, B body, unset B, set S, unset S. Every path writes its result into rvar.
     */
    public static void instructionGenImpl(
            InstructionGenData ig, MutableVariable rvar, Context context,
            Expression body, List<CatchClause> catchClauses, List<CatchClauseVariable> catchVars,
            Substitution substParams)
        throws XQueryException
    {

        // With zero clauses TryPush gets an empty handler list and only the jump to the skip label
        // follows the body.
        int count = catchClauses.size();

        List<ExceptionHandler> eh = new ArrayList<ExceptionHandler>(count);
        List<Label> labels = new ArrayList<Label>(count);
        List<Expression> catchBodies = new ArrayList<Expression>(count);
        
        // Handlers, labels and rewritten bodies are built in clause order, so index i matches
        // across all three lists.
        for(CatchClause clause : catchClauses)
        {
            Label lab = ig.newLabel();
            labels.add(lab);

            ExceptionHandler eh_i = new ExceptionHandler(clause.getNameTests(), lab);
            eh.add(eh_i);
            
            // A new substitution per clause gives each clause its own catch variables.
            Substitution substCatchParams = new Substitution();

            // substParams is null when the caller has no parameters.
            if(substParams != null)
            {
                // for functions
                substCatchParams.putAll(substParams);
            }

            for(Variable v : catchVars)
            {
                // Each catch variable is both added to the handler and substituted into the body,
                // linking the handler's variable list to the body's references.
                MutableVariable catchVar = ig.newMutableVariable(context);

                substCatchParams.put(v, catchVar);

                eh_i.add(catchVar);
            }

            Expression catchBody = clause.getBody();
            
            if (!substCatchParams.isEmpty())
            {
                catchBody = catchBody.copy(substCatchParams);
            }

            catchBodies.add(catchBody);

        }

        // Handlers are pushed before the body's instructions so errors from them reach the
        // matching label.
        ig.addInstruction(new TryPush(eh));

        body.instructionGen(ig, rvar);

        ig.addInstruction(new TryPop());

        Label skipLabel = ig.newLabel();

        // One Goto is emitted after the body and after each catch block but the last, which falls
        // through to skipLabel.
        Goto gTo = new Goto(skipLabel);

        ig.addInstruction(gTo);

        for(int i = 0; i < count; i++)
        {
            Label lab = labels.get(i);
            
            Expression catchBody = catchBodies.get(i);

            ig.addInstruction(new SetLabel(lab));

            catchBody.instructionGen(ig, rvar);

            ig.addInstruction(new UnsetLabel(lab));

            if (i < count -1)
            {
                ig.addInstruction(gTo);
            }
        }

        // Setting and at once unsetting skipLabel marks the join point where all paths continue.
        ig.addInstruction(new SetLabel(skipLabel));

        ig.addInstruction(new UnsetLabel(skipLabel));
    }
}
