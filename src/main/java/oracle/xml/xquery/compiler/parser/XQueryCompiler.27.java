package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.DeleteExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.InsertExpression;
import oracle.xml.xquery.compiler.RenameExpression;
import oracle.xml.xquery.compiler.ReplaceExpression;
import oracle.xml.xquery.compiler.TransformExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;

// Tree parser rules for update expressions (insert, delete, replace, rename), copy-modify and
// transform expressions, updating function calls and block expressions, with their follow sets.
public class XQueryCompiler extends XQueryCompilerBase {

    /**
     * Return scope for exprSingle. Callers read result through a null guard.
     */
    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class varRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }
    /**
     * {4L} sets bit 2, the DOWN token, because a root node is always followed by its child list.
     * The {8L} sets below set bit 3, UP, which comes after the last child.
     */
    public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr16639 = new BitSet(new long[]{4L});
    /**
     * After the first exprSingle one of the position tokens must follow. 2228224 is 2^17 + 2^21
     * (AFTER 17, BEFORE 21). 551903305728 is 2^13 + 2^31 + 2^39 in the second word, i.e. bits 77,
     * 95 and 103 (FIRST, INTO, LAST).
     */
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16644 = new BitSet(new long[]{2228224L, 551903305728L});
    /**
     * The same set appears wherever an exprSingle comes next, so token type changes must be
     * applied to every copy.
     */
    public static final BitSet FOLLOW_FIRST_in_insertExpr16649 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_LAST_in_insertExpr16655 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_INTO_in_insertExpr16661 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_AFTER_in_insertExpr16667 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_BEFORE_in_insertExpr16673 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16678 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr16712 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_deleteExpr16717 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr16750 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_VALUE_in_replaceExpr16754 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16759 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16763 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_RENAME_EXPR_in_renameExpr16796 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16800 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16804 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TRANSFORM_EXPR_in_copyModifyExpr16837 = new BitSet(new long[]{4L});
    /**
     * This equals the exprSingle set below plus 1048576 (2^20) in word 4, i.e. bit 256 + 20 = 276,
     * COPY_ASSIGN. So one copy binding may be followed by another.
     */
    public static final BitSet FOLLOW_copyAssign_in_copyModifyExpr16842 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209227655043L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16851 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16855 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign16887 = new BitSet(new long[]{4L});

    // insertExpr: ^( INSERT_EXPR exprSingle ( FIRST | LAST | INTO | AFTER | BEFORE ) exprSingle )
    public final Expression insertExpr() throws RecognitionException {
        Expression result = null;

        XQueryAST position = null;

        try {
            XQueryAST t = (XQueryAST)match(input, 310, FOLLOW_INSERT_EXPR_in_insertExpr16639);

            // Tokens 2 and 3 are the tree parser's DOWN and UP markers. Each rule enters its
            // root's children with 2 and leaves with 3, so every child must be consumed in
            // between.
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_insertExpr16644);
            exprSingle_return e1 = exprSingle();

            // Each pushFollow must be undone by this decrement once the subrule returns. Otherwise
            // error recovery reads a stale follow set.
            state._fsp--;

            // ( FIRST | LAST | INTO | AFTER | BEFORE )
            int alt187;
            // The token types pair with the matches below: 77 FIRST, 103 LAST, 95 INTO, 17 AFTER,
            // 21 BEFORE. Any other token fails here with NoViableAltException, before the target
            // subtree is read.
            switch ( input.LA(1) ) {
                case 77:
                    alt187=1;
                    break;
                case 103:
                    alt187=2;
                    break;
                case 95:
                    alt187=3;
                    break;
                case 17:
                    alt187=4;
                    break;
                case 21:
                    alt187=5;
                    break;
                default:
                    throw new NoViableAltException("", 187, 0, input);

            }

            switch (alt187) {
                case 1 :
                    position = (XQueryAST)match(input, 77, FOLLOW_FIRST_in_insertExpr16649);
                    break;
                case 2 :
                    position = (XQueryAST)match(input, 103, FOLLOW_LAST_in_insertExpr16655);
                    break;
                case 3 :
                    position = (XQueryAST)match(input, 95, FOLLOW_INTO_in_insertExpr16661);
                    break;
                case 4 :
                    position = (XQueryAST)match(input, 17, FOLLOW_AFTER_in_insertExpr16667);
                    break;
                case 5 :
                    position = (XQueryAST)match(input, 21, FOLLOW_BEFORE_in_insertExpr16673);
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_exprSingle_in_insertExpr16678);
            exprSingle_return e2 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            InsertExpression.TargetChoice tc;

            // FIRST and LAST both insert into the target, as its first or last child. AFTER and
            // BEFORE place the nodes beside the target.
            switch (position.getType()) {
            case 77:
                tc = InsertExpression.TargetChoice.INTO_AS_FIRST; break;

            case 103:
                tc = InsertExpression.TargetChoice.INTO_AS_LAST; break;

            case 95:
                tc = InsertExpression.TargetChoice.INTO; break;

            case 17:
                tc = InsertExpression.TargetChoice.AFTER; break;

            case 21:
                tc = InsertExpression.TargetChoice.BEFORE; break;

            default :
                // Not reached while this switch and the one above list the same five token types,
                // so they must be kept in step.
                throw new IllegalStateException();

            }

            // The guards turn a missing return scope into a null operand instead of a
            // NullPointerException.
            Expression expr = (e1!=null?e1.result:null);
            Expression target = (e2!=null?e2.result:null);

            expr = new InsertExpression(currentContext(), expr, target, tc);

            setExprAndLoc(t, expr);

            result = expr;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // deleteExpr: ^( DELETE_EXPR exprSingle )
    public final Expression deleteExpr() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,291,FOLLOW_DELETE_EXPR_in_deleteExpr16712);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_deleteExpr16717);
            exprSingle_return e=exprSingle();

            state._fsp--;

            match(input, 3, null);

            Expression te = (e!=null?e.result:null);

            te = new DeleteExpression(currentContext(), te);

            setExprAndLoc(t, te);

            result = te;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // replaceExpr: ^( REPLACE_EXPR ( VALUE )? exprSingle exprSingle )
    public final Expression replaceExpr() throws RecognitionException {
        Expression result = null;

        boolean value = false;

        try {
            XQueryAST t=(XQueryAST)match(input,355,FOLLOW_REPLACE_EXPR_in_replaceExpr16750);

            match(input, 2, null);
            // ( VALUE )?
            int alt188=2;
            // Token 193 is VALUE. Its presence selects replacing the target's value rather than
            // the node itself.
            if ( input.LA(1)==193 ) {
                alt188=1;
            }
            switch (alt188) {
                case 1 :
                    XQueryAST valueNode=(XQueryAST)match(input,193,FOLLOW_VALUE_in_replaceExpr16754);

                    // value is true only when the VALUE child was matched.
                    value = (valueNode!=null);
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_exprSingle_in_replaceExpr16759);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_replaceExpr16763);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, 3, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            // The first operand is the target and the second the replacement, in source order.
            te1 = new ReplaceExpression(currentContext(), value, te1, te2);

            setExprAndLoc(t, te1);

            result = te1;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // renameExpr: ^( RENAME_EXPR exprSingle exprSingle )
    public final Expression renameExpr() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,356,FOLLOW_RENAME_EXPR_in_renameExpr16796);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_renameExpr16800);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_renameExpr16804);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, 3, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            te1 = new RenameExpression(currentContext(), te1, te2);

            setExprAndLoc(t, te1);

            result = te1;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // copyModifyExpr: ^( TRANSFORM_EXPR ( copyAssign )+ exprSingle exprSingle )
    public final Expression copyModifyExpr() throws RecognitionException {
        TransformExpression te = null;
        List<ForLetVariable> copyVarList = new ArrayList<ForLetVariable>();
        // The copy variables are declared in this new context, so the modify and return
        // expressions can see them. It is popped once the expression is built.
        pushContext();

        try {
            XQueryAST t=(XQueryAST)match(input,362,FOLLOW_TRANSFORM_EXPR_in_copyModifyExpr16837);

            match(input, 2, null);
            // ( copyAssign )+
            int cnt189=0;
            loop189:
            do {
                int alt189=2;
                // Token 276 is COPY_ASSIGN.
                if ( input.LA(1)==276 ) {
                    alt189=1;
                }

                switch (alt189) {
            	case 1 :
            	    pushFollow(FOLLOW_copyAssign_in_copyModifyExpr16842);
            	    ForLetVariable copyVar=copyAssign();

            	    state._fsp--;

            	    copyVarList.add(copyVar);
            	    break;

            	default :
            	    // The "+" needs at least one copy binding. A first child that is not
            	    // COPY_ASSIGN raises EarlyExitException.
            	    if ( cnt189 >= 1 ) break loop189;
                    throw new EarlyExitException(189, input);
                }
                cnt189++;
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_copyModifyExpr16851);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyModifyExpr16855);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, 3, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            // te1 is the modify expression and te2 the return expression, the same order
            // transformWithExpr uses below.
            te = new TransformExpression(currentContext(), te1, te2, copyVarList);

            setExprAndLoc(t, te);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return te;
    }


    // copyAssign: ^( COPY_ASSIGN varRef exprSingle )
    public final ForLetVariable copyAssign() throws RecognitionException {
        ForLetVariable copyVar = null;

        try {
            XQueryAST t=(XQueryAST)match(input,276,FOLLOW_COPY_ASSIGN_in_copyAssign16887);

            match(input, 2, null);
            pushFollow(FOLLOW_varRef_in_copyAssign16891);
            varRef_return var=varRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyAssign16895);
            exprSingle_return e=exprSingle();

            state._fsp--;

            match(input, 3, null);

            QNameToken qname = (var!=null?var.result:null);
            Expression exp = (e!=null?e.result:null);

            copyVar = new ForLetVariable(currentContext(),
                    qname, exp, '\n');

            // Each copy binding is a node-typed variable, named by the varRef child and bound to
            // the source expression.
            copyVar.setDeclaredType(XQueryType.NODE);

            setExprAndLoc(t, exp);

            // A failed declaration is reported as recoverable. The variable is still returned, so
            // the caller adds it to the copy list and parsing goes on.
            try {
                currentContext().addVariable(copyVar, true);
            } catch (XQueryException xe) {
                reportRecoverableError(t, xe);
            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return copyVar;
    }


    // transformWithExpr: ^( TRANSFORM exprSingle genericMappingExprPhase1 ( expr )? genericMappingExprPhase2 )
    public final Expression transformWithExpr() throws RecognitionException {
        Expression expr461 = null;

        TransformExpression te = null;

        try {
            XQueryAST t=(XQueryAST)match(input,741,FOLLOW_TRANSFORM_in_transformWithExpr16928);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_transformWithExpr16940);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            // Bind the copied node to a variable that the mapping refers to
            Expression exp = (e1!=null?e1.result:null);

            // The context is pushed only after the source expression is parsed, so the source is
            // compiled outside the scope of the copy variable.
            pushContext();

            // This variable has no name. It can be referred to only through references created
            // from tfVar.
            ForLetVariable tfVar = new ForLetVariable(currentContext(), exp, '\n');
            tfVar.setDeclaredType(XQueryType.NODE);
            setExprAndLoc(t, exp);

            try {
                currentContext().addVariable(tfVar, true);
            } catch (XQueryException xe) {
                reportRecoverableError(t, xe);
            }

            VariableRef varExpr = tfVar.createRef(currentContext());

            pushFollow(FOLLOW_genericMappingExprPhase1_in_transformWithExpr16955);
            // The reference to the copy is the input of the mapping. The same constant 618 is
            // passed to both phases.
            genericMappingExprPhase1_return g1=genericMappingExprPhase1(t, 618, varExpr);

            state._fsp--;

            // ( expr )?
            int alt190=2;
            int LA190_0 = input.LA(1);

            // The optional expr is taken only when the next token is 246 or 296. Otherwise phase 2
            // gets an empty-sequence expression instead of null.
            if ( (LA190_0==246||LA190_0==296) ) {
                alt190=1;
            }
            switch (alt190) {
                case 1 :
                    pushFollow(FOLLOW_expr_in_transformWithExpr16968);
                    expr461=expr();

                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_genericMappingExprPhase2_in_transformWithExpr16981);
            // The g1 guards pass nulls to phase 2 when phase 1 returned no scope.
            Expression g2=genericMappingExprPhase2(t, 618, (g1!=null?g1.clauses:null), (g1!=null?g1.dot:null), (g1!=null?g1.pos:null), (g1!=null?g1.seq:null), (g1!=null?g1.last:null), (expr461!= null)?expr461:CompilerTools.generateEmptySeqExpr(currentContext()));

            state._fsp--;

            match(input, 3, null);

            // The transform evaluates g2 against the copy held in tfVar
            VariableRef vr = tfVar.createRef(currentContext());
            // Modify is the mapping result g2 and return is a fresh reference to the copy, so the
            // expression yields the modified copy.
            te = new TransformExpression(currentContext(),
                    g2, vr, Collections.singletonList(tfVar));

            setExprAndLoc(t, te);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return te;
    }


    // updatingFunctionCall: ^( INVOKE_UPDATING primaryExpr ( argumentList )? )
    public final Expression updatingFunctionCall() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,743,FOLLOW_INVOKE_UPDATING_in_updatingFunctionCall17023);

            match(input, 2, null);
            pushFollow(FOLLOW_primaryExpr_in_updatingFunctionCall17025);
            // The callee and argument results are discarded. They are matched so the whole subtree
            // is consumed before the UP match.
            primaryExpr();

            state._fsp--;

            // ( argumentList )?
            int alt191=2;
            if ( input.LA(1)==296 ) {
                alt191=1;
            }
            switch (alt191) {
                case 1 :
                    pushFollow(FOLLOW_argumentList_in_updatingFunctionCall17027);
                    argumentList();

                    state._fsp--;
                    break;
                default:
                    break;
            }

            match(input, 3, null);

            result = exprNotImplemented(t);
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    public static class blockExpr_return extends TreeRuleReturnScope {
        public Expression result;
    }


    // blockExpr: ^( BLOCK_EXPR ( blockVarDecls )* expr )
    public final blockExpr_return blockExpr() throws RecognitionException {
        blockExpr_return retval = new blockExpr_return();
        // The return scope records the first node of this subtree.
        retval.start = input.LT(1);

        retval.result = null;

        // Declarations from every BLOCK_VAR_DECLS group are collected here in source order and
        // handed to the block as one list.
        List<BlockVariable> varDecls = new ArrayList<BlockVariable>();

        // Scope for the block's variables
        pushContext();

        try {
            XQueryAST t=(XQueryAST)match(input,252,FOLLOW_BLOCK_EXPR_in_blockExpr17070);

            match(input, 2, null);
            // ( blockVarDecls )*
            loop192:
            do {
                int alt192=2;
                // Token 253 is BLOCK_VAR_DECLS. Zero groups is allowed, so a block may declare no
                // variables.
                if ( input.LA(1)==253 ) {
                    alt192=1;
                }

                switch (alt192) {
            	case 1 :
            	    pushFollow(FOLLOW_blockVarDecls_in_blockExpr17073);
            	    blockVarDecls(varDecls);

            	    state._fsp--;
            	    break;

            	default :
            	    break loop192;
                }
            } while (true);

            pushFollow(FOLLOW_expr_in_blockExpr17080);
            Expression e=expr();

            state._fsp--;

            match(input, 3, null);

            // The block is built while its own context is still current. That context is popped
            // only afterwards.
            retval.result = new BlockExpression(currentContext(), varDecls, e);
            setExprAndLoc(t, retval.result);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return retval;
    }


    // blockVarDecls: ^( BLOCK_VAR_DECLS ( blockVarDecl )* )
    public final void blockVarDecls(List<BlockVariable> varDecls) throws RecognitionException {
        try {
            match(input,253,FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls17105);

            // A BLOCK_VAR_DECLS node without children has no DOWN token after it. In that case the
            // child loop and the UP match are skipped and nothing is added.
            if ( input.LA(1)==2 ) {
                match(input, 2, null);
                // ( blockVarDecl )*
                loop193:
                do {
                    int alt193=2;
                    // Only children of type 370 are read as declarations. Any other token ends the
                    // list.
                    if ( input.LA(1)==370 ) {
                        alt193=1;
                    }

                    switch (alt193) {
                	case 1 :
                	    pushFollow(FOLLOW_blockVarDecl_in_blockVarDecls17111);
                	    BlockVariable blockVar=blockVarDecl();

                	    state._fsp--;

                	    // Appends to the caller's list, so declarations from several groups
                	    // accumulate in one list.
                	    varDecls.add(blockVar);
                	    break;

                	default :
                	    break loop193;
                    }
                } while (true);

                match(input, 3, null);
            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
    }

}
