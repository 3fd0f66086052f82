package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.types.XQueryType;

public class XQueryCompiler extends XQueryCompilerBase {
    public static final BitSet FOLLOW_PATH_EXPR_in_pathExpr7642 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_SLASH_in_pathExpr7656 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_SLASH_SLASH_in_pathExpr7662 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_relativePathExpr_in_pathExpr7693 = new BitSet(new long[]{8L});

    public final Expression pathExpr() throws RecognitionException {
        Object XQStar1 = null;
        Object XQSlash1 = null;
        relativePathExpr_return relativePathExpr2 = null;

        Expression result = null;
        XQueryAST XQn = null;

        int type = -1;

        try {
            {
                XQn = (XQueryAST) match(input, 331, FOLLOW_PATH_EXPR_in_pathExpr7642);
                match(input, 2, null);
                // leading "/" or "//"
                int alt91 = 2;
                int LA91_0 = input.LA(1);

                if ((LA91_0 == 158)) {
                    alt91 = 1;
                } else if ((LA91_0 == 159)) {
                    alt91 = 2;
                } else {
                    NoViableAltException nvae =
                            new NoViableAltException("", 91, 0, input);

                    throw nvae;
                }

                switch (alt91) {
                    case 1:
                    {
                        XQStar1 = (Object) match(input, 158, FOLLOW_SLASH_in_pathExpr7656);
                        type = 158;

                    }
                    break;
                    case 2:
                    {
                        XQSlash1 = (Object) match(input, 159, FOLLOW_SLASH_SLASH_in_pathExpr7662);
                        type = 159;

                    }
                    break;

                }

                final List vars = compilePathExpr1(XQn, type);

                // optional relative path after the leading slash
                int alt92 = 2;
                int LA92_0 = input.LA(1);

                if (((LA92_0 >= 4 && LA92_0 <= 5)
                        || LA92_0 == 10
                        || LA92_0 == 28
                        || LA92_0 == 39
                        || (LA92_0 >= 45 && LA92_0 <= 46)
                        || LA92_0 == 54
                        || (LA92_0 >= 72 && LA92_0 <= 73)
                        || LA92_0 == 93
                        || LA92_0 == 135
                        || (LA92_0 >= 138 && LA92_0 <= 139)
                        || LA92_0 == 164
                        || LA92_0 == 173
                        || (LA92_0 >= 239 && LA92_0 <= 240)
                        || LA92_0 == 250
                        || (LA92_0 >= 264 && LA92_0 <= 266)
                        || LA92_0 == 268
                        || (LA92_0 >= 270 && LA92_0 <= 271)
                        || LA92_0 == 273
                        || (LA92_0 >= 285 && LA92_0 <= 286)
                        || LA92_0 == 288
                        || LA92_0 == 298
                        || LA92_0 == 302
                        || LA92_0 == 323
                        || LA92_0 == 330
                        || LA92_0 == 343
                        || LA92_0 == 366
                        || LA92_0 == 370
                        || LA92_0 == 710
                        || (LA92_0 >= 712 && LA92_0 <= 714)
                        || LA92_0 == 716
                        || LA92_0 == 732
                        || (LA92_0 >= 738 && LA92_0 <= 739)
                        || LA92_0 == 754)) {
                    alt92 = 1;
                }
                switch (alt92) {
                    case 1:
                    {
                        pushFollow(FOLLOW_relativePathExpr_in_pathExpr7693);
                        relativePathExpr2 = relativePathExpr();
                        state._fsp--;

                    }
                    break;

                }

                match(input, 3, null);

                Expression e = relativePathExpr2 != null ? ((relativePathExpr_return) relativePathExpr2).result : null;
                result = compilePathExpr2(XQn, vars, e);

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return result;
    }

    public static class relativePathExpr_return extends TreeRuleReturnScope {
        public Expression result;

        public XQuerySourceLocation firstStepLoc;
    }

    public static final BitSet FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7742 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7746 = new BitSet(new long[]{8L, 0L, 3221225472L});

    public static final BitSet FOLLOW_relativePathExpr2_in_relativePathExpr7785 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7819 = new BitSet(new long[]{2L});

    public final relativePathExpr_return relativePathExpr() throws RecognitionException {
        relativePathExpr_return retval = new relativePathExpr_return();
        retval.start = input.LT(1);

        Expression XQn = null;
        Expression XQTypeExpr4 = null;
        Expression s = null;
        retval.result = null;

        XQueryAST XQn1 = null;

        try {
            int alt93 = 2;
            int LA93_0 = input.LA(1);

            if ((LA93_0 == 343)) {
                alt93 = 1;
            } else if (((LA93_0 >= 4 && LA93_0 <= 5)
                    || LA93_0 == 10
                    || LA93_0 == 28
                    || LA93_0 == 39
                    || (LA93_0 >= 45 && LA93_0 <= 46)
                    || LA93_0 == 54
                    || (LA93_0 >= 72 && LA93_0 <= 73)
                    || LA93_0 == 93
                    || LA93_0 == 135
                    || (LA93_0 >= 138 && LA93_0 <= 139)
                    || LA93_0 == 164
                    || LA93_0 == 173
                    || (LA93_0 >= 239 && LA93_0 <= 240)
                    || LA93_0 == 250
                    || (LA93_0 >= 264 && LA93_0 <= 266)
                    || LA93_0 == 268
                    || (LA93_0 >= 270 && LA93_0 <= 271)
                    || LA93_0 == 273
                    || (LA93_0 >= 285 && LA93_0 <= 286)
                    || LA93_0 == 288
                    || LA93_0 == 298
                    || LA93_0 == 302
                    || LA93_0 == 323
                    || LA93_0 == 330
                    || LA93_0 == 366
                    || LA93_0 == 370
                    || LA93_0 == 710
                    || (LA93_0 >= 712 && LA93_0 <= 714)
                    || LA93_0 == 716
                    || LA93_0 == 732
                    || (LA93_0 >= 738 && LA93_0 <= 739)
                    || LA93_0 == 754)) {
                alt93 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 93, 0, input);

                throw nvae;
            }
            switch (alt93) {
                case 1:
                // first step followed by further "/" or "//" steps
                {
                    XQn1 = (XQueryAST) match(input, 343, FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7742);
                    match(input, 2, null);
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7746);
                    XQTypeExpr4 = stepExpr();

                    state._fsp--;

                    retval.result = XQTypeExpr4;
                    retval.firstStepLoc = retval.result.getSourceLocation();

                    pushFollow(FOLLOW_relativePathExpr2_in_relativePathExpr7785);
                    s = relativePathExpr2(retval.result);

                    state._fsp--;

                    match(input, 3, null);

                    retval.result = s;
                    XQn1.setExpression(retval.result);

                }
                break;
                case 2:
                // single step
                {
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7819);
                    XQn = stepExpr();

                    state._fsp--;

                    retval.result = XQn;
                    retval.firstStepLoc = retval.result.getSourceLocation();

                }
                break;

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return retval;
    }

    public static final BitSet FOLLOW_SLASH_in_relativePathExpr27857 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27872 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27888 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27903 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_SLASH_SLASH_in_relativePathExpr27941 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27956 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27972 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27987 = new BitSet(new long[]{8L});

    public final Expression relativePathExpr2(Expression source) throws RecognitionException {
        genericMappingExprPhase1_return genericMappingExprPhase17 = null;
        Expression XQTypeExpr8;
        Expression genericMappingExprPhase29 = null;

        genericMappingExprPhase1_return genericMappingExprPhase110 = null;
        Expression XQTypeExpr11;


        Expression s = null;
        s = source;

        XQueryAST XQSlash512 = null;
        XQueryAST XQSlash_SLASH613 = null;

        try {
            {
                // zero or more "/" or "//" steps
                loop95:
                do {
                    int alt95 = 3;
                    int LA95_0 = input.LA(1);

                    if ((LA95_0 == 158)) {
                        alt95 = 1;
                    } else if ((LA95_0 == 159)) {
                        alt95 = 2;
                    }

                    switch (alt95) {
                        case 1:
                        {
                            XQSlash512 = (XQueryAST) match(input, 158, FOLLOW_SLASH_in_relativePathExpr27857);
                            if (input.LA(1) == 2) {
                                match(input, 2, null);
                                pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27872);
                                genericMappingExprPhase17 = genericMappingExprPhase1(XQSlash512, 158, s);

                                state._fsp--;

                                pushFollow(FOLLOW_stepExpr_in_relativePathExpr27888);
                                XQTypeExpr8 = stepExpr();

                                state._fsp--;


                                pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27903);
                                genericMappingExprPhase29 = genericMappingExprPhase2(XQSlash512, 158, (genericMappingExprPhase17 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase17).clauses : null), (genericMappingExprPhase17 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase17).dot : null), (genericMappingExprPhase17 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase17).pos : null), (genericMappingExprPhase17 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase17).seq : null), (genericMappingExprPhase17 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase17).last : null), XQTypeExpr8);

                                state._fsp--;

                                match(input, 3, null);
                            }

                            s = genericMappingExprPhase29;


                            setExprAndLoc(XQSlash512, s);

                        }
                        break;
                        case 2:
                        {
                            XQSlash_SLASH613 = (XQueryAST) match(input, 159, FOLLOW_SLASH_SLASH_in_relativePathExpr27941);
                            if (input.LA(1) == 2) {
                                match(input, 2, null);
                                pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27956);
                                genericMappingExprPhase110 = genericMappingExprPhase1(XQSlash_SLASH613, 159, s);

                                state._fsp--;

                                pushFollow(FOLLOW_stepExpr_in_relativePathExpr27972);
                                XQTypeExpr11 = stepExpr();

                                state._fsp--;


                                pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27987);
                                genericMappingExprPhase29 = genericMappingExprPhase2(XQSlash_SLASH613, 159, (genericMappingExprPhase110 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase110).clauses : null), (genericMappingExprPhase110 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase110).dot : null), (genericMappingExprPhase110 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase110).pos : null), (genericMappingExprPhase110 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase110).seq : null), (genericMappingExprPhase110 != null ? ((genericMappingExprPhase1_return) genericMappingExprPhase110).last : null), XQTypeExpr11);

                                state._fsp--;

                                match(input, 3, null);
                            }

                            s = genericMappingExprPhase29;


                            setExprAndLoc(XQSlash_SLASH613, s);

                        }
                        break;

                        default:
                            break loop95;
                    }
                } while (true);

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return s;
    }

    public static class genericMappingExprPhase1_return extends TreeRuleReturnScope {
        public List<GeneralFLWGDORExpression.Clause> clauses;
        public ForLetVariable dot;
        public CountVariable pos;
        public ForLetVariable seq;
        public ForLetVariable last;
    }

    public final genericMappingExprPhase1_return genericMappingExprPhase1(XQueryAST parent, int type, Expression source) throws RecognitionException {
        genericMappingExprPhase1_return retval = new genericMappingExprPhase1_return();
        retval.start = input.LT(1);

        Expression src;
        src = source;

        XQuerySourceLocation loc;
        loc = createLocation(parent);

        {
            // path steps must be applied to nodes only
            switch (type) {
                case 158:
                case 159: {
                    TypeMatchExpression expr0 = new TypeMatchExpression(
                            currentContext(),
                            src,
                            XQueryType.NODE_STAR);
                    expr0.setErrors(XQueryTypeException.STEP_EXPR_CONTAINS_ATOMIC);
                    expr0.setSourceLocation(src.getSourceLocation());

                    src = expr0;

                }
                break;
                case 618:

                    break;

                default:
                    throw new IllegalStateException(String.valueOf(type));
            }

            retval.clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(2);

            if (type == 159) {
                // DESC-OR-SELF
                ForLetVariable tmpVar0 = new ForLetVariable(
                        currentContext(),
                        CompilerTools.newVariableName('\0'),
                        src,
                        '\0');

                tmpVar0.setSourceLocation(src.getSourceLocation());

                VariableRef varRef = tmpVar0.createRef(currentContext());
                Expression expr1 = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.DESCENDANT_OR_SELF,
                        varRef);

                expr1.setSourceLocation(src.getSourceLocation());

                retval.clauses.add(
                        new GeneralFLWGDORExpression.ForClause(
                                tmpVar0, null));

                src = expr1;

            }

            retval.seq = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.SEQ_VAR,
                    src,
                    '\u0001');
            retval.seq.setSourceLocation(loc);
            retval.last = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.LAST_VAR,
                    new FirstOrderExpression(
                            currentContext(),
                            CompilerConstants.COUNT,
                            retval.seq.createRef(currentContext())),
                    '\u0001');
            retval.last.setSourceLocation(loc);

            retval.dot = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.DOT_VAR,
                    retval.seq.createRef(currentContext()),
                    '\0');
            retval.dot.setSourceLocation(loc);

            parent.setExpression(retval.dot.createRef(currentContext()));

            retval.pos = new CountVariable(
                    currentContext(),
                    CompilerConstants.POSITION_VAR);
            retval.pos.setSourceLocation(loc);

            pushContext();
            addVariable(currentContext(), retval.seq, parent);
            addVariable(currentContext(), retval.last, parent);
            addVariable(currentContext(), retval.pos, parent);
            addVariable(currentContext(), retval.dot, parent);

        }

        return retval;
    }

    public final Expression genericMappingExprPhase2(XQueryAST parent, int type, List<GeneralFLWGDORExpression.Clause> clauses, ForLetVariable dot, CountVariable pos, ForLetVariable seq, ForLetVariable last, Expression source) throws RecognitionException {
        Object XQStar21 = null;

        Expression s = null;
        s = source;

        {
            popContext();
            boolean dbg = m_origCtx.isDebuggerMode();
            boolean lastReferenced;

            Set freevars = s.getFreeVariables();
            lastReferenced = dbg || freevars.contains(last);

            if (lastReferenced) {
                clauses.add(
                        new GeneralFLWGDORExpression.LetClause(seq));
                clauses.add(
                        new GeneralFLWGDORExpression.LetClause(last));
            } else {
                dot.setSequence(seq.getSequence());
            }

            boolean usePos = dbg || freevars.contains(pos);

            clauses.add(
                    new GeneralFLWGDORExpression.ForClause(
                            dot, usePos ? pos : null));

            s = new GeneralFLWGDORExpression(
                    currentContext(),
                    clauses,
                    (s));
            setExprAndLoc(parent, s);

            // path results are in document order without duplicates
            if (type == 158 || type == 159) {
                FirstOrderExpression sorted = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.SORT_DOCORDER,
                        s);
                setExprAndLoc(parent, sorted);
                s = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.DISTINCT_UNSORTED,
                        sorted);
                setExprAndLoc(parent, s);
            }

        }

        return s;
    }

    public static final BitSet FOLLOW_axisStep_in_stepExpr8123 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_postfixExpr_in_stepExpr8141 = new BitSet(new long[]{2L});

    public final Expression stepExpr() throws RecognitionException {
        axisStep_return axisStep13 = null;

        postfixExpr_return postfixExpr14 = null;


        Expression axisStepExpr = null;

        try {
            int alt96 = 2;
            int LA96_0 = input.LA(1);

            if (((LA96_0 >= 4 && LA96_0 <= 5)
                    || LA96_0 == 10
                    || LA96_0 == 28
                    || (LA96_0 >= 45 && LA96_0 <= 46)
                    || (LA96_0 >= 72 && LA96_0 <= 73)
                    || LA96_0 == 135
                    || (LA96_0 >= 138 && LA96_0 <= 139)
                    || LA96_0 == 164
                    || (LA96_0 >= 239 && LA96_0 <= 240)
                    || LA96_0 == 250)) {
                alt96 = 1;
            } else if ((LA96_0 == 39
                    || LA96_0 == 54
                    || LA96_0 == 93
                    || LA96_0 == 173
                    || (LA96_0 >= 264 && LA96_0 <= 266)
                    || LA96_0 == 268
                    || (LA96_0 >= 270 && LA96_0 <= 271)
                    || LA96_0 == 273
                    || (LA96_0 >= 285 && LA96_0 <= 286)
                    || LA96_0 == 288
                    || LA96_0 == 298
                    || LA96_0 == 302
                    || LA96_0 == 323
                    || LA96_0 == 330
                    || LA96_0 == 366
                    || LA96_0 == 370
                    || LA96_0 == 710
                    || (LA96_0 >= 712 && LA96_0 <= 714)
                    || LA96_0 == 716
                    || LA96_0 == 732
                    || (LA96_0 >= 738 && LA96_0 <= 739)
                    || LA96_0 == 754)) {
                alt96 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 95, 0, input);

                throw nvae;
            }
            switch (alt96) {
                case 1:
                {
                    pushFollow(FOLLOW_axisStep_in_stepExpr8123);
                    axisStep13 = axisStep();
                    state._fsp--;

                    axisStepExpr = axisStep13 != null ? ((axisStep_return) axisStep13).result : null;
                    setExprAndLoc(axisStep13 != null ? (XQueryAST) ((axisStep_return) axisStep13).start : null, axisStepExpr);

                }
                break;
                case 2:
                {
                    pushFollow(FOLLOW_postfixExpr_in_stepExpr8141);
                    postfixExpr14 = postfixExpr();
                    state._fsp--;

                    axisStepExpr = postfixExpr14 != null ? ((postfixExpr_return) postfixExpr14).result : null;
                    setExprAndLoc(postfixExpr14 != null ? (XQueryAST) ((postfixExpr_return) postfixExpr14).start : null, axisStepExpr);

                }
                break;

            }
            makeDebugStep(axisStepExpr, axisStep13 != null ? (XQueryAST) ((axisStep_return) axisStep13).start : null);
        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return axisStepExpr;
    }

    public static final BitSet FOLLOW_filterExpr_in_postfixExpr8187 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_dynamicFunctionCall_in_postfixExpr8211 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_primaryExpr_in_postfixExpr8226 = new BitSet(new long[]{2L});

    public static class postfixExpr_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public final postfixExpr_return postfixExpr() throws RecognitionException {
        postfixExpr_return retval = new postfixExpr_return();
        retval.start = input.LT(1);

        Expression filterExpr15 = null;

        Expression dynamicFunctionCall16 = null;

        Expression primaryExpr17 = null;

        retval.result = null;

        try {
            int alt97 = 3;
            switch (input.LA(1)) {
                case 39:
                case 54:
                case 93:
                case 173:
                case 264:
                case 265:
                case 266:
                case 268:
                case 270:
                case 271:
                case 273:
                case 285:
                case 286:
                case 288:
                case 302:
                case 323:
                case 330:
                case 366:
                case 370:
                case 710:
                case 712:
                case 713:
                case 716:
                case 732:
                case 738:
                case 739:
                case 754:
                    alt97 = 3;
                    break;
                case 298:
                    alt97 = 1;
                    break;
                case 714:
                    alt97 = 2;
                    break;
                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 96, 0, input);
                    throw nvae;

            }
            switch (alt97) {
                case 1:
                {
                    pushFollow(FOLLOW_filterExpr_in_postfixExpr8187);
                    filterExpr15 = filterExpr();
                    state._fsp--;

                    retval.result = filterExpr15;
                }
                break;
                case 2:
                {
                    pushFollow(FOLLOW_dynamicFunctionCall_in_postfixExpr8211);
                    dynamicFunctionCall16 = dynamicFunctionCall();
                    state._fsp--;

                    retval.result = dynamicFunctionCall16;
                }
                break;
                case 3:
                {
                    pushFollow(FOLLOW_primaryExpr_in_postfixExpr8226);
                    primaryExpr17 = primaryExpr();
                    state._fsp--;

                    retval.result = primaryExpr17;
                }
                break;

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return retval;
    }

    public static class axisStep_return extends TreeRuleReturnScope {
        public Expression result;
    }


}
