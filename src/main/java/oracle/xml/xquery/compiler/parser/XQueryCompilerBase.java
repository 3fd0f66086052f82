/*
 * Compiles the syntax tree of a parsed module into expressions, functions and variables, collected
 * in a Result. The constructor that takes a parser result sets up the node stream, points both the
 * module context and the current context at the module's context, and declares the context item if
 * it is missing. While the walk runs, nested scopes are pushed and popped as children of the
 * module context, and prolog declarations always go to the module context. Calls to functions and
 * references to globals that are not declared yet are kept and resolved by finishCompilation,
 * which must run last. Every error is added to the result and handed to the context's exception
 * listener.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.DummyVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.TreeNode;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.exceptions.DefaultExceptionListener;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.ImplementationDetails;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;

/**
 * Hand-written half of the tree walker that turns the syntax tree of a module into expressions:
 * the static-context stack, name resolution, error reporting and the helpers the grammar actions
 * call.
 */
public abstract class XQueryCompilerBase extends TreeParser
{
  /** Token names indexed by token type, read from the vocabulary file. */
  protected static final String[] tokenNames = loadTokenNames();

  /** State of boundary-space handling inside direct element content. */
  public enum DirElemContentState { DEFAULT, CDATA, WHITESPACE }

  /**
   * Result of a compilation: the query body and the declarations of the prolog.
   */
  public class Result
  {
    /**
     * The compiled query body, set outside this class; finishCompilation reads it to decide
     * whether the context item must be external.
     */
    public Expression m_expression;
    /**
     * Namespace of a library module; when set and m_inLibraryModule is true, checkFunctionNameDecl
     * and checkGlobalVariableName reject names in any other namespace.
     */
    public String m_moduleNamespaceURI;
    public UVMRoutine m_uvmRoutine;

    /**
     * Errors of this compilation only; parse errors are counted in m_parseErrorCount, and
     * finishCompilation throws the first entry of this list.
     */
    private final List<XQueryException> m_errors = new ArrayList<XQueryException>();
    private final List<Operator> m_functions = new ArrayList<Operator>();
    private final List<Routine> m_externalFunctions = new ArrayList<Routine>();
    /**
     * Also gets the hidden let variables that addValueForExternal creates for the default values
     * of external variables.
     */
    private final List<ForLetVariable> m_globalVariables = new ArrayList<ForLetVariable>();
    /**
     * Kept free of duplicates by addExternalVariable.
     */
    private final List<ExternalVariable> m_externalVariables = new ArrayList<ExternalVariable>();
    /**
     * One pair per loaded module, so an import that loads two modules gives two pairs with the
     * same location.
     */
    private final List<Pair<XQuerySourceLocation, LibraryModule>> m_moduleImports =
      new ArrayList<Pair<XQuerySourceLocation, LibraryModule>>();
    /**
     * A LinkedHashSet keeps the namespaces in the order they were first imported and keeps one
     * copy of each.
     */
    private final Set<String> m_schemaImports = new LinkedHashSet<String>();
    /**
     * Copied from the parser result in the constructor.
     */
    private int m_parseErrorCount;

    public Expression getExpression()
    {
      return m_expression;
    }

    public String getModuleNamespaceURI()
    {
      return m_moduleNamespaceURI;
    }

    public UVMRoutine getUVMRoutine()
    {
      return m_uvmRoutine;
    }

    /** The number of errors of the parse and of this compilation. */
    public int getErrorCount()
    {
      // With 2 parse errors and 1 compile error this returns 3.
      return m_parseErrorCount + m_errors.size();
    }

    public List<XQueryException> getErrors()
    {
      // The live list is returned, so anything added to it changes getErrorCount and what
      // finishCompilation throws.
      return m_errors;
    }

    public void addFunction(Operator fn)
    {
      m_functions.add(fn);
    }

    public Collection<Operator> getFunctions()
    {
      return m_functions;
    }

    public void addExternalFunction(Routine fn)
    {
      m_externalFunctions.add(fn);
    }

    public Collection<Routine> getExternalFunctions()
    {
      return m_externalFunctions;
    }

    public void addGlobalVariable(ForLetVariable var)
    {
      m_globalVariables.add(var);
    }

    public Collection<ForLetVariable> getGlobalVariables()
    {
      return m_globalVariables;
    }

    public void addExternalVariable(ExternalVariable var)
    {
      // The contains check matters because one variable can be added twice, as by
      // addValueForExternal and then again by finishCompilation for the context item.
      if (!m_externalVariables.contains(var))
        m_externalVariables.add(var);
    }

    public Collection<ExternalVariable> getExternalVariables()
    {
      return m_externalVariables;
    }

    public Collection<Pair<XQuerySourceLocation, LibraryModule>> getModuleImports()
    {
      return m_moduleImports;
    }

    public Collection<String> getSchemaImports()
    {
      return m_schemaImports;
    }

    public Context getContext()
    {
      // The enclosing compiler's module context, not the scope that was current when the walk
      // ended.
      return m_origCtx;
    }
  }

  /** The context of the module; prolog declarations go here. */
  protected Context m_origCtx;
  /** The innermost static context; top of the context stack. */
  protected Context m_curCtx;
  /**
   * Created by the constructor that takes a parser result; reportRecoverableError writes to it.
   */
  protected Result m_result;
  /**
   * Records each option declaration; setOptionDecl reads it to spot a serialization option
   * declared twice.
   */
  protected OXQOptions m_optionDecls;

  protected boolean m_xqseMode;
  /**
   * When true, declared function and global variable names must lie in the module namespace.
   */
  protected boolean m_inLibraryModule;
  @SuppressWarnings("rawtypes")
  protected Set m_xqseDeclaredVars = new HashSet();
  /**
   * References to globals that were not declared yet when they were compiled; null means none are
   * pending, and finishCompilation resets it to null once it has resolved them.
   */
  protected List<VariableRef> m_unresolvedVarRefs;
  protected int m_cursorNameCounter;

  /**
   * One flag per prolog setter declaration; of these, finishCompilation reads m_setContextItemDecl
   * to make the context item external whenever a context item declaration was seen.
   */
  protected boolean m_setBaseUri;
  protected boolean m_setBoundarySpace;
  protected boolean m_setConstructionMode;
  protected boolean m_setContextItemDecl;
  protected boolean m_setCopyNamespacesMode;
  protected boolean m_setDefaultCollation;
  protected boolean m_setDefaultElementNamespace;
  protected boolean m_setDefaultFunctionNamespace;
  protected boolean m_setEmptyOrder;
  protected boolean m_setOrdering;

  /** Function calls whose function was not declared yet when the call was compiled. */
  private final List<FirstOrderExpression> m_unresolvedCalls = new ArrayList<FirstOrderExpression>();
  /** Imports already loaded by applyPendingPrologItems. */
  private final Set<ImportDeclaration> m_appliedImports = new HashSet<ImportDeclaration>();
  /**
   * Incremented for each new label, so labels of one compiler read "0", "1", "2" and so on.
   */
  private int m_labelCounter;
  /**
   * Scratch queue shared by all callers; getTempQueue empties it each time, so no caller may keep
   * its contents across another call.
   */
  @SuppressWarnings("rawtypes")
  private final ArrayDeque m_tempQueue = new ArrayDeque();

  protected XQueryCompilerBase(TreeNodeStream input, RecognizerSharedState state)
  {
    // Leaves the contexts and the result unset; the constructor below fills them.
    super(input, state);
  }

  /**
   * Prepares the walk of the tree of an error-free parse.
   */
  protected XQueryCompilerBase(XQueryParserBase.Result r)
  {
    // The adaptor makes the stream's navigation nodes XQueryAST nodes as well.
    this(new CommonTreeNodeStream(new WalkerTreeAdaptor(), r.getAST()), new RecognizerSharedState());
    // Both fields start at the module context; pushContext and popContext then move only m_curCtx.
    m_origCtx = r.getContext();
    m_curCtx = m_origCtx;
    m_result = new Result();
    // Carried over so that Result.getErrorCount covers parse and compile errors.
    m_result.m_parseErrorCount = r.getErrorCount();
    m_optionDecls = new oracle.xml.xquery.xqjimpl.OXQCOptions();
    // The context item "." is declared as an external variable typed from the context's static
    // context item type, unless the context already holds one.
    if (m_origCtx.getVariable(CompilerConstants.DOT_VAR) == null)
    {
      ExternalVariable ctxItem = new ExternalVariable(m_origCtx, CompilerConstants.DOT_VAR,
          m_origCtx.getContextItemStaticType().getTranslatedXQueryType(m_origCtx));
      try {
        m_origCtx.addVariable(ctxItem, true);
      } catch (XQueryException e) {
        // The constructor cannot report a failed declaration, so it is rethrown unchecked.
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Makes the navigation nodes (DOWN, UP, EOF) of the node stream XQueryAST nodes too, as the
   * grammar actions read every node as one.
   */
  private static final class WalkerTreeAdaptor extends CommonTreeAdaptor
  {
    @Override
    public Object create(Token payload)
    {
      // Foreign tokens are wrapped as XQueryToken; a null payload gives a node with no token, and
      // with a null token list such a node has no source position.
      XQueryToken tok = payload instanceof XQueryToken ? (XQueryToken) payload
        : payload != null ? new XQueryToken(payload) : null;
      return new XQueryAST(tok, null);
    }

    @Override
    public Token createToken(int tokenType, String text)
    {
      // Tokens made by the adaptor are XQueryToken instances, matching what the XQueryAST
      // constructor takes.
      return new XQueryToken(tokenType, text);
    }

    @Override
    public Token createToken(Token fromToken)
    {
      return new XQueryToken(fromToken);
    }
  }

  private static String[] loadTokenNames()
  {
    // The array has a fixed length, and every index in it gets a name: the vocabulary's name, or
    // the index in angle brackets, such as "<42>" for an index with no name.
    String[] names = new String[806];
    for (int i = 0; i < names.length; i++)
    {
      String n = XQueryTokenTypeName.getTypeName(i);
      names[i] = n != null ? n : "<" + i + ">";
    }
    // Set after the loop, so DOWN and UP get these names whatever the lookup returned for their
    // indices.
    names[Token.DOWN] = "<DOWN>";
    names[Token.UP] = "<UP>";
    return names;
  }

  // Static context stack ----------------------------------------------------------------------

  protected Context currentContext()
  {
    return m_curCtx;
  }

  /** Opens a nested scope that shares the namespaces of the enclosing one. */
  protected void pushContext()
  {
    // The new context is a child of the current one, made with flags to share the schema and the
    // namespaces; popContext returns to its parent.
    m_curCtx = new Context(m_curCtx, Context.INIT_OPT_SHARE_SCHEMA | Context.INIT_OPT_SHARE_NAMESPACES);
  }

  /**
   * Opens a nested scope; with newNamespaceScope its namespace declarations stay local to it,
   * as those of a direct element constructor.
   */
  protected void pushContext(boolean newNamespaceScope)
  {
    // The active-namespaces flag is used instead of the shared one, as for the scope of a direct
    // element constructor.
    if (newNamespaceScope)
      m_curCtx = new Context(m_curCtx, Context.INIT_OPT_SHARE_SCHEMA | Context.INIT_OPT_ACTIVE_NAMESPACES);
    else
      pushContext();
  }

  protected void popContext()
  {
    // Never moves above the module context, so a surplus pop is ignored and the prolog
    // declarations stay in reach.
    if (m_curCtx != m_origCtx)
      m_curCtx = m_curCtx.getParent();
  }

  /**
   * Makes the context item undefined in the current scope, as in a function body.
   */
  protected void createUndefinedContextItem()
  {
    try {
      // The DummyVariable hides any outer context item; searchContextItem and generateFunctionCall
      // treat it as no context item at all.
      currentContext().addVariable(new DummyVariable(currentContext(), CompilerConstants.DOT_VAR), true);
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns a reference to the context item in scope at the node.
   */
  protected Expression searchContextItem(XQueryAST node)
  {
    Variable v = currentContext().getVariable(CompilerConstants.DOT_VAR);
    // A missing and a hidden context item are both reported as undefined, and the expression
    // compiles to an empty sequence so the walk can go on.
    if (v == null || v instanceof DummyVariable)
    {
      XQueryException e = XQueryDynamicException.CONTEXT_ITEM_UNDEF.create(createLocation(node));
      reportRecoverableError(node, e);
      return createCompileErrorExpression();
    }
    // The reference is made in the current scope, so it binds to the innermost context item, such
    // as the one a path step or predicate declares.
    return v.createRef(currentContext(), createLocation(node));
  }

  // Prolog --------------------------------------------------------------------------------------

  /**
   * Loads the schemas and library modules imported so far, so that the declarations and the body
   * that follow can use their types, functions and variables.
   */
  protected void applyPendingPrologItems()
  {
    // Schemas are gathered first so that one addSchema call gets all newly imported schemas
    // together.
    List<ImportDeclaration> schemas = new ArrayList<ImportDeclaration>();
    for (ImportDeclaration decl : imports(OXQEntityKind.SCHEMA))
    {
      // A declaration already in the set was loaded by an earlier call, so calling this method
      // again loads only imports added since.
      if (m_appliedImports.add(decl))
      {
        try {
          schemas.add(resolveLocations(decl));
        } catch (XQueryException e) {
          // A declaration whose location hints cannot be resolved is reported and skipped; its
          // namespace is not recorded, yet it stays marked as applied.
          reportRecoverableError(addSourceLocationTo(e, decl.getASTNode()));
          continue;
        }
        m_result.m_schemaImports.add(decl.getNamespace());
      }
    }
    if (!schemas.isEmpty())
    {
      try {
        m_origCtx.getSchemaManager().addSchema(schemas);
      } catch (XQueryException e) {
        // A failure of the combined load is reported once, at the node of the first schema
        // declaration.
        reportRecoverableError(addSourceLocationTo(e, schemas.get(0).getASTNode()));
      }
    }
    // Module imports are loaded after the schemas of the same call.
    for (ImportDeclaration decl : imports(OXQEntityKind.MODULE))
    {
      if (!m_appliedImports.add(decl))
        continue;
      XQuerySourceLocation loc = createLocation(decl.getASTNode());
      LibraryModuleLoader loader = m_origCtx.getOperatorManager().getModuleLoader();
      // Without a module loader the module imports are passed over with no error, though they stay
      // marked as applied.
      if (loader == null)
        continue;
      try {
        // Each module the loader returns is imported into the module context and recorded with the
        // location of its import declaration.
        for (LibraryModule module : loader.loadModules(resolveLocations(decl)))
        {
          LibraryModuleLoader.importModule(m_origCtx, module);
          m_result.m_moduleImports.add(new Pair<XQuerySourceLocation, LibraryModule>(loc, module));
        }
      } catch (XQueryException e) {
        // A location already set by the loader is kept; only a missing one gets the import's
        // location.
        if (e.getSourceLocation() == null)
          e.setSourceLocation(loc);
        reportRecoverableError(e);
      }
    }
  }

  /**
   * The declaration with its location hints resolved against the static base URI.
   */
  private ImportDeclaration resolveLocations(ImportDeclaration decl) throws XQueryException
  {
    // Each location hint becomes absolute against the module's static base URI, so relative hints
    // are loaded from beside the module.
    List<String> locations = new ArrayList<String>(decl.getLocations().size());
    for (String location : decl.getLocations())
      locations.add(new AnyURI(location).resolveAgainstBaseURI(m_origCtx).serialize());
    // A new declaration is built, so the one kept in the context keeps its hints as written; the
    // AST node is copied for error locations.
    ImportDeclaration resolved = new ImportDeclaration(decl.getNamespace(), locations);
    resolved.setASTNode(decl.getASTNode());
    return resolved;
  }

  private List<ImportDeclaration> imports(OXQEntityKind kind)
  {
    List<ImportDeclaration> l = m_origCtx.getImports(kind);
    // An empty list stands in for null, so callers can loop and test isEmpty without a null check.
    return l != null ? l : new ArrayList<ImportDeclaration>();
  }

  /**
   * Ends a compilation: resolves the forward references to global variables and functions, and
   * throws the first error when no listener keeps the errors.
   */
  protected void finishCompilation() throws XQueryException
  {
    if (m_unresolvedVarRefs != null)
    {
      // Each pending reference is looked up in the module context, where all global declarations
      // are by now.
      for (VariableRef ref : m_unresolvedVarRefs)
      {
        Variable var = m_origCtx.getVariable(ref.getVariableName());
        // The type for a name not declared is the context's undeclared-variable type, replaced by
        // the type of a matching external variable declaration; if several match, the last one
        // wins.
        XQSequenceType undeclared = m_origCtx.getUndeclaredVariableUse();
        List<Pair<QNameToken, XQSequenceType>> decls = m_origCtx.getExternalVariableDecls();
        for (int i = 0; decls != null && i < decls.size(); i++)
          if (decls.get(i).first().equals(ref.getVariableName()))
            undeclared = decls.get(i).second();
        // A name not declared but given a type becomes a public, non-assignable external variable
        // declared in the module context, so a later reference to the same name finds it and no
        // second variable is made.
        if ((var == null || var instanceof DummyVariable) && undeclared != null) {
          // a variable the static context declares, or one it allows undeclared, is external
          var = createExtVar(ref.getVariableName(), OXQCXQuerySequenceType.getXQueryType(undeclared), false, true);
          m_result.addExternalVariable((ExternalVariable) var);
          addVariable(m_origCtx, var, null);
        }
        // A name that is still unknown, or only hidden by a DummyVariable, is reported as not
        // found at the reference's location.
        if (var != null && !(var instanceof DummyVariable))
          ref.setVariable(var);
        else
          reportRecoverableError(XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
              ref.getSourceLocation(), ref.getVariableName().canonicalString()));
      }
      // Reset so that a second call does not resolve or report these references again.
      m_unresolvedVarRefs = null;
    }
    for (FirstOrderExpression call : m_unresolvedCalls)
    {
      // The lookup uses the name and the argument count, so a pending call f(1, 2) binds only to a
      // function f with two parameters.
      Operator op = m_origCtx.getOperatorManager().getOperator(call.getOperatorName(), call.getArguments().size());
      if (op != null)
        call.setOperator(op);
      else
        reportRecoverableError(XQueryStaticException.BAD_FN_QNAME_OR_ARITY.create(
            call.getSourceLocation(), call.getOperatorName().canonicalString(), call.getArguments().size()));
    }
    // Cleared so that a second call does not report the same calls again.
    m_unresolvedCalls.clear();

    Variable ctxItem = m_origCtx.getVariable(CompilerConstants.DOT_VAR);
    // The context item becomes an external input when a context item declaration was seen or the
    // body uses it as a free variable.
    if (ctxItem instanceof ExternalVariable && m_result.m_expression != null
        && (m_setContextItemDecl || m_result.m_expression.getFreeVariables().contains(ctxItem)))
      m_result.addExternalVariable((ExternalVariable) ctxItem);

    // The first error is thrown only when the listener is null or the logging default; with any
    // other listener the caller reads the errors from the result.
    if (!m_result.m_errors.isEmpty() && !errorsContained())
      throw m_result.m_errors.get(0);
  }

  private boolean errorsContained()
  {
    XQueryExceptionListener l = m_origCtx.getExceptionListener();
    // The same rule RecoveryState.exceptionsContained applies to parse errors.
    return l != null && l != DefaultExceptionListener.INSTANCE;
  }

  // Errors --------------------------------------------------------------------------------------

  @Override
  public void reportError(RecognitionException e)
  {
    // While the recognizer is recovering, further errors are dropped until it clears the flag
    // after a successful match, so one fault gives one report.
    if (state.errorRecovery)
      return;
    state.syntaxErrors++;
    state.errorRecovery = true;
    // The location comes from the failing node when it is an XQueryAST, with the module's base URI
    // as a fallback source name.
    AnyURI uri = m_origCtx != null ? m_origCtx.getBaseURIEntity() : null;
    XQueryException xe = XQueryParserBase.createException(e, createLocation(
        e.node instanceof XQueryAST ? (XQueryAST) e.node : null, uri));
    reportRecoverableError(xe);
  }

  protected void reportRecoverableError(XQueryException e)
  {
    // Added before the listener is told, so the error counts even when the listener throws.
    m_result.m_errors.add(e);
    XQueryExceptionListener l = m_origCtx.getExceptionListener();
    if (l != null)
      l.giveException(e);
  }

  protected void reportRecoverableError(XQueryAST node, XQueryException e)
  {
    // The node's location is set only if the exception has none.
    addSourceLocationTo(e, node);
    reportRecoverableError(e);
  }

  protected void handleUnexpectedException(Exception ex) throws XQueryException
  {
    if (ex instanceof XQueryException)
    {
      // An XQueryException is reported as it is and the walk goes on.
      reportRecoverableError((XQueryException) ex);
      return;
    }
    // With the runtime debug flag set, other runtime exceptions propagate unchanged; otherwise
    // they, and every checked exception, are wrapped as an invalid-expression error carrying their
    // text.
    if (ex instanceof RuntimeException && oracle.xml.xquery.context.XQRL.DEBUG_RUNTIME)
      throw (RuntimeException) ex;
    reportRecoverableError(XQueryStaticException.INVAL_EXPR.create(ex, ex.toString()));
  }

  /** Sets the location of the node on the exception, unless it has one. */
  protected XQueryException addSourceLocationTo(XQueryException e, XQueryAST node)
  {
    // A location the exception already has is kept, so the innermost, most precise location wins.
    if (e != null && e.getSourceLocation() == null && node != null)
      e.setSourceLocation(createLocation(node));
    return e;
  }

  protected void notImplemented(XQueryAST node)
  {
    // The node's text names the construct in the message; with a null node the message has none.
    reportRecoverableError(node, XQueryStaticException.NOT_IMPL.create(createLocation(node),
        node != null ? node.getText() : null));
  }

  protected Expression exprNotImplemented(XQueryAST node)
  {
    notImplemented(node);
    return createCompileErrorExpression();
  }

  protected void hofNotSupported(XQueryAST node)
  {
    reportRecoverableError(node, XQueryStaticException.HOF_NOT_SUPPORTED.create(createLocation(node)));
  }

  protected Expression exprHofNotSupported(XQueryAST node)
  {
    hofNotSupported(node);
    return createCompileErrorExpression();
  }

  /**
   * Returns the placeholder for an expression that failed to compile: an empty sequence.
   */
  protected Expression createCompileErrorExpression()
  {
    // The empty sequence stands in for the failed expression, so its parent can still be built.
    return CompilerTools.generateEmptySeqExpr(currentContext());
  }

  /**
   * Returns the placeholder for a failed expression that keeps its operand, so the walk of the
   * operand's variables still holds.
   */
  protected Expression createCompileErrorExpression(Expression operand)
  {
    // Concatenating the operand with an empty sequence keeps the operand in the tree, so its
    // variable references stay where later steps can find them.
    if (operand == null)
      return createCompileErrorExpression();
    return new FirstOrderExpression(currentContext(), CompilerConstants.CONCATENATE,
        operand, CompilerTools.generateEmptySeqExpr(currentContext()));
  }

  protected Expression createCompileErrorExpression(List<Expression> operands)
  {
    // Null operands are dropped; a list holding only nulls gives a concatenation with no
    // arguments.
    if (operands == null || operands.isEmpty())
      return createCompileErrorExpression();
    List<Expression> args = new ArrayList<Expression>();
    for (Expression e : operands)
      if (e != null)
        args.add(e);
    return new FirstOrderExpression(currentContext(), CompilerConstants.CONCATENATE, args);
  }

  // Locations -----------------------------------------------------------------------------------

  protected XQuerySourceLocation createLocation(XQueryAST node)
  {
    // Without a module context the location has no base URI to fall back on.
    return createLocation(node, m_origCtx != null ? m_origCtx.getBaseURIEntity() : null);
  }

  private static XQuerySourceLocation createLocation(XQueryAST node, AnyURI baseURI)
  {
    // A null node gives a null location, which addSourceLocationTo and setExprAndLoc treat as
    // nothing to set.
    if (node == null)
      return null;
    Token first = node.getFirstToken();
    Token last = node.getLastToken();
    XQuerySourceLocation loc = new XQuerySourceLocation();
    if (first != null && first.getLine() > 0)
    {
      int line = first.getLine();
      int col = first.getCharPositionInLine() + 1;
      int endLine = line;
      int endCol = col;
      // The end is just past the last token: text "foo" at char 10 ends at column 11 + 3 = 14.
      if (last != null && last.getLine() > 0)
      {
        String text = last.getText();
        endLine = last.getLine();
        endCol = last.getCharPositionInLine() + 1;
        if (text != null)
        {
          int nl = text.lastIndexOf('\n');
          if (nl < 0)
            endCol += text.length();
          else
          {
            for (int i = 0; i < text.length(); i++)
              if (text.charAt(i) == '\n')
                endLine++;
            endCol = text.length() - nl;
          }
        }
      }
      loc.setLineColumn(line, col, endLine, endCol);
    }
    // The token's input stream name is preferred as the source URI; the base URI is used only when
    // the stream has no name.
    String uri = null;
    if (first != null && first.getInputStream() != null)
      uri = first.getInputStream().getSourceName();
    if (uri == null && baseURI != null)
      uri = baseURI.toString();
    if (uri != null)
      loc.setURI(uri);
    return loc;
  }

  /** Records the node's expression and gives the tree node the node's location. */
  protected void setExprAndLoc(XQueryAST node, TreeNode t)
  {
    // With either argument null nothing is set.
    if (node == null || t == null)
      return;
    t.setSourceLocation(createLocation(node));
    // The expression is kept on the node so the tree can give back what was compiled for it.
    if (t instanceof Expression)
      node.setExpression((Expression) t);
  }

  protected void makeDebugStep(Expression e, XQueryAST node)
  {
    // An existing location is kept, so a step only gets the node's location if none was set while
    // it was built.
    if (e != null && node != null && e.getSourceLocation() == null)
      e.setSourceLocation(createLocation(node));
  }

  // Names ---------------------------------------------------------------------------------------

  /**
   * Returns the error for a namespace declaration, or null when it is allowed.
   */
  public static XQueryException checkNamespaceDeclaration(String prefix, String nsURI)
  {
    // The prefix "xmlns" and the xmlns namespace can never be bound.
    if ("xmlns".equals(prefix) || Namespace.XMLNS_ATTRIBUTE_NS_URI.equals(nsURI))
      return XQueryStaticException.XML_NS_PFX_REDEF.create(prefix, nsURI);
    // The prefix "xml" and the XML namespace must go together: binding "xml" to another URI, or
    // another prefix to the XML namespace, fails, while "xml" to the XML namespace passes.
    if (Namespace.XML_NS_PREFIX.equals(prefix) != Namespace.XML_NS_URI.equals(nsURI))
      return XQueryStaticException.XML_NS_PFX_REDEF.create(prefix, nsURI);
    return null;
  }

  protected void checkNamespaceDeclarationUri(String uri, XQueryAST node)
  {
    // Used where no prefix is given, so the message shows an empty prefix for either reserved URI.
    if (Namespace.XMLNS_ATTRIBUTE_NS_URI.equals(uri) || Namespace.XML_NS_URI.equals(uri))
      reportRecoverableError(node, XQueryStaticException.XML_NS_PFX_REDEF.create(createLocation(node), "", uri));
  }

  /**
   * Binds a prefix in the module's context; a null prefix declares the default element
   * namespace.
   */
  protected void addNamespaceDeclaration(String prefix, XQueryAST prefixNode, String uri, XQueryAST uriNode)
  {
    XQueryException e = checkNamespaceDeclaration(prefix, uri);
    if (e != null)
    {
      // The error is placed on the prefix node when there is one, else on the URI node.
      reportRecoverableError(prefixNode != null ? prefixNode : uriNode, e);
      return;
    }
    if (prefix == null)
    {
      currentContext().setDefaultElementNamespace(uri);
      return;
    }
    String old = currentContext().getNamespace(prefix);
    // A prefix the prolog has already declared cannot be declared again, but a prefix the module
    // context binds in advance may be rebound once, and nested scopes may rebind any prefix.
    if (old != null && currentContext() == m_origCtx && m_declaredPrefixes.contains(prefix))
    {
      reportRecoverableError(prefixNode, XQueryStaticException.DUP_NS_PFX_DECL.create(createLocation(prefixNode), prefix));
      return;
    }
    // Only module-level declarations are tracked, as the duplicate rule applies only there.
    if (currentContext() == m_origCtx)
      m_declaredPrefixes.add(prefix);
    currentContext().addNamespace(prefix, uri);
  }

  /**
   * Prefixes declared by the prolog so far.
   */
  private final Set<String> m_declaredPrefixes = new HashSet<String>();

  protected AnyURI resolveAgainstBaseURI(String uri) throws XQueryException
  {
    // Resolution uses the current scope, so a base URI set there is taken into account.
    return new AnyURI(uri).resolveAgainstBaseURI(currentContext());
  }

  protected XQueryCollator resolveCollationLit(String uri, XQueryAST node)
  {
    try {
      // A null URI asks for the default collation.
      if (uri == null)
        return XQueryCollatorFactory.getDefaultCollator(currentContext(), currentContext(), createLocation(node));
      return XQueryCollatorFactory.getCollatorRelative(uri, currentContext(), currentContext(), createLocation(node));
    } catch (XQueryException e) {
      // a collation named in the query that is not known is a static error
      reportRecoverableError(node,
          uri == null ? e : XQueryStaticException.UNKNOWN_COLLATION.create(createLocation(node), e, uri));
      // The codepoint collator stands in after an error, so the walk can go on.
      return CodepointCollator.INSTANCE;
    }
  }

  /**
   * Expands a lexical QName or EQName. The kind tells which default namespace an unprefixed name
   * takes: 0 element or type names, 5 annotations, others none.
   */
  protected QNameToken resolveEQName(String lexical, char kind) throws XQueryException
  {
    if (lexical == null)
      return null;
    String name = lexical.trim();
    // An EQName such as "Q{ urn:x }a" gives local name "a" and namespace "urn:x", the URI being
    // trimmed; a missing closing brace is an invalid expression.
    if (name.startsWith("Q{"))
    {
      int end = name.indexOf('}');
      if (end < 0)
        throw XQueryStaticException.INVAL_EXPR.create(name);
      return currentContext().getTokenFactory().createQName(name.substring(end + 1), name.substring(2, end).trim());
    }
    int colon = name.indexOf(':');
    // A prefix must be bound to a non-empty URI in the current scope; a colon at index 0 is not
    // taken as a prefix separator.
    if (colon > 0)
    {
      String prefix = name.substring(0, colon);
      String uri = currentContext().getNamespace(prefix);
      if (uri == null || uri.length() == 0)
        throw XQueryStaticException.BAD_QNAME_PREFIX.create(prefix);
      return currentContext().getTokenFactory().createQName(name.substring(colon + 1), uri, prefix);
    }
    String uri = null;
    // Kind '\0' takes the default element namespace and '\005' the XQuery namespace; any other
    // kind leaves the name in no namespace.
    if (kind == '\0')
      uri = currentContext().getDefaultElementNamespace();
    else if (kind == '\005')
      uri = Namespace.XQUERY.uri();
    // An empty default namespace also gives a name in no namespace.
    if (uri == null || uri.length() == 0)
      return currentContext().getTokenFactory().createQName(name, "");
    return currentContext().getTokenFactory().createQName(name, uri);
  }

  protected QNameToken resolveFunctionName(String lexical) throws XQueryException
  {
    if (lexical == null)
      return null;
    String name = lexical.trim();
    // Prefixed names and EQNames go through resolveEQName with kind '\001', which adds no default
    // namespace.
    if (name.startsWith("Q{") || name.indexOf(':') > 0)
      return resolveEQName(name, '\001');
    // Unprefixed function names take the default function namespace, or no namespace when it is
    // unset.
    String uri = currentContext().getDefaultFunctionNamespace();
    return currentContext().getTokenFactory().createQName(name, uri != null ? uri : "");
  }

  private static boolean isReservedFunctionNamespace(String uri)
  {
    // The namespaces in which a query may not declare functions.
    return Namespace.FN.uri().equals(uri) || Namespace.XML_NS_URI.equals(uri)
        || Namespace.XML_SCHEMA_NS_URI.equals(uri) || Namespace.XML_SCHEMA_INSTANCE_NS_URI.equals(uri)
        || Namespace.MATH.uri().equals(uri) || Namespace.MAP.uri().equals(uri)
        || Namespace.ARRAY.uri().equals(uri);
  }

  protected void checkFunctionNameDecl(QNameToken name) throws XQueryException
  {
    if (name == null)
      return;
    String uri = name.getURI();
    // The checks run in order: no namespace, then a reserved namespace, then a library module
    // namespace mismatch; the first that fails is thrown.
    if (uri == null || uri.length() == 0)
      throw XQueryStaticException.FN_NAME_NS_EMPTY_URI.create(name.canonicalString());
    if (isReservedFunctionNamespace(uri))
      throw XQueryStaticException.RESERVED_NS.create(name.canonicalString());
    if (m_inLibraryModule && m_result.m_moduleNamespaceURI != null
        && !m_result.m_moduleNamespaceURI.equals(uri))
      throw XQueryStaticException.BAD_LIB_MOD_NS.create(name.canonicalString());
  }

  protected void checkGlobalVariableName(QNameToken name) throws XQueryException
  {
    if (name == null)
      return;
    String uri = name.getURI();
    // Unlike function names, a name in no namespace passes here, except in a library module, where
    // it differs from the module namespace.
    if (m_inLibraryModule && m_result.m_moduleNamespaceURI != null
        && !m_result.m_moduleNamespaceURI.equals(uri))
      throw XQueryStaticException.BAD_LIB_MOD_NS.create(name.canonicalString());
  }

  // Variables -----------------------------------------------------------------------------------

  /** Declares the variable in the context; a second declaration in one scope is an error. */
  protected void addVariable(Context ctx, Variable var, XQueryAST node)
  {
    if (var == null)
      return;
    // A nested scope may shadow a name it inherits; the module context takes each global name
    // once.
    boolean redeclare = ctx != m_origCtx;
    try {
      ctx.addVariable(var, redeclare);
    } catch (XQueryException e) {
      // The error is reported with the node's location and the walk goes on without the variable.
      reportRecoverableError(node, e);
    }
  }

  /** Declares the variable; a second declaration in the same scope raises the given error. */
  protected void addVariable(Context ctx, Variable var, XQueryAST node, XQueryException duplicateError)
  {
    if (var == null)
      return;
    try {
      // Redeclaration is never allowed here, and the caller chooses the error a duplicate raises.
      ctx.addVariable(var, false, duplicateError);
    } catch (XQueryException e) {
      reportRecoverableError(node, e);
    }
  }

  protected ExternalVariable createExtVar(QNameToken name, XQueryType type, boolean assignable, boolean isPublic)
  {
    // With no declared type the variable takes item()*.
    ExternalVariable var = new ExternalVariable(m_origCtx, name, type != null ? type : XQueryType.ITEM_STAR);
    var.setAssignable(assignable);
    var.setPublic(isPublic);
    return var;
  }

  /**
   * Gives an external variable (or the context item) its default value.
   */
  protected void addValueForExternal(Variable var, Expression value, boolean external, XQueryAST node)
  {
    // Only external variables with a value are handled; anything else is ignored.
    if (!(var instanceof ExternalVariable) || value == null)
      return;
    // The default value becomes a hidden global let variable with the external's declared type, so
    // it is compiled and checked like any global.
    ForLetVariable dflt = new ForLetVariable(m_origCtx, CompilerTools.newVariableName(Variable.LET), value, Variable.LET);
    dflt.setDeclaredType(var.getDeclaredType());
    dflt.setGlobal(true);
    setExprAndLoc(node, dflt);
    ((ExternalVariable) var).setDefaultValue(dflt);
    m_result.addGlobalVariable(dflt);
    // A hidden boolean external variable is linked both ways with the variable, for telling at run
    // time whether a value was bound.
    ExternalVariable exists = new ExternalVariable(m_origCtx, CompilerTools.newVariableName(Variable.EXTERNAL), XQueryType.BOOLEAN);
    exists.setBindingExistsOfVar((ExternalVariable) var);
    ((ExternalVariable) var).setBingingExistsVar(exists);
    m_result.addExternalVariable((ExternalVariable) var);
  }

  // Options and decimal formats -----------------------------------------------------------------

  protected void setOptionDecl(QNameToken name, String value, XQueryAST node)
  {
    if (name == null)
      return;
    String uri = name.getURI();
    // Options must be in a namespace; an option in no namespace is reported and not recorded.
    if (uri == null || uri.length() == 0)
    {
      reportRecoverableError(node, XQueryStaticException.BAD_OPTION_DECL_NAMESPACE.create(
          createLocation(node), name.canonicalString()));
      return;
    }
    // A second serialization option of the same name is reported but still declared with the new
    // value.
    if (Namespace.SER.uri().equals(uri) && m_optionDecls.getOptionValue(name.asQName()) != null)
      reportRecoverableError(node, XQueryStaticException.OUTPUT_DECL_DUPLICATE.create(
          createLocation(node), name.canonicalString()));
    m_optionDecls.declareOption(name.asQName(), value);
    // Output declarations set the query's serialization parameters, on a copy of those it
    // inherits.
    if (Namespace.SER.uri().equals(uri) || Namespace.ORA_SER.uri().equals(uri))
    {
      try {
        // A copy of the inherited parameters is changed and set back, so the parameters the
        // context started from stay untouched.
        OXQCSerializationParameters params = new OXQCSerializationParameters(m_origCtx.getSerializationParameters());
        // Standard serialization options are keyed by local name, such as "indent", and the vendor
        // ones by their full QName string.
        params.setSchemaProperty(Namespace.SER.uri().equals(uri)
            ? name.getName() : name.asQName().toString(), value, m_origCtx);
        m_origCtx.setSerializationParameters(params);
      } catch (XQueryException e) {
        reportRecoverableError(node, e);
      }
    }
  }

  protected void setDecimalFormatProperty(DecimalFormatProperties p, XQueryAST typeNode, String value)
  {
    if (p == null || typeNode == null || value == null)
      return;
    String prop;
    // The property token type gives the property name; a type not listed falls back to the node's
    // own text.
    switch (typeNode.getType())
    {
    case XQueryCompiler.DF_DECIMAL_SEPARATOR: prop = "decimal-separator"; break;
    case XQueryCompiler.DF_GROUPING_SEPARATOR: prop = "grouping-separator"; break;
    case XQueryCompiler.DF_INFINITY: prop = "infinity"; break;
    case XQueryCompiler.DF_MINUS_SIGN: prop = "minus-sign"; break;
    case XQueryCompiler.DF_NAN: prop = "NaN"; break;
    case XQueryCompiler.DF_PERCENT: prop = "percent"; break;
    case XQueryCompiler.DF_PER_MILLE: prop = "per-mille"; break;
    case XQueryCompiler.DF_ZERO_DIGIT: prop = "zero-digit"; break;
    case XQueryCompiler.DF_DIGIT: prop = "digit"; break;
    case XQueryCompiler.DF_PATTERN_SEPARATOR: prop = "pattern-separator"; break;
    case XQueryCompiler.DF_EXPONENT_SEPARATOR: prop = "exponent-separator"; break;
    default: prop = typeNode.getText(); break;
    }
    try {
      p.setProperty(prop, value);
    } catch (XQueryException e) {
      // A value the property does not accept is reported at the property's node.
      reportRecoverableError(typeNode, e);
    }
  }

  // Functions -----------------------------------------------------------------------------------

  protected Routine createRoutine(QNameToken name, Signature sig, ExpressionCategory category,
                                  ImplementationDetails impl, OXQOptions options,
                                  OXQCAnnotations annotations, XQuerySourceLocation loc)
    throws XQueryException
  {
    Routine r = new Routine(name, sig, category, impl);
    r.setSourceLocation(loc);
    r.setContext(m_origCtx);
    // A private annotation makes the routine non-public; without annotations it keeps its default
    // visibility.
    if (annotations != null && annotations.hasAnnotation(OXQCAnnotations.PRIVATE))
      r.setPublic(false);
    return r;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected UserDefinedFunction createUserDefinedFunction(QNameToken name, Signature sig,
                                                          ExpressionCategory category, List params,
                                                          Expression body, OXQOptions options,
                                                          OXQCAnnotations annotations,
                                                          XQuerySourceLocation loc)
  {
    // The parameter list is taken as ParameterVariable items without checks.
    UserDefinedFunction f = new UserDefinedFunction(name, sig, category, (List<ParameterVariable>) params, body);
    f.setSourceLocation(loc);
    f.setContext(m_origCtx);
    if (annotations != null && annotations.hasAnnotation(OXQCAnnotations.PRIVATE))
      f.setPublic(false);
    if (options != null)
    {
      // Any inline option value other than "false" after trimming turns inlining on, so "no" turns
      // it on; with no such option the function keeps its default.
      String inline = options.getOptionValue(OXQOptions.OPTION_FUNCTION_INLINE);
      if (inline != null)
        f.setInline(!"false".equals(inline.trim()));
    }
    return f;
  }

  /**
   * Turns a try/catch expression into a routine whose parameters are the variables the try and
   * catch bodies use from outside; returns the routine and the arguments of its call.
   */
  protected Pair<Routine, List<Expression>> createTryCatchRoutine(Expression tryBlock,
      List<TryCatchImplementationDetails.CatchClause> clauses, List<CatchClauseVariable> catchVars,
      boolean hasStaticErrors, XQuerySourceLocation loc) throws XQueryException
  {
    // The free variables of the try body and each catch body, in first-seen order so the parameter
    // order is stable, less the variables the catch clauses bind.
    Set<Variable> free = new LinkedHashSet<Variable>(tryBlock.getFreeVariables());
    for (TryCatchImplementationDetails.CatchClause c : clauses)
      free.addAll(c.getBody().getFreeVariables());
    free.removeAll(catchVars);
    List<ParameterVariable> params = new ArrayList<ParameterVariable>();
    List<Expression> args = new ArrayList<Expression>();
    List<QNameToken> names = new ArrayList<QNameToken>();
    List<XQueryType> types = new ArrayList<XQueryType>();
    for (Variable v : free)
    {
      // Non-external globals are left as they are, since the routine can read them directly;
      // external globals and locals become parameters.
      if (v.isGlobal() && !(v instanceof ExternalVariable))
        continue;
      // Each captured variable gets a fresh parameter of its type, replaces it in every body, and
      // is passed by a reference made in the current scope; with $x and $y free, the routine takes
      // two parameters and is called with ($x, $y).
      ParameterVariable p = new ParameterVariable(currentContext(), CompilerTools.newVariableName(Variable.PARAMETER),
          v.returnType(false));
      p.setSourceLocation(v.getSourceLocation());
      tryBlock.replaceDescendant(v, p);
      for (TryCatchImplementationDetails.CatchClause c : clauses)
        c.getBody().replaceDescendant(v, p);
      params.add(p);
      args.add(v.createRef(currentContext(), loc));
      names.add(p.getName());
      types.add(p.getDeclaredType());
    }
    TryCatchImplementationDetails impl = new TryCatchImplementationDetails(tryBlock, clauses, catchVars,
        params, new java.util.BitSet());
    impl.setHasErrors(hasStaticErrors);
    Signature sig = new Signature(names, types, XQueryType.ITEM_STAR);
    // The routine takes a fresh generated name, so every try/catch gets its own routine.
    Routine r = new Routine(CompilerTools.newVariableName(Variable.PARAMETER), sig, ExpressionCategory.SIMPLE, impl);
    r.setCategoryCheckingInformation(oracle.xml.xquery.operators.PolymorphicCategoryFunctions.TryCatch.INSTANCE);
    r.setUpdateTypeInferenceInformation(oracle.xml.xquery.types.PolymorphicUpdateFunctions.TryCatch.INSTANCE);
    r.setSourceLocation(loc);
    r.setContext(m_origCtx);
    return new Pair<Routine, List<Expression>>(r, args);
  }

  /** Names of the functions whose one argument defaults to the context item. */
  private static final Set<String> CONTEXT_ITEM_FUNCTIONS = new HashSet<String>(java.util.Arrays.asList(
      "string", "data", "name", "local-name", "namespace-uri", "root", "number", "string-length",
      "normalize-space", "base-uri", "document-uri", "node-name", "nilled", "has-children", "path",
      "generate-id"));

  /** Names of the functions whose last argument, a node, defaults to the context item. */
  private static final Set<String> CONTEXT_NODE_FUNCTIONS = new HashSet<String>(java.util.Arrays.asList(
      "lang", "id", "idref", "element-with-id"));

  /**
   * Compiles a call of a named function. position() and last() read the focus variables; a
   * function not declared yet is resolved when the compilation ends.
   */
  protected Expression generateFunctionCall(String name, List<Expression> args) throws XQueryException
  {
    QNameToken fname = resolveFunctionName(name);
    Context ctx = currentContext();
    // Focus functions are rewritten only for zero-argument calls in the standard function
    // namespace.
    if (Namespace.FN.uri().equals(fname.getURI()) && args.isEmpty())
    {
      String local = fname.getName();
      if ("position".equals(local) || "last".equals(local))
      {
        // Inside a predicate or path step the focus variables are in scope and are read directly.
        Variable v = ctx.getVariable("position".equals(local) ? CompilerConstants.POSITION_VAR : CompilerConstants.LAST_VAR);
        if (v != null)
          return v.createRef(ctx);
        Variable dot = ctx.getVariable(CompilerConstants.DOT_VAR);
        if (dot == null || dot instanceof DummyVariable)
          throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
        // With a context item but no position or last variable in scope, both position() and
        // last() compile to 1.
        return new ConstantExpression(ctx, CompilerConstants.INTEGER_1);
      }
      // A zero-argument form is rewritten only when no operator of that arity exists: string()
      // becomes string(.).
      if (CONTEXT_ITEM_FUNCTIONS.contains(local) && ctx.getOperatorManager().getOperator(fname, 0) == null)
      {
        Variable dot = ctx.getVariable(CompilerConstants.DOT_VAR);
        if (dot == null || dot instanceof DummyVariable)
          throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
        // The list is copied before the context item is added, so the caller's list is not
        // changed.
        args = new ArrayList<Expression>(args);
        args.add(dot.createRef(ctx));
      }
    }
    else if (Namespace.FN.uri().equals(fname.getURI()) && args.size() == 1
        && CONTEXT_NODE_FUNCTIONS.contains(fname.getName()) && ctx.getOperatorManager().getOperator(fname, 1) == null)
    {
      Variable dot = ctx.getVariable(CompilerConstants.DOT_VAR);
      if (dot == null || dot instanceof DummyVariable)
        throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
      args = new ArrayList<Expression>(args);
      args.add(dot.createRef(ctx));
    }
    Operator op = ctx.getOperatorManager().getOperator(fname, args.size());
    if (op != null)
      return new FirstOrderExpression(ctx, op, args);
    // An undeclared one-argument name that names an atomic type is a constructor function:
    // xs:integer("5") becomes "5" cast as xs:integer?, the true flag allowing the empty sequence
    // as the comment says.
    if (args.size() == 1)
    {
      // a constructor function of an atomic type: T(arg) is arg cast as T?
      XQueryType type = ctx.getTypeManager().findType(fname);
      if (type != null && CompilerTools.isGeneralizedAtomicType(type, ctx, getTempQueue()))
        return new CastExpression(ctx, args.get(0), type, true);
    }
    // Anything still unknown stays an unresolved call, bound or reported by finishCompilation once
    // all functions are declared.
    FirstOrderExpression call = FirstOrderExpression.createUnresolvedFunctionCall(ctx, fname, args);
    m_unresolvedCalls.add(call);
    return call;
  }

  // Path steps ----------------------------------------------------------------------------------

  protected Expression kindTestExpr(XQueryAST node, Operator axis, NodeTypeTest test, QNameToken name)
  {
    // The short forms pass no type, not nilled, no any-document flag and no substitution group.
    return kindTestExpr(node, axis, test, name, null, false, false, null);
  }

  protected Expression kindTestExpr(XQueryAST node, Operator axis, NodeTypeTest test, QNameToken name,
                                    XQueryType type)
  {
    return kindTestExpr(node, axis, test, name, type, false, false, null);
  }

  protected Expression kindTestExpr(XQueryAST node, Operator axis, NodeTypeTest test, QNameToken name,
                                    XQueryType type, boolean nilled)
  {
    return kindTestExpr(node, axis, test, name, type, nilled, false, null);
  }

  /**
   * Compiles a kind test on the axis from the context item; with a null axis the test applies
   * to the context item itself.
   */
  protected Expression kindTestExpr(XQueryAST node, Operator axis, NodeTypeTest test, QNameToken name,
                                    XQueryType type, boolean nilled, boolean anyDoc,
                                    List<XQueryType> substitutionGroup)
  {
    // A null name gives a test with no name part.
    NameTest nameTest = name != null ? new NameTest(name) : null;
    NodeTest[] group = null;
    if (substitutionGroup != null && !substitutionGroup.isEmpty())
    {
      // Each member of the substitution group becomes an element test with that member's name and
      // type, all carried by the one node test.
      group = new NodeTest[substitutionGroup.size()];
      for (int i = 0; i < group.length; i++)
        group[i] = new NodeTest(NodeTypeTest.ELEMENT_TEST, substitutionGroup.get(i).nameTest(),
            substitutionGroup.get(i).effectiveType());
    }
    return nodeTestExpr(node, axis, new NodeTest(test, nameTest, type, nilled, anyDoc, group));
  }

  protected Expression nodeTestExpr(XQueryAST node, Operator axis, NodeTest test)
  {
    // The step starts from the context item in scope; when it is undefined that is reported and
    // the source is an empty sequence.
    Expression source = searchContextItem(node);
    if (axis != null)
      source = new FirstOrderExpression(currentContext(), axis, source);
    Expression e = new MatchExpression(currentContext(), source, test);
    setExprAndLoc(node, e);
    return e;
  }

  /**
   * Starts a path that begins with "/" or "//": binds the root of the context item's tree as the
   * context item of the relative path that follows.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected List compilePathExpr1(XQueryAST node, int type)
  {
    // Returns [root variable, context item variable] and leaves a new scope open, so every call
    // must be matched by compilePathExpr2, which pops it.
    Context ctx = currentContext();
    XQuerySourceLocation loc = createLocation(node);
    // The root is computed from the context item of the enclosing scope, before the new scope is
    // pushed.
    Expression root = new FirstOrderExpression(ctx, rootOperator(ctx),
        searchContextItem(node));
    root.setSourceLocation(loc);
    List vars = new ArrayList(2);
    ForLetVariable rootVar = new ForLetVariable(ctx, CompilerTools.newVariableName(Variable.LET), root, Variable.LET);
    rootVar.setSourceLocation(loc);
    vars.add(rootVar);
    pushContext();
    ForLetVariable dot;
    // For "//" the new context item iterates the root and all its descendants; for "/" it is just
    // the root.
    if (type == XQueryCompiler.SLASH_SLASH)
    {
      Expression desc = new FirstOrderExpression(currentContext(), CompilerConstants.DESCENDANT_OR_SELF,
          rootVar.createRef(currentContext()));
      desc.setSourceLocation(loc);
      dot = new ForLetVariable(currentContext(), CompilerConstants.DOT_VAR, desc, Variable.FOR);
    }
    else
      dot = new ForLetVariable(currentContext(), CompilerConstants.DOT_VAR, rootVar.createRef(currentContext()), Variable.FOR);
    dot.setSourceLocation(loc);
    vars.add(dot);
    // Only the context item variable is declared in the new scope, so the relative path that
    // follows sees it as its ".".
    addVariable(currentContext(), dot, node);
    return vars;
  }

  private static Operator rootOperator(Context ctx)
  {
    try {
      // fn:root with one argument must be known; its absence is treated as a broken setup, not a
      // query error.
      return ctx.getOperatorManager().getOperator(Namespace.FN.createQName("root"), 1);
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Ends a path begun by compilePathExpr1: "let $root := root(.) for $dot in $root (or its
   * descendants) return relative-path", or the root alone when no relative path follows.
   */
  @SuppressWarnings("rawtypes")
  protected Expression compilePathExpr2(XQueryAST node, List vars, Expression relative)
  {
    // Closes the scope compilePathExpr1 opened before the clauses are built in the enclosing one.
    popContext();
    ForLetVariable rootVar = (ForLetVariable) vars.get(0);
    ForLetVariable dot = (ForLetVariable) vars.get(1);
    Context ctx = currentContext();
    // A lone "/" has no relative path and yields the root itself.
    Expression body = relative != null ? relative : dot.createRef(ctx);
    List<oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause> clauses =
      new ArrayList<oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause>();
    clauses.add(new oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause(rootVar));
    clauses.add(new oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause(dot, null));
    Expression flw = new oracle.xml.xquery.compiler.GeneralFLWGDORExpression(ctx, clauses, body);
    // A relative path's result is sorted into document order; the root alone needs no sort.
    Expression result = relative != null
      ? new FirstOrderExpression(ctx, CompilerConstants.SORT_DOCORDER, flw)
      : flw;
    setExprAndLoc(node, result);
    return result;
  }

  protected Expression createIntersectOrExceptExpr(Expression a, Expression b, Operator op, Context ctx,
                                                   XQuerySourceLocation loc)
  {
    // Any missing part gives the error placeholder instead of a half-built expression.
    if (a == null || b == null || op == null)
      return createCompileErrorExpression();
    // both operands are sorted into document order, as the merge of the operator needs
    a = new FirstOrderExpression(ctx, CompilerConstants.SORT_DOCORDER, a);
    b = new FirstOrderExpression(ctx, CompilerConstants.SORT_DOCORDER, b);
    Expression e = new FirstOrderExpression(ctx, op, a, b);
    e.setSourceLocation(loc);
    return e;
  }

  // Direct constructors -------------------------------------------------------------------------

  /**
   * Normalizes an attribute value: literal whitespace characters become spaces, characters
   * written as references stay as they are.
   */
  protected String normalizeAttributeValue(List<String> chars, List<Boolean> isWhitespace)
  {
    if (chars == null)
      return "";
    StringBuilder sb = new StringBuilder();
    // Each entry is a piece of the value: a piece flagged as whitespace, or one of more than one
    // code point, is literal text whose tabs, newlines and carriage returns become spaces, while a
    // piece of one code point not flagged is kept verbatim as a reference.
    for (int i = 0; i < chars.size(); i++)
    {
      String s = chars.get(i);
      if (s == null)
        continue;
      // Missing flags count as false: with pieces ["a b\t", "\t"] and no flags the first is
      // literal and the second kept, giving "a b " then a tab.
      boolean ws = isWhitespace != null && i < isWhitespace.size() && isWhitespace.get(i);
      boolean reference = !ws && s.codePointCount(0, s.length()) == 1;
      if (reference)
        sb.append(s);
      else
        for (int j = 0; j < s.length(); j++)
        {
          char c = s.charAt(j);
          sb.append(c == '\t' || c == '\n' || c == '\r' ? ' ' : c);
        }
    }
    return sb.toString();
  }

  protected String concat(List<String> chars)
  {
    StringBuilder sb = new StringBuilder();
    // Null pieces are skipped and a null list gives the empty string.
    if (chars != null)
      for (String s : chars)
        if (s != null)
          sb.append(s);
    return sb.toString();
  }

  protected boolean allTrue(List<Boolean> flags)
  {
    // A null or empty list counts as all true, and a null entry as false.
    if (flags != null)
      for (Boolean b : flags)
        if (b == null || !b)
          return false;
    return true;
  }

  /**
   * Tells whether to warn about untyped atomic content of constructed nodes: only when nodes keep
   * their types and schemas are imported.
   */
  protected boolean warnUntypedAtomicInNodeConstr()
  {
    // Schema imports are read from the module context, so imports not yet applied count too.
    return m_origCtx.getConstructionMode() == ConstructionMode.PRESERVE
        && !imports(OXQEntityKind.SCHEMA).isEmpty();
  }

  @SuppressWarnings("rawtypes")
  protected ArrayDeque getTempQueue()
  {
    m_tempQueue.clear();
    return m_tempQueue;
  }

  // Scripting -----------------------------------------------------------------------------------

  protected Label createNewLabel()
  {
    // The counter starts at 0 for each compiler.
    return new Label(String.valueOf(m_labelCounter++));
  }

  /** Ends an instruction list with a return of the empty sequence unless it returns already. */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected void addReturnIfNecessary(List instructions, XQuerySourceLocation loc)
  {
    // An empty list, or one whose last item is not a return instruction, gets the return appended.
    if (!instructions.isEmpty())
    {
      Object last = instructions.get(instructions.size() - 1);
      if (last instanceof Instruction && ((Instruction) last).getInstructionKind() == Instruction.RETURN)
        return;
    }
    // The returned value is the empty sequence, built in the current scope.
    Return r = new Return(new ExpressionHandle(CompilerTools.generateEmptySeqExpr(currentContext())));
    r.setSourceLocation(loc);
    instructions.add(r);
  }

  /** The mutable (assignable) variables declared in the module's context. */
  protected List<MutableVariable> getMutableVariablesFromOrigContext()
  {
    List<MutableVariable> result = new ArrayList<MutableVariable>();
    // Only variables of the module context are scanned, not those of nested scopes.
    for (Variable v : m_origCtx.getAllVariables().values())
      if (v instanceof MutableVariable)
        result.add((MutableVariable) v);
    return result;
  }
}
