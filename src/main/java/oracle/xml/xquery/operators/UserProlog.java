/*
 * Collects a prolog's declarations: user-defined and external functions, global and external
 * variables, imported library modules and schema URIs. add merges a compiler result into these in
 * one step, checking each imported module's processing mode against this prolog's context.
 * getDependentModules walks imports one level deep or transitively.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public class UserProlog
    implements Prolog
{
    private final Context m_context;
    private final List<Operator> m_userDefinedFunctions;
    private final List<Routine> m_externalFunctions;

    public final List<ExternalVariable> m_externalVariables;
    private final List<ForLetVariable> m_globalVariables;

    /**
     * Insertion-ordered set, so an import already present is kept once, at its first position.
     */
    private final LinkedHashSet<LibraryModule> m_importedModules;
    private final Set<String> m_importedSchemas;

    public UserProlog(Context context)
    {
        m_context = context;
        m_userDefinedFunctions = new ArrayList<Operator>();
        m_externalFunctions = new ArrayList<Routine>();
        m_globalVariables  = new ArrayList<ForLetVariable>();
        m_externalVariables = new ArrayList<ExternalVariable>();
        m_importedModules = new LinkedHashSet<LibraryModule>();
        m_importedSchemas = new HashSet<String>();
    }

    public Context getContext() 
    {
        return m_context;
    }

    public void addExternalFunction(Routine func)
    {
        m_externalFunctions.add(func);
    }
    
    public void addUserDefinedFunction(Operator func)
    {
        m_userDefinedFunctions.add(func);
    }

    public List<Routine> getExternalFunctions()
    {
        return m_externalFunctions;
    }

    public List<Operator> getUserDefinedFunctions()
    {
        return m_userDefinedFunctions;
    }

    /**
     * A new list on each call, external functions before user-defined ones; changing it does not
     * change the prolog.
     */
    public List<Operator> getOperators()
    {
        List operators = new ArrayList();
        
        operators.addAll(m_externalFunctions);
        operators.addAll(m_userDefinedFunctions);
                
        return operators;        
    }

    /**
     * New list, external variables before global ones.
     */
    public List<? extends Variable> getVariables()
    {
        List vars = new ArrayList();
        
        vars.addAll(m_externalVariables);
        vars.addAll(m_globalVariables);

        return vars;
    }

    public List<ForLetVariable> getGlobalVariables()
    {
        return m_globalVariables;
    }
    
    public List<ExternalVariable> getExternalVariables()
    {
        return m_externalVariables;
    }

    public LinkedHashSet<LibraryModule> getImportedModules()
    {
        return m_importedModules;
    }
               
    public Set<String> getImportedSchemas()
    {
        return m_importedSchemas;
    }

    /**
     * With recursive false the live import set itself is returned. Otherwise a stack walk collects
     * every module reachable through imports, skipping any already in deps so import cycles end.
     * Example: this prolog imports A, B imports A and C, A imports B; the result is {A, B, C}.
     */
    public Set<LibraryModule> getDependentModules(boolean recursive)
    {
        if(!recursive)
        {
            return m_importedModules;
        }

        UnsyncStack stack = new UnsyncStack();
        Set deps = new HashSet();
       
        stack.addAll(m_importedModules);
        
        while (!stack.isEmpty())
        {
            LibraryModule m = (LibraryModule)stack.pop();

            if (deps.contains(m))
            {
                continue;
            }

            deps.add(m);

            // Only direct imports are fetched; the loop itself does the recursion.
            Set imports = m.getProlog().getDependentModules(false);
            stack.addAll(imports);
        }

        return deps;
    }

    /**
     * Lists are appended to, so repeated calls accumulate; only modules and schemas, held in sets,
     * drop duplicates.
     */
    public void add(XQueryCompilerBase.Result r)
        throws XQueryException
    {
        // UserFunctions
        m_userDefinedFunctions.addAll(r.getFunctions());

        // External Routines
        m_externalFunctions.addAll(r.getExternalFunctions());

        // Global variables
        m_globalVariables.addAll(r.getGlobalVariables());

        // External variables
        m_externalVariables.addAll(r.getExternalVariables());

        // Imported Modules
        for(Pair p : r.getModuleImports())
        {
            // The first mode mismatch throws, with the functions and variables of this result
            // already added.
            addImportedModule((LibraryModule)(p.second()));
        }

        m_importedSchemas.addAll(r.getSchemaImports());
    }

    public void addImportedModule(LibraryModule importedModule)
        throws XQueryException
    {
        Prolog importedProlog = importedModule.getProlog();
        
        // Only a UserProlog is checked; any other Prolog is accepted without comparing modes.
        if ((importedProlog instanceof UserProlog) &&
            m_context.getProcessingMode() !=
                ((UserProlog)importedProlog).m_context.getProcessingMode())
        {
            throw XQueryStaticException.PROCESSING_MODE_MISMATCH.create();
        }

        m_importedModules.add(importedModule);
    }
    
}
