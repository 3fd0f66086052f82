package oracle.xml.xquery.compiler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * The Class FlowAnalysisWizard.
 */
public final class FlowAnalysisWizard {

    /**
     * Container for all assignments to a given assignable variable.
     */
    public static class AssignableVariableBindingImpl implements
            AssignableVariableBindingMap {

        /** The bind map. */
        Map<Variable, Set<Expression>> m_bindMap;

        /** The root. */
        Expression m_root;
        
        /**
         * Instantiates a new assignable variable binding impl.
         *
         * @param root the root
         */
        public AssignableVariableBindingImpl(Expression root) {
            m_root = root;
        }

        /* (non-Javadoc)
         * @see oracle.xml.xquery.compiler.FlowAnalysisWizard.AssignableVariableBindingMap#getBindingExpressions(oracle.xml.xquery.compiler.Variable)
         */
        public Set<Expression> getBindingExpressions(Variable var) {
            if (m_bindMap == null) {
                m_bindMap = new HashMap<Variable, Set<Expression>>();
                createBindMap(m_root);
            }
            return m_bindMap.get(var);
        }

        /**
         * Visit all variable references and block assignments, collecting and
         * register the binding sets.
         *
         * @param expr the expr
         */
        private void createBindMap(Expression expr) {
            if (expr.getExpressionKind() == Expression.VARIABLE_REF) {
                Variable var = ((VariableRef)expr).getVariable();
                if (var.isAssignable()) {
                    if (var.getVariableKind() == Variable.BLOCK_VAR) {
                        BlockVariable blockVar = (BlockVariable)var;
                        if (blockVar.getSequence() != null) {
                            addToMap(blockVar, blockVar.getSequence());
                        }
                    } else if (var instanceof ForLetVariable) {
                        ForLetVariable ftVar = (ForLetVariable)var;
                        if (ftVar.getSequence() != null) {
                            addToMap(ftVar, ftVar.getSequence());
                        }
                    }
                }
            } else if (expr.getExpressionKind() == Expression.SET) {
                SetExpression se = (SetExpression)expr;
                addToMap(se.getVariable(), se.getSequence());
            }

            for (Expression ch : expr.getChildren()) {
                createBindMap(ch);
            }
        }

        /**
         * Adds the to map.
         *
         * @param var the var
         * @param e the e
         */
        private void addToMap(Variable var, Expression e) {
            Set<Expression> s = m_bindMap.get(var);
            if (s == null) {
                s = new HashSet<Expression>();
                m_bindMap.put(var, s);
            }
            s.add(e);
        }
    }

    /**
     * Simple container class for assignments to an assignable variable.
     */
    public interface AssignableVariableBindingMap {

        /**
         * Gets the binding expressions.
         *
         * @param var the var
         * @return the binding expressions
         */
        Set<Expression> getBindingExpressions(Variable var);
    }

    /**
     * This method augments the argument <code>outSet</code> with the source
     * expressions of the nodes returned by the given expressions
     * <code>roots</code>.
     * 
     * @param roots the expressions to analyze.
     * @param outSet the result set, augmented by the method; created if null.
     * @param fod the fod
     * @param varBindMap the bindings of assignable variables, may be null.
     * @return the sources
     */
    
    public static Set<Expression> getSources(Collection<Expression> roots,
            Set<Expression> outSet, OptimizerData fod,
            AssignableVariableBindingMap varBindMap) {
        if (outSet == null) {
            outSet = new HashSet<Expression>();
        }
        Set<Variable> recursionLock = new HashSet<Variable>();
        for (Expression root : roots) {
            getSources(root, outSet, false, fod, varBindMap, recursionLock);
        }
        return outSet;
    }

    /**
     * 
     * <code>augment</code> tells whether the given root expression is
     * inspected even if its type cannot contain nodes.
     *
     * @param root the root
     * @param outSet the out set
     * @param augment the augment
     * @param fod the fod
     * @param varBindMap the var bind map
     * @param recursionLock the recursion lock
     */
    private static void getSources(Expression root, Set<Expression> outSet,
            boolean augment, OptimizerData fod,
            AssignableVariableBindingMap varBindMap,
            Set<Variable> recursionLock) {
        TypeChecker tc = fod.getTypeChecker();

        if (!augment && tc.returnType(root).isSubtypeOf(
                XQueryType.ANYATOMICTYPE_STAR)) {
            // An expression that cannot return nodes cannot have node
            // sources.
            return;
        }

        switch (root.getExpressionKind()) {
        case Expression.QUANTIFIER:
        case Expression.CAST:
        case Expression.INSTANCEOF:
            break;
        case Expression.NODECONSTR:
            outSet.add(root);
            break;
        case Expression.INDEX:
            CreateIndexExpression createIndex = (CreateIndexExpression)root;
            getSources(createIndex.getReturn(), outSet, augment, fod,
                    varBindMap, recursionLock);
            break;
        case Expression.MAP:
            MapExpression mapExpr = (MapExpression)root;
            getSources(mapExpr.getFunction(), outSet, augment, fod, varBindMap,
                    recursionLock);
            break;
        case Expression.FLWR:
            FLWRExpression flw = (FLWRExpression)root;
            getSources(flw.getReturn(), outSet, augment, fod, varBindMap,
                    recursionLock);
            break;
        case Expression.FLWGDOR:
            GeneralFLWGDORExpression gflwr = (GeneralFLWGDORExpression)root;
            getSources(gflwr.getReturn(), outSet, augment, fod, varBindMap,
                    recursionLock);
            break;
        case Expression.COMPLEXCONSTANT:
            ComplexConstantExpression cce = (ComplexConstantExpression)root;
            if (cce.createsNewNodes(null)) {
                outSet.add(cce);
            }
            break;
        case Expression.VARIABLE_REF:
            Variable var = ((VariableRef)root).getVariable();
            if (recursionLock.contains(var)) {
                break;
            }
            recursionLock.add(var);
            if (varBindMap != null && var.isAssignable()) {
                Set<Expression> exprs = varBindMap
                        .getBindingExpressions(var);
                if (exprs != null) {
                    for (Expression boundExpr : exprs) {
                        getSources(boundExpr, outSet, augment, fod,
                                varBindMap, recursionLock);
                    }
                }
            } else {
                if (var instanceof ForLetVariable) {
                    if (var.getVariableKind() == Variable.COPY) {
                        outSet.add(root);
                    } else {
                        Expression varValue = ((ForLetVariable)var)
                                .getSequence();
                        getSources(varValue, outSet, augment, fod, varBindMap,
                                recursionLock);
                    }
                } else if (var instanceof ExternalVariable) {
                    outSet.add(root);
                } else if (var instanceof BlockVariable && varBindMap != null) {
                    BlockVariable bv = (BlockVariable)var;
                    if (bv.getSequence() != null) {
                        getSources(bv.getSequence(), outSet, augment, fod,
                                varBindMap, recursionLock);
                    }
                } else if (var instanceof ParameterVariable) {
                    // Parameter variables are not analyzed.
                }
            }
            break;
        case Expression.FIRSTORDER:
            FirstOrderExpression fe = (FirstOrderExpression)root;
            Expression actualSrcExpr;
            if ((actualSrcExpr = CompilerTools
                    .extractActualExpressionFromPartitionVariable(fe)) != null) {
                getSources(actualSrcExpr, outSet, augment, fod, varBindMap,
                        recursionLock);
            } else if (fe.getOperator().createsNewNodes(fod.getTempSet())) {
                outSet.add(root);
            } else {
                for (Expression ch : root.getChildren()) {
                    getSources(ch, outSet, augment, fod, varBindMap,
                            recursionLock);
                }
            }
            break;
        case Expression.SORT:
            SortExpression sort = (SortExpression)root;
            getSources(sort.getVariable().getSequence(), outSet, augment, fod,
                    varBindMap, recursionLock);
            break;
        case Expression.IF:
            IfThenElseExpression itee = (IfThenElseExpression)root;
            getSources(itee.getThen(), outSet, augment, fod, varBindMap,
                    recursionLock);
            getSources(itee.getElse(), outSet, augment, fod, varBindMap,
                    recursionLock);
            break;
        case Expression.LET:
          LetExpression letExpr = (LetExpression) root;
          getSources(letExpr.getExpression(), outSet, augment, fod, varBindMap, recursionLock);
          break;
        default:
            for (Expression ch : root.getChildren()) {
                getSources(ch, outSet, augment, fod, varBindMap, recursionLock);
            }
            break;
        }
    }

    private FlowAnalysisWizard() {
    }
}
