/*
 * Models a quantified XQuery expression ("some" or "every"): a list of for-bound variables, each
 * ranging over a sequence, plus a predicate, with m_forAll choosing between every and some. Type
 * checking visits each variable and then the predicate, and the result type is always boolean.
 * Under the scripting profile, the category comes from the variable sequences and the predicate
 * together with the query mode. There are two back ends. codeGenImpl builds an EveryIterator or
 * SomeIterator and needs exactly one variable left by earlier rewriting. instructionGenImpl emits
 * nested cursor loops, one per variable, that fold each predicate result into a target variable.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.EveryIterator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.runtime.core.SomeIterator;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.CClose;
import oracle.xml.xquery.update.compiler.CGet;
import oracle.xml.xquery.update.compiler.CNext;
import oracle.xml.xquery.update.compiler.COpen;
import oracle.xml.xquery.update.compiler.Cursor;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class QuantifiedExpression extends SecondOrderExpression {
	/**
	 * A true type makes this an "every" quantifier and false a "some" quantifier. The variable
	 * list is stored as given rather than copied, so getQuantifiedVariables hands out this same
	 * list.
	 */
	public QuantifiedExpression(Context ctx, List<ForLetVariable> vars, Expression pexpr, boolean type) {
		super(ctx, QUANTIFIER);
		m_variables = vars;
		m_predicateExpr = pexpr;
		m_forAll = type;
	}

	/**
	 * Gets the list of {@link Variable} representing the quantified variables.
	 * 
	 * @return the list of {@link Variable}
	 */
	@Override
	public List<Variable> getSecondOrderVariables() {
		// Returns a new ArrayList, so adding to or removing from the result leaves m_variables
		// unchanged.
		return new ArrayList<Variable>(m_variables);
	}

	/**
	 * Provides the list of expressions which represent functions.
	 * 
	 * @return the list of function expressions
	 */
	@Override
	public List<Expression> getSecondOrderFunctions() {
		// Only the predicate counts as a function here; the variable sequences are not included.
		return CollectionTools.newList(m_predicateExpr);
	}

	public List<ForLetVariable> getQuantifiedVariables() {
		return m_variables;
	}

	public Expression getPredicate() {
		return m_predicateExpr;
	}

	public void setPredicate(Expression predicateExpr) {
		m_predicateExpr = predicateExpr;
	}

	/**
	 * True means "every", false means "some".
	 */
	public boolean getQuantifierType() {
		return m_forAll;
	}

	public void setQuantifierType(boolean forAll) {
		m_forAll = forAll;
	}

	@Override
	public Expression copyImpl(Substitution subst) {
		// Each sequence is copied before its own variable is mapped. A sequence therefore sees
		// earlier variables already substituted but never its own. The copies are always created
		// as FOR variables.
		List<ForLetVariable> v = new ArrayList<ForLetVariable>(m_variables.size());
		for (ForLetVariable fv : m_variables) {
			Expression sq = fv.getSequence().copy(subst);
			ForLetVariable vp = new ForLetVariable(fv.getContext(), sq, Variable.FOR);
			subst.put(fv, vp);
			vp.setSourceLocationAttributesFrom(fv);
			v.add(vp);
		}
		QuantifiedExpression qe = new QuantifiedExpression(m_ctx, v, m_predicateExpr.copy(subst), m_forAll);
		// Drops the mappings added above once the predicate is copied, so a Substitution shared
		// with sibling copies does not keep rewriting these variables.
		subst.removeAll(m_variables);
		return qe;
	}

	@Override
	public void replaceChild(Expression child, Expression newChild) {
		// Matching is by identity and does not stop at the first hit, so every slot holding this
		// exact object is replaced, including the predicate.
		for (ForLetVariable fv : m_variables) {
			if (fv.getSequence() == child)
				fv.setSequence(newChild);
		}
		if (m_predicateExpr == child)
			m_predicateExpr = newChild;
	}

	@Override
	public List<Expression> getChildren() {
		// Child order is each variable's sequence in declaration order, then the predicate last,
		// giving size variables + 1.
		List<Expression> children = new ArrayList<Expression>(m_variables.size() + 1);
		for (ForLetVariable fv : m_variables) {
			children.add(fv.getSequence());
		}
		children.add(m_predicateExpr);
		return children;
	}

	@Override
	protected XQueryType returnTypeNoCache(boolean structural) {
		// Boolean regardless of the variables or predicate types.
		return XQueryType.BOOLEAN;
	}

	/* typeCheck */
	@Override
	protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
		// Variables are checked in order before the predicate; their results are not used, because
		// the returned type is fixed.
		for (ForLetVariable v : m_variables) {
			v.typeCheck(structural, optimistic);
		}
		m_predicateExpr.typeCheck(structural, optimistic);
		return returnType(structural);
	}

	/* categoryCheck */
	@Override
	protected ExpressionCategory getCategoryNoCache() {
		// XQuery, XPath and the update facility defer to the base class; only the scripting
		// extension consults the query mode, and any other profile or mode throws
		// IllegalStateException.
		LanguageProfile languageProfile = m_ctx.getLanguageProfile();

		switch (languageProfile) {
			case XQUERY:
			case XPATH:
			case UPDATE_FACILITY:
				return super.getCategoryNoCache();
			case SCRIPTING_EXTENSION:
				QueryMode queryMode = m_ctx.getQueryMode();
				switch (queryMode) {
					case SIMPLE: {
						// This debug-only check turns a bad child mix into an internal error,
						// because categoryCheckNoCache is where such mixes become user-facing
						// static errors.
						if (XQRL.DEBUG_CATEGORY_INFERENCE) {
							// verify that children are simple
							try {
								EnumSet<ExpressionCategory> childCategories = getChildCategories();
								ExpressionCategory.assertNoCategory(childCategories, ExpressionCategory.S_UPDATING_SEQUENTIAL);
							} catch (ExpressionCategory.InvalidCategoryException e) {
								throw e.asInternalException(getSourceLocation());
							}
						}

						// Simple expressions are also side-effect free.
						return ExpressionCategory.SIMPLE;
					}
					case SEQUENTIAL:
						if (XQRL.DEBUG_CATEGORY_INFERENCE) {
							// Verify that the combination of child categories is valid
							try {
								EnumSet<ExpressionCategory> childCategories = getChildCategories();
								if (childCategories.contains(ExpressionCategory.UPDATING))
									ExpressionCategory.assertCategory(childCategories, ExpressionCategory.S_SIMPLE_UPDATING);
								if (childCategories.contains(ExpressionCategory.SEQUENTIAL))
									ExpressionCategory.assertNoCategory(childCategories, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
							} catch (ExpressionCategory.InvalidCategoryException e) {
								throw e.asInternalException(getSourceLocation());
							}
						}
						// if any of the children are updating or sequential
						// then the quantified expression is not simple
						for (ForLetVariable flv : m_variables) {
							switch (flv.getSequence().getCategory()) {
								case SIMPLE:
									break;
								case UPDATING:
									return ExpressionCategory.UPDATING;
								case SEQUENTIAL:
									return ExpressionCategory.SEQUENTIAL;
							}
						}

						switch (m_predicateExpr.getCategory()) {
							case SIMPLE:
								return ExpressionCategory.SIMPLE;
							case UPDATING:
								return ExpressionCategory.UPDATING;
							case SEQUENTIAL:
								return ExpressionCategory.SEQUENTIAL;
						}
						// Reached when the predicate category matches none of the three cases
						// above, since the switch has no default.
						return ExpressionCategory.SIMPLE;
					default:
						throw new IllegalStateException(String.valueOf(queryMode));
				}
			default:
				throw new IllegalStateException(String.valueOf(languageProfile));
		}
	}

	/* categoryCheck */
	@Override
	protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
		// Unlike getCategoryNoCache, this path reports user-facing static errors: XUST0001 in
		// simple mode, and SXST0002 in sequential mode for child mixes the assertions reject.
		LanguageProfile languageProfile = m_ctx.getLanguageProfile();

		switch (languageProfile) {
			case XQUERY:
			case XPATH:
			case UPDATE_FACILITY:
				return super.categoryCheckNoCache();
			case SCRIPTING_EXTENSION:
				QueryMode queryMode = m_ctx.getQueryMode();
				switch (queryMode) {
					case SIMPLE: {
						EnumSet<ExpressionCategory> childCategories = checkChildCategories();
						try {
							ExpressionCategory.assertNoCategory(childCategories, ExpressionCategory.S_UPDATING_SEQUENTIAL);
						} catch (ExpressionCategory.InvalidCategoryException e) {
							throw XQueryStaticException.XUST0001.create(getSourceLocation());
						}
						// Simple expressions are also side-effect free.
						return ExpressionCategory.SIMPLE;
					}
					case SEQUENTIAL:
						// if any of the children are updating or sequential
						// then the quantified expression is not simple
						EnumSet<ExpressionCategory> childCategories = checkChildCategories();
						// UPDATING is tested before SEQUENTIAL, so a child set containing UPDATING
						// never reaches the sequential branch. For example, {SIMPLE, UPDATING}
						// yields UPDATING.
						if (childCategories.contains(ExpressionCategory.UPDATING)) {
							try {
								ExpressionCategory.assertCategory(childCategories, ExpressionCategory.S_SIMPLE_UPDATING);
							} catch (ExpressionCategory.InvalidCategoryException e) {
								throw XQueryStaticException.SXST0002.create(getSourceLocation());
							}
							return ExpressionCategory.UPDATING;
						}

						if (childCategories.contains(ExpressionCategory.SEQUENTIAL)) {
							try {
								ExpressionCategory.assertCategory(childCategories, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
							} catch (ExpressionCategory.InvalidCategoryException e) {
								throw XQueryStaticException.SXST0002.create(getSourceLocation());
							}
							return ExpressionCategory.SEQUENTIAL;
						}

						return ExpressionCategory.SIMPLE;
					default:
						throw new IllegalStateException(String.valueOf(queryMode));
				}
			default:
				throw new IllegalStateException(String.valueOf(languageProfile));
		}
	}

	/**
	 * Uses each child's cached getCategory. checkChildCategories below calls categoryCheck
	 * instead, which can throw for an invalid child.
	 */
	private EnumSet<ExpressionCategory> getChildCategories() {
		EnumSet<ExpressionCategory> categories = ExpressionCategory.getForLetVarCategory(m_variables);
		categories.add(m_predicateExpr.getCategory());
		return categories;
	}

	private EnumSet<ExpressionCategory> checkChildCategories() throws XQueryException {
		EnumSet<ExpressionCategory> categories = ExpressionCategory.checkForLetVarCategory(m_variables);
		categories.add(m_predicateExpr.categoryCheck());
		return categories;
	}

	/* Runtime operations */
	@Override
	protected TokenIterator codeGenImpl(CodeGenData cgData) throws XQueryException {
		Context cgCtx = cgData.getContext();

		// Runtime iteration supports a single variable only; a quantifier still holding several
		// variables at this point fails with IllegalStateException.
		if (m_variables.size() != 1)
			throw new IllegalStateException("Rewriting failed.");

		final ForLetVariable forVar = m_variables.get(0);

		TokenIterator forItr = forVar.getSequence().codeGenCommonImpl(cgData);

		// The static quantifier of the sequence's type. The map binding's third argument is true
		// only when it is star or plus.
		int varQnt = forVar.getSequence().returnType(false).quantifier();

		TokenIterator rtPredicate = cgData.codeGenMapBinding(forVar, forItr, (varQnt == XQueryType.QUANT_STAR || varQnt == XQueryType.QUANT_PLUS), m_predicateExpr);

		// The Every/Some iterator receives the predicate iterator together with the first runtime
		// binder held by cgData.
		final RTVariableBinder qb = cgData.getRTVariablesBinder(0);
		GenericIterator quantifier;

		if (m_forAll) {
			quantifier = new EveryIterator(cgCtx, m_ctx, rtPredicate, qb);
			quantifier.setName(cgData.newName("EveryIterator"));
		} else {
			quantifier = new SomeIterator(cgCtx, m_ctx, rtPredicate, qb);
			quantifier.setName(cgData.newName("SomeIterator"));
		}
		quantifier.setSourceLocation(getSourceLocation());
		return quantifier;

	}

	@Override
	protected void instructionGenImpl(InstructionGenData igd, MutableVariable target) throws XQueryException {
		TokenFactory tf = m_ctx.getTokenFactory();
		// Seeds target with m_forAll: true for every, false for some. These are the identities of
		// AND and OR, so an empty sequence yields true for every and false for some.
		Expression trueExpr = new ConstantExpression(m_ctx, tf.createBoolean(m_forAll));
		igd.addInstruction(new MSet(new ExpressionHandle(trueExpr), target, true));
		
		// Maps each original variable to the mutable variable holding its current item. Later
		// sequences and the predicate are copied through it so they read the enclosing loops'
		// current values.
		Substitution subst = new Substitution();
		List<Instruction[]> preds = new ArrayList<Instruction[]>();

		// First variable is in outer loop
		for (ForLetVariable v : m_variables) {
			Expression exp = v.getSequence();
			if (!subst.isEmpty()) {
				exp = exp.copy(subst);
			}
			// Create mutable variable to hold value
			MutableVariable result = igd.newMutableVariable(m_ctx);
			// The whole sequence is evaluated into a mutable variable first; the cursor then walks
			// that stored value.
			exp.instructionGen(igd, result);

			Cursor c = igd.newCursor();
			igd.addInstruction(new COpen(new ExpressionHandle(result.createRef(m_ctx)), c));

			// loop start
			Label label1 = igd.newLabel();
			// Top of this variable's loop: CNext writes whether another item exists into bool, and
			// the If leaves to label2 when it does not.
			igd.addInstruction(new SetLabel(label1));
			// next value of cursor
			Label label2 = igd.newLabel();
			MutableVariable bool = igd.newMutableVariable(m_ctx);
			igd.addInstruction(new CNext(c, bool));
			
			Expression notbool = new FirstOrderExpression(m_ctx, BaseContextOperators.NOT, bool.createRef(m_ctx));
			
			igd.addInstruction(new If(new ExpressionHandle(notbool), label2));
			MutableVariable forResult = igd.newMutableVariable(m_ctx, v);
			// Stores the current item in forResult, the mutable variable created for v, which the
			// substitution below maps v to.
			igd.addInstruction(new CGet(c, forResult));
			
			igd.at(v.getSourceLocation(), v.getContext());

			// The loop's closing instructions are held back rather than emitted now, so that the
			// loops of later variables and the predicate end up inside this loop's body.
			preds.add(new Instruction[] {new Goto(label1), new SetLabel(label2), new CClose(c),});
			subst.put(v, forResult);
		}
		//  Predicate instructions
		MutableVariable result = igd.newMutableVariable(m_ctx);  
		// Copying through subst makes the predicate's variable references read the current loop
		// items.
		Expression substPred = m_predicateExpr.copy(subst);
		substPred.instructionGen(igd, result);
		
		// Each pass folds one predicate result into target with AND or OR. Every binding combination is
		// visited; the loop does not stop early on the first decisive value.
		Expression compare = new FirstOrderExpression(m_ctx, (m_forAll ? BaseContextOperators.AND : BaseContextOperators.OR), 
					CollectionTools.newList(target.createRef(m_ctx), result.createRef(m_ctx)));
		compare.setSourceLocation(m_predicateExpr.getSourceLocation());			
		igd.addInstruction(new MSet(new ExpressionHandle(compare), target, true));

		// Closing instructions are emitted innermost first. For variables x and y, the order is:
		// open x, loop x, open y, loop y, predicate, fold, goto y-top, y-exit, close y, goto
		// x-top, x-exit, close x.
		for (int n = preds.size() - 1; n >= 0; --n) {
			for (Instruction i : preds.get(n))
				igd.addInstruction(i);
		}
		
	}
	
	@Override
	public void accept(ExpressionVisitor visitor) {
		visitor.visitQuantifiedExpression(this);
	}	

	/* toString */
	@Override
	public void toString(StringBuilder result, int indent, boolean minimal) {
		// Prints "every" or "some", then each variable with " in" and its sequence indented two
		// levels, separated by ",\n", and finally "satisfies" with the predicate.
		result.append(StringTools.indent(indent));
		result.append((m_forAll ? "every" : "some") + "\n");
		boolean firstIter = true;
		for (ForLetVariable v : m_variables) {
			if (firstIter) {
				firstIter = false;
			} else {
				result.append(",\n");
			}
			result.append(StringTools.indent(indent + 1));
			v.toString(result, minimal);
			result.append(" in\n");
			v.getSequence().toString(result, indent + 2, minimal);
		}
		result.append("\n" + StringTools.indent(indent) + "satisfies\n");
		m_predicateExpr.toString(result, indent + 1, minimal);
	}

	@Override
	public void draw(Grapher g) {
		String name = getExprName();
		g.node(name);
		g.attribute(name, "type", m_forAll ? "every" : "some");
		// Variables become edges to nodes named by their string form. Only the predicate's subtree
		// is drawn recursively here.
		for (Variable v : m_variables) {
			g.edge(name, v.toString(), "variable " + v.toString(), "tomato");
		}
		g.edge(name, m_predicateExpr.getExprName(), "predicate", "");
		m_predicateExpr.draw(g);
	}

	/**
	 * The list passed to the constructor; getQuantifiedVariables returns it directly, so it is
	 * shared with callers.
	 */
	private List<ForLetVariable> m_variables;
	private Expression m_predicateExpr;
	/**
	 * True selects "every" (AND folding, EveryIterator); false selects "some" (OR folding,
	 * SomeIterator).
	 */
	private boolean m_forAll;
}
