package oracle.xml.xquery.compiler.parser;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Pragma;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Namespace;

public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * Holds the token produced by qNameResolve. Callers read it through a null check, because the
     * rule returns null on recognition errors.
     */
    public static class qNameResolve_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

    public static final BitSet FOLLOW_EQUAL_in_generalComp7025 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NOT_EQUAL_in_generalComp7047 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_in_generalComp7065 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_EQUAL_in_generalComp7088 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_in_generalComp7105 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_EQUAL_in_generalComp7125 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_EQ_in_valueComp7155 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NE_in_valueComp7168 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LT_in_valueComp7181 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LE_in_valueComp7194 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GT_in_valueComp7207 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GE_in_valueComp7220 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IS_in_nodeComp7249 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_LESS_in_nodeComp7274 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_GREATER_in_nodeComp7292 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VALIDATE_EXPR_in_validateExpr7323 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_LAX_in_validateExpr7328 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_STRICT_in_validateExpr7332 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_qNameResolve_in_validateExpr7338 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_expr_in_validateExpr7345 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTENSION_EXPR_in_extensionExpr7386 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_pragma_in_extensionExpr7392 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L, 1L});
    public static final BitSet FOLLOW_expr_in_extensionExpr7403 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_NEW_PRAGMA_in_pragma7442 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_pragma7446 = new BitSet(new long[]{8L, 0L, 512L});
    public static final BitSet FOLLOW_PRAGMA_CONTENT_in_pragma7452 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7496 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7508 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7542 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7557 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7571 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    /**
     * Maps one general comparison token to its operator. The first switch chooses the alternative
     * from one token of lookahead, and the second consumes it. When recovering from an error, the
     * method returns null, so callers must tolerate a null operator.
     */
    public final Operator generalComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 6;
            switch(input.LA(1))
            {
            case 67:
                j = 1;
                break;

            case 110:
                j = 4;
                break;

            case 81:
                j = 5;
                break;

            case 124:
                j = 2;
                break;

            case 113:
                j = 3;
                break;

            case 82:
                j = 6;
                break;

            default:
                throw new NoViableAltException("", 82, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, 67, FOLLOW_EQUAL_in_generalComp7025);
                operator = CompilerConstants.GENERAL_EQUAL;
                break;

            case 2:
                match(input, 124, FOLLOW_NOT_EQUAL_in_generalComp7047);
                operator = CompilerConstants.GENERAL_NOT_EQUAL;
                break;

            case 3:
                match(input, 113, FOLLOW_LESS_in_generalComp7065);
                operator = CompilerConstants.GENERAL_LESS_THEN;
                break;

            case 4:
                match(input, 110, FOLLOW_LESS_EQUAL_in_generalComp7088);
                operator = CompilerConstants.GENERAL_LESS_EQUAL;
                break;

            case 5:
                match(input, 81, FOLLOW_GREATER_in_generalComp7105);
                operator = CompilerConstants.GENERAL_GREATER_THEN;
                break;

            case 6:
                match(input, 82, FOLLOW_GREATER_EQUAL_in_generalComp7125);
                operator = CompilerConstants.GENERAL_GREATER_EQUAL;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Same shape as generalComp, but for the value comparisons. On a recognition error it reports,
     * recovers and returns null.
     */
    public final Operator valueComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 6;
            switch(input.LA(1))
            {
            case 62:
                j = 1;
                break;

            case 78:
                j = 6;
                break;

            case 105:
                j = 3;
                break;

            case 80:
                j = 5;
                break;

            case 101:
                j = 4;
                break;

            case 120:
                j = 2;
                break;

            default:
                throw new NoViableAltException("", 83, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, 62, FOLLOW_EQ_in_valueComp7155);
                operator = CompilerConstants.VALUE_EQUAL;
                break;

            case 2:
                match(input, 120, FOLLOW_NE_in_valueComp7168);
                operator = CompilerConstants.VALUE_NOT_EQUAL;
                break;

            case 3:
                match(input, 105, FOLLOW_LT_in_valueComp7181);
                operator = CompilerConstants.VALUE_LESS_THEN;
                break;

            case 4:
                match(input, 101, FOLLOW_LE_in_valueComp7194);
                operator = CompilerConstants.VALUE_LESS_EQUAL;
                break;

            case 5:
                match(input, 80, FOLLOW_GT_in_valueComp7207);
                operator = CompilerConstants.VALUE_GREATER_THEN;
                break;

            case 6:
                match(input, 78, FOLLOW_GE_in_valueComp7220);
                operator = CompilerConstants.VALUE_GREATER_EQUAL;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Maps the three node comparisons (identity, before, after) to operators. Unknown lookahead
     * throws NoViableAltException, which the catch turns into a null result.
     */
    public final Operator nodeComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 3;
            switch(input.LA(1))
            {
            case 96:
                j = 1;
                break;

            case 111:
                j = 2;
                break;

            case 83:
                j = 3;
                break;

            default:
                throw new NoViableAltException("", 84, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, 96, FOLLOW_IS_in_nodeComp7249);
                operator = CompilerConstants.IS_SAME_NODE;
                break;

            case 2:
                match(input, 111, FOLLOW_LESS_LESS_in_nodeComp7274);
                operator = CompilerConstants.NODE_BEFORE;
                break;

            case 3:
                match(input, 83, FOLLOW_GREATER_GREATER_in_nodeComp7292);
                operator = CompilerConstants.NODE_AFTER;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Builds a validate operator over one expression, plus the target type when "validate type" is
     * used. After an error it returns null and leaves the tree input at the recovery point.
     */
    public final Expression validateExpr()
        throws RecognitionException
    {
        XQueryAST laxAst = null;
        qNameResolve_return qnameresolve_return = null;
        Expression expression = null;
        Expression result = null;
        try
        {
            XQueryAST xqueryast = (XQueryAST)match(input, 368, FOLLOW_VALIDATE_EXPR_in_validateExpr7323);
            // The child list is optional. A validate node with no children skips straight to
            // validating the empty sequence.
            if(input.LA(1) == 2)
            {
                match(input, 2, null);
                // If no mode token follows, j stays 4 and nothing is consumed. That case behaves
                // like "strict", since the strict node is matched but not kept, and both produce
                // plain VALIDATE.
                int j = 4;
                switch(input.LA(1))
                {
                case 171:
                    j = 2;
                    break;

                case 100:
                    j = 1;
                    break;

                case 145:
                    j = 3;
                    break;
                }
                switch(j)
                {
                case 1:
                    laxAst = (XQueryAST)match(input, 100, FOLLOW_LAX_in_validateExpr7328);
                    break;

                case 2:
                    match(input, 171, FOLLOW_STRICT_in_validateExpr7332);
                    break;

                case 3:
                    pushFollow(FOLLOW_qNameResolve_in_validateExpr7338);
                    qnameresolve_return = qNameResolve((char)0);
                    // Every pushFollow is paired with this pop once the sub-rule returns. Leaving
                    // out either half shifts the follow sets used for error recovery in later
                    // rules.
                    state._fsp--;
                    break;
                }
                j = 2;
                int i = input.LA(1);
                if(i == 246 || i == 296)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_expr_in_validateExpr7345);
                    expression = expr();
                    state._fsp--;
                    break;
                }
                match(input, 3, null);
            }
            // A missing operand is replaced by the empty sequence so that every validate operator
            // has exactly one input expression.
            if(expression == null)
                expression = CompilerTools.generateEmptySeqExpr(currentContext());
            List list = null;
            Operator operator;
            if(qnameresolve_return != null)
            {
                operator = CompilerConstants.VALIDATE_TYPE;
                QNameToken qnametoken = qnameresolve_return != null ? ((qNameResolve_return) (qnameresolve_return)).result : null;
                if(qnametoken != null)
                {
                    XQueryType xquerytype = m_origCtx.getTypeManager().findType(qnametoken);
                    // A type name must resolve to a known type that is not untyped or
                    // untypedAtomic. Otherwise the error is recorded and compilation continues
                    // with the single-operand list built below.
                    if(xquerytype == null || xquerytype.isSubtypeOf(XQueryType.UNTYPED) || xquerytype.isSubtypeOf(XQueryType.UNTYPEDATOMIC))
                        reportRecoverableError(xqueryast, XQueryStaticException.VALIDATE_TYPE_NOT_FOUND.create(createLocation(xqueryast), new Object[] {
                            qnametoken.canonicalString()
                        }));
                    else
                        list = CollectionTools.newList(expression, new ConstantExpression(currentContext(), qnametoken));
                }
            } else
            {
                // With no type name, only an explicit "lax" changes the operator. Strict mode and
                // an absent mode both give plain VALIDATE.
                operator = laxAst == null ? CompilerConstants.VALIDATE : CompilerConstants.VALIDATE_LAX;
            }
            if(list == null)
                list = CollectionTools.newList(expression);
            result = new FirstOrderExpression(currentContext(), operator, list);
            setExprAndLoc(xqueryast, result);
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return result;
    }

    public final Expression extensionExpr()
        throws RecognitionException
    {
        Expression result = null;
        Expression expression = null;
        Set set = new HashSet();
        try
        {
            XQueryAST xqueryast = (XQueryAST)match(input, 294, FOLLOW_EXTENSION_EXPR_in_extensionExpr7386);
            // In ANTLR tree parsing, token type 2 enters a node's children and 3 leaves them. The
            // matches on each must stay balanced.
            match(input, 2, null);
            int i = 0;
            // one or more pragmas, then an optional expression
            while(true)
            {
                int j = 2;
                int k = input.LA(1);
                if(k == 320)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_pragma_in_extensionExpr7392);
                    Pragma pragmaItem = pragma();
                    state._fsp--;
                    if(pragmaItem != null)
                        set.add(pragmaItem);
                    i++;
                    break;

                default:
                    if(i < 1)
                    {
                        throw new EarlyExitException(87, input);
                    } else
                    {
                        j = 2;
                        k = input.LA(1);
                        if(k == 246 || k == 296)
                            j = 1;
                        switch(j)
                        {
                        case 1:
                            pushFollow(FOLLOW_expr_in_extensionExpr7403);
                            expression = expr();
                            state._fsp--;
                            break;
                        }
                        match(input, 3, null);
                        // A body is required here. Without one, the error is recorded and a
                        // compile-error expression is returned, so the code below never sees a
                        // missing body.
                        if(expression == null)
                        {
                            reportRecoverableError(xqueryast, XQueryStaticException.INVALID_EXTENSION.create(createLocation(xqueryast), new Object[] {
                                ""
                            }));
                            return createCompileErrorExpression();
                        }
                        result = expression == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : expression;
                        if(set.contains(Pragma.IF_EXISTS_CONTENT))
                            if(result.getExpressionKind() == '\b')
                            {
                                NodeConstructor nodeconstructor = (NodeConstructor)result;
                                char nodekind = nodeconstructor.getNodekind();
                                // Only node kinds '\001' and '\002' accept squishing. Any other
                                // constructor, or any non-constructor body, is reported, and
                                // compilation goes on with the body unchanged.
                                if(nodekind == '\001' || nodekind == '\002')
                                    nodeconstructor.setSquish(true);
                                else
                                    reportRecoverableError(xqueryast, XQueryStaticException.INVALID_PRAGMA_EXISTS_CONTENT.create(Pragma.IF_EXISTS_CONTENT.getLocal(), createLocation(xqueryast)));
                            } else
                            {
                                reportRecoverableError(xqueryast, XQueryStaticException.INVALID_PRAGMA_EXISTS_CONTENT.create(Pragma.IF_EXISTS_CONTENT.getLocal(), createLocation(xqueryast)));
                            }
                        if(set.contains(Pragma.INFLATE))
                            result = new FirstOrderExpression(result.getContext(), CompilerConstants.INFLATE_REC, result);
                        return result;
                    }
                }
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return result;
    }

    public final Pragma pragma()
        throws RecognitionException
    {
        XQueryAST contentAst = null;
        qNameResolve_return qnameresolve_return = null;
        Pragma pragma;
        try
        {
            XQueryAST xqueryast = (XQueryAST)match(input, 320, FOLLOW_NEW_PRAGMA_in_pragma7442);
            match(input, 2, null);
            pushFollow(FOLLOW_qNameResolve_in_pragma7446);
            qnameresolve_return = qNameResolve('\007');
            state._fsp--;
            int j = 2;
            int k = input.LA(1);
            if(k == 137)
                j = 1;
            switch(j)
            {
            case 1:
                contentAst = (XQueryAST)match(input, 137, FOLLOW_PRAGMA_CONTENT_in_pragma7452);
                break;
            }
            match(input, 3, null);
            QNameToken qnametoken = qnameresolve_return != null ? ((qNameResolve_return) (qnameresolve_return)).result : null;
            Pragma result = null;
            if(qnametoken != null)
            {
                String uri = qnametoken.getURI();
                String name = qnametoken.getName();
                if(Namespace.ORA_EXTENSION.uri().equals(uri))
                {
                    result = Pragma.of(name);
                    if(result == null)
                        reportRecoverableError(xqueryast, XQueryStaticException.PRAGMA_NOT_RECOGNIZED.create(name, createLocation(xqueryast)));
                    String content = contentAst != null ? contentAst.getText() : "";
                    if(!"".equals(content))
                        reportRecoverableError(xqueryast, XQueryStaticException.BAD_PRAGMA_CONTENTS.create(createLocation(xqueryast), new Object[] {
                            content
                        }));
                }
            }
            pragma = result;
            return pragma;
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        pragma = null;
        return pragma;
    }

    /**
     * Compiles a simple map chain from its first operand and one or more following steps. After a
     * recognition error, the value returned is whatever was built up to that point.
     */
    public final Expression simpleMapExpr()
        throws RecognitionException
    {
        Expression expression = null;
        try
        {
            XQueryAST xqueryast = (XQueryAST)match(input, 618, FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7496);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7508);
            exprSingle_return singleReturn = exprSingle();
            state._fsp--;
            Expression expression2 = singleReturn != null ? ((exprSingle_return) (singleReturn)).result : null;
            expression = expression2;
            int i = 0;
            while(true)
            {
                int j = 2;
                int k = input.LA(1);
                // lookahead: another mapping step follows
                if(k >= 4 && k <= 5 || k == 10 || k == 28 || k == 39 || k >= 45 && k <= 46 || k == 54 || k >= 72 && k <= 73 || k == 93 || k == 135 || k >= 138 && k <= 139 || k == 164 || k == 173 || k >= 239 && k <= 242 || k == 245 || k == 250 || k == 252 || k >= 256 && k <= 257 || k >= 263 && k <= 266 || k == 268 || k >= 270 && k <= 271 || k == 273 || k >= 285 && k <= 286 || k == 288 || k == 291 || k >= 294 && k <= 295 || k >= 297 && k <= 299 || k == 302 || k == 304 || k >= 306 && k <= 307 || k == 310 || k == 317 || k == 323 || k == 326 || k >= 330 && k <= 331 || k == 339 || k >= 342 && k <= 343 || k >= 355 && k <= 356 || k == 358 || k >= 361 && k <= 366 || k == 368 || k == 370 || k == 374 || k == 612 || k == 618 || k == 622 || k == 710 || k >= 712 && k <= 714 || k == 716 || k == 732 || k >= 738 && k <= 739 || k == 746 || k == 754)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7542);
                    // The node's own token type, the same one matched on entry, is passed on so
                    // the shared mapping helpers know which operator they are building.
                    genericMappingExprPhase1_return genericmappingexprphase1_return = genericMappingExprPhase1(xqueryast, 618, expression);
                    state._fsp--;
                    pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7557);
                    exprSingle_return singleReturn1 = exprSingle();
                    state._fsp--;
                    pushFollow(FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7571);
                    // Phase 1 runs before the right operand is parsed so that its clauses and
                    // context bindings (dot, pos, seq, last) are in scope while that operand
                    // compiles. Phase 2 then joins them, with the current accumulated expression
                    // as the left side. If phase 1 returned null, every binding passed here is
                    // null.
                    Expression expression3 = genericMappingExprPhase2(xqueryast, 618, genericmappingexprphase1_return != null ? ((genericMappingExprPhase1_return) (genericmappingexprphase1_return)).clauses : null, genericmappingexprphase1_return != null ? ((genericMappingExprPhase1_return) (genericmappingexprphase1_return)).dot : null, genericmappingexprphase1_return != null ? ((genericMappingExprPhase1_return) (genericmappingexprphase1_return)).pos : null, genericmappingexprphase1_return != null ? ((genericMappingExprPhase1_return) (genericmappingexprphase1_return)).seq : null, genericmappingexprphase1_return != null ? ((genericMappingExprPhase1_return) (genericmappingexprphase1_return)).last : null, singleReturn1 != null ? ((exprSingle_return) (singleReturn1)).result : null);
                    state._fsp--;
                    // Steps fold to the left, so "a ! b ! c" becomes ((a ! b) ! c), each step
                    // mapping over the result of the steps before it.
                    expression = expression3;
                    i++;
                    break;

                default:
                    // A mapping node always carries at least one step after its first operand. A
                    // lone operand throws EarlyExitException instead of returning it unchanged.
                    if(i < 1)
                    {
                        throw new EarlyExitException(90, input);
                    } else
                    {
                        match(input, 3, null);
                        setExprAndLoc(xqueryast, expression);
                        Expression expression4 = expression;
                        return expression4;
                    }
                }
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return expression;
    }

}
