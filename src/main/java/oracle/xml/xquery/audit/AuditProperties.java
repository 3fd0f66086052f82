/*
 * Declares the three audit groups and the fixed set of descriptors the engine may record, each
 * bound to one group. Every descriptor here has INFO severity and is not audited by default.
 * Because the descriptor class does not override equals, these shared constants are the map keys
 * in AuditRecord: a second descriptor built with the same group and name would be a different key.
 */
package oracle.xml.xquery.audit;

/**
 * The audit properties the engine records.
 */
public final class AuditProperties {

    public static final AuditGroup QUERY = new AuditGroup("query");

    public static final AuditGroup UPDATE = new AuditGroup("update");

    public static final AuditGroup COMMON = new AuditGroup("common");

    /**
     * Prints as common.resources.tempfile.items, the group name joined to the property name with a
     * dot.
     */
    public static final AuditPropertyDescriptor COMMON_RESOURCES_TEMPFILE_ITEMS =
        new AuditPropertyDescriptor(COMMON, "resources.tempfile.items", "", AuditSeverity.INFO, false, false);

    /**
     * The cache.data properties form one block of the query group, and each holds a single value.
     */
    public static final AuditPropertyDescriptor QUERY_CACHE_DATA_FORCEDREFRESH =
        new AuditPropertyDescriptor(QUERY, "cache.data.forcedrefresh", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_CACHE_DATA_FUNCTIONID =
        new AuditPropertyDescriptor(QUERY, "cache.data.functionid", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_CACHE_DATA_REMAINTTL =
        new AuditPropertyDescriptor(QUERY, "cache.data.remainttl", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_CACHE_DATA_RETRIEVED =
        new AuditPropertyDescriptor(QUERY, "cache.data.retrieved", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_CACHE_DATA_TIME =
        new AuditPropertyDescriptor(QUERY, "cache.data.time", "", AuditSeverity.INFO, false, false);

    /**
     * The failover properties are also single-valued properties of the query group.
     */
    public static final AuditPropertyDescriptor QUERY_FAILOVER_EXCEPTION =
        new AuditPropertyDescriptor(QUERY, "failover.exception", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_FUNCTION =
        new AuditPropertyDescriptor(QUERY, "failover.function", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_LABEL =
        new AuditPropertyDescriptor(QUERY, "failover.label", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_SOURCECOLUMN =
        new AuditPropertyDescriptor(QUERY, "failover.sourcecolumn", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_SOURCEFILE =
        new AuditPropertyDescriptor(QUERY, "failover.sourcefile", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_SOURCELINE =
        new AuditPropertyDescriptor(QUERY, "failover.sourceline", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FAILOVER_TIMEOUT =
        new AuditPropertyDescriptor(QUERY, "failover.timeout", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor QUERY_FUNCTION_NAME =
        new AuditPropertyDescriptor(QUERY, "function.name", "", AuditSeverity.INFO, false, false);

    /**
     * One of only two multi-valued descriptors here, so its value is an array of values rather
     * than a single value.
     */
    public static final AuditPropertyDescriptor QUERY_FUNCTION_PARAMETERS =
        new AuditPropertyDescriptor(QUERY, "function.parameters", "", AuditSeverity.INFO, true, false);

    public static final AuditPropertyDescriptor QUERY_FUNCTION_RESULT =
        new AuditPropertyDescriptor(QUERY, "function.result", "", AuditSeverity.INFO, false, false);

    /**
     * Prints as query.performance.evaltime, because the QUERY group's name is query.
     */
    public static final AuditPropertyDescriptor QUERY_PERFORMANCE_EVALTIME =
        new AuditPropertyDescriptor(QUERY, "performance.evaltime", "", AuditSeverity.INFO, false, false);

    public static final AuditPropertyDescriptor UPDATE_PROCEDURE_NAME =
        new AuditPropertyDescriptor(UPDATE, "procedure.name", "", AuditSeverity.INFO, false, false);

    /**
     * The other multi-valued descriptor, the update-group counterpart of function.parameters.
     */
    public static final AuditPropertyDescriptor UPDATE_PROCEDURE_PARAMETERS =
        new AuditPropertyDescriptor(UPDATE, "procedure.parameters", "", AuditSeverity.INFO, true, false);

    public static final AuditPropertyDescriptor UPDATE_PROCEDURE_RESULT =
        new AuditPropertyDescriptor(UPDATE, "procedure.result", "", AuditSeverity.INFO, false, false);

    /**
     * The private constructor keeps the class a holder of constants with no instances.
     */
    private AuditProperties() {
    }
}
