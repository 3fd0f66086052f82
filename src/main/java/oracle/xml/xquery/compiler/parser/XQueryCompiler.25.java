package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeFunctionNode;
import oracle.xml.xquery.types.XQueryTypeMapNode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * Carries the resolved name from qNameResolve. The inherited start node is used to place error
     * locations.
     */
    public static class qNameResolve_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

    /**
     * Carries the resolved element name. The inherited start node is used to place error locations
     * in the callers.
     */
    public static class elementName_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

    /**
     * Builds the kind-test expression for an element test: an optional name or wildcard, then an
     * optional type annotation. A name that fails to resolve produces a compile-error expression
     * bound to the test node instead.
     */
    public final Expression elementTest(
            Operator      _operator,
            NodeTypeTest  _nodeType
    ) throws RecognitionException {
        Expression result = null;

        //Declare and init attributes
        XQueryAST               _start = null;
        elementName_return      elemName = null;
        Pair<XQueryType,Boolean>        symbolInfo = null;
        QNameToken              elemNameLit = null;
        Pair<XQueryType,Boolean>        typeName = null;
        XQueryType              elemType = null;
        boolean                 nillable = false;

        boolean                 error = false;

        try {
            //Start mapping tree grammar
            _start = (XQueryAST) match(input,58,FOLLOW_ELEMENT_TEST_in_elementTest15179);

            // The test node may have no children at all. In that case both the name and the type
            // stay null.
            if ( input.LA(1)==DOWN ) {
                match(input, DOWN, null);

                // alt3 stays 3 when the first child starts neither branch. Nothing is consumed in
                // that case, the name stays null and no type is attached before UP is matched.
                int alt3=3;
                switch ( input.LA(1) ) {
                case 145:
                    {
                    alt3=1;
                    }
                    break;
                case 198:
                    {
                    alt3=2;
                    }
                    break;
                }

                switch (alt3) {
                    case 1 :
                        pushFollow(FOLLOW_elementName_in_elementTest15197);
                        elemName=elementName();

                        // Every pushFollow must be paired with this pop once the sub-rule returns.
                        // Otherwise the follow stack used by error recovery drifts out of step.
                        state._fsp--;

                        int alt1=2;
                        switch ( input.LA(1) ) {
                            case 145:
                                {
                                alt1=1;
                                }
                                break;
                        }

                        switch (alt1) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTest15201);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        elemNameLit = (elemName != null ? elemName.result : null);

                        // A null symbolInfo covers two cases: the type annotation was absent, or
                        // elementTest2 could not resolve it. Either way the test is built with no
                        // element type. An unknown type name is reported but does not set error.
                        typeName = symbolInfo;

                        // Only a failed name lookup marks this test as an error. The wildcard
                        // branch and an empty child list never set it.
                        error = (elemNameLit == null);

                        break;
                    case 2 :
                        match(input,198,FOLLOW_WILDCARD_in_elementTest15236);

                        int alt2=2;
                        switch ( input.LA(1) ) {
                            case 145:
                                {
                                alt2=1;
                                }
                                break;
                        }

                        switch (alt2) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTest15240);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        typeName = symbolInfo;

                        break;

                }
                match(input, UP, null);

            }

            if (!error) {
                if (typeName != null) {
                    elemType = typeName.first();
                    // nillable stays false when no type annotation follows the name, because
                    // typeName is then null.
                    nillable = !typeName.second();
                }

                result = kindTestExpr(_start, _operator, _nodeType, elemNameLit, elemType, nillable);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(_start, (Expression) result);
            }

        } catch (RecognitionException ex) {
            // Recognition errors are reported and recovered from here, not rethrown, so the method
            // returns whatever result had been set.
            reportError(ex);
            recover(input, ex);
        } finally {
        }

        return (Expression) result;
    }

    /**
     * Builds the static type for an element test from the same child shapes that elementTest
     * accepts.
     */
    public final XQueryType elementTestType() throws RecognitionException {
        // This method starts from ANYELEMENT, so an empty child list, an unresolved name or a
        // recognition error all yield ANYELEMENT rather than null.
        XQueryType result = XQueryType.ANYELEMENT;

        //Declare and init attributes
        elementName_return       elemName = null;
        Pair<XQueryType,Boolean> symbolInfo = null;

        QNameToken               elemNameLit = null;
        Pair<XQueryType,Boolean> typeName    = null;
        NameTest                 elemNameTest = null;

        try {
            //Start mapping tree grammar
            match(input,292,FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType15319);

            if ( input.LA(1)==DOWN ) {
                match(input, DOWN, null);

                int alt6=3;
                switch ( input.LA(1) ) {
                case 145:
                    {
                    alt6=1;
                    }
                    break;
                case 198:
                    {
                    alt6=2;
                    }
                    break;
                }

                switch (alt6) {
                    case 1 :
                        pushFollow(FOLLOW_elementName_in_elementTestType15351);
                        elemName=elementName();

                        state._fsp--;

                        int alt4=2;
                        switch ( input.LA(1) ) {
                            case 145:
                                {
                                alt4=1;
                                }
                                break;
                        }

                        switch (alt4) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTestType15355);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        elemNameLit = (elemName != null ? elemName.result : null);

                        typeName = symbolInfo;

                        if (elemNameLit != null) {
                            elemNameTest = new NameTest(elemNameLit);
                        }

                        break;
                    case 2 :
                        match(input,198,FOLLOW_WILDCARD_in_elementTestType15407);

                        int alt5=2;
                        switch ( input.LA(1) ) {
                            case 145:
                                {
                                alt5=1;
                                }
                                break;
                        }

                        switch (alt5) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTestType15411);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        typeName = symbolInfo;
                        // The wildcard branch builds its own NameTest so the element type below is
                        // still constructed. A name that fails to resolve leaves elemNameTest null
                        // and the result ANYELEMENT.
                        elemNameTest = new NameTest(3, null, null);

                        break;

                }

                if (elemNameTest != null) {
                    // A missing type annotation defaults to ANYTYPE with the flag set to true.
                    if (typeName == null) {
                        typeName = new Pair<XQueryType, Boolean>(XQueryType.ANYTYPE, true);
                    }

                    // typeName.second() is passed through here unchanged. In elementTest the same
                    // flag is inverted before it is used as nillable, so the two paths read the
                    // flag differently.
                    result = XQueryType.of(XQueryTypeElementNode.of(elemNameTest, false, typeName.second(), XQueryTypeReference.of(typeName.first()), null), m_origCtx.getTypeManager());
                }

                match(input, UP, null);

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Resolves the type name after an element name or wildcard. Returns the type paired with
     * whether the optional question-mark token was present.
     */
    public final Pair<XQueryType,Boolean> elementTest2() throws RecognitionException {
        Pair<XQueryType,Boolean> result = null;

        //Declare and init attributes
        XQueryAST           qMark  = null;
        qNameResolve_return type = null;

        try {
            //Start mapping tree grammar
            pushFollow(FOLLOW_qNameResolve_in_elementTest215492);
            type=qNameResolve('\0');

            state._fsp--;

            int alt7=2;
            switch ( input.LA(1) ) {
                case 127:
                    {
                    alt7=1;
                    }
                    break;
            }

            switch (alt7) {
                case 1 :
                    qMark=(XQueryAST) match(input,127,FOLLOW_OI_QUESTION_in_elementTest215498);

                    break;

            }

            QNameToken qn = (type != null ? type.result : null);
            // result stays null when the name did not resolve or the type is unknown. Callers
            // treat null as "no type annotation", so an unknown type is reported here and the
            // caller goes on without it.
            if (qn != null) {
                XQueryType xqtType = m_origCtx.getTypeManager().findType(qn);
                if (xqtType != null) {
                    // The second element is true only when the question-mark token followed the
                    // type name.
                    result = new Pair<XQueryType,Boolean>(xqtType, qMark != null);
                }
                else {
                    // The error location falls back to null when the return scope is missing.
                    reportRecoverableError(type != null ? (XQueryAST) type.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(type != null ? (XQueryAST) type.start : null),
                                                new Object[] { qn.canonicalString() }));
                }
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return (Pair<XQueryType, Boolean>) result;
    }

    /**
     * Builds the kind-test expression for a schema element test. The name must resolve and must be
     * declared as an element. Either failure produces a compile-error expression.
     */
    public final Expression schemaElementTest(
            Operator      _operator,
            NodeTypeTest  _nodeType
    ) throws RecognitionException {
        Expression result = null;

        //Declare and init attributes
        XQueryAST _start = null;

        elementName_return  elemName = null;
        QNameToken          elemNameLit = null;
        XQueryType             xqtType = null;

        boolean error = false;

        try {
            //Start mapping tree grammar
            _start=(XQueryAST) match(input,348,FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest15539);

            match(input, DOWN, null);

            pushFollow(FOLLOW_elementName_in_schemaElementTest15543);
            elemName=elementName();

            state._fsp--;

            match(input, UP, null);

            elemNameLit = (elemName != null ? elemName.result : null);
            error = (elemNameLit == null);

            if (!error) {
                xqtType = m_origCtx.getTypeManager().findElement(elemNameLit);
                // if schema does not exist, static error
                if (error = (xqtType == null)) {
                    reportRecoverableError(elemName != null ? (XQueryAST) elemName.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(elemName != null ? (XQueryAST) elemName.start : null),
                                                new Object[] { elemNameLit.canonicalString() }));
                }
            }

            if (!error) {
                // The looked-up declaration supplies both the effective type and the substitution
                // group passed to the test.
                result = kindTestExpr(_start, _operator, _nodeType,
                                        elemNameLit, xqtType.effectiveType(),
                                        false, false,
                                        xqtType.actualSubstitutionGroup());
            }
            else {
                result = createCompileErrorExpression();
                setExprAndLoc(_start, (Expression) result);
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return (Expression) result;
    }

    /**
     * Returns the declared type of a schema element, or null when it cannot be found.
     */
    public final XQueryType schemaElementTestType() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        elementName_return  elemName = null;
        QNameToken          elemNameLit = null;

        try {
            //Start mapping tree grammar
            match(input,349,FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType15581);

            match(input, DOWN, null);

            pushFollow(FOLLOW_elementName_in_schemaElementTestType15585);
            elemName=elementName();

            state._fsp--;

            match(input, UP, null);

            elemNameLit = (elemName != null ? elemName.result : null);

            if (elemNameLit != null) {
                // result is null when the element is not declared, and also when the name did not
                // resolve. Unlike elementTestType, this method has no fallback type.
                result = m_origCtx.getTypeManager().findElement(elemNameLit);
                if (result == null) {
                    reportRecoverableError(elemName != null ? (XQueryAST) elemName.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(elemName != null ? (XQueryAST) elemName.start : null),
                                                new Object[] { elemNameLit.canonicalString() }));
                }
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return (XQueryType) result;
    }

    /**
     * Picks the any-function or typed-function form by the first token. Any other token is an
     * error.
     */
    public final XQueryType functionTestType() throws RecognitionException {
        XQueryType result = null;
        //Declare and init attributes
        XQueryType anyFunc = null;
        XQueryType typedFunc = null;

        try {
            //Start mapping tree grammar
            int alt55=2;
            switch ( input.LA(1) ) {
            case 721:
                {
                alt55=1;
                }
                break;
            case 724:
                {
                alt55=2;
                }
                break;
            default:
                // Any other lookahead is a recognition error. The catch reports it and recovers,
                // and the method then returns null.
                throw new NoViableAltException("", 177, 0, input);

            }

            switch (alt55) {
                case 1 :
                    pushFollow(FOLLOW_anyFunctionTestType_in_functionTestType15627);
                    anyFunc=anyFunctionTestType();

                    state._fsp--;

                    result = anyFunc;

                    break;
                case 2 :
                    pushFollow(FOLLOW_typedFunctionTestType_in_functionTestType15642);
                    typedFunc=typedFunctionTestType();

                    state._fsp--;

                    result = typedFunc;

                    break;

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return (XQueryType) result;
    }

    public final XQueryType anyFunctionTestType() throws RecognitionException {
        XQueryType result = null;

        try {
            //Start mapping tree grammar
            match(input,721,FOLLOW_ANY_FUNCTION_TEST_TYPE_in_anyFunctionTestType15668);

            // Zero or more annotations are consumed. They do not affect the result, which is
            // always ANYFUNCTION on success.
            loop56:
            while (true) {
                int alt56=2;
                switch ( input.LA(1) ) {
                    case 613:
                        {
                        alt56=1;
                        }
                        break;
                }

                switch (alt56) {
                    case 1 :
                        pushFollow(FOLLOW_annotation_in_anyFunctionTestType15670);
                        annotation();

                        state._fsp--;

                        break;

                    default :
                        break loop56;
                }
            }

            result = XQueryType.ANYFUNCTION;

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Builds a function type from an optional parameter type list and a required return type.
     */
    public final XQueryType typedFunctionTestType() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        XQueryAST _start = null;

        List<XQueryType>                 tc;
        List<XQueryType>                 tc0;
        XQueryType                          returnType = null;

        try {
            //Start mapping tree grammar
            _start = (XQueryAST) match(input,724,FOLLOW_TYPED_FUNCTION_TEST_TYPE_in_typedFunctionTestType15704);

            match(input, DOWN, null);

            // Annotations are consumed and discarded. The resulting function type does not depend
            // on them.
            loop58:
            while (true) {
                int alt58=2;
                switch ( input.LA(1) ) {
                    case 613:
                        {
                        alt58=1;
                        }
                        break;
                }

                switch (alt58) {
                    case 1 :
                        pushFollow(FOLLOW_annotation_in_typedFunctionTestType15706);
                        annotation();

                        state._fsp--;

                        break;

                    default :
                        break loop58;
                }
            }

            // tc stays null when no parameter list is present. paramTypeList needs at least one
            // entry, so a test with no parameters reaches Signature as null rather than as an
            // empty list.
            tc = null;

            int alt59=2;
            switch ( input.LA(1) ) {
                case 718:
                    {
                    alt59=1;
                    }
                    break;
            }

            switch (alt59) {
                case 1 :
                    pushFollow(FOLLOW_paramTypeList_in_typedFunctionTestType15711);
                    tc0=paramTypeList();

                    state._fsp--;

                    tc = tc0;

                    break;

            }

            pushFollow(FOLLOW_sequenceType_in_typedFunctionTestType15716);
            returnType=sequenceType();

            state._fsp--;

            match(input, UP, null);

            // The type is still built and returned after hofNotSupported returns.
            hofNotSupported(_start);
            result = XQueryType.of(XQueryTypeFunctionNode.of(new Signature(tc, returnType)), currentContext().getTypeManager());

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Collects one or more sequence types from a parameter list node.
     */
    public final List<XQueryType> paramTypeList() throws RecognitionException {
        //Declare and init attributes
        XQueryType            st;
        List<XQueryType> tc = new ArrayList<XQueryType>();

        try {
            //Start mapping tree grammar
            match(input,718,FOLLOW_PARAM_TYPE_LIST_in_paramTypeList15754);

            match(input, DOWN, null);

            int cnt57=0;
            loop57:
            do {
                int alt57=2;
                switch ( input.LA(1) ) {
                case 351:
                    {
                    alt57=1;
                    }
                    break;
                }

                switch (alt57) {
                    case 1 :
                        pushFollow(FOLLOW_sequenceType_in_paramTypeList15759);
                        st=sequenceType();

                        state._fsp--;

                        // Parameter types are kept in source order.
                        tc.add(st);

                        break;

                    default :
                        // This makes the list require at least one entry. With none,
                        // EarlyExitException is thrown, and the catch below reports it and returns
                        // the empty list.
                        if ( cnt57 >= 1 ) break loop57;
                        EarlyExitException eee =
                            new EarlyExitException(181, input);
                        throw eee;
                }
                cnt57++;
            } while (true);

            match(input, UP, null);

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        // After a recognition error this returns whatever types were collected before the failure.
        return tc;
    }

    /**
     * Picks the any-map or typed-map form by the first token. Any other token is an error.
     */
    public final XQueryType mapTest() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        XQueryType anyMap     = null;
        XQueryType typedMap   = null;

        try {
            //Start mapping tree grammar
            int alt60=2;
            switch ( input.LA(1) ) {
            case 722:
                {
                alt60=1;
                }
                break;
            case 725:
                {
                alt60=2;
                }
                break;
            default:
                // Any other lookahead is a recognition error. The catch reports it and recovers,
                // and the method then returns null.
                throw new NoViableAltException("", 182, 0, input);

            }

            switch (alt60) {
                case 1 :
                    pushFollow(FOLLOW_anyMapTest_in_mapTest15788);
                    anyMap=anyMapTest();

                    state._fsp--;

                    result = anyMap;

                    break;
                case 2 :
                    pushFollow(FOLLOW_typedMapTest_in_mapTest15802);
                    typedMap=typedMapTest();

                    state._fsp--;

                    result = typedMap;

                    break;

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    public final XQueryType anyMapTest() throws RecognitionException {
        XQueryType result = null;

        try {
            //Start mapping tree grammar
            match(input,722,FOLLOW_ANY_MAP_TEST_in_anyMapTest15825);

            result = XQueryType.ANYMAP;

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Builds a map type from a key simple type and a value sequence type, read in that order.
     */
    public final XQueryType typedMapTest() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        simpleType_return  st;
        XQueryType            value;

        try {
            //Start mapping tree grammar
            match(input,725,FOLLOW_TYPED_MAP_TEST_in_typedMapTest15851);

            match(input, DOWN, null);

            pushFollow(FOLLOW_simpleType_in_typedMapTest15855);
            st=simpleType();

            state._fsp--;

            pushFollow(FOLLOW_sequenceType_in_typedMapTest15859);
            value=sequenceType();

            state._fsp--;

            match(input, UP, null);

            // A null key type from simpleType is passed through to XQueryTypeMapNode.of as is.
            result = XQueryType.of(XQueryTypeMapNode.of((st != null ? st.result : null), value), currentContext().getTypeManager());

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * These follow sets are pushed before the matching sub-rule and are consulted during error
     * recovery. Their contents must stay consistent with the token numbering used in the matches
     * above.
     */
    public static final BitSet FOLLOW_ELEMENT_TEST_in_elementTest15179 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_elementTest15197 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTest15201 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_WILDCARD_in_elementTest15236 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTest15240 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType15319 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_elementTestType15351 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTestType15355 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_WILDCARD_in_elementTestType15407 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTestType15411 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_qNameResolve_in_elementTest215492 = new BitSet(
            new long[] { 0x0000000000000002L, 0x8000000000000000L });

    public static final BitSet FOLLOW_OI_QUESTION_in_elementTest215498 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest15539 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_schemaElementTest15543 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType15581 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_schemaElementTestType15585 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_anyFunctionTestType_in_functionTestType15627 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_typedFunctionTestType_in_functionTestType15642 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_ANY_FUNCTION_TEST_TYPE_in_anyFunctionTestType15668 = new BitSet(
            new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L });

    public static final BitSet FOLLOW_annotation_in_anyFunctionTestType15670 = new BitSet(
            new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L });

    public static final BitSet FOLLOW_TYPED_FUNCTION_TEST_TYPE_in_typedFunctionTestType15704 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_annotation_in_typedFunctionTestType15706 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L,0x0000000000000000L,0x0000000000004000L });

    public static final BitSet FOLLOW_paramTypeList_in_typedFunctionTestType15711 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    public static final BitSet FOLLOW_sequenceType_in_typedFunctionTestType15716 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_PARAM_TYPE_LIST_in_paramTypeList15754 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_sequenceType_in_paramTypeList15759 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    public static final BitSet FOLLOW_anyMapTest_in_mapTest15788 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_typedMapTest_in_mapTest15802 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_ANY_MAP_TEST_in_anyMapTest15825 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_TYPED_MAP_TEST_in_typedMapTest15851 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_simpleType_in_typedMapTest15855 = new BitSet(
            new long[] { 0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    public static final BitSet FOLLOW_sequenceType_in_typedMapTest15859 = new BitSet(
            new long[] { 0x0000000000000008L });

}
