package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * 
 * Returns the last item of the whole sequence.
 *
 */
public final class GetLast extends FirstOrderIterator
{
  /*
   * Last buffer
   */
  TokenBuffer last;
  
  /*
   * Next token index
   */
  int index;
  
  /*
   * Constructor
   * 
   * @param subIters sub expression iterators
   */
  public GetLast(Context context, Context staticContext, TokenIterator[] subIters)
  {
    super(context, staticContext, subIters);
  }
  
  @Override
  public void init(){
    // index -1 marks that the input has not been scanned yet; fetchNext runs findLast only once
    // per open, on the first fetch.
    index = -1;
    last = null;
  }
  
  @Override
  public void deinit()
  {
    last = null;
  }
  
  @Override
  protected Token fetchNext() throws XQueryException 
  {
    Token token;
    if(index == -1)
    {
      index = 0;
      // The whole input is drained here before anything is returned, so the first fetch costs a
      // full pass over the sequence.
      findLast();
    }
    // last stays null when the input was empty, so an empty sequence yields null immediately and
    // on every later fetch.
    if(last != null && index < last.size())
    {
      token = last.get(index++);
      return token;
    }
    return null;
  }
  
  /*
   * Find last item and store its tokens in the buffer.
   * 
   * @throws XQueryException 
   */
  private final void findLast() throws XQueryException{
    TokenIterator subIter = m_subIters[0];
    if(!subIter.hasNext()) return;
    last = new TokenBuffer();
    ItemIterator item = new ItemIterator();
    //keep only the tokens of the most recently read item
    do{
      // Each loop pass overwrites the buffer, so after the loop it holds only the tokens of the
      // final item.
      last.clear();
      // A nested item spans several tokens and is copied whole through the ItemIterator; a
      // single-token item is added directly.
      if(Token.Kind.isNested(subIter.peekNext())){
        item.bind(subIter);
        item.open();
        last.addAll(item);
        item.close();
      }else last.add(subIter.next());
    }while(subIter.hasNext());
  }
}
