package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.DynamicFirstOrderExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.util.CollectionTools;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class parenthesizedExpr_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class ncName_return extends TreeRuleReturnScope {
        public String result;
    }

    public static class qNameResolve_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public static class integerLiteral_return extends TreeRuleReturnScope {
        public Expression result;
    }

    /**
     * Parses a node test: either a kind test or a name test for the given axis type.
     *
     * @return the node test expression
     * @throws RecognitionException
     */
    public final Expression nodeTest(char axisType, Operator op) throws RecognitionException {

        Expression result = null;

        try {
            int alt106;
            int LA106_0 = input.LA(1);
            if (LA106_0 == 13 || LA106_0 == 31 || LA106_0 == 58 || LA106_0 == 178 || LA106_0 == 243
                    || LA106_0 == 289 || LA106_0 == 332 || LA106_0 == 346 || LA106_0 == 348 || LA106_0 == 733) {
                // KindTest
                alt106 = 1;
            } else if (LA106_0 == 319) {
                // NameTest
                alt106 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 106, 0, input);
                throw nvae;
            }

            switch (alt106) {
                case 1: {
                    pushFollow(FOLLOW_kindTest_in_nodeTest9286);
                    result = kindTest(op);
                    state._fsp--;
                    break;
                }
                case 2: {
                    pushFollow(FOLLOW_nameTest_in_nodeTest9301);
                    nameTest_return nameTestResult = nameTest(axisType);
                    state._fsp--;
                    NameTest nameTest = nameTestResult != null ? nameTestResult.result : null;

                    if (nameTestResult != null) {
                        NodeTypeTest nodeTypeTest;
                        if (axisType == '\u0002') {
                            // attribute axis
                            nodeTypeTest = NodeTypeTest.ATTRIBUTE_TEST;
                        } else if (axisType == '\0') {
                            // child axis
                            nodeTypeTest = NodeTypeTest.ELEMENT_TEST;
                        } else {
                            nodeTypeTest = NodeTypeTest.NODE_TEST;
                        }

                        result = nodeTestExpr(
                                nameTestResult != null ? (XQueryAST) nameTestResult.start : null,
                                op, new NodeTest(nodeTypeTest, nameTest));
                    } else {
                        result = createCompileErrorExpression();
                        setExprAndLoc(nameTestResult != null ? (XQueryAST) nameTestResult.start : null, result);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    static public class nameTest_return
            extends TreeRuleReturnScope {
        public NameTest result;
    }

    /**
     * Parses a NAME_TEST node holding either a QName or a wildcard.
     *
     * @return the parsed name test
     * @throws RecognitionException
     */
    public final nameTest_return nameTest(char axisType1) throws RecognitionException {
        nameTest_return ret = new nameTest_return();
        ret.start = (XQueryAST) input.LT(1);

        ret.result = null;
        switch (axisType1) {
            case '\0':
            case '\u0002':
            case 'c':
                try {
                    match(input, 319, FOLLOW_NAME_TEST_in_nameTest9340);
                    match(input, 2, null);
                    int alt107;
                    int LA107_0 = input.LA(1);
                    if (LA107_0 == 145) {
                        alt107 = 1;
                    } else if (LA107_0 == 119 || LA107_0 == 170 || LA107_0 == 198 || LA107_0 == 604) {
                        alt107 = 2;
                    } else {
                        NoViableAltException nvae =
                                new NoViableAltException("", 107, 0, input);
                        throw nvae;
                    }

                    switch (alt107) {
                        case 1: {
                            pushFollow(FOLLOW_qNameResolve_in_nameTest9358);
                            qNameResolve_return qtoken = qNameResolve(axisType1);

                            state._fsp--;
                            QNameToken qname0 = (qtoken != null ? qtoken.result : null);

                            if (qname0 != null) {
                                ret.result =
                                        qname0.hasURI() ? new NameTest(0, qname0.getURI(), qname0.getName()) :
                                                new NameTest(4, null, qname0.getName());
                            }
                            break;
                        }
                        case 2: {
                            pushFollow(FOLLOW_wildcard_in_nameTest9395);
                            NameTest wildcard0 = wildcard();

                            state._fsp--;

                            ret.result = wildcard0;
                            break;
                        }
                        default:
                            break;
                    }

                    match(input, 3, null);
                } catch (RecognitionException re) {
                    reportError(re);
                    recover(input, re);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return ret;
    }

    /**
     * This tries to handle:<br/><PRE>WILDCARD | NCNAME_STAR | STAR_NCNAME | BRACED_LITERAL_STAR</PRE>
     *
     * @return {@link NameTest} which has a type, a localName and a namespace
     * @throws RecognitionException
     */
    public final NameTest wildcard() throws RecognitionException {
        NameTest nt = null;
        XQueryAST start;

        try {
            int alt3;
            switch (input.LA(1)) {
                case 119: {
                    alt3 = 1;
                    break;
                }
                case 170: {
                    alt3 = 2;
                    break;
                }
                case 198: {
                    alt3 = 3;
                    break;
                }
                case 604: {
                    alt3 = 4;
                    break;
                }
                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 108, 0, input);
                    throw nvae;
            }

            switch (alt3) {
                case 1: {
                    // NCNAME_STAR: prefix:*
                    start = (XQueryAST) match(input, 119, FOLLOW_NCNAME_STAR_in_wildcard9448);

                    String prefix = CompilerTools.extractPrefixFromNCNameColonStar(start != null ? start.getText() : null);

                    String uri = currentContext().getNamespace(prefix);
                    if (uri != null) {
                        nt = new NameTest(1, uri, null);
                    } else { // the prefix is not bound to a namespace
                        XQueryStaticException se =
                                XQueryStaticException.BAD_QNAME_PREFIX.create(createLocation(start),
                                        new Object[]{prefix, start != null ? start.getText() : null});

                        reportRecoverableError(start, se);
                    }
                    break;
                }

                case 2: {
                    // STAR_NCNAME: *:local
                    start = (XQueryAST) match(input, 170, FOLLOW_STAR_NCNAME_in_wildcard9472);

                    String localName = CompilerTools.extractLocalFromStarColonNCName(start != null ? start.getText() : null);
                    nt = new NameTest(2, null, localName);
                    break;
                }
                case 3: {
                    // WILDCARD: *
                    start = (XQueryAST) match(input, 198, FOLLOW_WILDCARD_in_wildcard9494);

                    nt = new NameTest(3, null, null);
                    break;
                }
                case 4: {
                    // BRACED_LITERAL_STAR: Q{uri}*
                    start = (XQueryAST) match(input, 604, FOLLOW_BRACED_LITERAL_STAR_in_wildcard9518);
                    String uri = null;
                    try {
                        uri = CompilerTools.extractURIFromBracedURILiteral((start != null ? start.getText() : null));
                    } catch (XQueryException e) {
                        reportRecoverableError(start, e);
                    }
                    // Namespace wildcard with the braced URI
                    nt = new NameTest(1, uri, null);
                    break;
                }
                default:
                    break;
            }
        } // switch
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return nt;
    }

    /**
     * The top level production of a predicate list.
     *
     * @param inputExpr the input expression to apply predicate(s) to
     * @return filter expression combining the predicates
     * @throws RecognitionException problem parsing
     */
    public final Expression predicateList(Expression inputExpr) throws RecognitionException {
        Expression predExpr = inputExpr;

        try {
            // (PREDICATE_LIST PREDICATE+)
            match(input, 336, FOLLOW_PREDICATE_LIST_in_predicateList9563);

            match(input, 2, null);

            int cnt0 = 0;
            loop1:
            for (; ; ) {
                int alt1 = 2;
                if (input.LA(1) == 335) {
                    alt1 = 1;
                }

                switch (alt1) {
                    case 1: {
                        pushFollow(FOLLOW_predicate_in_predicateList9568);
                        predExpr = predicate(predExpr);
                        state._fsp--;
                        cnt0++;

                        break;
                    }
                    default:
                        if (cnt0 >= 1)
                            break loop1;
                        EarlyExitException eee =
                                new EarlyExitException(109, input);
                        throw eee;
                }
            }

            match(input, 3, null);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return predExpr;
    }

    public final Expression predicate(Expression inputExpr) throws RecognitionException {
        Expression expr = null;

        try {
            // (PREDICATE expr)
            XQueryAST start = (XQueryAST) match(input, 335, FOLLOW_PREDICATE_in_predicate9605);

            // let $seq := Input
            ForLetVariable seqInputExpr = new ForLetVariable(
                    currentContext(), CompilerConstants.SEQ_VAR, inputExpr, '\u0001');
            setExprAndLoc(start, seqInputExpr);

            // let $last := fn:count($seq)
            ForLetVariable seqSizeExpr = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.LAST_VAR, new FirstOrderExpression(
                    currentContext(),
                    CompilerConstants.COUNT,
                    seqInputExpr.createRef(currentContext())), '\u0001');
            setExprAndLoc(start, seqSizeExpr);

            // for $dot in $seq
            ForLetVariable varExpr = new ForLetVariable(
                    currentContext(), CompilerConstants.DOT_VAR, seqInputExpr.createRef(currentContext()), '\0');
            setExprAndLoc(start, varExpr);

            // count $position
            CountVariable posExpr = new CountVariable(currentContext(), CompilerConstants.POSITION_VAR);
            setExprAndLoc(start, posExpr);

            // The predicate expression sees these variables in its own context
            pushContext();
            addVariable(currentContext(), seqInputExpr, start);
            addVariable(currentContext(), seqSizeExpr, start);
            addVariable(currentContext(), posExpr, start);
            addVariable(currentContext(), varExpr, start);

            Expression innerExpr;

            match(input, 2, null);

            pushFollow(FOLLOW_expr_in_predicate9630);
            innerExpr = expr();

            state._fsp--;


            match(input, 3, null);

            popContext();
            expr = new FilterExpression(
                    currentContext(),
                    seqInputExpr,
                    varExpr,
                    seqSizeExpr,
                    posExpr,
                    innerExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return expr;
    }

    /**
     * Parses an argument list, filling in a list of function arguments.
     * The arguments are the children of EXPR_LIST.
     *
     * @return list of arguments
     * @throws RecognitionException
     */
    public final List<Expression> argumentList() throws RecognitionException {

        XQueryAST e = null;
        List<Expression> list = new ArrayList<Expression>();

        try {
            e = (XQueryAST) match(input, 296, FOLLOW_EXPR_LIST_in_argumentList9677);

            if (input.LA(1) == 2) {
                match(input, 2, null);

                loop13:
                while (true) { // (exprSingle | argumentPlaceholder)*
                    int alt13 = 3;
                    {
                        int LA13_0 = input.LA(1);

                        // FIRST(exprSingle)
                        if (LA13_0 >= 4 && LA13_0 <= 5 || LA13_0 == 10 || LA13_0 == 28 || LA13_0 == 39
                                || LA13_0 >= 45 && LA13_0 <= 46 || LA13_0 == 54
                                || LA13_0 >= 72 && LA13_0 <= 73 || LA13_0 == 93 || LA13_0 == 135
                                || LA13_0 >= 138 && LA13_0 <= 139 || LA13_0 == 164
                                || LA13_0 == 173 || LA13_0 >= 239 && LA13_0 <= 242 || LA13_0 == 245 || LA13_0 == 250
                                || LA13_0 == 252
                                || LA13_0 >= 256 && LA13_0 <= 257 || LA13_0 >= 263 && LA13_0 <= 266 || LA13_0 == 268
                                || LA13_0 >= 270 && LA13_0 <= 271 || LA13_0 == 273 || LA13_0 >= 285 && LA13_0 <= 286
                                || LA13_0 == 288
                                || LA13_0 == 291 || LA13_0 >= 294 && LA13_0 <= 295 || LA13_0 >= 297 && LA13_0 <= 299
                                || LA13_0 == 302
                                || LA13_0 == 304 || LA13_0 >= 306 && LA13_0 <= 307 || LA13_0 == 310 || LA13_0 == 317
                                || LA13_0 == 323
                                || LA13_0 == 326 || LA13_0 >= 330 && LA13_0 <= 331 || LA13_0 == 339
                                || LA13_0 >= 342 && LA13_0 <= 343
                                || LA13_0 >= 355 && LA13_0 <= 356 || LA13_0 == 358 || LA13_0 >= 361 && LA13_0 <= 366
                                || LA13_0 == 368
                                || LA13_0 == 370 || LA13_0 == 374 || LA13_0 == 612 || LA13_0 == 618 || LA13_0 == 622
                                || LA13_0 == 710
                                || LA13_0 >= 712 && LA13_0 <= 714 || LA13_0 == 716 || LA13_0 == 732
                                || LA13_0 >= 738 && LA13_0 <= 739
                                || LA13_0 == 746 || LA13_0 == 754) {
                            alt13 = 1;
                        } else if (LA13_0 == 127) {
                            // FIRST(argumentPlaceholder)
                            alt13 = 2;
                        }

                        switch (alt13) {
                            case 1: {
                                pushFollow(FOLLOW_exprSingle_in_argumentList9701);
                                exprSingle_return expr = exprSingle();

                                state._fsp--;

                                list.add(expr != null ? expr.result : null);
                                break;
                            }
                            case 2: {
                                pushFollow(FOLLOW_argumentPlaceholder_in_argumentList9719);
                                Expression argumentPlaceholder1 = argumentPlaceholder();

                                state._fsp--;

                                list.add(argumentPlaceholder1);
                                break;
                            }

                            default:
                                break loop13;
                        }
                    }
                }

                match(input, 3, null);
            } // if
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return list;
    }

    /**
     * Argument placeholders (higher-order functions) are not supported;
     * this reports that and returns the resulting expression.
     *
     * @return the argument placeholder
     * @throws RecognitionException
     */
    public final Expression argumentPlaceholder() throws RecognitionException {
        Expression argumentPlaceholderExpr = null;
        XQueryAST v = null;

        try {
            v = (XQueryAST) match(input, 127, FOLLOW_OI_QUESTION_in_argumentPlaceholder9763);

            argumentPlaceholderExpr = exprHofNotSupported(v);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return argumentPlaceholderExpr;
    }

    /**
     * <PRE>
     * lookup :
     * "?" KeySpecifier
     * </PRE>
     * to create a Lookup Expr.
     *
     * @param inputExpr Input expression used to reference against
     * @return the lookup expression {@link GeneralFLWGDORExpression}
     * @throws RecognitionException
     */
    public final Expression lookup(Expression inputExpr) throws RecognitionException {
        Expression lookupExpr = null;
        XQueryAST lookupNode = null;

        try {
            lookupNode = (XQueryAST) match(input, 731, FOLLOW_LOOKUP_in_lookup9796);

            // Iterates over the input; the key specifier is applied to each item
            ForLetVariable lookupKey = new ForLetVariable(
                    currentContext(), inputExpr, '\0');

            match(input, 2, null);

            pushFollow(FOLLOW_keySpecifier_in_lookup9816);
            Expression keySpecifierExpr = keySpecifier(lookupKey.createRef(currentContext()));
            state._fsp--;


            match(input, 3, null);

            List bindings = CollectionTools.newList(
                    new GeneralFLWGDORExpression.ForClause(lookupKey));

            lookupExpr = new GeneralFLWGDORExpression(
                    currentContext(), bindings, keySpecifierExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return lookupExpr;
    } // lookup()

    /**
     * Based on
     * <PRE>
     * KeySpecifier :
     * ncName
     * | integerLiteral
     * | parenthesizedExpr
     * | wildcard : "*"
     * </PRE>
     *
     * @param inputExpr
     * @return
     * @throws RecognitionException
     */
    public final Expression keySpecifier(Expression inputExpr) throws RecognitionException {
        Expression keySpecifierExpr = null;

        try {
            int alt31;
            switch (input.LA(1)) {
                case 145: {
                    alt31 = 1;
                    break;
                }
                case 93: {
                    alt31 = 2;
                    break;
                }
                case 330: {
                    alt31 = 3;
                    break;
                }
                case 198: {
                    alt31 = 4;
                    break;
                }

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 111, 0, input);
                    throw nvae;
            }

            XQueryAST v;
            switch (alt31) {
                case 1: { // NCName key, used as a string constant
                    pushFollow(FOLLOW_ncName_in_keySpecifier9863);
                    ncName_return ncName0 = ncName();

                    state._fsp--;


                    StringToken keyToken = m_origCtx.getTokenFactory().createString(
                            ncName0 != null ? ncName0.result : null);
                    ConstantExpression keyConst = new ConstantExpression(
                            currentContext(),
                            keyToken);
                    setExprAndLoc(ncName0 != null ? (XQueryAST) ncName0.start : null, keyConst);

                    keySpecifierExpr = new DynamicFirstOrderExpression(
                            currentContext(),
                            inputExpr,
                            CollectionTools.newList(keyConst));

                    setExprAndLoc(ncName0 != null ? (XQueryAST) ncName0.start : null, keySpecifierExpr);
                    break;
                }
                case 2: {
                    pushFollow(FOLLOW_integerLiteral_in_keySpecifier9875);
                    integerLiteral_return intToken = integerLiteral();

                    state._fsp--;

                    keySpecifierExpr =
                            new DynamicFirstOrderExpression(
                                    currentContext(),
                                    inputExpr,
                                    CollectionTools.newList((intToken != null ? intToken.result : null)));
                    setExprAndLoc(intToken != null ? (XQueryAST) intToken.start : null, keySpecifierExpr);
                    break;
                }
                case 3: {
                    pushFollow(FOLLOW_parenthesizedExpr_in_keySpecifier9887);
                    parenthesizedExpr_return parenthesizedExpr2 = parenthesizedExpr();

                    state._fsp--;


                    // Iterate over the keys produced by the parenthesized expression
                    ForLetVariable lookupKey1 = new ForLetVariable(
                            currentContext(),
                            parenthesizedExpr2 != null ? parenthesizedExpr2.result : null, '\0');

                    List bindings = CollectionTools.newList(
                            new GeneralFLWGDORExpression.ForClause(lookupKey1));

                    // Each key is passed as a reference to the iteration variable
                    List keyExpr = CollectionTools.newList(lookupKey1.createRef(currentContext()));
                    Expression keyKeyExpr = new DynamicFirstOrderExpression(currentContext(), inputExpr, keyExpr);

                    keySpecifierExpr = new GeneralFLWGDORExpression(
                            currentContext(), bindings, keyKeyExpr);
                    setExprAndLoc(parenthesizedExpr2 != null ? (XQueryAST) parenthesizedExpr2.start : null, keySpecifierExpr);
                    break;
                }
                case 4: {
                    v = (XQueryAST) match(input, 198, FOLLOW_WILDCARD_in_keySpecifier9899);

                    keySpecifierExpr = new FirstOrderExpression(
                            currentContext(),
                            CompilerConstants.MAP_OR_ARRAY_CONTENT,
                            inputExpr);
                    setExprAndLoc(v, keySpecifierExpr);
                    break;
                }
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return keySpecifierExpr;
    } // keySpecifier()

    /**
     * Bit sets
     */
    public static final BitSet FOLLOW_kindTest_in_nodeTest9286 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_nameTest_in_nodeTest9301 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAME_TEST_in_nameTest9340 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_nameTest9358 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_wildcard_in_nameTest9395 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NCNAME_STAR_in_wildcard9448 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STAR_NCNAME_in_wildcard9472 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WILDCARD_in_wildcard9494 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BRACED_LITERAL_STAR_in_wildcard9518 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PREDICATE_LIST_in_predicateList9563 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_predicate_in_predicateList9568 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000008000L});
    public static final BitSet FOLLOW_PREDICATE_in_predicate9605 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expr_in_predicate9630 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_EXPR_LIST_in_argumentList9677 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_argumentList9701 = new BitSet(new long[]{18120501649998904L,
            -9223372036317904128L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
            0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_argumentPlaceholder_in_argumentList9719 = new BitSet(new long[]{18120501649998904L,
            -9223372036317904128L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
            0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_OI_QUESTION_in_argumentPlaceholder9763 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOOKUP_in_lookup9796 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_keySpecifier_in_lookup9816 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ncName_in_keySpecifier9863 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_integerLiteral_in_keySpecifier9875 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_parenthesizedExpr_in_keySpecifier9887 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WILDCARD_in_keySpecifier9899 = new BitSet(new long[]{0x0000000000000002L});
}
