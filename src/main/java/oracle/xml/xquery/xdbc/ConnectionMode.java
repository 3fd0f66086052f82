package oracle.xml.xquery.xdbc;

import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.types.XQueryUpdateType;

/**
 * How a connection compiles its queries: plain, federated, or as one of the parts of a map/reduce
 * job. The mode chooses the optimizers and may restrict the query body.
 */
public enum ConnectionMode {
    CORE(Optimizer.Kind.CORE, Optimizer.Kind.CORE),
    /**
     * Federation uses a different optimizer for library functions than for query bodies.
     */
    FEDERATION(Optimizer.Kind.LD, Optimizer.Kind.LD_VIEW),
    /**
     * All map/reduce parts optimize query bodies with the MR optimizer and library functions with
     * the core one.
     */
    MAPREDUCE_MASTER(Optimizer.Kind.MR, Optimizer.Kind.CORE),
    MAPREDUCE_MAPPER(Optimizer.Kind.MR, Optimizer.Kind.CORE),
    MAPREDUCE_REDUCER(Optimizer.Kind.MR, Optimizer.Kind.CORE),
    MAPREDUCE_COMBINER(Optimizer.Kind.MR, Optimizer.Kind.CORE);

    private final Optimizer.Kind m_queryOptimizer;
    private final Optimizer.Kind m_viewOptimizer;

    ConnectionMode(Optimizer.Kind queryOptimizer, Optimizer.Kind viewOptimizer) {
        m_queryOptimizer = queryOptimizer;
        m_viewOptimizer = viewOptimizer;
    }

    /**
     * The optimizer of query bodies.
     */
    public Optimizer.Kind getQueryOptimizer() {
        return m_queryOptimizer;
    }

    /**
     * The optimizer of the functions of library modules.
     */
    public Optimizer.Kind getViewOptimizer() {
        return m_viewOptimizer;
    }

    /**
     * The only category a query body may have, or null for any.
     */
    public ExpressionCategory getQueryBodyCategoryRestriction() {
        // No constant overrides this, so every mode here allows a query body of any category.
        return null;
    }

    /**
     * The update type a query body must be a subtype of, or null for any.
     */
    public XQueryUpdateType getQueryBodyUpdateTypeRestriction() {
        // No constant overrides this, so no mode here restricts the update type.
        return null;
    }

    /**
     * Whether the update type of a query body must be a proper subtype of the restriction.
     */
    public boolean isQueryBodyUpdateSubtypeOnly() {
        return false;
    }

    /**
     * Whether the optimizers of this mode log their rewrites, at the level set for their logger.
     */
    public boolean isOptimizerLoggingEnabled() {
        // True for every mode here. What gets logged still depends on the level of each
        // optimizer's logger.
        return true;
    }
}
