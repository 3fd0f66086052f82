/*
 * Compiler expression for XQuery node constructors of six kinds: document, element, attribute,
 * processing instruction, comment and text. Its content list holds child expressions; for element,
 * attribute and processing-instruction constructors the first entry is the name expression and the
 * rest is content. returnTypeNoCache derives a static type from the kind, a constant name when
 * present, the context's construction mode and the children's types. codeGenImpl turns each child
 * into a runtime iterator and feeds them to a kind-specific runtime constructor. The squish flag
 * widens element and attribute result types to allow no node, and element code generation accounts
 * for it as well.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.constructor.AtomicElementConstructor;
import oracle.xml.xquery.runtime.constructor.AttributeConstructor;
import oracle.xml.xquery.runtime.constructor.CommentConstructor;
import oracle.xml.xquery.runtime.constructor.DocumentConstructor;
import oracle.xml.xquery.runtime.constructor.EnclosedExpressionConstructor;
import oracle.xml.xquery.runtime.constructor.PIConstructor;
import oracle.xml.xquery.runtime.constructor.PartMatElemConstructor;
import oracle.xml.xquery.runtime.constructor.SuperElementConstructor;
import oracle.xml.xquery.runtime.constructor.TextNodeConstructor;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.ConstructedContentTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDerivation;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class NodeConstructor extends Expression {
    /**
     * Node kind codes, stored as a char. isNamedNode, returnTypeNoCache and codeGenImpl handle
     * only these six values and throw IllegalStateException for any other, while nodeKindToString
     * answers unknown.
     */
    public static final char DOCUMENT = 0;
    public static final char ELEMENT = 1;
    public static final char ATTRIBUTE = 2;
    public static final char PROCINST = 3;
    public static final char COMMENT = 4;
    public static final char TEXT = 5;
    private char m_nodekind;
    /**
     * Child expressions in order. For ELEMENT, ATTRIBUTE and PROCINST the first entry is the name
     * expression and the rest is the node's content; for the other kinds every entry is content.
     */
    private List<Expression> m_content;
    /**
     * Optional per-child flags, left null by the shorter constructors. Element and attribute code
     * generation turn them into the BitSet handed to the runtime constructor, and toString prints
     * them.
     */
    private List<Boolean> m_directContent;
    /**
     * When set, element and attribute result types allow no node, and element code generation
     * either adds a squishing step or passes the flag on.
     */
    private boolean m_squish;

    public NodeConstructor(Context ctx, List<Expression> content, char nodekind) {
        this(ctx, content, nodekind, false);
    }

    public NodeConstructor(Context ctx, List<Expression> content, char nodekind, boolean squish) {
        this(ctx, content, nodekind, squish, null);
    }

    /**
     * Rejects a null or empty content list, and any null entry, with IllegalArgumentException; the
     * kind is not checked here. Both lists are kept by reference, so later changes made through
     * the caller's references show up in this node.
     */
    public NodeConstructor(Context ctx, List<Expression> content, char nodekind, boolean squish, List<Boolean> directContent) {
        super(ctx, NODECONSTR);
        if (content == null) {
            throw new IllegalArgumentException();
        } else if (content.size() == 0) {
            throw new IllegalArgumentException();
        } else {
            for(Expression e: content) {
                if (e == null) {
                    throw new IllegalArgumentException();
                }
            }

            this.m_nodekind = nodekind;
            this.m_content = content;
            this.m_directContent = directContent;
            this.m_squish = squish;
        }
    }

    public char getNodekind() {
        return this.m_nodekind;
    }

    public List<Expression> getContent() {
        return this.m_content;
    }

    public List<Boolean> getDirectContent() {
        return this.m_directContent;
    }

    /**
     * Changing the flag affects only type computations and code generation done afterwards.
     */
    public void setSquish(boolean squish) {
        this.m_squish = squish;
    }

    public boolean getSquish() {
        return this.m_squish;
    }

    /**
     * Children are copied one by one, but the direct-content list is shared between this node and
     * the copy.
     */
    public Expression copyImpl() {
        List<Expression> children = new ArrayList<>(this.m_content.size());

        for(Expression e: this.m_content) {
            children.add(e.copy());
        }

        return new NodeConstructor(this.m_ctx, children, this.m_nodekind, this.m_squish, this.m_directContent);
    }

    /**
     * Works like the plain copy, except that each child is copied under the given substitution.
     */
    public Expression copyImpl(Substitution subs) {
        List<Expression> children = new ArrayList<>(this.m_content.size());

        for(Expression e: this.m_content) {
            children.add(e.copy(subs));
        }

        return new NodeConstructor(this.m_ctx, children, this.m_nodekind, this.m_squish, this.m_directContent);
    }

    public void replaceChild(Expression oldChild, Expression newChild) {
        replaceChild(this.m_content, oldChild, newChild);
    }

    /**
     * Returns a fresh list, so changing it leaves the content untouched; replaceChild is the way
     * to edit children.
     */
    public List<Expression> getChildren() {
        return new ArrayList<>(this.m_content);
    }

    /**
     * Computes the static type by kind. With structural set, document, element and attribute types
     * carry a content type built from the children. Otherwise only the construction mode and the
     * children's types choose between the untyped and generic forms.
     */
    protected XQueryType returnTypeNoCache(boolean structural) {
        XQueryType t2;
        Token qname;
        switch(this.m_nodekind) {
            case DOCUMENT:
                try {
                    // A checked type error cannot leave this method, so it is rethrown unchecked
                    // with the original kept as its cause. Empty content, and content that is not
                    // document content (any item), give the plain document type.
                    XQueryType content = structural ? this.computeStructuralContentType() : null;
                    // Without structural typing the content stays null, so the result is
                    // UNTYPEDDOCUMENT or DOCUMENT depending on returnsUntypedContent.
                    return content != null && !content.equals(XQueryType.EMPTY_SEQ) && content.isSubtypeOf(XQueryType.DOCUMENT_CONTENT) ? XQueryType.of(XQueryTypeDocumentNode.of(content), this.m_ctx.getTypeManager()) : (this.returnsUntypedContent(true) ? XQueryType.UNTYPEDDOCUMENT : XQueryType.DOCUMENT);
                } catch (XQueryException e) {
                    RuntimeException x = new IllegalArgumentException();
                    x.initCause(e);
                    throw x;
                }
            case ELEMENT: {
                Expression n = this.m_content.get(0);
                // With a constant name the result type can carry
                // that name; a constant that is not a QName token falls back to a full
                // wildcard name test. The structural type restricts the annotation to the content
                // built, as mixed content, so the element's typed value stays xs:untypedAtomic.
                if (n.getExpressionKind() == CONSTANT) {
                    qname = ((ConstantExpression)n).getValue();
                    t2 = XQueryType.of(XQueryTypeElementNode.of(qname.getKind() == Token.Kind.QNAME ? new NameTest((QNameToken)qname) : new NameTest(NameTest.WILDCARD, (String)null), true, false, structural ? XQueryTypeDerivation.of(this.returnsUntypedContent(true) ? XQueryType.UNTYPED : XQueryType.ANYTYPE, false, this.computeStructuralContentType(), true) : XQueryTypeReference.of(this.returnsUntypedContent(true) ? XQueryType.UNTYPED : XQueryType.ANYTYPE), null), this.m_ctx.getTypeManager());
                } else {
                    // A computed name gives no name test, so only the choice between untyped and
                    // generic remains.
                    t2 = this.returnsUntypedContent(true) ? XQueryType.UNTYPEDELEMENT : XQueryType.ANYELEMENT;
                }

                // With squish, empty elements vanish, so an element whose content type may be
                // empty (effectiveType quantifier 2 or 4) is widened to the quantifier 2 form.
                if (this.m_squish) {
                    int quant = t2.effectiveType().quantifier();
                    if (quant == XQueryType.QUANT_QUES || quant == XQueryType.QUANT_STAR) {
                        t2 = XQueryType.of(t2, XQueryType.QUANT_QUES);
                    }
                }

                return t2;
            }
            case ATTRIBUTE: {
                Expression n = this.m_content.get(0);
                if (n.getExpressionKind() == CONSTANT) {
                    qname = ((ConstantExpression)n).getValue();
                    // A constant QName token gives the name test and any other constant gives a
                    // full wildcard, as for elements. Structural typing sets the value type to
                    // xs:untypedAtomic, which is what computeStructuralContentType returns for
                    // attributes. Otherwise the value type is xs:untypedAtomic or
                    // xs:anySimpleType, as returnsUntypedContent(false) decides.
                    t2 = XQueryType.of(XQueryTypeAttributeNode.of(qname.getKind() == Token.Kind.QNAME ? new NameTest((QNameToken)qname) : new NameTest(NameTest.WILDCARD, (String)null), true, XQueryTypeReference.of(structural ? this.computeStructuralContentType() : (this.returnsUntypedContent(false) ? XQueryType.UNTYPEDATOMIC : XQueryType.ANYSIMPLETYPE))), this.m_ctx.getTypeManager());
                } else {
                    t2 = this.returnsUntypedContent(false) ? XQueryType.UNTYPEDATTRIBUTE : XQueryType.ANYATTRIBUTE;
                }

                // Attributes receive the same widening as elements when squish is set.
                if (this.m_squish) {
                    int quant = t2.effectiveType().quantifier();
                    if (quant == XQueryType.QUANT_QUES || quant == XQueryType.QUANT_STAR) {
                        t2 = XQueryType.of(t2, XQueryType.QUANT_QUES);
                    }
                }

                return t2;
            }
            case PROCINST: {
                Expression n = this.m_content.get(0);
                // Only a constant that is a StringToken yields a named PI type; any other name
                // expression leaves the target open as ANYPI.
                if (n.getExpressionKind() == CONSTANT && ((ConstantExpression)n).getValue() instanceof StringToken) {
                    qname = ((ConstantExpression)n).getValue();
                    // A constant PI target is a plain string, so it becomes a no-namespace name
                    // test, with the whitespace its cast to xs:NCName removes.
                    t2 = XQueryType.of(XQueryTypePINode.of(new NameTest(NameTest.EMPTY_CONSTANT, ((StringToken)qname).getStringValue().trim())), this.m_ctx.getTypeManager());
                } else {
                    t2 = XQueryType.ANYPI;
                }

                return t2;
            }
            case COMMENT:
                return XQueryType.COMMENT;
            case TEXT:
                // For example, content typed xs:string? followed by xs:string gives TEXT, since
                // the second child is exactly one. Content typed only xs:string* gives TEXT_QUES.
                return this.isContentQuantOneOrMore(structural) ? XQueryType.TEXT : XQueryType.TEXT_QUES;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Skips the name expression for named kinds so only the node's content builds the sequence
     * type, of the nodes the constructor makes of it; an attribute's value is always one
     * xs:untypedAtomic.
     */
    private XQueryType computeStructuralContentType() {
        if (this.m_nodekind == ATTRIBUTE) {
            return XQueryType.UNTYPEDATOMIC;
        }

        int len = this.m_content.size();
        int start = isNamedNode(this.m_nodekind) ? 1 : 0;
        List<XQueryType> list = new ArrayList<>(len - start);

        for(int i = start; i < len; ++i) {
            Expression exp = this.m_content.get(i);
            list.add(exp.returnType(true));
        }

        // The children's types are joined into one sequence type and rewritten by
        // ConstructedContentTypeVisitor, which is told whether the construction mode is STRIP. The
        // rebuilt type keeps the sequence's lossy flag and cache.
        XQueryType content = XQueryType.sequenceOf(list);
        boolean strip = this.m_ctx.getConstructionMode() == ConstructionMode.STRIP;
        return XQueryType.of(content.visit(new ConstructedContentTypeVisitor(strip)), content.isLossy(), content.cache());
    }

    /**
     * Decides whether the constructed node's content counts as untyped. STRIP always does.
     * PRESERVE does only under the backward-compatibility flag: with returnElement false the
     * answer is true at once, while elements must pass the content check against xs:anySimpleType.
     * X_PRESERVE_FULL checks content against xs:untypedAtomic.
     */
    private boolean returnsUntypedContent(boolean returnElement) {
        ConstructionMode cm = this.m_ctx.getConstructionMode();
        XQueryType allowed;
        switch(cm) {
            case STRIP:
                return true;
            case PRESERVE:
                if (XQRL.BACKCOMPAT_CONSTRUCTORS_AS_UNTYPED) {
                    if (!returnElement) {
                        return true;
                    }

                    allowed = XQueryType.ANYSIMPLETYPE;
                    break;
                }

                return false;
            case X_PRESERVE_FULL:
                allowed = XQueryType.UNTYPEDATOMIC;
                break;
            default:
                throw new IllegalStateException(String.valueOf(cm));
        }

        // The check skips the name expression and needs every remaining child's non-structural
        // type to be a subtype of the allowed type, or, for elements, of xs:untyped. The first
        // failure ends the loop, and a named constructor with no content after its name passes.
        int len = this.m_content.size();
        int start = isNamedNode(this.m_nodekind) ? 1 : 0;
        boolean returnsUntypedContent = true;

        for(int i = start; i < len; ++i) {
            Expression exp = this.m_content.get(i);
            XQueryType t = exp.returnType(false);
            // For example, under X_PRESERVE_FULL a child typed xs:untypedAtomic passes, while a
            // child typed xs:string makes the result false.
            boolean untypedOrStripped = t.isSubtypeOf(allowed) || returnElement && t.isSubtypeOf(XQueryType.UNTYPED);
            if (!untypedOrStripped) {
                returnsUntypedContent = false;
                break;
            }
        }

        return returnsUntypedContent;
    }

    /**
     * True as soon as one child's type has quantifier exactly one or one-or-more, which guarantees
     * the text node exists. Children with ? or * cannot guarantee it, and an unknown quantifier
     * throws. Every entry is read, since text constructors have no name expression.
     */
    private boolean isContentQuantOneOrMore(boolean structural) {
        if (this.m_content.isEmpty()) {
            return false;
        } else {
            for (Expression exp : this.m_content) {
                XQueryType t = exp.returnType(structural);
                switch(t.quantifier()) {
                    case XQueryType.QUANT_ONE:
                    case XQueryType.QUANT_PLUS:
                        return true;
                    case XQueryType.QUANT_QUES:
                    case XQueryType.QUANT_STAR:
                        break;
                    default:
                        throw new IllegalStateException(String.valueOf(t.quantifier()));
                }
            }

            return false;
        }
    }

    /**
     * Each child is type-checked before this node's own return type is taken, since that type is
     * built from the children's types.
     */
    protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
        for (Expression exp : this.m_content) {
            exp.typeCheck(structural, optimistic);
        }

        return this.returnType(structural);
    }

    /**
     * The unordered hint stops here and the children are left as they are.
     */
    public Expression pushUnordered() throws XQueryException {
        return this;
    }

    public boolean createsNewNodes(Set<Operator> functions) {
        return true;
    }

    /**
     * A constructor makes fresh nodes, so its result is reported as free of duplicates, in
     * document order and on one level, without inspecting the children.
     */
    public boolean returnsDuplicateNodes(TypeChecker checker) {
        return false;
    }

    public boolean returnsNodesInDocumentOrder(TypeChecker checker) {
        return true;
    }

    public boolean returnsNodesOnSameLevel(TypeChecker checker) {
        return true;
    }

    /**
     * Generates one runtime iterator per child, then picks the runtime constructor from the kind,
     * the implementation annotation and any constant name.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException {
        Context ctx = data.getContext();
        TokenIterator[] childNextImpls = new TokenIterator[this.m_content.size()];

        // Iterator indexes match the content list, so for named kinds index 0 holds the name
        // iterator.
        for(int i = 0; i < this.m_content.size(); ++i) {
            Expression expr = this.m_content.get(i);
            childNextImpls[i] = expr.codeGenCommonImpl(data);
        }

        // annotation values are compared by identity
        Object algName = this.getAnnotation("node_constructor_impl");
        QNameToken elemName = null;
        GenericIterator nextImpl;
        BitSet attrs;
        switch(this.m_nodekind) {
            case DOCUMENT: {
                // Only the first child becomes document content, wrapped with the context's
                // copy-namespaces and construction modes.
                EnclosedExpressionConstructor contentNextImpl = new EnclosedExpressionConstructor(ctx, this.m_ctx, childNextImpls[0], this.m_ctx.getCopyNamespacesMode(), this.m_ctx.getConstructionMode(), null, null);
                nextImpl = new DocumentConstructor(ctx, this.m_ctx, contentNextImpl);
                break;
            }
            case ELEMENT: {
                Expression n = this.m_content.get(0);
                // A constant QName is validated now, with errors reported at this expression's
                // source location; any other name leaves elemName null.
                if (n.getExpressionKind() == CONSTANT && ((ConstantExpression)n).getValue() instanceof QNameToken) {
                    elemName = (QNameToken)((ConstantExpression)n).getValue();
                    SuperElementConstructor.validateElementName(elemName, this.getSourceLocation());
                }

                // The atomic form takes only the name iterator and the first content iterator, and
                // it applies squish itself.
                if (algName == "node_constructor_impl_atomic") {
                    nextImpl = new AtomicElementConstructor(ctx, this.m_ctx, childNextImpls[0], childNextImpls[1], this.m_squish, this.m_ctx.getNamespaceContext(), elemName);
                    break;
                }

                // Other elements get every child iterator plus the direct-content flags as a
                // BitSet.
                attrs = CompilerTools.toBitSet(this.m_directContent);
                nextImpl = new PartMatElemConstructor(ctx, this.m_ctx, childNextImpls, attrs, this.m_ctx.getNamespaceContext(), elemName);
                break;
            }
            case ATTRIBUTE: {
                Expression n = this.m_content.get(0);
                if (n.getExpressionKind() == CONSTANT) {
                    // Any constant token is resolved to an attribute name here, within this
                    // context.
                    elemName = AttributeConstructor.getName(((ConstantExpression)n).getValue(), this.m_ctx, BasicTokenFactory.INSTANCE, this.getSourceLocation());
                }

                attrs = CompilerTools.toBitSet(this.m_directContent);
                nextImpl = new AttributeConstructor(ctx, this.m_ctx, childNextImpls, attrs, this.m_squish, elemName);
                break;
            }
            case PROCINST:
                // The target iterator comes first, then the content iterator.
                nextImpl = new PIConstructor(ctx, this.m_ctx, childNextImpls[0], childNextImpls[1]);
                break;
            case COMMENT:
                nextImpl = new CommentConstructor(ctx, this.m_ctx, childNextImpls[0]);
                break;
            case TEXT:
                // Text nodes take all child iterators, since they have no name.
                nextImpl = new TextNodeConstructor(ctx, this.m_ctx, childNextImpls);
                break;
            default:
                throw new IllegalStateException(String.valueOf(this.m_nodekind));
        }

        // Runtime names come from data.newName applied to the kind text, for example
        // ElementConstructor.
        nextImpl.setName(data.newName(nodeKindToString(this.m_nodekind) + "Constructor"));
        nextImpl.setSourceLocation(this.getSourceLocation());
        nextImpl.setTokenFactory(BasicExtendedTokenFactory.INSTANCE);
        // Name, source location and token factory are set on the constructor before any wrapping,
        // so the squish wrapper, which gets its own name, receives a fully configured input.
        if (this.m_squish && this.m_nodekind == ELEMENT) {
            // The atomic form already took the squish flag, so only the other element form is
            // wrapped.
            if (algName != "node_constructor_impl_atomic") {
                nextImpl = (GenericIterator)BaseContextOperators.SQUISH_EMPTY_ELEMENT.createRuntimeIterator(ctx, this.m_ctx, new TokenIterator[]{nextImpl}, data.newName("squish"), this.getSourceLocation(), BasicExtendedTokenFactory.INSTANCE, this);
            }
        }

        return nextImpl;
    }

    public void accept(ExpressionVisitor visitor) {
        visitor.visitNodeConstructor(this);
    }

    /**
     * Prints, for example, constructElement squish-empty[true, false] ( followed by the indented
     * children and a closing parenthesis.
     */
    public void toString(StringBuilder sb, int ci, boolean dh) {
        sb.append(StringTools.indent(ci));
        sb.append("construct");
        sb.append(nodeKindToString(this.m_nodekind));
        if (this.m_squish) {
            sb.append(" squish-empty");
        }

        if (this.m_directContent != null) {
            sb.append(this.m_directContent);
        }

        sb.append(" (\n");
        printChildren(sb, ci, dh, this.m_content);
        sb.append("\n").append(StringTools.indent(ci)).append(")");
    }

    /**
     * Draws this node labeled with its kind, then one edge per child labeled content[0],
     * content[1] and so on, drawing each child after its edge.
     */
    public void draw(Grapher g) {
        String nn = this.getExprName();
        g.node(nn);
        g.attribute(nn, "nodekind", nodeKindToString(this.m_nodekind));
        int index = 0;

        for (Expression c : this.m_content) {
            g.edge(nn, c.getExprName(), "content[" + index + "]", "");
            c.draw(g);
            ++index;
        }

    }

    /**
     * True for the kinds whose first content entry is a name expression.
     */
    private static boolean isNamedNode(char nodekind) {
        switch(nodekind) {
            case DOCUMENT:
            case COMMENT:
            case TEXT:
                return false;
            case ELEMENT:
            case ATTRIBUTE:
            case PROCINST:
                return true;
            default:
                throw new IllegalStateException(String.valueOf(nodekind));
        }
    }

    /**
     * Unlike isNamedNode, this returns unknown for other codes instead of throwing.
     */
    public static String nodeKindToString(char nodekind) {
        switch(nodekind) {
            case DOCUMENT:
                return "Document";
            case ELEMENT:
                return "Element";
            case ATTRIBUTE:
                return "Attribute";
            case PROCINST:
                return "ProcInstruction";
            case COMMENT:
                return "Comment";
            case TEXT:
                return "Text";
            default:
                return "unknown";
        }
    }
}
