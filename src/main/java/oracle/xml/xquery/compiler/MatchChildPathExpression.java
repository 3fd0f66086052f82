/*
 * Applies a sequence of node tests to the items from a scan expression, each test matching one
 * child level below the previous one, like a/b/c under the input. Type inference walks that path
 * step by step, taking the child-axis type and then filtering it by the test, and stops as soon as
 * the type becomes empty or none. Code generation compiles the scan expression and passes it, with
 * the node tests, to a ChildPath runtime iterator.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.navigation.ChildPath;
import oracle.xml.xquery.types.ChildAxisTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Expression to match child paths
 */
public class MatchChildPathExpression extends Expression
{
    private Expression m_expr;
    /**
     * Applied in array order, one child step per entry; the array is shared with copies rather
     * than cloned.
     */
    private NodeTest[] m_nodeTests;

    public MatchChildPathExpression(Context ctx, Expression scanExpr, NodeTest[] nodeTests)
    {
        super(ctx, MATCHCHILDPATH);
        // Both arguments are required; a null scan expression or node-test array fails at
        // construction.
        if (scanExpr == null || nodeTests == null)
            throw new IllegalArgumentException();
        m_expr = scanExpr;
        m_nodeTests = nodeTests;
    }

    public NodeTest[] getNodeTests() 
    {
        return m_nodeTests;
    }
    
    public Expression getItem() 
    {
        return m_expr;
    }

    public Expression copyImpl()
    {
        // Only the scan expression is copied; the node tests are reused as they are.
        return new MatchChildPathExpression(m_ctx, m_expr.copy(), m_nodeTests);
    }
    
    public Expression copyImpl(Substitution subst)
    {
        return new MatchChildPathExpression(m_ctx, m_expr.copy(subst), m_nodeTests);
    }
    
    public void replaceChild(Expression oldChild, Expression newChild) 
    {
        if (m_expr==oldChild)
            m_expr = newChild;
    }

    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_expr);
    }

    protected XQueryType returnTypeNoCache(boolean structural)
    {
        XQueryType input = m_expr.returnType(structural);
        XQueryType type = input;
        
        // Example with tests a, b: child type of the input, filtered by a, then its child type
        // filtered by b; if the child type after a is already empty, that empty type is returned
        // without evaluating b.
        for (NodeTest t: m_nodeTests) {
            XQueryType childType = XQueryType.of(type.visit(new ChildAxisTypeVisitor()),
                                                 m_ctx.getTypeManager());
            
            if (XQueryType.EMPTY_SEQ.equals(childType) || 
                    XQueryType.NONE.equals(childType))
                return childType;
            
            type = XQueryType.of(childType.visit(new MatchTypeVisitor(t)),
                                 m_ctx.getTypeManager());

            if (XQueryType.EMPTY_SEQ.equals(type) ||
                    XQueryType.NONE.equals(type))
                return type;
        }
        
        return type;
    }

    protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
        throws XQueryException
    {
        m_expr.typeCheck(structural, optimistic);
        return returnType(structural);
    }

    public boolean returnsNodesOnSameLevel(TypeChecker cl) 
    {
        return m_expr.returnsNodesOnSameLevel(cl);
    }

    public boolean returnsDuplicateNodes(TypeChecker cl)
    {
        // Without duplicates in the input, the matched children have none either; otherwise the
        // superclass decides.
        if (m_expr.returnsDuplicateNodes(cl))
            return super.returnsDuplicateNodes(cl);
        else
            return false;
    }
    
    public boolean returnsNodesInDocumentOrder(TypeChecker cl)
    {
        // Input nodes that share a level, have no duplicates and are in document order yield
        // children in document order; any other input is left to the superclass.
        if (m_expr.returnsNodesOnSameLevel(cl) 
                && !m_expr.returnsDuplicateNodes(cl)
                && m_expr.returnsNodesInDocumentOrder(cl))
            return true;
        else
            return super.returnsNodesInDocumentOrder(cl);
    }
    
    public boolean isMap(Variable v) 
    {
        return m_expr.isMap(v);
    }

    protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException
    {
        Context ctx = cgd.getContext();
        int count = 1;
        // ChildPath takes its input as an argument array; the scan expression is its only entry.
        TokenIterator[] args = new TokenIterator[count];
        args[0] = m_expr.codeGenCommonImpl(cgd);
        
        GenericIterator it = new ChildPath(ctx, m_ctx, args, m_nodeTests);
        it.setName(cgd.newName("ChildPath"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }
    

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitMatchChildPathExpression(this);
    }


    public void toString(StringBuilder buf, int depth, boolean mapOnly)
    {
        buf.append(StringTools.indent(depth)).append("match-child-path(\n");
        m_expr.toString(buf, depth + 1, mapOnly);
        buf.append(",\n");
        buf.append(StringTools.indent(depth+1));
        // Tests are joined with " / ", for example "a / b / c".
        for (int i = 0; i < m_nodeTests.length; i++)
        {
            if (i > 0)
                buf.append(" / ");
            buf.append(m_nodeTests[i].toString());
        }
        buf.append("\n").append(StringTools.indent(depth)).append(")");
    }
}
