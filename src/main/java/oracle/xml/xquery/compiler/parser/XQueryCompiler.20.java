package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeWarning;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;

public class XQueryCompiler extends XQueryCompilerBase
{
    public static class enclosedExpr_return extends TreeRuleReturnScope
    {
        public Expression result;
    };

    public static class dirAttributeValue_return extends TreeRuleReturnScope
    {
        public List<Pair<Expression, Boolean>> result;
    };

// $ANTLR start dirAttributeValue
    public final XQueryCompiler.dirAttributeValue_return dirAttributeValue(boolean atomization) throws RecognitionException
    {
        XQueryCompiler.dirAttributeValue_return retval = new XQueryCompiler.dirAttributeValue_return();
        retval.start = input.LT(1);

        List<Pair<Expression, Boolean>> attrValueContent2 = null;

        retval.result = new ArrayList<Pair<Expression, Boolean>>(0);

        try
        {
            {
                match(input, 284, FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue11062);
                // 2 = DOWN: the node has children
                if (input.LA(1) == 2)
                {
                    match(input, 2, null);
                    pushFollow(FOLLOW_attrValueContent_in_dirAttributeValue11067);
                    attrValueContent2 = attrValueContent(atomization);
                    state._fsp--;

                    retval.result = attrValueContent2;

                    // 3 = UP
                    match(input, 3, null);
                }

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return retval;
    }

// $ANTLR end dirAttributeValue

// $ANTLR start attrValueContent
    public final List<Pair<Expression, Boolean>> attrValueContent(boolean atomization) throws RecognitionException
    {
        List<Pair<Expression, Boolean>> result = null;

        commonContentCharSeq_return commonContentCharSeq4 =null;
        enclosedExpr_return enclosedExpr5 =null;

        List<XQuerySourceLocation> cdataLocations = new ArrayList<XQuerySourceLocation>();

        result = new ArrayList<Pair<Expression, Boolean>>();

        Expression valExpr = null;
        String commonContent = null;

        try
        {
            {
                loop344:
                do
                {
                    int alt344=3;
                    int LA344_0 = input.LA(1);

                    if ( (LA344_0==293) )
                    {
                        alt344 = 1;
                    }
                    else if ( (LA344_0==275) )
                    {
                        alt344 = 2;
                    }


                    switch (alt344)
                    {
                    case 1:
                        {

                            pushFollow(FOLLOW_enclosedExpr_in_attrValueContent11111);
                            enclosedExpr5 = enclosedExpr();
                            state._fsp--;


                            valExpr = (enclosedExpr5!=null ? ((enclosedExpr_return)enclosedExpr5).result : null);
                            if (valExpr != null)
                            {
                                result.add(Pair.of(valExpr, false));
                            }

                        }
                        break;
                    case 2:
                        {
                            pushFollow(FOLLOW_commonContentCharSeq_in_attrValueContent11147);
                            commonContentCharSeq4 = commonContentCharSeq(cdataLocations);
                            state._fsp--;


                            commonContent = normalizeAttributeValue((commonContentCharSeq4!=null ? ((commonContentCharSeq_return)commonContentCharSeq4).chars : null), (commonContentCharSeq4!=null ? ((commonContentCharSeq_return)commonContentCharSeq4).isWhitespace : null));
                            if (!atomization && warnUntypedAtomicInNodeConstr())
                            {
                                XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR.raise(m_origCtx.getWarningListener(),
                                                                                           cdataLocations.get(0));
                            }
                            valExpr = new ConstantExpression(currentContext(),
                                                             m_origCtx.getTokenFactory().createUntypedAtomic(commonContent));
                            result.add(Pair.of(valExpr, true));

                        }
                        break;

                    default :
                        break loop344;
                    }
                } while (true);


            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end attrValueContent

    public static class commonContentCharSeq_return extends TreeRuleReturnScope
    {
        public List<String> chars;
        public List<Boolean> isWhitespace;
    };

// $ANTLR start commonContentCharSeq
    public final XQueryCompiler.commonContentCharSeq_return commonContentCharSeq(List<XQuerySourceLocation> cdataLocations) throws RecognitionException
    {
        XQueryCompiler.commonContentCharSeq_return retval = new XQueryCompiler.commonContentCharSeq_return();
        retval.start = input.LT(1);

        XQueryAST charNode = null;

        boolean ws = false;

        retval.chars = new ArrayList<String>();
        retval.isWhitespace = new ArrayList<Boolean>();

        try
        {
            {
                match(input, 275, FOLLOW_CHAR_SEQ_in_commonContentCharSeq11205);
                match(input, 2, null);
                // one or more CHAR_REF / CHAR children
                int cnt346=0;
                loop346:
                do
                {
                    int alt346=2;
                    int LA346_0 = input.LA(1);

                    if ( (LA346_0==34 || LA346_0==37) )
                    {
                        alt346 = 1;
                    }


                    switch (alt346)
                    {
                    case 1:
                        {
                            int alt345=2;
                            int LA345_0 = input.LA(1);

                            if ( (LA345_0==37) )
                            {
                                alt345 = 1;
                            }
                            else if ( (LA345_0==34) )
                            {
                                alt345 = 2;
                            }
                            else
                            {
                                NoViableAltException nvae =
                                    new NoViableAltException("", 130, 0, input);

                                throw nvae;
                            }
                            switch (alt345)
                            {
                            case 1:
                                {
                                    charNode = (XQueryAST)match(input, 37, FOLLOW_CHAR_REF_in_commonContentCharSeq11252);

                                    ws = false;
                                }
                                break;
                            case 2:
                                {
                                    charNode = (XQueryAST)match(input, 34, FOLLOW_CHAR_in_commonContentCharSeq11275);

                                    ws = StringTools.onlyWhites((charNode!=null?charNode.getText():null));
                                }
                                break;

                            }


                            retval.chars.add((charNode!=null?charNode.getText():null));
                            retval.isWhitespace.add(ws);
                            if (warnUntypedAtomicInNodeConstr() && cdataLocations.size() == 0)
                            {
                                cdataLocations.add(createLocation(charNode));
                            }

                        }
                        break;

                    default :
                        if (cnt346 >= 1)
                        {
                            break loop346;
                        }
                        EarlyExitException eee =
                            new EarlyExitException(131, input);
                        throw eee;
                    }
                    cnt346++;
                } while (true);

                match(input, 3, null);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return retval;
    }

// $ANTLR end commonContentCharSeq

// $ANTLR start dirElemContent
    public final void dirElemContent(List<Expression> result, List<Boolean> cdata) throws RecognitionException
    {
        commonContentCharSeq_return commonContentCharSeq11 =null;
        List<XQuerySourceLocation> cdataLocations;


        Expression expr = null;
        boolean isCdata = false;
        String commonContent = null;
        cdataLocations = new ArrayList<XQuerySourceLocation>();
        Expression whitespaceExpr = null;
        XQueryCompilerBase.DirElemContentState state = XQueryCompilerBase.DirElemContentState.DEFAULT;

        try
        {
            {
                match(input, 287, FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent11358);
                if (input.LA(1) == 2)
                {
                    match(input, 2, null);
                    loop348:
                    do
                    {
                        int alt348=2;
                        int LA348_0 = input.LA(1);

                        if ( (LA348_0==261||LA348_0==275||(LA348_0 >= 285 && LA348_0 <= 286)||LA348_0==288||LA348_0==293) )
                        {
                            alt348 = 1;
                        }


                        switch (alt348)
                        {
                        case 1:
                            {
                                // pick the kind of content item
                                int alt347;
                                switch ( input.LA(1) )
                                {
                                case 261:
                                    alt347 = 2;
                                    break;
                                case 275:
                                    alt347 = 1;
                                    break;
                                case 285:
                                case 286:
                                case 288:
                                    alt347 = 3;
                                    break;
                                case 293:
                                    alt347 = 4;
                                    break;
                                default:
                                    NoViableAltException nvae =
                                        new NoViableAltException("", 132, 0, input);

                                    throw nvae;
                                }

                                switch (alt347)
                                {
                                case 1:
                                    {
                                        pushFollow(FOLLOW_commonContentCharSeq_in_dirElemContent11407);
                                        commonContentCharSeq11 = commonContentCharSeq(cdataLocations);
                                        this.state._fsp--;



                                        commonContent = concat((commonContentCharSeq11!=null ? ((commonContentCharSeq_return)commonContentCharSeq11).chars : null));
                                        if (warnUntypedAtomicInNodeConstr())
                                        {
                                            XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR.raise(m_origCtx.getWarningListener(),
                                                                                                       cdataLocations.get(0));
                                        }
                                        expr = new ConstantExpression(currentContext(),
                                                                      m_origCtx.getTokenFactory().createUntypedAtomic(commonContent));
                                        isCdata = true;
                                        List<Expression> cs = new ArrayList<Expression>(1);
                                        cs.add(expr);
                                        expr = new NodeConstructor(currentContext(),
                                                                   cs,
                                                                   '\u0005');


                                        if (m_origCtx.getBoundarySpacePolicy() == BoundarySpacePolicy.STRIP && state != XQueryCompilerBase.DirElemContentState.CDATA &&
                                            allTrue((commonContentCharSeq11!=null ? ((commonContentCharSeq_return)commonContentCharSeq11).isWhitespace : null)))
                                        {

                                            // hold back boundary whitespace; it is kept only if a CDATA section follows
                                            whitespaceExpr = expr;
                                            expr = null;
                                            state = XQueryCompilerBase.DirElemContentState.WHITESPACE;
                                        }
                                        else
                                        {

                                            state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        }

                                    }
                                    break;
                                case 2:
                                    {
                                        pushFollow(FOLLOW_cDataSection_in_dirElemContent11448);
                                        Expression cDataSection12 = cDataSection();
                                        this.state._fsp--;


                                        expr = cDataSection12;
                                        if (state == XQueryCompilerBase.DirElemContentState.WHITESPACE)
                                        {
                                            result.add(whitespaceExpr);
                                        }
                                        whitespaceExpr = expr;
                                        state = XQueryCompilerBase.DirElemContentState.CDATA;
                                        isCdata = true;

                                    }
                                    break;
                                case 3:
                                    {
                                        pushFollow(FOLLOW_directConstructor_in_dirElemContent11470);
                                        Expression directConstructor13 = directConstructor();
                                        this.state._fsp--;


                                        expr = directConstructor13;
                                        state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        isCdata = true;

                                    }
                                    break;
                                case 4:
                                    {
                                        pushFollow(FOLLOW_enclosedExpr_in_dirElemContent11492);
                                        enclosedExpr_return enclosedExpr14 = enclosedExpr();
                                        this.state._fsp--;


                                        expr = (enclosedExpr14!=null ? ((enclosedExpr_return)enclosedExpr14).result : null);
                                        state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        isCdata = false;

                                    }
                                    break;

                                }

                                if (expr != null)
                                {
                                    result.add(expr);
                                    cdata.add(isCdata);
                                }
                            }
                            break;

                        default :
                            break loop348;
                        }

                    } while (true);


                    match(input, 3, null);
                }

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
    }

// $ANTLR end dirElemContent

// $ANTLR start dirCommentConstructor
    public final Expression dirCommentConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST d=null;

        Expression expr = null;

        try
        {
            {
                d = (XQueryAST)match(input, 285, FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor11562);


                String content = XQueryParserBase.getDirCommentValue(d.getText());

                List<Expression> cs = CollectionTools.newList((Expression)new ConstantExpression(currentContext(),
                                                                                                 m_origCtx.getTokenFactory().createString(content)));
                List<Boolean> bs = CompilerConstants.BOOLEAN_LIST_1_TRUE;
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           '\u0004',
                                           false /*xqse*/,
                                           bs);

                result = expr;
                setExprAndLoc(d, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end dirCommentConstructor

// $ANTLR start dirPIConstructor
    public final Expression dirPIConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST p=null;

        Expression expr = null, contentExpr = null;
        List<Expression> cs = new ArrayList<Expression>(2);
        List<Boolean> bs = new ArrayList<Boolean>(2);

        try
        {
            {
                p = (XQueryAST)match(input, 288, FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor11598);


                String[] nameContent = XQueryParserBase.getDirPIParts(p.getText());

                if (nameContent.length >= 1)
                {
                    if ("xml".equalsIgnoreCase(nameContent[0]))
                    {
                        reportRecoverableError(p,
                                               XQueryStaticException.INVAL_EXPR.create(createLocation(p),
                                                                                       XQueryDynamicException.BAD_PI_NAME_XML.create().getMainMessage()));
                    }
                    contentExpr = new ConstantExpression(currentContext(),
                                                         m_origCtx.getTokenFactory().createString(nameContent[0],
                                                                                                  XQueryType.NCNAME.profile()));
                    cs.add(contentExpr);
                    bs.add(true);
                    StringToken piContent;
                    if (nameContent.length == 2)
                    {
                        piContent = m_origCtx.getTokenFactory().createString(nameContent[1]);
                    }
                    else
                    {
                        piContent = m_origCtx.getTokenFactory().createString("");
                    }
                    cs.add(new ConstantExpression(currentContext(),
                                                  piContent));
                    bs.add(true);
                }

                expr = new NodeConstructor(currentContext(), cs, '\u0003', false, bs);

                result = expr;
                setExprAndLoc(p, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end dirPIConstructor

// $ANTLR start cDataSection
    public final Expression cDataSection() throws RecognitionException
    {
        Expression result = null;

        XQueryAST c=null;

        Expression expr = null;

        try
        {
            {
                c = (XQueryAST)match(input, 261, FOLLOW_CDATA_SECTION_in_cDataSection11634);


                String value = XQueryParserBase.getCDataValue(c.getText());

                expr = new ConstantExpression(currentContext(),
                                              m_origCtx.getTokenFactory().createUntypedAtomic(value));
                List<Expression> cs = new ArrayList<Expression>();
                cs.add(expr);
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           '\u0005');
                result = expr;
                setExprAndLoc(c, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end cDataSection

// $ANTLR start computedConstructor
    public final Expression computedConstructor() throws RecognitionException
    {
        Expression result = null;

        Expression compAttrConstructor15 =null;
        Expression compCommentConstructor16 =null;
        Expression compDocConstructor17 =null;
        Expression compElemConstructor18 =null;
        Expression compPIConstructor19 =null;
        Expression compTextConstructor20 =null;
        Expression compNamespaceConstructor21 =null;

        try
        {
            int alt349=7;
            switch ( input.LA(1) )
            {
            case 264:
                {
                alt349 = 1;
                }
                break;
            case 265:
                {
                alt349 = 2;
                }
                break;
            case 266:
                {
                alt349 = 3;
                }
                break;
            case 268:
                {
                alt349 = 4;
                }
                break;
            case 270:
                {
                alt349 = 5;
                }
                break;
            case 271:
                {
                alt349 = 6;
                }
                break;
            case 710:
                {
                alt349 = 7;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 134, 0, input);

                throw nvae;
            }

            switch (alt349)
            {
            case 1:
                {
                    pushFollow(FOLLOW_compAttrConstructor_in_computedConstructor11672);
                    compAttrConstructor15 = compAttrConstructor();
                    state._fsp--;

                    result = compAttrConstructor15;
                }
                break;
            case 2:
                {
                    pushFollow(FOLLOW_compCommentConstructor_in_computedConstructor11692);
                    compCommentConstructor16 = compCommentConstructor();
                    state._fsp--;

                    result = compCommentConstructor16;
                }
                break;
            case 3:
                {
                    pushFollow(FOLLOW_compDocConstructor_in_computedConstructor11709);
                    compDocConstructor17 = compDocConstructor();
                    state._fsp--;

                    result = compDocConstructor17;
                }
                break;
            case 4:
                {
                    pushFollow(FOLLOW_compElemConstructor_in_computedConstructor11730);
                    compElemConstructor18 = compElemConstructor();
                    state._fsp--;

                    result = compElemConstructor18;
                }
                break;
            case 5:
                {
                    pushFollow(FOLLOW_compPIConstructor_in_computedConstructor11750);
                    compPIConstructor19 = compPIConstructor();
                    state._fsp--;

                    result = compPIConstructor19;
                }
                break;
            case 6:
                {
                    pushFollow(FOLLOW_compTextConstructor_in_computedConstructor11772);
                    compTextConstructor20 = compTextConstructor();
                    state._fsp--;

                    result = compTextConstructor20;
                }
                break;
            case 7:
                {
                    pushFollow(FOLLOW_compNamespaceConstructor_in_computedConstructor11792);
                    compNamespaceConstructor21 = compNamespaceConstructor();
                    state._fsp--;

                    result = compNamespaceConstructor21;
                }
                break;

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end computedConstructor

// $ANTLR start compDocConstructor
    public final Expression compDocConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST d=null;

        Expression expr = null;
        List<Expression> cs = new ArrayList<Expression>();

        try
        {
            {
                d = (XQueryAST)match(input, 266, FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11824);
                if (input.LA(1) == 2)
                {
                    match(input, 2, null);
                    int alt350=2;
                    int LA350_0 = input.LA(1);

                    if ( (LA350_0==296) )
                    {
                        alt350 = 1;
                    }
                    switch (alt350)
                    {
                    case 1:
                        {
                            pushFollow(FOLLOW_exprIntoList_in_compDocConstructor11826);
                            exprIntoList(cs);
                            state._fsp--;

                        }
                        break;

                    }

                    match(input, 3, null);
                }


                if (cs.size() > 1)
                {
                    Expression concat = new FirstOrderExpression(currentContext(),
                                                                 CompilerConstants.CONCATENATE,
                                                                 cs);
                    cs = new ArrayList<Expression>(1);
                    cs.add(concat);
                }
                else
                {
                    cs.add(CompilerTools.generateEmptySeqExpr(currentContext()));
                }
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           '\0');
                result = expr;
                setExprAndLoc(d, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end compDocConstructor

    public static final BitSet FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue11062 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attrValueContent_in_dirAttributeValue11067 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_enclosedExpr_in_attrValueContent11111 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000080000L});
    public static final BitSet FOLLOW_commonContentCharSeq_in_attrValueContent11147 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000080000L});
    public static final BitSet FOLLOW_CHAR_SEQ_in_commonContentCharSeq11205 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHAR_REF_in_commonContentCharSeq11252 = new BitSet(new long[]{0x0000002400000008L});
    public static final BitSet FOLLOW_CHAR_in_commonContentCharSeq11275 = new BitSet(new long[]{0x0000002400000008L});
    public static final BitSet FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent11358 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_commonContentCharSeq_in_dirElemContent11407 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_cDataSection_in_dirElemContent11448 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_directConstructor_in_dirElemContent11470 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_enclosedExpr_in_dirElemContent11492 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor11562 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor11598 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CDATA_SECTION_in_cDataSection11634 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compAttrConstructor_in_computedConstructor11672 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compCommentConstructor_in_computedConstructor11692 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compDocConstructor_in_computedConstructor11709 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compElemConstructor_in_computedConstructor11730 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compPIConstructor_in_computedConstructor11750 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compTextConstructor_in_computedConstructor11772 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compNamespaceConstructor_in_computedConstructor11792 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11824 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprIntoList_in_compDocConstructor11826 = new BitSet(new long[]{0x0000000000000008L});
}
