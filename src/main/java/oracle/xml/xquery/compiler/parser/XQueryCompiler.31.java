package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public class XQueryCompiler extends XQueryCompilerBase {

  public static class varRefTypeDecl_return extends TreeRuleReturnScope {
    public Pair result;
  }
  public static class assignedVarRef_return extends TreeRuleReturnScope {
    public QNameToken result;
  }
  public static class exprSingle_return extends TreeRuleReturnScope {
    public Expression result;
  }
  public final List<Instruction> xqse_ifStatement() throws RecognitionException {
    XQueryAST IF_STATEMENT139 = null;
    Expression e141 = null;
    List stm143 = null;
    List stm146 = null;

        
        List<Instruction> instructions = new ArrayList();
        Context ifContext = new Context(currentContext(), true );
        Context elseContext = new Context(currentContext(), true );
        Set hostEnv = m_xqseDeclaredVars;
        
    try {
      {
      IF_STATEMENT139 = (XQueryAST)match(input,305,FOLLOW_IF_STATEMENT_in_xqse_ifStatement18530); 
      match(input, 2, null);
      pushFollow(FOLLOW_expr_in_xqse_ifStatement18534);
      e141=expr();

      state._fsp--;

      m_curCtx =ifContext;
      
      pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement18549);
      stm143=xqse_statement();

      state._fsp--;

      popContext();
      
      int alt16=2;
      int LA16_0 = input.LA(1);
      if ( LA16_0==247||LA16_0==302||LA16_0==305||LA16_0==309||LA16_0==352||LA16_0==354||LA16_0==359||LA16_0==373 ) {
        alt16=1;
      }
      switch (alt16) {
        case 1 :
          {
          m_curCtx =elseContext;
          
          pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement18566);
          stm146=xqse_statement();

          state._fsp--;

          popContext();
          }
          break;

      }

      match(input, 3, null);

      }

        
        Iterator thenEndInitializedVarsIter = ifContext.xqse_getInitializedVars();
        while(thenEndInitializedVarsIter.hasNext()) {
          Variable variable = (Variable)thenEndInitializedVarsIter.next();
          if(elseContext.xqse_isVarInitialized(variable))
          {
            if(hostEnv.contains(variable)) {
              currentContext().xqse_setVarInitialized(variable);
            } 
          } 
        } 
        

      Label label = createNewLabel();
      SetLabel elseSetLabel = new SetLabel(label);
      Instruction inst  = new If(new ExpressionHandle(e141), label);
      inst.setSourceLocation(createLocation(IF_STATEMENT139));
      Goto gotoInst =null;
      SetLabel endSetLabel =null;
      // If the branch placed right after the If ends with a Return instruction,
      // no Goto to the end is generated
      boolean addSetLabelAndGoto = true; 

        
        if ( stm146!=null && stm146.isEmpty()==false &&
             ((Instruction)stm146.get(stm146.size()-1)).getInstructionKind() == 17 )
          addSetLabelAndGoto = false;
        
        if ( addSetLabelAndGoto )
          {
            Label label_endIf = createNewLabel();
            endSetLabel = new SetLabel(label_endIf);
            gotoInst = new Goto(label_endIf);
          }
        
      instructions.add(inst);
      if ( stm146 != null )
        instructions.addAll(stm146);
      if ( addSetLabelAndGoto )
        instructions.add(gotoInst);
      instructions.add(elseSetLabel);
      instructions.addAll(stm143);
      if ( addSetLabelAndGoto )
        instructions.add(endSetLabel);
    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return instructions;
  }


  public final Instruction xqse_procedureCall() throws RecognitionException {
    Instruction r = null;

    XQueryAST fn = null;
    XQueryAST callNode = null;

    
        List argExprs = new ArrayList();
        r=null;
        
    try {
      {
      callNode = (XQueryAST)match(input,302,FOLLOW_FUNCTION_CALL_in_xqse_procedureCall18607); 
      match(input, 2, null);
      fn=(XQueryAST)match(input,76,FOLLOW_FUNCTION_NAME_in_xqse_procedureCall18611); 
      int alt17=2;
      int LA17_0 = input.LA(1);
      if ( LA17_0==296 ) {
        alt17=1;
      }
      switch (alt17) {
        case 1 :
          {
          pushFollow(FOLLOW_exprIntoList_in_xqse_procedureCall18614);
          exprIntoList(argExprs);

          state._fsp--;

          }
          break;

      }

      match(input, 3, null);

      try {
        Expression funcCall = generateFunctionCall(fn.getText(), argExprs);
        QNameToken tmpVarName = CompilerTools.newVariableName('\u0001');
        MutableVariable resVar = new MutableVariable(currentContext(), 
                                                     tmpVarName);
        resVar.setSourceLocation(createLocation(fn));
        r = new MSet(new ExpressionHandle(funcCall), resVar, true);
        r.setSourceLocation(createLocation(callNode));
        ((MSet)r).setInvokeProcedureOnly(true);
        setExprAndLoc(callNode, funcCall);
      }
      catch (XQueryException e) {

          addSourceLocationTo(e, fn);
          reportRecoverableError(fn, e );
      
      }

      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }



  public final Instruction xqse_returnStatement() throws RecognitionException {
    Instruction r = null;

    XQueryAST RETURN_STATEMENT153 = null;
    exprSingle_return exprSingle154 = null;


    r=null;
    try {
      {
      RETURN_STATEMENT153 = (XQueryAST)match(input,354,FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement18642); 
      match(input, 2, null);
      pushFollow(FOLLOW_exprSingle_in_xqse_returnStatement18646);
      exprSingle154=exprSingle();

      state._fsp--;


      match(input, 3, null);

      
      r=new Return(new ExpressionHandle(exprSingle154 != null?exprSingle154.result:null));
      r.setSourceLocation(createLocation(RETURN_STATEMENT153));
      

      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }



  public final List<Instruction> xqse_whileStatement() throws RecognitionException {
    List<Instruction> list = null;

    XQueryAST whileNode = null;
    exprSingle_return expr = null;

    List<Instruction> block = null;


    
        list=new ArrayList();
        
    try {
      {
      whileNode = (XQueryAST)match(input,373,FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement18670); 
      match(input, 2, null);
      pushFollow(FOLLOW_exprSingle_in_xqse_whileStatement18674);
      expr=exprSingle();

      state._fsp--;

      pushFollow(FOLLOW_xqse_block_in_xqse_whileStatement18678);
      block=xqse_block();

      state._fsp--;


      match(input, 3, null);

      
        // create labels
        final Label startWhileLabel = createNewLabel();
        final Label endWhileLabel = createNewLabel();
        final Instruction startWhileInstr = new SetLabel(startWhileLabel);
        startWhileInstr.setSourceLocation(createLocation(whileNode));
        final Instruction endWhileInstr = new SetLabel(endWhileLabel);
        final Instruction gotoInst = new Goto(startWhileLabel);
        final List exprList = new ArrayList();
        exprList.add(expr != null?expr.result:null);
        final FirstOrderExpression tmpExpr = new FirstOrderExpression(m_origCtx,
                                                                      CompilerConstants.NOT, exprList);
        final If ifInst = new If(new ExpressionHandle(tmpExpr), endWhileLabel);
        list.add(startWhileInstr);
        list.add(ifInst);
        list.addAll(block);
        list.add(gotoInst);
        list.add(endWhileInstr);
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return list;
  }



  public final Instruction xqse_setStatement() throws RecognitionException {
    Instruction r = null;

    assignedVarRef_return assignedVarRef155 = null;

    exprSingle_return exprSingle156 = null;


    r=null;
    try {
      {
      match(input,352,FOLLOW_SET_STATEMENT_in_xqse_setStatement18700); 
      match(input, 2, null);
      pushFollow(FOLLOW_assignedVarRef_in_xqse_setStatement18704);
      assignedVarRef155=assignedVarRef();

      state._fsp--;

      pushFollow(FOLLOW_exprSingle_in_xqse_setStatement18708);
      exprSingle156=exprSingle();

      state._fsp--;


      match(input, 3, null);

      
        QNameToken varName = 
                            (assignedVarRef155 != null?assignedVarRef155.result:null);
        Variable v = currentContext().getVariable(varName);
        if ( v == null || !(v instanceof MutableVariable) || !m_xqseDeclaredVars.contains(v))
          reportRecoverableError(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null,
                                 XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null),
                                                                                        new Object[]{varName.serialize()}) );
        
        currentContext().xqse_setVarInitialized(v);
        r=new MSet(new ExpressionHandle(exprSingle156 != null?exprSingle156.result:null),
                        (MutableVariable)v,
                        false);
        r.setSourceLocation(createLocation(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null));
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }


  public final Instruction xqse_blockVarDecls() throws RecognitionException {
    varRefTypeDecl_return varRefTypeDecl158 = null;

    exprSingle_return exprSingle160 = null;


        
      Instruction r=null; // if this is not null then it defines initialization  
      
    try {
      {
      match(input,248,FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls18732); 
      match(input, 2, null);
      pushFollow(FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls18736);
      varRefTypeDecl158=varRefTypeDecl();

      state._fsp--;

      int alt18=2;
      int LA18_0 = input.LA(1);
      if ( (LA18_0 >= 4 && LA18_0 <= 5)||LA18_0==10||LA18_0==28||LA18_0==39||(LA18_0 >= 45 && LA18_0 <= 46)||LA18_0==54
          ||(LA18_0 >= 72 && LA18_0 <= 73)||LA18_0==93||LA18_0==135||(LA18_0 >= 138 && LA18_0 <= 139)||LA18_0==164
          ||LA18_0==173||(LA18_0 >= 239 && LA18_0 <= 242)||LA18_0==245||LA18_0==250||LA18_0==252
          ||(LA18_0 >= 256 && LA18_0 <= 257)||(LA18_0 >= 263 && LA18_0 <= 266)||LA18_0==268||(LA18_0 >= 270 && LA18_0 <= 271)
          ||LA18_0==273||(LA18_0 >= 285 && LA18_0 <= 286)||LA18_0==288||LA18_0==291||(LA18_0 >= 294 && LA18_0 <= 295)
          ||(LA18_0 >= 297 && LA18_0 <= 299)||LA18_0==302||LA18_0==304||(LA18_0 >= 306 && LA18_0 <= 307)||LA18_0==310
          ||LA18_0==317||LA18_0==323||LA18_0==326||(LA18_0 >= 330 && LA18_0 <= 331)||LA18_0==339
          ||(LA18_0 >= 342 && LA18_0 <= 343)||(LA18_0 >= 355 && LA18_0 <= 356)||LA18_0==358||(LA18_0 >= 361 && LA18_0 <= 366)
          ||LA18_0==368||LA18_0==370||LA18_0==374||LA18_0==612||LA18_0==618||LA18_0==622||LA18_0==710
          ||(LA18_0 >= 712 && LA18_0 <= 714)||LA18_0==716||LA18_0==732||(LA18_0 >= 738 && LA18_0 <= 739)||LA18_0==746
          ||LA18_0==754 ) {
        alt18=1;
      }
      switch (alt18) {
        case 1 :
          {
          pushFollow(FOLLOW_exprSingle_in_xqse_blockVarDecls18741);
          exprSingle160=exprSingle();

          state._fsp--;

          }
          break;

      }


      match(input, 3, null);

      
          QNameToken varDeclName = (QNameToken)
                         (varRefTypeDecl158 != null?varRefTypeDecl158.result:null).first();
          XQueryType varType = (XQueryType) 
                               (varRefTypeDecl158 != null?varRefTypeDecl158.result:null).second();
          
          if(varType == null)
            varType = XQueryType.ITEM_STAR;
          MutableVariable v = new MutableVariable(currentContext(), 
                                                  varDeclName);
          v.setType(varType);
          setExprAndLoc(varRefTypeDecl158 != null? (XQueryAST)varRefTypeDecl158.start:null, v);
          if (exprSingle160 != null)
          {
            // declaration with value assignment
            currentContext().xqse_setVarInitialized(v);
            r=new MSet(new ExpressionHandle(exprSingle160 != null?exprSingle160.result:null), v, false);
            r.setSourceLocation(createLocation(varRefTypeDecl158 != null? (XQueryAST)varRefTypeDecl158.start:null));
          }
          // XQSE: the variable is visible only _after_ declaration (evaluation of 
          //       initializing expr)
          addVariable(currentContext(), v, varRefTypeDecl158 != null?(XQueryAST)varRefTypeDecl158.start:null);
          m_xqseDeclaredVars.add(v);
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }
  public static final BitSet FOLLOW_IF_STATEMENT_in_xqse_ifStatement18530 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_xqse_ifStatement18534 = new BitSet(new long[]{0L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
  public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement18549 = new BitSet(new long[]{8L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
  public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement18566 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_FUNCTION_CALL_in_xqse_procedureCall18607 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_FUNCTION_NAME_in_xqse_procedureCall18611 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000010000000000L});
  public static final BitSet FOLLOW_exprIntoList_in_xqse_procedureCall18614 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement18642 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_returnStatement18646 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement18670 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_whileStatement18674 = new BitSet(new long[]{0L,0L,0L,36028797018963968L});
  public static final BitSet FOLLOW_xqse_block_in_xqse_whileStatement18678 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_SET_STATEMENT_in_xqse_setStatement18700 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_assignedVarRef_in_xqse_setStatement18704 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_setStatement18708 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls18732 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls18736 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_blockVarDecls18741 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_module_in_compileModuleEntryPoint96 = new BitSet(new long[]{0L});
  public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint98 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint116 = new BitSet(new long[]{0L});
  public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint118 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint136 = new BitSet(new long[]{0L});
  public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint138 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint156 = new BitSet(new long[]{0L});
  public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint158 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint176 = new BitSet(new long[]{0L});
  public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint178 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_expr_in_xpath213 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_MODULE_in_module241 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_versionDecl_in_module254 = new BitSet(new long[]{0L,0L,0L,0L,432345564227567616L});
  public static final BitSet FOLLOW_mainModule_in_module258 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_libraryModule_in_module262 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl289 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_VERSION_in_versionDecl303 = new BitSet(new long[]{0L,0L,35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl307 = new BitSet(new long[]{2305843009213693960L});
  public static final BitSet FOLLOW_ENCODING_in_versionDecl312 = new BitSet(new long[]{0L,0L,35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl316 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule361 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_prolog_in_mainModule374 = new BitSet(new long[]{0L,0L,0L,0L,0L,2097152L});
  public static final BitSet FOLLOW_queryBody_in_mainModule378 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule414 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_moduleDecl_in_libraryModule440 = new BitSet(new long[]{8L,0L,0L,0L,0L,262144L});
  public static final BitSet FOLLOW_prolog_in_libraryModule442 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl476 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_ncName_in_moduleDecl480 = new BitSet(new long[]{0L,0L,35184372088832L});
  public static final BitSet FOLLOW_uriLiteral_in_moduleDecl484 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_PROLOG_in_prolog515 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_setter_in_prolog530 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L,0L,0L,0L,0L,5497558138880L});
  public static final BitSet FOLLOW_xquery_import_in_prolog534 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L,0L,0L,0L,0L,5497558138880L});
  public static final BitSet FOLLOW_contextItemDecl_in_prolog582 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L,0L,0L,0L,0L,1099511627776L});
  public static final BitSet FOLLOW_annotatedDecl_in_prolog602 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L,0L,0L,0L,0L,1099511627776L});
  public static final BitSet FOLLOW_xqse_functionDecl_in_prolog622 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L,0L,0L,0L,0L,1099511627776L});
  public static final BitSet FOLLOW_xqse_procedureDecl_in_prolog642 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L,0L,0L,0L,0L,1099511627776L});
  public static final BitSet FOLLOW_optionDecl_in_prolog662 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L,0L,0L,0L,0L,1099511627776L});
  public static final BitSet FOLLOW_baseURIDecl_in_setter718 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_constructionDecl_in_setter728 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_defaultCollationDecl_in_setter738 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter748 = new BitSet(new long[]{2L});

}
