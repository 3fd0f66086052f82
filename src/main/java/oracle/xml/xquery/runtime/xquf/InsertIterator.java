package oracle.xml.xquery.runtime.xquf;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.compiler.InsertExpression;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.constructor.EnclosedExpressionConstructor;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An insert expression.
 */
public class InsertIterator extends GenericIterator {
  /**
   * INIT resolves the target and splits the source; CONTENT emits the content insert; DONE yields
   * null from then on.
   */
  private enum State {INIT, CONTENT, DONE};

  private final      EnclosedExpressionConstructor source;
  private final      TokenIterator target;

  private final      InsertExpression.TargetChoice choice;
  private final      ItemIterator item;
  private final      boolean isInto;

  /**
   * State, lists and target fields are reset in open(), so each open evaluates the insert again
   * from scratch.
   */
  private State          state;
  private TokenBuffer    alist;    // the attribute list
  private TokenBuffer    clist;    // the content list
  private short          targetKind;
  private Identifier     targetId;
  private DataSource     targetDataSource;

  public InsertIterator(final Context staticctx, final Context compilectx,
                        final TokenIterator item, 
                        final InsertExpression.TargetChoice choice, 
                        final TokenIterator target) {
    super(staticctx, compilectx);
    // The source sequence is copied through an enclosed-expression constructor, using the
    // copy-namespaces and construction modes of the compile context.
    source = new EnclosedExpressionConstructor(
                                m_context, m_staticContext, item, 
                                compilectx.getCopyNamespacesMode(), 
                                compilectx.getConstructionMode(), null, null);
    this.choice = choice;
    this.target = target;

    // need to split the sequence into attributes and other items
    this.item = new ItemIterator();

    // INTO, INTO_AS_FIRST and INTO_AS_LAST insert below the target; BEFORE and AFTER insert next
    // to it, which changes the kind checks and the node that receives attributes.
    isInto = choice == InsertExpression.TargetChoice.INTO
          || choice == InsertExpression.TargetChoice.INTO_AS_FIRST
          || choice == InsertExpression.TargetChoice.INTO_AS_LAST;
  }

  /**
   * The source constructor must share this token factory, otherwise it would build tokens from a
   * different factory.
   */
  public void setTokenFactory(TokenFactory tf) {
    super.setTokenFactory(tf);
    source.setTokenFactory(tf);
  }

  /**
   * The clone is built from the source constructor's clone, since the constructor wraps the item
   * iterator passed to the original.
   */
  public InsertIterator clone(CloningContext cctx) throws CloneNotSupportedException {
    TokenIterator item = cctx.getCloneFor(source);
    TokenIterator target = cctx.getCloneFor(this.target);
    InsertIterator ret = new InsertIterator(cctx.getContext(), m_staticContext, item, choice, target);
    ret.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
    ret.setFrom(this);
    return ret;
  }

  /**
   * Initialize the insert operation.
   */
  public void open() throws XQueryException {
    super.open();
    state = State.INIT;
    alist = null;
    clist = null;
    targetId = null;
    targetDataSource = null;
  }

  protected Token fetchNext() throws XQueryException {
    switch(state) {
      // INIT runs once. It reports errors before any token is emitted, so a bad target or source
      // produces no partial update.
      case INIT: {
        processTarget();
        getInsertionSequence();
        // After processTarget() is called, 
        // targetId is guaranteed to be not null
        state = State.CONTENT;
        // With no attributes, this case falls through to CONTENT on purpose, so a single call can
        // still return the content insert.
        if(alist != null && !alist.isEmpty()) {
          if(isInto) 
            return m_tokenFactory.insertAttributes(targetId, alist);
          else {
            // For BEFORE and AFTER, attributes go onto the target's parent. processTarget has
            // already rejected a target with no parent, so the parent is known to exist.
            Identifier parent = targetId.getDataSource().getParent(targetId);
            return m_tokenFactory.insertAttributes(parent, alist);
          }
        }
      }

      // Falls through to default when there is no content, so an insert with an empty source
      // yields nothing.
      case CONTENT: {
        state = State.DONE;
        if(clist != null && !clist.isEmpty()) {
          switch(choice) {
            case INTO_AS_FIRST:
              return m_tokenFactory.insertIntoAsFirst(targetId, clist);
            case INTO_AS_LAST:
              return m_tokenFactory.insertIntoAsLast (targetId, clist);
            case INTO:
              return m_tokenFactory.insertInto       (targetId, clist);
            case BEFORE:
              return m_tokenFactory.insertBefore     (targetId, clist);
            case AFTER:
              return m_tokenFactory.insertAfter      (targetId, clist);
            default:
              throw new IllegalStateException(choice.toString());
          }
        }
      }
      default:
        return null;
    }
  }

  /**
   * Process the target node. Signal error if the target is not a 
   * node, or there is no target, or the kind of the target node
   * doesn't agree with the target-choice.
   */
  private void processTarget() throws XQueryException {
    target.open();
    if(!target.hasNext()) {
      reportUserError(XQueryDynamicException.XUDY0027);
    }

    Token t = target.next();
    // The effective kind is taken so that the kind check and later tests see one value for both
    // begin tokens and full-node tokens.
    targetKind = Token.Kind.getEffectiveKind(t);
    checkTargetNodeKind(targetKind);

    // Should be safe to cast
    targetId = ((NodeToken)t).getID();
    targetDataSource = targetId.getDataSource();

    // we don't need to process the rest of the items
    target.close();

    // Only BEFORE and AFTER need a parent. An INTO target may be a root.
    if(!isInto &&
       targetDataSource.getParent(targetId) == null) {
       reportUserError(XQueryDynamicException.XUDY0029);
    }
  }

  /**
   * INTO accepts only the kinds listed in the first switch. BEFORE and AFTER accept the wider set
   * in the second switch, and the parent test is left to processTarget.
   */
  private void checkTargetNodeKind(short kind) throws XQueryException {
    if(isInto) {
      // "If $target is not a single document or an element node, an error 
      // is raised [err:XUTY0005]"
      switch(kind) {
        case Token.Kind.BEGIN_DOCUMENT:
        case Token.Kind.BEGIN_ELEMENT:
          return;
      }
      reportUserError(XQueryTypeException.XUTY0005);
    }
    else {
      // "If $choice is BEFORE or AFTER, but neither $target nor
      // its parent in the target node store is a document or
      // element node, an error is raised [err:XUTY0006]"
      // But the parent test is done later in processTarget.
      switch(kind) {
        case Token.Kind.COMMENT:
        case Token.Kind.PI:
        case Token.Kind.TEXT:
        case Token.Kind.BEGIN_ELEMENT:
          return;
      }
      reportUserError(XQueryTypeException.XUTY0006);
    }
  }

  /**
   * Gets the source nodes and process them
   * Errors: 
   * <ul>
   *   <li> The item is an attribute node, and the target is not an
   *   element node. err:XUTY0022 (When $source is a single attribute node).
   *   <li> The item is an attribute node, but the parent of the target node
   *   in the target node store is not an element node. err:XUDY0030 (When
   *   $source is a sequence of one or more nodes, and the first node in
   *   $source is an attribute node)
   *   <li> No two attribute nodes have the same prefix but different
   *   namespace URIs. err:XUDY0024
   *   <li> No namespace prefixes declared by the attribute nodes in
   *   $source
   *   conflict with any namespace prefixes declared on the target
   *   element node or its descendants. err:XUDY0023
   * </ul>
   * Attributes are added into alist, the rest into clist
   */
  private void getInsertionSequence() throws XQueryException {
    // Leading attribute items are tested against the target first. Peeking leaves the item in the
    // stream for the loops below.
    source.open();
    Token t = source.peekNext();
    if(t != null && 
       Token.Kind.getEffectiveKind(t) == Token.Kind.BEGIN_ATTRIBUTE) {
      if(isInto) {
        if(targetKind != Token.Kind.BEGIN_ELEMENT) 
          reportUserError(XQueryTypeException.XUTY0022);
      }
      else {
        Identifier parent = 
          targetDataSource.getParent(targetId);
        short parentKind = 
          Token.Kind.getEffectiveKind(
            targetDataSource.getNode(parent));
        if(parentKind != Token.Kind.BEGIN_ELEMENT)
          reportUserError(XQueryDynamicException.XUDY0030);
      }
    }
    
    // Maps each attribute prefix to its URI across the whole source, so that two attributes
    // binding one prefix to different URIs raise XUDY0024.
    Map merged = new HashMap();
    // the namespace context of the target.
    NamespaceContext targetNS = null;

    // Collects only the leading run of attribute items. The loop stops at the first item of
    // another kind.
    while(source.hasNext()) {
      t = source.peekNext();
      if(Token.Kind.getEffectiveKind(t) != Token.Kind.BEGIN_ATTRIBUTE) {
        break;
      } 
      
      // Add the list of attributes
      QualifiedName qname = null;
      if(t.getKind() == Token.Kind.BEGIN_ATTRIBUTE) 
        qname = ((BeginAttributeToken)t).getQName();
      else 
        qname = ((FullNodeToken)t).getQName();

      if(qname.getPrefix() != null ||
         qname.getURI()    != null) {
        // The qname has a prefix. So we need to construct targetNS if
        // that hasn't been constructed
        // There could possibly be a conflict with all the active 
        // namespace bindings, so let's retrieve it if possible.
        String prefix = qname.getPrefix();
        // A missing URI counts as "", so an unqualified name and an empty namespace compare as
        // equal.
        String uri    = qname.getURI() == null ? "" : qname.getURI();
        
        // The target's namespace context is built at most once and only when needed. If the node
        // receiving the attributes is not the kind this test checks, no scope check is done.
        if(targetNS == null && targetKind == Token.Kind.BEGIN_ELEMENT) {
          if(isInto) 
            targetNS = Util.createNamespaceContext(targetId);
          else 
            targetNS = Util.createNamespaceContext(
                         targetDataSource.getParent(targetId));
        }
        NamespaceBinding nsbinding = 
          (targetNS == null) ? null : targetNS.getInScopeNamespace(prefix);
        if(nsbinding != null && !uri.equals(nsbinding.getURI()) ) {
          // the prefix is already bound to a different URI in the target's scope
          reportUserError(XQueryDynamicException.XUDY0023, 
                          prefix, uri, nsbinding.getURI());
        }

        // The first URI seen for a prefix wins. A repeat with the same URI is accepted; a
        // different URI is an error.
        if(!merged.containsKey(prefix)) {
          merged.put(prefix, uri);
        }
        else if(!uri.equals(merged.get(prefix))) {
          reportUserError(XQueryDynamicException.XUDY0024, 
                          prefix, uri, merged.get(prefix));
        }
      } // has prefix or uri

      // Now add it into alist
      if(alist == null) 
        alist = new TokenBuffer();
      addItemFromSource(alist);
    }

    // Add everything else into content list
    while(source.hasNext()) {
      // There should not be any more attribute nodes
      if(Token.Kind.getEffectiveKind(source.peekNext()) 
          == Token.Kind.BEGIN_ATTRIBUTE) {
        source.close();
        reportUserError(XQueryTypeException.XUTY0004);
      }
      if(clist == null) 
        clist = new TokenBuffer();
      addItemFromSource(clist);
    }

    source.close();
  }

  /**
   * Moves one whole item, including every token of a node, from the source into buf, reusing the
   * shared item iterator.
   */
  private void addItemFromSource(TokenBuffer buf) throws XQueryException {
    item.bind(source); 
    item.open(); 
    while(item.hasNext()) 
      buf.add(item.next());
    item.close(); 
  }
  
  public void draw(Grapher gr) {
    super.draw(gr);
    gr.attribute(getName(), "choice", choice.toString());
    gr.edge(getName(), source.getName(), "source", "");
    gr.edge(getName(), target.getName(), "target", "");
    source.draw(gr);
    ((Drawable)target).draw(gr);
  }

}
