/*
 * Describes one built-in function or operator and builds its runtime iterator from an
 * implementation class named as a string. The first call to createRuntimeIterator resolves that
 * class into a binding factory and caches it for later calls. The nested Builder fills in one
 * operator at a time, checks it in build(), and then starts a fresh one. OperationKind links a
 * generic comparison or arithmetic operator to the typed operators that implement it.
 * GenericOperatorMappings reads these kinds and flags to replace a generic call with a typed one.
 */
package oracle.xml.xquery.operators;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A built-in function or operator. Its runtime implementation is a token iterator class, named by
 * its binary class name and bound by reflection on first use.
 */
public class BaseOperator extends Operator {

    /**
     * The generic comparison and arithmetic operations. A generic operator (such as eq or +) and
     * the typed operators that implement it for given argument types share one kind.
     */
    public static enum OperationKind {
        /**
         * The six comparison kinds must stay first and end with GE, because isComparison compares
         * ordinals against GE.
         */
        EQ("eq"),
        NE("ne"),
        LT("lt"),
        LE("le"),
        GT("gt"),
        GE("ge"),
        ADD("+"),
        SUB("-"),
        MUL("*"),
        DIV("div"),
        IDIV("idiv"),
        MOD("mod"),
        /**
         * These names repeat those of ADD and SUB, so getName alone cannot tell the unary kinds
         * from the binary ones.
         */
        UNARY_PLUS("+"),
        UNARY_MINUS("-");

        private final String m_name;

        private OperationKind(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        public boolean isComparison() {
            // LT has ordinal 2, which is at most GE's 5, so LT is a comparison; ADD has ordinal 6,
            // so it is not.
            return ordinal() <= GE.ordinal();
        }
    }

    /**
     * Binary class name of the implementing iterator; validate rejects an operator built without
     * it.
     */
    private String m_implementedBy;
    /**
     * Volatile so that a factory stored after resolve() is fully visible to threads that read it
     * without the lock.
     */
    private volatile TokenIteratorBindingFactory m_binding;
    /**
     * Set on a generic operator and also on each typed operator that implements it; the two flags
     * below tell the typed ones apart.
     */
    private OperationKind m_genericOperator;
    private boolean m_implementsComparison;
    private boolean m_implementsArithmetic;
    /**
     * Answers both createsNewNodes and createsNewIDs.
     */
    private boolean m_createsNewNodes;
    private boolean m_internal;

    /**
     * Instances come from Builder, which fills the private fields directly.
     */
    protected BaseOperator() {
    }

    /**
     * Returns the comparison or arithmetic operation this operator stands for, or null.
     */
    public OperationKind getGenericOperator() {
        return m_genericOperator;
    }

    @Override
    public boolean implementsComparisonOperator() {
        return m_implementsComparison;
    }

    @Override
    public boolean implementsArithmeticOperator() {
        return m_implementsArithmetic;
    }

    @Override
    public boolean isInternal() {
        return m_internal;
    }

    @Override
    public boolean isBaseOperator() {
        return true;
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public boolean isFunction(Set<Operator> emptyLibrary) {
        // The set argument is ignored; the answer depends only on side effects and the update
        // type.
        return !hasSideEffects() && getUpdateType() == XQueryUpdateType.NONE;
    }

    @Override
    public boolean createsNewNodes(Set<Operator> publicLibrary) {
        return m_createsNewNodes;
    }

    @Override
    public boolean createsNewIDs(Set<Operator> publicLibrary) {
        return m_createsNewNodes;
    }

    @Override
    public TokenIterator createRuntimeIterator(Context context, Context dynamicContext,
            TokenIterator[] args, String prefix, XQuerySourceLocation loc, TokenFactory tokens,
            Annotations anns) throws XQueryException {
        // Reads the volatile field once into a local, so the lock is taken only while no factory
        // is cached yet.
        TokenIteratorBindingFactory binding = m_binding;
        if (binding == null) {
            synchronized (this) {
                // Reads the field again under the lock, so a thread that waited does not resolve a
                // second factory.
                binding = m_binding;
                if (binding == null) {
                    binding = new TokenIteratorBindingFactory(m_implementedBy);
                    binding.resolve();
                    // The factory is stored only after resolve() succeeds; if resolve throws, the
                    // field stays null and the next call tries again.
                    m_binding = binding;
                }
            }
        }
        // Every call creates a new iterator from the shared factory.
        TokenIterator it = binding.newInstance(context, dynamicContext, args, this, prefix, loc, tokens);
        // Only a GenericIterator that is not also an AbstractIterator gets its name, location and
        // token factory set here; any other iterator is returned as newInstance made it.
        if (it instanceof GenericIterator && !(it instanceof AbstractIterator)) {
            GenericIterator gi = (GenericIterator) it;
            gi.setName(prefix);
            gi.setSourceLocation(loc);
            gi.setTokenFactory(tokens);
        }
        return it;
    }

    /**
     * Builds base operators. One builder may build many operators: each call of {@link #build()}
     * hands over the operator under construction and starts a new one.
     */
    public static class Builder extends Operator.Builder {

        /**
         * The operator under construction; build() hands it out and puts a new one in its place.
         */
        private BaseOperator m_current = new BaseOperator();

        public Builder() {
        }

        @Override
        protected Operator getCurrentOperator() {
            return m_current;
        }

        @Override
        protected void validate() {
            super.validate();
            // A null signature is reported as a missing return type.
            if (m_current.signature == null) {
                throw new IllegalStateException("Return type is required: " + m_current);
            }
            if (m_current.m_implementedBy == null) {
                throw new IllegalStateException("Implementation class is required: " + m_current);
            }
        }

        @Override
        public BaseOperator build() {
            // If validate throws, the current operator and the builder state stay as they are, so
            // the caller can still complete the operator.
            validate();
            BaseOperator op = m_current;
            // The fresh operator is installed before reset(), so nothing set for the next operator
            // is written into the one just returned.
            m_current = new BaseOperator();
            reset();
            return op;
        }

        /**
         * Sets the binary name of the iterator class that implements the operator.
         */
        public Builder implementedBy(String className) {
            String valName = "implementedBy";
            // Passes whether the argument is usable (not null) and whether the property is still
            // unset for this operator; a second implementedBy call on the same operator fails the
            // second check.
            validateProperty(valName, className != null, m_current.m_implementedBy == null);
            m_current.m_implementedBy = className;
            return this;
        }

        /**
         * Marks a generic comparison or arithmetic operator, which is replaced by a typed one.
         */
        public Builder genericOperator(OperationKind kind) {
            validateProperty("genericOperator", kind != null, m_current.m_genericOperator == null);
            m_current.m_genericOperator = kind;
            return this;
        }

        /**
         * Marks a typed operator that implements the comparison kind for its argument types.
         */
        public Builder implementsComparison(OperationKind kind) {
            // Goes through genericOperator, so a kind already set by genericOperator,
            // implementsComparison or implementsArithmetic fails the unset check.
            genericOperator(kind);
            m_current.m_implementsComparison = true;
            return this;
        }

        /**
         * Marks a typed operator that implements the arithmetic kind for its argument types.
         */
        public Builder implementsArithmetic(OperationKind kind) {
            // This flag keeps GenericOperatorMappings.isMappable from mapping the typed operator
            // again.
            genericOperator(kind);
            m_current.m_implementsArithmetic = true;
            return this;
        }

        public Builder createsNewNodes(boolean createsNewNodes) {
            // The unset check only tests whether the flag is already true. For example,
            // createsNewNodes(false) followed by createsNewNodes(true) passes, but true followed
            // by true fails.
            validateProperty("createsNewNodes", true, !m_current.m_createsNewNodes);
            m_current.m_createsNewNodes = createsNewNodes;
            return this;
        }

        public Builder internal(boolean internal) {
            // Same check as createsNewNodes: a repeated call fails only once the flag is already
            // true.
            validateProperty("internal", true, !m_current.m_internal);
            m_current.m_internal = internal;
            return this;
        }

        @Override
        public Builder name(Namespace ns, String name) {
            // The overrides below only narrow the return type to this Builder, so a chain can mix
            // base and operator-specific setters.
            super.name(ns, name);
            return this;
        }

        @Override
        public Builder params(Param... params) {
            super.params(params);
            return this;
        }

        @Override
        public Builder returnType(XQueryType type) {
            super.returnType(type);
            return this;
        }

        @Override
        public Builder identityOnEmptySeq(List<Integer> identityOnEmptySeqArgs) {
            super.identityOnEmptySeq(identityOnEmptySeqArgs);
            return this;
        }

        @Override
        public Builder typeCheckedBy(String clazzName) {
            super.typeCheckedBy(clazzName);
            return this;
        }

        @Override
        public Builder typeCheckedBy(PolymorphicFunctions.TypeCheckInterface typeChecker) {
            super.typeCheckedBy(typeChecker);
            return this;
        }

        @Override
        public Builder variableArity(int min, int max) {
            super.variableArity(min, max);
            return this;
        }

        @Override
        public Builder commutative(boolean commutative) {
            super.commutative(commutative);
            return this;
        }

        @Override
        public Builder setCategory(ExpressionCategory category) {
            super.setCategory(category);
            return this;
        }

        @Override
        public Builder setUpdateType(XQueryUpdateType updateType) {
            super.setUpdateType(updateType);
            return this;
        }

        @Override
        public Builder docOrder(char docOrder) {
            super.docOrder(docOrder);
            return this;
        }

        @Override
        public Builder duplicates(char duplicates) {
            super.duplicates(duplicates);
            return this;
        }

        @Override
        public Builder exceptions(boolean exceptions) {
            super.exceptions(exceptions);
            return this;
        }

        @Override
        public Builder ignoresDuplicates(boolean ignoresDuplicates) {
            super.ignoresDuplicates(ignoresDuplicates);
            return this;
        }

        @Override
        public Builder ignoresOrder(boolean ignoresOrder) {
            super.ignoresOrder(ignoresOrder);
            return this;
        }

        @Override
        public Builder returnsSameNodeLevel(char sameNodeLevel) {
            super.returnsSameNodeLevel(sameNodeLevel);
            return this;
        }

        @Override
        public Builder staticallyComputable(boolean staticallyComputable) {
            super.staticallyComputable(staticallyComputable);
            return this;
        }

        @Override
        public Builder nonEmptySeqPreservingArgs(List<Integer> nonEmptySeqPreservingArgs) {
            super.nonEmptySeqPreservingArgs(nonEmptySeqPreservingArgs);
            return this;
        }
    }
}
