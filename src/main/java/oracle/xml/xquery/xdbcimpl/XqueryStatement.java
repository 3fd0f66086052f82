/*
 * Compiles an XQuery main module in stages and prepares it for execution. parse builds a
 * MainModule, normalize and semanticCheck fill in and check its normalized body, optimize stores
 * the optimized body, and extractInfo collects the external and global variables that body uses.
 * Then either instructionGen builds a UVM routine (scripting profile or debugger mode) or codeGen
 * builds a QueryIterator; codeGen skips when a routine exists. Each stage reads what an earlier
 * one stored, and failures reported as error counts or false results set m_hadErrors instead of
 * throwing. Before each run, executeQueryPre checks that flag, revives the query terminator and
 * applies the variable bindings made by codeGen.
 */
package oracle.xml.xquery.xdbcimpl;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExpressionCategoryChecker;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.InstructionGenData;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.normalizer.XQueryNormalizer;
import oracle.xml.xquery.compiler.parser.DeclarationDependencyChecker;
import oracle.xml.xquery.compiler.parser.XQueryCompiler;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.compiler.parser.XQueryParserBase;
import oracle.xml.xquery.compiler.tools.graph.BasicDirectedGraph;
import oracle.xml.xquery.compiler.tools.graph.BasicEdgeFactory;
import oracle.xml.xquery.compiler.tools.graph.alg.GraphUtils;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.operators.Module;
import oracle.xml.xquery.operators.Prolog;
import oracle.xml.xquery.operators.UserLibraryModule;
import oracle.xml.xquery.operators.UserProlog;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.runtime.core.QueryIterator;
import oracle.xml.xquery.runtime.core.VariableBindings;
import oracle.xml.xquery.runtime.memory.MemoryTools;
import oracle.xml.xquery.runtime.xquf.ApplyUpdatesIterator;
import oracle.xml.xquery.runtime.xquf.MergeUpdatesIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.rewriting.UVMUtils;
import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.ConnectionMode;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class XqueryStatement extends AbstractStatement
{
  protected XQueryType m_type;
  /**
   * Built by codeGen, registered with the query terminator so terminate can stop it, and handed
   * out by getIterator.
   */
  protected QueryIterator m_iterator;
  /**
   * Set only by instructionGen; while non-null, codeGen builds no iterator.
   */
  protected UVMRoutine m_uvmRoutine;
  /**
   * Set by createVarBindings during codeGen and applied to the context at the start of each
   * execution.
   */
  protected VariableBindings m_varBindings;

  protected RuntimeConstraintsImpl m_runtimeConstraints;
  /**
   * Holds the compiled module only when the connection keeps compiler artifacts; otherwise it
   * stays null.
   */
  protected MainModule m_module;

  public XqueryStatement(Connection conn, Context ctx)
  {
    super(conn, ctx);
  }

  /**
   * Returns null and sets m_hadErrors when parsing or compiling reports errors, so callers must
   * check for null before the next stage.
   */
  protected MainModule parse(OXQEntity entity)
    throws XQueryException
  {
    XQueryParserBase parser;

    try {
        parser = XQueryParserBase.create(entity, m_context);
    } catch (ClosedByInterruptException ex) {
        throw XQuerySystemException.RT_INTERRUPT.create(ex);
    } catch (IOException ex) {
        throw XQueryStaticException.PARSE_ERROR_UNEXPECTED.create(
                ex, ex.toString());
    }
    
    XQueryParserBase.Result parserResult = parser.parseQuery();

    if (parserResult.getErrorCount() > 0) {
      m_hadErrors = true;
      return null;
    }

    if(XQRL.DEBUG_COMPILER_AST) {
    	m_context.getLogger().debug(parserResult.getAST().toStringTree()); }

    XQueryCompiler compiler = new XQueryCompiler(parserResult);

    MainModule main = createMainModule(entity);

    // import all modules known to the module entity loader
    for (LibraryModule libModule : m_connection.getEntityLoader(1)
                                                       .getModuleLoader()
                                                       .listModules()) {
      main.getProlog().addImportedModule(libModule);
    }
    
    XQueryCompilerBase.Result compilerResult = compiler.compileQuery();

    // This check comes before the error count, so a query without a body throws
    // MAIN_MODULE_REQUIRED even when the compiler also counted errors.
    if (compilerResult.getExpression() == null)
      throw XQueryStaticException.MAIN_MODULE_REQUIRED.create();

    if (compilerResult.getErrorCount() > 0) {
      m_hadErrors = true;
      return null;
    }

    main.add(compilerResult);
    
    return main;
  }

  /**
   * The results are combined with |=, so all three steps run even after one fails, and the flag is
   * only ever set here, never cleared.
   */
  protected void normalize(MainModule module)
    throws XQueryException
  {
    UserProlog prolog = module.getProlog();

    // Global (external) variables
    m_hadErrors |= !m_builder.normalizeGlobalVariables(prolog);
    // Functions
    m_hadErrors |= !m_builder.normalizeFunctions(prolog);
    
    XQueryNormalizer normalizer = new XQueryNormalizer();
    // On failure no normalized body is stored, and the statement is marked as having errors.
    if (normalizer.normalizeExpression(module.getParsedBody()))
      module.setNormalizedBody(normalizer.getNormalizedExpression());
    else
      m_hadErrors = true;
  }

  protected void semanticCheck(MainModule module)
    throws XQueryException
  {
    // One checker is shared by the global-variable and function checks, so the cycle check below
    // sees dependencies gathered from both.
    DeclarationDependencyChecker dependencyChecker =
      DeclarationDependencyChecker.createGlobalVariableDependencyChecker();

    UserProlog prolog = module.getProlog();
    // Global (external) variables
    m_hadErrors |= !m_builder.semanticCheckGlobalVariables(prolog,
                                                           dependencyChecker);
    // Functions
    m_hadErrors |= !m_builder.semanticCheckFunctions(prolog, dependencyChecker);
    
    Expression body = module.getNormalizedBody();
    // A body that fails its category check returns here, so checkCycle is skipped and m_category
    // keeps its earlier value.
    if (!ExpressionCategoryChecker.categoryCheck(body)) {
      m_hadErrors = true;
      return;
    }

    dependencyChecker.checkCycle();

    // Read later through getCategory by instructionGen and codeGen to decide whether updates are
    // committed or merged and applied.
    m_category = body.getCategory();

    // Check connection mode restriction on query body
    ConnectionMode mode = m_connection.getConnectionMode();
    ExpressionCategory restrictionCategory =
      mode.getQueryBodyCategoryRestriction();

    // A null restriction allows any category; otherwise the body's category must equal it exactly,
    // and any other category raises BAD_QUERY_BODY_CATEGORY at the body's source location.
    if (restrictionCategory == null ||
        restrictionCategory.equals(m_category))
      return;

    throw XQueryStaticException.BAD_QUERY_BODY_CATEGORY.create(
                                    body.getSourceLocation(),
                                    m_category.toString());
  }

  protected void typeCheck(MainModule module)
    throws XQueryException
  {
    UserProlog prolog = module.getProlog();
    m_builder.typeCheckGlobalVariables(prolog);
    m_builder.typeCheckFunctions(prolog);

    Expression body = module.getNormalizedBody();   
    m_typeChecker.typeCheck(body);
    // Kept as the statement's static result type, exposed by getReturnXQueryType and
    // getReturnType.
    m_returnType = m_typeChecker.returnType(body);
  }

  protected void instructionGen(MainModule module)
    throws XQueryException
  {
    // Outside the scripting-extension profile and debugger mode no routine is built, so
    // m_uvmRoutine stays null and codeGen builds an iterator instead.
    if (m_context.getLanguageProfile() != LanguageProfile.SCRIPTING_EXTENSION
        && !m_context.isDebuggerMode())
      return;

    InstructionGenData data = new InstructionGenData(m_context);

    // The body writes its result into this variable, and the final Return instruction hands it
    // back.
    MutableVariable retVar =
      data.newMutableVariable(m_context, CompilerConstants.RETURN_VAR);

    UserProlog prolog = module.getProlog();
    m_builder.instructionGenFunctions(prolog);

    // Must run before the body is copied, because it stores on the execution context the
    // substitution that the copy uses to replace global variables with their mutable versions.
    instructionGenVariables(module, data);

    // The body reads and assigns the global variables through their mutable copies.
    Expression body =
      module.getOptimizedBody().copy(m_execution_context.getGlobalVariableSubstitution());
    
    body.instructionGen(data, retVar);

    // For an updating body a Commit instruction is emitted before the Return.
    if (getCategory() == ExpressionCategory.UPDATING)
      data.addInstruction(new Commit(null));

    data.addInstruction(new Return(retVar));
    m_uvmRoutine = data.createRoutine();

    UVMUtils.optimize(m_uvmRoutine, module.getProlog().getContext());

    if (XQRL.DEBUG_COMPILER_XQSX) {
      System.err.println("[UVM] [Main]\n" + m_uvmRoutine);
    }
  }

  private void instructionGenVariables(MainModule module, InstructionGenData data)
      throws XQueryException {
    // create a global mutable variable for each external variable used in the query.
    Substitution varSubst = new Substitution();
    List newExternalVars = new ArrayList();
    // The PAlloc instruction is emitted first, with the list that the loop below then fills with
    // one mutable variable per used external variable.
    data.addInstruction(new PAlloc(newExternalVars));

    // Every used external variable gets its mutable variable in this first pass, so the second
    // pass can look up both a variable and its binding-exists companion.
    for (Object element : m_usedExternalVariables) {
      ExternalVariable externalVar = (ExternalVariable)element;
      MutableVariable newExternalVar = createGlobalMutableVar(varSubst, externalVar);
      newExternalVars.add(newExternalVar);
    }

    // instructionGen binding vars, and default value of external variables
    for (Object element : m_usedExternalVariables) {
      ExternalVariable externalVar = (ExternalVariable)element;
      ExternalVariable bingingExistsVar = externalVar.getBingingExistsVar();
      if (bingingExistsVar != null) {
        MutableVariable newExternalVar = 
          (MutableVariable)varSubst.get(externalVar);
        // Occurs when a variable is missing from the substitution, for example when a
        // binding-exists companion is not itself among the used external variables; the message is
        // the variable's name.
        if (newExternalVar == null) {
            throw new IllegalStateException(externalVar.getName().toString());
        }
        MutableVariable newBingingExistsVar =
          (MutableVariable)varSubst.get(bingingExistsVar);
        if (newBingingExistsVar == null) {
            throw new IllegalStateException(bingingExistsVar.getName().toString());
        }

        // The default value is copied, and the two mutable variables are linked to each other in
        // both directions.
        newExternalVar.setDefaultValue(externalVar.getDefaultValue());
        newExternalVar.setBingingExistsVar(newBingingExistsVar);
        newBingingExistsVar.setBindingExistsOfVar(newExternalVar);
      }
    }

    // Global variables are added to the same substitution, so one map covers both external and
    // global variables.
    instructionGenGlobalVars(module, data, varSubst);

    m_execution_context.setGlobalVariableSubstitution(varSubst);
  }

  /**
   * Maps both the original variable and its mutable variable to the mutable one, so substituting
   * an expression that already uses the mutable variable leaves it unchanged.
   */
  protected MutableVariable createGlobalMutableVar(Substitution varSubst, Variable var) {
    // A global variable assigned by a function already has its mutable variable.
    MutableVariable assigned = (MutableVariable)var.getAnnotation(Annotations.MUTABLE_VARIABLE);
    // Reuses the mutable variable recorded on the variable's MUTABLE_VARIABLE annotation instead
    // of creating a second one.
    if (assigned != null) {
      varSubst.put(var, assigned);
      varSubst.put(assigned, assigned);
      return assigned;
    }
    MutableVariable newVar;
    XQueryType type = var.getDeclaredType();
    // Without a declared type the mutable variable is created without one.
    if (type == null) {
      newVar = new MutableVariable(m_context,	var.getName());
    } else {
      newVar = new MutableVariable(m_context, var.getName(), type);
    }
    newVar.setSourceLocationAttributesFrom(var);
    newVar.setGlobal(true);
    varSubst.put(var, newVar);
    varSubst.put(newVar, newVar);
    return newVar;
  }
  
  /**
   * Emits, for each global variable, instructions that evaluate its initializing sequence into its
   * mutable variable, ordered so that dependencies are evaluated first.
   */
  @SuppressWarnings("deprecation")
  private void instructionGenGlobalVars(MainModule module, InstructionGenData data, 
                Substitution varSubst) throws XQueryException {

    List globalVars = new ArrayList<ForLetVariable>();
    
    getSortedGlobalVariables(module, globalVars, new HashSet<Module>());

    // order global variables so that each one follows the variables it depends on
    BasicDirectedGraph graph = 
      new BasicDirectedGraph<ForLetVariable>(BasicEdgeFactory.INSTANCE);
    for (Object globalVar1 : globalVars) {
      ForLetVariable globalVar = (ForLetVariable)globalVar1;
      graph.addVertex(globalVar);
      // An edge runs from each variable a sequence uses to the variable being defined; for $b :=
      // $a + 1 the edge a→b makes $a's initializer come first in the topological sort.
      for (Iterator it = getDependentVars(globalVar).iterator(); it.hasNext();) {
        ForLetVariable depVar = (ForLetVariable)it.next();
        // A dependency is added as a vertex even if it was not collected above, so it also
        // receives a mutable variable and initializing instructions.
        graph.addVertex(depVar);
        graph.addEdge(depVar, globalVar);
      }
    }
    for (Iterator i = GraphUtils.topologicalSort(graph).iterator(); i.hasNext();) {
      ForLetVariable globalVar = (ForLetVariable)i.next();
      MutableVariable newVar = createGlobalMutableVar(varSubst, globalVar);
      Expression seq = globalVar.getSequence();
      // Each initializer is optimized separately with a sequential optimizer, in the main module's
      // context and with THICK node ids for its result.
      Optimizer optimizer = OptimizerFactory.getInstance().createOptimizer(Optimizer.Kind.SEQUENTIAL);
      OptimizerOptions optOptions = new OptimizerOptions();
      optOptions.setMainModuleContext(module.getProlog().getContext());
      optOptions.setGenerateNodeIdsTypeForResult(DataSource.Kind.THICK);
      optimizer.optimizeExpression(seq, optOptions).getExpression().instructionGen(data, newVar);
    }
  }

  /**
   * Walks dependent modules depth-first, so their variables are added before the module's own;
   * visitedModules keeps a module from being visited twice, even where modules depend on each
   * other.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private void getSortedGlobalVariables(Module module,
                                        List<ForLetVariable> globalVars, Set<Module> visitedModules) {
    visitedModules.add(module);
    Prolog prolog = module.getProlog();
    // Only user prologs carry global variables, and the module is marked visited before this
    // check.
    if (!(prolog instanceof UserProlog)) {
        return;
    }

    // prepend (recursively) global variables from dependent modules
    for (final Object item : prolog.getDependentModules(false)) {
      Module dependentModule = ((Module) item);
      if (!visitedModules.contains(dependentModule)) {
          getSortedGlobalVariables(dependentModule, globalVars, visitedModules);
      }
    }

    for (final Object globalVar : ((UserProlog) prolog).getGlobalVariables()) {
        
      ForLetVariable globalVarObj = (ForLetVariable)globalVar;
      // Only variables that the optimized body uses are kept.
      if (m_usedGlobalVariables.contains(globalVarObj)) {
          globalVars.add(globalVarObj);
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Set<ForLetVariable> getDependentVars(ForLetVariable globalVar) {
    Expression seq = globalVar.getSequence();
    Object used_operators_and_vars = new HashSet();
    // The null argument means external variables are not collected, so only variables and
    // operators used by the initializer are returned.
    CompilerTools.getUsedOperatorsAndVars(
        seq, ((HashSet)used_operators_and_vars),
        null/* do not collect external vars*/);
    return (Set<ForLetVariable>)used_operators_and_vars; 
  }


  protected void optimize(MainModule module) throws XQueryException {
    UserProlog prolog = module.getProlog();
    m_builder.optimizeFunctions(prolog);

    optimizeQueryBody(module);

    Expression body = module.getOptimizedBody();
    HashSet context = new HashSet();
    // Both analyses share one set, which is cleared between them so the second starts empty.
    m_isFunction = body.isFunction(context);
    context.clear();
    m_createsNewNodes = body.createsNewNodes(context);
  }

  public void optimizeQueryBody(MainModule module) throws XQueryException
  {
    OptimizerOptions options = new OptimizerOptions();
    Context moduleContext = module.getProlog().getContext();
    options.setMainModuleContext(moduleContext);

    Expression body = module.getNormalizedBody();

    ExpressionCategory category = body.getCategory();
    // The optimizer is chosen by the body's category and uses the main module's context.
    Optimizer optimizer = m_builder.getQueryOptimizer(category, moduleContext);

    Expression expression = optimizer.optimizeExpression(body, options).getExpression();

    module.setOptimizedBody(expression);

    // check connection mode restriction on query body
    ConnectionMode mode = m_connection.getConnectionMode();
    XQueryUpdateType restrictionUpdatetype = mode.getQueryBodyUpdateTypeRestriction();

    // Without an update-type restriction on the connection mode, every update type is accepted.
    if (restrictionUpdatetype == null) {
      return;
    }
    XQueryUpdateType updatetype = expression.getUpdateType();
    // A type that is not a subtype of the restriction is rejected, and so is a type equal to it
    // when the mode allows only proper subtypes; with restriction R and subtype-only mode, R
    // itself fails while a proper subtype of R passes.
    if (!updatetype.isSubtypeOf(restrictionUpdatetype)
        || mode.isQueryBodyUpdateSubtypeOnly() && (updatetype.equals(restrictionUpdatetype))) {
      throw XQueryStaticException.BAD_QUERY_BODY_UPDATE_TYPE.create(
                                     expression.getSourceLocation(),
                                     updatetype);
    }
  }

  protected void extractInfo(MainModule module)
    throws XQueryException
  {
    // Uses the optimized body, so it has to run after optimize; instructionGen depends on the sets
    // it fills.
    extractUsedVariablesAndFunctions(module.getOptimizedBody());
    extractAllExternalVariables(module);
  }

  private void extractUsedVariablesAndFunctions(Expression expression)
    throws XQueryException
  {
    // Fresh insertion-ordered sets on each call keep variables in the order they are first found,
    // which fixes the order in which instructionGenVariables creates their mutable variables.
    m_usedExternalVariables = new LinkedHashSet();
    m_usedGlobalVariables = new LinkedHashSet();

    CompilerTools.getUsedOperatorsAndVars(expression, m_usedGlobalVariables,
                                          m_usedExternalVariables);
  }

  /**
   * Gathers external variables from the main prolog, then from user library modules among the
   * dependent modules, then from the context; the set drops a variable seen twice.
   */
  private void extractAllExternalVariables(MainModule module) {
    m_allExternalVariables = new LinkedHashSet();
    m_allExternalVariables.addAll(module.getProlog().getExternalVariables());

    // dependent modules' and context external variables
    for (Iterator it = module.getProlog().getDependentModules(true).iterator(); it.hasNext();) {
      Module m = (Module)it.next();
      if (m instanceof UserLibraryModule) {
        UserLibraryModule ulm = (UserLibraryModule)m;
        UserProlog up = ulm.getProlog();
        m_allExternalVariables.addAll(up.getExternalVariables());
      }
    }
    for (Iterator it = m_context.getAllVariables().values().iterator(); it.hasNext();) {
      Variable v = (Variable)it.next();
      // The EXTERNAL kind selects external variables, which is why the cast below holds; other
      // kinds in the context are skipped.
      if (v.getVariableKind() == Variable.EXTERNAL) {
        ExternalVariable ev = (ExternalVariable)v;
        m_allExternalVariables.add(ev);
      }
    }
  }

  protected void codeGen(MainModule module)
    throws XQueryException
  {
    // A UVM routine from instructionGen replaces the iterator, so m_iterator and m_varBindings
    // stay unset in that case.
    if (m_uvmRoutine != null)
      return; // no codeGen needed

    Expression body = module.getOptimizedBody();
    CodeGenData data = new CodeGenData(m_execution_context, module);
    TokenIterator tokenIterator = body.codeGen(data);
    if (getCategory() == ExpressionCategory.UPDATING) {
      // The pending update list of an updating body is merged and applied when it is read.
      MergeUpdatesIterator merge = new MergeUpdatesIterator(m_execution_context, m_context,
                                                            new TokenIterator[] { tokenIterator });
      merge.setSourceLocation(body.getSourceLocation());
      // The chain is body iterator, then MergeUpdatesIterator, then ApplyUpdatesIterator, each
      // tagged with the body's source location.
      tokenIterator = new ApplyUpdatesIterator(m_execution_context, m_context,
                                               new TokenIterator[] { merge });
      ((ApplyUpdatesIterator)tokenIterator).setSourceLocation(body.getSourceLocation());
    }
    createVarBindings(data, module.getOptimizedBody());
    // The count of memory-consuming operators in the body is passed to the QueryIterator.
    int memOpCount = MemoryTools.countMemoryConsumingOperators(body, m_execution_context);
    m_iterator =
      new QueryIterator(m_execution_context, m_context, tokenIterator, memOpCount);
    m_execution_context.getQueryTerminator().register(m_iterator);
    m_iterator.setTokenFactory(m_execution_context.getTokenFactory());

    // Without preserved artifacts the prolog's compiler artifacts are cleared and getModule keeps
    // returning null.
    if (!m_connection.presereCompilerArtifacts())
      m_builder.clearCompilerArtifacts(module.getProlog());
    else
      m_module = module; // preserve the module for later use
  }


  /**
   * Null until semanticCheck has passed the body's category check.
   */
  public ExpressionCategory getCategory()
  {
    return m_category;
  }

  /**
   * Always binds nothing here; being protected, it can be overridden to derive bindings from the
   * code-generation data and body.
   */
  protected void createVarBindings(CodeGenData data, Expression body)
    throws XQueryException {
    m_varBindings = VariableBindings.EMPTY;
  }

  public XQType getReturnType()
  {
    // Wraps the static type computed by typeCheck; it carries null if typeCheck has not run.
    return new XQTypeImpl(getReturnXQueryType());
  }

  public XQueryType getReturnXQueryType()
  {
    return m_returnType;
  }


  public synchronized void terminate(XQueryException ex)
  {
    // Hands the exception to the query terminator, which has the running iterator registered with
    // it in codeGen.
    m_execution_context.getQueryTerminator().die(ex);
  }


  protected QueryIterator getIterator()
    throws XQueryException
  {
    // The processing mode is checked on every call before the iterator is returned.
    checkProcessingMode();

    return m_iterator;
  }

  protected void executeQueryPre() throws XQueryException {
    // A statement whose compilation recorded errors cannot run.
    if (m_hadErrors)
        throw new IllegalStateException("Cannot execute statement: has errors");

    // Each execution starts alive, even when the previous one was timed out or cancelled.
    m_execution_context.getQueryTerminator().revive();
    // Bindings are applied after the revive, on each execution.
    m_varBindings.applyBindings(m_context, m_execution_context);
  }

  /**
   * Returns the compiled module only when the connection keeps compiler artifacts.
   */
  public MainModule getModule() {
    return m_module;
  }
}
