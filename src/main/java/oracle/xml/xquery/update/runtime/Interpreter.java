/*
 * Runs a compiled update program one instruction at a time, keeping all run state in one Frame:
 * variable bindings, open cursors, a stack of exception-handler lists, the exception each handler
 * caught, and a snapshot buffer of pending update primitives. run resets the frame, wraps the
 * instruction input so execution can jump to labels, stores the arguments, and loops until a
 * RETURN yields a result or the input runs out. An XQueryException from an instruction unwinds the
 * handler stack until a handler matches, and execution resumes at that handler's label. COMMIT
 * applies and clears the collected update primitives. Primitives still pending at the end are
 * appended to the returned sequence.
 */
package oracle.xml.xquery.update.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.xquf.ApplyUpdatesIterator;
import oracle.xml.xquery.runtime.xquf.MergeUpdatesIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.CClose;
import oracle.xml.xquery.update.compiler.CGet;
import oracle.xml.xquery.update.compiler.CNext;
import oracle.xml.xquery.update.compiler.COpen;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.Cursor;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.LabelAwareUVMIterator;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.update.compiler.Rethrow;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UVMIterator;
import oracle.xml.xquery.update.compiler.Unset;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements the interpreter loop.
 */
public class Interpreter implements UVMEvaluator, Mortal {

  public static final String LOGGER_NAME = "oracle.xml.xquery.update.runtime";

  /**
   * Instruction tracing at FINEST goes through this logger; runImpl reads the level once per run.
   */
  public static final Logger LOGGER = Logger.getLogger(LOGGER_NAME);

  /** The dynamic context for the XQuery processor. */
  protected final Context m_ctx;
  /** The static context for the XQuery processor. */
  protected final Context m_staticCtx;
  /** A factory for token instances */
  protected final TokenFactory m_tf;
  /** The frame object */
  protected final Frame m_frame;
  /** Die instruction */
  private XQueryException m_die;

  /**
   * A single Frame is created here and reused by every call to run, which clears it first.
   */
  public Interpreter(Context ctx, Context sctx) {
    m_ctx = ctx;
    m_staticCtx = sctx;
    m_tf = m_ctx.getTokenFactory();
    m_frame = new Frame();
  }

  // High-level execution methods

  @Override
  public TokenIterator run(UVMIterator uvmIterator, TokenIterator[] args) throws XQueryException {
    // Clearing first keeps bindings, cursors, handlers and pending updates of an earlier run from
    // leaking into this one.
    m_frame.clear();
    // The wrapper supplies gotoLabel, which GOTO, IF and handler dispatch use to move the
    // instruction pointer.
    LabelAwareUVMIterator uvmIt = new LabelAwareUVMIteratorWrapper(uvmIterator);
    m_frame.setInput(uvmIt);
    m_frame.setArguments(args);
    return runImpl();
  }

  private TokenIterator runImpl() throws XQueryException {
    // Read once, so a logging level changed during the run takes effect only on the next run.
    boolean fine = LOGGER.isLoggable(Level.FINEST);

    TokenIterator result = null;
    Instruction instruction;
    // result is tested before fetching, so once RETURN sets it no further instruction is read.
    while (result == null && 
           (instruction = m_frame.getInput().next()) != null) {

      // Stop if the evaluation was killed
      died();

      // The kill check just above is outside this try, so a kill stops the run directly instead of
      // being offered to the query's catch handlers.
      try {
        if (fine) {
          LOGGER.finest(String.valueOf(this));
          LOGGER.finest(String.valueOf(instruction));
        }

        // Called inside the try, so an XQueryException from the hook is handled like one from the
        // instruction itself.
        preProcessInstruction(instruction);

        switch (instruction.getInstructionKind()) {
        case Instruction.MSET:
          processMSet((MSet)instruction);
          break;
        case Instruction.UNSET:
          processUnset((Unset)instruction);
          break;
        case Instruction.COPEN:
          processCOpen((COpen)instruction);
          break;
        case Instruction.CCLOSE:
          processCClose((CClose)instruction);
          break;
        case Instruction.CNEXT:
          processCNext((CNext)instruction);
          break;
        case Instruction.CGET:
          processCGet((CGet)instruction);
          break;
        case Instruction.PALLOC:
          processPAlloc((PAlloc)instruction);
          break;
        case Instruction.TRYPUSH:
          processTryPush((TryPush)instruction);
          break;
        case Instruction.TRYPOP:
          processTryPop();
          break;
        case Instruction.GOTO:
          processGoto((Goto)instruction);
          break;
        case Instruction.IF:
          processIf((If)instruction);
          break;
        case Instruction.RETHROW:
          processRethrow((Rethrow)instruction);
          break;
        case Instruction.SETLABEL:
        case Instruction.UNSETLABEL:
        case Instruction.AT:
          // Nothing to do for these instructions
          break;
        case Instruction.COMMIT:
          processCommit((Commit)instruction);
          break;
        case Instruction.RETURN:
          // Setting result ends the loop after postProcessInstruction has run for this RETURN.
          result = processReturn((Return)instruction);
          break;
        default:
          throw new IllegalStateException();
        }
      } catch (XQuerySystemException e) {
        // System exception, cannot be caught
        throw e;
      } catch (XQueryException e) {
        // Try to find an exception handler
        ExceptionHandler matchingHandler = null;
        // Handler lists are popped from the top until one contains a match. A non-matching list is
        // discarded, and so is the matching one because control leaves that try. Example: stack
        // [A],[B] with no match in B pops B, then tries A.
        while (matchingHandler == null) {
          List<ExceptionHandler> handlers = m_frame.popExceptionHandlers();
          if (handlers != null) {
            // Try to find a match
            matchingHandler = ExceptionHandler.getFirstMatch(handlers, e);
            if (matchingHandler != null) {
              // Catch variables are bound before the jump so the handler code can read them.
              setExceptionVariables(e, matchingHandler.getVariables());
              // Keyed by the handler, so a RETHROW inside this catch finds the exception it
              // received.
              m_frame.setCurrentException(matchingHandler, e); // Used by "rethrow"
              m_frame.m_input.gotoLabel(matchingHandler.getLabel());
            }
          } else {
            // Handler stack exhausted: the hook runs, then the original exception leaves runImpl.
            exitError();
            throw e;
          }
        }
      }

      // Reached after normal completion and after a handler was found, but not when the exception
      // escapes.
      postProcessInstruction(instruction);

    }
    // result is still null here when the input ended without a RETURN.
    return createReturnIterator(result);
  }

  /**
   * Three cases: pending primitives with a result give the result followed by the primitives
   * through UnionAll, primitives alone give just the primitives, and no primitives with no result
   * give the empty iterator.
   */
  TokenIterator createReturnIterator(TokenIterator result) {
    // Complete with snapshot PUL
    TokenBuffer pul = m_frame.m_snapshotScope.getPUL(); 
    if (pul == null) {
      if (result == null) {
        result = EmptyIterator.INSTANCE;
      }
    } else {
      if (result != null) {
        TokenIterator sources[] = {result, pul.iterator()};
        result = new UnionAll(m_ctx, m_staticCtx, sources);
      } else {
        result = pul.iterator();
      }
    }
    return result;
  }

  // Hook methods

  void exitError() throws XQueryException {
    // Nothing to do here
  }

  /**
   * No-op hooks around each instruction; subclasses in this package may override them.
   */
  void preProcessInstruction(Instruction instruction) throws XQueryException {}
  void postProcessInstruction(Instruction instruction) throws XQueryException {}

  /**
   * The rethrown exception goes back through runImpl's catch. The handler list that caught it was
   * already popped, so only enclosing handlers can catch it again.
   */
  private void processRethrow(Rethrow instruction) throws XQueryException {
    throw m_frame.getCurrentException(instruction.getHandler());
  }

  @Override
  public void die(XQueryException e) {
    // Only recorded here. The run fails at its next instruction fetch, or after its next
    // expression becomes an iterator, with a fresh exception made by m_die.create().
    m_die = e;
  }

  // Instruction processing methods

  /**
   * Set the variables associated to a try expression.
   */
  protected void setExceptionVariables(XQueryException e, List<MutableVariable> variables) throws XQueryException {
    // Variables are indexed by Kind ordinal. Kinds whose ordinal exceeds the list are not bound:
    // with two variables only ordinals 0 and 1 are set.
    CatchClauseVariable.Kind kinds[] = CatchClauseVariable.Kind.VALUES;
    for (int i = 0; i < kinds.length; i++) {
      CatchClauseVariable.Kind kind = kinds[i];
      if (kind.ordinal() < variables.size()) {
        bindCatchVariable(variables.get(kind.ordinal()), kind, e);
      }
    }
  }

  /**
   * A single token is bound directly, a multi-token value is copied through the temporary buffer,
   * and a kind with neither becomes the empty sequence.
   */
  private void bindCatchVariable(MutableVariable var, CatchClauseVariable.Kind kind, XQueryException e) throws XQueryException {
    Token t = kind.getValueIfOne(e);
    TokenBuffer b = kind.getValueIfMany(e);
    // Must precede the set calls, which look the variable's Content up in the value map.
    m_frame.addVariable(var);
    if (t != null) {
      m_frame.setValue(var, t);
    } else if (b != null) {
      m_frame.setValueUsingTemporary(var, b.iterator());      
    } else {
      m_frame.setValueUsingTemporary(var, EmptyIterator.INSTANCE);      
    }
  }

  /**
   * Binds the frame arguments to the P-ALLOC variables.
   */
  private void processPAlloc(PAlloc i) throws XQueryException {
    // Arguments and variables pair by position, and both indices advance together.
    assert m_frame.m_args != null;
    assert argsNotNull(m_frame.m_args) : "at least one argument is null";
    List<MutableVariable> vars = i.getVariables(); 
    assert m_frame.m_args.length == vars.size();
    int varIdx = 0;
    for (int argIdx = 0; argIdx < m_frame.m_args.length; ++argIdx) {
      MutableVariable var = vars.get(varIdx++);
      m_frame.addVariable(var);
      // Each argument iterator is drained here, so later reads of the variable do not depend on
      // the caller's iterator.
      m_frame.setValueUsingTemporary(var, m_frame.m_args[argIdx]);
    }
  }

  /**
   * Used only inside an assert, so it runs only when assertions are enabled.
   */
  private boolean argsNotNull(TokenIterator[] args) {
    for (TokenIterator ti : args) {
      if (ti == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Runs an M-SET instruction.
   */
  private void processMSet(MSet i) throws XQueryException {
    // The expression's full value is materialized into the variable, and any update primitives it
    // yields go to the snapshot buffer instead.
    ExpressionHandle expr = i.getInput();
    TokenIterator ti = m_frame.getRunnableIterator(expr);
    MutableVariable var = i.getOutputVariable();
    m_frame.addVariable(var);
    m_frame.setValueUsingTemporary(var, ti);
  }

  /**
   * Runs an UNSET instruction.
   */
  private void processUnset(Unset i) {
    // Removes the variable from the value map and resets its Content.
    MutableVariable var = i.getVariable();
    m_frame.removeVariable(var);
  }

  /**
   * The iterator reads the variable's buffer; the pending updates are appended later in
   * createReturnIterator.
   */
  private TokenIterator processReturn(Return i) throws XQueryException {
    MutableVariable ov = i.getOutputVariable();
    TokenIterator rv = m_frame.getValue(ov);
    // Do not complete with PUL here.
    // We will do it later after run method has finished.
    return rv;
  }

  private void processGoto(Goto i) throws XQueryException {
    m_frame.getInput().gotoLabel(i.getLabel());
  }

  /**
   * The condition must yield a BooleanToken first. True jumps to the label, false falls through to
   * the next instruction.
   */
  private void processIf(If i) throws XQueryException {
    ExpressionHandle expr = i.getCondition();
    TokenIterator condIter = m_frame.getRunnableIterator(expr);
    condIter.open();
    BooleanToken rv = (BooleanToken) condIter.next();
    condIter.close();
    if (rv.getBooleanValue()) {
      m_frame.getInput().gotoLabel(i.getLabel());
    }
  }

  /**
   * The iterator is opened now and stays open in the cursor map until the matching CCLOSE.
   */
  private void processCOpen(COpen i) throws XQueryException {
    ExpressionHandle exp = i.getInput();
    TokenIterator es = m_frame.getRunnableIterator(exp);
    es.open();
    m_frame.addCursor(i.getCursor(), es);
  }

  private void processCClose(CClose i) throws XQueryException {
    m_frame.removeCursor(i.getCursor()).close();
  }

  /**
   * Binds the cursor's current item, or the empty sequence when the cursor has none (see setItem).
   */
  private void processCGet(CGet i) throws XQueryException {
    TokenIterator owningIterator = m_frame.getTokenIteratorFor(i.getCursor());
    MutableVariable ov = i.getOutputVariable();
    m_frame.addVariable(ov);
    m_frame.setItem(ov, owningIterator);
  }

  /**
   * Binds a boolean saying whether the cursor has another item, which an IF can then test.
   */
  private void processCNext(CNext i) throws XQueryException {
    TokenIterator owningIterator = m_frame.getTokenIteratorFor(i.getCursor());
    MutableVariable ov = i.getOutputVariable();
    m_frame.addVariable(ov);
    m_frame.setValue(ov, m_tf.createBoolean(owningIterator.hasNext()));
  }

  /**
   * Entered at the start of a try body; the pushed list is what runImpl's catch searches.
   */
  private void processTryPush(TryPush i) throws XQueryException {
    m_frame.pushExceptionHandlers(i.getHandlers());
  }

  /**
   * Runs when a try body completes normally, so its handlers no longer apply.
   */
  private void processTryPop() throws XQueryException {
    m_frame.popExceptionHandlers();
  }

  /**
   * Merges and applies the pending updates, then checks each typed variable's binding against its
   * declared type. The finally clears the buffer even when applying or checking throws.
   */
  private void processCommit(Commit i) throws XQueryException {
    SnapshotScope scope = m_frame.m_snapshotScope;
    try {
      TokenBuffer pul = scope.getPUL();
      // An empty buffer skips merging and applying, but bindings are still checked.
      if (! pul.isEmpty()) {
	TokenIterator sources[] = {pul.iterator()};
	MergeUpdatesIterator merge = new MergeUpdatesIterator(m_ctx, m_staticCtx, sources);
	merge.setSourceLocation(i.getSourceLocation());
	TokenIterator sources2[] = {merge};
	ApplyUpdatesIterator apply = new ApplyUpdatesIterator(m_ctx, m_staticCtx, sources2);
	apply.setSourceLocation(i.getSourceLocation());
	apply.open();
	// The apply iterator is drained only for its effect; its tokens are discarded.
	while (apply.hasNext()) {
	  apply.next();
	}
	apply.close();
      }
      Set m = m_frame.m_valueMap.entrySet();
      Iterator it = m.iterator();
      while (it.hasNext()) {
	Map.Entry e = (Map.Entry)it.next();
	MutableVariable key = (MutableVariable)e.getKey();
	XQueryType t = key.getDeclaredType();
	// Variables with no declared type are not checked.
	if (t == null) {
	  continue;
	}
	// The prime type drops the occurrence part, so item()* and item() are checked the same way.
	t = t.primeType();
	// ITEM, NODE and atomic types need no check
	if (XQueryType.ITEM.equals(t) || XQueryType.NODE.equals(t) || t.isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
	  continue;
	}
	MutableVariable.Content value = (MutableVariable.Content)e.getValue();
	TokenBuffer b = value.getBinding();
	validateBinding(t, b, key.getSourceLocation());
      }
    } finally {
      // Clear the PUL
      scope.init();
    }
  }

  /**
   * Walks the binding and checks top-level nodes from thick data sources. Comment, namespace and
   * text nodes always pass, PIs, attributes, documents and elements are typed from their name and
   * annotation, and a type that is not a subtype of t raises SXDY0003.
   */
  private void validateBinding(XQueryType t, TokenBuffer b, XQuerySourceLocation loc) throws XQueryException {
    TokenIterator it = b.iterator();
    it.open();
    while (it.hasNext()) {
      Token token = it.next();
      short kind = token.getKind();
      if (! Token.Kind.isNode(kind)) {
	continue;
      }
      NodeToken node = (NodeToken)token;
      Identifier id = node.getID();
      if (id != null) {
	DataSource ds = id.getDataSource();
	// Only nodes of thick data sources are checked
	if (ds.getKind() == DataSource.Kind.THICK) {
	  switch (node.getKind()) {
	    case Token.Kind.COMMENT:
	    case Token.Kind.NAMESPACE:
	    case Token.Kind.TEXT:
	      continue;
	    case Token.Kind.PI: {
	      PIToken pi = (PIToken)node;
	      // Any PI matches the generic PI type, so the name lookup is skipped.
	      if (t.equals(XQueryType.ANYPI)) {
		continue;
	      }
	      XQueryType ptype = SeqTypeMatching.getPiType(pi.getQName(), m_staticCtx);
	      if (! ptype.isSubtypeOf(t)) {
		throw XQueryDynamicException.SXDY0003.create(loc, new Object[]{ptype, t});
	      }
	      continue;
	    }
	    default: {
	      FullNodeToken cp = (FullNodeToken)token;
	      QualifiedName name = cp.getQName();
	      if (name != null) {
		name = name.materializeQualifiedName();
	      }
	      QualifiedName typeName = cp.getTypeQName();
	      if (typeName != null) {
		typeName = typeName.materializeQualifiedName();
	      }
	      XQueryType ptype = null;
	      switch (cp.getBeginKind()) {
		case Token.Kind.BEGIN_ATTRIBUTE: {
		  if (t.equals(XQueryType.ANYATTRIBUTE)) {
		    continue;
		  }
		  ptype = SeqTypeMatching.getAttributeType(name, typeName, m_staticCtx);
		  break;
		}
		case Token.Kind.BEGIN_DOCUMENT: {
		  if (t.equals(XQueryType.DOCUMENT)) {
		    continue;
		  }
		  boolean nilled = false;
		  // Take the name and type of the document element
		  TokenIterator fc = cp.getSource(false);
		  fc.open();
		  while (fc.hasNext()) {
		    Token fcToken = fc.next();
		    if (fcToken.getKind() == Token.Kind.FULL_NODE) {
		      FullNodeToken fcCp = (FullNodeToken)fcToken;
		      name = fcCp.getQName().materializeQualifiedName();
		      typeName = fcCp.getTypeQName().materializeQualifiedName();
		      nilled = CompilerTools.booleanValue(fcCp.getNilled(), false);
		      break;
		    }
		    if (fcToken.getKind() == Token.Kind.BEGIN_ELEMENT) {
		      BeginElementToken be = (BeginElementToken)fcToken;
		      name = be.getQName().materializeQualifiedName();
		      typeName = be.getTypeQName().materializeQualifiedName();
		      nilled = CompilerTools.booleanValue(be.getNilled(), false);
		      break;
		    }
		  }
		  fc.close();
		  ptype = SeqTypeMatching.getDocType(name, typeName, nilled, m_staticCtx);
		  break;
		}
		case Token.Kind.BEGIN_ELEMENT: {
		  if (t.equals(XQueryType.ANYELEMENT)) {
		    continue;
		  }
		  boolean nilled = CompilerTools.booleanValue(cp.getNilled(), false);
		  ptype = SeqTypeMatching.getElementType(name, typeName, nilled, m_staticCtx);
		  break;
		}
		default:
		  throw new IllegalStateException();
	      }
	      // An unresolved type counts as a mismatch.
	      if (ptype == null || ! ptype.isSubtypeOf(t)) {
		throw XQueryDynamicException.SXDY0003.create(loc, new Object[]{ptype, t});
	      }
	      continue;
	    }
	  }
	}
      }
      // Nested content is skipped, so only top-level items are checked.
      if (Token.Kind.isNested(kind)) {
	it.skipToNextNode();
      }
    }
    it.close();
  }

  private void died() throws XQueryException {
    if (m_die != null) {
      throw m_die.create();
    }
  }

  //
  // Inner classes
  //

  static class SnapshotScope {

    /**
     * Collects update primitives diverted from variable values; cleared at the start of each run
     * and at each COMMIT.
     */
    TokenBuffer m_pul;

    public SnapshotScope() {
      m_pul = new TokenBuffer();
    }

    private void init() {
      m_pul.clear();
    }

    public TokenBuffer getPUL() {
      return m_pul;
    }

    public void addPrimitive(Token t) {
      m_pul.add(t);
    }
  }

  /**
   * Real machine state/frame.
   *
   * Contrary to the hardware, it is an actual object
   * and it is possible to create several in action simultaneously.
   * 
   * The state associates a TokenBuffer to a variable.
   */
  class Frame {

    /**
     * Scratch buffer reused by every setValueUsingTemporary call and cleared at its start.
     */
    private final TokenBuffer m_temp = new TokenBuffer();
    /**
     * Each variable maps to the Content object taken from the variable itself; addVariable inserts
     * it only once.
     */
    private final Map<MutableVariable,MutableVariable.Content> m_valueMap = new HashMap<MutableVariable,MutableVariable.Content>();
    private final Map<Cursor,TokenIterator> m_cursorMap = new HashMap<Cursor,TokenIterator>();
    /**
     * Stack of handler lists, top at the end.
     */
    private final List<List<ExceptionHandler>> m_exceptionHandlerStack = new ArrayList<List<ExceptionHandler>>();
    /**
     * Identity map: handlers are told apart by object, not by equals.
     */
    private final Map<ExceptionHandler,XQueryException> m_currentExceptions = new IdentityHashMap<ExceptionHandler,XQueryException>();
    /**
     * One reusable wrapper for setItem, unbound right after each use.
     */
    private final ItemIterator m_ii = new ItemIterator();

    /// A scope for snapshots
    SnapshotScope m_snapshotScope;

    /// The input iterator
    private LabelAwareUVMIterator m_input;

    /// The arguments for the function or view
    private TokenIterator[] m_args;

    Frame() {
      m_snapshotScope = new SnapshotScope();
    }

    /**
     * Resets every piece of run state, including the pending update primitives.
     */
    void clear() {
      m_temp.clear();
      m_valueMap.clear();
      m_cursorMap.clear();
      m_exceptionHandlerStack.clear();
      m_currentExceptions.clear();
      m_input = null;
      m_args = null;
      m_snapshotScope.init();
    }

    void setArguments(TokenIterator[] args) {
      this.m_args = args;
    }

    /**
     * An already present variable keeps its Content, so repeated binding in a loop does not
     * replace it.
     */
    void addVariable(MutableVariable var) {
      if (! m_valueMap.containsKey(var)) {
	MutableVariable.Content c = var.getContent();
        m_valueMap.put(var, c);
      }
    }

    void removeVariable(MutableVariable var) {
      m_valueMap.remove(var).reset();
    }

    /**
     * Depth counts begin/end tokens. A top-level begin from a thick source is replaced by the data
     * source's node for that ID and its subtree is skipped, with depth reset to 0. Other subtrees
     * are copied token by token. Example: depth goes 1, 2, 1, 0 across a non-thick element with
     * one child.
     */
    void setValueUsingTemporary(MutableVariable var, TokenIterator ti) throws XQueryException {
      // Always copy values.
      // Update primitives go to the snapshot PUL, the rest is materialized in m_temp
      m_temp.clear();
      ti.open();
      int depth = 0;
      while (ti.hasNext()) {
	Token t = ti.next();
	if (Token.Kind.isUpdatePrimitive(t)) {
	  m_snapshotScope.addPrimitive(t);
	  continue;
	} else if (Token.Kind.isBegin(t)) {
	  depth++;
	  if (depth == 1) {
	    NodeToken node = (NodeToken)t;
	    if (node.getID() != null) {
	      Identifier id = node.getID();
	      if (id.getDataSource().getKind() == DataSource.Kind.THICK) {
		t = id.getDataSource().getNode(id);
		ti.skipToNextNode();
		depth = 0;
	      }
	    }
	  }
	} else if (Token.Kind.isEnd(t)) {
	  depth--;
	}
        m_temp.add(t);
      }
      ti.close();
      setValueInPlace(var, m_temp);
    }

    /**
     * The kill check comes after building the iterator, which can take time.
     */
    TokenIterator getRunnableIterator(ExpressionHandle e) throws XQueryException {
      TokenIterator rv = e.getTokenIterator(m_ctx);
      died();

      return rv;
    }

    private void setValueInPlace(MutableVariable var, TokenBuffer iterator) throws XQueryException {
      MutableVariable.Content rv = m_valueMap.get(var);
      rv.setBinding(iterator);
    }

    void setValue(MutableVariable var, Token t) throws XQueryException {
      MutableVariable.Content rv = m_valueMap.get(var);
      rv.setBinding(t);
    }

    /**
     * An exhausted iterator gives an empty binding rather than an error.
     */
    void setItem(MutableVariable var, TokenIterator ti) throws XQueryException {
      MutableVariable.Content rv = m_valueMap.get(var);
      if (ti.hasNext()) {
        m_ii.bind(ti);
	rv.setBinding(m_ii);
	m_ii.bind(null);
      } else {
	rv.setEmptyBinding();
      }
    }

    void addCursor(Cursor cursor, TokenIterator ti) {
      m_cursorMap.put(cursor, ti);
    }

    TokenIterator getTokenIteratorFor(Cursor cursor) {
      return m_cursorMap.get(cursor);
    }

    TokenIterator removeCursor(Cursor cursor) {
      return m_cursorMap.remove(cursor);
    }

    TokenIterator getValue(MutableVariable var) throws XQueryException {
      TokenBuffer ti = getBinding(var);
      return ti.iterator();
    }

    TokenBuffer getBinding(MutableVariable var) throws XQueryException {
      MutableVariable.Content rv = m_valueMap.get(var);
      return rv.getBinding();
    }

    boolean isSet(MutableVariable var) throws XQueryException {
      MutableVariable.Content rv = m_valueMap.get(var);
      return rv.isSet();
    }

    LabelAwareUVMIterator getInput() {
      return m_input;
    }

    void setInput(LabelAwareUVMIterator i) {
      m_input = i;
    }

    /**
     * Removing earlier exceptions for these handlers stops a RETHROW in a re-entered try, such as
     * on a later loop pass, from seeing an exception from a previous pass.
     */
    void pushExceptionHandlers(List<ExceptionHandler> l) {
      m_exceptionHandlerStack.add(l);
      for (ExceptionHandler eh: l) {
	m_currentExceptions.remove(eh);
      }
    }

    /**
     * null means the stack is empty, which runImpl treats as no handler left.
     */
    List<ExceptionHandler> popExceptionHandlers() {
      int p = m_exceptionHandlerStack.size();
      if (p > 0) {
        return m_exceptionHandlerStack.remove(p - 1);
      }
      return null;
    }

    public void setCurrentException(ExceptionHandler handler, XQueryException e) {
      m_currentExceptions.put(handler, e);
    }

    public XQueryException getCurrentException(ExceptionHandler handler) {
      return m_currentExceptions.get(handler);
    }

    // May not be thread-safe
    @Override
    public String toString() {
      // One line per bound variable, $name=content.
      StringBuilder builder = new StringBuilder();
      for (Variable var: m_valueMap.keySet()) {
        builder.append('$').append(var.getName().canonicalString());
        builder.append("=").append(m_valueMap.get(var)).append('\n');
      }
      return builder.toString();
    }

    Set<MutableVariable> getBoundVars() {
        return m_valueMap.keySet();
    }
  }

  /**
   * Asserts that every variable reference in the tree is among the bound variables, recursing into
   * children. It always returns true so it can itself sit inside an assert.
   */
  private static boolean allVarsSet(Set<Variable> boundVars, Expression e) {
    if (e instanceof VariableRef) {
      VariableRef vr = (VariableRef) e;
      assert boundVars.contains(vr.getVariable()) : e;
    }
    List<Expression> children = e.getChildren();
    for (int i = 0; i < children.size(); i++) {
      allVarsSet(boundVars, (children.get(i)));
    }
    return true;
  }
}
