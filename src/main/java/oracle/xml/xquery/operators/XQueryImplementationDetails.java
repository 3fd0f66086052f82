/*
 * Describes a routine whose body is an XQuery expression, held through ExpressionBody together
 * with its parameter list. Whether the UVM runs it depends on the routine's category: only
 * categories in the updating-sequential set qualify. For those, node and ID creation is judged by
 * the return type. Otherwise the body expression is asked, and a shared recursion set stops cycles
 * between routines. instructionGen compiles the body into a UVM routine. It binds each parameter
 * to a mutable variable, emits a parameter allocation, generates the body into a return variable
 * and ends with a return. No runtime iterator is built here, since that method throws.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionBody;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.InstructionGenData;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class XQueryImplementationDetails 
    extends ExpressionBody implements ImplementationDetails
{
    public XQueryImplementationDetails(List parameters, Expression body) {
        super(body);
        m_parameters = parameters;
    }
    
    public Implementation getImplementation() {
        return ImplementationDetails.Implementation.XQUERY;
    }
    
    public List getParameters() {
        return m_parameters;
    }
        
    public boolean hasErrors() {
        return m_hasErrors;
    }
    
    public void setHasErrors(boolean hasErrors) {
        m_hasErrors = hasErrors;
    }

    public boolean isImplementedByUVM(Routine routine) {
        ExpressionCategory category = routine.getCategory();
        // Sequential or updating routine categories go to the UVM; any other category is evaluated
        // as an ordinary expression.
        return ExpressionCategory.S_UPDATING_SEQUENTIAL.contains(category);
    }

    public boolean isFunction(Routine routine, Set<Operator> recursionSet) {
        return false;
    }

    public boolean isExpensiveFunction() {
        return false;
    }
    
    public boolean createsNewNodes(Routine routine, Set<Operator> recursionSet) {
        if (isImplementedByUVM(routine)) {
            return routine.getReturnType().intersects(XQueryType.NODE);
        }
        // A routine already in the set is being checked higher up the call chain, so the answer is
        // false to end the cycle. For example, if f calls g and g calls f, the second visit to f
        // returns false and the result rests on the rest of both bodies.
        if (recursionSet.contains(routine)) {
            return false;
        }
        // The routine is added before the body is examined, so a recursive call back into it hits
        // the check above.
        recursionSet.add(routine);
        Expression body = getBody();
        return body.createsNewNodes(recursionSet);
    }
    
    public boolean createsNewIDs(Routine routine, Set<Operator> recursionSet) {
        if (isImplementedByUVM(routine)) {
            return routine.getReturnType().intersects(XQueryType.NODE);
        }
        // This is the same cycle guard as in createsNewNodes. The set is supplied by the caller,
        // so it can be shared across both checks.
        if (recursionSet.contains(routine)) {
            return false;
        }
        recursionSet.add(routine);
        Expression body = getBody();
        return body.createsNewIDs(recursionSet);
    }

    public boolean isRecursive() {
        return true;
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
            
        // Should not be called
        throw new UnsupportedOperationException();
    }
    
    public UVMRoutine instructionGen() throws XQueryException {
        Expression body = getBody();
        Context c = body.getContext();
        InstructionGenData data = new InstructionGenData(c);
        List mParams = null;
        // With no parameters, mParams stays null and the body is used uncopied, so createPAlloc
        // receives null.
        if (!m_parameters.isEmpty()) {
            Substitution sub = new Substitution();
            mParams = new ArrayList(m_parameters.size());
            Iterator it = m_parameters.iterator();
            while (it.hasNext()) {
                ParameterVariable param = (ParameterVariable)it.next();
                MutableVariable mParam =
                    data.newMutableVariable(c, param);
                mParams.add(mParam);
                sub.put(param, mParam);
            }
            // The local body is rebound to a substituted copy, so references to the parameter
            // variables now point at the mutable ones. getBody() still returns the original
            // expression.
            body = body.copy(sub);
        }
        // The allocation comes first, so parameters exist before any body instruction uses them.
        data.addInstruction(Tools.createPAlloc(c, mParams));
        MutableVariable m = data.newMutableVariable(c, CompilerConstants.RETURN_VAR);
        // The body writes its value into m, which the closing Return hands back.
        body.instructionGen(data, m);
        data.addInstruction(new Return(m));
        return data.createRoutine();
    }
    
    private List m_parameters;
    private boolean m_hasErrors;
}
