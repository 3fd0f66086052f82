/*
 * Supplies, per index kind, the map that holds index entries and the conversion of tokens into map
 * keys. createValueIndex builds a ValueIndex, which calls createMap once and keyOf on every notify
 * and probe.
 */
package oracle.xml.xquery.runtime.indexes;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;

public abstract class ValueIndexFactory<K> 
{
   public final ValueIndex<K> createValueIndex(Context ctx) throws XQueryException 
   {
      return new ValueIndex<K>(this, ctx);
   }

   public abstract ListMap<K, ValueIndex.IndexEntry> createMap(Context ctx) throws XQueryException ;
   public abstract K keyOf(Token key, Context ctx, TokenFactory tf, boolean forceMaterialization) throws XQueryException ; 
}
