package oracle.xml.xquery.types;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;

/**
 * Contains several function type inference procedures for inferring updating type kind 
 * for functions that are polymorphic concerning the updating properties of the sequence 
 * they return. Function type inference procedures use parameter types of the function, 
 * and type inference for compound expression to pass the dependency of result type on
 * parameter types along.
 */
public final class PolymorphicUpdateFunctions {
    
    public static interface UpdateTypeInference {
        
        /**
         * Gets the updating type (upd:XQueryType) of the sequence a
         * first order expression returns. Implementations are polymorphy
         * dependent.
         * 
         * @param function a first order expression
         */
        public XQueryUpdateType getUpdateType(FirstOrderExpression function);
        
    }
    
    /**
     * Function type inference rule when the function returns its first argument.
     */
    public static final class Self implements UpdateTypeInference {
        
        
        public static final UpdateTypeInference INSTANCE = new Self();
        
        @Override
        public XQueryUpdateType getUpdateType(final FirstOrderExpression function) {
            // result updating type totally depends on first argument
            return function.getArguments().get(0).getUpdateType();
        }
        
    }
    
    
    /**
     * Function type inference rule when the function returns items from its arguments 
     * in an alternate manner. 
     */
    public static final class Concatenate implements UpdateTypeInference {
        public static XQueryUpdateType getUpdateType(final List<Expression> children) {
            // Starts from NONE, so with no arguments the result is NONE.
            XQueryUpdateType utp = XQueryUpdateType.NONE;
            for (Expression child : children) {
                utp = XQueryUpdateType.alternateOf(utp, child.getUpdateType());
            }
            return utp;
        }
        
        
        public static final UpdateTypeInference INSTANCE = new Concatenate();
        
        @Override
        public XQueryUpdateType getUpdateType(final FirstOrderExpression function) {
            return Concatenate.getUpdateType(function.getArguments());
        }
        
    }
    
    public static final class TryCatch implements UpdateTypeInference {

        public static final UpdateTypeInference INSTANCE = new TryCatch();

        @Override
        public XQueryUpdateType getUpdateType(final FirstOrderExpression function) {
            // Assumes the operator is a Routine whose implementation details are try/catch
            // details; anything else fails the cast.
            final TryCatchImplementationDetails trycatch = (TryCatchImplementationDetails) 
                    ((Routine) function.getOperator()).getImplementationDetails();
            // The result combines the body's update type with every catch clause, since any of
            // them may produce the value.
            XQueryUpdateType result = trycatch.getBody().getUpdateType();
            for (TryCatchImplementationDetails.CatchClause clause : trycatch.getCatchClauses()) {
                result = XQueryUpdateType.alternateOf(result, clause.getBody().getUpdateType());
            }
            return result;
        }

    }

}
