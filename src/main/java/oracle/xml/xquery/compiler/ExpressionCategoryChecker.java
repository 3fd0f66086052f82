package oracle.xml.xquery.compiler;

import static oracle.xml.xquery.compiler.ExpressionCategory.S_SIMPLE;
import static oracle.xml.xquery.compiler.ExpressionCategory.S_SIMPLE_SEQUENTIAL;
import static oracle.xml.xquery.compiler.ExpressionCategory.S_SIMPLE_UPDATING;
import static oracle.xml.xquery.compiler.ExpressionCategory.S_SIMPLE_VACUOUS;
import static oracle.xml.xquery.compiler.ExpressionCategory.S_UPDATING_VACUOUS;
import static oracle.xml.xquery.compiler.ExpressionCategory.UPDATING;
import static oracle.xml.xquery.compiler.ExpressionCategory.assertCategory;

import java.util.EnumSet;
import java.util.Set;

import oracle.xml.xquery.compiler.ExpressionCategory.InvalidCategoryException;
import oracle.xml.xquery.exceptions.CountingExceptionListener;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.xdbc.Context;

/**
 * Utility methods for the category checks.
 */
public final class ExpressionCategoryChecker {
    private ExpressionCategoryChecker() {}

    // -----------------------------------------------------------------
    // Category checks
    // -----------------------------------------------------------------
    
    /**
     * Category checks the given global variable.
     * <p>
     * Under the update facility the initializing expression must be simple
     * or vacuous; under the scripting extension it must be simple.
     * </p>
     * @return {@code false} if the category check failed.
     */
    public static boolean categoryCheckGlobalVariable(ForLetVariable flv) throws XQueryException {
        // The result of this check is not used here; errors it reports go to the listener, and the
        // category is then read from the sequence.
        categoryCheck(flv.getSequence());
        ExpressionCategory catActual = flv.getSequence().getCategory();
        try {
            LanguageProfile lang = flv.getContext().getLanguageProfile();
            // Other language profiles place no restriction on the initializer.
            switch (lang) {
            case UPDATE_FACILITY:
                try {
                    assertCategory(catActual, S_SIMPLE_VACUOUS);
                } 
                catch (InvalidCategoryException ex) {
                    throw XQueryStaticException.XUST0001.create(flv.getSourceLocation()); 
                }
                break;
            case SCRIPTING_EXTENSION:
                try {
                    assertCategory(catActual, S_SIMPLE);
                } 
                catch (InvalidCategoryException ex) {
                    throw XQueryStaticException.XUST0001.create(flv.getSourceLocation()); 
                }   
                break;
            }
        } catch (XQueryException ex) {
            // Static errors are reported to the listener rather than thrown, so callers see only
            // the false result.
            flv.getContext().getExceptionListener().giveException(ex);
            return false;
        }
        
        return true;
    }
    
    /**
     * Category checks the functional body of the given routine.
     * <p>
     * The category of this function is also verified. 
     * See {@link #categoryCheckUserDefinedFunctionDeclaration} for details.
     * </p>
     * 
     * @return {@code false} if the category check failed.
     */
    public static boolean categoryCheckUserDefinedFunction(UserDefinedFunction ud) throws XQueryException {
        // A function already marked as failed is not checked again.
        if (ud.hasErrors())
            return false;
        
        // category-check the normalized body
        try {
            Expression body = ud.getNormalizedBody();
            ExpressionCategory cat = categoryCheckExpession(body);
            // A null category means errors were reported to the listener during the check, so the
            // function is marked as failed without throwing.
            if (cat == null) {
                ud.setHasErrors(true);
                return false;
            }
            // The body's context gives the language profile, so the body must be non-null once the
            // function has no errors.
            categoryCheckUserDefinedFunctionDeclaration(ud, cat, body.getContext().getLanguageProfile());
        } 
        catch (XQueryException e) {
            ud.setHasErrors(true);
            // The failure flag is set before rethrowing, so later calls return false at once.
            throw e;
        }
        
        return true;
    }
    
    /**
     * Category checks the functional body of the 
     * given routine that contains XQueryImplementationDetails.
     * <p>
     * The category of this function is also verified. 
     * See {@link #categoryCheckUserDefinedFunctionDeclaration} for details.
     * </p>
     * 
     * @return {@code false} if the category check failed.
     */
    public static boolean categoryCheckUserDefinedFunction(Routine r) 
        throws XQueryException {
        XQueryImplementationDetails body = 
            (XQueryImplementationDetails)r.getImplementationDetails();
        
        if (body.hasErrors())
            return false;
        
        // category-check the normalized body
        try {
            Expression normalizedBody = body.getNormalizedBody();
            ExpressionCategory cat = categoryCheckExpession(normalizedBody);
            if (cat == null) {
                body.setHasErrors(true);
                return false;
            }
            categoryCheckUserDefinedFunctionDeclaration(r, cat, normalizedBody.getContext().getLanguageProfile());
        } 
        catch (XQueryException e) {
            body.setHasErrors(true);
            throw e;
        }
        
        return true;
    }
    
    /**
     * Assertions regarding to the given category of a function.
     * <p>
     * For xquery and xpath {@code op} must be simple. 
     * </p>
     * <p>
     * For the scripting extension, the body must be simple or of 
     * the category of {@code op}.
     * </p>
     * <p>
     * For the update facility, {@code op} must not be sequential; the body 
     * must be simple or vacuous if {@code op} is simple, otherwise it must be 
     * updating or vacuous.
     * </p>
     * <p>
     * If this check fails, a static error is thrown.
     * </p>
     * @throws XQueryStaticException On error
     */
    private static void categoryCheckUserDefinedFunctionDeclaration(
                            Operator op, 
                            ExpressionCategory bodyCat, 
                            LanguageProfile lang) 
                            throws XQueryException {
        ExpressionCategory opCat = op.getCategory();
        switch (lang) {
        case XPATH:
        case XQUERY:
            try {
                assertCategory(opCat, S_SIMPLE);
            } 
            catch (InvalidCategoryException ex) {
                throw XQueryStaticException.BAD_EXPR_CATEGORY.create(
                    op.getSourceLocation(), opCat.toString(), "");
            }
            break;
        case UPDATE_FACILITY:
            // Under the update facility, a simple function may have a vacuous body, and an
            // updating function may have a vacuous but not a simple body.
            switch (opCat) {
            case SIMPLE:
                try {
                    assertCategory(bodyCat, S_SIMPLE_VACUOUS);
                } 
                catch (InvalidCategoryException ex) {
                    throw XQueryStaticException.XUST0001.create(
                        op.getSourceLocation()); 
                }
                break;
            case UPDATING:
                try {
                    assertCategory(bodyCat, S_UPDATING_VACUOUS);
                } 
                catch (InvalidCategoryException ex) {
                    throw XQueryStaticException.XUST0002.create(
                        op.getSourceLocation()); 
                }
                break;
            case SEQUENTIAL:
                throw XQueryStaticException.BAD_EXPR_CATEGORY.create(
                    op.getSourceLocation(), opCat.toString(), "");
            default:
                throw new IllegalStateException(String.valueOf(opCat));
            }
            break;
        case SCRIPTING_EXTENSION:
            // Under scripting a simple body is always allowed; otherwise the body must match the
            // function's own category.
            Set<ExpressionCategory> acceptable;
            switch (opCat) {
            case SIMPLE:
                acceptable = S_SIMPLE;
                break;
            case UPDATING:
                acceptable = S_SIMPLE_UPDATING;
                break;
            case SEQUENTIAL:
                acceptable = S_SIMPLE_SEQUENTIAL;
                break;
            default:
                throw new IllegalStateException(String.valueOf(opCat));
            }
            
            try {
                assertCategory(bodyCat, acceptable);
            }
            catch (InvalidCategoryException ex) {
                throw XQueryStaticException.SXST0008.create(
                    op.getSourceLocation(), bodyCat, acceptable); 
            }
            
            break;
        default:
            throw new IllegalStateException(String.valueOf(lang));   
        }
    }
    
    /**
     * Category checks the try body and the catch clauses of the 
     * given routine that contains TryCatchImplementationDetails.
     * <p>
     * The categories of all branches are collected and verified together.
     * </p>
     * @see #categoryCheckTryCatchBrances
     * @return {@code false} if the category check failed.
     */
    public static boolean categoryCheckTryCatchFunction(Routine r) 
                        throws XQueryException {
        TryCatchImplementationDetails impl = 
            (TryCatchImplementationDetails)r.getImplementationDetails();
        
        if (impl.hasErrors())
            return false;
        
        try {
            Expression normalizedBody = impl.getNormalizedBody();
            ExpressionCategory cat = categoryCheckExpession(normalizedBody);
            // Every catch clause is still checked after a failed try body, so all errors get
            // reported before the function is marked as failed.
            boolean success = cat != null;
            Set<ExpressionCategory> allCats = 
                EnumSet.noneOf(ExpressionCategory.class);
            if (success)
                allCats.add(cat); 
            
            for (TryCatchImplementationDetails.CatchClause clause : impl.getCatchClauses()) {
                cat = categoryCheckExpession(clause.getNormalizedBody());
                if (cat != null) 
                    allCats.add(cat);
                else
                    success = false;
            }
            
            if (!success) {
                impl.setHasErrors(true);
                return false;
            }
            categoryCheckTryCatchBrances(allCats, normalizedBody.getContext().getLanguageProfile(), 
                                         r.getSourceLocation());
        } 
        catch (XQueryException e) {
            impl.setHasErrors(true);
            throw e;
        }
        
        return true;
    }
    
    /**
     * Category checks the try/catch branches.
     * <p>
     * Under the update facility, if any branch is updating, all branches
     * must be updating or vacuous.
     * </p>
     * @throws XQueryStaticException On error
     */
    private static void categoryCheckTryCatchBrances(
                            Set<ExpressionCategory> cat, 
                            LanguageProfile lang, 
                            XQuerySourceLocation loc) 
                                throws XQueryException {
        switch (lang) {
        case UPDATE_FACILITY:
            // Branches with no updating member pass unchecked; once one is updating, a simple
            // branch is rejected.
            if (cat.contains(UPDATING)) {
                try {
                    assertCategory(cat, S_UPDATING_VACUOUS);
                } 
                catch (InvalidCategoryException ex) {
                    throw XQueryStaticException.XUST0001.create(loc); 
                }
            }
            break;
        case XPATH:
        case XQUERY:
            break;
        // Any other profile, scripting included, throws here, so such try/catch functions must not
        // reach this check.
        default:
            throw new IllegalStateException(lang.toString());
        }
    }
    
    /**
     * Category checks the given expression.
     * <p>
     * Errors reported to the context's exception listener during the
     * check make it fail.
     * </p>
     * @return {@code false} if the category check failed.
     */
    public static boolean categoryCheck(Expression expr) throws XQueryException {
        return categoryCheckExpession(expr) != null;
    }
    
    private static ExpressionCategory categoryCheckExpession(Expression expr) 
                        throws XQueryException {
        // The context's listener is swapped for a counting wrapper so errors reported during the
        // check, not only thrown ones, make it fail.
        Context ctx = expr.getContext();
        XQueryExceptionListener oldListener = ctx.getExceptionListener();
        CountingExceptionListener countingListener = 
            new CountingExceptionListener(oldListener);
        ctx.setExceptionListener(countingListener);
        
        try {
            ExpressionCategory cat = expr.categoryCheck();
            boolean success = countingListener.getErrorCount() == 0;
            // An expression that reported any error yields null even when it produced a category.
            return success ? cat : null;
        } finally {
            // Restored in finally so the original listener returns even when categoryCheck throws.
            ctx.setExceptionListener(oldListener);
        }
    }
}
