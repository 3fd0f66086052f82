/*
 * Describes a routine written directly as UVM code. It keeps the parsed routine, a normalized
 * routine that callers store later, and optional optimized expressions. getPreparedCopy turns the
 * normalized routine into runnable code for a given context: it copies it with that context's
 * global-variable substitution and then generates code for the copy. createRuntimeIterator wraps
 * the routine in an interpreting iterator that is registered with the query terminator. Unlike
 * XQuery-bodied routines, each routine here is reported as UVM-implemented, expensive and not a
 * plain function.
 */
package oracle.xml.xquery.operators;

import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.rewriting.UVMUtils;
import oracle.xml.xquery.update.runtime.UVMInterpretingIterator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class XQSEImplementationDetails implements ImplementationDetails
{
    public XQSEImplementationDetails(UVMRoutine parsedRoutine) {
        // Passes null for the optimized expressions, so getOptimizedExpressions returns null for
        // objects built this way.
        this(parsedRoutine, null);
    }
    
    public XQSEImplementationDetails(UVMRoutine parsedRoutine, Expression[] optExpressions) {
        m_parsedRoutine = parsedRoutine;
        // Starts error-free; only setHasErrors changes the flag.
        m_hasErrors = false;
        m_optExpressions = optExpressions;
    }
    
    public Implementation getImplementation() {
        return ImplementationDetails.Implementation.XQSE;
    }

    public UVMRoutine getParsedRoutine() {
        return m_parsedRoutine;
    }
    
    public void setNormalizedRoutine(UVMRoutine normalizedRoutine) {
        m_normalizedRoutine = normalizedRoutine;
    }
    
    public UVMRoutine getNormalizedRoutine() {
        return m_normalizedRoutine;
    }

    /**
     * Returns true whatever routine is passed, and createsNewIDs depends on this to answer true as
     * well.
     */
    public boolean isImplementedByUVM(Routine routine) {
        return true;
    }
    
    public boolean isFunction(Routine routine, Set<Operator> recursionSet) {
        return false;
    }

    public boolean isExpensiveFunction() {
        return true;
    }
    
    /**
     * Answers from the declared return type alone, with no look at the routine body, so
     * recursionSet is never consulted. A return type that may include nodes gives true.
     */
    public boolean createsNewNodes(Routine routine, Set<Operator> recursionSet) {
        return routine.getReturnType().intersects(XQueryType.NODE);
    }

    /**
     * Always true, because isImplementedByUVM returns true for every routine.
     */
    public boolean createsNewIDs(Routine routine, Set<Operator> recursionSet) {
        return isImplementedByUVM(routine);
    }

    public void setHasErrors(boolean hasErrors) {
        m_hasErrors = hasErrors;
    }
    
    public boolean hasErrors() {
        return m_hasErrors;
    }
    
    public TokenIterator createRuntimeIterator(Routine routine,
                                            Context compilerContext,
                                            Context runtimeContext,
                                            TokenIterator[] arguments,
                                            String iteratorName,
                                            XQuerySourceLocation sl,
                                            TokenFactory tf,
                                            Annotations annotations)
    throws XQueryException {

        // The iterator receives this details object and the routine, together with the argument
        // iterators and both contexts.
        UVMInterpretingIterator iter = new UVMInterpretingIterator(compilerContext, 
                                            runtimeContext, this, arguments, routine);
        iter.setName(iteratorName);
        iter.setSourceLocation(sl);
        iter.setTokenFactory(tf);
        // Registration with the compiler context's query terminator links the new iterator to that
        // query's termination handling.
        compilerContext.getQueryTerminator().register(iter);
        return iter;
    }
    
    /**
     * Reads whatever setNormalizedRoutine last stored, which is null until that call.
     */
    public UVMRoutine getPreparedCopy(Context c) throws XQueryException
    {
        Substitution globalSub = c.getGlobalVariableSubstitution();
        UVMRoutine preparedRoutine = UVMUtils.copyPrep(m_normalizedRoutine, c, globalSub);
        // Code generation runs on the result of copyPrep, not on m_normalizedRoutine itself, so
        // that field is not the object handed back.
        UVMUtils.codeGen(preparedRoutine, c);
        return preparedRoutine;
    }
    
    public Expression[] getOptimizedExpressions() {
        return m_optExpressions;
    }
    
    private boolean m_hasErrors;
    private final UVMRoutine m_parsedRoutine;
    private UVMRoutine m_normalizedRoutine;
    /**
     * Null when the single-argument constructor was used.
     */
    private Expression[] m_optExpressions;
}
