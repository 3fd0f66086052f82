package oracle.xml.xquery.compiler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * Defines a generalized expression category.
 * <p>
 * A category may have a super category; {@link #VACUOUS} is a
 * sub-category of {@link #SIMPLE}.
 * </p>
 * <p>
 * An expression can be categorized into more than one category, which is 
 * identified by an EnumSet.
 * </p>
 */
public enum ExpressionCategory {

    /** Simple expression category. */
    SIMPLE, 
    /** Always returns an empty sequence. */
    VACUOUS(SIMPLE), 
    /** Updating expression category. */
    UPDATING,
    /** Sequential expression category. */
    SEQUENTIAL;
    
    /**
     * These shared sets are unmodifiable, so callers must copy them before adding categories.
     */
    public static final Set<ExpressionCategory> S_SIMPLE = 
        Collections.singleton(SIMPLE);
    
    /**
     * VACUOUS is a sub-category of SIMPLE, so sets that admit vacuous expressions also list
     * SIMPLE.
     */
    public static final Set<ExpressionCategory> S_SIMPLE_VACUOUS = 
        Collections.unmodifiableSet(EnumSet.of(SIMPLE, VACUOUS));
    
    public static final Set<ExpressionCategory> S_SIMPLE_UPDATING = 
        Collections.unmodifiableSet(EnumSet.of(SIMPLE, UPDATING));
    
    public static final Set<ExpressionCategory> S_SIMPLE_SEQUENTIAL = 
        Collections.unmodifiableSet(EnumSet.of(SIMPLE, SEQUENTIAL));
    
    public static final Set<ExpressionCategory> S_SIMPLE_VACUOUS_UPDATING = 
        Collections.unmodifiableSet(EnumSet.of(SIMPLE, VACUOUS, UPDATING));
    
    public static final Set<ExpressionCategory> S_UPDATING = 
        Collections.singleton(UPDATING);
    
    public static final Set<ExpressionCategory> S_UPDATING_VACUOUS = 
        Collections.unmodifiableSet(EnumSet.of(UPDATING, VACUOUS));
    
    public static final Set<ExpressionCategory> S_UPDATING_SEQUENTIAL = 
        Collections.unmodifiableSet(EnumSet.of(UPDATING, SEQUENTIAL));
    
    public static final Set<ExpressionCategory> S_SEQUENTIAL = 
        Collections.singleton(SEQUENTIAL);
    
    /** The super category or {@code null} for top-level categories. */
    private final ExpressionCategory m_superCategory;
    
    ExpressionCategory() {
        this(null);
    }
    
    ExpressionCategory(ExpressionCategory superCategory) {
        m_superCategory = superCategory;
    }
    
    /** Tells if this is a (transitive) SubCategory of the given category. */
    public boolean isSubCategoryOf(ExpressionCategory superCategory) {
        ExpressionCategory c = this;
        // The walk starts at this category itself, so every category counts as a sub-category of
        // itself; e.g. VACUOUS matches VACUOUS, then SIMPLE, then stops at null.
        do {
            if (c == superCategory)
                return true;
        } while ((c = c.m_superCategory) != null);
        return false;
    }
    
    /** Returns the name as a lower case string. */
    @Override
    public String toString() {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so messages read
        // "updating" everywhere.
        return name().toLowerCase(Locale.ROOT);
    }
    
    /**
     * Exception for invalid category combinations.
     * <p>
     * {@link #asInternalException} wraps it into an unchecked exception
     * carrying the source location.
     * </p>
     */
    public static final class InvalidCategoryException extends Exception {
        public InvalidCategoryException(String msg) {
            super(msg);
        }
        
        public RuntimeException asInternalException(XQuerySourceLocation loc) {
            // The message includes this exception's own text and the location; a null location
            // prints as "null".
            return new IllegalStateException(this + " at "+loc);
        }
    }
    
    // -----------------------------------------------------------------
    // Category retrievals
    // -----------------------------------------------------------------
    
    /** Retrieve the category of the given list of expressions. */
    public static EnumSet<ExpressionCategory> getCategory(Expression...expressions) {
        // Each expression adds one category, so duplicates collapse and an empty argument list
        // gives an empty set.
        EnumSet<ExpressionCategory> result = 
            EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : expressions)
            result.add(e.getCategory());
        return result;
    }

    /** Retrieve the category of the given list of expressions. */
    public static EnumSet<ExpressionCategory> getCategory(
            Collection<? extends Expression> expressions) {
        EnumSet<ExpressionCategory> result = 
            EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : expressions)
            result.add(e.getCategory());
        return result;
    }
    
    /** Retrieve the category-checked category of the given list of expression. */
    public static EnumSet<ExpressionCategory> checkCategory(
            Collection<? extends Expression> expressions) 
            throws XQueryException {
        // Unlike getCategory, this runs categoryCheck on each expression, which may throw and
        // stops at the first failure.
        EnumSet<ExpressionCategory> result = 
            EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : expressions)
            result.add(e.categoryCheck());
        return result;
    }
    
    /** Retrieve the category of the given list of for/let variable/expression pairs. */
    public static EnumSet<ExpressionCategory> getForLetVarCategory(
            Collection<ForLetVariable> flvs) {
        EnumSet<ExpressionCategory> result = 
            EnumSet.noneOf(ExpressionCategory.class);
        for (ForLetVariable flv : flvs)
            result.add(flv.getSequence().getCategory());
        return result;
    }
    
    /** Retrieve the category-checked category of the given list of 
     *  for/let variable/expression pairs. */
    public static EnumSet<ExpressionCategory> checkForLetVarCategory(
            Collection<ForLetVariable> flvs) 
            throws XQueryException {
        EnumSet<ExpressionCategory> result = 
            EnumSet.noneOf(ExpressionCategory.class);
        for (ForLetVariable flv : flvs)
            result.add(flv.getSequence().categoryCheck());
        return result;
    }
    
    // -----------------------------------------------------------------
    // Category assertions
    // -----------------------------------------------------------------
    
    /** Ensures that the actual category is any of those listed in the expected categories. */
    public static void assertCategory(Set<ExpressionCategory> actual,
                                      Set<ExpressionCategory> expected) 
            throws InvalidCategoryException {
        // Subset test: every actual category must be expected. An empty actual set always passes.
        if (!expected.containsAll(actual))
            throw new InvalidCategoryException(
                "Unexpected category: "+actual+
                ", Expected: "+expected);
    }
    
    /** Ensures that the actual category is any of those listed in the expected categories. */
    public static void assertCategory(ExpressionCategory actual, Set<ExpressionCategory> expected) 
            throws InvalidCategoryException {
        if (!expected.contains(actual))
            throw new InvalidCategoryException(
                "Unexpected category: "+actual+(
                ", Expected: "+expected));
    }
    
    /** Ensures that the actual category is among the listed category 
     *  sets, each as if the {@link #assertCategory(Set, Set)} is called
     *  once. */
    @SuppressWarnings("unchecked")
    public static void assertCategoryAlt(Set<ExpressionCategory> actual,
            Set<ExpressionCategory>... expectedAlts) 
            throws InvalidCategoryException {
        // Each alternative is tried on its own, so the actual set must fit within a single
        // alternative, not their union; no alternatives always throws.
        for (Set<ExpressionCategory> alt : expectedAlts)
            if (alt.containsAll(actual))
                return;
        throw new InvalidCategoryException(
            "Unexpected category: "+actual+
            ", Expected either one of: "+Arrays.asList(expectedAlts));
    }
    
    /** Ensures that none of the given category is in the given set. */
    public static void assertNoCategory(ExpressionCategory category, 
                                        Set<ExpressionCategory> excluded) 
                        throws InvalidCategoryException {
        if (excluded.contains(category))
            throw new InvalidCategoryException(
                "Unexpected category: "+category);
    }

    /** Ensures that none of the given category is in the given set. */
    public static void assertNoCategory(EnumSet<ExpressionCategory> actual, 
                                        Set<ExpressionCategory> excluded) 
                                        throws InvalidCategoryException {
        // Cloned so that retainAll does not change the caller's set.
        EnumSet<ExpressionCategory> found = actual.clone();
        found.retainAll(excluded);
        if (!found.isEmpty())
            throw new InvalidCategoryException(
                "Unexpected category: "+found+
                " in "+actual);
    }
    
    /** 
     * Asserts that the given category collection 
     * does not contain mixed categories. Returns the 
     * particular high-order category found in the given set. 
     * <p>
     * Throws an InvalidCategoryException if a mixed combination 
     * such as updating and sequential is found.
     * </p>
     * 
     * @return The high-order category detected in the collection:
     *         {@link #UPDATING}, {@link #SEQUENTIAL} or {@link #SIMPLE}.
     *         This only tells the high order category. To know if any vacuous
     *         is present, use the collection directly. 
     */
    public static ExpressionCategory assertNotMixed(Set<ExpressionCategory> collection)
                        throws InvalidCategoryException {
        // UPDATING is tested first, so a set holding both UPDATING and SEQUENTIAL fails the
        // simple/updating check and throws. VACUOUS may accompany UPDATING, but alongside
        // SEQUENTIAL it fails, since that allowed set does not contain it.
        if (collection.contains(UPDATING)) {
            assertCategory(collection, ExpressionCategory.S_SIMPLE_VACUOUS_UPDATING);
            return UPDATING;
        } else if (collection.contains(SEQUENTIAL)) {
            assertCategory(collection, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
            return SEQUENTIAL;
        } else 
            return SIMPLE;
    }
}
