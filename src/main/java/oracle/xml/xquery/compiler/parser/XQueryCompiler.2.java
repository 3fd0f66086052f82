package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeNodeStream;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.util.Namespace;

public class XQueryCompiler extends XQueryCompilerBase
{   
  /**
   * These are the token types of the tree nodes this walker matches. In ANTLR the token-name array
   * is indexed by these values, so renumbering one means changing its name entry too.
   */
  public static final int XQX_E_piTargetExpr = 494;
  public static final int XQX_E_piTest = 495;
  public static final int XQX_E_positionalVariableBinding = 496;
  public static final int XQX_E_pragma = 497;
  public static final int XQX_E_pragmaContents = 498;
  public static final int XQX_E_pragmaName = 499;
  public static final int XQX_E_predicateExpr = 500;
  public static final int XQX_E_predicates = 501;
  public static final int XQX_E_preserveMode = 502;
  public static final int XQX_E_prolog = 503;
  public static final int XQX_E_QName = 504;
  public static final int XQX_E_quantifiedExpr = 505;
  public static final int XQX_E_quantifiedExprInClause = 506;
  public static final int XQX_E_quantifier = 507;
  public static final int XQX_E_queryBody = 508;
  public static final int XQX_E_rangeSequenceExpr = 509;
  public static final int XQX_E_resultExpr = 510;
  public static final int XQX_E_returnClause = 511;
  public static final int XQX_E_rootExpr = 512;
  public static final int XQX_E_schemaAttributeTest = 513;
  public static final int XQX_E_schemaElementTest = 514;
  public static final int XQX_E_schemaImport = 515;
  public static final int XQX_E_secondOperand = 516;
  public static final int XQX_E_sequenceType = 517;
  public static final int XQX_E_singleType = 518;
  public static final int XQX_E_sourceExpr = 519;
  public static final int XQX_E_stable = 520;
  public static final int XQX_E_startExpr = 521;
  public static final int XQX_E_subtractOp = 522;
  public static final int XQX_E_textTest = 523;
  public static final int XQX_E_thenClause = 524;
  public static final int XQX_E_treatExpr = 525;
  public static final int XQX_E_typedVariableBinding = 526;
  public static final int XQX_E_typeName = 527;
  public static final int XQX_E_typeswitchExpr = 528;
  public static final int XQX_E_typeswitchExprCaseClause = 529;
  public static final int XQX_E_typeswitchExprDefaultClause = 530;
  public static final int XQX_E_unaryMinusOp = 531;
  public static final int XQX_E_unaryPlusOp = 532;
  public static final int XQX_E_unionOp = 533;
  public static final int XQX_E_unorderedExpr = 534;
  public static final int XQX_E_validateExpr = 535;
  public static final int XQX_E_validationMode = 536;
  public static final int XQX_E_valueExpr = 537;
  public static final int XQX_E_varDecl = 538;
  public static final int XQX_E_variableBinding = 539;
  public static final int XQX_E_varName = 540;
  public static final int XQX_E_varRef = 541;
  public static final int XQX_E_varValue = 542;
  public static final int XQX_E_version = 543;
  public static final int XQX_E_versionDecl = 544;
  public static final int XQX_E_voidSequenceType = 545;
  public static final int XQX_E_whereClause = 546;
  public static final int XQX_E_Wildcard = 547;
  public static final int XQXU_E_copySource = 548;
  public static final int XQXU_E_deleteExpr = 549;
  public static final int XQXU_E_insertAfter = 550;
  public static final int XQXU_E_insertAsFirst = 551;
  public static final int XQXU_E_insertAsLast = 552;
  public static final int XQXU_E_insertBefore = 553;
  public static final int XQXU_E_insertExpr = 554;
  public static final int XQXU_E_modifyExpr = 555;
  public static final int XQXU_E_newNameExpr = 556;
  public static final int XQXU_E_renameExpr = 557;
  public static final int XQXU_E_replaceExpr = 558;
  public static final int XQXU_E_replacementExpr = 559;
  public static final int XQXU_E_replaceValue = 560;
  public static final int XQXU_E_returnExpr = 561;
  public static final int XQXU_E_revalidationDecl = 562;
  public static final int XQXU_E_sourceExpr = 563;
  public static final int XQXU_E_targetExpr = 564;
  public static final int XQXU_E_transformCopies = 565;
  public static final int XQXU_E_transformCopy = 566;
  public static final int XQXU_E_transformExpr = 567;
  public static final int XQX_X_EE = 568;
  public static final int XQX_E_anyKindTest = 569;
  public static final int XQX_E_argExpr = 570;
  public static final int XQX_E_attributeName = 571;
  public static final int XQX_E_computedCommentConstructor = 572;
  public static final int XQX_E_computedPIConstructor = 573;
  public static final int XQX_E_computedTextConstructor = 574;
  public static final int XQX_E_filterExpr = 575;
  public static final int XQX_E_functionName = 576;
  public static final int XQX_E_namespacePrefix = 577;
  public static final int XQX_E_NCName = 578;
  public static final int XQX_E_pathExpr = 579;
  public static final int XQX_E_piTarget = 580;
  public static final int XQX_E_piValueExpr = 581;
  public static final int XQX_E_prefix = 582;
  public static final int XQX_E_sequenceExpr = 583;
  public static final int XQX_E_star = 584;
  public static final int XQX_E_stepExpr = 585;
  public static final int XQX_E_stringConstantExpr = 586;
  public static final int XQX_E_tagName = 587;
  public static final int XQX_E_tagNameExpr = 588;
  public static final int XQX_E_targetLocation = 589;
  public static final int XQX_E_targetNamespace = 590;
  public static final int XQX_E_typeDeclaration = 591;
  public static final int XQX_E_uri = 592;
  public static final int XQX_E_value = 593;
  public static final int XQX_E_xpathAxis = 594;
  public static final int XQXU_E_insertInto = 595;
  public static final int XQX_X_TEXT = 596;
  public static final int XQX_E_piValue = 597;
  public static final int XQX_E_constructorFunctionExpr = 598;
  public static final int XQX_E_defaultCollectionDecl = 599;
  public static final int XQX_E_annotation = 600;
  public static final int XQX_E_annotationName = 601;
  public static final int BracedURILiteralInt = 602;
  public static final int GROUP = 603;
  public static final int BRACED_LITERAL_STAR = 604;
  public static final int DOUBLE_BAR = 605;
  /**
   * The numbering is not contiguous: 606 is skipped here, and 730 is skipped further down.
   */
  public static final int URIQualifiedName = 607;
  public static final int EQName = 608;
  public static final int PERCENT = 609;
  public static final int ALLOWING = 610;
  public static final int GROUPING_SPEC = 611;
  public static final int STRING_CONCAT_EXPR = 612;
  public static final int ANNOTATION = 613;
  public static final int GROUP_BY_CLAUSE = 614;
  public static final int BracedURILiteral = 615;
  public static final int BracedTest = 616;
  public static final int EXCLAMATION = 617;
  public static final int SIMPLE_MAPPING = 618;
  public static final int SWITCH = 619;
  public static final int SWITCH_CLAUSE = 620;
  public static final int SWITCH_CLAUSE_LIST = 621;
  public static final int SWITCH_EXPR = 622;
  public static final int SWITCH_CASE = 623;
  public static final int XQX_A_onlyEnd = 624;
  public static final int XQX_A_URI = 625;
  public static final int XQX_E_allowingEmpty = 626;
  public static final int XQX_E_anyFunctionTest = 627;
  public static final int XQX_E_argumentPlaceholder = 628;
  public static final int XQX_E_bindingSequence = 629;
  public static final int XQX_E_boundarySpaceDecl = 630;
  public static final int XQX_E_catchClause = 631;
  public static final int XQX_E_catchErrorList = 632;
  public static final int XQX_E_catchExpr = 633;
  public static final int XQX_E_computedNamespaceConstructor = 634;
  public static final int XQX_E_contextItemDecl = 635;
  public static final int XQX_E_contextItemType = 636;
  public static final int XQX_E_countClause = 637;
  public static final int XQX_E_currentItem = 638;
  public static final int XQX_E_decimalFormatDecl = 639;
  public static final int XQX_E_decimalFormatName = 640;
  public static final int XQX_E_decimalFormatParam = 641;
  public static final int XQX_E_decimalFormatParamName = 642;
  public static final int XQX_E_decimalFormatParamValue = 643;
  public static final int XQX_E_dynamicFunctionInvocationExpr = 644;
  public static final int XQX_E_encoding = 645;
  public static final int XQX_E_functionItem = 646;
  public static final int XQX_E_groupByClause = 647;
  public static final int XQX_E_groupingSpec = 648;
  public static final int XQX_E_groupVarInitialize = 649;
  public static final int XQX_E_inlineFunctionExpr = 650;
  public static final int XQX_E_kindTest = 651;
  public static final int XQX_E_namedFunctionRef = 652;
  public static final int XQX_E_namespaceTest = 653;
  public static final int XQX_E_nextItem = 654;
  public static final int XQX_E_paramTypeList = 655;
  public static final int XQX_E_parenthesizedItemType = 656;
  public static final int XQX_E_prefixExpr = 657;
  public static final int XQX_E_previousItem = 658;
  public static final int XQX_E_sequenceTypeUnion = 659;
  public static final int XQX_E_simpleMapExpr = 660;
  public static final int XQX_E_slidingWindowClause = 661;
  public static final int XQX_E_stringConcatenateOp = 662;
  public static final int XQX_E_switchCaseExpr = 663;
  public static final int XQX_E_switchExpr = 664;
  public static final int XQX_E_switchExprCaseClause = 665;
  public static final int XQX_E_switchExprDefaultClause = 666;
  public static final int XQX_E_tryCatchExpr = 667;
  public static final int XQX_E_tryClause = 668;
  public static final int XQX_E_tumblingWindowClause = 669;
  public static final int XQX_E_typedFunctionTest = 670;
  public static final int XQX_E_URIExpr = 671;
  public static final int XQX_E_windowClause = 672;
  public static final int XQX_E_windowEndCondition = 673;
  public static final int XQX_E_windowStartCondition = 674;
  public static final int XQX_E_windowVars = 675;
  public static final int XQX_E_winEndExpr = 676;
  public static final int XQX_E_winStartExpr = 677;
  public static final int XQXU_E_copyModifyExpr = 678;
  public static final int XQXU_E_transformWithExpr = 679;
  public static final int CONTEXT_ITEM_DECL = 680;
  public static final int CONTEXT = 681;
  public static final int DECIMAL_FORMAT_DECL = 682;
  public static final int DECIMAL_FORMAT = 683;
  public static final int DF_DECIMAL_SEPARATOR = 684;
  public static final int DF_GROUPING_SEPARATOR = 685;
  public static final int DF_INFINITY = 686;
  public static final int DF_MINUS_SIGN = 687;
  public static final int DF_NAN = 688;
  public static final int DF_PERCENT = 689;
  public static final int DF_PER_MILLE = 690;
  public static final int DF_ZERO_DIGIT = 691;
  public static final int DF_DIGIT = 692;
  public static final int DF_PATTERN_SEPARATOR = 693;
  public static final int COUNT_CLAUSE = 694;
  public static final int COUNT = 695;
  public static final int TUMBLING = 696;
  public static final int WINDOW = 697;
  public static final int SLIDING = 698;
  public static final int TUMBLING_WINDOW_CLAUSE = 699;
  public static final int SLIDING_WINDOW_CLAUSE = 700;
  public static final int WINDOW_CLAUSE = 701;
  public static final int PREVIOUS = 702;
  public static final int NEXT = 703;
  public static final int WHEN = 704;
  public static final int WINDOW_START_CONDITION = 705;
  public static final int WINDOW_END_CONDITION = 706;
  public static final int END = 707;
  public static final int ONLY = 708;
  public static final int START = 709;
  public static final int COMP_NAMESPACE_CONSTRUCTOR = 710;
  public static final int ARRAY_CTOR = 711;
  public static final int SQUARE_ARRAY_CONSTRUCTOR = 712;
  public static final int CURLY_ARRAY_CONSTRUCTOR = 713;
  public static final int DYNAMIC_FUNCTION_CALL = 714;
  public static final int MAP_CTOR = 715;
  public static final int MAP_CONSTRUCTOR = 716;
  public static final int MAP_CONSTRUCTOR_ENTRY = 717;
  public static final int PARAM_TYPE_LIST = 718;
  public static final int MAP_TEST = 719;
  public static final int ARRAY_TEST = 720;
  public static final int ANY_FUNCTION_TEST_TYPE = 721;
  public static final int ANY_MAP_TEST = 722;
  public static final int ANY_ARRAY_TEST = 723;
  public static final int TYPED_FUNCTION_TEST_TYPE = 724;
  public static final int TYPED_MAP_TEST = 725;
  public static final int TYPED_ARRAY_TEST = 726;
  public static final int MAP = 727;
  public static final int ARRAY = 728;
  public static final int PARENTHESIZED_TYPE = 729;
  /**
   * 730 is unused, so LOOKUP directly follows PARENTHESIZED_TYPE at 729.
   */
  public static final int LOOKUP = 731;
  public static final int UNARY_LOOKUP = 732;
  public static final int NAMESPACE_NODE_TEST = 733;
  public static final int NAMESPACE_NODE_TEST_TYPE = 734;
  public static final int PREVIOUS_VAR = 735;
  public static final int NEXT_VAR = 736;
  public static final int HASH = 737;
  public static final int NAMED_FUNCTION_REFERENCE = 738;
  public static final int INLINE_FUNCTION = 739;
  public static final int DF_PROPERTY = 740;
  public static final int TRANSFORM = 741;
  public static final int INVOKE = 742;
  public static final int INVOKE_UPDATING = 743;
  public static final int XQXU_E_updatingFunctionCall = 744;
  public static final int ARROW = 745;
  public static final int ARROW_EXPR = 746;
  public static final int ARGUMENT_LIST = 747;
  public static final int DF_EXPONENT_SEPARATOR = 748;
  public static final int END_STRING_INTERP = 749;
  public static final int START_STRING_CTOR = 750;
  public static final int START_STRING_INTERP = 751;
  public static final int END_STRING_CTOR = 752;
  public static final int STRING_INTERP = 753;
  public static final int STRING_CTOR = 754;
  public static final int STRING_CONTENT = 755;
  public static final int XQX_E_stringConstructor = 756;
  public static final int XQX_E_stringConstructorChars = 757;
  public static final int XQX_E_stringConstructorInterpolation = 758;
  public static final int XQX_E_mapConstructor = 759;
  public static final int XQX_E_arrayConstructor = 760;
  public static final int XQX_E_mapKeyExpr = 761;
  public static final int XQX_E_mapValueExpr = 762;
  public static final int XQX_E_mapConstructorEntry = 763;
  public static final int XQX_E_squareArray = 764;
  public static final int XQX_E_curlyArray = 765;
  public static final int XQX_E_arrayElem = 766;
  public static final int XQX_E_unaryLookup = 767;
  public static final int XQX_E_predicate = 768;
  public static final int XQX_E_lookup = 769;
  public static final int XQX_E_anyArrayTest = 770;
  public static final int XQX_E_anyMapTest = 771;
  public static final int XQX_E_typedMapTest = 772;
  public static final int XQX_E_typedArrayTest = 773;
  public static final int XQX_E_EQName = 774;
  public static final int XQX_E_variableRef = 775;
  public static final int XQX_E_arrowExpr = 776;
  public static final int QUESTION = 777;

  @Override
  public String[] getTokenNames()
  {
    return tokenNames;
  }

  @Override
  public String getGrammarFileName()
  {
    return "/net/buildhost.example/export/build_base/linux/views/build_view/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryCompiler.g";
  }

  public XQueryCompiler(TreeNodeStream input) {
      // Each walker built this way gets its own fresh shared recognizer state.
      this(input, new RecognizerSharedState());
  }

  public XQueryCompiler(TreeNodeStream input, RecognizerSharedState state)
  {
    super(input, state);
  }

  // only an error-free parse result with a tree can be compiled
  public XQueryCompiler(XQueryParserBase.Result result)
  {
    // Java requires the super call first, so the check can only follow it. Any nonzero error count
    // or a null tree is rejected with IllegalArgumentException before compiling starts.
    super(result);

    if (result.getErrorCount() > 0 || result.getAST() == null) {
      throw new IllegalArgumentException("The compiler cannot operate on this parse tree because it contains errors. ");
    }
  }
  

  
 /**
  * Follow sets, one per rule reference, that recover() uses to resynchronise after an error. The
  * sets used before a rule call are empty. The sets used before the end-of-input match hold only
  * token type 1.
  */
 public static final BitSet FOLLOW_module_in_compileModuleEntryPoint96 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint98 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint116 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint118 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint136 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint138 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint156 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint158 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint176 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint178 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_expr_in_xpath213 = new BitSet(new long[]{0x0000000000000002L});

  // grammar entry points: each matches its rule followed by end of input (-1)
  public final void compileModuleEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_module_in_compileModuleEntryPoint96);
          module();
          // This pops the follow set pushed before the rule call. Every pushFollow needs exactly
          // one matching pop once the rule returns, or later recovery works against stale sets.
          state._fsp--;
          match(input, -1, FOLLOW_EOF_in_compileModuleEntryPoint98);
      }
          catch (RecognitionException re) {
              // Recognition errors are reported and recovered from here, not thrown, so callers
              // see them through the reporting path rather than as an exception.
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileXPathEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_xpath_in_compileXPathEntryPoint116);
          xpath();
          state._fsp--;
          match(input, -1, FOLLOW_EOF_in_compileXPathEntryPoint118);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileXQSEModuleEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint136);
          xqseMainModule();
          state._fsp--;
          match(input, -1, FOLLOW_EOF_in_compileXQSEModuleEntryPoint138);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compilePrologEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_prologModule_in_compilePrologEntryPoint156);
          prologModule();
          state._fsp--;
          match(input, -1, FOLLOW_EOF_in_compilePrologEntryPoint158);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileSubExpressionEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_expr_in_compileSubExpressionEntryPoint176);
          expr();
          state._fsp--;
          match(input, -1, FOLLOW_EOF_in_compileSubExpressionEntryPoint178);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }
  
  public final void xpath() throws RecognitionException {
      // This stays null unless expr() returns normally.
      Expression _expr0 = null;


      try {
          {
          // Pending prolog items are applied before the expression is compiled, so they are
          // already in effect while expr() runs. Moving this after the call would compile the
          // expression without them.
          applyPendingPrologItems();
          pushFollow(FOLLOW_expr_in_xpath213);
          _expr0=expr();
          state._fsp--;

          // If expr() raises a recognition error, this assignment is skipped and
          // m_result.m_expression keeps its previous value.
          m_result.m_expression = _expr0;
          }

      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }
  
  
  public XQueryCompilerBase[] getDelegates() {
    // There are no delegate grammars. A new empty array is returned on every call.
    return new XQueryCompilerBase[] {};
  }

  public Result compileProlog() throws XQueryException
  {
    // m_xqseMode is an instance field that outlives a single call, so each compile method sets it
    // explicitly before walking the tree.
    m_xqseMode = false;

    try {
      // Any exception other than a recognition error goes to handleUnexpectedException. If that
      // returns, finishCompilation still runs.
      compilePrologEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  public Result compileQuery() throws XQueryException
  {
    m_xqseMode = false;

    try {
      // The language profile picks the entry point. XPATH walks a bare expression with no module
      // or prolog. Every other profile walks a full module.
      if (m_origCtx.getLanguageProfile() == LanguageProfile.XPATH) {
       compileXPathEntryPoint();
      }
      else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION) {
        // The XQSX namespace is added to the original context before the module is walked, so it
        // is known while the scripting-extension module compiles. Other profiles do not get it.
        m_origCtx.addNamespace(Namespace.XQSX);
        compileModuleEntryPoint();
      }
      else {
        compileModuleEntryPoint();
      }
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  public Result compileXQSE() throws XQueryException
  {
    // This is the only compile method that sets m_xqseMode to true.
    m_xqseMode = true;

    try {
      compileXQSEModuleEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  /**
   * Compiles a lone expression rather than a module. mainModule decides whether it is treated as
   * library-module code. withContextItem wraps the compilation in its own context that holds an
   * undefined context item.
   */
  public Result compileSubExpressionEntryPoint(boolean mainModule, boolean withContextItem) throws XQueryException
  {
    m_xqseMode = false;
    // This field is set on every call, so the value from a previous compilation never carries
    // over.
    m_inLibraryModule = !mainModule;

    if (withContextItem) {
      // The new context is pushed before the context item is created, so the item lives in the
      // pushed context and not in the caller's.
      pushContext();
      createUndefinedContextItem();
    }

    try {
      // This calls the no-argument overload, the grammar entry point, not this method recursively.
      compileSubExpressionEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();

    if (withContextItem) {
      // The pop comes after finishCompilation, so the context item is still in scope while
      // compilation finishes. Push and pop are keyed on the same flag and must stay paired.
      popContext();
    }

    return m_result;
  }
}// end class XQueryCompiler
