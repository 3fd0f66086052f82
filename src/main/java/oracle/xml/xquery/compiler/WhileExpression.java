/*
 * A loop expression over a test and a body that always yields the empty sequence. Category
 * inference accepts only the scripting extension profile, classifies the loop as sequential and
 * rejects a body categorized S_UPDATING with static error SXST0002. Iterator code generation is
 * unsupported; the loop is instead lowered to instructions: a start label, the test into a fresh
 * mutable variable, a commit, a conditional jump to an exit label when the test is false, the
 * body, a jump back, the exit label, then the empty sequence assigned to the target.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class WhileExpression
extends Expression {

	///////////////////////////////////////////////////////////////////////////
	// Variables
	///////////////////////////////////////////////////////////////////////////

	private Expression m_test;
	private Expression m_body;

	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////

	public WhileExpression(final Context ctx, final Expression test, final Expression body) {
		super(ctx, WHILE);
		m_test = test;
		m_body = body;
	}

	///////////////////////////////////////////////////////////////////////////
	// Accessors
	///////////////////////////////////////////////////////////////////////////

	public Expression getTest() {
		return m_test;
	}

	public Expression getBody() {
		return m_body;
	}
	
	public void setTest(Expression test) {
		m_test = test;
	}

	public void setBody(Expression body) {
		m_body = body;
	}

	///////////////////////////////////////////////////////////////////////////
	// Misc
	///////////////////////////////////////////////////////////////////////////

	public List<Expression> getChildren() {
		return CollectionTools.<Expression>newList(m_test, m_body);
	}

	/**
	 * Both fields are checked independently, so a child shared by test and body is replaced in
	 * both.
	 */
	public void replaceChild(final Expression child, final Expression expr) {
		if (m_test == child)
			m_test = expr;
		if (m_body == child)
			m_body = expr;
	}

	protected Expression copyImpl() {
		// Deep copy: neither child is shared with the original.
		return new WhileExpression(m_ctx, m_test.copy(), m_body.copy());
	}

	protected Expression copyImpl(final Substitution subst) {
		return new WhileExpression(m_ctx, m_test.copy(subst), m_body.copy(subst));
	}

	public void accept(final ExpressionVisitor visitor) {
		visitor.visitWhileExpression(this);
	}

	protected XQueryType returnTypeNoCache(final boolean structural) {
		// Fixed regardless of the children, whose own types are never consulted here.
		return XQueryType.EMPTY_SEQ;
	}

	protected XQueryType typeCheckNoCache(final boolean structural, final boolean optimistic)
	throws XQueryException {
		// Children are checked only for their errors; their types are discarded.
		m_test.typeCheck(structural, optimistic);
		m_body.typeCheck(structural, optimistic);
		return returnType(structural);
	}

	protected ExpressionCategory getCategoryNoCache() {
		// Any profile other than the scripting extension throws IllegalStateException.
		final LanguageProfile profile = m_ctx.getLanguageProfile();
		switch (profile) {
			case SCRIPTING_EXTENSION:
				// Debug-only: an S_UPDATING body is reported as an internal error here, whereas
				// categoryCheckNoCache reports it to the user as SXST0002.
				if (XQRL.DEBUG_CATEGORY_INFERENCE) {
					try {
						ExpressionCategory.assertNoCategory(m_body.getCategory(), ExpressionCategory.S_UPDATING);
					}
					catch (ExpressionCategory.InvalidCategoryException e) {
						throw e.asInternalException(getSourceLocation());
					}
				}
				return ExpressionCategory.SEQUENTIAL;
			default:
				throw new IllegalStateException(String.valueOf(profile));
		}
	}

	protected ExpressionCategory categoryCheckNoCache()
	throws XQueryException {
		// Checked for its errors only; the test's category does not affect the result.
		m_test.categoryCheck();

		final ExpressionCategory body = m_body.categoryCheck();
		try {
			ExpressionCategory.assertNoCategory(body, ExpressionCategory.S_UPDATING);
		}
		catch (ExpressionCategory.InvalidCategoryException e) {
			throw XQueryStaticException.SXST0002.create(getSourceLocation(), new Object[0]);
		}

		return ExpressionCategory.SEQUENTIAL;
	}

	public boolean isFunction(final Set<Operator> set) {
		return false;
	}

	protected TokenIterator codeGenImpl(final CodeGenData cgd)
	throws XQueryException {
		throw new UnsupportedOperationException();
	}

	protected void instructionGenImpl(final InstructionGenData igd, final MutableVariable lhs)
	throws XQueryException {
	  // L1: 
	  final Label start = igd.newLabel();
	  // The start label is the target of the closing Goto, so each iteration re-evaluates the
	  // test; the exit label is placed after that Goto.
	  igd.addInstruction(new SetLabel(start));
	  
	  // evaluate test
	  final Label exit = igd.newLabel();
    final MutableVariable ifArg = igd.newMutableVariable(m_ctx);
    final XQuerySourceLocation testLoc = m_test.getSourceLocation();
	  // The test's value lands in ifArg, which the not() condition below reads, and the Commit
	  // after it runs before each branch decision.
	  m_test.instructionGen(igd, ifArg);

	  // commit
	  igd.addInstruction(new Commit(testLoc));

    // if (not (test)) then Goto L2 else ()
    final FirstOrderExpression notFn = new FirstOrderExpression(m_ctx, CompilerConstants.NOT,
        CollectionTools.<Expression>newList(ifArg.createRef(m_ctx)));
    // The If jumps to the exit label when not(test) holds; otherwise control falls through into
    // the body, whose value goes to a throwaway mutable variable.
    igd.addInstruction(new If(new ExpressionHandle(notFn), exit));

	  // body;
    m_body.instructionGen(igd, igd.newMutableVariable(m_ctx));
	  
	  // Goto L1
    igd.addInstruction(new Goto(start));

	  // L2:
    igd.addInstruction(new SetLabel(exit));

	  // result is the empty sequence
	  igd.addInstruction(new MSet(new ExpressionHandle(CompilerTools.generateEmptySeqExpr(m_ctx)), lhs, true));
	}

	public void toString(final StringBuilder sb, final int indent, final boolean lexical) {
		sb.append(StringTools.indent(indent))
		  .append("while(\n");
		// Children are indented one level deeper than the while( and closing ) lines.
		m_test.toString(sb, indent + 1, lexical);
		sb.append(StringTools.indent(indent))
		  .append(")\n");
		m_body.toString(sb, indent + 1, lexical);
	}
}
