/*
 * Keeps the rename target and the new-name expression in a two-slot list, with index 0 for the
 * target and index 1 for the name. The accessors, replaceChild and both copy methods all work
 * through these fixed positions. Type checking restricts the target, except when optimistic. Code
 * generation wraps both child iterators in a RenameIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.xquf.RenameIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * RenameExpression is responsible for changing the name of a node.
 * 
 * e.g. rename node X as Y
 * 
 * X - the target node
 * Y - the new name
 */
public class RenameExpression extends BasicUpdatingExpression {	

	public RenameExpression(Context ctx, Expression expr, Expression name) {
		super(ctx, Kind.RENAME);		
		// getChildren returns this live list. A CopyOnWriteArrayList lets replaceChild set a slot
		// while another caller iterates the list without a ConcurrentModificationException; the
		// iterator simply keeps the old snapshot.
		m_children = new CopyOnWriteArrayList<Expression>(new Expression[] { expr, name });
	}

	public Expression getTarget() {
		return m_children.get(0);
	}

	public Expression getName() {
		return m_children.get(1);
	}

    @Override
    public List<Expression> getChildren() {
        return m_children;
    }

    @Override
    public void replaceChild(Expression expr1, Expression expr2) {
		// Both checks run, so if the target and the name are the same object, both slots receive
		// expr2.
		if (getTarget() == expr1)
			m_children.set(0, expr2);
		if (getName() == expr1)
			m_children.set(1, expr2);
    }
    
	@Override
	protected Expression copyImpl() {
		return new RenameExpression(m_ctx, getTarget().copy(), getName().copy());
	}

    @Override
    protected Expression copyImpl(Substitution subst) {
		return new RenameExpression(m_ctx, getTarget().copy(subst), getName().copy(subst));
	}

	@Override
	public void accept(ExpressionVisitor visitor) {
		visitor.visitRenameExpression(this);
	}

	// static semantics checking
    @Override
	protected XQueryType typeCheckNoCache( boolean structural, boolean optimistic) throws XQueryException {
		XQueryType t1 = getTarget().typeCheck( structural, optimistic);
		// The name's type is computed only to check it; no constraint is applied to it here.
		getName().typeCheck( structural, optimistic);		
		
		// Optimistic checking skips the target-kind rule below and returns the updating result
		// type at once.
		if( optimistic )
			return returnType( structural );
		
		// The target must be an optional element, attribute or processing instruction.
		if( !t1.isSubtypeOf(XQueryType.ANYELEMENT_ATTRIBUTE_PI_QUES) ) {
			throw XQueryTypeException.XUTY0012.create(getSourceLocation() );
		}
		return returnType( structural );
	}

    @Override
	protected XQueryUpdateType getUpdateTypeNoCache() {
		return XQueryUpdateType.RENAME;
	}

	@Override
	protected TokenIterator codeGenImpl( CodeGenData cgData) throws XQueryException {
		// The target is generated before the name, and RenameIterator receives them in that order.
		TokenIterator tt = getTarget().codeGenCommonImpl(cgData);
		TokenIterator tn = getName().codeGenCommonImpl(cgData);
		
		Context cgCtx = cgData.getContext();
		RenameIterator ri = new RenameIterator( cgCtx, m_ctx, tt, tn);		
		ri.setName(cgData.newName("RenameIterator"));
		ri.setSourceLocation(getSourceLocation());
		return ri;
	}
	
	@Override
	public void toString(StringBuilder result, int indent, boolean minimal ) {
		result.append(StringTools.indent(indent));
		result.append( "rename  (\n" );
		getTarget().toString( result, indent + 1, minimal );
		result.append("\n" + StringTools.indent(indent) + ") as (\n");
		getName().toString( result, indent + 1, minimal );
		result.append("\n" + StringTools.indent(indent) + ")");
	}

	private final List<Expression> m_children;
}
