package oracle.xml.xquery.compiler.parser;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.Token;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;

@SuppressWarnings({"unused", "cast"})
public class XQueryCompiler extends XQueryCompilerBase 
{

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    };

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    };

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    };

    //--------- variables ------------
    
    
    /**
     * rule used to: 
     * defined variable binding of forClause and register the variables
     * in current parser context so they could be resolved if a var reference is found
     * 
     * There is a binding of Variable to an XQueryExpression happened in this transition
     */ 

    public static final BitSet FOLLOW_FOR_CLAUSE_in_forClause4098 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_forBinding_in_forClause4130 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    // forClause : ^( FOR_CLAUSE ( forBinding )+ )
    public final void forClause(List<Clause> forClauses) throws RecognitionException {
        XQueryAST inNode = null;
        Clause fbRef = null;

        try {
            {
            inNode=(XQueryAST)match(input, 300, FOLLOW_FOR_CLAUSE_in_forClause4098); 

            match(input, Token.DOWN, null); 
            int cnt101=0;
            loop101:
            do {
                int alt101=2;
                int LA101_0 = input.LA(1);

                if ( (LA101_0==301) ) {
                    alt101=1;
                }


                switch (alt101) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_forBinding_in_forClause4130);
            	    fbRef=forBinding();

            	    this.state._fsp--;


            	                            setExprAndLoc(inNode, fbRef);
            	                            forClauses.add(fbRef);
            	                            
            	    }
            	    break;

            	default :
            	    if ( cnt101 >= 1 ) break loop101;
                        EarlyExitException eee =
                            new EarlyExitException(45, input);
                        throw eee;
                }
                cnt101++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // forBinding : ^( FOR_CLAUSE_EXPR varRefTypeDecl ( ALLOWING )? ( positionalVar )? exprSingle )
    public static final BitSet FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4184 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_forBinding4198 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74852690034688L,0L,1130349761402688L});
    public static final BitSet FOLLOW_ALLOWING_in_forBinding4203 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_positionalVar_in_forBinding4210 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_forBinding4217 = new BitSet(new long[]{0x0000000000000008L});
    public final Clause forBinding() throws RecognitionException {
        XQueryAST forBindingNode = null;
        XQueryAST inNode = null;
        TreeRuleReturnScope vrtRef = null;
        TreeRuleReturnScope arefNode = null;
        QNameToken posVar=null;
        exprSingle_return ges = null;


         ForLetVariable fv = null;
         Clause result = null;
         QNameToken fvar = null;
         Pair varE  = null;
         

        try {
            {
            forBindingNode=(XQueryAST)match(input, 301, FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4184); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_forBinding4198);
            vrtRef=varRefTypeDecl();

            this.state._fsp--;


            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==610) ) {
                alt103=1;
            }
            switch (alt103) {
                case 1 :
                    {
                    inNode=(XQueryAST)match(input, 610, FOLLOW_ALLOWING_in_forBinding4203); 

                    }
                    break;

            }

            int alt104=2;
            int LA104_0 = input.LA(1);

            if ( (LA104_0==334) ) {
                alt104=1;
            }
            switch (alt104) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_forBinding4210);
                    arefNode=positionalVar();

                    this.state._fsp--;

                    posVar = arefNode!=null?((positionalVar_return)arefNode).result:null;

                    }
                    break;

            }

            pushFollow(FOLLOW_exprSingle_in_forBinding4217);
            ges=exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }


            	    varE = (vrtRef!=null?((varRefTypeDecl_return)vrtRef).result : null);
            	    fvar=(QNameToken)varE.first();
            	    
            	    boolean constructedFVar = fvar == null;
            if ( constructedFVar ) {
                
            	      // no name in the query: use a generated one, which is not registered
            	      fvar = CompilerTools.newVariableName('\000');
            }

            setExprAndLoc(forBindingNode, ges!=null?((exprSingle_return)ges).result:null);
                           
                      fv = new ForLetVariable(currentContext(), fvar, ges!=null?((exprSingle_return)ges).result:null, '\000');
                      if (m_origCtx.isDebuggerMode()) {
                          pushContext();
                     }

                      setExprAndLoc(vrtRef!=null?(XQueryAST)vrtRef.start:null, fv);
            		
                      XQueryType declType = (XQueryType)varE.second();
                      if (declType != null)
                      {
                          ((ForLetVariable)fv).setDeclaredType(declType);
                      }
            		
                      ((ForLetVariable)fv).setForAllowsEmpty(inNode != null);
                      if ( !constructedFVar ) {
            		// add the variable only if its name was given in the query
                          	try {
                  	        	currentContext().addVariable(fv,true);
                  	    	}
                  		catch (XQueryException e) {
                                  reportRecoverableError(vrtRef!=null?(XQueryAST)vrtRef.start:null, e);
                  		}
                      }
                              
                      CountVariable cv = null;
                      if (arefNode != null)
                      {
                          boolean constructedPosCV = false;
                          if (posVar != null)  // positional variable exists 
                          {
                              if ( posVar.equals(fvar) ) {  //check for duplicate
                                  XQueryAST posNode = arefNode!=null?(XQueryAST)arefNode.start:null;
                                  reportRecoverableError(arefNode!=null?(XQueryAST)arefNode.start:null, XQueryStaticException.DUP_VAR_QNAME_IN_FOR_CLAUSE.create(createLocation(posNode), new Object[] {Variable.toString(posVar)}));
                                  constructedPosCV = true;
                              }
                          } 
                          else
                          {
                              posVar = CompilerTools.newVariableName('\u0002');
                              constructedPosCV = true;
                          }
                          cv = new CountVariable(currentContext(), posVar);
                          cv.setSourceLocation(arefNode!=null?((positionalVar_return)arefNode).loc:null);
                          // the positional var's node refers to a reference to the count variable
                          (arefNode!=null?(XQueryAST)arefNode.start:null).setExpression(cv.createRef(currentContext()));
                          if (!constructedPosCV) {
                  		// add the variable only if its name was given and is not a duplicate
                              try {
                                          currentContext().addVariable(cv,true);
                              }
                              catch (XQueryException e) {
                                  reportRecoverableError(arefNode!=null?(XQueryAST)arefNode.start:null, e);
                              }
                          }
                      }

                      result = new GeneralFLWGDORExpression.ForClause(fv, cv);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }


    public static class positionalVar_return extends TreeRuleReturnScope {
        public QNameToken result;
        public XQuerySourceLocation loc;
    };

    // positionalVar : ^( POSITIONAL_VAR assignedVarRef )
    public static final BitSet FOLLOW_POSITIONAL_VAR_in_positionalVar4261 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_assignedVarRef_in_positionalVar4265 = new BitSet(new long[]{0x0000000000000008L});
    public final positionalVar_return positionalVar() throws RecognitionException {
        positionalVar_return retval = new positionalVar_return();
        retval.start = input.LT(1);

        assignedVarRef_return ref = null;


        retval.result = null;

            try {
                {
                match(input, 334, FOLLOW_POSITIONAL_VAR_in_positionalVar4261); 

                match(input, Token.DOWN, null); 
                pushFollow(FOLLOW_assignedVarRef_in_positionalVar4265);
                ref=assignedVarRef();

                this.state._fsp--;


                match(input, Token.UP, null); 

                }

                retval.result = ref!=null?((assignedVarRef_return)ref).result:null;
                retval.loc = createLocation(ref!=null?(XQueryAST)ref.start:null);
            }

            catch (RecognitionException re) {
                reportError(re);
                recover(input,re);
            }

        finally {
        }
        return retval;
    }



    // letClause : ^( LET_CLAUSE ( letClauseAssignment )+ )
    public static final BitSet FOLLOW_LET_CLAUSE_in_letClause4291 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_letClauseAssignment_in_letClause4312 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0100000000000000L});
    public final void letClause(List<Clause> letClauses) throws RecognitionException {
        XQueryAST inNode = null;
        Clause fbRef = null;


        try {
            {
            inNode=(XQueryAST)match(input, 311, FOLLOW_LET_CLAUSE_in_letClause4291); 

            match(input, Token.DOWN, null); 
            int cnt105=0;
            loop105:
            do {
                int alt105=2;
                int LA105_0 = input.LA(1);

                if ( (LA105_0==312) ) {
                    alt105=1;
                }


                switch (alt105) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_letClauseAssignment_in_letClause4312);
            	    fbRef=letClauseAssignment();

            	    this.state._fsp--;


            	      setExprAndLoc(inNode, fbRef);
            	      letClauses.add(fbRef);
            	      
            	    }
            	    break;

            	default :
            	    if ( cnt105 >= 1 ) break loop105;
                        EarlyExitException eee =
                            new EarlyExitException(48, input);
                        throw eee;
                }
                cnt105++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // letClauseAssignment : ^( LET_CLAUSE_ASSIGNMENT varRefTypeDecl exprSingle )
    public static final BitSet FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4366 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_letClauseAssignment4370 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_letClauseAssignment4374 = new BitSet(new long[]{0x0000000000000008L});
    public final Clause letClauseAssignment() throws RecognitionException {
        XQueryAST inNode = null;
        TreeRuleReturnScope vrtRef = null;
        exprSingle_return e = null;


        Clause result = null;
        QNameToken fvar = null;
        Pair varE = null;

        try {
            {
            inNode=(XQueryAST)match(input, 312, FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4366); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_letClauseAssignment4370);
            vrtRef=varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_letClauseAssignment4374);
            e=exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }


                varE= (vrtRef!=null?((varRefTypeDecl_return)vrtRef).result : null);    
                fvar=(QNameToken)varE.first();    
                boolean constructedFVar = fvar == null;
                
            if ( constructedFVar ) {
                
            	      // no name in the query: use a generated one, which is not registered
            	      fvar = CompilerTools.newVariableName('\001');
            }
            setExprAndLoc(inNode, e!=null?((exprSingle_return)e).result:null);

                   
                  ForLetVariable fv = new ForLetVariable(currentContext(), fvar, 
                    e!=null?((exprSingle_return)e).result:null, '\001');
                  
                 if (m_origCtx.isDebuggerMode())
                 {
                     pushContext();
                 }

                 setExprAndLoc(vrtRef!=null?(XQueryAST)vrtRef.start:null, fv);


                  XQueryType declType = (XQueryType)varE.second();
                  if (declType != null)
                  {
                      ((ForLetVariable)fv).setDeclaredType(declType);
                  }
               		
                  if  (!constructedFVar)
                  {
                      try {
                          currentContext().addVariable(fv,true);
                      }
                      catch (XQueryException xe) {
                              reportRecoverableError(vrtRef!=null?(XQueryAST)vrtRef.start:null, xe);
                      }
                  }

                  result = new GeneralFLWGDORExpression.LetClause(fv);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }

    // windowClause : ^( WINDOW_CLAUSE ( tumblingWindowClause | slidingWindowClause ) )
    public static final BitSet FOLLOW_WINDOW_CLAUSE_in_windowClause4407 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_tumblingWindowClause_in_windowClause4410 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_slidingWindowClause_in_windowClause4414 = new BitSet(new long[]{0x0000000000000008L});
    public final void windowClause(List<Clause> windowClauses) throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, 701, FOLLOW_WINDOW_CLAUSE_in_windowClause4407); 

            match(input, Token.DOWN, null); 
            int alt106=2;
            int LA106_0 = input.LA(1);

            if ( (LA106_0==699) ) {
                alt106=1;
            }
            else if ( (LA106_0==700) ) {
                alt106=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 49, 0, input);

                throw nvae;
            }
            switch (alt106) {
                case 1 :
                    {
                    pushFollow(FOLLOW_tumblingWindowClause_in_windowClause4410);
                    tumblingWindowClause();

                    this.state._fsp--;


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_slidingWindowClause_in_windowClause4414);
                    slidingWindowClause();

                    this.state._fsp--;


                    }
                    break;

            }


            match(input, Token.UP, null); 

            }


                    notImplemented(inNode);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // tumblingWindowClause : ^( TUMBLING_WINDOW_CLAUSE varRefTypeDecl exprSingle windowStartCondition ( windowEndCondition )? )
    public static final BitSet FOLLOW_TUMBLING_WINDOW_CLAUSE_in_tumblingWindowClause4446 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_tumblingWindowClause4448 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_tumblingWindowClause4450 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,2L});
    public static final BitSet FOLLOW_windowStartCondition_in_tumblingWindowClause4452 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4L});
    public static final BitSet FOLLOW_windowEndCondition_in_tumblingWindowClause4454 = new BitSet(new long[]{0x0000000000000008L});
    public final void tumblingWindowClause() throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, 699, FOLLOW_TUMBLING_WINDOW_CLAUSE_in_tumblingWindowClause4446); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_tumblingWindowClause4448);
            varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_tumblingWindowClause4450);
            exprSingle();

            this.state._fsp--;


            pushFollow(FOLLOW_windowStartCondition_in_tumblingWindowClause4452);
            windowStartCondition();

            this.state._fsp--;


            int alt107=2;
            int LA107_0 = input.LA(1);

            if ( (LA107_0==706) ) {
                alt107=1;
            }
            switch (alt107) {
                case 1 :
                    {
                    pushFollow(FOLLOW_windowEndCondition_in_tumblingWindowClause4454);
                    windowEndCondition();

                    this.state._fsp--;


                    }
                    break;

            }


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // slidingWindowClause : ^( SLIDING_WINDOW_CLAUSE varRefTypeDecl exprSingle windowStartCondition windowEndCondition )
    public static final BitSet FOLLOW_SLIDING_WINDOW_CLAUSE_in_slidingWindowClause4486 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_windowEndCondition_in_slidingWindowClause4494 = new BitSet(new long[]{0x0000000000000008L});
    public final void slidingWindowClause() throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, 700, FOLLOW_SLIDING_WINDOW_CLAUSE_in_slidingWindowClause4486); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_slidingWindowClause4488);
            varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_slidingWindowClause4490);
            exprSingle();

            this.state._fsp--;


            pushFollow(FOLLOW_windowStartCondition_in_slidingWindowClause4492);
            windowStartCondition();

            this.state._fsp--;


            pushFollow(FOLLOW_windowEndCondition_in_slidingWindowClause4494);
            windowEndCondition();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }




    // windowStartCondition : ^( WINDOW_START_CONDITION ( varRef )? ( positionalVar )? ( previousVar )? ( nextVar )? exprSingle )
    public final void windowStartCondition() throws RecognitionException {


        try {
            {
            match(input, 705, FOLLOW_WINDOW_START_CONDITION_in_windowStartCondition4522); 

            match(input, Token.DOWN, null); 
            int alt108=2;

            // a varRef subtree is taken only if the token after it can start the rest of the condition
            if ( input.LA(1)==370 && input.LA(2)==Token.DOWN && input.LA(3)==145 && input.LA(4)==Token.UP ) {
                int LA108_4 = input.LA(5);
                if ( LA108_4 >= 4 && LA108_4 <= 5 || LA108_4 == 10 || LA108_4 == 28 || LA108_4 == 39 || LA108_4 >= 45 && LA108_4 <= 46 || LA108_4 == 54
                        || LA108_4 >= 72 && LA108_4 <= 73 || LA108_4 == 93 || LA108_4 == 135 || LA108_4 >= 138 && LA108_4 <= 139 || LA108_4 == 164
                        || LA108_4 == 173 || LA108_4 >= 239 && LA108_4 <= 242 || LA108_4 == 245 || LA108_4 == 250 || LA108_4 == 252
                        || LA108_4 >= 256 && LA108_4 <= 257 || LA108_4 >= 263 && LA108_4 <= 266 || LA108_4 == 268 || LA108_4 >= 270 && LA108_4 <= 271
                        || LA108_4 == 273 || LA108_4 >= 285 && LA108_4 <= 286 || LA108_4 == 288 || LA108_4 == 291 || LA108_4 >= 294 && LA108_4 <= 295
                        || LA108_4 >= 297 && LA108_4 <= 299 || LA108_4 == 302 || LA108_4 == 304 || LA108_4 >= 306 && LA108_4 <= 307 || LA108_4 == 310
                        || LA108_4 == 317 || LA108_4 == 323 || LA108_4 == 326 || LA108_4 >= 330 && LA108_4 <= 331 || LA108_4 == 334 || LA108_4 == 339
                        || LA108_4 >= 342 && LA108_4 <= 343 || LA108_4 >= 355 && LA108_4 <= 356 || LA108_4 == 358 || LA108_4 >= 361 && LA108_4 <= 366
                        || LA108_4 == 368 || LA108_4 == 370 || LA108_4 == 374 || LA108_4 == 612 || LA108_4 == 618 || LA108_4 == 622 || LA108_4 == 710
                        || LA108_4 >= 712 && LA108_4 <= 714 || LA108_4 == 716 || LA108_4 == 732 || LA108_4 >= 735 && LA108_4 <= 736
                        || LA108_4 >= 738 && LA108_4 <= 739 || LA108_4 == 746 || LA108_4 == 754 ) {
                    alt108=1;
                }
            }
            switch (alt108) {
                case 1 :
                    {
                    pushFollow(FOLLOW_varRef_in_windowStartCondition4524);
                    varRef();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt109=2;
            int LA109_0 = input.LA(1);

            if ( (LA109_0==334) ) {
                alt109=1;
            }
            switch (alt109) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_windowStartCondition4527);
                    positionalVar();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt110=2;
            int LA110_0 = input.LA(1);

            if ( (LA110_0==735) ) {
                alt110=1;
            }
            switch (alt110) {
                case 1 :
                    {
                    pushFollow(FOLLOW_previousVar_in_windowStartCondition4530);
                    previousVar();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt111=2;
            int LA111_0 = input.LA(1);

            if ( (LA111_0==736) ) {
                alt111=1;
            }
            switch (alt111) {
                case 1 :
                    {
                    pushFollow(FOLLOW_nextVar_in_windowStartCondition4533);
                    nextVar();

                    this.state._fsp--;


                    }
                    break;

            }


            pushFollow(FOLLOW_exprSingle_in_windowStartCondition4536);
            exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



}
