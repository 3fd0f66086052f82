/*
 * Describes an operator of the query compiler as a tree node and records the static properties
 * that other compiler stages read back. These are its name, signature and kind, its order and
 * duplicate behaviour, its empty-sequence and source-argument indexes, its expression category and
 * update type, and optional type, category and update-inference helpers. Properties arrive in one
 * of two ways: string setters that accept "yes"/"no"/"preserve", or the nested Builder. The
 * Builder refuses to change a property whose current value already differs from its default.
 * Inverse operators come from the attached OperatorAnnotation and are cached per argument index.
 * Ref is a hashable key made of name, arity and optional source location.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.TreeNode;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.PolymorphicUpdateFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * This class serves as an abstract superclass for all extended operator classes - basic operators, user defined functions etc.
 * 
 */
public abstract class Operator extends TreeNode {
  /**
   * Runtime context kept only for getContext and setContext; nothing else in this class reads it.
   */
  private Context m_context;

    /*
    // Operator kinds.
    //
    */
    public static final char BASE = 0;
    /**
     * Kind codes passed to the three-argument constructor and returned by getKind; the no-argument
     * constructor leaves kind at its char default of 0, which equals BASE.
     */
    public static final char USER_DEFINED_FUNCTION = 1;
    public static final char ROUTINE = 2;

    public static final int MAX_LEVEL_INF = -1;

    /*
    // Instance fields.
    //
    */

    protected QNameToken name;
    protected String moduleNamespace;
    /**
     * Supplies arity, argument types and return type. The no-argument constructor leaves it null
     * until setSignature or Builder.returnType runs, and until then getArity and its neighbours
     * throw NullPointerException.
     */
    protected Signature signature;
    /**
     * Both values stay -1 for fixed arity; isVariableArity only tests the minimum. Both setters
     * require min >= 0 and max > min, so (1, 3) is accepted but (2, 2) is not.
     */
    protected int variableArityMin = -1;
    protected int variableArityMax = -1;

    /**
     * Source of inverse operators, inverse counts and equivalent transform pairs; when it is null,
     * those queries answer null, 0 or false.
     */
    protected OperatorAnnotation opAnnotation;

    private char kind;
    /**
     * Raw map from boxed argument index to an inverse Operator, created lazily on the first
     * successful getInverseOperator call. Once it exists, hasInverseOperator returns true without
     * asking the annotation.
     */
    private Map inverseOperators;
    private Pair isInverseOf;

    protected boolean allArgsAreSources = false;
    protected boolean commutative = false;
    /**
     * Char code from toChar, so 0 means "yes", 1 means "no" and 2 means "preserve". The Builder
     * accepts a new value only while this still holds its default of 1.
     */
    protected char docOrder = 1;
    /**
     * Same 0/1/2 coding as docOrder, but the default is 0, and Builder.duplicates requires it to
     * still be 0.
     */
    protected char duplicates = 0;
    protected boolean exceptions = true;
    protected ExpressionCategory category = ExpressionCategory.SIMPLE;
    protected XQueryUpdateType updateType = XQueryUpdateType.NONE;
    /**
     * One-based argument positions, checked against the signature by validateIdentityOnEmptySeq;
     * null means none were declared.
     */
    protected List<Integer> identityOnEmptySeqArgs = null;
    protected List<Integer> nonEmptySeqPreservingArgs = null;
    protected boolean ignoresDuplicates = false;
    protected boolean ignoresOrder = false;
    protected boolean injective = false;
    protected boolean ismap = false;
    protected boolean pushIgnoresDuplicates = false;
    protected boolean pushIgnoresOrder = false;
    /**
     * Same 0/1/2 coding as docOrder, with a default of 1 that Builder.returnsSameNodeLevel
     * requires before a change.
     */
    protected char sameNodeLevel = 1;
    /**
     * Null by default. Builder.allArgsAreSources(false) replaces it with an empty list, which is
     * the only state in which Builder.sourceArgs accepts a value.
     */
    protected List<Integer> sourceArgs = null;
    protected DataSource.Kind idType;

    protected boolean staticallyComputable = false;
    protected boolean async = false;

    /**
     * Stored only to be handed back by the getter; Builder.parameterTypeError stores the same
     * exception here and in the dynamic field.
     */
    protected XQueryException parameterStaticTypeError;
    protected XQueryException parameterDynamicTypeError;

    /**
     * Pluggable helpers supplied through the setters below or through the Builder's typeCheckedBy,
     * categoryCheckedBy and updateTypeInferredBy. Each Builder method fails if its helper is
     * already non-null.
     */
    private PolymorphicFunctions.TypeCheckInterface typeCheckingObject;
    private PolymorphicCategoryFunctions.CategoryCheckInterface categoryCheckingObject;
    private PolymorphicUpdateFunctions.UpdateTypeInference updateTypeInferenceObject;

    /*
    //
    // Access functions.
    //
    */

  public Context getContext() {
    return m_context;
  }
  public void setContext(Context value) {
    m_context = value;
  }

    /**
     * Inherits from TreeNode.
     */
    public TreeNode.TreeNodeKind getTreeNodeKind() {
        return TreeNode.TreeNodeKind.OPERATOR;
    }

    /**
     * A cache that exists proves that at least one inverse was fetched earlier; otherwise the
     * answer comes from the annotation, or is false without one.
     */
    public boolean hasInverseOperator() {
        if (inverseOperators != null) {
            return true;
        }
        if (opAnnotation != null) {
            return opAnnotation.hasInverseOperator();
        }
        return false;
    }
    
    public QNameToken getInverseOperatorName (int index) {
        // The bound allows index == getArity(), so an operator of arity 2 accepts 0, 1 and 2. Any
        // other value throws IllegalArgumentException, with the index as the message.
        if (index < 0 || index > this.getArity()) {
            throw new IllegalArgumentException (""+index);
        }
        if (this.opAnnotation == null) {
            return null;
        } else {
            return this.opAnnotation.getInverseOperatorName(index);
        }
    }
    
    public Operator getInverseOperator (int index) throws XQueryException {
        if (index < 0 || index > this.getArity()) {
            throw new IllegalArgumentException (""+index);
        }
        // The cache is consulted first; the int is autoboxed, so lookup works by Integer equality.
        // A null entry falls through to the annotation.
        if (this.inverseOperators != null) {
            Operator op = (Operator)inverseOperators.get(index);
            if (op != null) {
                return op;
            }
            // else continue
        }
        if (this.opAnnotation == null) {
            return null;
        }
        if (!this.opAnnotation.hasInverseOperator()) {
            return null;
        }
        // The assertion only runs when assertions are enabled. The result is cached, so the next
        // call for the same index skips the annotation.
        Operator out = this.opAnnotation.getInverseOperator(index);
        assert (out != null);
        if (this.inverseOperators == null) {
            this.inverseOperators = new HashMap();
        }
        this.inverseOperators.put(index, out);
        return out;
    }
    
    /**
     * The count comes only from the annotation, never from the cache.
     */
    public int getNumberOfInverseOperators() {
        if (this.opAnnotation == null) {
            return 0;
        }
        return this.opAnnotation.getNumberOfInverseOperators();
    }

    public Pair getIsInverseOf () {
        return this.isInverseOf;
    }
    
    public void setIsInverseOf (Pair inverseOf) {
        this.isInverseOf = inverseOf;
    }
    
    public Collection getEquivalentTransformPairs() {
        if (this.opAnnotation == null) {
            return null;
        } else {
            return this.opAnnotation.getEquivalentTransformPairs();
        }
    }
    
    public char getKind() {
        return this.kind;
    }
        
    public boolean isCommutative() {
        return this.commutative;
    }

    public boolean allArgsAreSources() {
        return allArgsAreSources;
    }

    public List<Integer> getSourceArgs() {
        return sourceArgs;
    }
    
    public boolean raisesExceptions() {
        return exceptions;
    }

    public boolean ignoresDuplicates() {
        return ignoresDuplicates;
    }

    public boolean ignoresOrder() {
        return ignoresOrder;
    }

    public boolean pushIgnoresDuplicates() {
        return pushIgnoresDuplicates;
    }

    public boolean pushIgnoresOrder() {
        return pushIgnoresOrder;
    }

    public char returnsSameNodeLevel() {
        return this.sameNodeLevel;
    }
    
    public List<Integer> getIdentityOnEmptySeqArgs() {
        return identityOnEmptySeqArgs;
    }

    public List<Integer> getNonEmptySeqPreservingArgs() {
        return nonEmptySeqPreservingArgs;
    }
    
    public XQueryException getParameterStaticTypeError() {
        return parameterStaticTypeError;
    }

    public XQueryException getParameterDynamicTypeError() {
        return parameterDynamicTypeError;
    }
    
    /**
     * Maps "yes", "no" and "preserve" to 0, 1 and 2.
     */
    public char toChar (String s) {
        // Any other string throws IllegalArgumentException, and a null string throws
        // NullPointerException from equals. The results match the defaults above: docOrder and
        // sameNodeLevel start at the "no" code 1, and duplicates at the "yes" code 0.
        if (s.equals("yes")) { return (char)0; }
        if (s.equals("no")) { return (char)1; }
        if (s.equals("preserve")) { return 2; }
        throw new IllegalArgumentException();
    }

    /**
     * Strict two-way parse used by the string setters; any value other than exactly "yes" or "no"
     * throws IllegalArgumentException.
     */
    protected static boolean toBoolean(String s) {
        if (s.equals("yes")) {
            return true;
        }
        if (s.equals("no")) {
            return false;
        }
        throw new IllegalArgumentException();
    }
    
    public final void setAnnotation (OperatorAnnotation annotation) {
        this.opAnnotation = annotation;
    }

    public void setCommutative (String isCommutative) {
        this.commutative = toBoolean(isCommutative);
    }
    
    public void setDataSources (String dataSources) {
        // Only the exact string "all" has an effect; any other value leaves allArgsAreSources
        // unchanged rather than clearing it.
        if (dataSources.equals("all")) {
            this.allArgsAreSources = true;
        }
    }
    
    public void setIdentityOnEmptySeq (String identityOnEmptySeq) {
        // Validation runs inside an assert, so it is skipped when assertions are disabled. The
        // validator returns true or throws, so its own exceptions perform the check.
        List args = StringTools.newIntegerList(identityOnEmptySeq);
        assert(this.validateIdentityOnEmptySeq(args));
        this.identityOnEmptySeqArgs = args;
    }

    /**
     * Checks that the result and every listed (1-based) argument type may be empty.
     */
    private boolean validateIdentityOnEmptySeq(List<Integer> args) {
        // An absent or empty list needs no signature, so this path is safe to call before the
        // signature exists.
        if (args == null || args.isEmpty()) {
            return true;
        }
        // The output quantifier intersected with QUANT_QUES must give QUANT_QUES back; otherwise
        // the result type is reported as unable to be empty. This dereferences signature, so it
        // must be set first.
        if (XQueryType.quantifierIntersect(signature.getOutputType().quantifier(), XQueryType.QUANT_QUES) != XQueryType.QUANT_QUES) {
            throw new IllegalArgumentException (name.canonicalString() + " result cannot be empty: " + this.getReturnType());
        }
        List args_t = signature.getInputTypes();
        // Positions are one-based. With two input types, position 3 gives index 2 >= 2 and throws,
        // while position 2 reads the second type.
        for (int i : args) {
            if (i-1 >= args_t.size()) {
                throw new IllegalArgumentException (name.canonicalString() + " invalid argument index: " + i);
            }
            XQueryType t = (XQueryType) args_t.get(i-1);
            if (XQueryType.quantifierIntersect(t.quantifier(), XQueryType.QUANT_QUES) != XQueryType.QUANT_QUES) {
                throw new IllegalArgumentException (name.canonicalString() + " input type " + i + " cannot be empty: " + t);
            }
        }
        return true;
    }

    public void setExceptions (String exceptions) {
        this.exceptions = toBoolean(exceptions);
    }

    public void setIgnoresDuplicates (String ignoresDuplicates) {
        this.ignoresDuplicates = toBoolean(ignoresDuplicates);
    }
        
    public void setIgnoresOrder (String ignoresOrder) {
        this.ignoresOrder = toBoolean(ignoresOrder);
    }
        
    public void setParameterStaticTypeError(XQueryException parameterStaticTypeError) {
        this.parameterStaticTypeError = parameterStaticTypeError;
    }

    public void setParameterDynamicTypeError(XQueryException parameterDynamicTypeError) {
        this.parameterDynamicTypeError = parameterDynamicTypeError;
    }
    
    public void setPushIgnoreDuplicates (String pushIgnoresDuplicates) {
        this.pushIgnoresDuplicates = toBoolean(pushIgnoresDuplicates);
    }
 
    public void setPushIgnoreOrder (String pushIgnoresOrder) {
        this.pushIgnoresOrder = toBoolean(pushIgnoresOrder);
    }

    public void setSameNodeLevel (String level) {
        this.sameNodeLevel = toChar(level);
    }

    public void setInjective (String is) {
        this.injective = toBoolean(is);
    }

    public void setStaticallyComputable (String isStatic) {
        this.staticallyComputable = toBoolean(isStatic);
    }
    
    public void setIdType (DataSource.Kind idType) {
        this.idType = idType;
    }
    
    /*
    //
    // Constructors.
    //
    */
    
    protected Operator() {
    }
    
    protected Operator(QNameToken name, Signature signature, char kind) {
        this.name = name;
        this.signature = signature;
        this.kind = kind;
    }

    public char returnsResultsInDocOrder() {
        return docOrder;
    }

    public boolean isMap() {
        return ismap;
    }

    public char returnsDuplicates() {
        return duplicates;
    }
    
    public void setCategory(ExpressionCategory expressionCategory) {
        this.category = expressionCategory;
    }

    public ExpressionCategory getCategory() {
        return category;
    }

    public boolean hasSideEffects() {
        // Only the SEQUENTIAL category counts as having side effects; every other category,
        // including the default SIMPLE, returns false.
        return (category == ExpressionCategory.SEQUENTIAL);
    }

    public void setUpdateType(XQueryUpdateType updateType) {
        this.updateType = updateType;
    }

    public XQueryUpdateType getUpdateType() {
        return updateType;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public void setVariableArity(int min, int max) {
        // Unlike Builder.variableArity, this overwrites earlier values; only the range is checked.
        if (!(min >= 0 && max > min))
            throw new IllegalArgumentException();
        variableArityMin = min;
        variableArityMax = max;
    }

    public void setIsMap (String ismap) {
        this.ismap = toBoolean(ismap);
    }
    
    public void setDocOrder(String docOrder) {
        this.docOrder = toChar(docOrder);
    }

    public void setDuplicates(String duplicates) {
        this.duplicates = toChar(duplicates);
    }

    public OperatorAnnotation getAnnotation() {
        return this.opAnnotation;
    }

    public QNameToken getName() {
        return name;
    }

    public Signature getSignature() {
        return signature;
    }

    public int getArity() {
        // Counts the declared input types, independent of any variable-arity range.
        return signature.getInputTypes().size();
    }

    public XQueryType getTypeNthArgument(int i) {
        // Zero-based, unlike the one-based positions in identityOnEmptySeqArgs.
        return signature.getInputTypes().get(i);
    }

    public XQueryType getReturnType() {
        return signature.getOutputType();
    }

    public boolean isVariableArity() {
        return variableArityMin >= 0;
    }

    public int getVariableArityMin() {
        return variableArityMin;
    }

    public int getVariableArityMax() {
        return variableArityMax;
    }

    public int[] getVariableArityRange() {
        // A new array on each call; it holds {-1, -1} for a fixed-arity operator.
        return new int[] { getVariableArityMin(), getVariableArityMax() };
    }

    public void setTypecheckingInformation(PolymorphicFunctions.TypeCheckInterface typeCheckObject) {
        this.typeCheckingObject = typeCheckObject;
    }

    public PolymorphicFunctions.TypeCheckInterface getTypecheckingObject() {
        return typeCheckingObject;
    }

    public void setUpdateTypeInferenceInformation(PolymorphicUpdateFunctions.UpdateTypeInference updateTypeInferenceObject) {
        this.updateTypeInferenceObject = updateTypeInferenceObject;
    }

    public PolymorphicUpdateFunctions.UpdateTypeInference getUpdateTypeInferenceObject() {
        return updateTypeInferenceObject;
    }

    public void setCategoryCheckingInformation(PolymorphicCategoryFunctions.CategoryCheckInterface categoryCheckObject) {
        this.categoryCheckingObject = categoryCheckObject;
    }

    public PolymorphicCategoryFunctions.CategoryCheckInterface getCategoryCheckingObject() {
        return categoryCheckingObject;
    }

    public boolean implementsComparisonOperator() {
        // These four return the base-class answer false; subclasses that override them report
        // otherwise.
        return false;
    }

    public boolean implementsArithmeticOperator() {
        return false;
    }
    
    public boolean isInternal() {
        return false;
    }

    public boolean isBaseOperator() {
        return false;
    }

    public boolean isInjective() {
        return this.injective;
    }
    
    /**
     * Returns the value (yes/no) of the staticallyComputable annotation 
     * presented as a boolean.
     * @return boolean
     */
    public boolean isStaticallyComputable() {
        return this.staticallyComputable;
    }

    public boolean isAsync() {
        return async;
    }

    public DataSource.Kind getIdType() {
        return this.idType;
    }
    
    public final String toString() {
        // Builder error messages concatenate getCurrentOperator(), so they show this canonical
        // name, or "null" before name() has been called.
        return name != null ? name.canonicalString() : "null";
    }

    public String getModuleNamespace() {
        return moduleNamespace;
    }

    /**
     *Sets the local namespace for this operator. 
     * 
     * @param moduleNamespace
     */
    public void setModuleNamespace(String moduleNamespace) {
        this.moduleNamespace = moduleNamespace;
    }
    
    /**
     * Returns TRUE if this operator is a user defined function.
     * 
     * @param emptyLibrary
     * @return
     */
    abstract public boolean isFunction(Set<Operator> emptyLibrary);

    /**
     * Returns TRUE if this operator is public.
     * 
     * @return
     */
    abstract public boolean isPublic();

    /**
     * Returns TRUE if operator can create new nodes.
     * 
     * @param publicLibrary
     * @return
     */
    abstract public boolean createsNewNodes(Set<Operator> publicLibrary);

    /**
     * Returns TRUE if nodes returned by operator may have new identities (as compared to other input nodes).
     * 
     * @param publicLibrary
     * @return 
     */
    abstract public boolean createsNewIDs(Set<Operator> publicLibrary);

    /**
     * @param context: should be the runtime Context of an Execution Context
     * @return a TokenIterator to be used for runtime evaluation
     * @throws XQueryException 
     */
    abstract public TokenIterator createRuntimeIterator(Context context, Context dynamicContext,
            TokenIterator[] args, String prefix, XQuerySourceLocation loc, TokenFactory tokens, Annotations anns) throws XQueryException;

    /**
     * Builder for operators.
     */
    public static abstract class Builder implements Publisher {

        /**
         * Per-builder cache from local name to token, so repeated parameter names made through
         * param() share one QNameToken.
         */
        private Map<String, QNameToken> qnames = new HashMap<String, QNameToken>();

        // Keeps track of parameter list for the signature.
        //
        private List<QNameToken> paramNames = new LinkedList<QNameToken>();
        /**
         * Parallel to paramNames. A non-empty list also marks that params() already ran.
         */
        private List<XQueryType> paramTypes = new LinkedList<XQueryType>();
        /**
         * ITEM_STAR doubles as the "not yet set" marker. Setting it explicitly therefore still
         * allows a later params() or returnType() call.
         */
        private XQueryType returnType = XQueryType.ITEM_STAR;

        protected Builder() { }

        /**
         * Builds the operator.
         */
        public abstract BaseOperator build();

        /**
         * Validates the operator under construction.
         */
        protected void validate() {
            // Only the name is required; signature and flags may be left unset.
            if (getCurrentOperator().name == null) {
                throw new IllegalStateException("Operator name is required.");
            }
        }

        /**
         * Clears only the signature-building lists and return type; the qnames cache and the
         * current operator are left untouched.
         */
        protected void reset() {
            paramNames = new LinkedList<QNameToken>();
            paramTypes = new LinkedList<XQueryType>();
            returnType = XQueryType.ITEM_STAR;
        }

        /**
         * Gets the operator that's under construction.
         */
        protected abstract Operator getCurrentOperator();

        /**
         * {@inheritDoc}
         */
        public BaseOperator publish(BuiltInLibraryModule module) throws XQueryException {
            // Builds, registers the operator with the module, and returns the same instance that
            // was registered.
            BaseOperator builtInRef = build();
            module.addOperator(builtInRef);
            return builtInRef;
        }
        
        public Param param(String localName, XQueryType type) {
          // The name has no namespace: it comes from createQName through BasicTokenFactory and is
          // cached per builder.
          Param param = new Param();
          param.name = createQName(localName);
          param.type = type;
          return param;
        }

        public Builder name(Namespace ns, String name) {
            // The name may be set only once; a second call throws IllegalStateException.
            Operator self = getCurrentOperator();
            if (self.name != null) {
                throw new IllegalStateException(
                    "Cannot set name: " + name + "Name has already been set to: " + self.name);
            }
            self.name = ns.createQName(name);
            return this;
        }

        public Builder params(Param... params) {
          // An empty varargs call adds nothing, so the lists stay empty and a later params() call
          // is still accepted.
          if (params == null) {
            throw new IllegalArgumentException("params() argument may not be null");
          }
          if (!paramTypes.isEmpty()) {
            throw new IllegalStateException(
              "Cannot set parameter types: " + params + "Parameter types for operator " + 
              getCurrentOperator() + " have already been set to " + paramTypes);
          }
          // Parameters must come before the return type, because returnType() freezes them into
          // the Signature.
          if (returnType != XQueryType.ITEM_STAR) {
            throw new IllegalStateException(
              "Cannot set parameter types: " + params + "Return type for operator " + 
              getCurrentOperator() + " has already been set to " + returnType);
          }
          for (Param param: params) {
            paramNames.add(param.name);
            paramTypes.add(param.type);
          }
          return this;
        }

        public Builder returnType(XQueryType type) {
          // Null is rejected with IllegalStateException, not IllegalArgumentException.
          if (type == null) {
            throw new IllegalStateException("Return type may not be set to null");
          }
          if (returnType != XQueryType.ITEM_STAR) {
            throw new IllegalStateException(
              "Cannot set return type: " + type + "Return type for operator " + 
              getCurrentOperator() + " has already been set to " + returnType);
          }
          this.returnType = type;

          // Setting the return type also sets the operator's static signature.
          //
          getCurrentOperator().signature = new Signature(paramNames, paramTypes, type);
          return this;
        }

        public Builder allArgsAreSources(boolean allArgsAreSources) {
          Operator self = getCurrentOperator();
          String valName = "allArgsAreSources";
          // The validity argument is always true. The default check fails only if the flag is
          // already true, so repeated calls with false pass.
          validateProperty(valName, true, !self.allArgsAreSources);
          self.allArgsAreSources = allArgsAreSources;

          // Make sure the sourceArgs field is set to an empty list, if the
          // allArgsAreSources property is false.
          //
          if (!allArgsAreSources) {
            // An empty list is exactly the state sourceArgs() demands. For example,
            // allArgsAreSources(false) followed by sourceArgs(list 1) succeeds, while sourceArgs
            // on a fresh builder finds null and throws IllegalStateException.
            self.sourceArgs = new ArrayList<Integer>();
          }
          return this;
        }

        public Builder async(boolean async) {
          Operator self = getCurrentOperator();
          String valName = "async";
          validateProperty(valName, true, !self.async);
          self.async = async;
          return this;
        }

        public Builder commutative(boolean commutative) {
          Operator self = getCurrentOperator();
          String valName = "commutative";
          validateProperty(valName, true, !self.commutative);
          self.commutative = commutative;
          return this;
        }

        public Builder docOrder(char docOrder) {
          Operator self = getCurrentOperator();
          String valName = "docOrder";
          // Values other than 0, 1 or 2 throw IllegalArgumentException. The current value must
          // still be 1, so docOrder((char)1) followed by docOrder((char)2) is accepted.
          validateProperty(
                valName, 
                (((char)0 == docOrder) || ((char)1 == docOrder) || ((char)2 == docOrder)), 
                self.docOrder == (char)1);
          self.docOrder = docOrder;
          return this;
        }

        public Builder duplicates(char duplicates) {
          Operator self = getCurrentOperator();
          String valName = "duplicates";
          validateProperty(valName, (((char)0 == duplicates) || ((char)1 == duplicates) || ((char)2 == duplicates)), self.duplicates == (char)0);
          self.duplicates = duplicates;
          return this;
        }

        public Builder exceptions(boolean exceptions) {
          Operator self = getCurrentOperator();
          String valName = "exceptions";
          // The default here is true, so a second call fails only after an earlier call stored
          // false.
          validateProperty(valName, true, self.exceptions);
          self.exceptions = exceptions;
          return this;
        }

        public Builder setCategory(ExpressionCategory category) {
          Operator self = getCurrentOperator();
          String valName = "category";
          // Null is reported as an illegal value; any category other than SIMPLE already present
          // counts as set.
          validateProperty(valName, category != null, self.category == ExpressionCategory.SIMPLE);
          self.category = category;
          return this;
        }

        public Builder setUpdateType(XQueryUpdateType updateType) {
          Operator self = getCurrentOperator();
          String valName = "updateType";
          validateProperty(valName, updateType != null, self.updateType == XQueryUpdateType.NONE);
          self.updateType = updateType;
          return this;
        }

        public Builder identityOnEmptySeq(List<Integer> identityOnEmptySeqArgs) {
          Operator self = getCurrentOperator();
          String valName = "identityOnEmptySeqArgs";
          // The validator runs before the "already set" test and throws its own
          // IllegalArgumentException for bad positions. Because it reads the signature for a
          // non-empty list, returnType() must be called first.
          validateProperty(valName, self.validateIdentityOnEmptySeq(identityOnEmptySeqArgs), self.identityOnEmptySeqArgs == null);
          self.identityOnEmptySeqArgs = identityOnEmptySeqArgs;
          return this;
        }

        public Builder ignoresDuplicates(boolean ignoresDuplicates) {
          Operator self = getCurrentOperator();
          String valName = "ignoresDuplicates";
          validateProperty(valName, true, !self.ignoresDuplicates);
          self.ignoresDuplicates = ignoresDuplicates;
          return this;
        }

        public Builder ignoresOrder(boolean ignoresOrder) {
          Operator self = getCurrentOperator();
          String valName = "ignoresOrder";
          validateProperty(valName, true, !self.ignoresOrder);
          self.ignoresOrder = ignoresOrder;
          return this;
        }

        public Builder injective(boolean injective) {
          Operator self = getCurrentOperator();
          String valName = "injective";
          validateProperty(valName, true, !self.injective);
          self.injective = injective;
          return this;
        }

        public Builder isMap(boolean ismap) {
          Operator self = getCurrentOperator();
          String valName = "ismap";
          validateProperty(valName, true, !self.ismap);
          self.ismap = ismap;
          return this;
        }

        public Builder nonEmptySeqPreservingArgs(List<Integer> nonEmptySeqPreservingArgs) {
          Operator self = getCurrentOperator();
          String valName = "nonEmptySeqPreservingArgs";
          // The list contents are not checked; only a null current value is required.
          validateProperty(valName, true, self.nonEmptySeqPreservingArgs == null);
          self.nonEmptySeqPreservingArgs = nonEmptySeqPreservingArgs;
          return this;
        }

        public Builder parameterStaticTypeError(XQueryException e) {
          Operator self = getCurrentOperator();
          String valName = "parameterStaticTypeError";
          validateProperty(valName, true, self.parameterStaticTypeError == null);
          self.parameterStaticTypeError = e;
          return this;
        }

        public Builder parameterDynamicTypeError(XQueryException e) {
          Operator self = getCurrentOperator();
          String valName = "parameterDynamicTypeError";
          validateProperty(valName, true, self.parameterDynamicTypeError == null);
          self.parameterDynamicTypeError = e;
          return this;
        }

        public Builder parameterTypeError(XQueryException e) {
          // Sets both error properties with the same exception; a call fails if either one was
          // already set.
          parameterDynamicTypeError(e);
          parameterStaticTypeError(e);
          return this;
        }

        public Builder pushIgnoresDuplicates(boolean pushIgnoresDuplicates) {
          Operator self = getCurrentOperator();
          String valName = "pushIgnoresDuplicates";
          validateProperty(valName, true, !self.pushIgnoresDuplicates);
          self.pushIgnoresDuplicates = pushIgnoresDuplicates;
          return this;
        }

        public Builder pushIgnoresOrder(boolean pushIgnoresOrder) {
          Operator self = getCurrentOperator();
          String valName = "pushIgnoresOrder";
          validateProperty(valName, true, !self.pushIgnoresOrder);
          self.pushIgnoresOrder = pushIgnoresOrder;
          return this;
        }

        public Builder returnsSameNodeLevel(char sameNodeLevel) {
          Operator self = getCurrentOperator();
          String valName = "sameNodeLevel";
          validateProperty(valName, (((char)0 == sameNodeLevel) || ((char)1 == sameNodeLevel) ||((char)2 == sameNodeLevel)), self.sameNodeLevel == (char)1);
          self.sameNodeLevel = sameNodeLevel;
          return this;
        }

        public Builder sourceArgs(List<Integer> sourceArgs) {
          Operator self = getCurrentOperator();
          String valName = "sourceArgs";
          // Requires a non-empty list, and a current value that is an empty, non-null list, which
          // only allArgsAreSources(false) produces.
          validateProperty(valName, sourceArgs != null && !sourceArgs.isEmpty(), self.sourceArgs != null && self.sourceArgs.isEmpty());
          self.sourceArgs = sourceArgs;
          return this;
        }

        public Builder staticallyComputable(boolean staticallyComputable) {
          Operator self = getCurrentOperator();
          String valName = "staticallyComputable";
          validateProperty(valName, true, !self.staticallyComputable);
          self.staticallyComputable = staticallyComputable;
          return this;
        }

        public Builder typeCheckedBy(String clazzName) {
          Operator self = getCurrentOperator();
          String valName = "typeCheckingObject";
          validateProperty(valName, clazzName != null, self.typeCheckingObject == null);
          // The class name is wrapped in a PolymorphicFunctions.LazyProxy rather than loaded here.
          // Both overloads guard the same field, so only one typeCheckedBy call can succeed.
          self.typeCheckingObject = new PolymorphicFunctions.LazyProxy(clazzName);
          return this;
        }

        public Builder typeCheckedBy(PolymorphicFunctions.TypeCheckInterface typeChecker) {
          Operator self = getCurrentOperator();
          String valName = "typeCheckingObject";
          validateProperty(valName, typeChecker != null, self.typeCheckingObject == null);
          self.typeCheckingObject = typeChecker;
          return this;
        }

        public Builder updateTypeInferredBy(PolymorphicUpdateFunctions.UpdateTypeInference inference) {
          Operator self = getCurrentOperator();
          String valName = "updateTypeInferenceObject";
          validateProperty(valName, inference != null, self.updateTypeInferenceObject == null);
          self.updateTypeInferenceObject = inference;
          return this;
        }

        public Builder categoryCheckedBy(PolymorphicCategoryFunctions.CategoryCheckInterface categoryChecker) {
          Operator self = getCurrentOperator();
          String valName = "categoryCheckingObject";
          validateProperty(valName, categoryChecker != null, self.categoryCheckingObject == null);
          self.categoryCheckingObject = categoryChecker;
          return this;
        }

        public Builder variableArity(int min, int max) {
          Operator self = getCurrentOperator();

          // Min checks.
          //
          String valName = "variableArityMin";
          // Both checks run before either field is assigned, so a failure leaves both at -1.
          validateProperty(valName, min >= 0, self.variableArityMin == -1);

          // Max checks.
          //
          valName = "variableArityMax";
          // max must exceed min, so variableArity(1, 1) throws IllegalArgumentException naming
          // variableArityMax.
          validateProperty(valName, max > min, self.variableArityMax == -1);

          // MIN / MAX STATE OKAY.
          //
          self.variableArityMin = min;
          self.variableArityMax = max;
          return this;
        }

        /**
         * Validates the requested operator property.
         */
        protected void validateProperty(String property, boolean propertyIsValid, boolean currValIsDefault) {
          // Validity is tested before the current value, so an illegal value throws
          // IllegalArgumentException even when the property was already set. "Set" means different
          // from the default, so a property re-set to its default value still counts as unset.
          if (!propertyIsValid) {
            throw new IllegalArgumentException("Illegal value for property " + property);
          } else if (!currValIsDefault) {
            throw new IllegalStateException(
              "Property " + property + " for operator " + getCurrentOperator() + " has already been set");
          }
        }

        private QNameToken createQName(String localName) {
          // A miss creates the token once through the shared BasicTokenFactory.INSTANCE and
          // remembers it for this builder.
          QNameToken qname = qnames.get(localName);
          if (qname == null) {
            qname = BasicTokenFactory.INSTANCE.createQName(localName);
            qnames.put(localName, qname);
          }
          return qname;
        }

        /**
         * Inner class for holding param info.
         */
        public static class Param {
          /**
           * The fields and constructor are private, so instances come only from Builder.param(),
           * which the enclosing class may access.
           */
          private QNameToken name;
          private XQueryType type;
          
          private Param() { }
        }
    }

    /**
     * Interface for publishing an operator to a library module.
     */
    public static interface Publisher {
        /**
         * Builder implements this by building the operator and adding it to the module.
         */
        public BaseOperator publish(BuiltInLibraryModule module) throws XQueryException;
    }

    /**
     * Holds information about an operator.
     * 
     * Two objects compare as equal if their name, arity and source location all match.
     */
    public static final class Ref {
      private final QNameToken opName;
      private final int opArity;
      private final XQuerySourceLocation sourceLocation;
      /**
       * Lazily cached hash, where 0 means not yet computed. A computed value of 0 is simply
       * recomputed on each call.
       */
      private volatile int hashCode;

      /**
       * Constructor.
       */
      public Ref(QNameToken qname, int arity) {
        this(qname, arity, null);
      }

      /**
       * Constructor.
       */
      public Ref(QNameToken qname, int arity, XQuerySourceLocation sourceLocation) {
        // Checked only with assertions enabled; the location may be null.
        assert qname != null;
        assert arity >= 0;
        opName = qname;
        opArity = arity;
        this.sourceLocation = sourceLocation;
      }

      /**
       * @inheritDoc
       */
      public boolean equals(Object obj) {
        if (this == obj) {
          return true;
        }
        if (!(obj instanceof Ref)) {
          return false;
        }
        Ref other = (Ref)obj;
        // Arity is compared first as the cheapest test, then the name, then the locations through
        // Pair.nullEquals.
        if (opArity != other.opArity) {
          return false;
        }
        if (! opName.equals(other.opName)) {
          return false;
        }
        else if (! Pair.nullEquals(sourceLocation, other.sourceLocation)) {
          return false;
        }
        return true;
      }

      /**
       * @inheritDoc
       */
      public int hashCode() {
        int value = hashCode;
        if (value == 0) {
          // Standard 17/37 combination. With a null location and a name hash h, the result is 37 *
          // (37 * 17 + h) + arity, that is 23273 + 37h + arity; a location adds one further
          // multiply-and-add step.
          value = 17;
          value = 37 * value + opName.hashCode();
          value = 37 * value + (opArity);
          if (sourceLocation != null) {
            value = 37 * value + sourceLocation.hashCode();
          }
          hashCode = value;
        }
        return value;
      }

      /**
       * @inheritDoc
       */
      public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints name(arity), for example a name followed by "(2)". The location is omitted, so
        // two unequal Refs that differ only by location print the same.
        sb.append(opName).append("(").append(opArity).append(")");
        return sb.toString();
      }

      public int getArity() {
        return opArity;
      }
      public QNameToken getName() {
        return opName;
      }
      public XQuerySourceLocation getSourceLocation() {
        return sourceLocation;
      }
    }
}
