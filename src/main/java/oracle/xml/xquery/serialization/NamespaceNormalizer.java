package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.util.BitSet;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

/**
 * Keeps a stack of namespace bindings, each tagged with the element depth that declared it; newer
 * entries come after older ones. This is used to decide which declarations each element must
 * write.
 */
public final class NamespaceNormalizer {

  /**
   * Callback that writeCurrent uses to emit each binding declared at the current depth.
   */
  public interface NamespaceWriter {
    public void write(NamespaceBinding binding) throws IOException, XQueryException;
  }


  private static final int CAPACITY_INC = 8;

  private int capacity = 0;

  private NamespaceBinding[] bindings;

  private int[] depths;

  private int size;

  private int currentDepth;

  /**
   * Indicates if a default namespace binding was seen for the
   * current element.
   */
  private boolean sawDefault;

  /**
   * A stack of <code>NamespaceBindings</code> objects associated with each
   * element at each depth in the stack.
   */
  private NamespaceBindings[] auxNamespaceStack;

  /**
   * Stores whether the <code>NamespaceBindings</code> at the same index in
   * <code>auxNamespaceStack[]</code> had a default namespace.
   */
  private BitSet auxNamespaceStackHasDefault;


  public NamespaceNormalizer() {
    reset();
  }

  public void reset() {
    currentDepth = -1;
    size = 0;
  }

  public void pushElement(BeginElementToken elementToken) {
    NamespaceBindings auxNamespaces = elementToken.getAuxNamespaces();
    QualifiedName elementName = elementToken.getQName();
    pushElement(elementName, auxNamespaces);
  }

  public void pushElement(QualifiedName elementName, NamespaceBindings auxNamespaces) {
    ++currentDepth;
    sawDefault = false;

    if (auxNamespaces != null) {
      pushAuxNamespaces(auxNamespaces);
      // If the parent element has the same aux namespaces as the current
      // element then we can just skip adding the namespaces to bindings[],
      // since they already exist there.
      if (size == 0
          || depths[this.size - 1] == currentDepth - 1
          || !auxNamespaceStack[currentDepth].isSameNamespaceBindings(auxNamespaceStack[currentDepth - 1]))
      {
        for (NamespaceBinding namespace : auxNamespaces.getNamespaceBindings()) {
          addBinding(namespace);
        }
      }
      else {
        sawDefault = auxNamespaceStackHasDefault.get(currentDepth - 1);
      }

      // Remember whether the current aux namespaces had a default namespace.
      auxNamespaceStackHasDefault.set(currentDepth, sawDefault);
    }
    else {
      // After any aux set has been seen, every depth gets an entry, so the parent lookup by index
      // stays aligned.
      if (auxNamespaceStack != null) {
        // The current element didn't declare any aux namespaces, so
        // record an empty entry at this depth.
        pushAuxNamespaces(auxNamespaces);  // Is null
      }
    }
    addBinding(elementName);
  }

  private void pushAuxNamespaces(NamespaceBindings auxNamespaces) {
    NamespaceBindings[] newStack;
    if (auxNamespaceStack == null) {
      // currentDepth starts at -1, so a first push at depth 0 allocates 8 slots.
      auxNamespaceStack = new NamespaceBindings[currentDepth + CAPACITY_INC];
      auxNamespaceStackHasDefault = new BitSet();
    }
    else if (currentDepth >= auxNamespaceStack.length) {
      newStack = new NamespaceBindings[currentDepth + CAPACITY_INC];
      for (int i = 0; i < auxNamespaceStack.length; i++)
        newStack[i] = auxNamespaceStack[i];
      auxNamespaceStack = newStack;
    }

    auxNamespaceStack[currentDepth] = auxNamespaces;
  }

  public void addAttribute(BeginAttributeToken attributeToken) {
    QualifiedName attributeName = attributeToken.getQName();
    // Only attributes in a namespace need a binding.
    if (attributeName.hasURI()) {
      addBinding(attributeName);
    }
  }

  public void writeCurrent(NamespaceWriter writer) throws IOException, XQueryException {
    // If no default namespace was seen for this element, add one that's
    // bound to the "" namespace.
    if (!sawDefault) {
      // When no default was declared, the empty default is offered. addBinding drops it unless a
      // different default is in scope that must be undone.
      addBinding(Namespace.EMPTY);
    }

    for (int i = this.size - 1; i >= 0; i--) {
      // Bindings at the current depth are on top of the stack, so the scan stops at the first
      // entry from an outer depth.
      if (this.currentDepth != this.depths[i])
        return;

      NamespaceBinding nsBinding = this.bindings[i];
      writer.write(nsBinding);
    }
  }

  public void popElement() {
    --currentDepth;

    // Keep the actual stack pointer one element above the bindings at
    // the current depth we just popped off.
    int i = this.size - 1;
    // Drops every binding declared at depths deeper than the new current depth.
    while (i >= 0 && this.depths[i] > this.currentDepth)
      --i;
    this.size = i + 1;
  }

  private void addBinding(NamespaceBinding nsBinding) {
    String prefix = nsBinding.getPrefix();
    String uri = nsBinding.getURI();

    if (prefix == null)
      sawDefault = true;

    int i;
    // Only the innermost binding for a prefix matters. A same URI is already in scope; a different
    // URI at this depth replaces it; a different URI at an outer depth adds a new binding that
    // overrides it.
    for (i = this.size - 1; i >= 0; --i) {
      NamespaceBinding oldBinding = bindings[i];
      if (!Pair.nullEquals(prefix, oldBinding.getPrefix()))
        continue;

      if (Pair.nullEquals(uri, oldBinding.getURI())) {
        // A binding already exists.
        return;
      }
      else if (this.currentDepth == this.depths[i]) {
        // Overwrite an existing binding with the same prefix.
        this.bindings[i] = nsBinding.materializeNamespaceBinding();
        return;
      }
      else
        break;
    }

    // With no binding in scope for the prefix, don't add an empty
    // binding or one for "xml".
    if (i == -1 && (uri == null || "xml".equals(prefix))) {
      return;
    }

    addCanonicalBinding(nsBinding);
  }

  private void ensureCapacity() {
    // Grows by 8 slots at a time and keeps bindings and depths the same length.
    if (this.size == this.capacity) {
      int newCapacity = this.capacity + CAPACITY_INC;
      NamespaceBinding[] newBindings = new NamespaceBinding[newCapacity];
      int[] newDepths = new int[newCapacity];
      for (int i = 0; i < this.size; i++) {
        newDepths[i] = this.depths[i];
        newBindings[i] = this.bindings[i];
      }
      this.capacity = newCapacity;
      this.bindings = newBindings;
      this.depths = newDepths;
    }
  }

  /**
   * Returns the namespace binding object associated with the given prefix
   * whether or not it has been serialized yet.
   */
  public NamespaceBinding getBindingForPrefix(String prefix) {
    for (int i = this.size - 1; i >= 0; --i) {
      NamespaceBinding nsb = this.bindings[i];
      if (Pair.nullEquals(nsb.getPrefix(), prefix))
        return nsb;
    }

    // An unbound default prefix resolves to the empty namespace.
    if (prefix == null)
      return Namespace.EMPTY;

    return null;
  }

  /**
   * Returns the number of namespace bindings that were declared in the
   * current scope.
   */
  public int getCurrentNamespaceCount() {
    int cnt = 0;
    for (int i = this.size - 1; i >= 0; i--, cnt++) {
      if (this.depths[i] != this.currentDepth)
        return cnt;
    }

    return cnt;
  }

  /**
   * Returns the namespace binding declared in the current scope
   * at the given position.
   */
  public NamespaceBinding getCurrentNamespace(int pos) {
    for (int i = this.size - 1, cnt = 0; i >= 0; i--, cnt++) {
      if (this.depths[i] != this.currentDepth)
        break;

      if (cnt == pos) {
        return this.bindings[i];
      }
    }

    throw new IndexOutOfBoundsException();
  }

  public NamespaceContext toNamespaceContext() {
    NamespaceContext result = NamespaceContext.newInstance(null);
    for (int i = 0; i < this.size; i++) {
      result.addNamespace(this.bindings[i]);
    }
    return result;
  }

  private void addCanonicalBinding(NamespaceBinding nsBinding) {
    ensureCapacity();

    this.bindings[this.size] = nsBinding.materializeNamespaceBinding();
    this.depths[this.size] = this.currentDepth;
    ++this.size;
  }

}
