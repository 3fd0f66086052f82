package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;

public class XQueryCompiler extends XQueryCompilerBase {

    /**
     * Result of elementName: the QName it read. itemType tests it for null before looking up an
     * element declaration.
     */
    public static class elementName_return extends TreeRuleReturnScope {
        public QNameToken result;
    };
    /**
     * Result of qNameResolve: the QName it produced. Callers such as simpleType check it for null
     * before use.
     */
    public static class qNameResolve_return extends TreeRuleReturnScope {
        public QNameToken result;
    };



    /**
     * Follow sets pushed before each sub-rule call in itemType. ANTLR error recovery reads them to
     * decide where to resume.
     */
    public static final BitSet FOLLOW_simpleType_in_itemType13275 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_kindTestType_in_itemType13293 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ITEM_TYPE_in_itemType13309 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_functionTestType_in_itemType13327 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_parenthesizedType_in_itemType13339 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_arrayTest_in_itemType13355 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_mapTest_in_itemType13371 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHANGED_ELEMENT_in_itemType13389 = new BitSet(
        new long[]{0x0000000000000002L, 0x0000000000000000L,
        0x0000000000020000L});
    public static final BitSet FOLLOW_elementName_in_itemType13394 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Reads one item type node and returns its XQueryType, or null when no type could be formed.
     * Name errors are reported as recoverable, so the walk continues past this node.
     */
    public final XQueryType itemType() throws RecognitionException {
        simpleType_return simpleType1 = null;
        XQueryType kindTestType2 = null;
        XQueryType functionTestType3 = null;
        XQueryType parenthesizedType4 = null;
        XQueryType arrayTest5 = null;
        XQueryType mapTest6 = null;
        elementName_return elementName7 = null;
        XQueryType result = null;
        try {
            // ( simpleType | kindTestType | ITEM_TYPE | functionTestType | parenthesizedType | arrayTest | mapTest | ^( CHANGED_ELEMENT ( elementName )? ) )
            int alt157 = 8;
            switch (this.input.LA(1)) {
                // The same token 145 opens simpleType here and the optional elementName under
                // CHANGED_ELEMENT below.
                case 145:
                    {
                    alt157 = 1;
                    }
                    break;
                // This token list must stay identical to the set kindTestType dispatches on. A
                // token missing here throws NoViableAltException before kindTestType is ever
                // reached.
                case 244:
                case 249:
                case 262:
                case 290:
                case 292:
                case 333:
                case 347:
                case 349:
                case 357:
                case 734:
                    {
                    alt157 = 2;
                    }
                    break;
                case 308:
                    {
                    alt157 = 3;
                    }
                    break;
                case 721:
                case 724:
                    {
                    alt157 = 4;
                    }
                    break;
                case 729:
                    {
                    alt157 = 5;
                    }
                    break;
                case 723:
                case 726:
                    {
                    alt157 = 6;
                    }
                    break;
                case 722:
                case 725:
                    {
                    alt157 = 7;
                    }
                    break;
                case 27:
                    {
                    alt157 = 8;
                    }
                    break;
                // Any other lookahead token fails the rule. The catch below reports it and
                // recovers, and the method returns null.
                default:
                    throw new NoViableAltException("", 157, 0, this.input);

            }

            switch (alt157) {
                case 1 :
                    // simpleType
                    {
                    // Every pushFollow before a sub-rule call is paired with the state._fsp
                    // decrement after it. Dropping either side leaves the follow stack misaligned
                    // for later error recovery.
                    pushFollow(FOLLOW_simpleType_in_itemType13275);
                    simpleType1 = simpleType();

                    state._fsp--;

                    result = simpleType1 != null ? (simpleType1 != null ? simpleType1.result : null) : null;
                    // A name that parsed but matched no type is reported as not being a
                    // generalized atomic type, not as an unknown name. When qNameResolve gave no
                    // name at all, nothing is reported here and result stays null.
                    if (result == null && simpleType1 != null
                                       && simpleType1.name != null)
                        reportRecoverableError(simpleType1 != null ? (XQueryAST)simpleType1.start : null,
                            XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(
                                createLocation(simpleType1 != null ? (XQueryAST)simpleType1.start : null),  new Object[]{simpleType1.name.canonicalString()}));

                    // A type that resolves but is not a generalized atomic type gets the same
                    // error as an unknown name. result is then cleared so a non-atomic type never
                    // leaves this branch.
                    if (result != null && ! CompilerTools.isGeneralizedAtomicType(
                                result, currentContext(), getTempQueue())) {
                        // simpleType only looks up a type when it has a name, so a non-null result
                        // means simpleType1.name is non-null in this message.
                        reportRecoverableError(simpleType1 != null ? (XQueryAST)simpleType1.start : null,
                            XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(
                                createLocation(simpleType1 != null ? (XQueryAST)simpleType1.start : null),  new Object[]{(simpleType1 != null ? simpleType1.name : null).canonicalString()}));
                        result = null;
                    }

                    if (result != null)
                        result = result.primeType();
                    }
                    break;
                case 2 :
                    // kindTestType
                    {
                    pushFollow(FOLLOW_kindTestType_in_itemType13293);
                    kindTestType2 = kindTestType();

                    state._fsp--;

                    result = kindTestType2;
                    }
                    break;
                case 3 :
                    // ITEM_TYPE
                    {
                    match(this.input,308,FOLLOW_ITEM_TYPE_in_itemType13309);
                    result = XQueryType.ITEM;
                    }
                    break;
                case 4 :
                    // functionTestType
                    {
                    pushFollow(FOLLOW_functionTestType_in_itemType13327);
                    functionTestType3 = functionTestType();

                    state._fsp--;

                    result = functionTestType3;
                    }
                    break;
                case 5 :
                    // parenthesizedType
                    {
                    pushFollow(FOLLOW_parenthesizedType_in_itemType13339);
                    parenthesizedType4 = parenthesizedType();

                    state._fsp--;

                    result = parenthesizedType4;
                    }
                    break;
                case 6 :
                    // arrayTest
                    {
                    pushFollow(FOLLOW_arrayTest_in_itemType13355);
                    arrayTest5 = arrayTest();

                    state._fsp--;

                    result = arrayTest5;
                    }
                    break;
                case 7 :
                    // mapTest
                    {
                    pushFollow(FOLLOW_mapTest_in_itemType13371);
                    mapTest6 = mapTest();

                    state._fsp--;

                    result = mapTest6;
                    }
                    break;
                case 8 :
                    // ^( CHANGED_ELEMENT ( elementName )? )
                    {
                    // tmp is kept so a failed element lookup can be reported at the
                    // CHANGED_ELEMENT node.
                    XQueryAST tmp = (XQueryAST)
                    match(this.input,27,FOLLOW_CHANGED_ELEMENT_in_itemType13389);

                    // ( elementName )?
                    int alt156 = 2;
                    // elementName is read only when the next token is 145. Any other token means
                    // CHANGED_ELEMENT came without a name.
                    int LA156_0 = this.input.LA(1);

                    if ( (LA156_0 == 145) ) {
                        alt156 = 1;
                    }
                    switch (alt156) {
                        case 1 :
                            // elementName
                            {
                            pushFollow(FOLLOW_elementName_in_itemType13394);
                            elementName7 = elementName();

                            state._fsp--;


                            }
                            break;

                    }

                    // With a name present, the element declaration is looked up through
                    // m_origCtx's type manager rather than currentContext(). An unknown name is a
                    // recoverable static error reported at the CHANGED_ELEMENT node.
                    if((elementName7 != null ? elementName7.result : null) != null) {
                    result = m_origCtx.getTypeManager().findElement(
                    			  elementName7 != null ? elementName7.result : null);
                    if(result == null)
                    	reportRecoverableError(tmp,
                    							   XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(tmp),  new Object[]{(elementName7 != null ? elementName7.result : null).canonicalString()}));
                    }
                    // No name, or an unknown one, falls back to any element, so changedItemOf
                    // always receives a non-null type. Example: CHANGED_ELEMENT with no name
                    // yields changedItemOf(ANYELEMENT).
                    if(result == null)
                    result = XQueryType.ANYELEMENT;
                    result = XQueryType.changedItemOf(result);
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            // Errors are reported and the input resynchronised instead of rethrown. The caller
            // receives whatever result held when the error occurred, often null.
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    /**
     * Result of simpleType. name is the resolved QName and result is the type found for it. result
     * stays null when the name is missing or names no known type.
     */
    public static class simpleType_return extends TreeRuleReturnScope {
        public QNameToken name;
        public XQueryType result;
    };
    public static final BitSet FOLLOW_qNameResolve_in_simpleType13432 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Resolves a QName to a type through the current context's type manager without checking what
     * kind of type it is. itemType applies the atomic-type check.
     */
    public final simpleType_return simpleType() throws RecognitionException {
        simpleType_return retval = new simpleType_return();
        // start is recorded before anything is consumed, so itemType can place its errors at the
        // first node of the type.
        retval.start = this.input.LT(1);

        qNameResolve_return qNameResolve8 = null;

        retval.name = null;
        retval.result = null;
        try {
            // qNameResolve
            {
            pushFollow(FOLLOW_qNameResolve_in_simpleType13432);
            qNameResolve8 = qNameResolve((char)0);

            state._fsp--;

            retval.name = qNameResolve8 != null ? (qNameResolve8 != null ? qNameResolve8.result : null) : null;
            // The lookup is skipped when no name came back, leaving result null.
            if (retval.name != null)
            	retval.result = currentContext().getTypeManager().findType(retval.name);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }



        return retval;
    }

    /**
     * Follow sets for the sub-rule calls in kindTest, used only by error recovery.
     */
    public static final BitSet FOLLOW_anyKindTest_in_kindTest13471 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTest_in_kindTest13512 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTest_in_kindTest13551 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTest_in_kindTest13592 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTest_in_kindTest13632 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTest_in_kindTest13646 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTest_in_kindTest13692 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTest_in_kindTest13730 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTest_in_kindTest13743 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTest_in_kindTest13792 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Builds the node test expression for one kind test node. op is passed unchanged to whichever
     * test applies.
     */
    public final Expression kindTest(Operator op) throws RecognitionException {
        Expression anyKindTest9 = null;

        Expression attributeTest10 = null;

        Expression commentTest11 = null;

        Expression documentTest12 = null;

        Expression elementTest13 = null;

        Expression piTest14 = null;

        Expression schemaAttributeTest15 = null;

        Expression schemaElementTest16 = null;

        Expression textTest17 = null;

        Expression namespaceNodeTest18 = null;

        Expression result = null;


        try {
            // ( anyKindTest | attributeTest | commentTest | documentTest | elementTest | piTest | schemaAttributeTest | schemaElementTest | textTest | namespaceNodeTest )
            int alt158 = 10;
            switch (this.input.LA(1)) {
            case 243:
                {
                alt158 = 1;
                }
                break;
            case 13:
                {
                alt158 = 2;
                }
                break;
            case 31:
                {
                alt158 = 3;
                }
                break;
            case 289:
                {
                alt158 = 4;
                }
                break;
            case 58:
                {
                alt158 = 5;
                }
                break;
            case 332:
                {
                alt158 = 6;
                }
                break;
            case 346:
                {
                alt158 = 7;
                }
                break;
            case 348:
                {
                alt158 = 8;
                }
                break;
            case 178:
                {
                alt158 = 9;
                }
                break;
            case 733:
                {
                alt158 = 10;
                }
                break;
            default:
                // A token outside the ten kind tests fails the rule; the catch reports it and null
                // is returned.
                throw new NoViableAltException("", 158, 0, this.input);

            }

            switch (alt158) {
                case 1 :
                    // anyKindTest
                    {
                    pushFollow(FOLLOW_anyKindTest_in_kindTest13471);
                    anyKindTest9 = anyKindTest(op);

                    state._fsp--;

                    result = anyKindTest9;
                    }
                    break;
                case 2 :
                    // attributeTest
                    {
                    pushFollow(FOLLOW_attributeTest_in_kindTest13512);
                    attributeTest10 = attributeTest(op);

                    state._fsp--;

                    result = attributeTest10;
                    }
                    break;
                case 3 :
                    // commentTest
                    {
                    pushFollow(FOLLOW_commentTest_in_kindTest13551);
                    commentTest11 = commentTest(op);

                    state._fsp--;

                    result = commentTest11;
                    }
                    break;
                case 4 :
                    // documentTest
                    {
                    pushFollow(FOLLOW_documentTest_in_kindTest13592);
                    documentTest12 = documentTest(op);

                    state._fsp--;

                    result = documentTest12;
                    }
                    break;
                case 5 :
                    // elementTest
                    {
                    pushFollow(FOLLOW_elementTest_in_kindTest13632);
                    // At top level an element test is built as ELEMENT_TEST. documentTest calls
                    // the same rule with DOCUMENT_TEST instead.
                    elementTest13 = elementTest(op, NodeTypeTest.ELEMENT_TEST);

                    state._fsp--;

                    result = elementTest13;
                    }
                    break;
                case 6 :
                    // piTest
                    {
                    pushFollow(FOLLOW_piTest_in_kindTest13646);
                    piTest14 = piTest(op);

                    state._fsp--;

                    result = piTest14;
                    }
                    break;
                case 7 :
                    // schemaAttributeTest
                    {
                    pushFollow(FOLLOW_schemaAttributeTest_in_kindTest13692);
                    schemaAttributeTest15 = schemaAttributeTest(op);

                    state._fsp--;

                    result = schemaAttributeTest15;
                    }
                    break;
                case 8 :
                    // schemaElementTest
                    {
                    pushFollow(FOLLOW_schemaElementTest_in_kindTest13730);
                    // As with elementTest, this passes ELEMENT_TEST here and DOCUMENT_TEST when
                    // reached through documentTest.
                    schemaElementTest16 = schemaElementTest(op,
                    			NodeTypeTest.ELEMENT_TEST);

                    state._fsp--;

                    result = schemaElementTest16;
                    }
                    break;
                case 9 :
                    // textTest
                    {
                    pushFollow(FOLLOW_textTest_in_kindTest13743);
                    textTest17 = textTest(op);

                    state._fsp--;

                    result = textTest17;
                    }
                    break;
                case 10 :
                    // namespaceNodeTest
                    {
                    pushFollow(FOLLOW_namespaceNodeTest_in_kindTest13792);
                    namespaceNodeTest18 = namespaceNodeTest(op);

                    state._fsp--;

                    result = namespaceNodeTest18;
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    /**
     * Follow sets for the sub-rule calls in kindTestType, used only by error recovery.
     */
    public static final BitSet FOLLOW_anyKindTestType_in_kindTestType13851 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTestType_in_kindTestType13879 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTestType_in_kindTestType13905 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTestType_in_kindTestType13933 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTestType_in_kindTestType13960 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTestType_in_kindTestType13988 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTestType_in_kindTestType14021 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTestType_in_kindTestType14041 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTestType_in_kindTestType14063 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTestType_in_kindTestType14094 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Type counterpart of kindTest: it maps each kind test type node to an XQueryType. Its
     * dispatch tokens must match the ones itemType lists for its kindTestType branch.
     */
    public final XQueryType kindTestType() throws RecognitionException {
        XQueryType anyKindTestType19 = null;

        XQueryType attributeTestType20 = null;

        XQueryType commentTestType21 = null;

        XQueryType documentTestType22 = null;

        XQueryType elementTestType23 = null;

        XQueryType piTestType24 = null;

        XQueryType schemaAttributeTestType25 = null;

        XQueryType schemaElementTestType26 = null;

        XQueryType textTestType27 = null;

        XQueryType namespaceNodeTestType28 = null;

        XQueryType result = null;


        try {
            // ( anyKindTestType | attributeTestType | commentTestType | documentTestType | elementTestType | piTestType | schemaAttributeTestType | schemaElementTestType | textTestType | namespaceNodeTestType )
            int alt159 = 10;
            switch (this.input.LA(1)) {
            case 244:
                {
                alt159 = 1;
                }
                break;
            case 249:
                {
                alt159 = 2;
                }
                break;
            case 262:
                {
                alt159 = 3;
                }
                break;
            case 290:
                {
                alt159 = 4;
                }
                break;
            case 292:
                {
                alt159 = 5;
                }
                break;
            case 333:
                {
                alt159 = 6;
                }
                break;
            case 347:
                {
                alt159 = 7;
                }
                break;
            case 349:
                {
                alt159 = 8;
                }
                break;
            case 357:
                {
                alt159 = 9;
                }
                break;
            case 734:
                {
                alt159 = 10;
                }
                break;
            default:
                // Unmatched tokens end here, and the method returns null after recovery.
                throw new NoViableAltException("", 159, 0, this.input);

            }

            switch (alt159) {
                case 1 :
                    // anyKindTestType
                    {
                    pushFollow(FOLLOW_anyKindTestType_in_kindTestType13851);
                    anyKindTestType19 = anyKindTestType();

                    state._fsp--;

                    result = anyKindTestType19;
                    }
                    break;
                case 2 :
                    // attributeTestType
                    {
                    pushFollow(FOLLOW_attributeTestType_in_kindTestType13879);
                    attributeTestType20 = attributeTestType();

                    state._fsp--;

                    result = attributeTestType20;
                    }
                    break;
                case 3 :
                    // commentTestType
                    {
                    pushFollow(FOLLOW_commentTestType_in_kindTestType13905);
                    commentTestType21 = commentTestType();

                    state._fsp--;

                    result = commentTestType21;
                    }
                    break;
                case 4 :
                    // documentTestType
                    {
                    pushFollow(FOLLOW_documentTestType_in_kindTestType13933);
                    documentTestType22 = documentTestType();

                    state._fsp--;

                    result = documentTestType22;
                    }
                    break;
                case 5 :
                    // elementTestType
                    {
                    pushFollow(FOLLOW_elementTestType_in_kindTestType13960);
                    elementTestType23 = elementTestType();

                    state._fsp--;

                    result = elementTestType23;
                    }
                    break;
                case 6 :
                    // piTestType
                    {
                    pushFollow(FOLLOW_piTestType_in_kindTestType13988);
                    piTestType24 = piTestType();

                    state._fsp--;

                    result = piTestType24;
                    }
                    break;
                case 7 :
                    // schemaAttributeTestType
                    {
                    pushFollow(FOLLOW_schemaAttributeTestType_in_kindTestType14021);
                    schemaAttributeTestType25 = schemaAttributeTestType();

                    state._fsp--;

                    result = schemaAttributeTestType25;
                    }
                    break;
                case 8 :
                    // schemaElementTestType
                    {
                    pushFollow(FOLLOW_schemaElementTestType_in_kindTestType14041);
                    schemaElementTestType26 = schemaElementTestType();

                    state._fsp--;

                    result = schemaElementTestType26;
                    }
                    break;
                case 9 :
                    // textTestType
                    {
                    pushFollow(FOLLOW_textTestType_in_kindTestType14063);
                    textTestType27 = textTestType();

                    state._fsp--;

                    result = textTestType27;
                    }
                    break;
                case 10 :
                    // namespaceNodeTestType
                    {
                    pushFollow(FOLLOW_namespaceNodeTestType_in_kindTestType14094);
                    namespaceNodeTestType28 = namespaceNodeTestType();

                    state._fsp--;

                    result = namespaceNodeTestType28;
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_ANY_KIND_TEST_in_anyKindTest14133 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Matches a bare ANY_KIND_TEST node and builds a NODE_TEST expression with no further
     * constraint.
     */
    public final Expression anyKindTest(Operator op) throws RecognitionException {
        Expression result = null;


        try {
            // ANY_KIND_TEST
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,243,FOLLOW_ANY_KIND_TEST_in_anyKindTest14133);

            result = kindTestExpr(tmp, op, NodeTypeTest.NODE_TEST, null);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType14167 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * ANY_KIND_TEST_TYPE has no children and always maps to XQueryType.NODE.
     */
    public final XQueryType anyKindTestType() throws RecognitionException {
        XQueryType result = null;


        try {
            // ANY_KIND_TEST_TYPE
            {
            match(this.input,244,FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType14167);

            result = XQueryType.NODE;
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_DOCUMENT_TEST_in_documentTest14201 = new BitSet(
        new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTest_in_documentTest14226 = new BitSet(
        new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTest_in_documentTest14255 = new BitSet(
        new long[]{0x0000000000000008L});
    /**
     * Builds a document test, optionally narrowed by an element or schema-element test nested
     * under the DOCUMENT_TEST node.
     */
    public final Expression documentTest(Operator op) throws RecognitionException {
        Expression result = null;

        Expression elementTest29 = null;

        Expression schemaElementTest30 = null;


        try {
            // ^( DOCUMENT_TEST ( elementTest | schemaElementTest )? )
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,289,FOLLOW_DOCUMENT_TEST_in_documentTest14201);

            // the node has children
            if ( this.input.LA(1)==2 ) {
                // Tokens 2 and 3 are the ANTLR tree parser's DOWN and UP markers. They bracket the
                // children of DOCUMENT_TEST and must be matched as a pair.
                match(this.input, 2, null);
                // ( elementTest | schemaElementTest )?
                int alt160 = 3;
                // Even with children present, the inner test is optional. A token other than 58 or
                // 348 leaves alt160 at 3, and nothing is parsed before UP.
                int LA160_0 = this.input.LA(1);

                if ( (LA160_0==58) ) {
                    alt160 = 1;
                }
                else if ( (LA160_0==348) ) {
                    alt160 = 2;
                }
                switch (alt160) {
                    case 1 :
                        // elementTest
                        {
                        pushFollow(FOLLOW_elementTest_in_documentTest14226);
                        // The inner element test is built with DOCUMENT_TEST rather than
                        // ELEMENT_TEST, the value kindTest passes to the same rule.
                        elementTest29 = elementTest(op,
                                		NodeTypeTest.DOCUMENT_TEST);

                        state._fsp--;

                        result = elementTest29;
                        }
                        break;
                    case 2 :
                        // schemaElementTest
                        {
                        pushFollow(FOLLOW_schemaElementTest_in_documentTest14255);
                        schemaElementTest30 = schemaElementTest(op,
                                			NodeTypeTest.DOCUMENT_TEST);

                        state._fsp--;

                        result = schemaElementTest30;
                        }
                        break;

                }


                match(this.input, 3, null);
            }
            // When there is no usable inner test, a plain document test is built from the
            // DOCUMENT_TEST node. Otherwise the inner expression is kept and given the document
            // node's location through setExprAndLoc.
            if(result == null) {
            result = kindTestExpr(tmp, op, NodeTypeTest.DOCUMENT_TEST, null,
                                              null, false,
                                              true, null);
            }
            else {
            setExprAndLoc(tmp, result);
            }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType14318 = new BitSet(
        new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTestType_in_documentTestType14335 = new BitSet(
        new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTestType_in_documentTestType14342 = new BitSet(
        new long[]{0x0000000000000008L});
    /**
     * Type counterpart of documentTest: it reads a DOCUMENT_TEST_TYPE node, with an optional
     * element or schema-element type beneath it, and returns a document type.
     */
    public final XQueryType documentTestType() throws RecognitionException {
        XQueryType result = null;



            // These are declared outside the try so they stay visible after the children have been
            // read.
            XQueryType eletype = null;
            XQueryType schemaType = null;

        try {
            // ^( DOCUMENT_TEST_TYPE ( elementTestType | schemaElementTestType )? )
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,290,FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType14318);

            // the node has children
            if ( this.input.LA(1)==2 ) {
                // DOWN and UP (2 and 3) bracket the optional child, as in documentTest.
                match(this.input, 2, null);
                // ( elementTestType | schemaElementTestType )?
                int alt161 = 3;
                int LA161_0 = this.input.LA(1);

                // Only an element type or a schema-element type may sit under DOCUMENT_TEST_TYPE.
                // Any other token leaves alt161 at 3.
                if ( (LA161_0==292) ) {
                    alt161 = 1;
                }
                else if ( (LA161_0==349) ) {
                    alt161 = 2;
                }
                switch (alt161) {
                    case 1 :
                        // elementTestType
                        {
                        pushFollow(FOLLOW_elementTestType_in_documentTestType14335);
                        eletype = elementTestType();

                        state._fsp--;

                        result = eletype;
                        }
                        break;
                    case 2 :
                        // schemaElementTestType
                        {
                        pushFollow(FOLLOW_schemaElementTestType_in_documentTestType14342);
                        schemaType = schemaElementTestType();

                        state._fsp--;

                        result = schemaType;
                        }
                        break;

                }


                match(this.input, 3, null);
            }
            if((eletype == null && schemaType == null) || result != null) {
            try {
            // With no inner type the result is XQueryType.DOCUMENT. Otherwise it is a
            // document-node type wrapping the inner type. XQueryType.of may throw XQueryException,
            // which is reported as recoverable so the tree walk continues.
            result = result == null ? XQueryType.DOCUMENT
                    : XQueryType.of(XQueryTypeDocumentNode.of(result), currentContext().getTypeManager());
            }
            catch (XQueryException ex) {
            reportRecoverableError(tmp, ex);
            }
            }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }
}
