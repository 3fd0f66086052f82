package oracle.xml.xquery.runtime.util;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;

/**
 * The typed operators that implement a generic binary operation, such as eq or +, keyed by the
 * prime types of their two arguments.
 */
public class OperatorMap {

    /**
     * One map of typed operators for each generic operation.
     */
    private final Map<BaseOperator.OperationKind, Map<TypeSpec, BaseOperator>> m_functions =
        new EnumMap<BaseOperator.OperationKind, Map<TypeSpec, BaseOperator>>(BaseOperator.OperationKind.class);

    /**
     * Adds a typed operator under its generic operation and argument types.
     */
    public synchronized void addFunction(Operator op) {
        // The operator must be a BaseOperator, and its signature must have at least two input
        // types.
        BaseOperator bop = (BaseOperator) op;
        List<XQueryType> types = op.getSignature().getInputTypes();
        Map<TypeSpec, BaseOperator> functions = m_functions.get(bop.getGenericOperator());
        if (functions == null) {
            functions = new HashMap<TypeSpec, BaseOperator>();
            m_functions.put(bop.getGenericOperator(), functions);
        }
        // A later operator with the same pair of prime types replaces the earlier one.
        functions.put(new TypeSpec(types.get(0).primeType(), types.get(1).primeType()), bop);
    }

    /**
     * Returns the typed operators of the operation; empty when there are none.
     */
    public synchronized Map<TypeSpec, BaseOperator> getFunctionsFor(BaseOperator.OperationKind kind) {
        Map<TypeSpec, BaseOperator> functions = m_functions.get(kind);
        // The stored map is returned, not a copy, so operators added later show through it. The
        // empty map cannot be changed.
        return functions == null ? Collections.<TypeSpec, BaseOperator>emptyMap() : functions;
    }

    /**
     * The argument types of a binary operator.
     */
    public static final class TypeSpec {
        private final XQueryType m_type1;
        private final XQueryType m_type2;

        public TypeSpec(XQueryType type1, XQueryType type2) {
            m_type1 = type1;
            m_type2 = type2;
        }

        public XQueryType getType1() {
            return m_type1;
        }

        public XQueryType getType2() {
            return m_type2;
        }

        /**
         * Equality depends on order: (a, b) and (b, a) are different keys. Both types must be
         * non-null.
         */
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof TypeSpec))
                return false;
            TypeSpec other = (TypeSpec) o;
            return m_type1.equals(other.m_type1) && m_type2.equals(other.m_type2);
        }

        public int hashCode() {
            // The hash is consistent with equals. For example, type hashes 2 and 5 give 31 * 2 + 5
            // = 67.
            return 31 * m_type1.hashCode() + m_type2.hashCode();
        }

        public String toString() {
            return "(" + m_type1 + ", " + m_type2 + ")";
        }
    }
}
