/*
 * Infers the expression category (SIMPLE, VACUOUS, UPDATING, SEQUENTIAL) of try/catch and
 * concatenation expressions, whose category depends on their operands. The rules are chosen by the
 * language profile of the expression's context. Each strategy is a field-less singleton reached
 * through INSTANCE, and CategoryCheckInterface gives it two methods: getCategory only infers,
 * while categoryCheck may also reject illegal mixes. CategoryCheckGeneric makes categoryCheck fall
 * back to getCategory, so TryCatch raises no static errors of its own. Concatenate overrides
 * categoryCheck to raise static errors, where its getCategory asserts only when
 * XQRL.DEBUG_CATEGORY_INFERENCE is on. Operand categories are gathered into EnumSets, so repeated
 * categories count once.
 */
package oracle.xml.xquery.operators;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;

public final class PolymorphicCategoryFunctions {

	private PolymorphicCategoryFunctions() {
	}

	public interface CategoryCheckInterface {
		ExpressionCategory getCategory(FirstOrderExpression expr);
		ExpressionCategory categoryCheck(FirstOrderExpression expr)
				throws XQueryException;
	}

	public static abstract class CategoryCheckGeneric implements
			CategoryCheckInterface {
		@Override
		public ExpressionCategory categoryCheck(FirstOrderExpression expr)
				throws XQueryException {
			return getCategory(expr);
		}
	}

	public static final class TryCatch extends CategoryCheckGeneric {

		public static final CategoryCheckInterface INSTANCE = new TryCatch();

		@Override
		public ExpressionCategory getCategory(FirstOrderExpression expr) {
			// Precondition: the expression's operator is a Routine whose implementation details
			// are TryCatchImplementationDetails; otherwise the casts throw ClassCastException.
			return getCategory((Routine) expr.getOperator());
		}

		public static ExpressionCategory getCategory(Routine op) {
			final LanguageProfile langProfile = op.getContext()
					.getLanguageProfile();
			// Plain XPath and XQuery always yield SIMPLE, and only the Update Facility looks at
			// branch categories. Any other profile, scripting included, ends in
			// IllegalStateException.
			switch (langProfile) {
			case XPATH:
			case XQUERY:
				if (XQRL.DEBUG_CATEGORY_INFERENCE) {
					getBranchCategories((TryCatchImplementationDetails) op
							.getImplementationDetails());
				}
				return ExpressionCategory.SIMPLE;

			case UPDATE_FACILITY: {
				final TryCatchImplementationDetails tryCatch = (TryCatchImplementationDetails) op
						.getImplementationDetails();
				// Holds the distinct categories of the try body and every catch body. For example,
				// a body of UPDATING with catches of VACUOUS and UPDATING gives {UPDATING,
				// VACUOUS}.
				final Set<ExpressionCategory> branchCategories = getBranchCategories(tryCatch);
				// Debug-only consistency check: when a branch updates, the set is asserted against
				// S_UPDATING_VACUOUS. A failure becomes an internal exception at the operator's
				// source location.
				if (XQRL.DEBUG_CATEGORY_INFERENCE) {
					try {
						if (branchCategories.contains(ExpressionCategory.UPDATING)) {
							ExpressionCategory.assertCategory(branchCategories,
									ExpressionCategory.S_UPDATING_VACUOUS);
						}
					}
					catch (final ExpressionCategory.InvalidCategoryException e) {
						throw e.asInternalException(op.getSourceLocation());
					}
				}

				// Worked cases: {UPDATING} or {UPDATING, VACUOUS} give UPDATING, and {VACUOUS}
				// gives VACUOUS. Anything else, such as {SIMPLE} or {SIMPLE, VACUOUS}, falls
				// through to SIMPLE.
				switch (branchCategories.size()) {
				case 1:
					if (branchCategories.contains(ExpressionCategory.UPDATING))
						return ExpressionCategory.UPDATING;
					if (branchCategories.contains(ExpressionCategory.VACUOUS))
						return ExpressionCategory.VACUOUS;
					break;
				case 2:
					if (branchCategories.contains(ExpressionCategory.UPDATING)
							&& branchCategories.contains(ExpressionCategory.VACUOUS))
						return ExpressionCategory.UPDATING;
					break;
				default:
					break;
				}
				return ExpressionCategory.SIMPLE;
			}

			default:
				throw new IllegalStateException(langProfile.toString());
			}
		}

		private static Set<ExpressionCategory> getBranchCategories(
				TryCatchImplementationDetails tryCatch) {
			// An EnumSet collapses branches that share a category, so the caller's size test
			// counts categories, not branches.
			final Set<ExpressionCategory> branchCategories = EnumSet.noneOf(ExpressionCategory.class);
			branchCategories.add(tryCatch.getBody().getCategory());
			for (TryCatchImplementationDetails.CatchClause catchClause : tryCatch
					.getCatchClauses()) {
				branchCategories.add(catchClause.getBody().getCategory());
			}
			return branchCategories;
		}
	}

	public static final class Concatenate extends CategoryCheckGeneric {

		public static final CategoryCheckInterface INSTANCE = new Concatenate();

		@Override
		public ExpressionCategory getCategory(FirstOrderExpression expr) {
			return getCategory(expr.getContext(), expr.getArguments(),
					expr.getSourceLocation());
		}

		/**
		 * Takes the context, arguments and location separately, so it can be called without a
		 * FirstOrderExpression.
		 */
		public static ExpressionCategory getCategory(
				Context requestLevelContext, List<Expression> args,
				XQuerySourceLocation sourceLocation) {
			final LanguageProfile langProfile = requestLevelContext
					.getLanguageProfile();
			switch (langProfile) {
			case XPATH:
			case XQUERY: {
				return ExpressionCategory.SIMPLE;
			}

			case UPDATE_FACILITY: {
				switch (args.size()) {
				// An empty concatenation is VACUOUS under the Update Facility but SIMPLE under
				// scripting.
				case 0:
					return ExpressionCategory.VACUOUS;
				// A single operand passes its own category through unchanged, with no assertion.
				case 1:
					return args.get(0).getCategory();
				default: {
					final EnumSet<ExpressionCategory> categories = ExpressionCategory.getCategory(args);
					// Any UPDATING operand makes the whole UPDATING. For example, {VACUOUS,
					// UPDATING} gives UPDATING, {VACUOUS} gives VACUOUS and {SIMPLE, VACUOUS}
					// gives SIMPLE.
					if (categories.contains(ExpressionCategory.UPDATING)) {
						if (XQRL.DEBUG_CATEGORY_INFERENCE) {
							try {
								ExpressionCategory.assertCategory(categories,
										ExpressionCategory.S_UPDATING_VACUOUS);
							}
							catch (final ExpressionCategory.InvalidCategoryException e) {
								throw e.asInternalException(sourceLocation);
							}
						}
						return ExpressionCategory.UPDATING;
					}
					else if (categories.size() == 1
							&& categories.contains(ExpressionCategory.VACUOUS)) {
						return ExpressionCategory.VACUOUS;
					}
					else {
						return ExpressionCategory.SIMPLE;
					}
				}
				}
			}

			case SCRIPTING_EXTENSION: {
				switch (args.size()) {
				case 0:
					return ExpressionCategory.SIMPLE;
				case 1:
					return args.get(0).getCategory();
				default: {
					if (XQRL.DEBUG_CATEGORY_INFERENCE) {
						try {
							final EnumSet<ExpressionCategory> categories = ExpressionCategory.getCategory(args);
							if (categories.contains(ExpressionCategory.UPDATING)) {
								ExpressionCategory.assertCategory(categories,
										ExpressionCategory.S_SIMPLE_UPDATING);
							}
							if (categories.contains(ExpressionCategory.SEQUENTIAL)) {
								ExpressionCategory.assertCategory(categories,
										ExpressionCategory.S_SIMPLE_SEQUENTIAL);
							}
						}
						catch (final ExpressionCategory.InvalidCategoryException e) {
							throw e.asInternalException(sourceLocation);
						}
					}
					// Scans in argument order and returns at the first UPDATING or SEQUENTIAL
					// operand. Other categories fall through the switch, which has no default, and
					// the scan continues; for example, [SIMPLE, SEQUENTIAL, UPDATING] gives
					// SEQUENTIAL.
					for (final Expression arg : args) {
						switch (arg.getCategory()) {
						case UPDATING:
							return ExpressionCategory.UPDATING;

						case SEQUENTIAL:
							return ExpressionCategory.SEQUENTIAL;
						}
					}
					return ExpressionCategory.SIMPLE;
				}
				}
			}

			default:
				throw new IllegalStateException(String.valueOf(langProfile));
			}
		}

		/**
		 * Same inference as getCategory, but the mixing assertions always run and a failure
		 * becomes a static error: XUST0001 under the Update Facility, SXST0002 under scripting.
		 */
		@Override
		public ExpressionCategory categoryCheck(FirstOrderExpression expr)
				throws XQueryException {
			final LanguageProfile langProfile = expr.getContext()
					.getLanguageProfile();
			switch (langProfile) {
			case XPATH:
			case XQUERY: {
				return ExpressionCategory.SIMPLE;
			}

			case UPDATE_FACILITY: {
				final List<Expression> args = expr.getArguments();
				switch (args.size()) {
				case 0:
					return ExpressionCategory.VACUOUS;
				case 1:
					return args.get(0).getCategory();
				default: {
					final EnumSet<ExpressionCategory> categories = ExpressionCategory.getCategory(args);
					if (categories.contains(ExpressionCategory.UPDATING)) {
						try {
							ExpressionCategory.assertCategory(categories,
									ExpressionCategory.S_UPDATING_VACUOUS);
						}
						catch (final ExpressionCategory.InvalidCategoryException e) {
							throw XQueryStaticException.XUST0001.create(
									expr.getSourceLocation(), new Object[0]);
						}
						return ExpressionCategory.UPDATING;
					}
					else if (categories.size() == 1
							&& categories.contains(ExpressionCategory.VACUOUS)) {
						return ExpressionCategory.VACUOUS;
					}
					else {
						return ExpressionCategory.SIMPLE;
					}
				}
				}
			}

			case SCRIPTING_EXTENSION: {
				final List<Expression> args = expr.getArguments();
				switch (args.size()) {
				case 0:
					return ExpressionCategory.SIMPLE;
				case 1:
					return args.get(0).getCategory();
				default: {
					try {
						final EnumSet<ExpressionCategory> categories = ExpressionCategory.getCategory(args);
						// UPDATING is tested before SEQUENTIAL, so a set holding both is asserted
						// against S_SIMPLE_UPDATING.
						if (categories.contains(ExpressionCategory.UPDATING)) {
							ExpressionCategory.assertCategory(categories,
									ExpressionCategory.S_SIMPLE_UPDATING);
							return ExpressionCategory.UPDATING;
						}
						else if (categories.contains(ExpressionCategory.SEQUENTIAL)) {
							ExpressionCategory.assertCategory(categories,
									ExpressionCategory.S_SIMPLE_SEQUENTIAL);
							return ExpressionCategory.SEQUENTIAL;
						}
					}
					catch (final ExpressionCategory.InvalidCategoryException e) {
						throw XQueryStaticException.SXST0002.create(
								expr.getSourceLocation(), new Object[0]);
					}
					// Reached when no operand is UPDATING or SEQUENTIAL.
					return ExpressionCategory.SIMPLE;
				}
				}
			}

			default:
				throw new IllegalStateException(String.valueOf(langProfile));
			}
		}
	}
}
