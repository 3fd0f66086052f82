/*
 * Keeps a lazily created map of named annotations, each a non-null object stored under a string
 * key, for subclasses to carry. A null map stands for no annotations: it is created on the first
 * put or replace, dropped again when removal empties it or on reset, and every reader checks for
 * null first. putAnnotation adds only new keys, replaceAnnotation overwrites, and
 * copyAnnotationsInto merges one object's entries into another's.
 */
package oracle.xml.xquery.compiler;

import java.util.HashMap;
import java.util.Map;

public abstract class Annotations
{
  /**
   * Keys are compared by string content in the HashMap, so any two constants with equal text would
   * name the same annotation.
   */
  public static final String ID = "id";
  public static final String PRESERVE = "preserve";
  public static final String NODE_IDS = "nodeids";
  public static final String NORMALIZE = "normalize";
  public static final String ALREADY_WRAPPED_IDS = "alreadyWrappedWithIds";
  public static final String MUTABLE_VARIABLE = "mutableVariable";
  public static final String USE_BACKWARD_INDEXES = "useBackwardsIndexes";
  public static final String INSIDE_WHERE = "insideWhere";
  public static final String ALREADY_ADDED_EXTERNAL_VARS = "alreadyAddedExternalVars";
  public static final String ALREADY_MATERIALIZED_ASYNC_VARS = "alreadyMaterializedAsyncVars";
  public static final String ALREADY_CANONICALIZED_INSCOPE_NAMESPACES = "alreadyCanInscopeNs";
  public static final String ALREADY_DEFLATED = "alreadyDeflated";
  public static final String IGNORES_ORDER = "ignoresOrder";
  public static final String IGNORES_ORDER_ALREADY_PROCESSED = "ignoresOrderAlreadyProcessed";
  public static final String IGNORES_ORDER_USERS_COUNT_FOR_VAR = "ignoresOrderUsersCountForVar";
  public static final String IGNORES_DUPLICATES = "ignoresDuplicates";
  public static final String IGNORES_DUPLICATES_ALREADY_PROCESSED = "ignoresDuplicatesAlreadyProcessed";
  public static final String IGNORES_DUPLICATES_USERS_COUNT_FOR_VAR = "ignoresDuplicatesUsersCountForVar";
  public static final String PREDICATE = "predicate";
  public static final String ALREADY_EXPANDED_REL_ACCESS = "alreadyExpandedRelAccess";
  public static final String SQL_GENERATION_DETAILS = "sqlGenDetails";
  public static final String UNBOUND_EXTERNAL_FUNC_DETAIL = "unboundExtFuncDetail";
  public static final String PROTOCOL_CHECKER = "protocolChecker";
  public static final String QUERY_TERMINATOR = "queryTerminator";
  public static final String TIMEOUT = "timeout";

  public static final String THICK = "thick";
  public static final String THIN = "thin";
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String ALL = "all";
  public static final String INF = "inf";
  public static final String INPUT_CARDINALITY = "in_cardinality";
  public static final String OUTPUT_CARDINALITY = "out_cardinality";
  public static final String SELECTIVITY = "selectivity";
  public static final String CACHED = "cached";
  public static final String AUDITED = "audited";
  public static final String CHECK_UPDATABILITY = "check_updatability";
  public static final String FILTER_INSERTED = "filter_inserted";
  public static final String INTERESTING_ORDER_OPTIMIZATION_COMPLETE = "interesting_order_optimization_complete";

  public static final String PREDICATE_HANDLING_COMPLETE = "predicate_handling_complete";
  public static final String OUTERJOIN_NON_NULL_CHECK = "oj_non_null_chk";
  public static final String LIMIT_OPTIMIZATION_COMPLETE = "limit_optimization_complete";
  public static final String NODECONSTRUCTOR_IMPL = "node_constructor_impl";
  public static final String NODECONSTRUCTOR_IMPL_ATOMIC = "node_constructor_impl_atomic";
  public static final String NODECONSTRUCTOR_IMPL_DEFAULT = "node_constructor_impl_default";
  public static final String SYNC_VARIABLE = "sync_variable";
  public static final String FAILOVER_VARIABLE = "failover_variable";
  public static final String FORCE_MATERIALIZATION = "force_mat";
  public static final String INVERTIBLE_VISITED = "invertible_visited";
  public static final String CHOICE_TO_PUSH = "choice_to_push";
  public static final String DONT_EXPAND = "dont_expand";
  public static final String MULTIPATH_COUNTED = "multipath_counted";
  public static final String FENCE_RULE_MINIMIZE_FOR_CLAUSES = "fence_mfc";
  public static final String FENCE_RULE_ELIMINATE_FOR_CLAUSE_IF_RETURN_IS_MAP = "fence_efcirim";
  public static final String MR_ALREADY_EXPANDED = "mrAlreadyExpanded";
  public static final String MR_GENERATION_DETAILS = "mrGenDetails";
  public static final String DEBUG_STEP = "debug_step";
  public static final String DEBUG_STEP_LINE = "debug_step_line";
  public static final String DEBUG_STEP_NONE = "debug_step_none";

  /**
   * Null until the first annotation is stored; subclasses reading it directly must handle null.
   */
  protected Map<String, Object> m_annotations;

  protected Annotations() {;}

  /**
   * Stores the given map itself, not a copy, so later changes by the caller show here;
   * copyAnnotationsInto passes a fresh copy, so source and target do not share a map.
   */
  protected void setAnnotations(HashMap<String, Object> map)
  {
    m_annotations = map;
  }

  /**
   * Adds an annotation to this meta data object.
   * Each annotation is referenced via a unique key.
   *
   * @param key name of annotation
   * @param value annotation
   */
  public void putAnnotation(String key, Object value)
  {
    // The map is created before the checks below, so a rejected call on an object with no
    // annotations still leaves an empty map behind.
    if (m_annotations == null)
    {
      m_annotations = new HashMap<String, Object>();
    }

    if (value == null)
    {
      throw new IllegalArgumentException("value is null");
    }
    // Rejecting an existing key keeps an earlier annotation from being overwritten silently;
    // callers that mean to overwrite use replaceAnnotation.
    if (m_annotations.containsKey(key))
    {
      throw new IllegalArgumentException("key '" + key + "' is in use");
    }

    m_annotations.put(key, value);
  }

  public Object replaceAnnotation(String key, Object value)
  {
    if (value == null)
    {
      throw new IllegalArgumentException("value = null");
    }
    if (m_annotations == null)
    {
      m_annotations = new HashMap<String, Object>();
    }

    // HashMap.put returns the previous value, or null when the key was absent; since null values
    // are refused, a null result always means the key was new.
    return m_annotations.put(key, value);
  }

  /**
   * @return annotation value or null if annotation with key name does not exist
   */
  public Object getAnnotation(String key)
  {
    // Null both when no map exists and when the key is absent.
    return ((m_annotations != null) ? m_annotations.get(key) : null);
  }

  public void resetAnnotations()
  {
    m_annotations = null;
  }

  public void removeAnnotation(String key)
  {
    if (m_annotations == null)
      return;
    
    m_annotations.remove(key);
    // Dropping the emptied map restores the null state, so getAnnotation and copyAnnotationsInto
    // treat it the same as never annotated; removing an absent key leaves a non-empty map
    // unchanged.
    if (m_annotations.isEmpty())
    {
      m_annotations = null;
    }
  }

  public void copyAnnotationsInto(Annotations anno)
  {
    if (m_annotations != null)
    {
      // When the target already has annotations, putAll merges and the source wins on shared keys:
      // target {a=1} and source {a=2, b=3} give target {a=2, b=3}. Values are shared, not copied,
      // and the duplicate-key check of putAnnotation is not applied.
      if (anno.m_annotations != null)
      {
        anno.m_annotations.putAll(m_annotations);
      }
      else
      {
        // A new HashMap copy keeps later puts or removals on either object from showing in the
        // other.
        anno.setAnnotations(new HashMap<String, Object>(m_annotations));
      }
    }
  }
}
