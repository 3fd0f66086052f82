/*
 * Builds ordered value indexes for range predicates. The constructor turns a comparison kind into
 * a head or tail lookup with an inclusive flag. createMap wraps XQuery value comparisons for the
 * key type into a Comparator that orders a TreeListMap. Keys are stored as the tokens themselves.
 */
package oracle.xml.xquery.runtime.indexes;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.runtime.compare.ValueComparison;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.runtime.compare.ValueGreater;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public final class TreeListMapFactory extends ValueIndexFactory<Token> 
{
   public TreeListMapFactory(BaseOperator.OperationKind predicate, XQueryType keyType,
                             boolean sortValues, Context staticContext) 
       throws XQueryException 
   {
      m_staticContext = staticContext;
      m_keyType = keyType;
      m_sortValues = sortValues;
      // GT gives a strict tail lookup, GE an inclusive tail, LT a strict head and LE an inclusive
      // head; any other kind, equality included, throws, so this factory serves only range probes.
      switch(predicate){
      case GT:
         m_lookupOp = TreeListMap.LookupOp.TAIL;
         m_inclusive  = false;
         break;
      case GE:
         m_lookupOp = TreeListMap.LookupOp.TAIL;
         m_inclusive  = true;
         break;
      case LT:
         m_lookupOp = TreeListMap.LookupOp.HEAD;
         m_inclusive  = false;
         break;
      case LE:
         m_lookupOp = TreeListMap.LookupOp.HEAD;
         m_inclusive  = true;
         break;
      default:
         throw new IllegalArgumentException(String.valueOf(predicate));
      }
   }

   @Override
   public ListMap<Token, ValueIndex.IndexEntry> createMap(Context ctx) throws XQueryException {
      // Both comparison functions are resolved once per map for m_keyType and captured by the
      // comparator, so they are not looked up again on each key comparison.
      final ComparisonIterator greaterIterator;
      final ComparisonIterator equalIterator;
      {
         ValueComparison comp01 = new ValueGreater(ctx, m_staticContext, null);
         ValueComparison comp02 = new ValueEqual(ctx, m_staticContext, null);
         comp01.setTokenFactory(ctx.getTokenFactory());
         comp02.setTokenFactory(ctx.getTokenFactory());
         greaterIterator = comp01.getFunction(m_keyType);
         equalIterator = comp02.getFunction(m_keyType);
      }
      // Every comparison uses codepoint collation, so string keys order by Unicode codepoint
      // whatever collation the query uses.
      final XQueryCollator cp = CodepointCollator.INSTANCE;
      Comparator<Token> cop = new Comparator<Token>()
      {
         @Override
         public int compare(Token key1, Token key2) 
         {
            // Equality is tested first, then greater, and anything else counts as less: for keys 3
            // and 5, equal and greater are both false, giving -1. An XQueryException is rethrown
            // unchecked because compare cannot declare it.
            try {
               if (equalIterator.compare(key1, key2, cp))
                  return 0;
               if (greaterIterator.compare(key1, key2, cp))
                  return 1;
               return -1;
            }
            catch (XQueryException xq) {
               throw new XQueryRuntimeSystemException(xq);
            }
         }
      };
      ListMap<Token, ValueIndex.IndexEntry> tlm = 
         new TreeListMap<Token, ValueIndex.IndexEntry>(cop, m_lookupOp, m_inclusive, m_sortValues);
      return tlm;
   }

   @Override
   public Token keyOf(Token key, Context ctx, TokenFactory tokenFactory, boolean forceMaterialization) 
           throws XQueryException {
      // ValueIndex passes true when filling the index and false when probing, so stored keys are
      // materialized while probe keys are used as given.
      return forceMaterialization? key.materialize(): key;
   }

   @Override
   public String toString() {
      return "tree";
   }

   private final Context m_staticContext;
   private final TreeListMap.LookupOp m_lookupOp;
   private final boolean m_inclusive;
   private XQueryType m_keyType;
   private final boolean m_sortValues ;
}
