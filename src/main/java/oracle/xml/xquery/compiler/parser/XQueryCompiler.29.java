package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;

/**
 * Tree walker for the XQSE constructs: prolog, procedure and function declarations, blocks and
 * statements, producing instruction lists and routines. Every rule reports and recovers from
 * recognition errors itself instead of propagating them, so callers receive partial or empty
 * results.
 */
@SuppressWarnings("all") public class XQueryCompiler extends XQueryCompilerBase {

    /**
     * Return scope of the nameTest rule; only result is read here.
     */
    public static class nameTest_return extends TreeRuleReturnScope {
        public NameTest result;
    }

    /**
     * These are follow sets for error recovery, one per call site, and each long covers 64 token
     * types. A set must list exactly the tokens that may follow its call site.
     */
    public static final BitSet FOLLOW_nameTest_in_catchErrorList17621 = new BitSet(new long[] { 2L, 0L, 0L, 0L, Long.MIN_VALUE });
    public static final BitSet FOLLOW_xqseProlog_in_xqseMainModule17661 = new BitSet(new long[] { 0L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_statement_in_xqseMainModule17672 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_xqseProlog_in_prologModule17699 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_XQSE_PROLOG_in_xqseProlog17729 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_versionDecl_in_xqseProlog17743 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_setter_in_xqseProlog17759 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_xquery_import_in_xqseProlog17763 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_varDecl_in_xqseProlog17811 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_functionDecl_in_xqseProlog17831 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_xqse_functionDecl_in_xqseProlog17851 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_xqse_procedureDecl_in_xqseProlog17871 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_optionDecl_in_xqseProlog17891 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl17953 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_functionDeclCommon_in_xqse_procedureDecl17963 = new BitSet(new long[] { 0L, 2L, 0L, 36028797018963968L });
    public static final BitSet FOLLOW_xqse_block_in_xqse_procedureDecl17984 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_EXTERNAL_in_xqse_procedureDecl18008 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl18049 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_functionDeclCommon_in_xqse_functionDecl18059 = new BitSet(new long[] { 0L, 0L, 0L, 36028797018963968L });
    public static final BitSet FOLLOW_xqse_block_in_xqse_functionDecl18070 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_xqse_blockBody_in_xqse_block18106 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody18129 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_xqse_blockVarDecls_in_xqse_blockBody18140 = new BitSet(new long[] { 8L, 0L, 0L, 108086391056891904L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_statementSequence_in_xqse_blockBody18161 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statementSequence18189 = new BitSet(new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statementSequence18199 = new BitSet(new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statement18226 = new BitSet(new long[] { 2L });
    /**
     * Walks one or more name tests and returns them in order. A null rule result adds a null
     * entry, so positions still match the tests walked. Zero tests raise EarlyExitException, which
     * is reported and recovered here, so the caller gets an empty list rather than an exception.
     */
    public final List<NameTest> catchErrorList() throws RecognitionException {
        List<NameTest> result = new ArrayList<NameTest>(4);
        nameTest_return nameTest237 = null;
        try {
            {
                int cnt201 = 0;
                loop_loop_201:
                do {
                    int alt201 = 2;
                    int LA201_0 = input.LA(1);
                    if ((LA201_0 == 319)) {
                        alt201 = 1;
                    }
                    switch (alt201) {
                        case 1:
                            {
                                // Each pushFollow must stay paired with the _fsp decrement after
                                // the call. recover uses the follow stack to resynchronise after
                                // an error, and an unbalanced stack corrupts it.
                                pushFollow(FOLLOW_nameTest_in_catchErrorList17621);
                                nameTest237 = nameTest('c');
                                state._fsp--;
                                if (nameTest237 != null) {
                                    result.add(((nameTest_return)nameTest237).result);
                                } else {
                                    result.add(null);
                                }
                            }
                            break;
                        default:
                            // This is a one-or-more loop: it may only be left after at least one
                            // test was taken.
                            if (cnt201 >= 1) {
                                break loop_loop_201;
                            }
                            EarlyExitException eee = new EarlyExitException(201, input);
                            throw eee;
                    }
                    cnt201++;
                } while(true);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * A main module is a prolog followed by exactly one statement, simple or block. The resulting
     * instructions become m_result.m_uvmRoutine.
     */
    public final void xqseMainModule() throws RecognitionException {
        List<Instruction> xqse_statement240 = null;
        try {
            {
                pushFollow(FOLLOW_xqseProlog_in_xqseMainModule17661);
                xqseProlog();
                state._fsp--;
                pushFollow(FOLLOW_xqse_statement_in_xqseMainModule17672);
                xqse_statement240 = xqse_statement();
                state._fsp--;
                try {
                    // The allocation for the mutable variables of the original context is
                    // prepended so it precedes every statement instruction. If creating it fails,
                    // the error is reported and the routine is still built without it.
                    xqse_statement240.add(0, Tools.createPAlloc(m_origCtx, getMutableVariablesFromOrigContext()));
                } catch (XQueryException e) {
                    reportRecoverableError((XQueryAST) input.getTreeSource(), e);
                }
                // This is set even when the sub-rules reported errors, since they recover
                // internally and return what they collected.
                m_result.m_uvmRoutine = new UVMRoutine(m_origCtx, xqse_statement240);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Walks only the prolog; no routine is built for it.
     */
    public final void prologModule() throws RecognitionException {
        try {
            {
                pushFollow(FOLLOW_xqseProlog_in_prologModule17699);
                xqseProlog();
                state._fsp--;
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * The prolog node is optional. Inside it come an optional version declaration, then setters
     * and imports, then variable, function, procedure and option declarations in any mix.
     */
    public final void xqseProlog() throws RecognitionException {
        // forwardError records that the pending prolog items were already applied inside the
        // prolog node, so the check after the switch never applies them a second time. It stays
        // false when the prolog node is absent or has no children, and then the items are applied
        // after the switch.
        boolean forwardError = false;
        try {
            {
                int alt243 = 2;
                int LA243_0 = input.LA(1);
                if ((LA243_0 == 379)) {
                    alt243 = 1;
                }
                switch (alt243) {
                    case 1:
                        {
                            match(input, 379, FOLLOW_XQSE_PROLOG_in_xqseProlog17729);
                            // A prolog node without children is accepted without descending into
                            // it.
                            if ((input.LA(1) == 2)) {
                                match(input, 2, null);
                                int alt244 = 2;
                                int LA244_0 = input.LA(1);
                                if ((LA244_0 == 371)) {
                                    alt244 = 1;
                                }
                                switch (alt244) {
                                    case 1:
                                        {
                                            pushFollow(FOLLOW_versionDecl_in_xqseProlog17743);
                                            versionDecl();
                                            state._fsp--;
                                        }
                                        break;
                                    default:
                                }
                                // Setters and imports may appear in any order among themselves,
                                // but all must come before the first declaration. One that follows
                                // a declaration is not taken by the loop below, and the closing
                                // match then fails.
                                loop_loop_245:
                                do {
                                    int alt245 = 3;
                                    switch (input.LA(1)) {
                                        case 251:
                                        case 272:
                                        case 274:
                                        case 277:
                                        case 278:
                                        case 279:
                                        case 280:
                                        case 318:
                                        case 345:
                                        case 375:
                                        case 682:
                                            {
                                                alt245 = 1;
                                            }
                                            break;
                                        case 316:
                                        case 350:
                                            {
                                                alt245 = 2;
                                            }
                                            break;
                                        default:
                                            break loop_loop_245;
                                    }
                                    switch (alt245) {
                                        case 1:
                                            {
                                                pushFollow(FOLLOW_setter_in_xqseProlog17759);
                                                setter();
                                                state._fsp--;
                                            }
                                            break;
                                        case 2:
                                            {
                                                pushFollow(FOLLOW_xquery_import_in_xqseProlog17763);
                                                xquery_import();
                                                state._fsp--;
                                            }
                                            break;
                                        default:
                                            break loop_loop_245;
                                    }
                                } while(true);
                                // This is set together with the call below. Every setter and
                                // import has been walked by now, so each declaration in the next
                                // loop sees their effect.
                                forwardError = true;
                                applyPendingPrologItems();
                                
                                loop_loop_246:
                                do {
                                    // This starts at 6, a value no case below uses, so a token
                                    // outside the switch falls to the default and ends the loop.
                                    int alt246 = 6;
                                    switch (input.LA(1)) {
                                        case 303:
                                            {
                                                alt246 = 2;
                                            }
                                            break;
                                        case 321:
                                            {
                                                alt246 = 5;
                                            }
                                            break;
                                        case 337:
                                            {
                                                alt246 = 4;
                                            }
                                            break;
                                        case 369:
                                            {
                                                alt246 = 1;
                                            }
                                            break;
                                        case 376:
                                            {
                                                alt246 = 3;
                                            }
                                            break;
                                    }
                                    switch (alt246) {
                                        case 1:
                                            {
                                                pushFollow(FOLLOW_varDecl_in_xqseProlog17811);
                                                varDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 2:
                                            {
                                                pushFollow(FOLLOW_functionDecl_in_xqseProlog17831);
                                                functionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 3:
                                            {
                                                pushFollow(FOLLOW_xqse_functionDecl_in_xqseProlog17851);
                                                xqse_functionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 4:
                                            {
                                                pushFollow(FOLLOW_xqse_procedureDecl_in_xqseProlog17871);
                                                xqse_procedureDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 5:
                                            {
                                                pushFollow(FOLLOW_optionDecl_in_xqseProlog17891);
                                                optionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        default:
                                            break loop_loop_246;
                                    }
                                } while(true);
                                match(input, 3, null);
                            }
                        }
                        break;
                    default:
                }
                // prolog items are applied here unless the declaration loop already did so
                if (!forwardError)
                    applyPendingPrologItems();
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Builds a SEQUENTIAL routine from the common header and either a block body or the external
     * marker. It registers the routine both in m_result and in the operator manager of the
     * original context.
     */
    public final void xqse_procedureDecl() throws RecognitionException {
        XQueryAST PROCEDURE_DECL244 = null;
        XQueryAST EXTERNAL246 = null;
        List<Instruction> xqse_block245 = null;
        try {
            {
                // This is the error count before anything in this declaration is walked. It is
                // compared with the count at index 4 of the header result.
                int declEA = m_result.getErrorCount();
                List declaredVars = null;
                PROCEDURE_DECL244 = (XQueryAST) match(input, 337, FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl17953);
                match(input, 2, null);
                pushFollow(FOLLOW_functionDeclCommon_in_xqse_procedureDecl17963);
                List decl = functionDeclCommon(true);
                state._fsp--;
                int alt247 = 2;
                int LA247_0 = input.LA(1);
                if ((LA247_0 == 247)) {
                    alt247 = 1;
                } else if ((LA247_0 == 65)) {
                    alt247 = 2;
                } else {
                    // Anything other than a block or the external marker is a recognition error,
                    // which the catch below reports.
                    NoViableAltException nvae = new NoViableAltException("", 206, 0, input);
                    throw nvae;
                }
                switch (alt247) {
                    case 1:
                        {
                            pushFollow(FOLLOW_xqse_block_in_xqse_procedureDecl17984);
                            xqse_block245 = xqse_block();
                            state._fsp--;
                            if (xqse_block245 != null) {
                                declaredVars = xqse_block245;
                            }
                        }
                        break;
                    case 2:
                        {
                            EXTERNAL246 = (XQueryAST) match(input, 65, FOLLOW_EXTERNAL_in_xqse_procedureDecl18008);
                        }
                        break;
                }
                
                QNameToken qname = (QNameToken) decl.get(0);
                List<Variable> params = (List<Variable>) decl.get(1);
                XQueryType returnType = (XQueryType) decl.get(2);
                XQuerySourceLocation loc = (XQuerySourceLocation) decl.get(3);
                int preEA = (Integer) decl.get(4);
                // A missing body or errors reported after the header's count do not stop
                // registration. They only flag the implementation as having errors, so the name is
                // still declared.
                boolean hasError = declaredVars == null || m_result.getErrorCount() > preEA ? true : false;
                OXQCAnnotations annotations = (OXQCAnnotations) decl.get(6);
                List ids = new ArrayList<>();
                
                // The routine is registered only when no error was reported between the start of
                // this declaration and the count returned at index 4 of the header. For example,
                // declEA 2 and preEA 3 means the header already failed, and nothing is added to
                // m_result or the operator manager.
                if (preEA == declEA) {
                    try {
                        List paramTypes = new ArrayList<>();
                        for (Variable var : params) {
                            ids.add(var.getName());
                            paramTypes.add(var.returnType(false));
                        }
                        // Names and types are collected in one pass over params, so both lists
                        // stay the same length and index-aligned in declaration order.
                        Pair args = new Pair<>(ids, paramTypes);
                        Signature signature = new Signature(args, returnType);
                        Routine routine;
                        // An external procedure has no instructions. It is added as an external
                        // function and declared in the original context with its options and
                        // annotations.
                        if (EXTERNAL246 == null) {
                            // The parameter allocation goes at index 0 so it precedes every body
                            // instruction.
                            declaredVars.add(0, Tools.createPAlloc(m_origCtx, params));
                            addReturnIfNecessary(declaredVars, loc);
                            XQSEImplementationDetails implDetails = new XQSEImplementationDetails(new UVMRoutine(m_origCtx, declaredVars));
                            if (hasError)
                                implDetails.setHasErrors(true);
                            routine = createRoutine(qname, signature, ExpressionCategory.SEQUENTIAL, implDetails, m_optionDecls, annotations, loc);
                            m_result.addFunction(routine);
                        } else {
                            // external
                            ExternalImplementationDetails implDetails = new ExternalImplementationDetails();
                            routine = createRoutine(qname, signature, ExpressionCategory.SEQUENTIAL, implDetails, m_optionDecls, annotations, loc);
                            m_result.addExternalFunction(routine);
                            m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(routine, new OXQCOptions(m_optionDecls), annotations));
                        }
                        // The operator manager gets the routine for both the block form and the
                        // external form.
                        m_origCtx.getOperatorManager().addOperator(routine);
                    } catch (XQueryException e) {
                        reportRecoverableError(PROCEDURE_DECL244, e);
                    }
                }
                	// The context popped here is not the block's, because xqse_block pops its own
                	// before returning. This runs whether or not the routine was registered.
                	popContext();
                
                match(input, 3, null);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Follows the same flow as xqse_procedureDecl, but the body is always a block and the routine
     * is SIMPLE. Here the closing match comes before registration, whereas the procedure pops its
     * context before its closing match.
     */
    public final void xqse_functionDecl() throws RecognitionException {
        XQueryAST XQSE_FUNCTION_DECL248 = null;
        List<Instruction> xqse_block249 = null;
        try {
            {
                int declEA = m_result.getErrorCount();
                int preEA = 0;
                XQSE_FUNCTION_DECL248 = (XQueryAST) match(input, 376, FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl18049);
                match(input, 2, null);
                pushFollow(FOLLOW_functionDeclCommon_in_xqse_functionDecl18059);
                List decl = functionDeclCommon(true);
                state._fsp--;
                pushFollow(FOLLOW_xqse_block_in_xqse_functionDecl18070);
                xqse_block249 = xqse_block();
                state._fsp--;
                match(input, 3, null);
                
                QNameToken qname = (QNameToken) decl.get(0);
                List<Variable> params = (List<Variable>) decl.get(1);
                XQueryType returnType = (XQueryType) decl.get(2);
                XQuerySourceLocation loc = (XQuerySourceLocation) decl.get(3);
                preEA = (Integer) decl.get(4);
                boolean hasError = xqse_block249 == null || m_result.getErrorCount() > preEA ? true : false;
                OXQCAnnotations annotations = (OXQCAnnotations) decl.get(6);
                List ids = new ArrayList<>();
                
                if (preEA == declEA) {
                    try {
                        List paramTypes = new ArrayList<>();
                        for (Variable var : params) {
                            ids.add(var.getName());
                            paramTypes.add(var.returnType(false));
                        }
                        Pair args = new Pair<>(ids, paramTypes);
                        Signature signature = new Signature(args, returnType);
                        xqse_block249.add(0, Tools.createPAlloc(m_origCtx, params));
                        addReturnIfNecessary(xqse_block249, loc);
                        XQSEImplementationDetails implDetails = new XQSEImplementationDetails(new UVMRoutine(m_origCtx, xqse_block249));
                        if (hasError)
                            implDetails.setHasErrors(true);
                        Routine routine = createRoutine(qname, signature, ExpressionCategory.SIMPLE, implDetails, m_optionDecls, annotations, loc);
                        m_result.addFunction(routine);
                        m_origCtx.getOperatorManager().addOperator(routine);
                    } catch (XQueryException e) {
                        reportRecoverableError(XQSE_FUNCTION_DECL248, e);
                    }
                }
                	popContext();
                
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Opens a context so names declared in the block are scoped to it. Returns the body's
     * instructions, or null only if no list came back from xqse_blockBody.
     */
    public final List<Instruction> xqse_block() throws RecognitionException {
        List<Instruction> result = null;
        List<Instruction> xqse_blockBody250 = null;
        pushContext();
        try {
            {
                pushFollow(FOLLOW_xqse_blockBody_in_xqse_block18106);
                xqse_blockBody250 = xqse_blockBody();
                state._fsp--;
                if (xqse_blockBody250 != null) {
                    result = xqse_blockBody250;
                }
                popContext();
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Block variable declarations come first, then statements, matching the tree order. A block
     * node with no children gives an empty list, never null.
     */
    public final List<Instruction> xqse_blockBody() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        Instruction xqse_blockVarDecls251 = null;
        List<Instruction> xqse_statementSequence252 = null;
        try {
            {
                match(input, 247, FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody18129);
                if ((input.LA(1) == 2)) {
                    match(input, 2, null);
                    loop_loop_254:
                    do {
                        int alt254 = 2;
                        int LA254_0 = input.LA(1);
                        if ((LA254_0 == 248)) {
                            alt254 = 1;
                        }
                        switch (alt254) {
                            case 1:
                                {
                                    pushFollow(FOLLOW_xqse_blockVarDecls_in_xqse_blockBody18140);
                                    xqse_blockVarDecls251 = xqse_blockVarDecls();
                                    state._fsp--;
                                    // A declaration that yields no instruction is skipped rather
                                    // than stored as null.
                                    if (xqse_blockVarDecls251 != null) {
                                        result.add(xqse_blockVarDecls251);
                                    }
                                }
                                break;
                            default:
                                break loop_loop_254;
                        }
                    } while(true);
                    pushFollow(FOLLOW_xqse_statementSequence_in_xqse_blockBody18161);
                    xqse_statementSequence252 = xqse_statementSequence();
                    state._fsp--;
                    result.addAll(xqse_statementSequence252);
                    match(input, 3, null);
                }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Walks zero or more statements and concatenates their instructions in source order; an empty
     * sequence gives an empty list. The token cases that pick simple versus block statements must
     * match those in xqse_statement.
     */
    public final List<Instruction> xqse_statementSequence() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        List<Instruction> xqse_simpleStatement254 = null;
        List<Instruction> xqse_blockStatement255 = null;
        try {
            {
                loop_loop_257:
                do {
                    // This starts at 3 and the switch has no default, so any other token leaves it
                    // at 3 and ends the loop.
                    int alt257 = 3;
                    switch (input.LA(1)) {
                        case 302:
                        case 305:
                        case 352:
                        case 354:
                            {
                                alt257 = 1;
                            }
                            break;
                        case 247:
                        case 309:
                        case 359:
                        case 373:
                            {
                                alt257 = 2;
                            }
                            break;
                    }
                    switch (alt257) {
                        case 1:
                            {
                                pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statementSequence18189);
                                xqse_simpleStatement254 = xqse_simpleStatement();
                                state._fsp--;
                                result.addAll(xqse_simpleStatement254);
                            }
                            break;
                        case 2:
                            {
                                pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statementSequence18199);
                                xqse_blockStatement255 = xqse_blockStatement();
                                state._fsp--;
                                result.addAll(xqse_blockStatement255);
                            }
                            break;
                        default:
                            break loop_loop_257;
                    }
                } while(true);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Exactly one statement is required. Any other token raises NoViableAltException, which is
     * reported here, and the initial empty list is returned instead.
     */
    public final List<Instruction> xqse_statement() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        List<Instruction> xqse_simpleStatement256 = null;
        List<Instruction> xqse_blockStatement257 = null;
        try {
            {
                int alt258 = 2;
                switch (input.LA(1)) {
                    case 302:
                    case 305:
                    case 352:
                    case 354:
                        {
                            alt258 = 1;
                        }
                        break;
                    case 247:
                    case 309:
                    case 359:
                    case 373:
                        {
                            alt258 = 2;
                        }
                        break;
                    default:
                        NoViableAltException nvae = new NoViableAltException("", 209, 0, input);
                        throw nvae;
                }
                switch (alt258) {
                    case 1:
                        {
                            pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statement18226);
                            xqse_simpleStatement256 = xqse_simpleStatement();
                            state._fsp--;
                            result = xqse_simpleStatement256;
                        }
                        break;
                    case 2:
                        {
                            pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statement18236);
                            xqse_blockStatement257 = xqse_blockStatement();
                            state._fsp--;
                            result = xqse_blockStatement257;
                        }
                        break;
                }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

}
