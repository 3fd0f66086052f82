package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.CClose;
import oracle.xml.xquery.update.compiler.CGet;
import oracle.xml.xquery.update.compiler.CNext;
import oracle.xml.xquery.update.compiler.COpen;
import oracle.xml.xquery.update.compiler.Cursor;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class positionalVar_return extends TreeRuleReturnScope {
        public QNameToken result;
        public XQuerySourceLocation loc;
    }

    public static class nameTest_return extends TreeRuleReturnScope {
        public NameTest result;
    }


    // $ANTLR start "xqse_simpleStatement"
    public final List<Instruction> xqse_simpleStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        Instruction xqse_setStatement1 =null;

        Instruction xqse_procedureCall2 =null;

        Instruction xqse_returnStatement3 =null;

        List xqse_ifStatement4 =null;


        try {
            int alt210=4;
            switch ( input.LA(1) ) {
            case 352:
                {
                alt210=1;
                }
                break;
            case 302:
                {
                alt210=2;
                }
                break;
            case 354:
                {
                alt210=3;
                }
                break;
            case 305:
                {
                alt210=4;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 210, 0, input);

                throw nvae;

            }

            switch (alt210) {
                case 1 :
                    {
                    pushFollow(FOLLOW_xqse_setStatement_in_xqse_simpleStatement18258);
                    xqse_setStatement1=xqse_setStatement();

                    state._fsp--;

                    result.add(xqse_setStatement1) ;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_xqse_procedureCall_in_xqse_simpleStatement18266);
                    xqse_procedureCall2=xqse_procedureCall();

                    state._fsp--;

                    result.add(xqse_procedureCall2) ;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_xqse_returnStatement_in_xqse_simpleStatement18274);
                    xqse_returnStatement3=xqse_returnStatement();

                    state._fsp--;

                    result.add(xqse_returnStatement3) ;

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_xqse_ifStatement_in_xqse_simpleStatement18282);
                    xqse_ifStatement4=xqse_ifStatement();

                    state._fsp--;

                    result=xqse_ifStatement4;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_simpleStatement"


    // $ANTLR start "xqse_blockStatement"
    public final List<Instruction> xqse_blockStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        List xqse_whileStatement5 =null;

        List xqse_blockBody6 =null;

        List xqse_iterateStatement7 =null;

        List xqse_tryStatement8 =null;


        try {
            int alt211=4;
            switch ( input.LA(1) ) {
            case 373:
                {
                alt211=1;
                }
                break;
            case 247:
                {
                alt211=2;
                }
                break;
            case 309:
                {
                alt211=3;
                }
                break;
            case 359:
                {
                alt211=4;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 211, 0, input);

                throw nvae;

            }

            switch (alt211) {
                case 1 :
                    {
                    pushFollow(FOLLOW_xqse_whileStatement_in_xqse_blockStatement18304);
                    xqse_whileStatement5=xqse_whileStatement();

                    state._fsp--;

                    result = xqse_whileStatement5;

                    }
                    break;
                case 2 :
                    {
                    Set savedBlockDecls =  m_xqseDeclaredVars;

                    pushContext();
                    pushFollow(FOLLOW_xqse_blockBody_in_xqse_blockStatement18316);
                    xqse_blockBody6=xqse_blockBody();

                    state._fsp--;

                    result = xqse_blockBody6;

                    Iterator blockVars =  currentContext().xqse_getInitializedVars();
                    popContext();

                    // variables declared before the block keep the initialization done inside it
                    while ( blockVars.hasNext() ) {
                        Variable var =  (Variable) blockVars.next();

                        if ( savedBlockDecls.contains( var )) { currentContext().xqse_setVarInitialized( var ); }
                    }

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_xqse_iterateStatement_in_xqse_blockStatement18326);
                    xqse_iterateStatement7=xqse_iterateStatement();

                    state._fsp--;

                    result = xqse_iterateStatement7;

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_xqse_tryStatement_in_xqse_blockStatement18334);
                    xqse_tryStatement8=xqse_tryStatement();

                    state._fsp--;

                    result = xqse_tryStatement8;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_blockStatement"


    // $ANTLR start "xqse_tryStatement"
    public final List<Instruction> xqse_tryStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        List cs =null;

        List xqse_block9 =null;


        List catchClauses = 
          new ArrayList();

        try {
            {
            match(input,359,FOLLOW_TRY_STATEMENT_in_xqse_tryStatement18356); 

            match(input, 2, null); 
            pushFollow(FOLLOW_xqse_block_in_xqse_tryStatement18360);
            xqse_block9=xqse_block();

            state._fsp--;

            // one or more catch clauses
            int cnt212=0;
            loop212:
            do {
                int alt212=2;
                int LA212_0 = input.LA(1);

                if ( (LA212_0==258) ) {
                    alt212=1;
                }


                switch (alt212) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_xqse_catchStatement_in_xqse_tryStatement18370);
            	    cs=xqse_catchStatement();

            	    state._fsp--;


            	    catchClauses.add(cs) ;

            	    }
            	    break;

            	default :
            	    if ( cnt212 >= 1 ) break loop212;
                        EarlyExitException eee =
                            new EarlyExitException(212, input);
                        throw eee;
                }
                cnt212++;
            } while (true);


            match(input, 3, null); 


              List catchInfos = new ArrayList();
              List catchContents = new ArrayList();

              for( int i = 0; i < catchClauses.size(); ++i ) {
                List catchInfo = (List)catchClauses.get( i );
                NameTest errorCond = (NameTest)catchInfo.get( 0 );
                List vars = (List)catchInfo.get( 1 );
                List catchBody = (List)catchInfo.get( 2 );

                Label lbl = createNewLabel();
                catchContents.add( new Pair( lbl, catchBody ));

                ExceptionHandler eh = new ExceptionHandler( errorCond, lbl );
                catchInfos.add( eh );

                for( int j = 0; j < vars.size(); ++j )
                  eh.add( (MutableVariable)vars.get(j) );
              }
            
              result.add( new TryPush( catchInfos ));
              result.addAll( xqse_block9 );
              result.add( new TryPop() );

              Label l = createNewLabel();
              SetLabel lset = new SetLabel( l );
              UnsetLabel ulbl = new UnsetLabel( l );
              result.add( new Goto( l ) );

              int catchClausesCnt = catchContents.size();
              for( int i = 0; i < catchClausesCnt; ++i ) {
                Pair catchInfo = (Pair)catchContents.get( i );
                Label catchLabel = (Label)catchInfo.first();
                List catchBody = (List)catchInfo.second();

                SetLabel catchLabelSet = new SetLabel( catchLabel );
                UnsetLabel catchLabelUnset = new UnsetLabel( catchLabel );

                result.add( catchLabelSet );
                result.addAll( catchBody );
                result.add( catchLabelUnset );

                boolean lastCatch = ( i == catchClausesCnt - 1 );
                if( !lastCatch ) result.add( new Goto( l ));
              }
              result.add( lset );
              result.add( ulbl );
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_tryStatement"


    // $ANTLR start "xqse_catchStatement"
    public final List xqse_catchStatement() throws RecognitionException {
        List result =  new ArrayList();

        nameTest_return nt =null;

        assignedVarRef_return vnv =null;

        List xqse_block10 =null;


        pushContext();
        XQueryType typ =  null;
        List vars =  new ArrayList();

        try {
            {
            match(input,258,FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement18404); 

            match(input, 2, null); 
            pushFollow(FOLLOW_nameTest_in_xqse_catchStatement18408);
            nt=nameTest('\0');

            state._fsp--;

            // zero or more error variables
            loop214:
            do {
                int alt214=2;
                int LA214_0 = input.LA(1);

                if ( (LA214_0==370) ) {
                    alt214=1;
                }


                switch (alt214) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_assignedVarRef_in_xqse_catchStatement18420);
            	    vnv=assignedVarRef();

            	    state._fsp--;



            	      switch( vars.size() ) {
            	        case 0:   typ = XQueryType.QNAME;
            	                  break;
            	        case 1:   typ = XQueryType.STRING_QUES;
            	                   break;
            	        default:  typ = XQueryType.ITEM_STAR;
            	                  break;
            	      }

            	      QNameToken qnvar = vnv!=null ? vnv.result : null;
            	      MutableVariable mvar = new MutableVariable( currentContext(), qnvar );
            	      mvar.setType( typ );
            	      mvar.setSourceLocation( createLocation( vnv!=null ? (XQueryAST)vnv.start : null ));
            	      addVariable( currentContext(), mvar, (vnv!=null?(XQueryAST)vnv.start:null) );
            	      vars.add( mvar );

            	    }
            	    break;

            	default :
            	    break loop214;
                }
            } while (true);


            pushFollow(FOLLOW_xqse_block_in_xqse_catchStatement18441);
            xqse_block10=xqse_block();

            state._fsp--;


            match(input, 3, null); 



              result.add( nt!=null ? nt.result : null );
              result.add( vars );
              result.add( xqse_block10 );

              popContext();
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_catchStatement"


    // $ANTLR start "xqse_iterateStatement"
    public final List xqse_iterateStatement() throws RecognitionException {
        List result =  new ArrayList();

        assignedVarRef_return v =null;

        positionalVar_return pv =null;

        exprSingle_return e =null;

        List b =null;


        pushContext();
        MutableVariable posvar =  null;

        Expression source =  null;
        XQuerySourceLocation sloc =  null;

        Cursor cursor;

        Expression tmp;

        try {
            {
            XQueryAST root_09 = (XQueryAST)match(input,309,FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement18465); 

            match(input, 2, null); 
            pushFollow(FOLLOW_assignedVarRef_in_xqse_iterateStatement18469);
            v=assignedVarRef();

            state._fsp--;


             MutableVariable mvar;

              if ( v != null ) {
                mvar = new MutableVariable( currentContext(), v!=null ? v.result : null );
                addVariable( currentContext(), mvar, (v!=null?(XQueryAST)v.start:null) );
                setExprAndLoc( (v!=null?(XQueryAST)v.start:null), mvar );
              }
              else {
                QNameToken anonQVar = CompilerTools.newVariableName( '\0' );
                mvar = new MutableVariable( currentContext(), anonQVar );
                setExprAndLoc( (v!=null?(XQueryAST)v.start:null), mvar );
              }
            
            // optional positional variable
            int alt215=2;
            int LA215_0 = input.LA(1);

            if ( (LA215_0==334) ) {
                alt215=1;
            }
            switch (alt215) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_xqse_iterateStatement18480);
                    pv=positionalVar();

                    state._fsp--;


                      if ( (pv!=null? pv.result : null) != null ) {
                        posvar = new MutableVariable( currentContext(), pv!=null ? pv.result : null );
                        addVariable( currentContext(), posvar, (pv!=null?(XQueryAST)pv.start:null) );
                      }
                      else if ( (pv!=null? pv.result : null) == null ) {
                        QNameToken anonPosVar = CompilerTools.newVariableName( '\u0002' );
                        posvar = new MutableVariable( currentContext(), anonPosVar );
                      }
                      posvar.setSourceLocation( pv!=null ? pv.loc : null );
                      ((XQueryAST)(pv!=null?(XQueryAST)pv.start:null)).setExpression( posvar.createRef( currentContext() ));

                    }
                    break;

            }


            pushFollow(FOLLOW_exprSingle_in_xqse_iterateStatement18498);
            e=exprSingle();

            state._fsp--;


            pushFollow(FOLLOW_xqse_block_in_xqse_iterateStatement18502);
            b=xqse_block();

            state._fsp--;


            match(input, 3, null); 


              source = e!=null ? e.result : null;
              sloc = createLocation( e!=null ? (XQueryAST)e.start : null );

              // fill *someVar* with source
              QNameToken exprVarQName = CompilerTools.newVariableName( '\u0001' );
              MutableVariable sourceVar = new MutableVariable( currentContext(), exprVarQName );
              sourceVar.setSourceLocation( sloc );
              result.add( new MSet( new ExpressionHandle( source ), sourceVar, true ) );

              // open cursor over source expression
              cursor = new Cursor( String.valueOf( m_cursorNameCounter ));
              ++m_cursorNameCounter;
              result.add( new COpen( new ExpressionHandle( sourceVar.createRef( currentContext() )), cursor ));

              // init position variable
              if ( posvar != null ) {
                tmp = new ConstantExpression( currentContext(), currentContext().getTokenFactory().createInteger(0L) );
                result.add( new MSet( new ExpressionHandle( tmp ), posvar, false ) );
              }

              // begin looping
              Label lstart = createNewLabel();
              Instruction start = new SetLabel( lstart );
              start.setSourceLocation( createLocation( root_09 ));
              result.add( start );

              // loop termination condition
              Label lend = createNewLabel();
              QNameToken innerExprQName = CompilerTools.newVariableName( '\u0001' );
              MutableVariable tmpVar = new MutableVariable( currentContext(), innerExprQName );
              tmpVar.setSourceLocation( sloc );
              result.add( new CNext( cursor, tmpVar ));

              // increment position variable
              if ( posvar != null ) {
                List args = new ArrayList();
                args.add( posvar.createRef( currentContext() ));
                args.add( new ConstantExpression( currentContext(), currentContext().getTokenFactory().createInteger(1L) ));
                tmp = new FirstOrderExpression( currentContext(), CompilerConstants.INTEGER_ADD, args );
                result.add( new MSet( new ExpressionHandle( tmp ), posvar, false ) );
              }

              tmp = new FirstOrderExpression( m_origCtx, CompilerConstants.NOT, tmpVar.createRef( currentContext() ) );
              result.add( new If( new ExpressionHandle( tmp ), lend ));

              // fetch current item into v
              result.add( new CGet( cursor, mvar ));

              // add the body
              result.addAll( b );
              // jump to beginning
              result.add( new Goto( lstart ));

              // close cursor
              result.add( new SetLabel( lend ));
              result.add( new CClose( cursor ));
              popContext();
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_iterateStatement"


 

    public static final BitSet FOLLOW_xqse_setStatement_in_xqse_simpleStatement18258 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_procedureCall_in_xqse_simpleStatement18266 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_returnStatement_in_xqse_simpleStatement18274 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_ifStatement_in_xqse_simpleStatement18282 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_whileStatement_in_xqse_blockStatement18304 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_blockBody_in_xqse_blockStatement18316 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_iterateStatement_in_xqse_blockStatement18326 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_tryStatement_in_xqse_blockStatement18334 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TRY_STATEMENT_in_xqse_tryStatement18356 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_tryStatement18360 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_xqse_catchStatement_in_xqse_tryStatement18370 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement18404 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_nameTest_in_xqse_catchStatement18408 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_assignedVarRef_in_xqse_catchStatement18420 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_catchStatement18441 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement18465 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_assignedVarRef_in_xqse_iterateStatement18469 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_positionalVar_in_xqse_iterateStatement18480 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_xqse_iterateStatement18498 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_iterateStatement18502 = new BitSet(new long[]{0x0000000000000008L});

}
