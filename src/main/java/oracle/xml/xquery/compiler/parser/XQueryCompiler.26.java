package oracle.xml.xquery.compiler.parser;

import java.math.BigDecimal;
import java.util.List;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.typing.DecimalCast;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeVariableTupleNode;

public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * Each follow set lists the token types that may come next after the named element, one bit
     * per type: bit b of word w stands for type 64*w+b. The value 0x2 is type 1, the end-of-rule
     * marker. The values 0x4 and 0x8 are types 2 and 3, the markers an ANTLR tree walker uses to
     * step into and back out of a node's children.
     */
    public static final BitSet FOLLOW_anyArrayTest_in_arrayTest15891 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_typedArrayTest_in_arrayTest15905 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ANY_ARRAY_TEST_in_anyArrayTest15928 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_TYPED_ARRAY_TEST_in_typedArrayTest15954 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_sequenceType_in_typedArrayTest15958 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_PARENTHESIZED_TYPE_in_parenthesizedType15989 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_itemType_in_parenthesizedType15993 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_qNameResolve_in_elementName16031 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NAMED_FUNCTION_REFERENCE_in_namedFunctionRef16058 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * Bit 29 of the second word is type 64+29 = 93, the INTEGER_LITERAL matched right after the
     * function name.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_namedFunctionRef16060 = new BitSet(new long[]{0x0000000000000000L, 0x0000000020000000L});

    public static final BitSet FOLLOW_INTEGER_LITERAL_in_namedFunctionRef16062 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_INLINE_FUNCTION_in_inlineFunctionExpr16094 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * After an annotation the walker may see another annotation (word 9, bit 37 = 613) or an
     * optional parameter list (word 5, bit 9 = 329). It may also see a return type (word 5, bit 31
     * = 351) or type 293 (word 4, bit 37), which must then start the body.
     */
    public static final BitSet FOLLOW_annotation_in_inlineFunctionExpr16096 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000200L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});

    /**
     * Same set as after an annotation, minus 613 and 329: parameters can only be followed by a
     * return type (351) or the body (293).
     */
    public static final BitSet FOLLOW_paramList_in_inlineFunctionExpr16117 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000000L});

    /**
     * After the return type only the body's first token, 293, may follow.
     */
    public static final BitSet FOLLOW_sequenceType_in_inlineFunctionExpr16121 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});

    public static final BitSet FOLLOW_enclosedExpr_in_inlineFunctionExpr16124 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_qName_in_ncName16175 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_QNAME_in_qName16206 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_qName_in_qNameResolve16247 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_integerLiteralToken_in_integerLiteral16283 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_INTEGER_LITERAL_in_integerLiteralToken16314 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_decimalLiteralToken_in_decimalLiteral16345 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken16376 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_doubleLiteralToken_in_doubleLiteral16407 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken16438 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_STRING_LITERAL_in_stringLiteral16474 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_stringLiteral_in_stringLiteralToken16505 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_STRING_LITERAL_in_uriLiteral16535 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_uriLiteral_in_uriLiteralToList16559 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_REVALIDATION_DECL_in_revalidationDecl16584 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * Picks the array form from one node of lookahead: 723 for the any-array test, 726 for the
     * typed one. Any other node raises NoViableAltException, which is reported and recovered
     * below, so the result is null.
     */
    public final XQueryType arrayTest() throws RecognitionException
    {
        XQueryType result = null;

        try {
            int alt183=2;
            int LA183_0 = input.LA(1);
            if ( (LA183_0 == 723) ) {
                alt183=1;
            }
            else if ( (LA183_0 == 726) ) {
                alt183=2;
            }
            else {
                 NoViableAltException nvae =
                     new NoViableAltException("", 183, 0, input);
                 throw nvae;
            }
            switch (alt183) {
                case 1 :
                    {
                    // Every pushFollow must be balanced by the state._fsp-- after the call. Error
                    // recovery reads this stack to resynchronise, so a missing decrement would
                    // leave stale follow sets behind.
                    pushFollow(FOLLOW_anyArrayTest_in_arrayTest15891);
                    XQueryType anyArrayTest7 = anyArrayTest();
                    state._fsp--;
                    result =  anyArrayTest7;
                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_typedArrayTest_in_arrayTest15905);
                    XQueryType typedArrayTest8 = typedArrayTest();
                    state._fsp--;
                    result =  typedArrayTest8;
                    }
                    break;

            }
        }
        catch (RecognitionException ex)
        {
            // Recognition errors are reported and recovered rather than thrown, so the walk
            // continues and callers must accept a null result.
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType anyArrayTest() throws RecognitionException
    {
        XQueryType result = null;

        try {
            match(input,723,FOLLOW_ANY_ARRAY_TEST_in_anyArrayTest15928);
            // An array test with no member type accepts any tuple.
            result =  XQueryType.ANYTUPLE;
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType typedArrayTest() throws RecognitionException
    {
        XQueryType result = null;

        XQueryAST TYPED_ARRAY_TEST9=null;
        XQueryType seqType10 = null;


        try {
            TYPED_ARRAY_TEST9=(XQueryAST)match(input,726,FOLLOW_TYPED_ARRAY_TEST_in_typedArrayTest15954);
            // Type 2 enters the node's children; the type 3 match after the member type steps back
            // out. Each rule that descends must climb out the same way.
            match(input, 2, null);
            pushFollow(FOLLOW_sequenceType_in_typedArrayTest15958);
            seqType10 = sequenceType();
            state._fsp--;
            match(input, 3, null);
            // The one member sequence type becomes a variable tuple node, built with the current
            // context's type manager.
            result =  XQueryType.of(XQueryTypeVariableTupleNode.of(seqType10), currentContext().getTypeManager());
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType parenthesizedType() throws RecognitionException
    {
        XQueryType result = null;

        XQueryType itemTypeNode12 = null;


        try {
            // The parentheses add nothing to the type; the inner item type is returned unchanged.
            match(input,729,FOLLOW_PARENTHESIZED_TYPE_in_parenthesizedType15989);
            match(input, 2, null);
            pushFollow(FOLLOW_itemType_in_parenthesizedType15993);
            itemTypeNode12 = itemType();
            state._fsp--;
            match(input, 3, null);
            result =  itemTypeNode12;
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public static class elementName_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

    public final elementName_return elementName() throws RecognitionException
    {
        elementName_return retval = new elementName_return();
        // start records the first node of the rule so callers can take a source location from it.
        retval.start = input.LT(1);

        qNameResolve_return tmpName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qNameResolve_in_elementName16031);
            tmpName = qNameResolve('\0');
            state._fsp--;
            retval.result =  (tmpName != null ? tmpName.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    /**
     * The function name and integer arity are matched only to step over the subtree; the result
     * always comes from exprHofNotSupported.
     */
    public final Expression namedFunctionRef() throws RecognitionException
    {
        Expression result = null;

        XQueryAST NAMED_FUNCTION_REFERENCE13=null;

        try {
            NAMED_FUNCTION_REFERENCE13=(XQueryAST)match(input,738,FOLLOW_NAMED_FUNCTION_REFERENCE_in_namedFunctionRef16058);
            match(input, 2, null);
            match(input,76,FOLLOW_FUNCTION_NAME_in_namedFunctionRef16060);
            match(input,93,FOLLOW_INTEGER_LITERAL_in_namedFunctionRef16062);
            match(input, 3, null);
            result =  exprHofNotSupported(NAMED_FUNCTION_REFERENCE13);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    /**
     * The whole subtree is walked, so nested errors are still reported and the input ends up past
     * the node. The result, however, always comes from exprHofNotSupported.
     */
    public final Expression inlineFunctionExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST INLINE_FUNCTION16=null;

        try {
            INLINE_FUNCTION16=(XQueryAST)match(input,739,FOLLOW_INLINE_FUNCTION_in_inlineFunctionExpr16094);
            match(input, 2, null);
            // Zero or more annotations; the loop stops at the first node that is not 613, and
            // their results are discarded.
            loop218:
            do {
                int alt218=2;
                int LA218_0 = input.LA(1);
                if ( (LA218_0 == 613) ) {
                    alt218=1;
                }


                switch (alt218) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_annotation_in_inlineFunctionExpr16096);
            	    annotation();
            	    state._fsp--;

            	    }
            	    break;

            	default :
            	    break loop218;
                }
            } while (true);

            // Parameters are declared in a fresh context so they stay scoped to the body. The
            // popContext after the body must pair with this push.
            pushContext();
            // The parameter list is optional and is taken only when the next node is 329.
            int alt219=2;
            int LA219_0 = input.LA(1);
            if ( (LA219_0 == 329) ) {
                alt219=1;
            }
            switch (alt219) {
                case 1 :
                    {
                    pushFollow(FOLLOW_paramList_in_inlineFunctionExpr16117);
                    paramList(false, false);
                    state._fsp--;

                    }
                    break;

            }

            // The declared return type is optional and is taken only when the next node is 351.
            int alt220=2;
            int LA220_0 = input.LA(1);
            if ( (LA220_0 == 351) ) {
                alt220=1;
            }
            switch (alt220) {
                case 1 :
                    {
                    pushFollow(FOLLOW_sequenceType_in_inlineFunctionExpr16121);
                    sequenceType();
                    state._fsp--;

                    }
                    break;

            }

            pushFollow(FOLLOW_enclosedExpr_in_inlineFunctionExpr16124);
            enclosedExpr();
            state._fsp--;
            match(input, 3, null);
            popContext();
            result =  exprHofNotSupported(INLINE_FUNCTION16);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public static class ncName_return extends TreeRuleReturnScope
    {
        public String result;
    }

    public final ncName_return ncName() throws RecognitionException
    {
        ncName_return retval = new ncName_return();
        retval.start = input.LT(1);

        qName_return tmpQName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qName_in_ncName16175);
            tmpQName = qName();
            state._fsp--;
            retval.result =  (tmpQName != null ? tmpQName.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public static class qName_return extends TreeRuleReturnScope
    {
        public String result;
    }

    /**
     * Returns the raw node text; no split into prefix and local name happens here.
     */
    public final qName_return qName() throws RecognitionException
    {
        qName_return retval = new qName_return();
        retval.start = input.LT(1);

        XQueryAST QNAME17=null;

        retval.result = null;

        try {
            QNAME17=(XQueryAST)match(input,145,FOLLOW_QNAME_in_qName16206);
            retval.result =  QNAME17.getText();
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public static class qNameResolve_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

    /**
     * A name that fails to resolve is reported as a recoverable error at the name's location. The
     * result then stays null and the walk goes on.
     */
    public final qNameResolve_return qNameResolve(char prefix) throws RecognitionException
    {
        qNameResolve_return retval = new qNameResolve_return();
        retval.start = input.LT(1);

        qName_return tmpQName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qName_in_qNameResolve16247);
            tmpQName = qName();
            state._fsp--;
            String name = (tmpQName != null ? tmpQName.result : null);
            try
            {
                retval.result =  resolveEQName(name, prefix);
            }
            catch (XQueryException e)
            {
                reportRecoverableError((tmpQName != null ? ((XQueryAST)tmpQName.start) : null),
                        addSourceLocationTo(e, (tmpQName != null ? ((XQueryAST)tmpQName.start) : null)));
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public static class integerLiteral_return extends TreeRuleReturnScope
    {
        public Expression result;
    }

    public final integerLiteral_return integerLiteral() throws RecognitionException
    {
        integerLiteral_return retval = new integerLiteral_return();
        retval.start = input.LT(1);

        integerLiteralToken_return tok = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_integerLiteralToken_in_integerLiteral16283);
            tok = integerLiteralToken();
            state._fsp--;
            retval.result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            // The constant is tied to the literal's node for error locations; that node is null
            // only if the token rule failed.
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), retval.result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public static class integerLiteralToken_return extends TreeRuleReturnScope
    {
        public IntegerToken result;
    }

    public final integerLiteralToken_return integerLiteralToken() throws RecognitionException
    {
        integerLiteralToken_return retval = new integerLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST INTEGER_LITERAL18=null;

        try {
            INTEGER_LITERAL18=(XQueryAST)match(input,93,FOLLOW_INTEGER_LITERAL_in_integerLiteralToken16314);
            try
            {
                retval.result =  (IntegerToken) IntegerCast.fromString(INTEGER_LITERAL18.getText(), m_origCtx.getTokenFactory());
            }
            catch (XQueryException e)
            {
                // A literal that cannot be converted is reported at its own location and replaced
                // by 0. That way later stages still get a token and compilation can go on
                // collecting errors.
                e.setSourceLocation(createLocation(INTEGER_LITERAL18));
                reportRecoverableError(INTEGER_LITERAL18, e);
                retval.result =  m_origCtx.getTokenFactory().createInteger(0L);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final Expression decimalLiteral() throws RecognitionException
    {
        Expression result = null;

        decimalLiteralToken_return tok = null;


        try {
            pushFollow(FOLLOW_decimalLiteralToken_in_decimalLiteral16345);
            tok = decimalLiteralToken();
            state._fsp--;
            result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public static class decimalLiteralToken_return extends TreeRuleReturnScope
    {
        public DecimalToken result;
    }

    public final decimalLiteralToken_return decimalLiteralToken() throws RecognitionException
    {
        decimalLiteralToken_return retval = new decimalLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST DECIMAL_LITERAL19=null;

        try {
            DECIMAL_LITERAL19=(XQueryAST)match(input,39,FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken16376);
            try
            {
                retval.result =  (DecimalToken) DecimalCast.fromString(DECIMAL_LITERAL19.getText(), currentContext().getTokenFactory());
            }
            catch (XQueryException e)
            {
                // Same fallback as for integers: report, then use a decimal zero.
                e.setSourceLocation(createLocation(DECIMAL_LITERAL19));
                reportRecoverableError(DECIMAL_LITERAL19, e);
                retval.result =  m_origCtx.getTokenFactory().createDecimal(BigDecimal.ZERO);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final Expression doubleLiteral() throws RecognitionException
    {
        Expression result = null;

        doubleLiteralToken_return tok = null;


        try {
            pushFollow(FOLLOW_doubleLiteralToken_in_doubleLiteral16407);
            tok = doubleLiteralToken();
            state._fsp--;
            result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public static class doubleLiteralToken_return extends TreeRuleReturnScope
    {
        public DoubleToken result;
    }

    public final doubleLiteralToken_return doubleLiteralToken() throws RecognitionException
    {
        doubleLiteralToken_return retval = new doubleLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST DOUBLE_LITERAL20=null;

        try {
            DOUBLE_LITERAL20=(XQueryAST)match(input,54,FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken16438);
            try
            {
                retval.result =  DoubleCast.fromString(DOUBLE_LITERAL20.getText(), m_origCtx.getTokenFactory());
            }
            catch (XQueryException e)
            {
                // Same fallback as for integers: report, then use 0.0.
                e.setSourceLocation(createLocation(DOUBLE_LITERAL20));
                reportRecoverableError(DOUBLE_LITERAL20, e);
                retval.result =  m_origCtx.getTokenFactory().createDouble(0.0);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public static class stringLiteral_return extends TreeRuleReturnScope
    {
        public String result;
    }

    public final stringLiteral_return stringLiteral() throws RecognitionException
    {
        stringLiteral_return retval = new stringLiteral_return();
        retval.start = input.LT(1);

        XQueryAST STRING_LITERAL21=null;

        retval.result = null;

        try {
            STRING_LITERAL21=(XQueryAST)match(input,173,FOLLOW_STRING_LITERAL_in_stringLiteral16474);
            retval.result =  STRING_LITERAL21.getText();
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final StringToken stringLiteralToken() throws RecognitionException
    {
        StringToken result = null;

        stringLiteral_return s = null;


        try {
            pushFollow(FOLLOW_stringLiteral_in_stringLiteralToken16505);
            s = stringLiteral();
            state._fsp--;
            // If stringLiteral failed, a null text is passed to createString.
            result =  currentContext().getTokenFactory().createString(s != null ? s.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public static class uriLiteral_return extends TreeRuleReturnScope
    {
        public String result;
    }


    public final uriLiteral_return uriLiteral() throws RecognitionException
    {
        uriLiteral_return retval = new uriLiteral_return();
        retval.start = input.LT(1);

        XQueryAST STRING_LITERAL22=null;

        retval.result = null;

        try {
            STRING_LITERAL22=(XQueryAST)match(input,173,FOLLOW_STRING_LITERAL_in_uriLiteral16535);
            retval.result =  STRING_LITERAL22.getText();
            // An empty URI skips validation and is returned as it is. When validation fails, the
            // error is reported and the raw text is kept.
            if (retval.result != null && !retval.result.isEmpty())
            {
                try
                {
                    retval.result = AnyURI.validate(retval.result);
                }
                catch (XQueryException e)
                {
                    reportRecoverableError(STRING_LITERAL22, addSourceLocationTo(e, STRING_LITERAL22));
                }
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final void uriLiteralToList(List<String> uriList) throws RecognitionException
    {
        uriLiteral_return u = null;


        try {
            pushFollow(FOLLOW_uriLiteral_in_uriLiteralToList16559);
            u = uriLiteral();
            state._fsp--;
            String uri = (u != null ? u.result : null);
            // Only a failed match yields null; an empty or unvalidated URI is still added.
            if (uri != null)
                uriList.add(uri);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
     }


    public final void revalidationDecl() throws RecognitionException
    {
        XQueryAST REVALIDATION_DECL23=null;

        try {
            REVALIDATION_DECL23=(XQueryAST)match(input,345,FOLLOW_REVALIDATION_DECL_in_revalidationDecl16584);
            match(input, 2, null);
            XQueryAST i =  (XQueryAST)input.LT(1);
            // Exactly one of three mode tokens is accepted. Consuming it clears errorRecovery so
            // that later mismatches are reported again.
            if (input.LA(1) == 100 || input.LA(1) == 171 || input.LA(1) == 176) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }

            match(input, 3, null);
            // every mode but token 176 is reported as unsupported; the mode is always set to SKIP
            if (i.getType() != 176)
                reportRecoverableError(REVALIDATION_DECL23, XQueryStaticException.XUST0026.create());
            try
            {
                // Setting the mode can throw; that is reported as recoverable so the declaration
                // does not stop compilation.
                m_origCtx.setRevalidationMode(RevalidationMode.SKIP);
            }
            catch (XQueryException e)
            {
                reportRecoverableError(REVALIDATION_DECL23, e);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
     }


}
