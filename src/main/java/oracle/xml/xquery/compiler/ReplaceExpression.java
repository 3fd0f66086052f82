/*
 * Builds the "replace node" and "replace value of" updates, chosen by m_valueOf. The target is in
 * slot 0 and the replacement in slot 1, and accessors, replaceChild and both copy methods use
 * those positions. Type checking dispatches on the flag: node replacement constrains both target
 * and replacement, while value replacement constrains only the target. The same flag selects the
 * reported update type and whether code generation builds a ReplaceValueIterator or a
 * ReplaceNodeIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.xquf.ReplaceNodeIterator;
import oracle.xml.xquery.runtime.xquf.ReplaceValueIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * ReplaceExpression replaces a node, or the value of a node.
 * A is the target, B is the replacement:
 * replace value of a with b	replace a with b
 */
public class ReplaceExpression extends BasicUpdatingExpression {
	
	public ReplaceExpression(Context ctx, boolean valueOf, Expression expr, Expression with) {
		super(ctx, Kind.REPLACE);		
		m_valueOf = valueOf;
		// getChildren returns this live list, so slot changes made by replaceChild are visible to
		// anyone holding it.
		m_children = new CopyOnWriteArrayList<Expression>(new Expression [] { expr , with });
	}

	public boolean isValueOf() {
		return m_valueOf;
	}

	public Expression getTarget() {
		return m_children.get(0);
	}

	public Expression getWith() {
		return m_children.get(1);
	}

    @Override
    public List<Expression> getChildren() {
        return m_children;
    }
    
    @Override
    public void replaceChild(Expression expr1, Expression expr2) {
		// Both checks run, so a child object shared by both slots is replaced in both.
		if (getTarget() == expr1)
			m_children.set(0, expr2);
		if (getWith() == expr1)
			m_children.set(1, expr2);		
    }

	@Override
	protected Expression copyImpl() {		
		return new ReplaceExpression(m_ctx, m_valueOf, getTarget().copy(), getWith().copy());
	}

    @Override
    protected Expression copyImpl(Substitution subst) {
		return new ReplaceExpression(m_ctx, m_valueOf, getTarget().copy(subst), getWith().copy(subst));
	}

	@Override
	public void accept(ExpressionVisitor visitor) {
		visitor.visitReplaceExpression(this);
	}

	// static semantics checking
    @Override
	protected XQueryType typeCheckNoCache( boolean structural, boolean optimistic) throws XQueryException {
		XQueryType t1 = getTarget().typeCheck( structural, optimistic);
		// The replacement is type-checked in both forms, but only node replacement then uses its
		// type.
		XQueryType t2 = getWith().typeCheck( structural, optimistic );
		if (m_valueOf)
			typeCheckReplaceValue(t1, optimistic);
		else
			typeCheckReplaceNode(t1, t2, optimistic);			
		return returnType( structural );
	}
	
	/**
	 * Optimistic mode skips all checks. The attribute test comes first, so an empty-or-attribute
	 * target needs an attribute* replacement (XUTY0011). Any other target that is an optional
	 * element, text, comment or PI needs a replacement of those kinds (XUTY0010). For example, an
	 * element target with an attribute replacement raises XUTY0010, and any remaining target kind
	 * raises XUTY0008.
	 */
	private void typeCheckReplaceNode(XQueryType t1, XQueryType t2,	boolean optimistic) throws XQueryException {
		if( optimistic )
			return;
		
		if( t1.isSubtypeOf(XQueryType.ANYATTRIBUTE_QUES) ){
			if( !t2.isSubtypeOf(XQueryType.ANYATTRIBUTE_STAR)){
				throw XQueryTypeException.XUTY0011.create(getSourceLocation() );
			}
		} else if( t1.isSubtypeOf(XQueryType.ANYELEMENT_TEXT_COMMENT_PI_QUES) ) {
			if( !t2.isSubtypeOf(XQueryType.ANYELEMENT_TEXT_COMMENT_PI_STAR) ) {
				throw XQueryTypeException.XUTY0010.create(getSourceLocation() );
			}					
		} else {
			throw XQueryTypeException.XUTY0008.create(getSourceLocation() );
		}
	}	
	
	private void typeCheckReplaceValue( XQueryType t1, boolean optimistic ) throws XQueryException {
		// Only the target is constrained: it must be an optional element, attribute, text, comment
		// or PI, or XUTY0008 is raised. The replacement may have any type here.
		if( !optimistic && !t1.isSubtypeOf(XQueryType.ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES) ) {
			throw XQueryTypeException.XUTY0008.create(getSourceLocation() );
		}
	}		

    @Override
	protected XQueryUpdateType getUpdateTypeNoCache() {
		return m_valueOf ? getUpdateTypeReplaceValue() : getUpdateTypeReplaceNode();
	}

	private XQueryUpdateType getUpdateTypeReplaceNode() {
		return XQueryUpdateType.REPLACE_NODE;
	}

	private XQueryUpdateType getUpdateTypeReplaceValue() {
		// The value form reports an alternative of replace-element-content and replace-value,
		// while the node form always reports REPLACE_NODE.
		return XQueryUpdateType.alternateOf(XQueryUpdateType.REPLACE_ELEMENT_CONTENT, XQueryUpdateType.REPLACE_VALUE);
	}

	@Override
	protected TokenIterator codeGenImpl( CodeGenData cgData) throws XQueryException {
		TokenIterator tt = getTarget().codeGenCommonImpl(cgData);
		TokenIterator tw = getWith().codeGenCommonImpl(cgData);
				
		Context cgCtx = cgData.getContext();
		GenericIterator repItr;
		// The same m_valueOf flag that chose the type rules and the update type picks the runtime
		// iterator; both iterators take the target first and the replacement second.
		if (m_valueOf)  {
			repItr = new ReplaceValueIterator( cgCtx, m_ctx, tt, tw);
			repItr.setName(cgData.newName("ReplaceValueIterator"));
		} else {
			repItr = new ReplaceNodeIterator( cgCtx, m_ctx, tt, tw);
			repItr.setName(cgData.newName("ReplaceNodeIterator"));
		}
		repItr.setSourceLocation(getSourceLocation());
		return repItr;
	}

	@Override
	public void toString(StringBuilder result, int indent, boolean minimal ) {
		result.append(StringTools.indent(indent));
		result.append( "replace ");
		
		// The "value of " keyword is printed only for the value form; the target and replacement
		// follow, each in its own parenthesised, indented block.
		if( m_valueOf ){
			result.append( "value of ");
		}
		
		result.append( " (\n");
		getTarget().toString( result, indent + 1, minimal );
		result.append("\n" + StringTools.indent(indent) + ")\n with (\n");
		getWith().toString( result, indent + 1, minimal );
		result.append("\n" + StringTools.indent(indent) + ")");
	}

	private final List<Expression> m_children;
	private final boolean m_valueOf;
}
