package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeFixedTupleNode;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryUpdateType;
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

/**
 * Represents generalized FLWR expressions that support for, let, where,
 * group by, cluster by, order by, join and limit clauses.
 */
public class GeneralFLWGDORExpression extends SecondOrderExpression
{

    // a sequence of clauses in the beginning of the generalized FLWGDOR expression
    private List<Clause> m_clauses;
    // the return clause of the generalized FLWGDOR expression
    private Expression m_select;

    public GeneralFLWGDORExpression(
        final Context ctx,
        final List<Clause> clauses,
        final Expression ret)
    {
        super(ctx, FLWGDOR);
        m_clauses = clauses;
        m_select = ret;
    }

    public GeneralFLWGDORExpression(final Context ctx)
    {
        super(ctx, FLWGDOR);
        m_clauses = new ArrayList<Clause>();
    }

    @Override
    public List<Variable> getSecondOrderVariables()
    {
        final ArrayList<Variable> varlist = new ArrayList<Variable>();
        getSecondOrderVariablesFromClauseList(m_clauses, varlist);
        return varlist;
    }

    /**
     * Collects the variables bound in the specified clauses and their sub-clauses.
     *
     * @param clauses a list of clauses
     * @param output the collection the bound variables are added to
     */
    public static void getSecondOrderVariablesFromClauseList(final List<Clause> clauses,
        final Collection<Variable> output)
    {
        for (final Clause clause : clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE: {
                final ForClause forClause = (ForClause)clause;
                output.add(forClause.getForVariable());
                final CountVariable cVar = forClause.getCountVariable();
                if (cVar != null) {
                    output.add(cVar);
                }
                break;
            }

            case Clause.LET_CLAUSE:
                final LetClause letClause = (LetClause)clause;
                output.add(letClause.getLetVariable());
                break;

            case Clause.GROUPBY_CLAUSE:
                final GroupbyClause groupbyClause = (GroupbyClause)clause;
                output.addAll(groupbyClause.getGroupbyVariables());
                output.addAll(groupbyClause.getFuncDepVariables());
                output.add(groupbyClause.getPartitionVariable());
                output.addAll(groupbyClause.getApplyVariables());
                break;

            case Clause.JOIN_CLAUSE:
                final JoinClause joinClause = (JoinClause)clause;
                getSecondOrderVariablesFromClauseList(joinClause.getClauses(), output);
                break;
            }
        }
    }

    @Override
    public List<Expression> getSecondOrderFunctions()
    {
        return null; // there are no second-order functions in this kind of expression
    }

    /**
     * Returns the list of clauses that precede the return expression.
     *
     * @return the list of clauses.
     */
    public List<Clause> getClauses()
    {
        return m_clauses;
    }

    /**
     * Sets the list of clauses that precede the return expression.
     *
     * @param clauses the new list of clauses
     */
    public void setClauses(final List<Clause> clauses)
    {
        m_clauses = clauses;
    }

    public Expression getReturn()
    {
        return m_select;
    }

    public void setReturn(final Expression ret)
    {
        this.m_select = ret;
    }

    public void addForClause(final ForLetVariable var)
    {
        assert (var.getVariableKind() == Variable.FOR) : var.getVariableKind();
        m_clauses.add(new ForClause(var));
    }

    public void addLetClause(final ForLetVariable var)
    {
        assert (var.getVariableKind() == Variable.LET) : var.getVariableKind();
        m_clauses.add(new LetClause(var));
    }

    public void addWhereClause(final Expression whereExpr)
    {
        m_clauses.add(new WhereClause(whereExpr));
    }

    @Override
    public Expression copyImpl(final Substitution varMap)
    {
        final List<Clause> clausesCopy = new ArrayList<Clause>(m_clauses.size());
        for (final Clause clause : m_clauses) {
            clausesCopy.add(clause.copy(varMap, varMap));
        }
        final Expression ret = m_select.copy(varMap);
        return new GeneralFLWGDORExpression(m_ctx, clausesCopy, ret);
    }

    @Override
    public List<Expression> getLoopingFunctions()
    {
        return null;
    }

    @Override
    public List<Expression> getChildren()
    {
        return getChildren(0);
    }

    /**
     * Returns the direct sub expressions of this expression, except the subexpressions
     * of the first clausesToSkip clauses.
     *
     * @return list of Expressions.
     */
    public List<Expression> getChildren(final int clausesToSkip)
    {
        final List<Expression> children = new ArrayList<Expression>();
        getChildrenFromClauseList(m_clauses, clausesToSkip, children);
        children.add(m_select);
        return children;
    }

    /**
     * Implementation of getChildren for a list of clauses.
     *
     * @param clauses the clauses to collect children from.
     *
     * @param children a list for collecting the children into.
     */
    public static void getChildrenFromClauseList(final List<Clause> clauses,
        final List<Expression> children)
    {
        getChildrenFromClauseList(clauses, 0, children);
    }

    /**
     * Collects the expressions of the clauses, skipping the first clausesToSkip clauses.
     */
    public static void getChildrenFromClauseList(
        final List<Clause> clauses,
        final int clausesToSkip,
        final List<Expression> children)
    {
        final int len = clauses.size();
        for (int i = clausesToSkip; i < len; ++i) {
            clauses.get(i).getExpressions(children);
        }
    }

    @Override
    public void getFreeVariables(final Set<Variable> output)
    {
        // compute free variables in the clauses
        final Set<Variable> freeVarsInClauses = getFreeVariablesInClauseList(m_clauses);
        // compute free variables in the return expression and remove bound variables.
        final Set<Variable> freeVarsInRet = getReturn().getFreeVariables();
        freeVarsInRet.removeAll(CompilerTools.getClauseListSchema(m_clauses));
        // At this point only the free variables in the clauses and in the return expression
        // should be left in the set of candidates.
        freeVarsInClauses.addAll(freeVarsInRet);
        output.addAll(freeVarsInClauses);
    }

    /**
     * Returns free variables in a list of clauses.
     */
    private static Set<Variable> getFreeVariablesInClauseList(final List<Clause> clauses)
    {
        final Set<Variable> freeVariables = new LinkedHashSet<Variable>();
        // this set will contain all currently bound variables.
        final Set<Variable> intermediateBindings = new LinkedHashSet<Variable>();
        for (final Clause clause : clauses) {
            final Set<Variable> freeVarsInClause = clause.getFreeVariables();
            freeVarsInClause.removeAll(intermediateBindings);
            freeVariables.addAll(freeVarsInClause);

            CompilerTools.updateClauseListSchemaIncrementallyTopDown(clause, intermediateBindings, new LinkedHashSet<Variable>());
        }
        return freeVariables;
    }

    @Override
    public void replaceChild(
        final Expression child,
        final Expression newChild)
    {
        replaceChildInClauseList(m_clauses, child, newChild);
        if (m_select == child) {
            m_select = newChild;
        }

    }

    /**
     * Replaces the expression <code>expr</code> with the expression
     * <code>replacement</code> in the list of clauses of a
     * GeneralFLWGDOR expression.
     *
     * @param expr the expression to be replaced.
     * @param replacement the new expression.
     */
    private static void replaceChildInClauseList(final List<Clause> clauses,
        final Expression expr,
        final Expression replacement)
    {
        for (final Clause clause : clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE:
                final ForClause forClause = (ForClause)clause;
                final ForLetVariable forVar = forClause.getForVariable();
                if (forVar.getSequence() == expr) {
                    forVar.setSequence(replacement);
                }
                break;

            case Clause.LET_CLAUSE:
                final LetClause letClause = (LetClause)clause;
                final ForLetVariable letVar = letClause.getLetVariable();
                if (letVar.getSequence() == expr) {
                    letVar.setSequence(replacement);
                }
                break;

            case Clause.WHERE_CLAUSE:
                final WhereClause whereClause = (WhereClause)clause;
                if (whereClause.getExpression() == expr) {
                    whereClause.setExpression(replacement);
                }
                break;

            case Clause.GROUPBY_CLAUSE:
                final GroupbyClause groupbyClause = (GroupbyClause)clause;
                for (final ForLetVariable groupbyVar : groupbyClause.getGroupbyVariables()) {
                    if (groupbyVar.getSequence() == expr) {
                        groupbyVar.setSequence(replacement);
                    }
                }
                for (final ForLetVariable funcDepVar : groupbyClause.getFuncDepVariables()) {
                    if (funcDepVar.getSequence() == expr) {
                        funcDepVar.setSequence(replacement);
                    }
                }
                final List<Expression> partitionVarInputs = groupbyClause.getPartitionVariable().getInputExpressions();
                final int partvarLen = partitionVarInputs.size();
                for (int i = partvarLen - 1; i >= 0; --i) {
                    if (partitionVarInputs.get(i) == expr) {
                        partitionVarInputs.set(i, replacement);
                    }
                }
                for (final ForLetVariable applyVar : groupbyClause.getApplyVariables()) {
                    if (applyVar.getSequence() == expr) {
                        applyVar.setSequence(replacement);
                    }
                }
                break;

            case Clause.CLUSTERBY_CLAUSE:
                final ClusterbyClause clusterbyClause = (ClusterbyClause)clause;
                CompilerTools.replaceInSequence(clusterbyClause.getClusteringExpressions(),
                    expr, replacement);
                break;

            case Clause.ORDERBY_CLAUSE:
                final OrderbyClause orderbyClause = (OrderbyClause)clause;
                CompilerTools.replaceInSequence(orderbyClause.getOrderingExpressions(),
                    expr, replacement);
                break;

            case Clause.JOIN_CLAUSE:
                final JoinClause joinClause = (JoinClause)clause;
                if (joinClause.getJoinExpression() == expr) {
                    joinClause.setJoinExpression(replacement);
                }
                replaceChildInClauseList(joinClause.getClauses(), expr, replacement);
                break;

            case Clause.LIMIT_CLAUSE:
                final LimitClause limitClause = (LimitClause)clause;
                if (limitClause.getStartExpression() == expr) {
                    limitClause.setStartExpression(replacement);
                }
                if (limitClause.getZeroBasedStartExpression() == expr) {
                    limitClause.setZeroBasedStartExpr(replacement);
                }
                if (limitClause.getLengthExpression() == expr) {
                    limitClause.setLengthExpression(replacement);
                }
                if (limitClause.getEndExpression() == expr) {
                    limitClause.setEndExpression(replacement);
                }
                break;
            }
        }
    }

    @Override
    public void resetType()
    {
        super.resetType();
        for (final Clause clause : m_clauses) {
            clause.resetType();
        }
    }

    /**
     * Returns whether the specified variable is used inside of an enclosing
     * loop construct (one of these expressions: 'for' expression, 'every', 'some'
     * expression, predicate expression and 'for' clause in a FLWOR expression).
     * Usage inside of any of the parts of a 'for' clause implies usage inside of
     * a loop for this clause.
     *
     * @param var a <code>Variable</code>.
     * @return true if this variable is used inside of a loop, false otherwise.
     */
    @Override
    public boolean usesInsideLoop(final Variable var)
    {
        return usesInsideLoop(var, 0);
    }

    /**
     * A version of usesInsideLoop that allows to skip specified number of clauses from
     * the list of clauses at the beginning of the generalized FLWGDOR expression.
     *
     * @param var a variable.
     * @param clausesToSkip number of clauses to skip.
     * @return true if the variable is used inside of a loop, false otherwise.
     */
    public boolean usesInsideLoop(final Variable var, final int clausesToSkip)
    {
        return usesInsideLoop(var,  m_clauses, clausesToSkip, m_select);
    }

    /**
     * Returns whether a list of clauses uses the specified variable inside a loop.
     * Any use after a "for" or join clause counts as a use inside a loop.
     *
     * @param var the variable to be checked.
     *
     * @param clauses a list of clauses to look for usage of the variable in.
     * @param clausesToSkip number of clauses to be skipped from the beginning of the specified
     *                      list.
     * @param unleveledExpr an expression which is a part of an un-leveled FLWGDOR expression
     *                      (to which the list of clauses belong to) unrelated to those clauses
     *                      and which should be checked as well, may be null.
     *
     * @return whether the variable is used inside a loop or not.
     */
    private static boolean usesInsideLoop(
        final Variable var,
        final List<Clause> clauses,
        final int clausesToSkip,
        final Expression unleveledExpr)
    {
        boolean checkOnlyForUsedVariables = false;
        final int len = clauses.size();
        for (int i = clausesToSkip; i < len; ++i) {
            final Clause clause = clauses.get(i);
            if (!checkOnlyForUsedVariables) {
                if (clause.usesInsideLoop(var)) {
                    return true;
                }
                checkOnlyForUsedVariables = clause.getKind() == Clause.FOR_CLAUSE
                    || clause.getKind() == Clause.JOIN_CLAUSE;
            }
            else if (clause.usesVariable(var)) {
                return true;
            }
        }

        if (unleveledExpr == null) {
            return false;
        }

        if (checkOnlyForUsedVariables) {
            //after a loop clause any use of the variable in the return expression
            //is a use inside the loop
            return unleveledExpr.usesVariable(var);
        }
        else {
            //no loop clause so far, so only loops inside the return expression count
            return unleveledExpr.usesInsideLoop(var);
        }
    }

    @Override
    protected XQueryType returnTypeNoCache(final boolean structural)
    {
        int quantifier = XQueryType.QUANT_ONE;

        for (final Clause clause : m_clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE:
                final ForLetVariable fVar = ((ForClause)clause).getForVariable();
                final XQueryType varRetType = fVar.returnType(structural);
                if (varRetType.equals(XQueryType.NONE)) {
                    return XQueryType.EMPTY_SEQ;
                }
                quantifier = XQueryType.quantifierProduct(quantifier, fVar.getSequence().returnType(structural).quantifier());
                break;

            case Clause.WHERE_CLAUSE:
            case Clause.LIMIT_CLAUSE:
                quantifier = XQueryType.quantifierProduct(quantifier, XQueryType.QUANT_QUES);
                break;

            case Clause.GROUPBY_CLAUSE:
                final GroupbyClause groupbyClause = (GroupbyClause)clause;
                final List<ForLetVariable> groupbyVars = groupbyClause.getGroupbyVariables();
                if (groupbyVars.size() == 1 &&
                    groupbyVars.get(0).getSequence().getExpressionKind() == CONSTANT)
                {
                    quantifier = XQueryType.quantifierIntersect(quantifier, XQueryType.QUANT_QUES);
                }
                break;

            case Clause.JOIN_CLAUSE:
                final JoinClause joinClause = (JoinClause)clause;
                quantifier = joinClause.getQuantifierProduct(quantifier, structural);
                break;

            }
        }

        return XQueryType.of(m_select.returnType(structural), quantifier);
    }

    @Override
    protected XQueryType typeCheckNoCache(
        final boolean structural,
        final boolean optimistic)
        throws XQueryException
    {
        //check clauses
        final XQueryType typeCheckResult = typeCheckClauseList(m_clauses, structural, optimistic);
        if (XQueryType.EMPTY_SEQ.equals(typeCheckResult)) {
            //one of the clauses returns the empty sequence;
            //the return expression is not type-checked in this case.
            return XQueryType.EMPTY_SEQ;
        }
        // typecheck the return sequence
        m_select.typeCheck(structural, optimistic);
        return typeCheckResult != null
            ? typeCheckResult
            : returnType(structural);
    }


    /**
     * Calls FLWGDOR children for type-checking.
     *
     * @param clauses
     * @param structural
     * @param optimistic
     * @return XQueryType.EMPTY_SEQ for cases when one of the clauses returns the empty sequence
     * @throws XQueryException
     */
    private XQueryType typeCheckClauseList(final List<Clause> clauses, final boolean structural, final boolean optimistic) throws XQueryException
    {
        for (final Clause clause : clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE:
                final ForClause forClause = (ForClause)clause;
                final ForLetVariable fVar = forClause.getForVariable();
                final XQueryType fVarType = fVar.typeCheck(structural, optimistic);
                if (XQueryType.NONE.equals(fVarType)) {
                    return XQueryType.EMPTY_SEQ;
                }
                break;

            case Clause.LET_CLAUSE:
                final LetClause letClause = (LetClause)clause;
                final ForLetVariable lVar = letClause.getLetVariable();
                lVar.typeCheck(structural, optimistic);
                break;

            case Clause.WHERE_CLAUSE:
                final WhereClause whereClause = (WhereClause)clause;
                final Expression whereExpr = whereClause.getExpression();
                whereExpr.typeCheck(structural, optimistic);
                break;

            case Clause.GROUPBY_CLAUSE:
                final GroupbyClause groupbyClause = (GroupbyClause)clause;
                for (final ForLetVariable groupbyVar : groupbyClause.getGroupbyVariables()) {
                    groupbyVar.typeCheck(structural, optimistic);
                }
                for (final ForLetVariable funcDepVar : groupbyClause.getFuncDepVariables()) {
                    funcDepVar.typeCheck(structural, optimistic);
                }
                for (final ForLetVariable applyVar : groupbyClause.getApplyVariables()) {
                    applyVar.typeCheck(structural, optimistic);
                }
                groupbyClause.getPartitionVariable().typeCheck(structural, optimistic);
                break;

            case Clause.ORDERBY_CLAUSE:
                final OrderbyClause orderbyClause = (OrderbyClause)clause;
                final List<Expression> orderExprs = orderbyClause.getOrderingExpressions();
                for (final Expression expr : orderExprs) {
                    expr.typeCheck(structural, optimistic);
                }
                break;

            case Clause.JOIN_CLAUSE:
                final JoinClause joinClause = (JoinClause)clause;
                final XQueryType subClausesType = typeCheckClauseList(joinClause.getClauses(), structural, optimistic);
                if (joinClause.getJoinKind() != JoinClause.LEFT_OUTER_JOIN &&
                    XQueryType.EMPTY_SEQ.equals(subClausesType))
                {
                    return XQueryType.EMPTY_SEQ;
                }
                joinClause.getJoinExpression().typeCheck(structural, optimistic);
                break;

            case Clause.LIMIT_CLAUSE:
                final LimitClause limitClause = (LimitClause)clause;
                limitClause.getStartExpression().typeCheck(structural, optimistic);
                limitClause.getZeroBasedStartExpression().typeCheck(structural, optimistic);
                if (limitClause.getLengthExpression() != null) {
                    limitClause.getLengthExpression().typeCheck(structural, optimistic);
                }
                if (limitClause.getEndExpression() != null) {
                    limitClause.getEndExpression().typeCheck(structural, optimistic);
                }
                break;
            default:
                //other type of clause - nothing to do
                break;
            }
        }
        return null; //keep the type of the return expression.
    }

    @Override
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return m_select.getUpdateType();
    }

    @Override
    protected ExpressionCategory getCategoryNoCache()
    {
        final LanguageProfile langProf = m_ctx.getLanguageProfile();

        switch (langProf) {
        case XPATH:
        case XQUERY:
            // All subexpressions must be simple
            return ExpressionCategory.SIMPLE;
        case UPDATE_FACILITY: {
            if (XQRL.DEBUG_CATEGORY_INFERENCE) {
                try {
                    ExpressionCategory.assertNoCategory(getChildCategoriesFromClauseList(),
                        ExpressionCategory.S_UPDATING);
                }
                catch (final ExpressionCategory.InvalidCategoryException e) {
                    throw e.asInternalException(getSourceLocation());
                }
            }

            // Update Facility: return simple expression's category, e.g., UPDATING
            return m_select.getCategory();
        }
        case SCRIPTING_EXTENSION: {
            final QueryMode queryMode = m_ctx.getQueryMode();

            switch (queryMode) {
            case SIMPLE: {
                if (XQRL.DEBUG_CATEGORY_INFERENCE) {
                    try {
                        ExpressionCategory.assertNoCategory(getChildCategoriesFromClauseList(),
                            ExpressionCategory.S_UPDATING_SEQUENTIAL);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw e.asInternalException(getSourceLocation());
                    }
                }

                // Scripting Extension with Simple Query Mode:
                // return simple expression category, e.g., UPDATING
                return m_select.getCategory();
            }
            case SEQUENTIAL: {
                final EnumSet<ExpressionCategory> categories = getChildCategoriesFromClauseList();

                if (categories.contains(ExpressionCategory.UPDATING)) {
                    try {
                        ExpressionCategory.assertCategory(categories, ExpressionCategory.S_SIMPLE_UPDATING);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw e.asInternalException(getSourceLocation());
                    }

                    // Scripting Extension with Sequential Query Mode:
                    // return UPDATING
                    return ExpressionCategory.UPDATING;
                }
                else if (categories.contains(ExpressionCategory.SEQUENTIAL)) {
                    if (XQRL.DEBUG_CATEGORY_INFERENCE) {
                        try {
                            ExpressionCategory.assertCategory(categories, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
                        }
                        catch (final ExpressionCategory.InvalidCategoryException e) {
                            throw e.asInternalException(getSourceLocation());
                        }
                    }

                    // Scripting Extension with Sequential Query Mode:
                    // return SEQUENTIAL
                    return ExpressionCategory.SEQUENTIAL;
                }

                // Scripting Extension with Sequential Query Mode:
                // return simple expression category, e.g., UPDATING, SEQUENTIAL
                return m_select.getCategory();
            }
            default:
                throw new IllegalStateException(String.valueOf(queryMode));
            }
        }
        default:
            throw new IllegalStateException(String.valueOf(langProf));
        }
    }

    @Override
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        final EnumSet<ExpressionCategory> subexprCategories = checkChildCategoriesFromClauseList();

        // Check category of Return Expression
        m_select.categoryCheck();

        final LanguageProfile langProf = m_ctx.getLanguageProfile();

        switch (langProf) {
        case XPATH:
        case XQUERY:
            // All subexpressions must be simple
            return ExpressionCategory.SIMPLE;
        case UPDATE_FACILITY: {
            // Validate that all subexpressions are of simple category, e.g., SIMPLE
            try {
                ExpressionCategory.assertNoCategory(subexprCategories, ExpressionCategory.S_UPDATING);
            }
            catch (final ExpressionCategory.InvalidCategoryException e) {
                throw XQueryStaticException.XUST0001.create(getSourceLocation());
            }

            // Update Facility: return simple expression's category, e.g., UPDATING
            return m_select.getCategory();
        }
        case SCRIPTING_EXTENSION: {
            final QueryMode queryMode = m_ctx.getQueryMode();

            switch (queryMode) {
            case SIMPLE: {
                // Validate that all subexpressions are of simple category, e.g., SIMPLE_SEQUENTIAL
                try {
                    ExpressionCategory.assertNoCategory(subexprCategories, ExpressionCategory.S_UPDATING_SEQUENTIAL);
                }
                catch (final ExpressionCategory.InvalidCategoryException e) {
                    throw XQueryStaticException.XUST0001.create(getSourceLocation());
                }

                // Scripting Extension with Simple Query Mode:
                // return simple expression category, e.g., UPDATING
                return m_select.getCategory();
            }
            case SEQUENTIAL: {
                if (subexprCategories.contains(ExpressionCategory.UPDATING)) {
                    // Validate that all subexpressions are of simple category, e.g., SIMPLE_UPDATING
                    try {
                        ExpressionCategory.assertCategory(subexprCategories, ExpressionCategory.S_SIMPLE_UPDATING);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw XQueryStaticException.SXST0002.create(getSourceLocation());
                    }

                    // Ensure that return clause's sub expr is simple and updating
                    try {
                        ExpressionCategory.assertCategory(m_select.getCategory(), ExpressionCategory.S_SIMPLE_UPDATING);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw XQueryStaticException.SXST0002.create(m_select.getSourceLocation());
                    }

                    // Scripting Extension with Sequential Query Mode:
                    // return UPDATING
                    return ExpressionCategory.UPDATING;
                }
                else if (subexprCategories.contains(ExpressionCategory.SEQUENTIAL)) {
                    // Validate that all subexpressions are of simple category, e.g., SIMPLE_SEQUENTIAL
                    try {
                        ExpressionCategory.assertCategory(subexprCategories, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw XQueryStaticException.SXST0002.create(getSourceLocation());
                    }

                    // Ensure that return clause's sub expr is simple and sequential
                    try {
                        ExpressionCategory.assertCategory(m_select.getCategory(), ExpressionCategory.S_SIMPLE_SEQUENTIAL);
                    }
                    catch (final ExpressionCategory.InvalidCategoryException e) {
                        throw XQueryStaticException.SXST0002.create(m_select.getSourceLocation());
                    }

                    // Scripting Extension with Sequential Query Mode:
                    // return SEQUENTIAL
                    return ExpressionCategory.SEQUENTIAL;
                }

                // Scripting Extension with Sequential Query Mode:
                // return simple expression category, e.g., UPDATING, SEQUENTIAL
                return m_select.getCategory();
            }
            default:
                throw new IllegalStateException(String.valueOf(queryMode));
            }
        }
        default:
            throw new IllegalStateException(String.valueOf(langProf));
        }
    }

    /**
     * Retrieves the categories of all the subexpressions of a clause list.
     *
     * @return set of categories;
     */
    private EnumSet<ExpressionCategory> getChildCategoriesFromClauseList()
    {
        final List<Expression> subexprs = new ArrayList<Expression>();
        getChildrenFromClauseList(m_clauses, subexprs);
        return ExpressionCategory.getCategory(subexprs);
    }

    /**
     *
     * <p>
     *  Category-checks a list of clauses.
     * </p>
     * <p>
     *  The return expression is not checked and should be checked separately afterwards.
     * </p>
     *
     * @return set of categories.
     * @throws XQueryException
     */
    private EnumSet<ExpressionCategory> checkChildCategoriesFromClauseList() throws XQueryException
    {
        final List<Expression> subexprs = new ArrayList<Expression>();
        getChildrenFromClauseList(m_clauses, subexprs);
        return ExpressionCategory.checkCategory(subexprs);
    }

    @Override
    public boolean returnsNodesOnSameLevel(final TypeChecker tc)
    {
        final char kind = m_select.getExpressionKind();
        if (kind == NODECONSTR) {
            return true;
        }
        if (isFLWR()) {
            final List<List<Clause>> selectedClauses = selectClausesGroupByKind(
                Clause.FOR_LET_CLAUSE_KINDS, CompilerConstants.INT_2_1);
            final List<Clause> forClauses = selectedClauses.get(0);
            switch (forClauses.size()) {
            case 0:
                return m_select.returnsNodesOnSameLevel(tc);
            case 1:
                if (selectedClauses.get(1).isEmpty()) {
                    final ForLetVariable var = ((ForClause)forClauses.get(0)).getForVariable();
                    final Expression seq = var.getSequence();
                    if (m_select.isMap(var)) {
                        return m_select.returnsNodesOnSameLevel(tc)  && seq.returnsNodesOnSameLevel(tc);
                    }
                    else {
                        final int delta = m_select.computeDescendantLevelOffset(var);
                        if (delta >= 0) {
                            return seq.returnsNodesOnSameLevel(tc);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        return super.returnsNodesOnSameLevel(tc);
    }

    @Override
    public boolean returnsDuplicateNodes(final TypeChecker tc)
    {
        if (CompilerTools.allItemsAreUnique(m_select)) {
            return false;
        }
        if (isFLWR()) {
            final List<List<Clause>> selectedClauses = selectClausesGroupByKind(
                Clause.FOR_LET_CLAUSE_KINDS, CompilerConstants.INT_2_1);
            final List<Clause> forClauses = selectedClauses.get(0);
            switch (forClauses.size()) {
            case 0:
                return m_select.returnsDuplicateNodes(tc);
            case 1:
                if (selectedClauses.get(1).isEmpty()) {
                    final ForLetVariable var = ((ForClause)forClauses.get(0)).getForVariable();
                    final Expression seq = var.getSequence();
                    if (seq.returnsNodesOnSameLevel(tc)) {
                        if (m_select.isMap(var) || m_select.computeDescendantLevelOffset(var) >= 0) {
                            return seq.returnsDuplicateNodes(tc) || m_select.returnsDuplicateNodes(tc);
                        }
                    }
                    if (m_select.getExpressionKind() == FIRSTORDER) {
                        final Expression actual = CompilerTools.extractActualExpressionFromPartitionVariable((FirstOrderExpression)m_select);
                        if (actual != null) {
                            return actual.returnsDuplicateNodes(tc);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        return super.returnsDuplicateNodes(tc);
    }

    @Override
    public boolean returnsNodesInDocumentOrder(final TypeChecker tc)
    {
        if (m_select.getExpressionKind() == NODECONSTR) {
            return true;
        }
        if (isFLWR()) {
            final List<List<Clause>> selectedClauses = selectClausesGroupByKind(
                Clause.FOR_LET_CLAUSE_KINDS, CompilerConstants.INT_2_1);
            final List<Clause> forClauses = selectedClauses.get(0);
            switch (forClauses.size()) {
            case 0:
                return m_select.returnsNodesInDocumentOrder(tc);
            case 1:
                if (selectedClauses.get(1).isEmpty()) {
                    final ForLetVariable var = ((ForClause)forClauses.get(0)).getForVariable();
                    final Expression seq = var.getSequence();
                    if (m_select.isMap(var)) {
                        return seq.returnsNodesOnSameLevel(tc) &&
                               !seq.returnsDuplicateNodes(tc) &&
                               seq.returnsNodesInDocumentOrder(tc) &&
                               m_select.returnsNodesInDocumentOrder(tc);
                    }
                    else {
                        final int delta = m_select.computeDescendantLevelOffset(var);
                        if (delta >= 0) {
                            return seq.returnsNodesOnSameLevel(tc) &&
                                   !seq.returnsDuplicateNodes(tc) &&
                                   seq.returnsNodesInDocumentOrder(tc) &&
                                   m_select.returnsNodesInDocumentOrder(tc);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        // Conservatively handle the case.
        return false;
    }

    /**
     * @see oracle.xml.xquery.compiler.Expression#computeDescendantLevelOffset(oracle.xml.xquery.compiler.Variable)
     */
    @Override
    public int computeDescendantLevelOffset(final Variable var)
    {
        if (isFLWR()) {
            final List<List<Clause>> selectedClauses = selectClausesGroupByKind(
                Clause.FOR_LET_CLAUSE_KINDS, CompilerConstants.INT_1_2);
            final List<Clause> forClauses = selectedClauses.get(0);
            switch (forClauses.size()) {
            case 0:
                final List<Clause> letClauses = selectedClauses.get(1);
                if (letClauses.size() == 1) {
                    final Clause clause = letClauses.get(0);
                    final ForLetVariable letVar = ((LetClause)clause).getLetVariable();
                    if (CompilerTools.isVariableRef(m_select, letVar)) {
                        final Expression seq = letVar.getSequence();
                        return seq.computeDescendantLevelOffset(var);
                    }
                }
                break;
            case 1:
                final ForLetVariable forVar = ((ForClause)forClauses.get(0)).getForVariable();
                if (CompilerTools.isVariableRef(m_select, forVar)) {
                    final Expression seq = forVar.getSequence();
                    return seq.computeDescendantLevelOffset(var);
                }
                break;
            default:
            }
        }
        return super.computeDescendantLevelOffset(var);
    }

    /** return true if the sequence bound to ForLetVariable var is materialized.
     *  The sequence is considered materialized if it is used more than once
     *  or after a loop construct.
     *
     * @param var
     * @return true if the sequence bound to the variable is used inside a loop,
     * after a for clause, or more than once in the clauses after clausesToSkip
     * and the return expression.
     */
    public boolean willMaterializeVar(final ForLetVariable var, final int clausesToSkip)
    {
        int nOccurs = 0;
        boolean afterFor = false;
        for (int i = clausesToSkip, len = m_clauses.size(); i < len; i++) {
            final Clause clause = m_clauses.get(i);
            for (final Expression expression : clause.getExpressions()) {
                // Check occurrence information with loops
                if (expression.usesInsideLoop(var)) {
                    //if an expression uses the variable inside a loop, then
                    //it will be materialized.
                    return true;
                }
                // Count occurrences; any occurrence after a for clause or more
                // than one occurrence in total means the sequence is materialized.
                final int count = expression.computeOccurences(var, 2);
                if (count > 0 && afterFor) {
                    //the variable is occurring after a for clause
                    return true;
                }
                nOccurs += count;
                if (nOccurs > 1) {
                    return true;
                }
            }
            if (clause.getKind() == Clause.FOR_CLAUSE) {
                afterFor = true;
            }
        }
        //deal with the return expression.
        if (m_select.usesInsideLoop(var)) {
            return true;
        }
        final int count = m_select.computeOccurences(var, 2);
        return count > 0 && afterFor || nOccurs + count > 1;
    }

    @Override
    public boolean isIdentityOnEmptySeq(final Variable v)
    {
        for (final Clause clause : getClauses()) {
            if (clause.getKind() != Clause.FOR_CLAUSE) {
                return false;
            }
            if (!((ForClause)clause).getForVariable().getSequence().isIdentityOnEmptySeq(v)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void instructionGenImpl(final InstructionGenData data, final MutableVariable result) throws XQueryException
    {
        final Substitution varMap = new Substitution();

        // Instructions that close the FOR clauses and testing the LET clauses.
        final List<List<Instruction>> clauseEndings = new ArrayList<List<Instruction>>();

        // The sequence that collects the results of the GFLWGDOR.
        final Expression emptySeq = CompilerTools.generateEmptySeqExpr(m_ctx);
        data.addInstruction(new MSet(new ExpressionHandle(emptySeq), result, true));

        // We will need to produce order keys, we collect them in a sequence
        MutableVariable keysVariable = null;
        MutableVariable valuesVariable = null;

        // Pattern matching the clauses
        XQueryType orderKeysType = null;
        for (final Clause clause : m_clauses) {
            switch (clause.getKind()) {
            // We need to capture the select expressions in every ORDERBY clause
            case Clause.ORDERBY_CLAUSE:
                if (keysVariable != null) {
                    throw new IllegalStateException("Expected only one orderby clause");
                }
                final List<Expression> orderKeys = ((OrderbyClause)clause).getOrderingExpressions();
                final int ltuplesize = orderKeys.size();
                final XQueryType[] lTupleTypes = new XQueryType[ltuplesize];
                for (int i = 0; i < ltuplesize; i++) {
                    lTupleTypes[i] = orderKeys.get(i).returnType(false);
                }
                final XQueryTypeManager retTypes = m_ctx.getTypeManager();
                final XQueryTypeFixedTupleNode tupleType = XQueryTypeFixedTupleNode.of(lTupleTypes);
                orderKeysType = XQueryType.of(tupleType, retTypes);

                // Compose a type for the tuple sequence (item * tupletype) * then initialize var to ()
                final XQueryTypeFixedTupleNode rTupleType = XQueryTypeFixedTupleNode.of(XQueryType.ITEM, orderKeysType);
                keysVariable = data.newMutableVariable(m_ctx);
                keysVariable.setType(
                    XQueryType.of(
                        XQueryType.of(
                            rTupleType,
                            retTypes),
                        4));
                final Expression keySequence = CompilerTools.generateEmptySeqExpr(m_ctx);
                data.addInstruction(new MSet(new ExpressionHandle(keySequence), keysVariable, true));
                break;
            }
        }
        // translate clauses into instructions
        for (final Clause clause : m_clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE:
                final ForClause forClause = (ForClause)clause;
                final ForLetVariable forVariable = forClause.getForVariable();

                // First obtain the input for for variable
                final MutableVariable input = data.newMutableVariable(m_ctx);
                final Expression rawIn  = forVariable.getSequence();
                final Expression clonedIn = varMap.isEmpty() ? rawIn : rawIn.copy(varMap);
                clonedIn.instructionGen(data, input);

                // Member that stores the flag for the "allowing empty" clause.
                final boolean allowEmpty = forVariable.isForAllowsEmpty();
                MutableVariable aeFlag = null;
                if (allowEmpty) {
                    aeFlag = data.newMutableVariable(m_ctx);
                    final Expression fulfilled = new ConstantExpression(m_ctx, BasicTokenFactory.INSTANCE.createBoolean(true));
                    data.addInstruction(new MSet(new ExpressionHandle(fulfilled), aeFlag, true));
                }

                // Member that stores the position of the item of at
                final CountVariable countVariable = forClause.getCountVariable();
                MutableVariable posVariable = null;
                final boolean hasCount = countVariable != null;
                if (hasCount) {
                    posVariable = data.newMutableVariable(m_ctx, countVariable);
                    final Expression initialPosExpr = new ConstantExpression(m_ctx, CompilerConstants.INTEGER_0);
                    initialPosExpr.setSourceLocation(countVariable.getSourceLocation());
                    data.addInstruction(new MSet(new ExpressionHandle(initialPosExpr), posVariable, true));
                }

                // Open cursor (COpen)
                final Cursor cursor = data.newCursor();
                data.addInstruction(new COpen(new ExpressionHandle(input.createRef(m_ctx)), cursor));

                // Open repetition
                final Label startLabel = data.newLabel();
                data.addInstruction(new SetLabel(startLabel)); // start

                final Label endLabel = data.newLabel();
                final MutableVariable item = data.newMutableVariable(m_ctx);
                data.addInstruction(new CNext(cursor, item));

                // if neither an item nor the "allowing empty" flag, then get out of loop
                Expression endOfLoopExpr = item.createRef(m_ctx);
                if (allowEmpty) {
                    endOfLoopExpr = new FirstOrderExpression(m_ctx, BaseContextOperators.OR, endOfLoopExpr, aeFlag.createRef(m_ctx));
                }
                final Expression noItemOrAeExpr = new FirstOrderExpression(m_ctx, BaseContextOperators.NOT, endOfLoopExpr);
                data.addInstruction(new If(new ExpressionHandle(noItemOrAeExpr), endLabel));

                final MutableVariable newForVar = data.newMutableVariable(m_ctx, forVariable);
                data.at(forVariable.getSourceLocation(), forVariable.getContext());
                data.addInstruction(new CGet(cursor, newForVar));

                if (hasCount) {
                    final Label endPosAccumulate = data.newLabel();
                    if (allowEmpty) {
                        data.addInstruction(new If(new ExpressionHandle(new FirstOrderExpression(m_ctx, BaseContextOperators.NOT, item.createRef(m_ctx))), endPosAccumulate));
                    }
                    final Expression oneExpr = new ConstantExpression(m_ctx, CompilerConstants.INTEGER_1);
                    Expression plusExpr = new FirstOrderExpression(m_ctx, BaseContextOperators.INTEGER_ADD, CollectionTools.newList(posVariable.createRef(m_ctx), oneExpr));
                    data.addInstruction(new MSet(new ExpressionHandle(plusExpr), posVariable, true));
                    if (allowEmpty) {
                        data.addInstruction(new SetLabel(endPosAccumulate));
                    }
                }

                final List<Instruction> forEnding = new ArrayList<Instruction>(4);
                if (allowEmpty) {
                    final Expression notFulfilledExpr = new ConstantExpression(m_ctx, BasicTokenFactory.INSTANCE.createBoolean(false));
                    forEnding.add(new MSet(new ExpressionHandle(notFulfilledExpr), aeFlag, true));
                }
                forEnding.add(new Goto(startLabel));
                forEnding.add(new SetLabel(endLabel));
                forEnding.add(new CClose(cursor));

                clauseEndings.add(forEnding);

                varMap.put(forVariable, newForVar);
                if (hasCount) {
                    varMap.put(countVariable, posVariable);
                }
                break;

            case Clause.LET_CLAUSE:
                final LetClause letClause = (LetClause)clause;
                final ForLetVariable letVariable = letClause.getLetVariable();

                // Grab a register for this variable
                final MutableVariable newLetVar = data.newMutableVariable(m_ctx, letVariable);

                final Expression rawExpr = letVariable.getSequence();
                final Expression clonedExprVar = varMap.isEmpty() ? rawExpr : rawExpr.copy(varMap);
                clonedExprVar.instructionGen(data, newLetVar);

                // Map the old member to the new tmp variable
                varMap.put(letVariable, newLetVar);
                break;

            case Clause.WHERE_CLAUSE:
                final WhereClause whereClause = (WhereClause)clause;
                final Expression rawWhereExpr = whereClause.getExpression();
                final Expression whereExpr = varMap.isEmpty() ? rawWhereExpr : rawWhereExpr.copy(varMap);

                // where is an if condition with the instruction stream following as then-sequence
                final MutableVariable condVar = data.newMutableVariable(m_ctx);
                whereExpr.instructionGen(data, condVar);
                // Prepare the not condition
                final Expression testCond = new FirstOrderExpression(m_ctx, BaseContextOperators.NOT, condVar.createRef(m_ctx));
                // if the condition is not fulfilled, then skip iteration
                final Label skipIteration = data.newLabel();
                data.addInstruction(new If(new ExpressionHandle(testCond), skipIteration));
                // Mark what to do at the end of the clause
                clauseEndings.add(Collections.<Instruction>singletonList(new SetLabel(skipIteration)));
                break;

            case Clause.ORDERBY_CLAUSE:
            {
                final OrderbyClause orderClause = (OrderbyClause)clause;
                final List<Expression> orderKeys = orderClause.getOrderingExpressions();
                // Create the tuple for the order keys
                final int tuplesize = orderKeys.size();

                // Variables that are on the tuple
                final List<Expression> tupleVars = new ArrayList<Expression>(tuplesize);

                // Value accessors
                final ForLetVariable tupleVar = new ForLetVariable(m_ctx, keysVariable.createRef(m_ctx), Variable.FOR);
                final Expression tupleTypes = new FirstOrderExpression(m_ctx, BaseContextOperators.GET_FIELD_VALUE, CollectionTools.newList(tupleVar.createRef(m_ctx), new ConstantExpression(m_ctx, CompilerConstants.INTEGER_1)));
                final ForLetVariable varValues = new ForLetVariable(m_ctx, tupleTypes, Variable.LET);

                final List<Expression> valuesExprs = new ArrayList<Expression>(tuplesize);
                for (int i = 0; i < tuplesize; i++) {
                    // Compute i-th members
                    final Expression rawKeyExpr = orderKeys.get(i);
                    final Expression keyExpr = varMap.isEmpty() ? rawKeyExpr : rawKeyExpr.copy(varMap);
                    final MutableVariable tVar = data.newMutableVariable(m_ctx);
                    keyExpr.instructionGen(data, tVar);

                    // Used variable
                    tupleVars.add(tVar.createRef(m_ctx));

                    // Accessor for the i-th field of the keys tuple
                    valuesExprs.add(new FirstOrderExpression(m_ctx, BaseContextOperators.GET_FIELD_VALUE, CollectionTools.newList(varValues.createRef(m_ctx), new ConstantExpression(m_ctx, BasicTokenFactory.INSTANCE.createInteger(i)))));
                }
                final Expression keys = new FirstOrderExpression(m_ctx, BaseContextOperators.CONSTRUCT_TUPLE, tupleVars);

                valuesVariable = data.newMutableVariable(m_ctx);
                valuesVariable.setType(orderKeysType);
                keys.instructionGen(data, valuesVariable);

                // Prepare secondary flwr with modified tuple access arguments
                // and modified accessor for tuple
                final List<Clause> subClauses = CollectionTools.newList(new ForClause(tupleVar), new LetClause(varValues),
                    new OrderbyClause(valuesExprs, orderClause.getOrderingDirections(),
                        orderClause.getEmptyOrders(),
                        orderClause.getCollations(),
                        orderClause.getClusterOnlyFlags(),
                        orderClause.getIsStable()));
                // Member
                final Expression xvar = new FirstOrderExpression(m_ctx, BaseContextOperators.GET_FIELD_VALUE, CollectionTools.newList(tupleVar.createRef(m_ctx), new ConstantExpression(m_ctx, CompilerConstants.INTEGER_0)));
                final Expression select = new GeneralFLWGDORExpression(m_ctx, subClauses, xvar);
                // The sorting expression runs after all other clause endings
                clauseEndings.add(0, Collections.<Instruction>singletonList(new MSet(new ExpressionHandle(select), result, true)));
            }
            break;

            default:
                throw new IllegalStateException("Unsupported clause: " + clause.getClass().getName());
            }
        }

        // Now do the return select clause
        final MutableVariable returnValuesVariable = data.newMutableVariable(m_ctx);
        final Expression returnValues = m_select.copy(varMap);
        returnValues.instructionGen(data, returnValuesVariable);

        // Evaluate if there are order keys. If there are then precisely one was found. So the append is
        // modified so the tuple (select, keys) added to keysvariable
        final MutableVariable valueVariable;
        final MutableVariable targetVariable;
        if (keysVariable == null) {
            valueVariable = returnValuesVariable;
            targetVariable = result;
        }
        else {
            // Pair the return value with its order keys
            final MutableVariable tupleVariable = data.newMutableVariable(m_ctx);
            final Expression tupleExpr =
                new FirstOrderExpression(m_ctx, BaseContextOperators.CONSTRUCT_TUPLE,
                    CollectionTools.newList(returnValuesVariable.createRef(m_ctx),
                        valuesVariable.createRef(m_ctx)));
            tupleExpr.instructionGen(data, tupleVariable);
            valueVariable = tupleVariable;
            targetVariable = keysVariable;
        }

        // Append the current calculated return value
        final Expression appendedReturnValue = new FirstOrderExpression(m_ctx, BaseContextOperators.CONCATENATE, targetVariable.createRef(m_ctx), valueVariable.createRef(m_ctx));
        appendedReturnValue.setSourceLocation(m_select.getSourceLocation());

        data.addInstruction(new MSet(new ExpressionHandle(appendedReturnValue), targetVariable, true));

        // Do all the endings of clauses
        // From here on simply add all the expressions.
        for (int i = clauseEndings.size() - 1; i >= 0; i--) {
            for (final Instruction instruction : clauseEndings.get(i)) {
                data.addInstruction(instruction);
            }
        }
    }

    /**
     * @see oracle.xml.xquery.compiler.Expression#accept(oracle.xml.xquery.compiler.ExpressionVisitor)
     */
    @Override
    public void accept(final ExpressionVisitor visitor)
    {
        visitor.visitGeneralFLWGDORExpression(this);
    }

    @Override
    public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
    {
        for (final Clause clause : m_clauses) {
            clause.toString(sb, offset, printTypes);
        }
        sb.append(StringTools.indent(offset)).append("return\n");
        m_select.toString(sb, offset + 1, printTypes);
    }

    @Override
    public void draw(final Grapher grapher)
    {
        throw new UnsupportedOperationException();
    }

    private boolean isFLWR()
    {
        for (final Clause clause : m_clauses) {
            switch (clause.getKind()) {
            case Clause.FOR_CLAUSE:
            case Clause.LET_CLAUSE:
            case Clause.WHERE_CLAUSE:
                break;
            default:
                return false;
            }
        }
        return true;
    }

    /**
     * Selects clause of a given set of kinds from the list of clauses of a given expression
     * and returns it as a list with each element in it corresponds to a clause of the
     * selected kinds. The ordering of the clauses in all the sublists reflects the order
     * of the clauses in the given expression.
     *
     * @return a list of sub-lists, one for each kind of selected clauses. Each element
     *         in a sublist is a Clause. To access a particular sublist one must specify
     *         the index of that sublist, which is equal to the position of the kind of that
     *         sublist in the kinds array.
     */
    private List<List<Clause>> selectClausesGroupByKind(final char kinds[], final int capacities[])
    {
        final int kindCount = kinds.length;
        final List<List<Clause>> clausesGroupedByKind = new ArrayList<List<Clause>>(kindCount);
        final int[] kindIndices = new int[Clause.CLAUSE_KIND_COUNT];
        final int[] kindLimits = new int[Clause.CLAUSE_KIND_COUNT];
        int clausesToSelect = 0;
        for (int i = 0; i < kindCount; ++i) {
            final char kind = kinds[i];
            final int limit = capacities[i];
            kindIndices[kind] = i;
            kindLimits[kind] = limit;
            clausesToSelect += limit;
            clausesGroupedByKind.add(Collections.<Clause>emptyList());
        }

        for (int i = 0, clauseCount = m_clauses.size();
             i < clauseCount && clausesToSelect > 0; ++i)
        {
            final Clause clause = m_clauses.get(i);
            final char kind = clause.getKind();
            if (kindLimits[kind] > 0) {
                final int index = kindIndices[kind];
                List<Clause> selectedClauses = clausesGroupedByKind.get(index);
                if (selectedClauses.isEmpty()) {
                    final int capacity = Math.min(capacities[index], 10);
                    selectedClauses = new ArrayList<Clause>(capacity);
                    clausesGroupedByKind.set(index, selectedClauses);
                }
                selectedClauses.add(clause);
                --kindLimits[kind];
                --clausesToSelect;
            }
        }

        return clausesGroupedByKind;
    }

    ///////////////////////////////////////////////////////////////////

    /**
     * Represents a simple clause of the generalized FLWGDOR expression
     *
     */
    public abstract static class Clause extends TreeNode
    {

        public static final char FOR_CLAUSE = 0;
        public static final char LET_CLAUSE = 1;
        public static final char WHERE_CLAUSE = 2;
        public static final char GROUPBY_CLAUSE = 3;
        public static final char CLUSTERBY_CLAUSE = 5;
        public static final char ORDERBY_CLAUSE = 6;
        public static final char JOIN_CLAUSE = 7;
        public static final char LIMIT_CLAUSE = 8;
        public static final char CLAUSE_KIND_COUNT = 9;
        private static final char[] FOR_LET_CLAUSE_KINDS = { FOR_CLAUSE, LET_CLAUSE };

        @Override
        public final TreeNodeKind getTreeNodeKind()
        {
            return TreeNodeKind.CLAUSE;
        }

        public abstract char getKind();

        public final Clause copy(final Substitution varMap)
        {
            final Clause result = copyImpl(varMap);
            copyAnnotationsInto(result);
            return result;
        }

        protected abstract Clause copyImpl(Substitution varMap);

        public final Clause copy(final Substitution varMap, final Substitution newVarMap)
        {
            final Clause result = copyImpl(varMap, newVarMap);
            copyAnnotationsInto(result);
            return result;
        }

        protected abstract Clause copyImpl(Substitution varMap, Substitution newVarMap);

        /**
         * Copies the expressions in the clause based on the substitution
         * passed as a parameter.
         *
         * @param subst
         */
        public abstract void copyExpressions(Substitution subst);

        /**
         * Returns the free variables found in the clause.
         *
         * @return set of variables.
         */
        public abstract Set<Variable> getFreeVariables();

        /**
         * This is an efficient way of retrieving the expressions inside the clause.
         * Duplicates will be kept if there are any.
         *
         * @param output list where expressions will be added.
         */
        public abstract void getExpressions(List<Expression> output);

        /**
         * Returns a list of expressions in the clause.
         * The default implementation uses getExpressions.
         * Duplicates will be kept if there are any.
         *
         * @return list of expressions.
         */
        public List<Expression> getExpressions()
        {
            final ArrayList<Expression> exprs = new ArrayList<Expression>();
            getExpressions(exprs);
            return exprs;
        }

        /**
         * Returns a set of variables introduced by the clause.
         *
         * @see oracle.xml.xquery.compiler.CompilerTools.updateClauseListSchemaIncrementallyTopDown
         * @param addTo the set to which the variables introduced by the clause have to be added.
         * @return the set passed in as input.
         */
        public abstract Set<Variable> getOutputVariables(Set<Variable> addTo);

        /**
         * Returns the variables introduced by the clause.
         * The default implementation uses getOutputVariables(Set).
         *
         * @see oracle.xml.xquery.compiler.CompilerTools.updateClauseListSchemaIncrementallyTopDown
         *
         * @return set of variables introduced by the clause.
         */
        public Set<Variable> getOutputVariables()
        {
            final Set<Variable> vars = new LinkedHashSet<Variable>();
            getOutputVariables(vars);
            return vars;
        }

        /**
         * Determines if the variable is used in a clause.
         * The default implementation uses the free variables provided by getFreeVariables().
         *
         * @param v the variable to check the usage of.
         *
         * @return true if the variable is a free variable of the clause, false otherwise.
         */
        public boolean usesVariable(final Variable v)
        {
            return getFreeVariables().contains(v);
        }

        /**
         * Returns whether the variable is used in a position that will cause it to be used
         * inside a loop.
         */
        public abstract boolean usesInsideLoop(Variable v);

        /**
         * Resets the type of every expression underneath the clause.
         */
        public abstract void resetType();

        public abstract void toString(StringBuilder sb, int offset, boolean printTypes);
    }

    /**
     * Represents a FOR clause in a generalized FLWGDOR expression
     *
     */
    public static class ForClause extends Clause
    {
        protected ForLetVariable m_forVariable;
        protected CountVariable m_countVariable;

        @Override
        public char getKind()
        {
            return FOR_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            final ForClause result = new ForClause(
                (ForLetVariable)m_forVariable.fullCopy(varMap),
                m_countVariable != null ? (CountVariable)m_countVariable.fullCopy(varMap) : null);
            return result;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            final ForClause result = (ForClause)copy(varMap);
            newVarMap.put(getForVariable(), result.getForVariable());
            if (getCountVariable() != null) {
                newVarMap.put(getCountVariable(), result.getCountVariable());
            }
            return result;
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            m_forVariable.setSequence(m_forVariable.getSequence().copy(subst));
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            addTo.add(m_forVariable);
            if (hasCountVariable()) {
                addTo.add(m_countVariable);
            }
            return addTo;
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            return m_forVariable.getSequence().getFreeVariables();
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.add(m_forVariable.getSequence());
        }

        public ForClause(final ForLetVariable forVariable)
        {
            this(forVariable, null);
        }

        public ForClause(final ForLetVariable forVariable, final CountVariable cVar)
        {
            this.m_forVariable = forVariable;
            this.m_countVariable = cVar;
        }

        public ForLetVariable getForVariable()
        {
            return m_forVariable;
        }

        public boolean hasCountVariable()
        {
            return m_countVariable != null;
        }

        public CountVariable getCountVariable()
        {
            return m_countVariable;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            return m_forVariable.getSequence().usesInsideLoop(var);
        }

        @Override
        public void resetType()
        {
            m_forVariable.resetType();
            if (hasCountVariable()) {
                m_countVariable.resetType();
            }
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("for ");
            m_forVariable.toString(sb, printTypes);
            if (m_forVariable.isForAllowsEmpty()) {
                sb.append(" allowing empty");
            }
            if (hasCountVariable()) {
                sb.append(" at ");
                m_countVariable.toString(sb, printTypes);
            }
            sb.append(" in\n");
            m_forVariable.getSequence().toString(sb, offset + 1, printTypes);
            sb.append("\n");
        }

    }


    /**
     * Represents a LET clause in a generalized FLWGDOR expression
     *
     */
    public static class LetClause extends Clause
    {
        protected ForLetVariable m_letVariable;

        @Override
        public char getKind()
        {
            return Clause.LET_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            return new LetClause((ForLetVariable)m_letVariable.fullCopy(varMap));
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            final LetClause result = (LetClause)copy(varMap);
            newVarMap.put(getLetVariable(), result.getLetVariable());
            return result;
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            m_letVariable.setSequence(m_letVariable.getSequence().copy(subst));
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            addTo.add(m_letVariable);
            return addTo;
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            return m_letVariable.getSequence().getFreeVariables();
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.add(m_letVariable.getSequence());
        }

        public LetClause(final ForLetVariable letVariable)
        {
            this.m_letVariable = letVariable;
        }

        public ForLetVariable getLetVariable()
        {
            return m_letVariable;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            return m_letVariable.getSequence().usesInsideLoop(var);
        }

        @Override
        public void resetType()
        {
            m_letVariable.resetType();
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("let ");
            m_letVariable.toString(sb, printTypes);
            sb.append(" :=\n");
            m_letVariable.getSequence().toString(sb, offset + 1, printTypes);
            sb.append("\n");
        }
    }


    /**
     * Represents a WHERE clause in a generalized FLWGDOR expression
     *
     */
    public static class WhereClause extends Clause
    {
        protected Expression m_where;

        @Override
        public char getKind()
        {
            return Clause.WHERE_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            return new WhereClause(m_where.copy(varMap));
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            return copy(varMap);
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            m_where = m_where.copy(subst);
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            return addTo;
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            return m_where.getFreeVariables();
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.add(m_where);
        }

        public WhereClause(final Expression whereExpr)
        {
            this.m_where = whereExpr;
        }

        public Expression getExpression()
        {
            return m_where;
        }

        public void setExpression(final  Expression whereExpr)
        {
            this.m_where = whereExpr;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            return m_where.usesInsideLoop(var);
        }

        @Override
        public void resetType()
        {
            // nothing to reset
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("where\n");
            m_where.toString(sb, offset + 1, printTypes);
            sb.append("\n");
        }
    }


    /**
     * Represents a GROUPBY clause in a generalized FLWGDOR expression
     *
     */
    public static class GroupbyClause extends Clause
    {
        protected List<ForLetVariable> m_groupbyVariables;
        protected List<XQueryCollator> m_collations;
        protected List<ForLetVariable> m_funcDepVariables;
        protected PartitionVariable m_partitionVariable;
        private GroupbyImplementation m_impl;
        protected boolean m_stable;

        // True if the Group By clause is relational.
        protected boolean m_relational;
        protected List<ForLetVariable> m_applyVariables;

        @Override
        public char getKind()
        {
            return Clause.GROUPBY_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            final List<ForLetVariable> groupbyVarsCopy =
                new ArrayList<ForLetVariable>(m_groupbyVariables.size());
            for (final ForLetVariable groupbyVar : m_groupbyVariables) {
                groupbyVarsCopy.add((ForLetVariable)groupbyVar.fullCopy(varMap));
            }

            final ArrayList<XQueryCollator> collatorsCopy = new ArrayList<XQueryCollator>(m_collations);

            final List<ForLetVariable> funcDepVarsCopy =
                new ArrayList<ForLetVariable>(m_funcDepVariables.size());
            for (final ForLetVariable funcDepVar : m_funcDepVariables) {
                funcDepVarsCopy.add((ForLetVariable)funcDepVar.fullCopy(varMap));
            }

            final PartitionVariable partitionVarCopy = (PartitionVariable)m_partitionVariable.fullCopy(varMap);

            final Substitution newVarMap = new Substitution();
            newVarMap.putAll(varMap);
            newVarMap.put(m_partitionVariable, partitionVarCopy);

            final List<ForLetVariable> applyVarsCopy = new ArrayList<ForLetVariable>();
            for (final ForLetVariable var : m_applyVariables) {
                applyVarsCopy.add((ForLetVariable)var.fullCopy(newVarMap));
            }

            final GroupbyClause result = new GroupbyClause(
                groupbyVarsCopy,
                collatorsCopy,
                funcDepVarsCopy,
                partitionVarCopy,
                applyVarsCopy,
                m_stable,
                m_impl,
                m_relational);
            return result;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            final GroupbyClause result = (GroupbyClause)copy(varMap);
            final Iterator<ForLetVariable> iter1 = getGroupbyVariables().iterator();
            final Iterator<ForLetVariable> iter2 = result.getGroupbyVariables().iterator();
            while (iter1.hasNext()) {
                final ForLetVariable groupbyVar1 = iter1.next();
                final ForLetVariable groupbyVar2 = iter2.next();
                newVarMap.put(groupbyVar1, groupbyVar2);
            }
            final Iterator<ForLetVariable> iter3 = getFuncDepVariables().iterator();
            final Iterator<ForLetVariable> iter4 = result.getFuncDepVariables().iterator();
            while (iter3.hasNext()) {
                final ForLetVariable funcDepVar1 = iter3.next();
                final ForLetVariable funcDepVar2 = iter4.next();
                newVarMap.put(funcDepVar1, funcDepVar2);
            }

            if (!newVarMap.containsKey(getPartitionVariable())) {
                newVarMap.put(getPartitionVariable(), result.getPartitionVariable());
            }

            final Iterator<ForLetVariable> iter5 = getApplyVariables().iterator();
            final Iterator<ForLetVariable> iter6 = result.getApplyVariables().iterator();
            while (iter5.hasNext()) {
                final ForLetVariable applyVar1 = iter5.next();
                final ForLetVariable applyVar2 = iter6.next();
                newVarMap.put(applyVar1, applyVar2);
            }

            return result;
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            for (final ForLetVariable var : m_groupbyVariables) {
                var.setSequence(var.getSequence().copy(subst));
            }
            for (final ForLetVariable var : m_funcDepVariables) {
                var.setSequence(var.getSequence().copy(subst));
            }
            m_partitionVariable.copyExpressions(subst);
            for (final ForLetVariable var : m_applyVariables) {
                var.setSequence(var.getSequence().copy(subst));
            }
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            final Set<Variable> freeVariables = new LinkedHashSet<Variable>();

            for (final ForLetVariable var : m_groupbyVariables) {
                freeVariables.addAll(var.getSequence().getFreeVariables());
            }
            for (final ForLetVariable var : m_funcDepVariables) {
                freeVariables.addAll(var.getSequence().getFreeVariables());
            }
            for (final Expression expr : m_partitionVariable.getInputExpressions()) {
                freeVariables.addAll(expr.getFreeVariables());
            }
            for (final ForLetVariable var : m_applyVariables) {
                freeVariables.addAll(var.getSequence().getFreeVariables());
            }

            //partition variable is bound here, so it can't be free
            freeVariables.remove(m_partitionVariable);

            return freeVariables;
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            for (final ForLetVariable var : getGroupbyVariables()) {
                output.add(var.getSequence());
            }
            for (final ForLetVariable var : getFuncDepVariables()) {
                output.add(var.getSequence());
            }
            output.addAll(getPartitionVariable().getInputExpressions());
            for (final ForLetVariable var : getApplyVariables()) {
                output.add(var.getSequence());
            }
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            addTo.addAll(m_groupbyVariables);
            addTo.addAll(m_funcDepVariables);
            addTo.add(m_partitionVariable);
            addTo.addAll(m_applyVariables);

            return addTo;
        }

        /**
         * Helper constructor for creating groupby clauses without apply variables.
         *
         * @param groupbyVariables the grouping variables
         * @param collations the collations of the grouping variables
         * @param funcVariables variables functionally dependent on the grouping variables
         * @param partitionVar the partition variable
         * @param stable whether the grouping is stable
         */
        public GroupbyClause(final List<ForLetVariable> groupbyVariables, final List<XQueryCollator> collations,
                final List<ForLetVariable> funcVariables,
                final PartitionVariable partitionVar, final boolean stable)
        {
            this(groupbyVariables, collations, funcVariables, partitionVar, new ArrayList<ForLetVariable>(), stable, GroupbyImplementation.HASH, false);
        }



        /**
         * Constructor for creating groupby clause.
         *
         * @param groupbyVariables the grouping variables
         * @param collations the collations of the grouping variables
         * @param funcVariables variables functionally dependent on the grouping variables
         * @param partitionVar the partition variable
         * @param crossApplyVariables variables bound after the grouping
         * @param stable whether the grouping is stable
         * @param impl the group by implementation
         * @param relational whether the group by is relational
         */
        public GroupbyClause(
            final List<ForLetVariable> groupbyVariables,
            final List<XQueryCollator> collations,
            final List<ForLetVariable> funcVariables,
            final PartitionVariable partitionVar,
            final List<ForLetVariable> crossApplyVariables,
            final boolean stable,
            final GroupbyImplementation impl,
            final boolean relational)
        {
            this.m_groupbyVariables = groupbyVariables;
            this.m_collations = collations;
            this.m_funcDepVariables = funcVariables;
            this.m_partitionVariable = partitionVar;
            this.m_stable = stable;
            this.m_impl = impl;
            this.m_applyVariables = crossApplyVariables;
            this.m_relational = relational;
        }

        public List<ForLetVariable> getGroupbyVariables()
        {
            return m_groupbyVariables;
        }

        public List<XQueryCollator> getCollators()
        {
            return m_collations;
        }

        public List<ForLetVariable> getFuncDepVariables()
        {
            return m_funcDepVariables;
        }

        public PartitionVariable getPartitionVariable()
        {
            return m_partitionVariable;
        }

        public List<ForLetVariable> getApplyVariables()
        {
            return m_applyVariables;
        }

        public void setImplementation(final GroupbyImplementation impl)
        {
            m_impl = impl;
        }

        public GroupbyImplementation getImplementation()
        {
            return m_impl;
        }

        public boolean getIsStable()
        {
            return m_stable;
        }

        public void setIsRelational(final boolean relational)
        {
            m_relational = relational;
        }

        public boolean getIsRelational()
        {
            return m_relational;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            for (final ForLetVariable groupbyVar : m_groupbyVariables) {
                if (groupbyVar.getSequence().usesInsideLoop(var)) {
                    return true;
                }
            }
            for (final ForLetVariable funcDepVar : m_funcDepVariables) {
                if (funcDepVar.getSequence().usesInsideLoop(var)) {
                    return true;
                }
            }
            for (final Expression expr : m_partitionVariable.getInputExpressions()) {
                if (expr.usesInsideLoop(var)) {
                    return true;
                }
            }
            for (final ForLetVariable crossApplyVar : m_applyVariables) {
                if (crossApplyVar.getSequence().usesInsideLoop(var)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void resetType()
        {
            for (final ForLetVariable groupbyVar: m_groupbyVariables) {
                groupbyVar.resetType();
            }
            for (final ForLetVariable funcDepVar: m_funcDepVariables) {
                funcDepVar.resetType();
            }
            for (final ForLetVariable crossApplyVar: m_applyVariables) {
                crossApplyVar.resetType();
            }
            m_partitionVariable.resetType();
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("groupby ").append('(').append(m_relational ? "" : "non-").append("relational) ")
              .append(m_impl).append("[");
            boolean first = true;
            for (final ForLetVariable groupbyVar : m_groupbyVariables) {
                if (!first) {
                    sb.append(",\n");
                }
                groupbyVar.getSequence().toString(sb, offset + 1, printTypes);
                sb.append("\n").append(StringTools.indent(offset + 1)).append("as ");
                groupbyVar.toString(sb, printTypes);
                first = false;
            }
            sb.append("\n").append(StringTools.indent(offset)).append("] fd [");
            first = true;
            for (final ForLetVariable funcDepVar : m_funcDepVariables) {
                if (!first) {
                    sb.append(",\n");
                }
                funcDepVar.getSequence().toString(sb, offset + 1, printTypes);
                sb.append("\n").append(StringTools.indent(offset + 1)).append("as ");
                funcDepVar.toString(sb, printTypes);
                first = false;
            }
            sb.append("\n").append(StringTools.indent(offset)).append("] with ");
            m_partitionVariable.toString(sb, printTypes);
            sb.append(" = [\n");
            first = true;
            for (final Expression partitionVarExpr : m_partitionVariable.getInputExpressions()) {
                if (!first) {
                    sb.append(",\n");
                }
                partitionVarExpr.toString(sb, offset + 1, printTypes);
                first = false;
            }
            sb.append("\n").append(StringTools.indent(offset)).append("] setting [ \n");
            for (final ForLetVariable applyVar : m_applyVariables) {
                sb.append(StringTools.indent(offset + 1)).append("let ");
                applyVar.toString(sb, printTypes);
                sb.append(" :=\n");
                applyVar.getSequence().toString(sb, offset + 2, printTypes);
                sb.append("\n");
            }
            sb.append(StringTools.indent(offset)).append("]\n");
        }

        /**
         * Represents supported implementations for the group by operation.
         */
        public static class GroupbyImplementation
        {
            /**
             * Hash-based group by.
             */
            public static final GroupbyImplementation HASH = new GroupbyImplementation("hash");

            /**
             * Pre-clustered group by.
             */
            public static final GroupbyImplementation PRECLUSTERED = new GroupbyImplementation("preclustered");

            /**
             * Wrapper-based group by.
             */
            public static final GroupbyImplementation WRAPPER = new GroupbyImplementation("wrapper");

            private String m_impl;

            private GroupbyImplementation(final String impl)
            {
                m_impl = impl;
            }

            @Override
            public String toString()
            {
                return m_impl;
            }
        }

        /**
         * @return true if all collators are the codepoint collator.
         */
        public boolean isCodepoint()
        {
            for (final XQueryCollator c : getCollators()) {
                if (c != CodepointCollator.INSTANCE) {
                    return false;
                }
            }
            return true;
        }
    }



    /**
     * Represents a CLUSTERBY clause in a generalized FLWGDOR expression
     *
     */
    public static class ClusterbyClause extends Clause
    {

        protected List<Expression> m_clusteringExpressions;

        @Override
        public char getKind()
        {
            return Clause.CLUSTERBY_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            final List<Expression> clusteringExpressionsCopy = new ArrayList<Expression>(m_clusteringExpressions.size());
            for (final Expression expr : m_clusteringExpressions) {
                clusteringExpressionsCopy.add(expr.copy(varMap));
            }

            return new ClusterbyClause(clusteringExpressionsCopy);
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            return copy(varMap);
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            for (int i = m_clusteringExpressions.size() - 1; i >= 0; i--) {
                m_clusteringExpressions.set(i, m_clusteringExpressions.get(i).copy(subst));
            }
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            final Set<Variable> freeVariables = new LinkedHashSet<Variable>();

            for (final Expression expr : m_clusteringExpressions) {
                freeVariables.addAll(expr.getFreeVariables());
            }

            return freeVariables;
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.addAll(m_clusteringExpressions);
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            return addTo;
        }

        /**
         *
         * @param clusteringExprs the clustering expressions
         */
        public ClusterbyClause(final List<Expression> clusteringExprs)
        {
            this.m_clusteringExpressions = clusteringExprs;
        }

        public List<Expression> getClusteringExpressions()
        {
            return m_clusteringExpressions;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            for (final Expression expr : m_clusteringExpressions) {
                if (expr.usesInsideLoop(var)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void resetType()
        {
            // nothing to reset
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("clusterby [\n");
            boolean first = true;
            for (final Expression expr : m_clusteringExpressions) {
                if (!first) {
                    sb.append(",\n");
                }
                sb.append(StringTools.indent(offset + 1)).append("[\n");
                expr.toString(sb, offset + 2, printTypes);
                sb.append("\n").append(StringTools.indent(offset + 1)).append("]");
                first = false;
            }
            sb.append("\n").append(StringTools.indent(offset)).append("]\n");
        }
    }


    /**
     * Represents an ORDERBY clause in a generalized FLWGDOR expression
     *
     */
    public static class OrderbyClause extends Clause
    {

        protected List<Expression> m_orderingExpressions;
        protected List<Boolean> m_orderingDirections;
        protected List<EmptyOrder> m_emptyOrders;
        protected List<XQueryCollator> m_collations;
        protected List<Boolean> m_clusterOnlyFlags;
        protected int m_presortedSeparator;
        protected boolean m_stable;

        @Override
        public char getKind()
        {
            return Clause.ORDERBY_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            final List<Expression> orderingExprsCopy = new ArrayList<Expression>(m_orderingExpressions.size());
            for (final Expression expr : m_orderingExpressions) {
                orderingExprsCopy.add(expr.copy(varMap));
            }

            return new OrderbyClause(
                orderingExprsCopy,
                new ArrayList<Boolean>(m_orderingDirections),
                new ArrayList<EmptyOrder>(m_emptyOrders),
                new ArrayList<XQueryCollator>(m_collations),
                new ArrayList<Boolean>(m_clusterOnlyFlags),
                m_stable,
                m_presortedSeparator);
        }

        @Override
        protected Clause copyImpl(final Substitution varMap, final Substitution newVarMap)
        {
            return copy(varMap);
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            for (int i = m_orderingExpressions.size() - 1; i >= 0; i--) {
                m_orderingExpressions.set(i, m_orderingExpressions.get(i).copy(subst));
            }
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            final Set<Variable> freeVariables = new LinkedHashSet<Variable>();

            for (final Expression expr : m_orderingExpressions) {
                freeVariables.addAll(expr.getFreeVariables());
            }

            return freeVariables;
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.addAll(getOrderingExpressions());
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            return addTo;
        }

        /**
         *
         * @param orderingExprs ordering expressions obtained from the orderby specification
         * @param orderingDirections the ordering directions, true for ascending
         * @param emptyOrders the empty orders
         * @param collations the collations
         * @param clusterOnlyFlags the cluster-only flags
         * @param stable whether the ordering is stable
         */
        public OrderbyClause(final List<Expression> orderingExprs,
                final List<Boolean> orderingDirections,
                final List<EmptyOrder> emptyOrders,
                final List<XQueryCollator> collations,
                final List<Boolean> clusterOnlyFlags,
                final boolean stable)
        {
            this(orderingExprs, orderingDirections, emptyOrders, collations, clusterOnlyFlags, stable, 0 /*not presorted*/);
        }

        public OrderbyClause(final List<Expression> orderingExprs,
                final List<Boolean> orderingDirections,
                final List<EmptyOrder> emptyOrders,
                final List<XQueryCollator> collations,
                final List<Boolean> clusterOnlyFlags,
                final boolean stable,
                final int presortedSeparator)
        {
            this.m_orderingExpressions = orderingExprs;
            this.m_orderingDirections = orderingDirections;
            this.m_emptyOrders = emptyOrders;
            this.m_collations = collations;
            this.m_clusterOnlyFlags = clusterOnlyFlags;
            this.m_stable = stable;
            this.m_presortedSeparator = presortedSeparator;
        }

        public List<Expression> getOrderingExpressions()
        {
            return m_orderingExpressions;
        }

        public List<Boolean> getOrderingDirections()
        {
            return m_orderingDirections;
        }

        public List<EmptyOrder> getEmptyOrders()
        {
            return m_emptyOrders;
        }

        public List<XQueryCollator> getCollations()
        {
            return m_collations;
        }

        public List<Boolean> getClusterOnlyFlags()
        {
            return m_clusterOnlyFlags;
        }

        public boolean getIsStable()
        {
            return m_stable;
        }

        /**
         * @return separator of a presorted clause
         */
        public int getPresortedSeparator()
        {
            return m_presortedSeparator;
        }

        public void setPresortedSeparator(final int presortedSeparator)
        {
            m_presortedSeparator = presortedSeparator;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            for (final Expression expr : m_orderingExpressions) {
                if (expr.usesInsideLoop(var)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void resetType()
        {
            // nothing to reset
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("orderby ").append(m_presortedSeparator > 0 ? "presorted(" + m_presortedSeparator + ") " : "").append("[\n");
            boolean first = true;
            final Iterator<Boolean> d = m_orderingDirections.iterator();
            final Iterator<EmptyOrder> empty = m_emptyOrders.iterator();
            final Iterator<Boolean> co = m_clusterOnlyFlags.iterator();
            for (final Iterator<Expression> e = m_orderingExpressions.iterator(); e.hasNext();
                )
            {
                final Expression expr = e.next();
                final Boolean dir = d.next();
                final EmptyOrder empty_order = empty.next();
                final boolean cluster_only = co.next();

                if (!first) {
                    sb.append(",\n");
                }
                sb.append(StringTools.indent(offset + 1)).append("[\n");
                expr.toString(sb, offset + 2, printTypes);
                sb.append(",\n");
                sb.append(StringTools.indent(offset + 2)).append(dir ? "ASCENDING"  : "DESCENDING");
                sb.append(",\n");
                sb.append(StringTools.indent(offset + 2)).append("EMPTY ").append(empty_order.toString().toUpperCase());
                if (cluster_only) {
                    sb.append(",\n");
                    sb.append(StringTools.indent(offset + 2)).append("CLUSTER_ONLY");
                }
                sb.append("\n").append(StringTools.indent(offset + 1)).append("]");
                first = false;
            }
            sb.append("\n").append(StringTools.indent(offset)).append("]\n");
        }
    }

    /**
     * Represents a JOIN clause in a generalized FLWGDOR expression.
     */
    public static class JoinClause extends Clause {

        public static final byte INNER_JOIN = 0;
        public static final byte LEFT_OUTER_JOIN = 1;
        public static final byte SEMI_JOIN = 2;
        public static final byte ANTI_SEMI_JOIN = 3;

        /**
         * Recommended cluster size.
         */
        public static final int CPP_CLUSTER_SIZE = 20;

        /**
         * The clauses of the joined branch.
         */
        protected List<Clause> m_clauses;
        protected Expression m_joinExpression;
        protected byte m_joinKind;
        protected JoinImpl m_implementation;
        protected List<Parameter> m_parameters;

        @Override
        public char getKind()
        {
            return Clause.JOIN_CLAUSE;
        }


        public List<Parameter> copyParameters(final Substitution varMap)
        {
            assert m_parameters != null;

            final List<Parameter> result = new ArrayList<Parameter>(m_parameters.size());

            for (final Parameter p : m_parameters) {
                result.add(p.copy(varMap));
            }

            return result;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap)
        {
            List<Parameter> paramsCopy = null;
            if (JoinImpl.NL_CPP == m_implementation
                    || JoinImpl.INDEX_CPP == m_implementation) {

                paramsCopy = copyParameters(varMap);
            }

            // Create the clauses of the new join expression
            final List<Clause> clausesCopy = new ArrayList<Clause>(m_clauses.size());
            for (final Clause clause : m_clauses) {
                clausesCopy.add(clause.copy(varMap));
            }
            final Expression joinExprCopy = (m_joinExpression == null) ? null : m_joinExpression.copy(varMap);

            final JoinClause result = new JoinClause(clausesCopy, joinExprCopy, m_joinKind, m_implementation);
            result.setParameters(paramsCopy);

            return result;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap,
                final Substitution newVarMap)
        {
            List<Parameter> paramsCopy = null;
            if (JoinImpl.NL_CPP == m_implementation
                    || JoinImpl.INDEX_CPP == m_implementation) {

                paramsCopy = copyParameters(varMap);
            }

            // Create the clauses of the new join expression
            final List<Clause> clausesCopy = new ArrayList<Clause>(m_clauses.size());
            for (final Clause clause : m_clauses) {
                clausesCopy.add(clause.copy(varMap, newVarMap));
            }
            final Expression joinExprCopy = (m_joinExpression == null) ? null : m_joinExpression.copy(varMap);

            final JoinClause result = new JoinClause(clausesCopy, joinExprCopy, m_joinKind, m_implementation);
            result.setParameters(paramsCopy);

            return result;
        }

        @Override
        public void copyExpressions(final Substitution subst)
        {
            for (final Clause clause : m_clauses) {
                clause.copyExpressions(subst);
            }

            m_joinExpression = m_joinExpression.copy(subst);
        }

        @Override
        public Set<Variable> getFreeVariables()
        {
            // free variables contributed by clauses
            final Set<Variable> freeVariablesInClauses = GeneralFLWGDORExpression.getFreeVariablesInClauseList(m_clauses);
            // compute free variables in the join expression and remove bound variables.
            final Set<Variable> freeVariables = m_joinExpression.getFreeVariables();

            if (null != m_parameters) {
                for (final Parameter p : m_parameters) {
                    freeVariables.addAll(p.m_parameter.getFreeVariables());
                }
            }

            freeVariables.removeAll(CompilerTools.getClauseListSchema(m_clauses));

            // At this point only the free variables in the clauses and in the join expression
            // should be left in the set of candidates.
            freeVariablesInClauses.addAll(freeVariables);

            return freeVariablesInClauses;
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            GeneralFLWGDORExpression.getChildrenFromClauseList(getClauses(), output);
            output.add(getJoinExpression());
        }

        public Set<Variable> getFreeVariablesExcludingBranches()
        {
            // compute free variables in the join expression and the parameters.
            final Set<Variable> freeVariables = m_joinExpression.getFreeVariables();

            if (null != m_parameters) {
                for (final Parameter p : m_parameters) {
                    freeVariables.addAll(p.m_parameter.getFreeVariables());
                }
            }

            return freeVariables;
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            if (preservesVariablesFromRight()) {
                for (final Clause clause : m_clauses) {
                    clause.getOutputVariables(addTo);
                }
            }
            return addTo;
        }

        /**
         * Creates a join clause without an implementation.
         *
         * @param clauses
         * @param joinExpr
         * @param joinKind
         */
        public JoinClause(final List<Clause> clauses, final Expression joinExpr, final byte joinKind)
        {
            this(clauses, joinExpr, joinKind, null);
        }

        public JoinClause(final List<Clause> clauses, final Expression joinExpr, final byte joinKind, final JoinImpl impl)
        {
            this.m_clauses = clauses;
            this.m_joinExpression = joinExpr;
            this.m_joinKind = joinKind;
            this.m_implementation = impl;
        }

        public List<Clause> getClauses()
        {
            return m_clauses;
        }

        public Expression getJoinExpression()
        {
            return m_joinExpression;
        }

        public void setJoinExpression(final Expression newExpr)
        {
            m_joinExpression = newExpr;
        }

        public byte getJoinKind()
        {
            return m_joinKind;
        }

        public void setJoinKind(final byte joinKind)
        {
            m_joinKind = joinKind;
        }

        public void setImplementation(final JoinImpl impl)
        {
            m_implementation = impl;
        }

        public JoinImpl getImplementation()
        {
            return m_implementation;
        }

        public void setParameters(final List<Parameter> params)
        {
            m_parameters = params;
        }

        public List<Parameter> getParameters()
        {
            return m_parameters;
        }

        public boolean preservesVariablesFromRight()
        {
            return preservesVariablesFromRight(m_joinKind);
        }

        public static boolean preservesVariablesFromRight(final byte joinKind)
        {
            switch (joinKind) {
                case INNER_JOIN:
                case LEFT_OUTER_JOIN:
                    return true;
                case SEMI_JOIN:
                case ANTI_SEMI_JOIN:
                    return false;
                default:
                    throw new IllegalArgumentException(String.valueOf(joinKind));
            }
        }

        /**
         * Returns whether the specified variable is used inside of an enclosing
         * loop construct (one of these expressions: 'for' expression, 'every', 'some'
         * expression, predicate expression and 'for' clause in a FLWOR expression or a
         * Join clause).
         *
         * @param var a <code>Variable</code>.
         * @return true if this variable is used inside of a loop, false otherwise.
         */
        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            if (GeneralFLWGDORExpression.usesInsideLoop(var, m_clauses, 0, null)) {
                return true;
            }

            if (m_joinExpression.usesVariable(var)) {
                return true;
            }

            if (m_parameters != null) {
                for (final Parameter p : m_parameters) {
                    if (p.m_parameter.usesInsideLoop(var)) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void resetType()
        {
            // nothing to reset
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {

            sb.append(StringTools.indent(offset)).append("join");
            sb.append(m_joinKind == LEFT_OUTER_JOIN ? "LO" :
                (m_joinKind == SEMI_JOIN ? "S" :
                (m_joinKind == ANTI_SEMI_JOIN ? "AS" : "")));
            sb.append(" ").append(m_implementation).append(" [\n");
            for (final Clause clause : m_clauses) {
                clause.toString(sb, offset + 1, printTypes);
            }
            sb.append(StringTools.indent(offset)).append("] on [\n");
            if (m_joinExpression != null) {
                m_joinExpression.toString(sb, offset + 1, printTypes);
            }
            sb.append("\n").append(StringTools.indent(offset)).append("]\n");
            if (JoinImpl.NL_CPP == m_implementation
                    || JoinImpl.INDEX_CPP == m_implementation) {
                sb.append(StringTools.indent(offset)).append("with parameters [\n");
                if (m_parameters != null) {
                    for (final Parameter p : m_parameters) {
                        p.toString(sb, offset + 1, printTypes);
                    }
                }
                sb.append(StringTools.indent(offset)).append("]\n");
            }
        }

        /**
         * Returns the product of the quantifiers of all the for variables in the join clauses;
         * unless this is a left outer join, the join condition may drop every tuple.
         *
         * @param quantifier - initial quantifier
         * @return the quantifier product
         */
        int getQuantifierProduct(final int quantifier, final boolean structural)
        {
            int retQuantifier = quantifier;
            for (final Clause c : m_clauses) {
                if (c.getKind() == Clause.FOR_CLAUSE) {
                    final ForLetVariable fVar = ((ForClause)c).getForVariable();
                    final XQueryType varRetType = fVar.returnType(structural);

                    if (varRetType.equals(XQueryType.NONE)) {
                        return 0;
                    }

                    retQuantifier = XQueryType.quantifierProduct(retQuantifier, fVar.getSequence().returnType(structural).quantifier());
                } else if (c.getKind() == Clause.JOIN_CLAUSE) {
                    final JoinClause jc = (JoinClause)c;
                    retQuantifier = jc.getQuantifierProduct(retQuantifier, structural);
                }
            }
            return m_joinKind == LEFT_OUTER_JOIN
                ? retQuantifier
                : XQueryType.quantifierProduct(retQuantifier, XQueryType.QUANT_QUES);
        }

        public static final class JoinKind
        {
            public static String toString(final byte joinKind)
            {
                switch (joinKind) {
                    case INNER_JOIN:
                        return "inner";
                    case LEFT_OUTER_JOIN:
                        return "left-outer";
                    case SEMI_JOIN:
                        return "semi";
                    case ANTI_SEMI_JOIN:
                        return "anti-semi";
                    default:
                        throw new IllegalArgumentException();
                }

            }
        }

        /**
         * Represents implementations for the join operation.
         */
        public static enum JoinImpl {
            WRAPPER("wrapper"),
            NL("nl"),
            NL_CPP("nl-cpp"),
            INDEX("index"),
            INDEX_CPP("index-cpp"),
            BNL("bnl"),
            BLOCK_INDEX("block-index");

            private final String m_implName;

            private JoinImpl(final String implName) {
                m_implName = implName;
            }

            @Override
            public String toString()
            {
                return m_implName;
            }
        }

        /**
         * A join parameter: a parameter expression and the let variables
         * bound to it.
         */
        public static class Parameter {
            public Expression m_parameter;
            public List<ForLetVariable> m_clones; // let variables bound to the parameter expression

            public Parameter(final Expression param, final List<ForLetVariable> clones) {
                this.m_parameter = param;
                this.m_clones = clones;
            }

            Parameter copy(final Substitution varMap) {

                // The parameter expression is copied once and shared
                // by all the copied variables
                final Expression copy = m_parameter.copy(varMap);

                final List<ForLetVariable> clonesCopy = new ArrayList<ForLetVariable>(m_clones.size());
                for (final ForLetVariable var : m_clones) {
                    final ForLetVariable varCopy = new ForLetVariable(var.getContext(), copy, Variable.LET);
                    clonesCopy.add(varCopy);
                    varMap.put(var, varCopy);
                }

                return new Parameter(copy, clonesCopy);
            }

            /**
             * A join parameter takes the following format:
             * [parameter expression -> tmp1,tmp2,...,tmpN]
             */
            void toString(final StringBuilder sb, final int offset, final boolean printTypes)
            {
                sb.append(StringTools.indent(offset)).append("[").append(m_parameter).append(" -> ");

                String delim = "";
                for (final ForLetVariable var : m_clones) {
                    sb.append(delim);
                    delim = ",";
                    var.toString(sb, printTypes);
                }
                sb.append("]").append("\n");
            }
        }
    }


    /**
     * Represents a LIMIT clause in a generalized FLWGDOR expression.
     */
    public static class LimitClause extends Clause {
        /**
         * The start expression as used in the signature of the fn:subsequence function.
         */
        protected Expression m_startExpr;
        /**
         * The start expression that is zero-based, i.e. that has "-1" already subtracted.
         */
        protected Expression m_zeroBasedStartExpr;
        protected Expression m_lengthExpr;
        protected Expression m_endExpr;



        @Override
        public char getKind() {
            return LIMIT_CLAUSE;
        }

        @Override
        protected Clause copyImpl(final Substitution varMap) {
            final Expression startExpr = m_startExpr.copy(varMap);
            final Expression zeroBasedStartExpr = m_zeroBasedStartExpr.copy(varMap);
            final Clause result = hasLength()
                ? new LimitClause(
                      startExpr,
                      zeroBasedStartExpr,
                      m_lengthExpr.copy(varMap),
                      m_endExpr.copy(varMap))
                : new LimitClause(startExpr, zeroBasedStartExpr);
            return result;
        }

        @Override
        protected Clause copyImpl(
            final Substitution varMap,
            final Substitution newVarMap)
        {
            return copy(varMap);
        }

        @Override
        public void copyExpressions(final Substitution subst) {
            m_startExpr = m_startExpr.copy(subst);
            m_zeroBasedStartExpr = m_zeroBasedStartExpr.copy(subst);
            if (hasLength()) {
                m_lengthExpr = m_lengthExpr.copy(subst);
                m_endExpr = m_endExpr.copy(subst);
            }
        }

        @Override
        public Set<Variable> getFreeVariables() {
            final Set<Variable> freeVarsInStart = m_startExpr.getFreeVariables();
            final Set<Variable> freeVarsInZeroBasedStart = m_zeroBasedStartExpr.getFreeVariables();

            final Set<Variable> freeVars = new LinkedHashSet<Variable>();
            freeVars.addAll(freeVarsInStart);
            freeVars.addAll(freeVarsInZeroBasedStart);

            if (hasLength()) {
                freeVars.addAll(m_lengthExpr.getFreeVariables());
                freeVars.addAll(m_endExpr.getFreeVariables());
            }

            return freeVars;
        }

        @Override
        public void getExpressions(final List<Expression> output)
        {
            output.add(getStartExpression());
            output.add(getZeroBasedStartExpression());
            if (null != getLengthExpression()) {
                output.add(getLengthExpression());
            }
            if (null != getEndExpression()) {
                output.add(getEndExpression());
            }
        }

        @Override
        public Set<Variable> getOutputVariables(final Set<Variable> addTo)
        {
            return addTo;
        }

        public LimitClause(final Expression startExpr, final Expression zeroBasedStartExpr) {
            assert startExpr != null;
            assert zeroBasedStartExpr != null;

            this.m_startExpr = startExpr;
            this.m_zeroBasedStartExpr = zeroBasedStartExpr;
        }

        public LimitClause(final Expression startExpr, final Expression zeroBasedStartExpr, final Expression lengthExpr, final Expression endExpr) {
            this(startExpr, zeroBasedStartExpr);

            assert lengthExpr != null && endExpr != null;

            this.m_lengthExpr = lengthExpr;
            this.m_endExpr = endExpr;
        }

        public Expression getStartExpression()
        {
            return m_startExpr;
        }

        public Expression getZeroBasedStartExpression()
        {
            return m_zeroBasedStartExpr;
        }

        public boolean hasLength()
        {
            return m_lengthExpr != null;
        }

        public Expression getLengthExpression()
        {
            return m_lengthExpr;
        }

        public Expression getEndExpression()
        {
            return m_endExpr;
        }

        public void setStartExpression(final Expression expr)
        {
            assert expr != null;

            m_startExpr = expr;
        }

        public void setZeroBasedStartExpr(final Expression expr)
        {
            assert expr != null;

            m_zeroBasedStartExpr = expr;
        }

        public void setLengthExpression(final Expression lengthExpr)
        {
            m_lengthExpr = lengthExpr;
        }

        public void setEndExpression(final Expression endExpr)
        {
            m_endExpr = endExpr;
        }

        @Override
        public boolean usesInsideLoop(final Variable var)
        {
            return m_startExpr.usesInsideLoop(var)
                || m_zeroBasedStartExpr.usesInsideLoop(var)
                || hasLength() && (m_lengthExpr.usesInsideLoop(var) || m_endExpr.usesInsideLoop(var));
        }

        @Override
        public void resetType()
        {
            // nothing to reset
        }

        @Override
        public void toString(final StringBuilder sb, final int offset, final boolean printTypes)
        {
            sb.append(StringTools.indent(offset)).append("limit [\n");
            sb.append(StringTools.indent(offset + 1)).append("[\n");
            m_startExpr.toString(sb, offset + 2, printTypes);
            sb.append("\n").append(StringTools.indent(offset + 1)).append("]\n");
            sb.append(StringTools.indent(offset + 1)).append("[\n");
            m_zeroBasedStartExpr.toString(sb, offset + 2, printTypes);
            sb.append("\n").append(StringTools.indent(offset + 1)).append("]\n");
            if (hasLength()) {
                sb.append(StringTools.indent(offset + 1)).append("[\n");
                m_lengthExpr.toString(sb, offset + 2, printTypes);
                sb.append("\n").append(StringTools.indent(offset + 1)).append("]\n");
                sb.append(StringTools.indent(offset + 1)).append("[\n");
                m_endExpr.toString(sb, offset + 2, printTypes);
                sb.append("\n").append(StringTools.indent(offset + 1)).append("]\n");
            }
            sb.append(StringTools.indent(offset)).append("]\n");
        }
    }
}
