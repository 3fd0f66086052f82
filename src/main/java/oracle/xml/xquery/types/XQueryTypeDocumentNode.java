/*
 * Models the XQuery document-node type, whose only state besides caches is the content type of the
 * document's children. of() validates the content against DOCUMENT_CONTENT. The subtype,
 * intersection and child-node methods all work by delegating to that content type.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

public final class XQueryTypeDocumentNode extends XQueryTypeNodeNode {
	public boolean equals(Object object) {
		if (object == this)
			return true;
		if (object == null || object.getClass() != getClass())
			return false;
		return m_content.equals(((XQueryTypeDocumentNode)object).m_content);
	}

	public int hashCode() {
		// The hash is cached lazily, with 0 meaning not yet computed, so a hash that happens to be
		// 0 is recomputed on each call.
		if (m_hashCode == 0)
			m_hashCode = super.hashCode() ^ (m_content.hashCode() + 1);
		return m_hashCode;
	}

	public short kind() {
		return Kind.DOCUMENT;
	}

	public static XQueryTypeNode of(XQueryType baseType) throws XQueryException {
		if (baseType == null)
			throw new IllegalArgumentException();

		// Empty or NONE content yields that type's own tree instead of a document node.
		if (baseType.equals(XQueryType.EMPTY_SEQ) || baseType.equals(XQueryType.NONE))
			return baseType.asTree();

		// Any other content outside DOCUMENT_CONTENT raises BAD_DOC_NODE_CONTENT.
		if (!baseType.isSubtypeOf(XQueryType.DOCUMENT_CONTENT))
			throw XQueryDynamicException.BAD_DOC_NODE_CONTENT.create();

		return new XQueryTypeDocumentNode(baseType);
	}

	XQueryTypeDocumentNode(XQueryType contentType) {
		m_content = contentType;
        m_hashCode = 0;
	}
	
	void backpatchContentType(XQueryType contentType) {
		m_content = contentType;
	}
	
	XQueryTypeNode childNode() {
		// Children match any number of processing instructions and comments, then the content,
		// then again any number of processing instructions and comments.
		return XQueryTypeSeqNode.of(XQueryTypeSeqNode.of(m_childPartialResult, m_content.asTree()), m_childPartialResult);
	}

	boolean clearToString() {
		// The content's cached string is cleared only when the base class reports that it cleared
		// its own.
		if (super.clearToString()) {
			m_content.hack_clearToString();
			return true;
		}

		return false;
	}
	
	public XQueryType content() {
		return m_content;
	}
	
	boolean isSubtypeOf(XQueryTypeNode node) {
		if (super.isSubtypeOf(node))
			return true;
		if (!(node instanceof XQueryTypeDocumentNode))
			return false;
		
		XQueryTypeDocumentNode other = (XQueryTypeDocumentNode)node;
		return m_content.isSubtypeOf(other.m_content);
	}
	
	XQueryTypeNode intersectNode(XQueryTypeNode node) {
		XQueryTypeNode result = super.intersectNode(node);
		if (result != null)
			return result;
		// DOCUMENT is the kind() value of document nodes, so the cast below is valid.
		if (node.kind() != Kind.DOCUMENT)
			return null;

		XQueryTypeDocumentNode docNode = (XQueryTypeDocumentNode)node;
		XQueryType content = m_content.intersect(docNode.m_content);
		// Disjoint contents leave no common document type, and this is reported as null like the
		// other failed intersections.
		if (XQueryType.NONE.equals(content))
			return null;

		return new XQueryTypeDocumentNode(content);
	}

	String toString(boolean cache) {

		// A string cached by the base class takes precedence over the generated "document { ... }"
		// form.
		if (m_toString != null)
			return m_toString;

		return "document { " + m_content.toString(cache) + " }";
	}
	
	public XQueryTypeNode effectiveTypeNode() {
		return m_content.asTree();
	}

	transient private int m_hashCode;
	private XQueryType m_content;
	private static final XQueryTypeNode m_childPartialResult =  XQueryTypeStarNode.of(XQueryTypeAltNode.of(XQueryTypeDocumentNode.ANYPI, XQueryTypeDocumentNode.COMMENT));
}
