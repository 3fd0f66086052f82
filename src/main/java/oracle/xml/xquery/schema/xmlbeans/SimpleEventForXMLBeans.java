/*
 * Supplies the XMLBeans validator with one text value and, optionally, a namespace context for
 * resolving prefixes. Every cursor, location, name and xsi accessor returns null. A caller sets
 * m_text and the namespace context before handing the event to the validator, and clear() empties
 * both so the object can be reused. The prefix-resolution mode is separate state that clear()
 * leaves untouched.
 */
package oracle.xml.xquery.schema.xmlbeans;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.tokens.NamespaceBinding;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.impl.common.ValidatorListener;
import org.apache.xmlbeans.impl.common.XmlWhitespace;

/** Implements simple, context-free event needed by the validator */
final class SimpleEventForXMLBeans implements ValidatorListener.Event {
  // =========================================================================================
  // PUBLIC
  // =========================================================================================

  public XmlCursor getLocationAsCursor() {
    return null;
  }

  // =========================================================================================

  public Location getLocation() {
    return null;
  }

  // =========================================================================================

  public QName getName() {
    return null;
  }

  // =========================================================================================

  public String getNamespaceForPrefix(String prefix) {
    // Without a namespace context no prefix can be resolved, so the answer is null.
    return m_namespaceContext != null
        ? getNamespaceForPrefix(m_namespaceContext, prefix, m_prefixResolutionMode)
        : null;
  }

  // =========================================================================================

  public String getText() {
    return m_text;
  }

  // =========================================================================================

  public String getText(int wsr) {
    // The stored text is collapsed according to the whitespace rule the validator passes in.
    return XmlWhitespace.collapse(m_text, wsr);
  }

  // =========================================================================================

  public String getXsiLoc() {
    return null;
  }

  // =========================================================================================

  public String getXsiNil() {
    return null;
  }

  // =========================================================================================

  public String getXsiNoLoc() {
    return null;
  }

  // =========================================================================================

  public String getXsiType() {
    return null;
  }

  // =========================================================================================

  public boolean textIsWhitespace() {
    // This is checked against the raw text, not the collapsed form.
    return XmlWhitespace.isAllSpace(m_text);
  }

  // =========================================================================================

  public void setPrefixResolutionMode(char mode) {
    m_prefixResolutionMode = mode;
  }

  // =========================================================================================

  public static String getNamespaceForPrefix(
      NamespaceContext staticContext, String prefix, char mode) {
    // A null prefix depends on the mode. With mode 0, which is also a field's default, it is
    // looked up in the context like any prefix. With mode 2 it resolves to null. Any other mode
    // throws.
    if (prefix == null) {
      switch (mode) {
        case 0:
          break;

        case 2:
          return null;

        default:
          throw new IllegalStateException(String.valueOf(mode));
      }
    }

    NamespaceBinding binding = staticContext.getNamespace(prefix);

    // A prefix with no binding resolves to null.
    return binding != null ? binding.getURI() : null;
  }

  // =========================================================================================
  // PACKAGE
  // =========================================================================================

  void clear() {
    // The prefix-resolution mode is kept across clear(). It changes only through
    // setPrefixResolutionMode.
    m_text = null;

    m_namespaceContext = null;
  }

  // =========================================================================================

  void setNamespaceContext(NamespaceContext namespaceContext) {
    m_namespaceContext = namespaceContext;
  }

  // =========================================================================================
  // PACKAGE
  // =========================================================================================

  String m_text;

  /**
   * This context is only read by getNamespaceForPrefix, and it is null until a caller sets it.
   */
  private NamespaceContext m_namespaceContext;

  // =========================================================================================
  // PRIVATE
  // =========================================================================================

  private char m_prefixResolutionMode;
}
