/*
 * Computes the type that remains after a node test filters a type tree. The constructor maps the
 * test's kind, from 0 to 7, to a prototype type node and keeps the test's name test and
 * substitution group. visit is applied to the nodes of a type: non-leaf nodes pass through, and
 * leaf node types are kept, narrowed to the tested name, or replaced by EMPTY_SEQ when they cannot
 * match. Document tests with a name recurse into the document's content through a nested element
 * visitor.
 */
package oracle.xml.xquery.compiler;

import java.util.List;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.types.XQueryTypeNodeNode;
import oracle.xml.xquery.types.XQueryTypeNonLeafNode;

public final class MatchTypeVisitor extends XQueryTypeNode.Visitor {
  private final XQueryTypeNode m_matchTypeNode;
  private final NameTest m_nameTest;
  private final NodeTest[] m_substitutionGroup;

  /**
   * Any kind outside 0 to 7 fails: with a name test it throws IllegalArgumentException from the
   * first switch, and without one it throws IllegalStateException from the second.
   */
  public MatchTypeVisitor(NodeTest nt) {
    int tt = nt.getTypeTest().getKind();
    m_nameTest = nt.getNameTest();
    m_substitutionGroup = nt.getSubstitutionGroup();
    if (m_nameTest != null) {
      switch (tt) {
        case 0: case 1:
        case 2: case 3:
        case 4: case 5:
        case 6: case 7:
          break;
        default:
          throw new IllegalArgumentException();
      }
    }
    switch (tt) {
      case 0:
        m_matchTypeNode = XQueryTypeNode.NODE;
        break;
      case 1:
        m_matchTypeNode = XQueryTypeNode.DOCUMENT;
        break;
      case 2:
        m_matchTypeNode = XQueryTypeNode.ANYELEMENT;
        break;
      case 3:
        m_matchTypeNode = XQueryTypeNode.ANYATTRIBUTE;
        break;
      case 4:
        m_matchTypeNode = XQueryTypeNode.NAMESPACE;
        break;
      case 5:
        m_matchTypeNode = XQueryTypeNode.ANYPI;
        break;
      case 6:
        m_matchTypeNode = XQueryTypeNode.COMMENT;
        break;
      case 7:
        m_matchTypeNode = XQueryTypeNode.TEXT;
        break;
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public boolean create() {
    return true;
  }

  @Override
  public XQueryTypeNode visit(XQueryTypeNode node, int level) {
    if (node instanceof XQueryTypeNonLeafNode) {
      return node;
    }
    if (XQueryTypeNode.NONE.equals(node)) {
      return node;
    }
    if (!(node instanceof XQueryTypeNodeNode)) {
      return XQueryTypeNode.EMPTY_SEQ;
    }
    if (m_matchTypeNode != XQueryTypeNode.NODE && node.kind() != m_matchTypeNode.kind()) {
      return XQueryTypeNode.EMPTY_SEQ;
    }
    // Names are narrowed only when there is a name test and no substitution group; otherwise a
    // kind-matching node is kept whole.
    if (m_nameTest != null && m_substitutionGroup == null) {
      // A named document test keeps a document only if its content contains a matching element, so
      // the content is filtered with an element test of the same name and then rewrapped with
      // quantifier one.
      if (m_matchTypeNode == XQueryTypeNode.DOCUMENT) {
        XQueryType ct = ((XQueryTypeDocumentNode)node).content();
        NodeTest elementnt =
            new NodeTest(NodeTypeTest.ELEMENT_TEST, m_nameTest);
        XQueryTypeNode xtn = ct.visit(new MatchTypeVisitor(elementnt));
        if (xtn != XQueryTypeNode.EMPTY_SEQ) {
          return XQueryTypeDocumentNode.of(xtn, XQueryTypeNode.QUANT_ONE);
        }
        return xtn;
      } else {
        NameTest nt = node.nameTest();
        // A type node that carries no name test already covers any name and is kept unchanged.
        if (nt == null) {
          return node;
        }
        // A null intersection means the node's name and the tested name are disjoint.
        nt = nt.intersect(m_nameTest);
        switch (node.kind()) {
          case XQueryTypeNode.Kind.ATTRIBUTE:
            if (nt == null) {
              return XQueryTypeNode.EMPTY_SEQ;
            }
            XQueryTypeAttributeNode an = (XQueryTypeAttributeNode)node;
            return XQueryTypeAttributeNode.of(nt, an.isGlobal(), an.specifier());
          case XQueryTypeNode.Kind.ELEMENT:
            XQueryTypeElementNode en = (XQueryTypeElementNode)node;
            // Disjoint names may still match an element through a member of its effective
            // substitution group.
            if (nt == null) { // match via substitution group
              return matchesSubstitutionGroup(en.effectiveGroup());
            }
            // Elements that have substitution-group members are kept whole rather than renamed.
            if (en.substitutionGroupMembers() != null) {
              return node;
            }
            return XQueryTypeElementNode.of(nt, en.isGlobal(), false, en.specifier(), null);
          default:
            // For other named kinds, the intersection has to equal the tested name exactly, or the
            // node is dropped.
            if (nt == null || !nt.equals(m_nameTest)) {
              return XQueryTypeNode.EMPTY_SEQ;
            }
        }
      }
    }
    return node;
  }

  /**
   * Returns the first member of the group whose name overlaps the name test, or the empty
   * sequence when there is none.
   */
  private XQueryTypeNode matchesSubstitutionGroup(List<XQueryTypeNode> substitutionGroup) {
    // The group's iteration order decides which member is returned when several overlap.
    for (XQueryTypeNode member : substitutionGroup) {
      if (m_nameTest.intersect(member.nameTest()) != null) {
        return member;
      }
    }
    return XQueryTypeNode.EMPTY_SEQ;
  }
}
