/*
 * Streams an input token sequence through unchanged while checking it against a target sequence
 * type: the item type (m_primeTarget) and the cardinality (m_quantifier). fetchNext peeks each
 * item's first token; atomic and other one-token items are tested at once, while nested items go
 * through matchNode, which may leave an iterator in m_node that later calls drain first. Streamed
 * arrays and maps replace m_node with inner matchers that feed each member through one shared
 * child matcher, m_submatch, run in signal mode. In signal mode a mismatch sets m_failed and
 * yields null; otherwise it throws the configured error. open must precede reading, and close
 * makes the final cardinality check.
 */
package oracle.xml.xquery.runtime.typing;

import java.util.Iterator;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.map.EntryIterator;
import oracle.xml.xquery.runtime.tuple.FieldIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.types.XQueryTypeTools;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Both matcher and pass-through: each token returned by fetchNext is the input's own token, or one
 * replayed from a buffer, once its item has been accepted.
 */
public class SeqTypeMatching extends GenericIterator {

   // coercion
   TokenIterator m_input;
   /**
    * Iterator over the rest of the current nested item, or a streaming array or map matcher
    * wrapping it; null between items, and drained by fetchNext before the next input token is
    * peeked.
    */
   TokenIterator m_node;

   // controllable context
   int m_occCounter;
   int m_quantifier;

   // last conversion
   QualifiedName m_cName;
   QualifiedName m_cContType;
   boolean m_cNilled;
   /**
    * Atomic type that last passed the subtype test; an equal type from a later token skips
    * isSubtypeOf.
    */
   XQueryType m_cSVType;
   QualifiedName m_cAttrName;
   QualifiedName m_cAttrType;
   QualifiedName m_cDocName;
   QualifiedName m_cDocType;
   QualifiedName m_cPIName;

   // instances of helpers
   SeqTypeMatching m_submatch;

   // stuff saved for the engine
   XQueryType m_target;
   XQueryType m_primeTarget;

   // single kind of special treatment
   boolean m_signal = false;
   boolean m_failed = false;
   private XQueryException m_typeError;
   private XQueryException m_occurenceError;

   /**
    * When true, close neither exhausts the current item nor looks for surplus items.
    */
   private boolean m_forceSkipOccurenceCheckOnClose;

   /**
    * Comment, PI and text children read ahead while inspecting a document node's first element;
    * fetchNext replays them before taking more tokens from m_node.
    */
   TokenIterator m_docTestBuffer;

   /**
    * Keeps the final cardinality check in close and uses the default error codes.
    */
   public SeqTypeMatching(Context cont, Context staticContext, XQueryType target, TokenIterator input) {
      this(cont, staticContext, target, input, false);
   }

   /**
    * Uses BAD_VAL_FOR_TYPE for item mismatches and BAD_TYPE for cardinality mismatches.
    */
   public SeqTypeMatching(Context cont, Context staticContext, XQueryType target, TokenIterator input,
         boolean forceSkipOccurenceCheckOnClose) {
      this(cont, staticContext, target, input, forceSkipOccurenceCheckOnClose, XQueryTypeException.BAD_VAL_FOR_TYPE,
            XQueryTypeException.BAD_TYPE);
   }

   // typeError and occurenceError let callers report mismatches under other error codes
   public SeqTypeMatching(Context cont, Context staticContext, XQueryType target, TokenIterator input,
         boolean forceSkipOccurenceCheckOnClose, XQueryException typeError, XQueryException occurenceError) {
      super(cont, staticContext);
      setTarget(target);
      setInput(input);
      m_forceSkipOccurenceCheckOnClose = forceSkipOccurenceCheckOnClose;
      m_typeError = typeError;
      m_occurenceError = occurenceError;
      m_docTestBuffer = null;
      // -1 means the caller gave no static cardinality, so close never uses it to skip the check.
      m_actualQuantifier = -1;
   }

   /**
    * Can be called again to retarget a reused matcher, as initSubmatch does; item type and
    * quantifier are always derived together from the one target.
    */
   public void setTarget(XQueryType target) {
      m_target = target;
      m_primeTarget = target.primeType();
      m_quantifier = target.quantifier();
   }

   /**
    * Also clears m_failed, so a matcher switched into signal mode starts clean.
    */
   void setSignal() {
      m_signal = true;
      m_failed = false;
   }

   /**
    * Static cardinality of the input as known to the caller; close uses it to skip looking ahead
    * for a second item.
    */
   byte m_actualQuantifier;

   /**
    * For example, with target cardinality one, one item read and this set to QUANT_QUES, close
    * does not peek the input for more items.
    */
   public void setActualQuantifier(byte quantifier) {
      m_actualQuantifier = quantifier;
   }

   boolean isFailed() {
      return m_failed;
   }

   public void setInput(TokenIterator input) {
      m_input = input;
   }

   /**
    * Adds the target type as an attribute and draws the input as a child node.
    */
   public void draw(Grapher g) {
      super.draw(g);
      g.attribute(getName(), "type", m_target.toString());
      g.edge(getName(), m_input.getName(), "input", "");
      ((Drawable) m_input).draw(g);
   }
   
   @Override
   public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
      TokenIterator input_clone = ctx.getCloneFor(m_input);
      SeqTypeMatching result = new SeqTypeMatching(ctx.getContext(), 
            m_staticContext, 
            m_target, 
            input_clone, 
            m_forceSkipOccurenceCheckOnClose, 
            m_typeError,
            m_occurenceError); 
      result.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
      result.setFrom(this);
      return result;
   }

   @Override
   public void open() throws XQueryException {
      super.open();
      m_input.open();
      m_occCounter = 0;
      clear();
      m_failed = false;
   }

   /**
    * Drops the current item and all name caches, so the next node of each kind gets a fresh type
    * lookup; m_cNilled is left alone but only counts together with the name fields.
    */
   private void clear() {
      m_node=null;
      m_docTestBuffer=null;
      m_cName=null;
      m_cContType=null;
      m_cSVType=null;
      m_cAttrName=null;
      m_cAttrType=null;
      m_cDocName=null;
      m_cDocType=null;
      m_cPIName=null;
   }


   /**
    * Skips inside the current item only when no buffered document children are pending and the
    * item still has tokens; otherwise the default skip runs.
    */
   public final void doSkip() throws XQueryException {
      // Fast forward inside the current item when possible,
      // otherwise use the default skip.
      if (m_node==null || m_docTestBuffer!=null || !m_node.hasNext()) {
         defaultSkipToNextNode();
      } else {
         m_node.skipToNextNode();
      }
   }


   /**
    * Order matters: buffered document children first, then the rest of the current item, then a
    * new item from the input. Each new item's first token is classified by kind.
    */
   protected final Token fetchNext() throws XQueryException {

      // See if we're already inside an item.
      if (m_node != null) {
         if (m_docTestBuffer != null) {
            // Loop through the buffer of tokens
            // that need to be checked and return them.
            Token t = m_docTestBuffer.next();
            if (t != null) {
               return t;
            }
            m_docTestBuffer.close();
            m_docTestBuffer = null;
         }
         Token t = m_node.next();
         // The failure check must follow m_node.next(), because a streaming array or map matcher
         // sets m_failed while producing that token; outside signal mode that is a type error.
         if (m_failed) {
            if (!m_signal)
               reportError(m_typeError, "", m_target);
            return null;
         }
         if (t != null)
            return t;
         m_node.close();
         m_node = null;
      }

      // Peeked rather than read, so matchNode or an ItemIterator can take the item's first token
      // itself.
      Token t = m_input.peekNext();
      if (t == null) {
         // this is required to allow tests such as: () castable as item()+
         checkOccurence(m_occCounter, m_quantifier);
         return null;
      }
      short kind = t.getKind();
      
      // An atomic value is one token and one item, so the counter goes up before the type test.
      if (Token.Kind.isSimple(kind)) {
         Token result = null;
         m_occCounter++;
         if (!checkOccurence(m_occCounter, m_quantifier) && m_signal) {
            return null;
         }
         // These targets accept every atomic value, so no type lookup is done.
         if (m_primeTarget.equals(XQueryType.ANYATOMICTYPE) || m_primeTarget.equals(XQueryType.ANYSIMPLETYPE)
               || m_primeTarget.equals(XQueryType.ITEM)) {
            result = m_input.next();
         } else {
            // need to do the full matching on atomics as
            // the types on SV and target may differ even though
            // they mean the same
            XQueryType svType = m_staticContext.getTokenTypeMapper().getXQueryType(t); // (may not be prime)
            // The mapper may return null; that is treated as a mismatch, and the message then
            // shows an empty type name.
            boolean found = svType != null;
            if (found && svType.equals(m_cSVType)) {
               result = m_input.next();
            } else if (found && svType.isSubtypeOf(m_primeTarget)) {
               m_cSVType = svType;
               result = m_input.next();
            } else {
               if (m_signal) {
                  m_failed = true;
                  return null;
               }
               QNameToken symName = found ? svType.schemaName() : null;
               String svString =  symName == null ? "" : symName.canonicalString();
               reportError(m_typeError, svString, getPrimeTargetForErrorReporting());
            }
         }
         return result;
      } else if (Token.Kind.isNode(kind) || Token.Kind.isTuple(kind) || Token.Kind.isMap(kind)) {
         // Nested items span many tokens; the ItemIterator kept in m_node hands out the rest of
         // this item on later calls.
         if (Token.Kind.isNested(kind)) {
            m_node = new ItemIterator(m_input);
            m_node.open();
            return matchNode(m_node);
         } else {
            return matchNode(m_input);
         }
      } else if ((kind == Token.Kind.X_TOKEN) || Token.Kind.isUpdatePrimitive(kind)) {
         m_occCounter++;
         if (!checkOccurence(m_occCounter, m_quantifier) && m_signal) {
            return null;
         }
         XQueryType uvType = m_staticContext.getTokenTypeMapper().getXQueryType(t);
         if (uvType != null) {
            // may be XQueryType.getType(t) but is it worth it ?
            uvType = uvType.primeType();
         }
         if (uvType == null || !uvType.isSubtypeOf(m_primeTarget)) {
            if (m_signal) {
               m_failed = true;
               return null;
            }
            
            reportError(m_typeError, t.toString(), getPrimeTargetForErrorReporting());
         }
         return m_input.next();
      } else {
         // Any other token kind cannot start an item here.
         throw new IllegalArgumentException();
      }
   }

   /**
    * Counts the item, checks cardinality, reads the item's first token and tests it by kind. It
    * returns that token on success, null on a signal-mode failure, and throws otherwise. Caches
    * and m_node may change as a side effect.
    */
   private Token matchNode(TokenIterator input) throws XQueryException {
      m_occCounter++;
      if (!checkOccurence(m_occCounter, m_quantifier) && m_signal) {
         return null;
      }

      Token t = input.next();

      // special case for node 
      if (m_primeTarget.equals(XQueryType.NODE)) { //SIGNAL if either array or map
         // A node() target rejects maps and arrays; every other first token passes without further
         // lookup.
         if(Token.Kind.isMap(t.getKind()) || Token.Kind.isTuple(t.getKind())) {
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, "", m_target);
         }
         return t;
      }
      
      if (m_primeTarget.equals(XQueryType.ITEM)) {
         return t;
      }     

      Token t2 = null;
      switch (t.getKind()) {
         // The counter goes back down because the recursive call counts this same item again: 0
         // becomes 1 here, then 0, then 1 in the recursion. The node's own token stream then
         // replaces m_node.
         case Token.Kind.FULL_NODE :
            m_occCounter--;
            m_node = ((FullNodeToken)t).getSource(false);
            m_node.open();
            return matchNode(m_node);
         // A document() target needs no content check. Otherwise the children are read up to the
         // first element, and any comment, PI or text children found before it are consumed into a
         // buffer for later replay.
         case Token.Kind.BEGIN_DOCUMENT :
            if (m_primeTarget.equals(XQueryType.DOCUMENT)) {
               return t;
            }
            // Materialized before reading ahead, since the tokens after it are consumed below.
            t = t.materialize();
            // now peek into t2 to examine token content;
            // put into a buffer any child comment
            // or PI tokens if we actually enter
            // the document node.
            t2 = input.peekNext();
            int b_kind;
            QualifiedName docType;
            boolean nilled = false;
            QualifiedName docName = null;

            TokenBuffer buff = null;
            while (t2 != null) {
               b_kind = t2.getKind();
               // If it is a document and the first level
               // node is a comment or pi, buffer it so it can be tested
               if (b_kind == Token.Kind.COMMENT || b_kind == Token.Kind.PI || b_kind == Token.Kind.TEXT) {
                  if (buff == null) {
                     buff = new TokenBuffer();
                  }
                  buff.add(t2);
                  input.next();
                  t2 = input.peekNext();
               } else if (b_kind == Token.Kind.END_DOCUMENT) {
                  if (m_signal) {
                     m_failed = true;
                     return null;
                  }
                  reportError(m_typeError, "document { () }", m_target);
               } else if (b_kind == Token.Kind.BEGIN_ELEMENT) { // N.B.Possibility of EMPTY_SEQ TYPE
                  docName = ((BeginElementToken)t2).getQName();
                  nilled = CompilerTools.booleanValue(((BeginElementToken)t2).getNilled(), false);
                  break;
               } else if (b_kind == Token.Kind.FULL_NODE){
                  docName = ((FullNodeToken)t2).getQName();
                  nilled = CompilerTools.booleanValue(((FullNodeToken)t2).getNilled(), false);
                  break;
               } else {
                  // Any other first-level child kind is rejected.
                  throw new IllegalArgumentException();
               }
            }
            if (buff != null) {
               m_docTestBuffer = buff.iterator();
               m_docTestBuffer.open();
            }
            // We're either on a begin element
            // or the iterator is empty aka EMPTY_SEQ TYPE

            // This is the type following document { }
            docType = t2.getTypeQName();
            // Compare our last conversion
            if (docType != m_cDocType || docName != m_cDocName) {
               m_cDocType = docType.materializeQualifiedName();
               m_cDocName = docName.materializeQualifiedName();
               XQueryType xtype = getDocType(m_cDocName, m_cDocType, nilled, m_staticContext);
               // A null type means the content type is unknown to the type manager. The document
               // is then tested with its element taking anyType content, and failure there raises
               // TYPE_NOT_FOUND whether or not signal mode is on.
               if (xtype == null) {
                  XQueryType infType = getInferredDocType(m_cDocName, m_staticContext);
                  if (!infType.isSubtypeOf(m_primeTarget)) {
                     reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cDocName.canonicalString());
                  }
               } else if (!xtype.isSubtypeOf(m_primeTarget)) {
                  if (m_signal) {
                     m_failed = true;
                     return null;
                  }
                  reportError(m_typeError, String.valueOf(xtype), m_target);
               }
            }
            return t;
         case Token.Kind.BEGIN_ELEMENT :
            // An element() target with no name or type accepts every element.
            if (m_primeTarget.equals(XQueryType.ANYELEMENT)) {
               return t;
            }
            BeginElementToken bet = (BeginElementToken)t;
            boolean nil = CompilerTools.booleanValue(bet.getNilled(), false);
            // first we check cached info
            if (bet.getTypeQName() == m_cContType && bet.getQName() == m_cName && nil == m_cNilled) {
               return t;
            }
            m_cContType = bet.getTypeQName().materializeQualifiedName(); 
            m_cName = bet.getQName().materializeQualifiedName();
            m_cNilled = nil;
            // do Type Lookup - (ref TypeEnvironment)
            XQueryType instanceType = getElementType(m_cName, m_cContType, m_cNilled, m_staticContext);
            // Unknown content type: targets within untyped elements are rejected, and others are
            // tried against the element with anyType content, raising TYPE_NOT_FOUND if that
            // fails.
            if (instanceType == null) {
               // (UNTYPED/ANY)
               if (m_primeTarget.isSubtypeOf(XQueryType.UNTYPEDELEMENT)) {
                  if (m_signal) {
                     m_failed = true;
                     return null;
                  }
                  elementError(bet);
               }
               // we need something anywhere else - try the quick thing first
               XQueryType anyElem = getInferredElementType(m_cName, m_staticContext);
               if (anyElem.isSubtypeOf(m_primeTarget)) {
                  return t;
               }
               reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cName.canonicalString());
            } else if (instanceType.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            elementError(bet);
            break;
         case Token.Kind.BEGIN_ATTRIBUTE :
            // An attribute() target with no name or type accepts every attribute.
            if (m_primeTarget.equals(XQueryType.ANYATTRIBUTE)) {
               return t;
            }
            BeginAttributeToken bat = (BeginAttributeToken)t;
            // first we check cached info
            if (bat.getQName() == m_cAttrName && bat.getTypeQName() == m_cAttrType) {
               return t;
            }
            m_cAttrName = bat.getQName().materializeQualifiedName();
            m_cAttrType = bat.getTypeQName().materializeQualifiedName();
            // do Type Lookup - (ref TypeEnvironment)
            instanceType = getAttributeType(m_cAttrName, m_cAttrType, m_staticContext);
            // Unknown content type: handled as for elements, except the fallback gives the
            // attribute anyAtomicType content.
            if (instanceType == null) {
               // we need something anywhere else - try the quick thing first
               if (m_primeTarget.isSubtypeOf(XQueryType.UNTYPEDATTRIBUTE)) {
                  if (m_signal) {
                     m_failed = true;
                     return null;
                  }
                  attributeError(bat);
               }
               XQueryType anyElem = getInferredAttributeType(m_cAttrName, m_staticContext);
               if (anyElem.isSubtypeOf(m_primeTarget)) {
                  return t;
               }
               reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cAttrName.canonicalString());
            }
            // Reached only with a non-null type, since every path through the null case above
            // either returns or throws.
            if (instanceType.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            attributeError(bat);
            break;
         case Token.Kind.TEXT :
            // The node kind's type must be a subtype of the target, so both text() and broader
            // targets such as node() accept it.
            if (XQueryType.TEXT.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, XQueryType.TEXT + "()", m_target);
            break;
         case Token.Kind.COMMENT :
            if (XQueryType.COMMENT.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, XQueryType.COMMENT + "()", m_target);
            break;
         case Token.Kind.PI :
            // PI types are built from the PI's name only, and the last accepted name is cached by
            // reference.
            if (m_primeTarget.equals(XQueryType.ANYPI)) {
               return t;
            }
            PIToken pit = (PIToken)t;
            if (pit.getQName() == m_cPIName) {
               return t;
            }
            m_cPIName = pit.getQName().materializeQualifiedName();
            instanceType = getPiType(m_cPIName, m_staticContext);
            if (instanceType.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, "processing-instruction(" + pit.getQName().getName() + ")", m_target);
            break;
         case Token.Kind.NAMESPACE :
            if (XQueryType.NAMESPACE.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, XQueryType.NAMESPACE + "()", m_target);
            break;
         case Token.Kind.ARRAY_TUPLE : // materialized array
            // arrayTest checks every member of an in-memory array against the target's member type
            // through m_submatch.
            if (arrayTest((ArrayTupleToken)t)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, "", m_target);
            break;
         case Token.Kind.BEGIN_TUPLE : // streamed array
            // Targets that accept any array let the streamed tokens through unchecked.
            if (XQueryType.ANYTUPLE.isSubtypeOf(m_primeTarget)) {
               return t;
            }

            if(!m_primeTarget.isTuple()) {
               if (m_signal) {
                  m_failed = true;
                  return null;
               }
               reportError(m_typeError, "", m_target);
            }

            // The array matcher wraps the current m_node and becomes m_node itself. Its member
            // failures set m_failed, which fetchNext checks after each token, and the begin token
            // is returned at the end of the method.
            XQueryType contentType = XQueryTypeTools.getVariableTupleContentType(m_primeTarget);
            if (m_array == null) {
               m_array = new StreamArrayTypeMatch();   
            }
            m_array.bind(m_node, contentType);
            m_array.open();
            
            m_node = m_array;
            break;
         case Token.Kind.BUFFER_TUPLE :
            // Same counter adjustment as FULL_NODE: the buffered stream's first token is matched
            // by the recursive call as this same item.
            m_occCounter--;
            m_node = ((BufferTupleToken)t).getStream();
            m_node.open();
            return matchNode(m_node);
         case Token.Kind.MAP : // materialized map
            // mapTest checks every key type and every value against the target's key and value
            // types.
            if (mapTest((MapToken)t)) {
               return t;
            }
            if (m_signal) {
               m_failed = true;
               return null;
            }
            reportError(m_typeError, "", m_target);
            break;
         case Token.Kind.BEGIN_MAP : // streamed map
            
            if (XQueryType.ANYMAP.isSubtypeOf(m_primeTarget)) {
               return t;
            }
            if(!m_primeTarget.isMap()) {
               if (m_signal) {
                  m_failed = true;
                  return null;
               }
               reportError(m_typeError, "", m_target);
            }
           
            // The map matcher checks keys and values as the entries stream from m_node, then
            // replaces it the same way the array matcher does.
            XQueryType keyType = m_primeTarget.keyType();
            XQueryType valueType = m_primeTarget.valueType();
            if (m_map == null) {
               m_map = new StreamMapTypeMatch();   
            }
            m_map.bind(m_node, keyType, valueType);
            
            
            m_map.open();
            
            m_node = m_map;
            break;
         default :
            throw new IllegalArgumentException();
      }
      return t;
   }
   
   /**
    * Any array passes an any-array target, and a target that is not an array rejects it. Otherwise
    * each member, wrapped in one reused ConstantIterator, must match the variable content type;
    * the first failure returns false, and an array of arity 0 passes.
    */
   private boolean arrayTest(ArrayTupleToken t) throws XQueryException {
      if (XQueryType.ANYTUPLE.isSubtypeOf(m_primeTarget)) {
         return true;
      }

      if(!m_primeTarget.isTuple()) {
         return false;
      }
     
      ConstantIterator it = new ConstantIterator(null);      
      XQueryType contentType = XQueryTypeTools.getVariableTupleContentType(m_primeTarget);
      for(int i=0;i<t.getArity();i++) {


         it.setValue(t.getItem(i));

         if(!submatch(it,contentType)) {
            return false;
         }
      }
      return true;
   }
   
   /**
    * Keys are typed through the token type mapper and must be subtypes of the key type, while each
    * value sequence is run through m_submatch. The first failing entry returns false, and a map
    * with no keys passes.
    */
   private boolean mapTest(MapToken t) throws XQueryException {
      if (XQueryType.ANYMAP.isSubtypeOf(m_primeTarget)) {
         return true;
      }
      
      if(!m_primeTarget.isMap()) {
         return false;
      }
      XQueryType keyType = m_primeTarget.keyType();
      XQueryType valueType = m_primeTarget.valueType();
      
      // for now assume target type is resolved;
      
      Iterator keys = t.keys();
      
      while (keys.hasNext()) {
         AtomicToken key = (AtomicToken)keys.next();
         
         XQueryType instanceType = m_staticContext.getTokenTypeMapper().getXQueryType(key);
         if (!instanceType.isSubtypeOf(keyType)) {
            return false;
         }
         
         TokenIterator value = t.get(key);
         if(!submatch(value, valueType)) {
            return false;
         }
      }
      return true;
   }
   /**
    * The first call creates the child in signal mode with this matcher's token factory and source
    * location; later calls only rebind input and target, so the child's signal setting persists.
    */
   protected void initSubmatch(TokenIterator input, XQueryType target) {
      if (m_submatch == null) {
         m_submatch = new SeqTypeMatching(m_context, m_staticContext, target, input);
         m_submatch.setTokenFactory(m_tokenFactory);
         m_submatch.setSourceLocation(m_sourceLoc);               
         m_submatch.setSignal();
      } else {
         m_submatch.setInput(input);
         m_submatch.setTarget(target);
      }
   }

   /**
    * Drains the child and checks its flag before each step and once more after close, returning
    * false when a failure was flagged at any point; the child is always closed before returning.
    */
   private boolean submatch(TokenIterator input, XQueryType target) throws XQueryException {
      initSubmatch(input, target);
      m_submatch.open();
      while (m_submatch.hasNext()) {
         if (m_submatch.isFailed()) {
            m_submatch.close();
            return false;
         }
         m_submatch.next();
      }
      m_submatch.close();
      return !m_submatch.isFailed();
   }
   
   /**
    * Message shape: attribute name { type }.
    */
   private void attributeError(BeginAttributeToken bat) throws XQueryException {
      String s = "attribute " + bat.getQName().canonicalString() + " { " + bat.getTypeQName().canonicalString() + " }";
      reportError(m_typeError, s, m_target);
   }
   /**
    * Message shape: element name { type }.
    */
   private void elementError(BeginElementToken bet) throws XQueryException {
      String eName = bet.getQName().canonicalString();
      String sName = bet.getTypeQName().canonicalString();
      String s = "element " + eName + " { " + sName + " }";
      reportError(m_typeError, s, m_target);
   }

   /**
    * A null element name gives a document with empty content; an element whose content type is
    * unknown makes the whole result null, so the caller can fall back to inference.
    */
   public static XQueryType getDocType(QualifiedName qname, QualifiedName contentType, boolean nilled, Context ctx)
         throws XQueryException {
      XQueryType ect;
      if (qname != null) {
         ect = getElementType(qname, contentType, nilled, ctx);
         if (ect == null) {
            return null;
         }
      } else {
         ect = XQueryType.EMPTY_SEQ;
      }

      XQueryTypeNode dn = XQueryTypeDocumentNode.of(ect);
      return XQueryType.of(dn, ctx.getTypeManager()); 
   }

   /**
    * Document type whose element takes anyType content, used when the real content type is not
    * found.
    */
   private XQueryType getInferredDocType(QualifiedName name, Context ctx) throws XQueryException {
      XQueryTypeNode dn = XQueryTypeDocumentNode.of(getInferredElementType(name, ctx));
      return XQueryType.of(dn, ctx.getTypeManager());
   }

   /**
    * The name test is built from the local name only, via getName.
    */
   public static XQueryType getPiType(QualifiedName name, Context ctx) {
      NameTest nt = new NameTest(NameTest.EMPTY_CONSTANT, null, name.getName());
      return XQueryType.of(XQueryTypePINode.of(nt), ctx.getTypeManager());
   }

   /**
    * Returns null when the type manager cannot find the content type; otherwise an element type
    * that is not optional, keeps the given nilled flag and references that content type.
    */
   public static XQueryType getElementType(QualifiedName qname, QualifiedName contentType, boolean nilled, Context ctx) {
      NameTest nt = new NameTest(qname);
      XQueryType ct = ctx.getTypeManager().findType(contentType);
      if (ct == null) {
         return null;
      }
      return XQueryType.of(XQueryTypeElementNode.of(nt, false, nilled, XQueryTypeReference.of(ct), null), ctx.getTypeManager());
   }

   /**
    * The element is taken as not nilled, with anyType content.
    */
   public static XQueryType getInferredElementType(QualifiedName name, Context ctx) {
      NameTest nt = new NameTest(name);
      XQueryTypeReference anyTypeRef = XQueryTypeReference.of(XQueryType.ANYTYPE);
      XQueryTypeNode et = XQueryTypeElementNode.of(nt, false, false, anyTypeRef, null);
      return XQueryType.of(et, ctx.getTypeManager());
   }

   /**
    * Returns null when the attribute's content type is unknown to the type manager.
    */
   public static XQueryType getAttributeType(QualifiedName qname, QualifiedName contentType, Context ctx) {
      NameTest nt = new NameTest(qname);
      XQueryType at = ctx.getTypeManager().findType(contentType);
      if (at == null) {
         return null;
      }
      return XQueryType.of(XQueryTypeAttributeNode.of(nt, false, XQueryTypeReference.of(at)), ctx.getTypeManager());
   }

   public static XQueryType getInferredAttributeType(QualifiedName name, Context ctx) {
      NameTest nt = new NameTest(name);
      XQueryTypeReference anyAtomicRef = XQueryTypeReference.of(XQueryType.ANYATOMICTYPE);
      XQueryTypeAttributeNode et = XQueryTypeAttributeNode.of(nt, false, anyAtomicRef);
      return XQueryType.of(et, ctx.getTypeManager());
   }

   /**
    * For an empty-sequence target the full target is named in the message; otherwise its item type
    * is.
    */
   private XQueryType getPrimeTargetForErrorReporting() {
      return m_target.equals(XQueryType.EMPTY_SEQ) ? m_target : m_primeTarget;
   }
   private void reportError(XQueryException e, Object... params) throws XQueryException {
      throw e.create(m_sourceLoc, params);
   }

   /**
    * Strings longer than 23 characters keep their first 20 and get "..." appended: a 30-character
    * string becomes 23 characters, and one of 23 stays unchanged.
    */
   private String limitLength(String s) {
      final int MAX = 23;
      final String SUFFIX = "...";
      int length = MAX - SUFFIX.length();
      return s.length() > MAX ? s.substring(0, length) + SUFFIX  : s;
   }

   /**
    * Closes the current item, then, unless skipped, looks for surplus items. The check is skipped
    * when forced, when the target allows any count, or when exactly one item was read for a
    * single-item target and the caller's static cardinality rules out a second. Caches are cleared
    * even if the check throws.
    */
   public void close() throws XQueryException {
      TokenIterator tmp;
      boolean noCheck = m_forceSkipOccurenceCheckOnClose || 
            m_quantifier == XQueryType.QUANT_STAR ||
            (m_occCounter == 1 && m_quantifier == XQueryType.QUANT_ONE && (m_actualQuantifier == XQueryType.QUANT_QUES || m_actualQuantifier == XQueryType.QUANT_ONE)); 
         
      try {
         if (m_node != null) {
            if (m_docTestBuffer != null) {
               m_docTestBuffer.close();
            }
            // Exhausting the item moves the input past it, so hasNext below sees only what follows
            // this item.
            if (m_node instanceof ItemIterator && !noCheck) {
               ((ItemIterator)m_node).exhaust();
            }
            tmp = m_node;
            tmp.close();
         }
         if (!m_signal && !noCheck) {
            // Do final test
            if (m_input.hasNext()) {
               // Any leftover input counts as one more item: for zero-or-one with one item read,
               // the count 2 triggers the error.
               checkOccurence(m_occCounter + 1, m_quantifier); // +1 to trigger the error
            }
         }
         m_input.close();
      } finally {
         clear();   
      }
      super.close();
   }

   /**
    * Returns true if the count fits the quantifier. On a misfit it returns false in signal mode
    * and throws otherwise. For example, cardinality one with count 0 reports "0", and with count 2
    * reports "2+".
    */
   private boolean checkOccurence(int c1, int quantifier) throws XQueryException {
      String errMsg = null;
      
      switch (quantifier) {
         case XQueryType.QUANT_ONE: // card = [1..1]
            if (c1 != 1) {
               errMsg = XQueryDynamicException.FN_EXACTLY_ONE_BAD_ARG.
                           create((c1 == 0) ? "0" : "2+").getMainMessage();
            }
            break;
         case XQueryType.QUANT_QUES: // card = [0..1]
            if (c1 > 1) {
               errMsg = XQueryDynamicException.FN_ZERO_OR_ONE_BAD_ARG.create().getMainMessage();
            }
            break;
         case XQueryType.QUANT_STAR: // card = [0..N]
            break;
         case XQueryType.QUANT_PLUS: // card = [1..N]
            if (c1 < 1) {
               errMsg = XQueryDynamicException.FN_ONE_OR_MORE_BAD_ARG.create().getMainMessage();
            }
            break;
      
         default :
            throw new IllegalStateException();
      }
      
      if (errMsg != null) {
         if(m_signal) {
            m_failed = true;
            return false;
         }
         reportError(m_occurenceError, errMsg);
      }
      return true;
   }
   
   /////////////////////////////  array
   
   StreamArrayTypeMatch m_array;
   /**
    * Checks a streamed array one member at a time. Each member's tokens come through a
    * FieldIterator over the shared input and pass through m_submatch. When the child ends, the
    * next input token either closes the array or is passed through while the next member test
    * starts. A failure sets the enclosing matcher's m_failed.
    */
   private class StreamArrayTypeMatch extends GenericIterator {
      TokenIterator m_input;
      XQueryType m_fieldType;

      FieldIterator m_fieldIterator = new FieldIterator();
      
      /**
       * Starts the first member test immediately, so binding must precede the first fetch; open
       * adds nothing.
       */
      public void bind(TokenIterator input, XQueryType fieldType) throws XQueryException {
         m_input = input;
         m_fieldType = fieldType;
         nextFieldTest();
      }
      private void nextFieldTest() throws XQueryException {
         m_fieldIterator.bind(m_input);
         initSubmatch(m_fieldIterator, m_fieldType);
         m_submatch.open();
      }
      public void open() throws XQueryException{
         super.open();
      }

      /**
       * Closes the child before the input it reads from.
       */
      public void close() throws XQueryException {
         super.close();
         m_submatch.close();
         m_input.close();
      }
      
      /**
       * Cloning is unsupported, so a cloned outer matcher builds its own array matcher when it
       * meets a streamed array.
       */
      public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
         throw new CloneNotSupportedException();
      }
      /**
       * A flagged failure returns null right after the child's token fetch; the outer fetchNext
       * then sees m_failed and throws unless in signal mode.
       */
      protected Token fetchNext() throws XQueryException {
         Token t = m_submatch.next();
         if (m_submatch.m_failed) {
            m_failed = true;
            return null;
         }
         if (t != null) {
            return t;
         }

         t = m_input.next();
         if (t.getKind() == Token.Kind.END_TUPLE) { // end of array
            markGenericDone();
         } else {
            // Closing the child here catches failures it flags on close before the next member
            // test rebinds it.
            m_submatch.close();
            if (m_submatch.m_failed) {
               m_failed = true;
            }
            nextFieldTest();
         }
         return t;
      }
   }
   
   /////////////////////////////  map
   
   StreamMapTypeMatch m_map;
   /**
    * Checks a streamed map entry by entry. Keys are tested directly against the key type, and each
    * value streams through m_submatch over an EntryIterator. m_state records whether no entry has
    * started (S_FIRST), a key is due (S_KEY) or a value is streaming (S_VALUE).
    */
   private class StreamMapTypeMatch extends GenericIterator {
      
      private static final byte S_KEY = 0;
      private static final byte S_VALUE = 1;
      private static final byte S_FIRST = 2;
      
      byte m_state;
      TokenIterator m_input;
      XQueryType m_keyType;
      XQueryType m_valueType;

      EntryIterator m_entryIterator = new EntryIterator();
      
      public void bind(TokenIterator input, XQueryType keyType, XQueryType valueType) throws XQueryException {
         m_input = input;
         m_keyType = keyType;
         m_valueType = valueType;
      }
      /**
       * Starting in S_FIRST keeps close from closing a child that was never opened for this map.
       */
      public void open() throws XQueryException{
         super.open();
         m_state = S_FIRST;
      }

      public void close() throws XQueryException {
         super.close();
         if (m_state != S_FIRST) {
            m_submatch.close();
         }
      }
      
      public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
         throw new CloneNotSupportedException();
      }
      /**
       * In S_VALUE, value tokens are passed on until the child ends. The next input token then
       * either ends the map or is returned while the state moves to S_KEY. S_FIRST ends at once on
       * an empty map. S_KEY and a non-empty S_FIRST fall through to read and check a key.
       */
      protected Token fetchNext() throws XQueryException {
         Token t; 
         switch (m_state) {
            case S_KEY: break;
            case S_VALUE:    
               t = m_submatch.next();
               if (m_submatch.m_failed) {
                  if (m_signal) {
                     m_failed = true;
                     return null;
                  }
                  reportError(m_typeError, "", m_target);
               }
               if (t != null) {
                  return t;
               } else {   
                  t = m_input.next();
                  if(t.getKind() == Token.Kind.END_MAP) {
                     markGenericDone();
                     return t;
                  }
                  m_state = S_KEY;
                  return t;
               }
            case S_FIRST:
               if (m_input.peekNext().getKind() == Token.Kind.END_MAP) {
                  markGenericDone();
                  return m_input.next(); 
               }
               break;
         default :
            throw new IllegalStateException();
         
         }
         // The key token is checked against the key type and returned as is, before any value
         // tokens.
         AtomicToken key = (AtomicToken)m_input.next();
         
         XQueryType instanceType = SeqTypeMatching.this.m_staticContext.getTokenTypeMapper().getXQueryType(key);
         if (!instanceType.isSubtypeOf(m_keyType)) {
            if (m_signal) {
               m_failed = true;
               return null;
             }
            reportError(m_typeError, "", m_target);
         }
         
         // On the first entry the child has not been opened yet, so it is only closed from the
         // second key on.
         if (m_state != S_FIRST) { 
           m_submatch.close();
         }

         m_entryIterator.bind(m_input);
         
         // Rebinding the shared child starts the value test; fetchNext in S_VALUE then drains it.
         initSubmatch(m_entryIterator, m_valueType);
         m_submatch.open();
         
         m_state = S_VALUE;
         return key;
      }
   }
   
}
