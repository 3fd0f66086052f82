/*
 * Normalizes a switch expression so that its operand and every case operand are atomized and then
 * type matched against ANYATOMICTYPE_QUES, through one private helper. Case operands are replaced
 * inside each clause's own list, so no setter on the clause is needed.
 */
package oracle.xml.xquery.compiler.normalizer;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.types.XQueryType;

final class NormalizeSwitchExpr extends RewriteOperation
{
    @Override
    @SuppressWarnings("unchecked")
    Expression execute(Expression expr, Object param1, Object param2, NormalizerData data)
        throws XQueryException
    {
        SwitchExpression e = (SwitchExpression)expr;
        e.setOperand(normalizeOperandExpr(e.getOperand()));
        
        for (SwitchExpression.SwitchCaseClause caseClause : e.getCaseClauses())
        {
          List<Expression> caseOperands = caseClause.getCaseOperands();
          for (int i = 0, size = caseOperands.size(); i < size; i++)
          {
            Expression caseOperand = caseOperands.get(i);
            caseOperand = normalizeOperandExpr(caseOperand);
            // List.set keeps the size unchanged, so the size cached in the loop header stays
            // valid.
            caseOperands.set(i, caseOperand);
          }
        }
        return expr;
    }

    /**
     * The atomize step runs before the type match so that the check applies to atomic values. The
     * location comes only from the argument, with no fallback to the switch expression.
     */
    private Expression normalizeOperandExpr(Expression arg)
    {
        XQuerySourceLocation loc = arg.getSourceLocation();
        arg = atomize(arg, loc);
        arg = typeMatch(arg, XQueryType.ANYATOMICTYPE_QUES, false, loc);
        return arg;
    }
}
