/*
 * Binds loop variables (RTVariable proxies) to an input token stream, producing one binding per
 * nextBinding call between open and close. The factory methods choose a strategy. Item binders
 * step through the input one item at a time, while sequence binders bind the whole input at once.
 * Materialized variants buffer the input so several variables can each read it, and
 * already-materialized variants give extra variables runtime clones of an existing materialized
 * iterator. AbstractItemBinder holds the shared item loop: it exhausts the previous item before
 * advancing, and it can yield one empty binding when the input has no items and empty is allowed.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedItemIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class RTVariableBinder
{
  /**
   * Variables rebound on each nextBinding; the array is empty for NoOpItemBinder.
   */
  RTVariable[] varRefs;
  TokenIterator input;
  
  RTVariableBinder(RTVariable[] varRefs, TokenIterator input)
  {
    this.varRefs = varRefs;
    this.input = input;
  }

  public abstract void open() throws XQueryException;
  public abstract void close() throws XQueryException;
  public abstract RTVariableBinder clone(CloningContext cloningContext) throws CloneNotSupportedException;
  public abstract boolean nextBinding() throws XQueryException;

  /**
   * Only AbstractItemBinder overrides this, so the sequence binders never report an empty binding.
   */
  public boolean isEmptyBinding()
  {
    return false;
  }
  
  public RTVariable[] getVars()
  {
    return varRefs;
  }

  public TokenIterator getInput()
  {
    return input;
  }
  
  /**
   * A numMyRes of zero returns a binder that only skips items, whatever the other flags say.
   * Otherwise materialized selects a buffering binder, and the unmaterialized ItemBinder binds
   * only varRefs[0]. exhaustInput becomes ItemBinder's moreThanOnePossible, so false limits it to
   * a single binding per open.
   */
  public static RTVariableBinder createItemBinder(TokenIterator input,
      RTVariable[] varRefs, boolean materialized, boolean alreadyMaterialized,
      boolean allowsEmpty, int numMyRes, boolean exhaustInput)
  {
    if (numMyRes == 0)
    {
      return new RTVariableBinder.NoOpItemBinder(input, allowsEmpty);
    }
    else
    {
      if (materialized)
      {
        // alreadyMaterialized requires input to be a MaterializedTokenIterator, or the cast throws
        // ClassCastException.
        return alreadyMaterialized ? 
            new RTVariableBinder.AlreadyMaterializedItemBinder(
              varRefs, (MaterializedTokenIterator) input, allowsEmpty)
            : new RTVariableBinder.MatItemBinder(varRefs, input, allowsEmpty);
      }
      else
      {
        return new RTVariableBinder.ItemBinder(varRefs[0], input, allowsEmpty, exhaustInput);
      }
    }
  }
  
  /**
   * Every sequence binder returns true from each nextBinding call and binds the whole input. The
   * unmaterialized form uses only varRefs[0].
   */
  public static RTVariableBinder createSequenceBinder(
      TokenIterator input, RTVariable[] varRefs, boolean materialized,
      boolean alreadyMaterialized)
  {
    if (materialized)
    {
      RTVariableBinder ret;
      
      if (alreadyMaterialized)
      {
        ret = new RTVariableBinder.AlreadyMaterializedSeqBinder(
            varRefs, (MaterializedTokenIterator) input);
      }
      else
      {
        ret = new RTVariableBinder.MatSequenceBinder(varRefs, input);
      }
      return ret;
    }
    else
    {
      return new RTVariableBinder.SequenceBinder(varRefs[0], input);
    }
  }
  
  /**
   * Steps through items without binding anything. Its varRefs is empty, so the empty-binding loop
   * in AbstractItemBinder binds no variable.
   */
  public static class NoOpItemBinder extends AbstractItemBinder
  {
    public NoOpItemBinder(TokenIterator input, boolean allowsEmpty)
    {
      super(new RTVariable[0], input, allowsEmpty);
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      TokenIterator inputClone = cloningContext.getCloneFor(input);
      return new NoOpItemBinder(inputClone, allowsEmpty);
    }

    @Override
    protected final void exhaustCurrentItem() throws XQueryException
    {
      // no-op
    }

    @Override
    public final void nextItemBinding() throws XQueryException
    {
      // Moves past one whole item so the next hasNext in nextBinding sees the following item.
      // Nothing was opened, so exhaustCurrentItem has nothing to do.
      input.skipItems(1);
    }    
  }
  
  /**
   * Initializes a MaterializedTokenStream from each input item so every variable gets its own
   * iterator over that same item.
   */
  public static class MatItemBinder extends AbstractItemBinder
  {
    ItemIterator itemIter;    
    MaterializedTokenStream mts;
    protected MaterializedTokenStream.Iterator[] varRefBindings;

    public MatItemBinder(RTVariable[] varRefs, TokenIterator input, boolean allowsEmpty)
    {
      super(varRefs, input, allowsEmpty);
      itemIter = new ItemIterator();
      mts = MaterializedTokenStream.create();
      varRefBindings = new MaterializedTokenStream.Iterator[varRefs.length];
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      RTVariable[] varRefClones = new RTVariable[varRefs.length];
      
      for (int i = 0; i < varRefs.length; i++)
        varRefClones[i] = cloningContext.getCloneFor(varRefs[i]);
      
      TokenIterator inputClone = cloningContext.getCloneFor(input);
      return new MatItemBinder(varRefClones, inputClone, allowsEmpty);
    }

    @Override
    protected void exhaustCurrentItem() throws XQueryException
    {
      itemIter.exhaust();
    }

    @Override
    public final void nextItemBinding() throws XQueryException
    {
      // itemIter is bound to the input and opened, and the stream is then initialized from it.
      itemIter.bind(input);
      itemIter.open();
      mts.init(itemIter, false);
      
      // Iterators are created and bound only for the first item after open; later items reset them
      // on the re-initialized stream. open sets first to true again, so a reopened binder creates
      // fresh iterators.
      if (first)
      {
        // Materialize a new stream for this step
        for (int i = 0; i < varRefs.length; i++)
        {
          varRefBindings[i] = mts.createIterator();
          varRefs[i].bind(varRefBindings[i]);
        }
      }
      else
      {
        // Stream cached, just reset to beginning
        for (int i = 0; i < varRefs.length; i++)
          varRefBindings[i].reset();
      }
    }    
  }
  
  /**
   * Binds its one variable to an item view of the input with no buffering, so reading the variable
   * consumes the input directly.
   */
  public static class ItemBinder extends AbstractItemBinder
  {
    ItemIterator itemIter;
    boolean moreThanOnePossible;

    public ItemBinder(
        RTVariable varRef, TokenIterator input, boolean allowsEmpty, boolean moreThanOnePossible)
    {
      super(new RTVariable[] { varRef }, input, allowsEmpty);
      itemIter = new ItemIterator();
      this.moreThanOnePossible = moreThanOnePossible;
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      RTVariable varRefClone = cloningContext.getCloneFor(varRefs[0]);
      TokenIterator inputClone = cloningContext.getCloneFor(input);
      return new ItemBinder(varRefClone, inputClone, allowsEmpty, moreThanOnePossible);
    }

    @Override
    public boolean nextBinding() throws XQueryException
    {
      // Without moreThanOnePossible, a binder yields at most one binding per open and then returns
      // false without touching the input. For example, an input of three items gives true, then
      // false.
      if (!first && !moreThanOnePossible)
        return false;
      else
        return super.nextBinding();
    }
    
    @Override
    protected void exhaustCurrentItem() throws XQueryException
    {
      // Reads out whatever the consumer left of the current item so the input sits at the next
      // item. This is skipped when only one binding is produced, because the input is not advanced
      // again.
      if(this.moreThanOnePossible && !itemIter.isExhausted()) 
      {
        itemIter.open();
        itemIter.exhaust();
        itemIter.close();
      }
    }

    @Override
    protected void nextItemBinding() throws XQueryException
    {
      // The variable reads itemIter itself, so the item has to be consumed or exhausted before the
      // next binding moves the input on.
      itemIter.bind(input);
      varRefs[0].bind(itemIter);
    }
  }
  
  /**
   * Binds the variable straight to the input. Because open and close are no-ops, opening and
   * closing the input is left to whoever reads the variable.
   */
  public static class SequenceBinder extends RTVariableBinder
  {
    public SequenceBinder(RTVariable varRef, TokenIterator input)
    {
      super(new RTVariable[] { varRef }, input);
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      RTVariable varRefClone = cloningContext.getCloneFor(varRefs[0]);
      TokenIterator inputClone = cloningContext.getCloneFor(input);
      return new SequenceBinder(varRefClone, inputClone);
    }

    @Override
    public final void close() throws XQueryException
    {
      // no-op
    }

    @Override
    public final void open() throws XQueryException
    {
      // no-op    
    }

    @Override
    public final boolean nextBinding() throws XQueryException
    {
      // Returns true on every call and rebinds the same input each time.
      varRefs[0].bind(input);
      return true;
    }
  }
  
  /**
   * Initializes a stream from the whole input on each binding and gives every variable its own
   * iterator, so several variables can each read the full sequence.
   */
  public static class MatSequenceBinder extends RTVariableBinder
  {
    MaterializedTokenStream mts;

    public MatSequenceBinder(RTVariable[] varRefs, TokenIterator input)
    {
      super(varRefs, input);
      mts = MaterializedTokenStream.create();
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      RTVariable[] varRefClones = new RTVariable[varRefs.length];
      for(int i = 0; i < varRefs.length; i++) {
        varRefClones[i] = cloningContext.getCloneFor(varRefs[i]);
      }
      TokenIterator inputClone = cloningContext.getCloneFor(input);
      return new MatSequenceBinder(varRefClones, inputClone);
    }

    @Override
    public final void open() throws XQueryException
    {
      input.open();
    }

    @Override
    public final void close() throws XQueryException
    {
      input.close();
    }

    @Override
    public final boolean nextBinding() throws XQueryException
    {
      // Each call initializes the stream from the input again and creates new iterators for all
      // variables. Like SequenceBinder, it always returns true.
      mts.init(input, false);

      for (int i = 0; i < varRefs.length; i++)
        varRefs[i].bind(mts.createIterator());
      
      return true;
    }
  }
  
  /**
   * The input is already materialized, so the first variable reads matInput itself and each other
   * variable gets a runtime clone of it.
   */
  public static class AlreadyMaterializedSeqBinder extends RTVariableBinder
  {
    MaterializedTokenIterator matInput; 
    TokenIterator[] inputs; 
    MaterializedTokenIterator[] clones; 

    public AlreadyMaterializedSeqBinder(RTVariable[] varRefs, MaterializedTokenIterator matInput)
    {
      super(varRefs, matInput);
      inputs = new TokenIterator[varRefs.length];
      this.matInput = matInput;
      // There is one clone fewer than variables because index 0 uses matInput. An empty varRefs
      // gives size -1 and throws NegativeArraySizeException.
      clones = new MaterializedTokenIterator[varRefs.length - 1];
    }

    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
        throws CloneNotSupportedException
    {
      RTVariable[] varRefClones = new RTVariable[varRefs.length];
      for(int i = 0; i < varRefs.length; i++)
        varRefClones[i] = cloningContext.getCloneFor(varRefs[i]);
      
      MaterializedTokenIterator matInputClone = (MaterializedTokenIterator) cloningContext.getCloneFor(matInput);
      
      return new AlreadyMaterializedSeqBinder(varRefClones, matInputClone);
    }

    @Override
    public void close() throws XQueryException
    {
      // no-op
    }

    @Override
    public boolean nextBinding() throws XQueryException
    {
      for (int i = 0; i < varRefs.length; i++)
        varRefs[i].bind(inputs[i]);
      
      return true;
    }

    @Override
    public void open() throws XQueryException
    {
      // Fills inputs once per open, and nextBinding rebinds these same iterators on every call.
      inputs[0] = matInput;
      for (int i = 1; i < varRefs.length; i++) 
      {
        clones[i - 1] = matInput.getRuntimeClone(clones[i - 1]);
        inputs[i] = matInput.getRuntimeClone(clones[i - 1]);
      }
    }
  }
  
  /**
   * Item-wise counterpart of AlreadyMaterializedSeqBinder. Each variable gets its own
   * MaterializedItemIterator: the first over matInput, the rest over runtime clones taken again
   * for every item.
   */
  public static class AlreadyMaterializedItemBinder extends AbstractItemBinder
  {
    MaterializedItemIterator[] itemIters; 
    MaterializedTokenIterator matInput; 
    MaterializedTokenIterator[] clones; 
  
    public AlreadyMaterializedItemBinder(RTVariable[] varRefs, MaterializedTokenIterator input, boolean allowsEmpty)
    {
      super(varRefs, input, allowsEmpty);
      itemIters = new MaterializedItemIterator[varRefs.length];

      for (int i = 0; i < varRefs.length; i++)
        itemIters[i] = new MaterializedItemIterator();
      this.matInput = input;
      clones = new MaterializedTokenIterator[varRefs.length - 1];
    }
    
    @Override
    public RTVariableBinder clone(CloningContext cloningContext)
    throws CloneNotSupportedException
    {
      RTVariable[] varRefClones = new RTVariable[varRefs.length];
      for(int i = 0; i < varRefs.length; i++)
        varRefClones[i] = cloningContext.getCloneFor(varRefs[i]);
      
      MaterializedTokenIterator matInputClone = (MaterializedTokenIterator) cloningContext.getCloneFor(input);
      
      return new AlreadyMaterializedItemBinder(varRefClones, matInputClone, allowsEmpty);
    }
  
    @Override
    public void nextItemBinding() throws XQueryException
    {
      // The previous clone is passed back to getRuntimeClone on each item; for the first item that
      // argument is still null.
      itemIters[0].bind(matInput);
      varRefs[0].bind(itemIters[0]);
      for (int i = 1; i < varRefs.length; i++) 
      {
        clones[i - 1] = matInput.getRuntimeClone(clones[i - 1]);
        itemIters[i].bind(clones[i - 1]);
        varRefs[i].bind(itemIters[i]);
      }
    }
    
    @Override
    protected void exhaustCurrentItem() throws XQueryException
    {
      // Only itemIters[0] is exhausted, because only it reads matInput, the iterator whose hasNext
      // drives nextBinding.
      if(!itemIters[0].isExhausted()) 
      {
        itemIters[0].open();
        itemIters[0].exhaust();
        itemIters[0].close();
      }
    }
  }
    
  private static abstract class AbstractItemBinder extends RTVariableBinder
  {
    boolean allowsEmpty;
    boolean isEmptyBinding;
    /**
     * first holds from open until the first nextBinding call; isEmptyBinding marks that the single
     * binding given was the empty one.
     */
    boolean first;

    AbstractItemBinder(RTVariable[] varRefs, TokenIterator input, boolean allowsEmpty)
    {
      super(varRefs, input);
      this.allowsEmpty = allowsEmpty;      
    }

    /**
     * Must run before nextBinding. It resets first and isEmptyBinding, so a reopened binder starts
     * over, including the possible empty binding.
     */
    public final void open() throws XQueryException
    {
      input.open();
      first = true;
      isEmptyBinding = false;
    }
    
    public final void close() throws XQueryException
    {
      input.close();
    }
    
    public boolean nextBinding() throws XQueryException
    {
      // Exhausts the previous item before testing for another, so its unread tokens are not taken
      // as the next item. There is nothing to exhaust before the first binding or after the empty
      // one.
      if (!first && !isEmptyBinding) 
      {
        exhaustCurrentItem();
      }
      
      if (!input.hasNext())
      {
        // Example: with an empty input and allowsEmpty set, the first call returns true with every
        // variable bound to EmptyIterator, and the next call returns false. Without allowsEmpty,
        // the first call returns false.
        if (first && allowsEmpty)
        {
          first = false;
          isEmptyBinding = true;
        
          for (int i = 0; i < varRefs.length; i++)
          {
            varRefs[i].bind(EmptyIterator.INSTANCE);
          }
          
          return true;
        }
        
        return false;
      }

      nextItemBinding();
      first = false;
      return true;
    }
    
    protected abstract void nextItemBinding() throws XQueryException;
    protected abstract void exhaustCurrentItem() throws XQueryException;
    
    public final boolean isEmptyBinding()
    {
      return isEmptyBinding;
    }
  }
}
