/*
 * Carries one validation event for an XMLBeans validator listener: the element or attribute name,
 * the text, the four xsi attribute values and a chain of namespace scopes. A caller reuses one
 * instance for a whole token stream, writing the package fields directly, calling clear() before
 * each new event, and bracketing each element with pushNamespaceContext() and
 * popNamespaceContext(). clear() leaves the namespace chain untouched, so prefix bindings last
 * across the events of an element until its scope is popped. Both location getters return null.
 */
package oracle.xml.xquery.schema.xmlbeans;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;

import oracle.xml.xquery.context.NamespaceContext;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.impl.common.ValidatorListener;
import org.apache.xmlbeans.impl.common.XmlWhitespace;

/** Implements the validator event of a token stream: name, text, xsi attributes and namespaces */
final class EventForXMLBeans implements ValidatorListener.Event {
  // =========================================================================================
  // PUBLIC
  // =========================================================================================

  public XmlCursor getLocationAsCursor() {
    // Always null, so the validator is given no cursor position for this event.
    return null;
  }

  // =========================================================================================

  public Location getLocation() {
    // Always null, so the validator gets no stream location for its errors.
    return null;
  }

  // =========================================================================================

  public QName getName() {
    return m_qName;
  }

  // =========================================================================================

  public String getNamespaceForPrefix(String prefix) {
    // Prefix lookup starts from the innermost open scope; before the first push the context is
    // null and every prefix resolves to null. The zero char is passed as the third argument of the
    // helper.
    return m_namespaceContext != null
        ? SimpleEventForXMLBeans.getNamespaceForPrefix(m_namespaceContext, prefix, (char) 0)
        : null;
  }

  // =========================================================================================

  public String getText() {
    return m_text;
  }

  // =========================================================================================

  public String getText(int wsr) {
    // Applies the whitespace rule wsr (preserve, replace or collapse) to the stored text instead
    // of keeping a separate normalized copy.
    return XmlWhitespace.collapse(m_text, wsr);
  }

  // =========================================================================================

  public String getXsiLoc() {
    return m_xsiLoc;
  }

  // =========================================================================================

  public String getXsiNil() {
    return m_xsiNil;
  }

  // =========================================================================================

  public String getXsiNoLoc() {
    return m_xsiNoLoc;
  }

  // =========================================================================================

  public String getXsiType() {
    return m_xsiType;
  }

  // =========================================================================================

  public boolean textIsWhitespace() {
    // Tests the raw stored text, not a whitespace-normalized form of it.
    return XmlWhitespace.isAllSpace(m_text);
  }

  // =========================================================================================
  // PACKAGE
  // =========================================================================================

  /** Forgets the name, the text and the xsi attributes of the previous event. */
  void clear() {
    // The namespace context is deliberately not reset here, because its scopes belong to the
    // enclosing elements, not to one event.
    m_qName = null;
    m_text = null;
    m_xsiType = null;
    m_xsiNil = null;
    m_xsiLoc = null;
    m_xsiNoLoc = null;
  }

  // =========================================================================================

  NamespaceContext getNamespaceContext() {
    return m_namespaceContext;
  }

  // =========================================================================================

  /** Opens the namespace scope of an element. */
  void pushNamespaceContext() {
    // The new scope takes the current one as its parent, so a lookup falls back outward; the
    // outermost scope has a null parent.
    m_namespaceContext = NamespaceContext.newInstance(m_namespaceContext);
  }

  // =========================================================================================

  /** Closes the namespace scope of an element. */
  void popNamespaceContext() {
    if (m_namespaceContext != null) {
      // A pop with no open scope is ignored, so the context never goes below null; a push and its
      // pop should pair up so that sibling elements start from the same scope.
      m_namespaceContext = m_namespaceContext.getParent();
    }
  }

  // =========================================================================================

  QName m_qName;

  /**
   * Null after clear() until the caller sets it for the current event.
   */
  String m_text;

  /**
   * The xsi attribute values stay null when the event has no such attribute.
   */
  String m_xsiType;

  String m_xsiNil;

  String m_xsiLoc;

  String m_xsiNoLoc;

  // =========================================================================================
  // PRIVATE
  // =========================================================================================

  private NamespaceContext m_namespaceContext;
}
