package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCXQueryItemType;

public class XQueryCompiler extends XQueryCompilerBase {

  public static class varRefTypeDecl_return extends TreeRuleReturnScope {
    public Pair result;
  }

  public static class exprSingle_return extends TreeRuleReturnScope {
    public Expression result;
  }

  public static class qNameResolve_return extends TreeRuleReturnScope {
    public QNameToken result;
  }

  // varRefTypeDecl returns [Pair result] : assignedVarRef ( typeDeclaration )? ;
  final public XQueryCompiler.varRefTypeDecl_return varRefTypeDecl()
      throws RecognitionException {
    XQueryCompiler.varRefTypeDecl_return retval = new XQueryCompiler.varRefTypeDecl_return();
    retval.start = input.LT(1);

    XQueryType XQueryType2 = null;

    assignedVarRef_return assignedVarRef0 = null;

    try {
      {
        pushFollow(FOLLOW_assignedVarRef_in_varRefTypeDecl1902);
        assignedVarRef0 = assignedVarRef();

        state._fsp--;

        // optional typeDeclaration
        int alt1 = 2;
        int LA1_0 = input.LA(1);

        if ((LA1_0 == 360)) {
          alt1 = 1;
        }
        switch (alt1) {
        case 1:
          {
            pushFollow(FOLLOW_typeDeclaration_in_varRefTypeDecl1907);
            XQueryType2 = typeDeclaration();

            state._fsp--;

          }
          break;

        }

        retval.result = new Pair((assignedVarRef0 != null ? assignedVarRef0.result
            : null), XQueryType2);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return retval;
  }

  public static class assignedVarRef_return extends TreeRuleReturnScope {
    public QNameToken result;
  }

  // assignedVarRef returns [QNameToken result] : ^( VAR_REF qNameResolve[VAR] ) ;
  final public XQueryCompiler.assignedVarRef_return assignedVarRef()
      throws RecognitionException {
    XQueryCompiler.assignedVarRef_return retval = new XQueryCompiler.assignedVarRef_return();
    retval.start = input.LT(1);

    qNameResolve_return qNameResolve4 = null;

    retval.result = null;
    try {
      {
        match(input, 370, FOLLOW_VAR_REF_in_assignedVarRef1946);

        match(input, 2, null);
        pushFollow(FOLLOW_qNameResolve_in_assignedVarRef1950);
        qNameResolve4 = qNameResolve('\u0004');

        state._fsp--;

        match(input, 3, null);

        retval.result = (qNameResolve4 != null ? qNameResolve4.result : null);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return retval;
  }

  // constructionDecl : ^( CONSTRUCTION_DECL preserveOrStrip ) ;
  final public void constructionDecl() throws RecognitionException {
    XQueryAST CONSTRUCTION_DECL5 = null;
    int preserveOrStrip6 = 0;

    try {
      {
        CONSTRUCTION_DECL5 = (XQueryAST) match(input, 272,
            FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1980);

        match(input, 2, null);
        pushFollow(FOLLOW_preserveOrStrip_in_constructionDecl1984);
        preserveOrStrip6 = preserveOrStrip();

        state._fsp--;

        match(input, 3, null);

        int mode = preserveOrStrip6;

        if (this.m_setConstructionMode) {
          reportRecoverableError(
              CONSTRUCTION_DECL5,
              addSourceLocationTo(XQueryStaticException.MULT_CONST_DECL.create(),
                  CONSTRUCTION_DECL5));
        }

        this.m_setConstructionMode = true;

        // 172 is the STRIP token
        m_origCtx.setConstructionMode((mode == 172) ? ConstructionMode.STRIP
            : ConstructionMode.PRESERVE);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // preserveOrStrip returns [int type] : ( PRESERVE | STRIP );
  final public int preserveOrStrip() throws RecognitionException {
    int type = 0;

    try {
      int alt5 = 2;
      int LA5_0 = input.LA(1);

      if ((LA5_0 == 140)) {
        alt5 = 1;
      } else if ((LA5_0 == 172)) {
        alt5 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 28, 0, input);

        throw nvae;
      }
      switch (alt5) {
      case 1:
        // PRESERVE
        {
          match(input, 140, FOLLOW_PRESERVE_in_preserveOrStrip2017);
          type = 140;

        }
        break;
      case 2:
        // STRIP
        {
          match(input, 172, FOLLOW_STRIP_in_preserveOrStrip2023);
          type = 172;

        }
        break;

      }
    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return type;
  }

  // contextItemDecl : ^( CONTEXT_ITEM_DECL ( itemType )? ( EXTERNAL )? ( exprSingle )? ) ;
  final public void contextItemDecl() throws RecognitionException {
    XQueryCompiler.exprSingle_return exprSingle10 = null;

    XQueryAST CONTEXT_ITEM_DECL7 = null;
    XQueryAST external = null;
    XQueryType itemType8 = null;

    try {
      {
        CONTEXT_ITEM_DECL7 = (XQueryAST) match(input, 680,
            FOLLOW_CONTEXT_ITEM_DECL_in_contextItemDecl2045);
        if (input.LA(1) == 2) {
          match(input, 2, null);
          // optional itemType
          int alt6 = 2;
          int LA6_0 = input.LA(1);

          if ((LA6_0 == 27 || LA6_0 == 145 || LA6_0 == 244 || LA6_0 == 249
              || LA6_0 == 262 || LA6_0 == 290 || LA6_0 == 292 || LA6_0 == 308
              || LA6_0 == 333 || LA6_0 == 347 || LA6_0 == 349 || LA6_0 == 357
              || (LA6_0 >= 721 && LA6_0 <= 726) || LA6_0 == 729 || LA6_0 == 734)) {
            alt6 = 1;
          }
          switch (alt6) {
          case 1:
            {
              pushFollow(FOLLOW_itemType_in_contextItemDecl2049);
              itemType8 = itemType();

              state._fsp--;

            }
            break;

          }

          // optional EXTERNAL
          int alt7 = 2;
          int LA7_0 = input.LA(1);

          if ((LA7_0 == 65)) {
            alt7 = 1;
          }
          switch (alt7) {
          case 1:
            {
              external = (XQueryAST) match(input, 65,
                  FOLLOW_EXTERNAL_in_contextItemDecl2054);

            }
            break;

          }

          // optional exprSingle
          int alt8 = 2;
          int LA8_0 = input.LA(1);

          if (((LA8_0 >= 4 && LA8_0 <= 5) || LA8_0 == 10 || LA8_0 == 28 || LA8_0 == 39
              || (LA8_0 >= 45 && LA8_0 <= 46) || LA8_0 == 54
              || (LA8_0 >= 72 && LA8_0 <= 73) || LA8_0 == 93 || LA8_0 == 135
              || (LA8_0 >= 138 && LA8_0 <= 139) || LA8_0 == 164
              || LA8_0 == 173 || (LA8_0 >= 239 && LA8_0 <= 242) || LA8_0 == 245
              || LA8_0 == 250 || LA8_0 == 252
              || (LA8_0 >= 256 && LA8_0 <= 257) || (LA8_0 >= 263 && LA8_0 <= 266)
              || LA8_0 == 268 || (LA8_0 >= 270 && LA8_0 <= 271)
              || LA8_0 == 273 || (LA8_0 >= 285 && LA8_0 <= 286) || LA8_0 == 288
              || LA8_0 == 291 || (LA8_0 >= 294 && LA8_0 <= 295)
              || (LA8_0 >= 297 && LA8_0 <= 299) || LA8_0 == 302 || LA8_0 == 304
              || (LA8_0 >= 306 && LA8_0 <= 307) || LA8_0 == 310
              || LA8_0 == 317 || LA8_0 == 323 || LA8_0 == 326
              || (LA8_0 >= 330 && LA8_0 <= 331) || LA8_0 == 339
              || (LA8_0 >= 342 && LA8_0 <= 343) || (LA8_0 >= 355 && LA8_0 <= 356)
              || LA8_0 == 358 || (LA8_0 >= 361 && LA8_0 <= 366)
              || LA8_0 == 368 || LA8_0 == 370 || LA8_0 == 374 || LA8_0 == 612
              || LA8_0 == 618 || LA8_0 == 622 || LA8_0 == 710
              || (LA8_0 >= 712 && LA8_0 <= 714) || LA8_0 == 716 || LA8_0 == 732
              || (LA8_0 >= 738 && LA8_0 <= 739) || LA8_0 == 746
              || LA8_0 == 754)) {
            alt8 = 1;
          }
          switch (alt8) {
          case 1:
            {
              pushFollow(FOLLOW_exprSingle_in_contextItemDecl2059);
              exprSingle10 = exprSingle();

              state._fsp--;

            }
            break;

          }

          match(input, 3, null);
        }

        if (this.m_setContextItemDecl) {
          reportRecoverableError(
              CONTEXT_ITEM_DECL7,
              addSourceLocationTo(XQueryStaticException.MULTIPLE_CTX_DECLS.create(),
                  CONTEXT_ITEM_DECL7));
        }

        this.m_setContextItemDecl = true;

        ExternalVariable var = (ExternalVariable) m_origCtx.getVariable(CompilerConstants.DOT_VAR);

        if (itemType8 != null) {
          var.setType(itemType8);
          m_origCtx.setContextItemStaticType(new OXQCXQueryItemType(itemType8, m_origCtx));
        }

        if (exprSingle10 != null) {
          if (m_inLibraryModule) {
            reportRecoverableError(
                CONTEXT_ITEM_DECL7,
                addSourceLocationTo(
                    XQueryStaticException.CTX_DECL_VALUE_IN_LIB_MOD.create(),
                    CONTEXT_ITEM_DECL7));
          }
          addValueForExternal(var, (exprSingle10 != null ? exprSingle10.result : null),
              (external != null), CONTEXT_ITEM_DECL7);

        }

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // functionDecl : ^( FUNCTION_DECL functionDeclCommon[false] ( functionDeclBody |
  // EXTERNAL ) ) ;
  final public void functionDecl() throws RecognitionException {
    Expression functionDeclBody12 = null;

    XQueryAST EXTERNAL13 = null;

    List functionDeclCommon10 = null;
    int errCnt = m_result.getErrorCount();
    try {
      {
        XQueryAST fnNode = (XQueryAST) match(input, 303,
            FOLLOW_FUNCTION_DECL_in_functionDecl2094);

        match(input, 2, null);
        pushFollow(FOLLOW_functionDeclCommon_in_functionDecl2109);
        functionDeclCommon10 = functionDeclCommon(false);

        state._fsp--;

        // functionDeclBody | EXTERNAL
        int alt9 = 2;
        int LA9_0 = input.LA(1);

        if ((LA9_0 == 252 || LA9_0 == 293)) {
          alt9 = 1;
        } else if ((LA9_0 == 65)) {
          alt9 = 2;
        } else {
          NoViableAltException nvae = new NoViableAltException("", 32, 0, input);

          throw nvae;
        }
        switch (alt9) {
        case 1:
          {
            pushFollow(FOLLOW_functionDeclBody_in_functionDecl2142);
            functionDeclBody12 = functionDeclBody();

            state._fsp--;

          }
          break;
        case 2:
          {
            EXTERNAL13 = (XQueryAST) match(input, 65,
                FOLLOW_EXTERNAL_in_functionDecl2180);

          }
          break;

        }

        match(input, 3, null);
        Expression body = functionDeclBody12;
        QNameToken funId = (QNameToken) functionDeclCommon10.get(0);
        List params = (List) functionDeclCommon10.get(1);
        XQueryType returnType = (XQueryType) functionDeclCommon10.get(2);
        XQuerySourceLocation srcLoc = (XQuerySourceLocation) functionDeclCommon10.get(3);

        int preDeclErrCnt = (Integer) functionDeclCommon10.get(4);
        ExpressionCategory exprCat = (ExpressionCategory) functionDeclCommon10.get(5);
        OXQCAnnotations annotations = (OXQCAnnotations) functionDeclCommon10.get(6);
        // Chk if there were static errors
        // before the function declaration,
        // or during the function declaration

        boolean hasPreDeclStaticErr = preDeclErrCnt > errCnt;
        boolean hasDeclStaticErr = m_result.getErrorCount() > preDeclErrCnt;
        List types = new ArrayList();

        List paramNames = new ArrayList();
        if (!hasPreDeclStaticErr) {
          try {
            for (Iterator iter = params.iterator(); iter.hasNext();) {
              Variable element = (Variable) iter.next();
              paramNames.add(element.getName());
              types.add(element.returnType(false));
            }
            Pair args = new Pair(paramNames, types);
            Signature resultSig = new Signature(args, returnType);
            Operator fn = null;

            if (EXTERNAL13 != null) {
              Routine externalFn = createRoutine(funId, resultSig, exprCat,
                  new ExternalImplementationDetails(), m_optionDecls, annotations,
                  createLocation(fnNode));
              m_result.addExternalFunction(externalFn);
              m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(externalFn,
                  new OXQCOptions(m_optionDecls), annotations));
              fn = externalFn;
            } else if ((m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION && ExpressionCategory.S_UPDATING_SEQUENTIAL
                .contains(exprCat)) || m_origCtx.isDebuggerMode()) {
              XQueryImplementationDetails ipd = new XQueryImplementationDetails(params, body);
              if (hasDeclStaticErr) {
                ipd.setHasErrors(true);
              }
              Routine xqFn = createRoutine(funId, resultSig, exprCat, ipd, m_optionDecls,
                  annotations, createLocation(fnNode));
              m_result.addFunction(xqFn);
              fn = xqFn;
            } else {
              UserDefinedFunction userFn = createUserDefinedFunction(funId, resultSig, exprCat,
                  params, body, m_optionDecls, annotations, createLocation(fnNode));
              if (hasDeclStaticErr) {
                userFn.setHasErrors(true);
              }
              m_result.addFunction(userFn);
              fn = userFn;
            }
            m_origCtx.getOperatorManager().addOperator(fn);
          } catch (XQueryException commonEx) {
            reportRecoverableError(fnNode, commonEx);
          }
        }
        // Remove the OPTION_FUNCTION_INLINE annotation
        try {
          this.m_optionDecls.declareOption(OXQOptions.OPTION_FUNCTION_INLINE, null);
        } catch (Exception e) {
          throw new IllegalStateException();
        }

        popContext();

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // functionDeclCommon[boolean forDecl] returns [List l] : annotations[1] FUNCTION_NAME ( SIMPLE | UPDATING |
  // SEQUENTIAL )? ( paramList[forDecl,sequential] )? ( sequenceType )? ;
  final public List functionDeclCommon(boolean forDecl) throws RecognitionException {
    List l = null;

    XQueryAST SEQUENTIAL16 = null;
    XQueryAST FUNCTION_NAME14 = null;
    XQueryAST SIMPLE15 = null;
    XQueryAST UPDATING17 = null;
    QNameToken functionName = null;

    OXQCAnnotations annotations18 = null;

    List paramList19 = new ArrayList();

    XQueryType sequenceType20 = null;

    l = new ArrayList();
    int rn = 0;
    XQueryType returnType = XQueryType.ITEM_STAR;
    XQuerySourceLocation srcLoc = null;
    ExpressionCategory exprCat = ExpressionCategory.SIMPLE;
    boolean sequential = false;

    try {
      {
        pushFollow(FOLLOW_annotations_in_functionDeclCommon2242);
        annotations18 = annotations('\u0001');

        state._fsp--;

        if (annotations18 != null && annotations18.hasAnnotation(OXQCAnnotations.UPDATING)) {
          exprCat = ExpressionCategory.UPDATING;
          returnType = XQueryType.EMPTY_SEQ;
        }
        FUNCTION_NAME14 = (XQueryAST) match(input, 76,
            FOLLOW_FUNCTION_NAME_in_functionDeclCommon2263);

        pushContext();

        String fnName = FUNCTION_NAME14.getText();
        try {
          createUndefinedContextItem();
          functionName = resolveFunctionName(fnName);
          checkFunctionNameDecl(functionName);
        } catch (XQueryException ex) {
          reportRecoverableError(FUNCTION_NAME14, addSourceLocationTo(ex, FUNCTION_NAME14));
          rn = 1;
        }

        srcLoc = createLocation(FUNCTION_NAME14);
        // ( SIMPLE | UPDATING | SEQUENTIAL )?
        int alt10 = 4;
        switch (input.LA(1)) {
        case 167:
          alt10 = 1;
          break;
        case 189:
          alt10 = 2;
          break;
        case 165:
          alt10 = 3;
          break;
        }

        switch (alt10) {
        case 1:
          {
            SIMPLE15 = (XQueryAST) match(input, 167,
                FOLLOW_SIMPLE_in_functionDeclCommon2316);

          }
          break;
        case 2:
          {
            UPDATING17 = (XQueryAST) match(input, 189,
                FOLLOW_UPDATING_in_functionDeclCommon2340);

            if ((exprCat == ExpressionCategory.UPDATING)
                || (annotations18 != null && annotations18
                    .hasAnnotation(OXQCAnnotations.SIMPLE))) {

              reportRecoverableError(UPDATING17, XQueryStaticException.XUST0033.create(
                  OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING));
            }
            exprCat = ExpressionCategory.UPDATING;
            returnType = XQueryType.EMPTY_SEQ;
            break;
          }
        case 3:
          {
            SEQUENTIAL16 = (XQueryAST) match(input, 165,
                FOLLOW_SEQUENTIAL_in_functionDeclCommon2367);

            exprCat = ExpressionCategory.SEQUENTIAL;
            sequential = true;
          }
          break;

        }

        // optional paramList[forDecl,sequential]
        int alt11 = 2;
        int LA11_0 = input.LA(1);

        if ((LA11_0 == 329)) {
          alt11 = 1;
        }
        switch (alt11) {
        case 1:
          {
            pushFollow(FOLLOW_paramList_in_functionDeclCommon2406);
            paramList19 = paramList(forDecl, sequential);

            state._fsp--;

          }
          break;

        }

        if ((rn == 0)
            && (m_origCtx.getOperatorManager().getLocalOperator(functionName,
                paramList19.size()) != null)) {

          reportRecoverableError(FUNCTION_NAME14,
              XQueryStaticException.DUP_FN_QNAME.create(createLocation(FUNCTION_NAME14),
                  new Object[] { functionName.canonicalString() }));
          rn = 1;
        }

        // optional sequenceType
        int alt12 = 2;
        int LA12_0 = input.LA(1);

        if ((LA12_0 == 351)) {
          alt12 = 1;
        }
        switch (alt12) {
        case 1:
          {
            pushFollow(FOLLOW_sequenceType_in_functionDeclCommon2446);
            sequenceType20 = sequenceType();

            state._fsp--;

            if (exprCat == ExpressionCategory.UPDATING
                && m_origCtx.getLanguageProfile() == LanguageProfile.UPDATE_FACILITY) {

              reportRecoverableError(FUNCTION_NAME14, XQueryStaticException.XUST0028.create(
                  createLocation(FUNCTION_NAME14), new Object[] {}));
            } else if (sequenceType20 != null) {
              returnType = sequenceType20;
            }
          }
          break;

        }

        int errCnt = m_result.getErrorCount();
        l.add(functionName);
        l.add(paramList19);
        l.add(returnType);
        l.add(srcLoc);
        l.add(errCnt);
        l.add(exprCat);
        l.add(annotations18);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return l;
  }

  public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1902 = new BitSet(new long[] {
      2L, 0L, 0L, 0L, 0L, 1099511627776L });
  public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1907 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1946 = new BitSet(new long[] {
      4L });
  public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1950 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1980 = new BitSet(
      new long[] { 4L });
  public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1984 = new BitSet(
      new long[] { 8L });
  public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip2017 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_STRIP_in_preserveOrStrip2023 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_CONTEXT_ITEM_DECL_in_contextItemDecl2045 = new BitSet(
      new long[] { 4L });
  public static final BitSet FOLLOW_itemType_in_contextItemDecl2049 = new BitSet(new long[] {
      18120501649998904L, 536871682L, 35253091568768L, 1452270142338629632L,
      2327603209226606467L, 19560689828367432L, 0L, 0L,
      0L, 74835510165504L, 0L, 1130349761402688L });
  public static final BitSet FOLLOW_EXTERNAL_in_contextItemDecl2054 = new BitSet(new long[] {
      18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L,
      2327603209226606467L, 19560689828367432L, 0L, 0L,
      0L, 74835510165504L, 0L, 1130349761402688L });
  public static final BitSet FOLLOW_exprSingle_in_contextItemDecl2059 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl2094 = new BitSet(new long[] {
      4L });
  public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl2109 = new BitSet(new long[] {
      0L, 2L, 0L, 1152921504606846976L,
      137438953472L });
  public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2142 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2180 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_annotations_in_functionDeclCommon2242 = new BitSet(new long[] {
      0L, 4096L });
  public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2263 = new BitSet(new long[] {
      2L, 0L, 2305843696408461312L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2316 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2340 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2367 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_paramList_in_functionDeclCommon2406 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147483648L });
  public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2446 = new BitSet(
      new long[] { 2L });

}
