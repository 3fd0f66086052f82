/*
 * Binds variable references and substitutes defaults for external variables. An unbound reference
 * is looked up by name in its context and must resolve to a global variable, or a static
 * name-not-found error is thrown. For an external variable with a default value, the result is
 * either a reference to the default or a conditional choosing between the original reference and
 * that default.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.Context;

final class NormalizeVariable extends RewriteOperation
{
    @Override
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
        throws XQueryException
    {
        VariableRef ref = (VariableRef)expr;
        Variable var = ref.getVariable();
        // A reference without a variable is bound here, and the lookup is stored on the reference
        // so later visits skip the lookup.
        if (var == null)
        {
            QNameToken name = ref.getVariableName();
            var = ref.getContext().getVariable(name);
            // A variable found by name but not global is rejected just like a missing one.
            if (var == null || !var.isGlobal())
            {
                throw XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(ref.getSourceLocation(), new Object[] {name.serialize() });
            }
            ref.setVariable(var);
        }

        // external variable
        if (var.getVariableKind() == Variable.EXTERNAL)
        {
            /*
             * If the external variable is missing, use the default value
             */
            ExternalVariable extVar = (ExternalVariable)var;
            Variable defaultValue = extVar.getDefaultValue();
            if (defaultValue != null)
            {
                Context context = ref.getContext();
                XQuerySourceLocation loc = ref.getSourceLocation();
                VariableRef defaultValueRef = defaultValue.createRef(context, loc);

                ExternalVariable binding = extVar.getBingingExistsVar();
                // With no binding-exists variable, the default reference replaces the original,
                // which is dropped.
                if (binding == null)
                    return defaultValueRef;
                // The condition is a reference to the binding-exists variable, the then-branch
                // keeps the original reference, and the else-branch uses the default. Both new
                // references share the original location.
                Expression e = new IfThenElseExpression(context, 
                                                        binding.createRef(context, loc),
                                                        ref, 
                                                        defaultValueRef);
                e.setSourceLocation(loc);
                /*
                 * The conditional is excluded from further normalization.
                 */
                NormalizeAnnotation.disable(e);
                return e;
            }
        }
        return ref;
    }
}
