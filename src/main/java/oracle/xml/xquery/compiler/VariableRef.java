/*
 * An expression-tree leaf that refers to a variable by its qualified name and, once resolved, by
 * the Variable object itself. Most dependency queries (occurrence count, free and all variables,
 * dot-variable checks) come down to an identity comparison with that Variable. The node-ordering
 * questions answer from the variable's kind: external variables without node ids and FOR or SORT
 * variables give fixed answers, and other for/let variables may defer to their bound sequence.
 * Type checking, code generation and visitor dispatch go to the referenced Variable, so it must be
 * set before those run.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class VariableRef
extends Expression {

	///////////////////////////////////////////////////////////////////////////
	// Variables
	///////////////////////////////////////////////////////////////////////////

	private QNameToken m_variableName;
	/**
	 * Null after the name-only constructor until setVariable runs; getVariableKind, codeGenImpl,
	 * the type methods and accept dereference it without a null check.
	 */
	private Variable   m_variable;

	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	public VariableRef(final Context ctx, final QNameToken name) {
		this(ctx, name, null);
	}

	public VariableRef(final Context ctx, final Variable var) {
		// The name is taken from the variable, so both fields agree from the start.
		this(ctx, var.getName(), var);
	}

	private VariableRef(final Context ctx, final QNameToken name, final Variable var) {
		super(ctx, VARIABLE_REF);
		m_variableName = name;
		m_variable = var;
	}

	///////////////////////////////////////////////////////////////////////////
	// Accessors
	///////////////////////////////////////////////////////////////////////////

	public Variable getVariable() {
		return m_variable;
	}

	public QNameToken getVariableName() {
		return m_variableName;
	}

	/**
	 * Replaces both fields together so the printed name always matches the resolved variable; a
	 * null var throws at getName.
	 */
	public void setVariable(final Variable var) {
		m_variable     = var;
		m_variableName = var.getName();
	}

	public char getVariableKind() {
		return m_variable.getVariableKind();
	}

	///////////////////////////////////////////////////////////////////////////
	// Misc
	///////////////////////////////////////////////////////////////////////////

	public final Expression copyImpl() {
		return new VariableRef(m_ctx, m_variableName, m_variable);
	}

	/**
	 * Unresolved references and variables with no mapping are copied unchanged. A Variable mapping
	 * yields a reference to the new variable; an Expression mapping yields a fresh copy of that
	 * expression, so each reference site gets its own subtree. Any other node kind is an
	 * IllegalStateException.
	 */
	public final Expression copyImpl(final Substitution subst) {
		final TreeNode node = (m_variable != null) ? subst.get(m_variable) : null;
		if (node == null)
			return new VariableRef(m_ctx, m_variableName, m_variable);

		switch (node.getTreeNodeKind()) {
			case VARIABLE:
				return new VariableRef(m_ctx, (Variable)node);
			case EXPRESSION:
				return ((Expression)node).copy();
			default:
				throw new IllegalStateException(String.valueOf(node.getTreeNodeKind()));
		}
	}

	public boolean isLeafExpression() {
		return true;
	}

	/**
	 * Identity match gives 1, anything else 0; max never matters because a leaf holds at most one
	 * reference.
	 */
	public final int computeOccurences(final Variable var, final int max) {
		return (m_variable == var) ? 1 : 0;
	}

	public final List<Expression> getChildren() {
		return Collections.<Expression>emptyList();
	}

	public final void replaceChild(final Expression child, final Expression expr) {
		// LEAF
	}

	public final boolean usesVariable(final Variable var) {
		return var == m_variable;
	}

	/**
	 * An unresolved reference adds nothing; a resolved one adds its variable, and getAllVariables
	 * does the same.
	 */
	public final void getFreeVariables(final Set<Variable> set) {
		if (m_variable != null)
			set.add(m_variable);
	}

	public final void getAllVariables(final Set<Variable> set) {
		if (m_variable != null)
			set.add(m_variable);
	}

	protected ExpressionCategory getCategoryNoCache() {
		return ExpressionCategory.SIMPLE;
	}

	protected ExpressionCategory categoryCheckNoCache()
	throws XQueryException {
		return getCategory();
	}

	public int computeDescendantLevelOffset(final Variable dotVar) {
		// 0 when this is the dot variable itself, -1 for any other or an unresolved variable.
		return dotVar == m_variable ? 0 : -1;
	}
	
	public boolean isMap(final Variable dotVar) {
		return dotVar == m_variable;
	}

	public boolean isIdentityOnEmptySeq(final Variable dotVar) {
		return dotVar == m_variable;
	}

	public boolean returnsNodesOnSameLevel(final TypeChecker chk) {
		// External variables without node ids answer true; with ids they fall to the base check.
		// FOR and SORT kinds answer true. Other for/let variables answer true if the base check
		// does, and otherwise ask the bound sequence, e.g. a let bound to a path reports whatever
		// that path reports.
		if (m_variable instanceof ExternalVariable) {
			if ( ! ((ExternalVariable)m_variable).hasNodeIds() )
				return true;
		}
		else if (m_variable instanceof ForLetVariable) {
			char varKind = m_variable.getVariableKind();
			if ( varKind == Variable.FOR || varKind == Variable.SORT )
				return true;
			if ( super.returnsNodesOnSameLevel(chk) )
				return true;
			ForLetVariable v = (ForLetVariable)m_variable;
			return v.getSequence().returnsNodesOnSameLevel(chk);
		}

		return super.returnsNodesOnSameLevel(chk);
	}

	/**
	 * Mirrors returnsNodesOnSameLevel with the sense inverted: the fixed answers are false, and
	 * for other for/let variables the bound sequence is asked only when the base check says
	 * duplicates are possible.
	 */
	public boolean returnsDuplicateNodes(TypeChecker chk) {
		if (m_variable instanceof ExternalVariable) {
			if ( !((ExternalVariable)m_variable).hasNodeIds() )
				return false;
		}
		else if (m_variable instanceof ForLetVariable) {
			char varKind = m_variable.getVariableKind();
			if ( varKind == Variable.FOR || varKind == Variable.SORT )
				return false;
			if ( !super.returnsDuplicateNodes(chk) )
				return false;
			ForLetVariable v = (ForLetVariable)m_variable;
			return v.getSequence().returnsDuplicateNodes(chk);
		}

		return super.returnsDuplicateNodes(chk);
	}

	/**
	 * Same decision structure as returnsNodesOnSameLevel, with true meaning document order is
	 * kept.
	 */
	public boolean returnsNodesInDocumentOrder(final TypeChecker chk) {
		if (m_variable instanceof ExternalVariable) {
			if ( ! ((ExternalVariable)m_variable).hasNodeIds() )
				return true;
		}
		else if (m_variable instanceof ForLetVariable) {
			char varKind = m_variable.getVariableKind();
			if ( varKind == Variable.FOR || varKind == Variable.SORT )
				return true;
			if ( super.returnsNodesInDocumentOrder(chk) )
				return true;
			ForLetVariable v = (ForLetVariable)m_variable;
			return v.getSequence().returnsNodesInDocumentOrder(chk);
		}

		return super.returnsNodesInDocumentOrder(chk);
	}

	// Code Generation
	protected TokenIterator codeGenImpl(final CodeGenData cgd) {
		return m_variable.codeGenImpl(cgd, m_ctx);
	}

	///////////////////////////////////////////////////////////////////////////
	// Type Checking
	///////////////////////////////////////////////////////////////////////////

	protected XQueryType returnTypeNoCache(final boolean structural) {
		// A global variable declared in a context foreign to this reference has its type mapped to
		// the matching type in this context's type manager; a missing match here is an internal
		// IllegalStateException.
		XQueryType type = m_variable.returnType(structural);

    if (m_variable.isGlobal() && CompilerTools.isForeignContext(m_ctx, m_variable.getContext())) {
        final XQueryType foreignType = CompilerTools.findByForeignType(m_ctx.getTypeManager(), type);
        if (foreignType == null)
            throw new IllegalStateException(getSourceLocation() + " -> var:" + m_variable.getName() + ", type not found: " + type);
        type = foreignType;
    }
    return type;
	}

	protected XQueryType typeCheckNoCache(final boolean structural, final boolean optimistic)
	throws XQueryException {
		XQueryType type = m_variable.typeCheck(structural, optimistic);

    // Same foreign-type mapping as returnTypeNoCache, but a missing match is reported as the
    // static error UNRESOLVED_IMPORTED_TYPE with the type and the variable's namespace URI.
    if (m_variable.isGlobal() && CompilerTools.isForeignContext(m_ctx, m_variable.getContext())) {
        final XQueryType foreignType = CompilerTools.findByForeignType(m_ctx.getTypeManager(), type);
        if (foreignType == null)
            throw XQueryTypeException.UNRESOLVED_IMPORTED_TYPE.create(getSourceLocation(), new Object[]{type, m_variable.getName().getURI()});
        type = foreignType;
    }
    return type;
	}

	protected XQueryUpdateType getUpdateTypeNoCache() {
		return XQueryUpdateType.NONE;
	}

	/**
	 * These accessors hold nothing: getters return null and setters discard their argument.
	 */
	public XQueryType getCachedType() { return null; }
	public void setCachedType(XQueryType aType) {}

	public XQueryUpdateType getCachedUpdateType() { return null; }
	public void setCachedUpdateType(XQueryUpdateType aType) {}

	public void accept(final ExpressionVisitor visitor) {
		// The visitor is sent to the variable, not to this reference.
		m_variable.accept(visitor);
	}

	public void toString(final StringBuilder sb, final int indent, final boolean lexical) {
		sb.append(StringTools.indent(indent));
		Variable.toString(m_variableName, sb, lexical);
	}

	public void draw(final Grapher grapher) {
		final String id = getExprName();
		grapher.node(id);
		grapher.attribute(id, "name", Variable.toString(m_variableName));
	}

}
