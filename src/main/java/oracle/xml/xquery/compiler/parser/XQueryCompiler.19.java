package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {
    /**
     * Follow sets passed to match and pushFollow; recover uses them to resynchronize after a
     * mismatch. They must stay in step with the token numbers tested in the rules below.
     */
    public static final BitSet FOLLOW_UNORDERED_EXPR_in_unorderedExpr10549 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_unorderedExpr10553 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_FUNCTION_CALL_in_functionCall10595 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_FUNCTION_NAME_in_functionCall10599 = new BitSet(new long[]{8L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_argumentList_in_functionCall10603 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXPR_LIST_in_exprIntoList10635 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingleIntoList_in_exprIntoList10639 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_directConstructor_in_constructor10673 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_computedConstructor_in_constructor10687 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirCommentConstructor_in_directConstructor10717 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirElemConstructor_in_directConstructor10729 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirPIConstructor_in_directConstructor10744 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor10781 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10785 = new BitSet(new long[]{8L, 0L, 131072L, 0L, 2214592512L});
    public static final BitSet FOLLOW_dirAttributeList_in_dirElemConstructor10804 = new BitSet(new long[]{8L, 0L, 131072L, 0L, 2147483648L});
    public static final BitSet FOLLOW_dirElemContent_in_dirElemConstructor10840 = new BitSet(new long[]{8L, 0L, 131072L});
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10850 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10899 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_dirAttributeNamespace_in_dirAttributeList10910 = new BitSet(new long[]{8L, 0L, 0L, 0L, 167772160L});
    public static final BitSet FOLLOW_dirAttribute_in_dirAttributeList10926 = new BitSet(new long[]{8L, 0L, 0L, 0L, 33554432L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10966 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qName_in_dirAttributeNamespace10970 = new BitSet(new long[]{0L, 0L, 0L, 0L, 268435456L});
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttributeNamespace10974 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_in_dirAttribute11014 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qName_in_dirAttribute11018 = new BitSet(new long[]{0L, 0L, 0L, 0L, 268435456L});
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttribute11022 = new BitSet(new long[]{8L});

    /**
     * Holds the lexical QName text of a matched qName node. It is resolved against the current
     * namespace context later.
     */
    public static class qName_return extends TreeRuleReturnScope {
        public String result;
    }

    public final Expression unorderedExpr() throws RecognitionException {
        Expression inner = null;
        Expression ret = null;

        try {
            match(input, 366, FOLLOW_UNORDERED_EXPR_in_unorderedExpr10549);
            // The UNORDERED_EXPR node may have no children, and when it has them the body is
            // optional. Both cases fall through to the empty sequence.
            if (input.LA(1) == 2) {
                match(input, 2, null);
                int alt = 2;
                int la = input.LA(1);
                if (la == 246 || la == 296) {
                    alt = 1;
                }
                switch (alt) {
                    case 1:
                        pushFollow(FOLLOW_expr_in_unorderedExpr10553);
                        inner = expr();
                        // Pops the follow set pushed just above. Every pushFollow needs this
                        // paired decrement, or the follow stack drifts.
                        state._fsp--;
                        break;
                    default:
                        break;
                }
                match(input, 3, null);
            }
            // an unordered block without a body yields the empty sequence
            ret = inner == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : inner;
        } catch (RecognitionException re) {
            // After a recognition error the result stays null, and the caller receives null rather
            // than an expression.
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression functionCall() throws RecognitionException {
        List<Expression> arguments = null;
        Expression ret = null;

        try {
            XQueryAST callNode = (XQueryAST) match(input, 302, FOLLOW_FUNCTION_CALL_in_functionCall10595);
            match(input, 2, null);
            XQueryAST nameNode = (XQueryAST) match(input, 76, FOLLOW_FUNCTION_NAME_in_functionCall10599);
            int alt = 2;
            if (input.LA(1) == 296) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_argumentList_in_functionCall10603);
                    arguments = argumentList();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            match(input, 3, null);
            try {
                // A call with no argument list is passed an empty list, never null.
                if (arguments == null) {
                    arguments = Collections.emptyList();
                }
                ret = generateFunctionCall(nameNode.getText(), arguments);
            } catch (XQueryException ex) {
                addSourceLocationTo(ex, nameNode);
                ret = createCompileErrorExpression();
                reportRecoverableError(nameNode, ex);
            }
            setExprAndLoc(callNode, ret);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    /**
     * Appends each expression to the caller's list rather than building a new one, so earlier
     * entries in the list are kept.
     */
    public final void exprIntoList(List<Expression> list) throws RecognitionException {
        try {
            match(input, 296, FOLLOW_EXPR_LIST_in_exprIntoList10635);
            match(input, 2, null);
            int count = 0;
            while (true) {
                int alt = 2;
                int la = input.LA(1);
                if (la >= 4 && la <= 5 || la == 10 || la == 28 || la == 39 || la >= 45 && la <= 46 || la == 54
                        || la >= 72 && la <= 73 || la == 93 || la == 135 || la >= 138 && la <= 139 || la == 164
                        || la == 173 || la >= 239 && la <= 242 || la == 245 || la == 250 || la == 252
                        || la >= 256 && la <= 257 || la >= 263 && la <= 266 || la == 268 || la >= 270 && la <= 271
                        || la == 273 || la >= 285 && la <= 286 || la == 288 || la == 291 || la >= 294 && la <= 295
                        || la >= 297 && la <= 299 || la == 302 || la == 304 || la >= 306 && la <= 307 || la == 310
                        || la == 317 || la == 323 || la == 326 || la >= 330 && la <= 331 || la == 339
                        || la >= 342 && la <= 343 || la >= 355 && la <= 356 || la == 358 || la >= 361 && la <= 366
                        || la == 368 || la == 370 || la == 374 || la == 612 || la == 618 || la == 622 || la == 710
                        || la >= 712 && la <= 714 || la == 716 || la == 732 || la >= 738 && la <= 739 || la == 746
                        || la == 754) {
                    alt = 1;
                }
                switch (alt) {
                    case 1:
                        pushFollow(FOLLOW_exprSingleIntoList_in_exprIntoList10639);
                        exprSingleIntoList(list);
                        state._fsp--;
                        count++;
                        continue;
                    default:
                        // The body must hold at least one expression. An empty EXPR_LIST raises
                        // EarlyExitException instead of returning normally.
                        if (count >= 1) {
                            match(input, 3, null);
                            return;
                        }
                        throw new EarlyExitException(121, input);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final Expression constructor() throws RecognitionException {
        Expression ret = null;

        try {
            int alt;
            int la = input.LA(1);
            // These lookahead tokens must match the cases accepted in directConstructor, and the
            // else branch must match computedConstructor's start tokens. Any other token raises
            // NoViableAltException.
            if (la >= 285 && la <= 286 || la == 288) {
                alt = 1;
            } else {
                if ((la < 264 || la > 266) && la != 268 && (la < 270 || la > 271) && la != 710) {
                    throw new NoViableAltException("", 122, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_directConstructor_in_constructor10673);
                    ret = directConstructor();
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_computedConstructor_in_constructor10687);
                    ret = computedConstructor();
                    state._fsp--;
                    break;
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression directConstructor() throws RecognitionException {
        Expression ret = null;

        try {
            int alt;
            switch (input.LA(1)) {
                case 285:
                    alt = 1;
                    break;
                case 286:
                    alt = 2;
                    break;
                case 288:
                    alt = 3;
                    break;
                default:
                    throw new NoViableAltException("", 123, 0, input);
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_dirCommentConstructor_in_directConstructor10717);
                    ret = dirCommentConstructor();
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_dirElemConstructor_in_directConstructor10729);
                    ret = dirElemConstructor();
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_dirPIConstructor_in_directConstructor10744);
                    ret = dirPIConstructor();
                    state._fsp--;
                    break;
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression dirElemConstructor() throws RecognitionException {
        Expression ret = null;
        LinkedHashMap<QNameToken, Expression> attMap = new LinkedHashMap<>();
        List<Expression> contentExprs = new ArrayList<>();
        List<Boolean> contentNeedCopy = new ArrayList<>();
        int nNSDecls = 0;
        boolean errorFound = false;
        try {
            XQueryAST elemNode = (XQueryAST) match(input, 286, FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor10781);
            match(input, 2, null);
            pushFollow(FOLLOW_qName_in_dirElemConstructor10785);
            qName_return elementQName = qName();
            state._fsp--;
            int alt = 2;
            if (input.LA(1) == 282) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_dirAttributeList_in_dirElemConstructor10804);
                    // The attribute list is walked before the element name is resolved, so
                    // namespace declarations on this same element already apply to its own name
                    // and to its attributes.
                    nNSDecls = dirAttributeList(attMap);
                    state._fsp--;
                    break;
                default:
                    break;
            }
            String stringQName = elementQName != null ? elementQName.result : null;
            // the element name comes first, followed by the attributes and then the content
            try {
                QNameToken elemName = currentContext().getNamespaceContext().resolveQName(stringQName);
                contentExprs.add(new ConstantExpression(currentContext(), elemName));
                contentNeedCopy.add(Boolean.TRUE);
            } catch (XQueryException ex) {
                reportRecoverableError(elementQName != null ? (XQueryAST) elementQName.start : null,
                        addSourceLocationTo(ex, elementQName != null ? (XQueryAST) elementQName.start : null));
                errorFound = true;
            }
            // Attributes follow the name in the map's insertion order, each with copy flag TRUE.
            // For example, a name plus 2 attributes fills indexes 0 to 2 before any content.
            Collection<Expression> vs = attMap.values();
            contentExprs.addAll(vs);
            int nAtts = vs.size();
            for (int j = 0; j < nAtts; j++) {
                contentNeedCopy.add(Boolean.TRUE);
            }
            int altContent = 2;
            if (input.LA(1) == 287) {
                altContent = 1;
            }
            switch (altContent) {
                case 1:
                    pushFollow(FOLLOW_dirElemContent_in_dirElemConstructor10840);
                    dirElemContent(contentExprs, contentNeedCopy);
                    state._fsp--;
                    break;
                default:
                    break;
            }
            // The closing name, when present, is matched only so the walk reaches the end of the
            // node.
            int altEndName = 2;
            if (input.LA(1) == 145) {
                altEndName = 1;
            }
            switch (altEndName) {
                case 1:
                    pushFollow(FOLLOW_qName_in_dirElemConstructor10850);
                    qName();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            match(input, 3, null);
            if (!errorFound) {
                ret = new NodeConstructor(currentContext(), contentExprs, (char) 1, false, contentNeedCopy);
            } else {
                ret = createCompileErrorExpression(contentExprs);
            }
            // namespace declarations on this element opened a new context
            if (nNSDecls > 0) {
                popContext();
            }
            setExprAndLoc(elemNode, ret);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final int dirAttributeList(LinkedHashMap<QNameToken, Expression> m) throws RecognitionException {
        int cnt = 0;
        try {
            match(input, 282, FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10899);
            if (input.LA(1) == 2) {
                match(input, 2, null);
                while (true) {
                    int altNs = 2;
                    if (input.LA(1) == 283) {
                        altNs = 1;
                    }
                    switch (altNs) {
                        case 1:
                            pushFollow(FOLLOW_dirAttributeNamespace_in_dirAttributeList10910);
                            // cnt counts namespace declarations only, so dirAttributeNamespace can
                            // tell the first one. The returned count drives the matching
                            // popContext.
                            dirAttributeNamespace(cnt);
                            state._fsp--;
                            cnt++;
                            continue;
                        default:
                            // Namespace declarations are consumed first and ordinary attributes
                            // after them. An attribute list with no children returns 0 without
                            // reading further.
                            while (true) {
                                int altAttr = 2;
                                if (input.LA(1) == 281) {
                                    altAttr = 1;
                                }
                                switch (altAttr) {
                                    case 1:
                                        pushFollow(FOLLOW_dirAttribute_in_dirAttributeList10926);
                                        dirAttribute(m);
                                        state._fsp--;
                                        continue;
                                    default:
                                        match(input, 3, null);
                                        return cnt;
                                }
                            }
                    }
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return cnt;
    }

    public final void dirAttributeNamespace(int nNsDecls) throws RecognitionException {
        try {
            XQueryAST nsNode = (XQueryAST) match(input, 283, FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10966);
            match(input, 2, null);
            pushFollow(FOLLOW_qName_in_dirAttributeNamespace10970);
            qName_return attrQName = qName();
            state._fsp--;
            pushFollow(FOLLOW_dirAttributeValue_in_dirAttributeNamespace10974);
            dirAttributeValue_return attrValue = dirAttributeValue(true);
            state._fsp--;
            match(input, 3, null);
            // the first namespace declaration of an element opens a new context
            if (nNsDecls == 0) {
                pushContext(true);
            }
            // attrValue.result is the list of value parts, each paired with a flag. The flag is
            // the same copy flag that dirAttribute passes to NodeConstructor.
            String qName = attrQName != null ? attrQName.result : null;
            List<Pair<Expression, Boolean>> result = attrValue != null ? attrValue.result : null;
            String prefix = CompilerTools.extractPrefixFromQName(qName);
            String local = CompilerTools.extractLocalFromQName(qName);
            boolean errorFound = false;
            String uri = null;
            // An empty value gives the empty URI. A value of exactly one part whose flag is true
            // is cast to ConstantExpression and must hold a token of kind 1025. Anything else,
            // such as several parts or an enclosed expression, is rejected as not a plain string.
            if (result.isEmpty()) {
                uri = "";
            } else if (result.size() == 1 && ((Boolean) result.get(0).second()).booleanValue()) {
                Token value = ((ConstantExpression) result.get(0).first()).getValue();
                if (value.getKind() == 1025) {
                    uri = ((UntypedAtomicToken) value).getStringValue();
                } else {
                    reportRecoverableError(nsNode, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING.create(), nsNode));
                    errorFound = true;
                }
            } else {
                reportRecoverableError(nsNode, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING.create(), nsNode));
                errorFound = true;
            }
            // A prefixed declaration may not bind the empty URI. A default declaration may, which
            // is how xmlns="" is accepted.
            if (!errorFound && prefix != null && uri.isEmpty()) {
                reportRecoverableError(attrValue != null ? (XQueryAST) attrValue.start : null,
                        addSourceLocationTo(XQueryStaticException.EMPTY_NAMESPACE_DECL.create(local),
                        attrValue != null ? (XQueryAST) attrValue.start : null));
                errorFound = true;
            }
            // Reserved bindings: prefix xml may only be bound to the XML namespace, no other
            // prefix or default declaration may use that namespace, prefix xmlns may never be
            // declared, and the xmlns namespace may not be bound at all. For a plain xmlns, local
            // is "xmlns" with a null prefix, so only the URI checks apply.
            if (!errorFound && (("xml".equals(local) && !"http://www.w3.org/XML/1998/namespace".equals(uri)) || (!"xml".equals(local) && "http://www.w3.org/XML/1998/namespace".equals(uri)) || (("xmlns".equals(local) && prefix != null) || "http://www.w3.org/2000/xmlns/".equals(uri)))) {
                reportRecoverableError(nsNode, XQueryStaticException.XML_NS_PFX_REDEF.create(createLocation(nsNode), new Object[0]));
                errorFound = true;
            }
            if (!errorFound) {
                // "xmlns:p" declares prefix p, a plain "xmlns" declares the default namespace
                if (prefix != null) {
                    prefix = local;
                }
                if (currentContext().getNamespaceContext().getNamespaceLocal(prefix) == null) {
                    currentContext().getNamespaceContext().addNamespace(prefix, uri);
                } else {
                    reportRecoverableError(attrQName != null ? (XQueryAST) attrQName.start : null,
                            XQueryStaticException.DUP_NS_ATTS_DECL.create(createLocation(attrQName != null
                            ? (XQueryAST) attrQName.start : null), new Object[]{qName}));
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final void dirAttribute(LinkedHashMap<QNameToken, Expression> m) throws RecognitionException {
        try {
            XQueryAST attrNode = (XQueryAST) match(input, 281, FOLLOW_DIR_ATTRIBUTE_in_dirAttribute11014);
            match(input, 2, null);
            pushFollow(FOLLOW_qName_in_dirAttribute11018);
            qName_return nameReturn = qName();
            state._fsp--;
            pushFollow(FOLLOW_dirAttributeValue_in_dirAttribute11022);
            dirAttributeValue_return valueReturn = dirAttributeValue(false);
            state._fsp--;
            match(input, 3, null);
            List<Pair<Expression, Boolean>> result = valueReturn != null ? valueReturn.result : null;
            String stringName = nameReturn != null ? nameReturn.result : null;
            QNameToken attrQName;
            try {
                attrQName = currentContext().getNamespaceContext().resolveQName(stringName, null);
            } catch (XQueryException ex) {
                attrQName = currentContext().getTokenFactory().createQName(stringName);
                reportRecoverableError(nameReturn != null ? (XQueryAST) nameReturn.start : null, addSourceLocationTo(ex, nameReturn != null ? (XQueryAST) nameReturn.start : null));
            }
            // A duplicate name is reported but building continues. The put below then replaces the
            // earlier value, while the LinkedHashMap keeps the key's original position.
            if (m.containsKey(attrQName)) {
                XQueryException xex = XQueryStaticException.DUP_ATTR_NAME.create(attrQName.serialize());
                reportRecoverableError(nameReturn != null ? (XQueryAST) nameReturn.start : null, addSourceLocationTo(xex, nameReturn != null ? (XQueryAST) nameReturn.start : null));
            }
            // The attribute name goes first, with copy flag TRUE, followed by each value part with
            // its own flag. The two lists stay index-aligned for NodeConstructor.
            List<Expression> attibuteContents = new ArrayList<>(result.size());
            List<Boolean> attributeNeedCopy = new ArrayList<>(result.size());
            ConstantExpression nameExpr = new ConstantExpression(currentContext(), attrQName);
            setExprAndLoc(nameReturn != null ? (XQueryAST) nameReturn.start : null, nameExpr);
            attibuteContents.add(nameExpr);
            attributeNeedCopy.add(Boolean.TRUE);
            for (Pair<Expression, Boolean> item : result) {
                attibuteContents.add(item.first());
                attributeNeedCopy.add(item.second());
            }
            NodeConstructor nc = new NodeConstructor(currentContext(), attibuteContents, (char) 2, false, attributeNeedCopy);
            setExprAndLoc(attrNode, nc);
            m.put(attrQName, nc);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * Each pair holds one part of an attribute value and the flag used as its copy setting.
     */
    public static class dirAttributeValue_return extends TreeRuleReturnScope {
        public List<Pair<Expression, Boolean>> result;
    }
}
