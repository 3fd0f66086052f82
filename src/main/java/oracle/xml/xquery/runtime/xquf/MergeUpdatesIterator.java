/*
 * Acts as a checking filter over a stream of update primitives: it reads tokens from the first
 * sub-iterator only and returns each one unchanged. For REPLACE_NODE, REPLACE_VALUE,
 * REPLACE_ELEMENT_CONTENT and RENAME, it records each target identifier in a set for that kind and
 * reports an error when a target repeats. BEGIN_PUT URIs are tracked the same way unless relaxed
 * checks are enabled. INSERT_ATTRIBUTES, REPLACE_NODE and RENAME also feed a per-node map from
 * prefix to URI, and a prefix bound to two URIs on the same node is reported. Open and close both
 * clear all of this state, so the checks cover one pass.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** 
 * An iterator that merges multiple update primitives.
 * Checks for conflicting targets of the update primitives and for
 * conflicting namespace prefix -> URI bindings.
 */
public class MergeUpdatesIterator extends FirstOrderIterator {

  /**
   * Each set holds the targets already seen for one primitive kind; a second primitive on the same
   * identifier triggers that kind's error.
   */
  Set<Identifier> renameTargets;
  Set<Identifier> replaceNodeTargets;
  Set<Identifier> replaceValueTargets;
  Set<Identifier> replaceElementContentTargets;
  /**
   * URIs of BEGIN_PUT tokens seen so far; a repeat reports XUDY0031.
   */
  Set<String> putUris;
  // Map to track added xmlns bindings 
  // (target nodeid) ->
  //   (prefix -> namespace)*
  Map<Identifier, Map<String,String>>  createdNsBindings;
  /**
   * Read once from the compile context; when true, BEGIN_PUT tokens are passed through without any
   * URI tracking.
   */
  boolean relaxXQUFChecks;

  public MergeUpdatesIterator(Context staticctx, Context compilectx, 
                              TokenIterator subiters[]) {
    super(staticctx, compilectx, subiters);
    renameTargets    = new HashSet<Identifier>();
    replaceNodeTargets = new HashSet<Identifier>();
    replaceValueTargets = new HashSet<Identifier>();
    replaceElementContentTargets = new HashSet<Identifier>();
    putUris          = new HashSet<String>();
    createdNsBindings = new HashMap<Identifier,Map<String,String>>();
    relaxXQUFChecks = compilectx.isRelaxXQUFChecks();
  }

  public void open() throws XQueryException {
    super.open();
    // Clearing here means a reopened iterator does not report conflicts against targets from an
    // earlier evaluation.
    clear();
  }

  private void clear() {
    renameTargets.clear();
    replaceNodeTargets.clear();
    replaceValueTargets.clear();
    replaceElementContentTargets.clear();
    putUris.clear();
    createdNsBindings.clear();
  }

  public void close() throws XQueryException {
    super.close();
    clear();
  }

  protected Token fetchNext() throws XQueryException {

    // Only sub-iterator 0 is consumed, and a null from it ends the stream.
    Token t = m_subIters[0].next();
    if(t == null) 
      return null;

    switch(t.getKind()) {
      case Token.Kind.INSERT_ATTRIBUTES: {
        // Inserted attributes get no duplicate-target check, only the namespace check, keyed by
        // the target node itself.
        checkAndUpdateNsBindings(createdNsBindings, 
                                 (NodeListUpdatePrimitiveToken)t, false);
        break;
      }

      case Token.Kind.REPLACE_NODE: {
        Identifier target = ((NodeListUpdatePrimitiveToken)t).getTarget();
        if(replaceNodeTargets.contains(target))
          reportUserError(XQueryDynamicException.XUDY0016);
        replaceNodeTargets.add(target);
        // The namespace check for a replaced node is keyed by its parent; see the other overload
        // for why.
        checkAndUpdateNsBindings(createdNsBindings, 
                                 (NodeListUpdatePrimitiveToken)t, true);
        break;
      }

      case Token.Kind.REPLACE_VALUE: {
        Identifier target = ((ReplaceValueToken)t).getTarget();
        if(replaceValueTargets.contains(target))
          reportUserError(XQueryDynamicException.XUDY0017);
        // REPLACE_VALUE and REPLACE_ELEMENT_CONTENT both report XUDY0017 but keep separate sets,
        // so one of each on the same node does not conflict here.
        replaceValueTargets.add(target);
        break;
      }

      case Token.Kind.REPLACE_ELEMENT_CONTENT: {
        Identifier target = ((ReplaceElementContentToken)t).getTarget();
        if(replaceElementContentTargets.contains(target))
          reportUserError(XQueryDynamicException.XUDY0017);
        replaceElementContentTargets.add(target);
        break;
      }

      case Token.Kind.RENAME: {
        Identifier target = ((RenameToken)t).getTarget();
        if(renameTargets.contains(target))
          reportUserError(XQueryDynamicException.XUDY0015);
        renameTargets.add(target);
        checkAndUpdateNsBindings(createdNsBindings, (RenameToken)t);
        break;
      }

      case Token.Kind.BEGIN_PUT: {
        if (relaxXQUFChecks)
          break;
      
        {
          String uri = ((BeginPutToken)t).getURI();
          // Set.add returns false when the URI is already present, which marks a duplicate put.
          if(!putUris.add(uri)) {
            reportUserError(XQueryDynamicException.XUDY0031);
          }
        }
        break;
      }

      // other tokens are passed through unchecked
    }
    return t;
  }

  /**
   * Check that there is no conflicting definition of the namespace binding
   * of the children of $target, when the node-list update expression
   * $token is applied.
   */
  private void checkAndUpdateNsBindings(
                  Map<Identifier, Map<String,String>> map, 
                  NodeListUpdatePrimitiveToken token, 
                  boolean isReplaceNode) throws XQueryException {
    Identifier target = token.getTarget();

    // The replacement nodes become children of the parent, so their attribute bindings must agree
    // with the parent's other additions.
    if(isReplaceNode) {
      // if the update primitive is replace node, then the
      // parent node needs to be checked, not the original node
      target = target.getDataSource().getParent(target);
    }
    Map<String,String> nsbindings = map.get(target);

    if(nsbindings == null) {
      nsbindings = new HashMap<String,String>();
      map.put(target, nsbindings);
    }

    // Only the leading attribute items are checked; the loop stops at the first non-attribute
    // node.
    TokenIterator iter = token.getNodes();
    iter.open();
    while(iter.hasNext()) {
      NodeToken node = (NodeToken)iter.peekNext();
      if(Token.Kind.getEffectiveKind(node) != Token.Kind.BEGIN_ATTRIBUTE) {
        break;
      }
      NamespaceBinding ns = null;
      if(node.getKind() == Token.Kind.FULL_NODE) {
        ns = ((FullNodeToken)node).getQName();
      }
      else {
        ns = ((BeginAttributeToken)node).getQName();
      }

      // Check conflict
      checkBindings(nsbindings, ns);
      // Advances past the peeked attribute item so the next loop pass peeks at the following one.
      iter.skipItems(1);
    }
    iter.close();
  }

  private void checkBindings(Map<String,String> nsbindings, NamespaceBinding ns) 
  throws XQueryException {
    String nullablePrefix = ns.getPrefix();
    String nullableURI    = ns.getURI();

    // serializing "" will make the code more readable, let's go with it.
    String prefix = nullablePrefix == null ? "" : nullablePrefix;
    // Null prefix and null URI both become "", so the default prefix and no-namespace share one
    // key.
    String uri    = nullableURI    == null ? "" : nullableURI;

    if (nsbindings.containsKey(prefix)) {
      if(!uri.equals(nsbindings.get(prefix))) {
        // the prefix is already bound to a different URI
        reportUserError(XQueryDynamicException.XUDY0024, 
                        prefix, uri, nsbindings.get(prefix));
      }
    }
    else {
      // The first binding for a prefix wins and later ones are compared against it; for example, p
      // to u1 and then p to u2 on the same node reports XUDY0024.
      nsbindings.put(prefix, uri);
    }
  }

  /**
   * Records the namespace of a renamed node's new name in the same per-node map used by attribute
   * insertion, so renames and inserts on one element are checked against each other.
   */
  private void checkAndUpdateNsBindings(
               Map<Identifier, Map<String,String>> map,
               RenameToken token) throws XQueryException {
    Identifier target = token.getTarget();

    // check the target node
    DataSource ds = target.getDataSource();
    NodeToken node = ds.getNode(target);
    short kind = node.getKind();
    // A full-node token carries its real kind in its begin kind.
    if(kind == Token.Kind.FULL_NODE) {
      kind = ((FullNodeToken)node).getBeginKind();
    }

    // An attribute's binding belongs to its owning element, so the key moves to the parent; an
    // attribute with no parent is not checked.
    if(kind == Token.Kind.BEGIN_ATTRIBUTE) {
      // If the target is an attribute, then the parent node
      // needs to be stored instead.
      target = ds.getParent(target);
      if(target == null) {
        // an orphaned node
        return;
      }
    }
    else if(kind == Token.Kind.PI) {
      // Processing instructions are skipped, so renaming one adds no binding.
      return;
    }

    // The new name to check with
    QNameToken newqname = token.getNewName();

    Map<String,String> nsbindings = map.get(target);
    if (nsbindings == null) {
      nsbindings = new HashMap<String,String>();
      map.put(target, nsbindings);
    }
    checkBindings(nsbindings, newqname);
  } 
}
