package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.ArrayConstructor;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class simpleType_return extends TreeRuleReturnScope {

        public QNameToken name;

        public XQueryType result;
    }

    public static class singleType_return extends TreeRuleReturnScope {

        public XQueryType result;

        public boolean allowsEmpty;
    };

    // Token type 2 opens a child list (DOWN), 3 closes it (UP).
    public final XQueryCompiler.singleType_return singleType() throws RecognitionException {
        XQueryCompiler.singleType_return retval = new XQueryCompiler.singleType_return();
        retval.start = input.LT(1);
        XQueryAST QUESTION = null;
        XQueryCompiler.simpleType_return tn = null;
        retval.result = null;
        try {
            // ^( SINGLE_TYPE simpleType OI_QUESTION? )
            match(input, 353, FOLLOW_SINGLE_TYPE_in_singleType12997);

            match(input, 2, null);
            pushFollow(FOLLOW_simpleType_in_singleType13001);
            tn = simpleType();

            state._fsp--;

            int alt125 = 2;
            int LA125_0 = input.LA(1);

            if ((LA125_0 == 127)) {
                alt125 = 1;
            }
            switch (alt125) {
                case 1:
                {
                    QUESTION = (XQueryAST) match(input, 127, FOLLOW_OI_QUESTION_in_singleType13006);
                }

                break;

            }

            match(input, 3, null);

            retval.result = tn != null ? tn.result : null;
            retval.allowsEmpty = (QUESTION != null);

            if (retval.result == null && (tn != null ? tn.name : null) != null) {
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.NOT_SIMPLE_TYPE.create(
                        createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
            }
            if (retval.result != null && CompilerTools.isAbstractSimpleType(retval.result)) {
                // An abstract simple type cannot be the target of a cast.
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST
                        .create(createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
                retval.result = null;
            }
            boolean is_simple = retval.result == null ? false : retval.result.isSimple()
                    || retval.result == XQueryType.NUMERIC;
            if (retval.result != null && !is_simple) {
                // The target type must be a simple type (or numeric).
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.NOT_SIMPLE_TYPE.create(
                        createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
                retval.result = null;
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

    public final void stringConstructorInterpolation(List<Expression> list) throws RecognitionException {
        Expression expr = null;
        try {
            // ^( STRING_INTERP expr? )
            match(input, 753, FOLLOW_STRING_INTERP_in_stringConstructorInterpolation12793);

            if (input.LA(1) == 2) {
                match(input, 2, null);
                int alt144 = 2;
                int LA144_0 = input.LA(1);

                if ((LA144_0 == 246 || LA144_0 == 296)) {
                    alt144 = 1;
                }
                switch (alt144) {
                    case 1:
                    {
                        pushFollow(FOLLOW_expr_in_stringConstructorInterpolation12797);
                        expr = expr();

                        state._fsp--;

                    }

                    break;

                }

                match(input, 3, null);
            }

            if (expr != null) {
                ForLetVariable var = new ForLetVariable(currentContext(), expr, '\0');
                CastExpression cast = new CastExpression(currentContext(), var.createRef(
                        currentContext()), XQueryType.STRING, false);
                List clauses = CollectionTools.newList(new GeneralFLWGDORExpression.ForClause(
                        var));
                GeneralFLWGDORExpression flwor = new GeneralFLWGDORExpression(currentContext(),
                        clauses, cast);

                // Each item is cast to a string by the generated for clause, so fn:string-join
                // joins the results into one whitespace separated string.
                List<Expression> args = new ArrayList<Expression>(2);
                args.add(flwor);
                args.add(new ConstantExpression(currentContext(), currentContext().getTokenFactory().createString(
                        " ")));
                list.add(new FirstOrderExpression(currentContext(),
                        CompilerConstants.STRING_JOIN, args));
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final Expression unaryLookup() throws RecognitionException {
        Expression value = null;

        XQueryAST SUID = null;
        Expression keySpecifier4 = null;

        try {
            // ^( UNARY_LOOKUP keySpecifier )
            SUID = (XQueryAST) match(input, 732, FOLLOW_UNARY_LOOKUP_in_unaryLookup12830);

            match(input, 2, null);
            pushFollow(FOLLOW_keySpecifier_in_unaryLookup12834);
            keySpecifier4 = keySpecifier(searchContextItem(SUID));

            state._fsp--;

            match(input, 3, null);
            value = keySpecifier4;

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression arrayConstructor() throws RecognitionException {
        Expression value = null;

        Expression squareArrayConstructor5 = null;

        Expression curlyArrayConstructor6 = null;

        try {
            int alt147 = 2;
            int LA147_0 = input.LA(1);

            if ((LA147_0 == 712)) {
                alt147 = 1;
            } else if ((LA147_0 == 713)) {
                alt147 = 2;
            } else {
                throw new NoViableAltException("", 149, 0, input);
            }
            switch (alt147) {
                case 1:
                {
                    pushFollow(FOLLOW_squareArrayConstructor_in_arrayConstructor12868);
                    squareArrayConstructor5 = squareArrayConstructor();

                    state._fsp--;
                    value = squareArrayConstructor5;
                }

                break;
                case 2:
                {
                    pushFollow(FOLLOW_curlyArrayConstructor_in_arrayConstructor12882);
                    curlyArrayConstructor6 = curlyArrayConstructor();

                    state._fsp--;
                    value = curlyArrayConstructor6;
                }

                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression squareArrayConstructor() throws RecognitionException {
        ArrayConstructor value = null;

        XQueryAST SQUARE_ARRAY_CONSTRUCTOR7 = null;

        List<Expression> members = new ArrayList<Expression>();
        try {
            // ^( SQUARE_ARRAY_CONSTRUCTOR exprSingleIntoList* )
            SQUARE_ARRAY_CONSTRUCTOR7 = (XQueryAST) match(
                    input,
                    712,
                    FOLLOW_SQUARE_ARRAY_CONSTRUCTOR_in_squareArrayConstructor12914);

            if (input.LA(1) == 2) {
                match(input, 2, null);
                loop148: do {
                    int alt148 = 2;
                    int LA148_0 = input.LA(1);

                    if (LA148_0 >= 4 && LA148_0 <= 5 || LA148_0 == 10 || LA148_0 == 28 || LA148_0 == 39
                            || LA148_0 >= 45 && LA148_0 <= 46 || LA148_0 == 54
                            || LA148_0 >= 72 && LA148_0 <= 73 || LA148_0 == 93 || LA148_0 == 135
                            || LA148_0 >= 138 && LA148_0 <= 139 || LA148_0 == 164
                            || LA148_0 == 173 || LA148_0 >= 239 && LA148_0 <= 242 || LA148_0 == 245
                            || LA148_0 == 250 || LA148_0 == 252
                            || LA148_0 >= 256 && LA148_0 <= 257 || LA148_0 >= 263 && LA148_0 <= 266
                            || LA148_0 == 268
                            || LA148_0 >= 270 && LA148_0 <= 271 || LA148_0 == 273
                            || LA148_0 >= 285 && LA148_0 <= 286 || LA148_0 == 288
                            || LA148_0 == 291 || LA148_0 >= 294 && LA148_0 <= 295
                            || LA148_0 >= 297 && LA148_0 <= 299 || LA148_0 == 302
                            || LA148_0 == 304 || LA148_0 >= 306 && LA148_0 <= 307 || LA148_0 == 310
                            || LA148_0 == 317 || LA148_0 == 323
                            || LA148_0 == 326 || LA148_0 >= 330 && LA148_0 <= 331 || LA148_0 == 339
                            || LA148_0 >= 342 && LA148_0 <= 343
                            || LA148_0 >= 355 && LA148_0 <= 356 || LA148_0 == 358
                            || LA148_0 >= 361 && LA148_0 <= 366 || LA148_0 == 368
                            || LA148_0 == 370 || LA148_0 == 374 || LA148_0 == 612 || LA148_0 == 618
                            || LA148_0 == 622 || LA148_0 == 710
                            || LA148_0 >= 712 && LA148_0 <= 714 || LA148_0 == 716 || LA148_0 == 732
                            || LA148_0 >= 738 && LA148_0 <= 739
                            || LA148_0 == 746 || LA148_0 == 754) {
                        alt148 = 1;
                    }

                    switch (alt148) {
                        case 1:
                        {
                            pushFollow(FOLLOW_exprSingleIntoList_in_squareArrayConstructor12916);
                            exprSingleIntoList(members);

                            state._fsp--;

                        }

                        break;

                        default:
                            break loop148;
                    }
                } while (true);

                match(input, 3, null);
            }

            value = new ArrayConstructor(currentContext(), members,
                    '\u0001');
            setExprAndLoc(SQUARE_ARRAY_CONSTRUCTOR7, value);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression curlyArrayConstructor() throws RecognitionException {
        ArrayConstructor value =  null;

        XQueryAST CURLY_ARRAY_CONSTRUCTOR9 = null;
        Expression expr10 = null;

        try {
            // ^( CURLY_ARRAY_CONSTRUCTOR expr? )
            CURLY_ARRAY_CONSTRUCTOR9 = (XQueryAST) match(
                    input,
                    713,
                    FOLLOW_CURLY_ARRAY_CONSTRUCTOR_in_curlyArrayConstructor12952);

            if (input.LA(1) == 2) {
                match(input, 2, null);
                int alt149 = 2;
                int LA149_0 = input.LA(1);

                if ((LA149_0 == 246 || LA149_0 == 296)) {
                    alt149 = 1;
                }
                switch (alt149) {
                    case 1:
                    {
                        pushFollow(FOLLOW_expr_in_curlyArrayConstructor12956);
                        expr10 = expr();

                        state._fsp--;

                    }

                    break;

                }

                match(input, 3, null);
            }

            Expression content = expr10 != null ? expr10 : CompilerTools
                    .generateEmptySeqExpr(currentContext());
            value =  new ArrayConstructor(currentContext(),
                    CollectionTools.newList(content), '\u0002');
            setExprAndLoc(CURLY_ARRAY_CONSTRUCTOR9, value);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;

    }

    public final XQueryType typeDeclaration() throws RecognitionException {
        XQueryType typeDecl = null;

        XQueryType sequenceType13 = null;

        try {
            // ^( TYPE_DECLARATION sequenceType )
            match(input, 360, FOLLOW_TYPE_DECLARATION_in_typeDeclaration13046);

            match(input, 2, null);
            pushFollow(FOLLOW_sequenceType_in_typeDeclaration13050);
            sequenceType13 = sequenceType();

            state._fsp--;

            match(input, 3, null);
            typeDecl = sequenceType13;

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return typeDecl;
    }

    public final XQueryType sequenceType() throws RecognitionException {
        XQueryType type = null;

        XQueryType itemType14 = null;

        int occurrenceIndicator15 = 0;

        try {
            // ^( SEQUENCE_TYPE ( itemType occurrenceIndicator? | EMPTY ) )
            match(input, 351, FOLLOW_SEQUENCE_TYPE_in_sequenceType13082);

            match(input, 2, null);
            int alt154 = 2;
            switch (input.LA(1)) {
                case 27:
                case 145:
                case 244:
                case 249:
                case 262:
                case 290:
                case 292:
                case 308:
                case 333:
                case 347:
                case 349:
                case 357:
                case 721:
                case 722:
                case 723:
                case 724:
                case 725:
                case 726:
                case 729:
                case 734: {
                    alt154 = 1;
                }
                break;
                case 60: {
                    alt154 = 2;
                }
                break;
                default:
                    throw new NoViableAltException("", 154, 0, input);
            }
            switch (alt154) {
                case 1:
                {
                    pushFollow(FOLLOW_itemType_in_sequenceType13100);
                    itemType14 = itemType();

                    state._fsp--;

                    int alt153 = 2;
                    int LA153_0 = input.LA(1);

                    if (((LA153_0 >= 126 && LA153_0 <= 128))) {
                        alt153 = 1;
                    }
                    switch (alt153) {
                        case 1:
                        {
                            pushFollow(FOLLOW_occurrenceIndicator_in_sequenceType13105);
                            occurrenceIndicator15 = occurrenceIndicator();

                            state._fsp--;

                        }
                        break;

                    }

                    type = itemType14;

                    if (type != null) {
                        switch (occurrenceIndicator15) {
                            case 127:
                                type = XQueryType.alternateOf(type, XQueryType.EMPTY_SEQ);
                                break;
                            case 128:
                                type = XQueryType.starOf(type);
                                break;
                            case 126:
                                type = XQueryType.sequenceOf(type, XQueryType.starOf(type));
                                break;
                        }

                    }

                }
                break;
                case 2:
                {
                    match(input, 60, FOLLOW_EMPTY_in_sequenceType13143);
                    type = XQueryType.EMPTY_SEQ;

                }
                break;

            }

            match(input, 3, null);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return type;
    }

    public final int occurrenceIndicator() throws RecognitionException {
        int value = 0;

        try {
            // Returns the matched token type: 126 (+), 127 (?) or 128 (*).
            int alt155 = 3;
            switch (input.LA(1)) {
                case 128: {
                    alt155 = 1;
                }
                break;
                case 126: {
                    alt155 = 2;
                }
                break;
                case 127: {
                    alt155 = 3;
                }
                break;
                default:
                    throw new NoViableAltException("", 155, 0, input);
            }
            switch (alt155) {
                case 1:
                {
                    match(input, 128, FOLLOW_OI_STAR_in_occurrenceIndicator13241);
                    value = 128;

                }
                break;
                case 2:
                {
                    match(input, 126, FOLLOW_OI_PLUS_in_occurrenceIndicator13213);
                    value = 126;

                }
                break;
                case 3:
                {
                    match(input, 127, FOLLOW_OI_QUESTION_in_occurrenceIndicator13229);
                    value = 127;

                }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public static final BitSet FOLLOW_STRING_INTERP_in_stringConstructorInterpolation12793 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_expr_in_stringConstructorInterpolation12797 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_UNARY_LOOKUP_in_unaryLookup12830 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_keySpecifier_in_unaryLookup12834 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_squareArrayConstructor_in_arrayConstructor12868 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_curlyArrayConstructor_in_arrayConstructor12882 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_SQUARE_ARRAY_CONSTRUCTOR_in_squareArrayConstructor12914 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_exprSingleIntoList_in_squareArrayConstructor12916 = new BitSet(
            new long[] { 18120501649998904L, 536871680L, 35253091568768L,
                    1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
                    0L, 0L, 74835510165504L, 0L,
                    1130349761402688L });

    public static final BitSet FOLLOW_CURLY_ARRAY_CONSTRUCTOR_in_curlyArrayConstructor12952 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_expr_in_curlyArrayConstructor12956 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_SINGLE_TYPE_in_singleType12997 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_simpleType_in_singleType13001 = new BitSet(
            new long[] { 0x0000000000000008L, 0x8000000000000000L });

    public static final BitSet FOLLOW_OI_QUESTION_in_singleType13006 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_TYPE_DECLARATION_in_typeDeclaration13046 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_sequenceType_in_typeDeclaration13050 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_SEQUENCE_TYPE_in_sequenceType13082 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_itemType_in_sequenceType13100 = new BitSet(
            new long[] { 0x0000000000000008L, 0xC000000000000000L, 0x0000000000000001L });

    public static final BitSet FOLLOW_occurrenceIndicator_in_sequenceType13105 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_EMPTY_in_sequenceType13143 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_OI_STAR_in_occurrenceIndicator13241 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_OI_PLUS_in_occurrenceIndicator13213 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_OI_QUESTION_in_occurrenceIndicator13229 = new BitSet(
            new long[] { 0x0000000000000002L });

}
