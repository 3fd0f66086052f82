/*
 * Shared base of element and attribute type nodes, holding the name test, global flag and type
 * specifier, and providing equality and a lazily cached hash built from them.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.NameTest;

public abstract class XQueryTypeElementOrAttributeNode extends XQueryTypeNodeNode {
	public final XQueryTypeNode effectiveTypeNode() {
		return m_specifier.effectiveType().asTree();
	}
	
	public boolean equals(Object object) {
		if (object != this) {
			if (object == null || object.getClass() != getClass())
				return false;
			final XQueryTypeElementOrAttributeNode other = (XQueryTypeElementOrAttributeNode)object;
			return (m_name == null ? other.m_name == null : m_name.equals(other.m_name)) && m_specifier.equals(other.m_specifier);
		}
		return true;
	}
	
	public final int hashCode() {
        // The hash is computed once by a RecursiveHashCodeVisitor walking the node and then
        // cached, with 0 meaning not yet computed. A NullPointerException during that walk is
        // rethrown as IllegalStateException carrying the element name.
        try {
	        if (m_hashCode == 0) {
            final RecursiveHashCodeVisitor hcv = new RecursiveHashCodeVisitor();
			    visit(hcv, 0);
				m_hashCode = hcv.getHashCode();
		    }
		    return m_hashCode;
        }
        catch (NullPointerException ex) {
            throw new IllegalStateException("ELEMENT NAME: " + m_name, ex);
        }
	}
	
	final int nonRecursiveHashCode() {
		// A null name contributes 0, making the result the parent hash XOR 1.
		return super.hashCode() ^ ((m_name != null ? m_name.hashCode() : 0) + 1);
	}

	public final boolean isGlobal() {
		return m_isGlobal;
	}

	public final NameTest nameTest() {
		return m_name;
	}

	public final XQueryTypeSpecifier specifier() {
		return m_specifier;
	}

    public abstract XQueryTypeNode visit(XQueryTypeNode.Visitor visitor, int level);

    boolean clearToString() {
        // The specifier's cached strings are cleared only when the parent class reports that its
        // own were cleared.
        if (super.clearToString()) {
            m_specifier.clearToString();
            return true;
        }
        return false;
    }

	protected XQueryTypeElementOrAttributeNode(NameTest name, final boolean isGlobal, XQueryTypeSpecifier derivation) {
		m_isGlobal = isGlobal;
		m_name = name;
		m_specifier = derivation;
	}

	private int m_hashCode;
	protected final boolean m_isGlobal;
	protected final NameTest m_name;
	protected final XQueryTypeSpecifier m_specifier;
}
