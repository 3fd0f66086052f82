/*
 * Runs the compile phases for a prolog's user-defined functions, routines and global variables:
 * normalization, category and semantic checks, type checking, optimization, UVM instruction
 * generation and release of intermediate bodies. Each function phase walks
 * prolog.getUserDefinedFunctions(), branches first on operator kind and then, for routines, on the
 * implementation (XQUERY, TRYCATCH, XQSE). Phases depend on each other through the bodies they
 * store: optimization reads normalized bodies, instruction generation reads optimized bodies and
 * replaces a routine's implementation details, and clearing nulls parsed and normalized bodies.
 * The type checker is shared by every type-checking phase, and the main-module context is handed
 * to the optimizer options.
 */
package oracle.xml.xquery.operators;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExpressionCategoryChecker;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.normalizer.XQueryNormalizer;
import oracle.xml.xquery.compiler.parser.DeclarationDependencyChecker;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.UVMRoutineTypeChecker;
import oracle.xml.xquery.update.compiler.UVMSemanticChecker;
import oracle.xml.xquery.update.compiler.XQSENormalizer;
import oracle.xml.xquery.update.rewriting.UVMUtils;
import oracle.xml.xquery.xdbc.ConnectionMode;
import oracle.xml.xquery.xdbc.Context;

public class ModuleBuilder {
    ConnectionMode connectionMode;
    /**
     * Shared by every type-checking phase: it checks functions, XQuery and try/catch routines and
     * global initializers directly, and it is wrapped by the XQSE routine checker.
     */
    TypeChecker typeChecker;

    Context mainModuleContext; // used only in optimizeFunctions()

    public ModuleBuilder(boolean federated, TypeChecker typeChecker) {
        // A federated flag of true maps to FEDERATION and false maps to CORE; no main-module
        // context is given, so optimizeFunctions passes null to setMainModuleContext.
        this(federated ? ConnectionMode.FEDERATION : ConnectionMode.CORE, typeChecker, null);
    }

    // using ConnectionMode value directly
    public ModuleBuilder(ConnectionMode connectionMode, TypeChecker typeChecker, Context ctx) {
        this.connectionMode = connectionMode;
        this.typeChecker = typeChecker;
        this.mainModuleContext = ctx;
    }

    /**
     * Normalizes every function and routine body, creating the XQuery normalizer only on first
     * need and reusing it for later operators. A failure only clears the flag, so the remaining
     * operators are still normalized; the result is true only if every normalization succeeded.
     */
    public final boolean normalizeFunctions(UserProlog prolog) throws XQueryException {
        boolean noErrors = true;
        XQueryNormalizer xqueryNormalizer = null;
        XQSENormalizer xqsx_normalizer = null;

        for (Operator op: prolog.getUserDefinedFunctions()) {
            switch (op.getKind()) {
                case Operator.USER_DEFINED_FUNCTION: {
                    UserDefinedFunction udf = (UserDefinedFunction) op;
                    if (xqueryNormalizer == null)
                        xqueryNormalizer = new XQueryNormalizer();
                    if (! xqueryNormalizer.normalizeUserDefinedFunction(udf))
                        noErrors = false;
                    break;
                }
                case Operator.ROUTINE: {
                    Routine routine = (Routine) op;
                    ImplementationDetails id = routine.getImplementationDetails();
                    switch (id.getImplementation()) {
                        case XQUERY: {
                            if (xqueryNormalizer == null)
                                xqueryNormalizer = new XQueryNormalizer();
                            if (! xqueryNormalizer.normalizeUserDefinedFunction(routine))
                                noErrors = false;
                            break;
                        }
                        case TRYCATCH: {
                            if (xqueryNormalizer == null)
                                xqueryNormalizer = new XQueryNormalizer();
                            if (! xqueryNormalizer.normalizeTryCatchFunction(routine))
                                noErrors = false;
                            break;
                        }
                        case XQSE:
                            if (xqsx_normalizer == null) {
                                if (xqueryNormalizer == null)
                                    xqueryNormalizer = new XQueryNormalizer();
                                // The XQSE normalizer is built around the shared XQuery
                                // normalizer, so that one is created first if it is still null.
                                xqsx_normalizer = new XQSENormalizer(xqueryNormalizer);
                            }
                            if (! xqsx_normalizer.normalizeXQSERoutine(routine))
                                noErrors = false;
                            break;
                        // Routines with any other implementation need no normalization and leave
                        // the flag unchanged.
                        default:
                            // nothing to be done in other cases
                            break;
                    }
                    break;
                }
                // The prolog's function list is expected to hold only these two operator kinds.
                default:
                    throw new IllegalArgumentException();

            }
        }

        return noErrors;

    }

    /**
     * Stores optimized bodies derived from the normalized ones, so normalizeFunctions must have
     * run first. One OptimizerOptions object serves all operators: node ids are requested as
     * THICK, and setOperator points it at the current operator on each pass. getViewOptimizer
     * picks the optimizer kind per operator from its category.
     */
    public final void optimizeFunctions(UserProlog prolog) throws XQueryException {
        List<Operator> fctList = prolog.getUserDefinedFunctions();
        Context cntxt = prolog.getContext();
        // With no functions, no options object is built.
        if (! fctList.isEmpty()) {
            boolean debuggerMode = cntxt.isDebuggerMode();
            OptimizerOptions options = new OptimizerOptions();
            options.setGenerateNodeIdsTypeForResult(DataSource.Kind.THICK);
            options.setMainModuleContext(mainModuleContext);
            for (Operator operator: fctList) {
                options.setOperator(operator);
                switch (operator.getKind()) {
                    case Operator.USER_DEFINED_FUNCTION: {
                        UserDefinedFunction udf = (UserDefinedFunction) operator;
                        // Inline non-recursive functions are skipped unless running in debugger mode
                        if (debuggerMode || udf.isRecursive() ||
                            (!udf.isInline())) {
                            // Only the expression taken from the optimizer result is stored; the
                            // result object itself is discarded.
                            udf.setOptimizedBody(getViewOptimizer(operator.getCategory(), cntxt).optimizeExpression(udf.getNormalizedBody(), options).getExpression());
                        }
                        break;
                    }
                    case Operator.ROUTINE: {
                        ImplementationDetails id = ((Routine) operator).getImplementationDetails();
                        switch (id.getImplementation()) {
                            case XQUERY: {
                                XQueryImplementationDetails xqueryDetails = (XQueryImplementationDetails) id;
                                xqueryDetails.setOptimizedBody(getViewOptimizer(operator.getCategory(), cntxt).optimizeExpression(xqueryDetails.getNormalizedBody(), options).getExpression());
                                break;
                            }
                            case TRYCATCH:
                                TryCatchImplementationDetails trycatchDetails = (TryCatchImplementationDetails)id;
                                // One optimizer is reused for the try body and every catch clause,
                                // so all of them are optimized with the same kind.
                                Optimizer viewOptimizer = getViewOptimizer(operator.getCategory(), cntxt);
                                trycatchDetails.setOptimizedBody(viewOptimizer.optimizeExpression(trycatchDetails.getNormalizedBody(), options).getExpression());
                                for (TryCatchImplementationDetails.CatchClause cc: trycatchDetails.getCatchClauses()) {
                                    cc.setOptimizedBody(viewOptimizer.optimizeExpression(cc.getNormalizedBody(), options).getExpression());
                                }
                                break;
                            // XQSE routines get no optimized body in this phase.
                            case XQSE:
                                // do nothing
                                break;
                            default:
                                // nothing to be done in other cases
                                break;
                        }
                        break;
                    }
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }
    }

    /**
     * Category-checks each function and routine and registers only those that pass with the
     * dependency checker, so ddc sees just the valid declarations. XQSE routines go through
     * UVMSemanticChecker instead and are not added to ddc. Every operator is visited even after a
     * failure, and the method returns false if any check failed.
     */
    public final boolean semanticCheckFunctions(UserProlog prolog, DeclarationDependencyChecker ddc)
        throws XQueryException {
        boolean noErrors = true;
        for (Operator operator: prolog.getUserDefinedFunctions()) {
            switch (operator.getKind()) {
                case Operator.USER_DEFINED_FUNCTION: {
                    boolean success =
                        ExpressionCategoryChecker.categoryCheckUserDefinedFunction
                        ((UserDefinedFunction) operator);
                    if (success)
                        ddc.addFunction(operator);
                    else
                        noErrors = false;
                    break;
                }
                case Operator.ROUTINE: {
                    Routine r = (Routine) operator;
                    ImplementationDetails id = r.getImplementationDetails();
                    switch (id.getImplementation()) {
                        case XQUERY: {
                            if (ExpressionCategoryChecker.categoryCheckUserDefinedFunction(r))
                                ddc.addFunction(operator);
                            else
                                noErrors = false;
                            break;
                        }
                        case TRYCATCH:
                            if (ExpressionCategoryChecker.categoryCheckTryCatchFunction(r))
                                ddc.addFunction(operator);
                            else
                                noErrors = false;
                            break;
                        case XQSE:
                            // XQSE routines are checked but never registered with ddc, whatever
                            // the outcome.
                            if (!UVMSemanticChecker.semanticCheck(r))
                                noErrors = false;
                            break;
                        default:
                            // nothing to be done in other cases
                            break;
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
        }
        return noErrors;
    }

    /**
     * Type-checks each function or routine body with the shared typeChecker. The XQSE checker is
     * built only once, when the first XQSE routine is met, and it wraps that same checker. Unlike
     * the normalize and semantic-check phases there is no success flag: the method returns void
     * and declares XQueryException.
     */
    public final void typeCheckFunctions(UserProlog prolog) throws XQueryException {
        UVMRoutineTypeChecker xqse_typeChecker = null;
        for (Operator operator: prolog.getUserDefinedFunctions()) {
            switch (operator.getKind()) {
                case Operator.USER_DEFINED_FUNCTION: {
                    typeChecker.typeCheck((UserDefinedFunction) operator);
                    break;
                }
                case Operator.ROUTINE: {
                    Routine routine = (Routine) operator;
                    ImplementationDetails id = routine.getImplementationDetails();
                    ImplementationDetails.Implementation implementation = id.getImplementation();
                    switch (implementation) {
                        case XQUERY:
                            typeChecker.typeCheck((XQueryImplementationDetails) id);
                            break;
                        case TRYCATCH:
                            typeChecker.typeCheck((TryCatchImplementationDetails)id);
                            break;
                        case XQSE:
                            if (xqse_typeChecker == null)
                                xqse_typeChecker = new UVMRoutineTypeChecker(typeChecker);
                            xqse_typeChecker.typeCheck(routine);
                            break;
                        default:
                            // nothing to be done in other cases
                            break;
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Type-checks the initializer sequence of each global variable; the isEmpty test only skips
     * the loop.
     */
    public final void typeCheckGlobalVariables(UserProlog prolog) throws XQueryException {
        if (! prolog.getGlobalVariables().isEmpty())
            for (ForLetVariable variable: prolog.getGlobalVariables())
                typeChecker.typeCheck(variable.getSequence());
    }

    /**
     * The context item's static type is narrowed before any global is normalized, so that step
     * runs even with no globals and can throw on incompatible imports. With no globals the method
     * returns true without creating a normalizer.
     */
    public final boolean normalizeGlobalVariables(UserProlog prolog) throws XQueryException {
        adjustInitialContextItemType(prolog);

        if (! prolog.getGlobalVariables().isEmpty())
            return new XQueryNormalizer().normalizeGlobalVariables(prolog.getGlobalVariables());
        return true;
    }

    /**
     * Registers with ddc only the globals that pass the category check; every global is checked,
     * and the result is false if any failed.
     */
    public final boolean semanticCheckGlobalVariables(UserProlog prolog, DeclarationDependencyChecker ddc)
    throws XQueryException {
        boolean noErrors = true;
        if (! prolog.getGlobalVariables().isEmpty())
            for (ForLetVariable variable: prolog.getGlobalVariables()) {
                if (ExpressionCategoryChecker.categoryCheckGlobalVariable(variable))
                    ddc.addGlobalVariable(variable);
                else
                    noErrors = false;
            }
        return noErrors;
    }

    // Generates UVM code for routines that run on UVM (updating/sequential routines
    // under the scripting profile, or any routine in debugger mode)
    public final void instructionGenFunctions(UserProlog prolog) throws XQueryException {

        // Only routines whose category makes useUVM true are converted; plain user-defined
        // functions, and routines for which useUVM is false, keep their current implementation.
        Context cntxt = prolog.getContext();
        for (Operator operator: prolog.getUserDefinedFunctions()) {
            if (operator.getKind() == Operator.ROUTINE && useUVM(operator.getCategory(), cntxt)) {
                Routine routine = (Routine) operator;
                ImplementationDetails id = routine.getImplementationDetails();

                UVMRoutine uvmcode;
                Expression[] exprs = null;

                switch (id.getImplementation()) {
                    case XQUERY: {
                        XQueryImplementationDetails xqid = (XQueryImplementationDetails) id;
                        uvmcode = xqid.instructionGen();
                        // The optimized body, not the normalized one, is stored next to the UVM
                        // code, so optimizeFunctions must have run before this.
                        exprs = new Expression[] {xqid.getOptimizedBody()};
                        break;
                    }
                    case TRYCATCH: {
                        TryCatchImplementationDetails trycatchDetails = (TryCatchImplementationDetails) id;
                        uvmcode = trycatchDetails.instructionGen();
                        List<TryCatchImplementationDetails.CatchClause> clauses = trycatchDetails.getCatchClauses();
                        int cnt = clauses.size();
                        // Example: a try/catch with two catch clauses gives a three-slot array,
                        // with the try body at index 0 and the catch bodies at 1 and 2 in clause
                        // order.
                        exprs = new Expression[1 + cnt];
                        exprs[0] = trycatchDetails.getOptimizedBody();
                        for (int i = 0; i < cnt; ++i) exprs[i+1] = clauses.get(i).getOptimizedBody();

                        // clear the cached category checking information
                        routine.setCategoryCheckingInformation(null);
                        // recompute the category of the try/catch routine
                        ExpressionCategory cat = PolymorphicCategoryFunctions.TryCatch.getCategory(routine);
                        routine.setCategory(cat);
                        break;
                    }
                    default:
                        // XQSE and any other implementation go straight to the next operator,
                        // skipping UVM optimization and the replacement of implementation details.
                        continue;
                }

                // The return value is not used, so any effect of this call is on uvmcode itself.
                UVMUtils.optimize(uvmcode, cntxt);

                if (XQRL.DEBUG_COMPILER_XQSX)
                    System.err.println("[UVM] " + routine.getName().serialize() + "\n" + uvmcode);

                // The routine's implementation becomes XQSE details that hold the UVM code and its
                // source expressions. The routine then reports XQSE, so a later run of this method
                // skips it, and clearCompilerFunctions leaves it untouched in its default case.
                XQSEImplementationDetails xqsx_id = new XQSEImplementationDetails(uvmcode, exprs);
                xqsx_id.setNormalizedRoutine(uvmcode);
                routine.setImplementationDetails(xqsx_id);
            }
        }
    }


    /**
     * True when the category falls within S_UPDATING_SEQUENTIAL under the scripting profile, and
     * true in debugger mode for any category. Example: an updating-sequential routine under
     * another profile gives false unless debugging is on.
     */
    private boolean useUVM(ExpressionCategory category, Context cntxt) {
        return (ExpressionCategory.S_UPDATING_SEQUENTIAL.contains(category) &&
                   cntxt.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION) ||
                   cntxt.isDebuggerMode();
    }

    /**
     * The query body of the scripting profile is always compiled to instructions, whatever its
     * category, so it is optimized as a sequential expression.
     */
    public Optimizer getQueryOptimizer(ExpressionCategory category, Context cntxt) {
        // Outside the scripting profile and debugger mode, the optimizer kind is taken from the
        // connection mode reached through the context's connection.
        return OptimizerFactory.getInstance()
            .createOptimizer(cntxt.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION || cntxt.isDebuggerMode() ? Optimizer.Kind.SEQUENTIAL : cntxt.getConnectionContext().getConnection().getConnectionMode().getQueryOptimizer());
    }

    /**
     * Picks the optimizer for function and routine bodies. It is SEQUENTIAL exactly when useUVM
     * holds, which matches the routines that instructionGenFunctions compiles to UVM; otherwise it
     * is the connection mode's view optimizer kind.
     */
    public Optimizer getViewOptimizer(ExpressionCategory category, Context cntxt) {
        return OptimizerFactory.getInstance()
            .createOptimizer(useUVM(category, cntxt) ? Optimizer.Kind.SEQUENTIAL : cntxt.getConnectionContext().getConnection().getConnectionMode().getViewOptimizer());
    }

    /* Modifies the static type of context item in prolog.
     * Sets it to intersection of the types referred from prolog's context and
     * the context of any imported modules that contain a context item declaration
     *
     * If the types have no intersection, then error is raised
     * If the type is item() or is a subtype of the type of context item declaration in an
     * imported module, then no change is necessary, since that is the most specific type required
     */
    private void adjustInitialContextItemType(UserProlog prolog) throws XQueryException {
        // The context item is held as the external variable named DOT_VAR in the prolog's context,
        // and its declared type is the starting point.
        ExternalVariable contextVar =
            (ExternalVariable)prolog.getContext().getVariable(CompilerConstants.DOT_VAR);
        XQueryType contextItemType = contextVar.getDeclaredType();
        // Modules whose prolog is not a UserProlog have no context to contribute and are skipped.
        for (Module module:prolog.getDependentModules(true)) {
            if (!(module.getProlog() instanceof UserProlog))
                continue;
            Context moduleCtx = ((UserProlog)module.getProlog()).getContext();
            // The imported type is translated using the imported module's own context, not this
            // prolog's.
            XQueryType importedType = moduleCtx.getContextItemStaticType().getTranslatedXQueryType(moduleCtx);
            if (XQueryType.ITEM.equals(importedType) || contextItemType.isSubtypeOf(importedType))
                continue;
            XQueryType intersectType = contextItemType.intersect(importedType);
            if (XQueryType.NONE.equals(intersectType))
                throw XQueryTypeException.INCOMPAT_CTX_ITEM_STATIC_TYPES.create();
            // The narrowing is cumulative: each later import is intersected with the result so
            // far, so the final type must satisfy every import that was not skipped.
            contextItemType = intersectType;
        }
        // The type is written back even when no import changed it.
        contextVar.setType(contextItemType);
    }

    /**
     * Releases parsed and normalized bodies and global initializer sequences, and leaves optimized
     * bodies in place. After this, optimizeFunctions and typeCheckGlobalVariables would find null
     * where they read.
     */
    public final void clearCompilerArtifacts(UserProlog prolog) {
        clearCompilerFunctions(prolog);
        clearCompilerGlobalVariables(prolog);
    }

    /**
     * Routines with any other implementation, including those converted to XQSE by
     * instructionGenFunctions, fall into the default case and keep their data.
     */
    private void clearCompilerFunctions(UserProlog prolog) {
        for (Operator op: prolog.getUserDefinedFunctions()) {
            switch(op.getKind()) {
                case Operator.USER_DEFINED_FUNCTION: {
                    UserDefinedFunction udf = (UserDefinedFunction) op;
                    udf.setParsedBody(null);
                    udf.setNormalizedBody(null);
                    break;
                }
                case Operator.ROUTINE: {
                    ImplementationDetails id = ((Routine)op).getImplementationDetails();
                    ImplementationDetails.Implementation implementation = id.getImplementation();
                    switch(implementation) {
                        case XQUERY: {
                            XQueryImplementationDetails xqid = (XQueryImplementationDetails) id;
                            xqid.setParsedBody(null);
                            xqid.setNormalizedBody(null);
                            break;
                        }
                        case TRYCATCH: {
                            TryCatchImplementationDetails trycatchDetails = (TryCatchImplementationDetails) id;
                            trycatchDetails.setParsedBody(null);
                            trycatchDetails.setNormalizedBody(null);
                            // Catch clauses carry their own parsed and normalized bodies, so they
                            // are cleared one by one next to the try body.
                            for(TryCatchImplementationDetails.CatchClause cc: trycatchDetails.getCatchClauses()) {
                                cc.setParsedBody(null);
                                cc.setNormalizedBody(null);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Every global's sequence is nulled, so typeCheckGlobalVariables must run before this.
     */
    private void clearCompilerGlobalVariables(UserProlog prolog) {
        for (ForLetVariable variable : prolog.getGlobalVariables())
            variable.setSequence(null);
    }
}
