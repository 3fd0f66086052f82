package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** This sub-class of RTVariable is to be used for materialized
    iterators, so that all caching can be avoided.
*/
public class MaterializedRTVariable extends RTVariable
                                     implements MaterializedTokenIterator
{
	/** The reference iterator for this variable. */
    MaterializedTokenIterator matValue;
	
    public MaterializedRTVariable(Context ctx, Context sctx)
	{
		super(ctx, sctx);
	}
	
    @Override
	public RTVariable cloneImpl(Context ctx) {
		// The clone is unbound; only the contexts carry over.
		return new MaterializedRTVariable(ctx, m_staticContext); 
	}
	
	/** <b>Open dataflow method.</b>, overwritten from RTVariable 
		@param	iter is the input token iterator which is bound
		@more	Note that this iterator is not opened here. */
	public void bind(TokenIterator iter)
        	throws XQueryException
    {
		// The cast makes binding any iterator that is not a MaterializedTokenIterator fail with
		// ClassCastException. The reference is kept before the superclass binding runs.
		matValue = (MaterializedTokenIterator)iter;
	    super.bind(iter);
	}
	
	/** <b>Close dataflow method.</b>, overwritten from RTVariable
		@more	This will set the reference of the input iterator
			to null so that no memory leak can occur. */
	public void unbind()
	{
		// After unbind, the mark methods have no iterator to delegate to until the next bind.
		matValue = null;
		super.unbind();
	}
	
	/** Clears currently held mark. 
    	@more	When receiving this event no mark is held any longer. */
	public void clearMark() {
		matValue.clearMark();
	}
	
	/** Clones the current binding so that an iterator is returned
    	holding the current pull state of this one. 
    	@param	caching is just a clone in this case.
    	@see	oracle.xml.xquery.iterators.MaterializedTokenIterator#getRuntimeClone(oracle.xml.xquery.iterators.MaterializedTokenIterator) */	
	public MaterializedTokenIterator getRuntimeClone(MaterializedTokenIterator caching) 
		throws XQueryException
	{
		MaterializedRTVariable clone;
		
		// A caching instance is reused and must be a MaterializedRTVariable. Its previous value is
		// passed down so the inner clone can reuse it as well.
		if (caching == null)
			clone = new MaterializedRTVariable(m_context, m_staticContext);
		else
			clone = (MaterializedRTVariable)caching;
		clone.bind(matValue.getRuntimeClone(clone.matValue));
		return clone;
	}
    
	/** @see oracle.xml.xquery.iterators.MaterializedTokenIterator#gotoMark() */
	public void gotoMark()
	{
		matValue.gotoMark();
	}

	/** @see oracle.xml.xquery.iterators.MaterializedTokenIterator#setMark() */
	public void setMark()
	{
		matValue.setMark();
	}
}
