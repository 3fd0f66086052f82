/*
 * Classifies the grammar's token labels by prefix and ties each kind to the namespaces its names
 * belong to. ELEMENT pairs the prefixes XQX_E_ and XQXU_E_ with XQX and XQUF by position,
 * ATTRIBUTE covers XQX_A_ in XQX, and TEXT and END_ELEMENT have no namespace. match turns a label
 * into a kind and a qualified name for XQueryXTokenType.create, and hasNamespace lets the lexer
 * test an attribute's namespace.
 */
package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

enum XQueryXTokenKind {
  ELEMENT(new String[] { "XQX_E_", "XQXU_E_"}, new Namespace[] { Namespace.XQX, Namespace.XQUF }),

  ATTRIBUTE("XQX_A_", Namespace.XQX),

  // Text must indeed be taken out of the token hierarchy,
  // since XQuery syntax interprets these as part of syntax, thus
  // completely ignoring the type information.
  TEXT("XQX_X_TEXT", null),

  END_ELEMENT("XQX_X_EE", null);


  /**
   * These are parallel arrays: the prefix at index x goes with the namespace at the same index.
   */
  private final String[]     m_labelPrefixes;
  private final Namespace[] m_namespaces;

  XQueryXTokenKind(String labelPrefix, Namespace namespace) {
    this(new String[] { labelPrefix }, new Namespace[] { namespace });
  }

  XQueryXTokenKind(String[] labelPrefixes, Namespace[] namespaces) {
    m_labelPrefixes = labelPrefixes;
    m_namespaces = namespaces;
  }

  /**
   * A null binding never matches, and neither does a null namespace entry, so TEXT and END_ELEMENT
   * always answer false.
   */
  boolean hasNamespace(NamespaceBinding fqName) {
    String ns = fqName != null ? fqName.getURI() : null;
    for (Namespace xqns : m_namespaces) {
      if (xqns != null && xqns.uri().equals(ns)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Kinds are tried in declaration order and the first prefix that matches wins. For example,
   * "XQX_E_version" gives ELEMENT with version in XQX. "XQX_X_TEXT" equals its own prefix, so it
   * gets a null name. A label with no known prefix gives null.
   */
  public static Pair<XQueryXTokenKind, QNameToken> match(String tokenLabel) {
    for (XQueryXTokenKind kind : values()) {
      for (int x = 0, len = kind.m_labelPrefixes.length; x < len; ++x) {
        String labelPrefix = kind.m_labelPrefixes[x];
        if (tokenLabel.startsWith(labelPrefix)) {
          // For a text-token, the qname is irrelevant
          String localName = tokenLabel.length() > labelPrefix.length() ? tokenLabel.substring(labelPrefix.length()) : tokenLabel;
          Namespace ns = kind.m_namespaces[x];
          return Pair.<XQueryXTokenKind, QNameToken>of(kind, ns != null ? ns.createQName(localName) : null);
        }
      }
    }
    return null;
  }
}
