package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CastableExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.DynamicFirstOrderExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;

public class XQueryCompiler extends XQueryCompilerBase {

    /**
     * Return scope of exprSingle. Callers guard against both a null scope and a null result before
     * using it.
     */
    public static class exprSingle_return extends TreeRuleReturnScope {

        public Expression result;
    }

    /**
     * Follow sets used by match and pushFollow during error recovery. Each is named after the
     * token or subrule it follows and the rule it occurs in.
     */
    public static final BitSet FOLLOW_STAR_in_multiplicitaveOp6300 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_DIV_in_multiplicitaveOp6314 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_IDIV_in_multiplicitaveOp6329 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_MOD_in_multiplicitaveOp6343 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6364 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6368 = new BitSet(new long[] { 2L });

    public static final BitSet FOLLOW_UNION_EXPR_in_unionExpr6410 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_exprSingle_in_unionExpr6414 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_unionExpr6418 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6462 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_intersectExceptOp_in_intersectExceptExpr6466 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_INTERSECT_in_intersectExceptOp6509 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_EXCEPT_in_intersectExceptOp6523 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6543 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6555 = new BitSet(new long[] { 2L });

    public static final BitSet FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6586 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_exprSingle_in_instanceOfExpr6590 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 2147483648L });

    public static final BitSet FOLLOW_sequenceType_in_instanceOfExpr6594 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_TREAT_EXPR_in_treatExpr6633 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_exprSingle_in_treatExpr6637 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 2147483648L });

    public static final BitSet FOLLOW_sequenceType_in_treatExpr6641 = new BitSet(new long[] { 8L });

    /**
     * Matches one of *, div, idiv or mod followed by two operands. It appends the operands to args
     * in source order and returns the operator. args must be non-null and is filled in place, and
     * an operand that failed to build is added as null. After a recognition error, args may hold
     * fewer than two new entries, and the returned operator is whatever had been matched (null if
     * none).
     */
    public final Operator multiplicitaveOp(List<Expression> args) throws RecognitionException {
        Operator op = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case 175:
                    alt = 1;
                    break;
                case 48:
                    alt = 2;
                    break;
                case 84:
                    alt = 3;
                    break;
                case 114:
                    alt = 4;
                    break;
                default:
                    // Any other lookahead token fails here. The catch below reports it and
                    // recovers, so the method returns null and leaves args unchanged.
                    NoViableAltException nvae = new NoViableAltException("", 78, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    match(input, 175, FOLLOW_STAR_in_multiplicitaveOp6300);
                    op = CompilerConstants.GENERIC_MULTIPLY;
                    break;
                case 2:
                    match(input, 48, FOLLOW_DIV_in_multiplicitaveOp6314);
                    op = CompilerConstants.GENERIC_DIVIDE;
                    break;
                case 3:
                    match(input, 84, FOLLOW_IDIV_in_multiplicitaveOp6329);
                    op = CompilerConstants.GENERIC_IDIVIDE;
                    break;
                case 4:
                    match(input, 114, FOLLOW_MOD_in_multiplicitaveOp6343);
                    op = CompilerConstants.GENERIC_MOD;
                    break;
            }
            // Each pushFollow is paired with the state._fsp-- after the call, keeping the follow
            // stack used for error recovery balanced.
            pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6364);
            exprSingle_return exprSingle3 = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6368);
            exprSingle_return exprSingle4 = exprSingle();
            state._fsp--;
            args.add((exprSingle3 != null ? exprSingle3.result : null));
            args.add((exprSingle4 != null ? exprSingle4.result : null));
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return op;
    }

    public final Expression unionExpr() throws RecognitionException {
        Expression lhs = null;
        Expression rhs = null;
        XQueryAST an = null;
        Expression result = null;
        try {
            an = (XQueryAST) match(input, 365, FOLLOW_UNION_EXPR_in_unionExpr6410);
            // Token type 2 descends into the matched node's children, and the 3 matched after the
            // operands returns from them.
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_unionExpr6414);
            exprSingle_return exprSingle5 = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_exprSingle_in_unionExpr6418);
            exprSingle_return exprSingle6 = exprSingle();
            state._fsp--;
            match(input, 3, null);
            // both operands are sorted into document order before the union
            lhs = (exprSingle5 != null ? exprSingle5.result : null);
            lhs = new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, lhs);
            rhs = (exprSingle6 != null ? exprSingle6.result : null);
            rhs = new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, rhs);
            result = new FirstOrderExpression(currentContext(), CompilerConstants.UNION, lhs, rhs);
            result.setSourceLocation(createLocation(an));
            setExprAndLoc(an, result);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        // result stays null if any match failed, since the catch only reports and recovers.
        return result;
    }

    public final Expression intersectExceptExpr() throws RecognitionException {
        XQueryAST e = null;
        intersectExceptOp_return t = null;
        Expression result = null;
        try {
            e = (XQueryAST) match(input, 307, FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6462);
            match(input, 2, null);
            pushFollow(FOLLOW_intersectExceptOp_in_intersectExceptExpr6466);
            t = intersectExceptOp();
            state._fsp--;
            match(input, 3, null);
            // A failed subrule reaches createIntersectOrExceptExpr as null arguments rather than
            // as an exception.
            result = createIntersectOrExceptExpr((t != null ? t.arg1 : null), (t != null ? t.arg2 : null), (t != null ? t.op : null), currentContext(), createLocation(e));
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    /**
     * Return scope of intersectExceptOp: the operator and its two operands in source order. Any
     * field may stay null after a recognition error.
     */
    public static class intersectExceptOp_return extends TreeRuleReturnScope {

        public Operator op;

        public Expression arg1;

        public Expression arg2;
    }

    /**
     * Records which of intersect and except was matched, together with both operands in source
     * order. t is reused for the second operand, so arg1 must be copied out before the second
     * exprSingle call overwrites it.
     */
    public final intersectExceptOp_return intersectExceptOp() throws RecognitionException {
        intersectExceptOp_return retval = new intersectExceptOp_return();
        // start is set before any token is consumed, so the returned scope begins at this rule's
        // first node.
        retval.start = input.LT(1);
        exprSingle_return t = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case 94:
                    alt = 1;
                    break;
                case 64:
                    alt = 2;
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 79, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    match(input, 94, FOLLOW_INTERSECT_in_intersectExceptOp6509);
                    retval.op = CompilerConstants.INTERSECT;
                    break;
                case 2:
                    match(input, 64, FOLLOW_EXCEPT_in_intersectExceptOp6523);
                    retval.op = CompilerConstants.EXCEPT;
                    break;
            }
            pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6543);
            t = exprSingle();
            state._fsp--;
            retval.arg1 = (t != null ? t.result : null);
            pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6555);
            t = exprSingle();
            state._fsp--;
            retval.arg2 = (t != null ? t.result : null);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final Expression instanceOfExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        XQueryType st = null;
        try {
            e = (XQueryAST) match(input, 306, FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6586);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_instanceOfExpr6590);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_sequenceType_in_instanceOfExpr6594);
            st = sequenceType();
            state._fsp--;
            match(input, 3, null);
            ret = (t != null ? t.result : null);
            // A type that failed to compile does not abort the walk. The operand is kept inside a
            // compile-error expression, and setExprAndLoc is still applied to whichever expression
            // results.
            if ((st == null)) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new InstanceOfExpression(currentContext(), ret, st);
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression treatExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        XQueryType st = null;
        try {
            e = (XQueryAST) match(input, 358, FOLLOW_TREAT_EXPR_in_treatExpr6633);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_treatExpr6637);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_sequenceType_in_treatExpr6641);
            st = sequenceType();
            state._fsp--;
            match(input, 3, null);
            ret = (t != null ? t.result : null);
            // Same handling as instanceOfExpr: a null sequence type yields a compile-error
            // expression around the operand.
            if ((st == null)) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new TreatExpression(currentContext(), ret, st);
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression castableExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        singleType_return st = null;
        try {
            e = (XQueryAST) match(input, 256, FOLLOW_CASTABLE_EXPR_in_castableExpr6680);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_castableExpr6684);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_singleType_in_castableExpr6688);
            st = singleType();
            state._fsp--;
            match(input, 3, null);
            ret = (t != null ? t.result : null);
            // Both a null scope and a null result from singleType lead to a compile-error
            // expression around the operand.
            if ((st == null ? null : st.result) == null) {
                ret = createCompileErrorExpression(ret);
            } else {
                // allowsEmpty from singleType is passed through, defaulting to false only when the
                // scope itself is null.
                ret = new CastableExpression(currentContext(), ret, (st == null ? null : st.result), (st == null ? false : st.allowsEmpty));
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression castExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        singleType_return st = null;
        try {
            e = (XQueryAST) match(input, 257, FOLLOW_CAST_EXPR_in_castExpr6727);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_castExpr6731);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_singleType_in_castExpr6735);
            st = singleType();
            state._fsp--;
            match(input, 3, null);
            ret = (t != null ? t.result : null);
            if ((st == null ? null : st.result) == null) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new CastExpression(currentContext(), ret, (st == null ? null : st.result), (st == null ? false : st.allowsEmpty));
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression arrowExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        Object spec = null;
        List al = null;
        try {
            e = (XQueryAST) match(input, 746, FOLLOW_ARROW_EXPR_in_arrowExpr6769);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_arrowExpr6773);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_arrowFunctionSpecifier_in_arrowExpr6777);
            spec = arrowFunctionSpecifier();
            state._fsp--;
            pushFollow(FOLLOW_argumentList_in_arrowExpr6781);
            al = argumentList();
            state._fsp--;
            match(input, 3, null);
            // argumentList may yield null. The new list only needs room for the operand inserted
            // next.
            if (al == null) al = new ArrayList<Expression>(1);
            // the left-hand operand becomes the first argument of the call
            al.add(0, (t != null ? t.result : null));
            try {
                // A variable reference or parenthesized specifier yields an Expression and becomes
                // a dynamic call. Otherwise spec is the matched FUNCTION_NAME node, and the call
                // is resolved by its text.
                if ((spec instanceof Expression)) {
                    ret = new DynamicFirstOrderExpression(currentContext(), (Expression) spec, al);
                } else {
                    ret = generateFunctionCall(((XQueryAST) spec).getText(), al);
                }
            } catch (XQueryException error) {
                addSourceLocationTo(error, e);
                ret = createCompileErrorExpression();
                reportRecoverableError(e, error);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    /**
     * Returns either the FUNCTION_NAME tree node or the result of varRefExpr or parenthesizedExpr.
     * arrowExpr tells these apart with instanceof Expression. Returns null after a recognition
     * error.
     */
    public final Object arrowFunctionSpecifier() throws RecognitionException {
        Object ret = null;
        parenthesizedExpr_return p = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case 76:
                    alt = 1;
                    break;
                case 370:
                    alt = 2;
                    break;
                case 330:
                    alt = 3;
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 80, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    ret = (XQueryAST) match(input, 76, FOLLOW_FUNCTION_NAME_in_arrowFunctionSpecifier6820);
                    break;
                case 2:
                    pushFollow(FOLLOW_varRefExpr_in_arrowFunctionSpecifier6835);
                    ret = varRefExpr();
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_parenthesizedExpr_in_arrowFunctionSpecifier6850);
                    p = parenthesizedExpr();
                    state._fsp--;
                    ret = (p != null ? p.result : null);
                    break;
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression unaryExpr() throws RecognitionException {
        XQueryAST e = null;
        Operator op = CompilerConstants.GENERIC_UNARY_PLUS;
        exprSingle_return t = null;
        FirstOrderExpression ret = null;
        try {
            e = (XQueryAST) match(input, 364, FOLLOW_UNARY_EXPR_in_unaryExpr6886);
            match(input, 2, null);
            // Consumes any run of sign tokens before the operand. A plus sign leaves op unchanged
            // and each minus toggles it, so "- - + - 1" (three minus signs) ends with
            // GENERIC_UNARY_MINUS and "- - 1" ends with GENERIC_UNARY_PLUS. Any other lookahead
            // keeps alt at 3 and leaves the loop.
            loop: do {
                int alt = 3;
                switch (input.LA(1)) {
                    case 142:
                        {
                            alt = 1;
                        }
                        break;
                    case 116:
                        {
                            alt = 2;
                        }
                        break;
                }
                switch (alt) {
                    case 1:
                        match(input, 142, FOLLOW_PLUS_in_unaryExpr6916);
                        break;
                    case 2:
                        match(input, 116, FOLLOW_MINUS_in_unaryExpr6950);
                        // every minus sign flips the sign of the result
                        op = (op == CompilerConstants.GENERIC_UNARY_MINUS) ? CompilerConstants.GENERIC_UNARY_PLUS : CompilerConstants.GENERIC_UNARY_MINUS;
                        break;
                    default:
                        break loop;
                }
            } while (true);
            pushFollow(FOLLOW_exprSingle_in_unaryExpr6981);
            t = exprSingle();
            state._fsp--;
            match(input, 3, null);
            // The operand is wrapped even when no sign token was seen, in which case op is still
            // the initial GENERIC_UNARY_PLUS.
            ret = new FirstOrderExpression(currentContext(), op, (t != null ? t.result : null));
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }
}
