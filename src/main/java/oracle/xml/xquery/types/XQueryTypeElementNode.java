/*
 * Models an element type: a name test and type specifier from the base class, nillable, abstract
 * and block-substitution flags packed into one byte, and an optional list of substitution group
 * members. Subtype checks and intersections consult the substitution group, whose members are
 * walked recursively and filtered by abstractness and by derivation-method prohibitions along the
 * member's type chain. visit() lets a visitor rewrite the specifier and rebuilds the node when it
 * changes. toXMLSchema() writes an element declaration, using a type attribute when the effective
 * type is named and an inline simple or complex type otherwise.
 */
package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Pair;

public final class XQueryTypeElementNode extends XQueryTypeElementOrAttributeNode {

	private static enum DerivationMethod {EXTENSION, RESTRICTION};

	public boolean equals(Object object) {
		if (!super.equals(object))
			return false;
		// super.equals already checked that the classes match, so this cast holds.
		XQueryTypeElementNode other = (XQueryTypeElementNode)object;
		return isNillable() == other.isNillable() && Pair.nullEquals(m_substitutionGroupMembers, other.m_substitutionGroupMembers);
	}

	public boolean isNillable() {
		return isFlag(BIT_NILLABLE);
	}

	public boolean isAbstract() {
		return isFlag(BIT_ABSTRACT);
	}

	public boolean blocksSubstitution() {
		return isFlag(BIT_BLOCKS_SUBST);
	}
	
	private boolean isFlag(byte mask) {
		return (m_flags & mask) != 0;
	}
	
	private void setFlag(byte mask) {
		m_flags |= mask;
	}

	public short kind() {
		return Kind.ELEMENT;
	}

	public static XQueryTypeNode of(NameTest name, boolean isGlobal, boolean isNillable, XQueryTypeSpecifier derivation, List<XQueryType> substitutionGroupMembers) {
		return of(name, isGlobal, isNillable, derivation, substitutionGroupMembers, false, false);
	}

	public static XQueryTypeNode of(final NameTest name, final boolean isGlobal, final boolean isNillable, final XQueryTypeSpecifier derivation, final List<XQueryType> substitutionGroupMembers, final boolean isAbstract, final boolean blocksSubstitution) {
		// A NONE derivation turns the whole element type into NONE rather than a node that no
		// element could match.
		return derivation.equals(XQueryType.NONE) ? NONE : new XQueryTypeElementNode(name, isGlobal, isNillable, derivation, substitutionGroupMembers, isAbstract, blocksSubstitution);
	}
	
	public List<XQueryType> substitutionGroupMembers() {
		return m_substitutionGroupMembers;
	}
	
	public XQueryTypeNode visit(XQueryTypeNode.Visitor visitor, int level) {
		XQueryTypeNode result = visitor.visit(this, level);
		// Recursion happens only when the visitor has not stopped and recurseBegin agrees.
		// Otherwise the visitor's own result is returned.
		if (!visitor.stop() && visitor.recurseBegin(this)){
			XQueryTypeSpecifier derivation = m_specifier.visit(visitor, level + 1);
			visitor.recurseEnd(this);
			if (visitor.stop())
				return this;

			if (visitor.create() && derivation != m_specifier)
					return of(m_name, m_isGlobal, isNillable(), derivation, null);
		} else {
			return result;
		}

		return this;
	}

	XQueryTypeElementNode(NameTest name, boolean isGlobal, boolean isNillable, XQueryTypeSpecifier derivation, final List<XQueryType> substitutionGroupMembers, final boolean isAbstract, final boolean blocksSubstitution) {
		super(name,isGlobal, derivation);
		if (isNillable) setFlag(BIT_NILLABLE);
		if (isAbstract) setFlag(BIT_ABSTRACT);
		if (blocksSubstitution) setFlag(BIT_BLOCKS_SUBST);
		m_substitutionGroupMembers = substitutionGroupMembers;
	}

	XQueryTypeNode childNode() {
		return effectiveTypeNode();
	}

	boolean clearToString() {
		if (super.clearToString()) {
			if (m_substitutionGroupMembers != null)
				for (XQueryType p: m_substitutionGroupMembers)
				    p.hack_clearToString();
			return true;
		}

		return false;
	}

	XQueryTypeNode intersectNode(XQueryTypeNode node) {
		XQueryTypeNode result = super.intersectNode(node);
		if (result != null)
			return result;

		switch (node.kind()) {
			// A complex node is intersected by wrapping this element as a type and
			// intersecting with its effective type.
			case Kind.COMPLEX : {
				final XQueryType other = ((XQueryTypeComplexNode)node).effectiveType();
				return XQueryType.of(this, other.cache()).intersect(other).asTree();
			}
			case Kind.ELEMENT : {
				final XQueryTypeElementNode other = (XQueryTypeElementNode)node;
				return itersectNode(this, other);
			}
			default : return null;
		}
	}

	/**
	 * Starts from the direct intersection of the two elements. When either element has a
	 * substitution group, every other pairing of group entries is also intersected and added as an
	 * alternative. Example: e1 with members [m] and e2 with none gives g1=[e1, m] and g2=[e2]. The
	 * pair (e1, e2) is skipped because it is already in result, and (m, e2) is added, so result =
	 * alt(e1∩e2, m∩e2).
	 */
	private XQueryTypeNode itersectNode(XQueryTypeElementNode e1, XQueryTypeElementNode e2) {
		XQueryTypeNode result = intersectElementNodes(e1, e2);
		if (e1.m_substitutionGroupMembers == null && e2.m_substitutionGroupMembers == null) {
			return result;
		}
		
		List<XQueryTypeNode> g1 = e1.effectiveGroup();
		List<XQueryTypeNode> g2 = e2.effectiveGroup();
		for (XQueryTypeNode n1 : g1) {
			for (XQueryTypeNode n2 : g2) {
				if (n1 == e1 && n2 == e2)
					continue;
				result = XQueryTypeAltNode.of(result, n1.intersectNode(n2));					
			}
		}
		return result;
	}
	
	/**
	 * The element itself always comes first, followed by the tree of each direct member. Nested
	 * members are not expanded here.
	 */
	public List<XQueryTypeNode> effectiveGroup() {
		List<XQueryTypeNode> result = new ArrayList<XQueryTypeNode>();
		result.add(this);
		if (m_substitutionGroupMembers != null) {
			for (XQueryType p : m_substitutionGroupMembers) {
				result.add(p.asTree());
			}
		}
		return result;
	}
	
	private XQueryTypeNode intersectElementNodes(XQueryTypeElementNode e1, XQueryTypeElementNode e2) {
		// An empty name or type intersection means no element matches both, and this is returned
		// as null.
		NameTest name = e1.m_name.intersect(e2.m_name);
		if (name == null)
			return null;

		XQueryTypeSpecifier derivation = e1.m_specifier.intersect(e2.m_specifier);
		if (derivation == null)
			return null;

		// The result takes e1's scope, is nillable only when both inputs are, and carries no
		// substitution group.
		return of(name, e1.m_isGlobal, e1.isNillable() && e2.isNillable(), derivation, null);
	}

	boolean isSubtypeOf(XQueryTypeNode node) {
		// ANYELEMENT accepts every element type.
		if (super.isSubtypeOf(node) || node == ANYELEMENT)
			return true;

		if (!(node instanceof XQueryTypeElementNode))
			return false;

			XQueryTypeElementNode other = (XQueryTypeElementNode)node;
		// When the name fits, the target must not be abstract, the specifier must be a subtype,
		// and a nillable element fits only a nillable target.
		if (m_name.isSubnameOf(other.m_name)) {
			return !other.isAbstract() && m_specifier.isSubtypeOf(other.m_specifier) &&
			    (!isNillable() || other.isNillable());
		}
		if (other.m_substitutionGroupMembers == null) 
			return false;
		// Otherwise this element may still match through a member of the target's effective
		// substitution group. The same name, type and nillability rules apply without the abstract
		// test, since actualSubstitutionGroup already drops abstract members.
		for (XQueryType p : other.actualSubstitutionGroup()) {
			XQueryTypeElementNode otherMember = (XQueryTypeElementNode)p.asTree();
			if (m_name.isSubnameOf(otherMember.m_name) &&
			    m_specifier.isSubtypeOf(otherMember.m_specifier) &&
			    (!isNillable() || otherMember.isNillable()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when there are no members and an empty list when this element blocks
	 * substitution. Otherwise it returns the non-abstract members, at any depth, that pass
	 * isValidlySubstitutible.
	 */
	public List<XQueryType> actualSubstitutionGroup() {
		if (m_substitutionGroupMembers == null)
			return null;

		ArrayList<XQueryType> result = new ArrayList<XQueryType>();
		if (blocksSubstitution())
			return result;
		actualSubstitutionGroup(m_substitutionGroupMembers, result);
		return result;
		
	}
	
	private void actualSubstitutionGroup(List<XQueryType> members, List<XQueryType> result) {
		if (members == null)
			return;
		for (XQueryType p : members) {
			XQueryTypeElementNode member = (XQueryTypeElementNode)p.asTree();
			// Abstract members are left out of the result, but their own members are still walked.
			if (!p.isAbstract()) {
				// Every member, at any depth, is checked against this head element, not against
				// the member that lists it.
				if (isValidlySubstitutible(member, this))
					result.add(p);
			}
			actualSubstitutionGroup(member.m_substitutionGroupMembers, result);
		}
	}
	
	/**
	 * A member whose type is not complex, or not derived from the head's type, is accepted
	 * outright. Otherwise the base chain is walked from the member's type toward the head's type.
	 * allowedByMember collects the method of each derivation step, and allowedBySubstituted
	 * collects the methods each complex base prohibits. The member is accepted only when the two
	 * sets share no method. Example: a member type that restricts the head type, where the head
	 * type prohibits restriction, puts RESTRICTION in both sets and is rejected.
	 */
	private boolean isValidlySubstitutible(XQueryTypeElementNode member, XQueryTypeElementNode substituted) {
		XQueryTypeNode memberTypeNode = member.effectiveTypeNode();
		XQueryTypeNode substitutedTypeNode = substituted.effectiveTypeNode();
		if (!(memberTypeNode instanceof XQueryTypeComplexNode))
			return true;
		
		final XQueryTypeComplexNode memberComplexNode = (XQueryTypeComplexNode)memberTypeNode;
		if (!memberComplexNode.isDerivedFrom(substitutedTypeNode))
			return true;
		
		EnumSet<DerivationMethod> allowedByMember = EnumSet.noneOf(DerivationMethod.class);
		EnumSet<DerivationMethod> allowedBySubstituted = EnumSet.noneOf(DerivationMethod.class);
		
		XQueryType typeBase = memberComplexNode.baseType();
		XQueryTypeDerivation typeDerivation = memberComplexNode.getDerivation();
		while (typeBase != null) {
			if (typeDerivation.restrictionType() != null)
				allowedByMember.add(DerivationMethod.RESTRICTION);
			else if (typeDerivation.effectiveType() != null)
				allowedByMember.add(DerivationMethod.EXTENSION);
			
			XQueryTypeNode baseNode = typeBase.asTree();
			if (!(baseNode instanceof XQueryTypeComplexNode))
				break;
			final XQueryTypeComplexNode baseComplexNode = (XQueryTypeComplexNode)baseNode;
			if (baseComplexNode.prohibitsExtension())
				allowedBySubstituted.add(DerivationMethod.EXTENSION);
			if (baseComplexNode.prohibitsRestriction())
				allowedBySubstituted.add(DerivationMethod.RESTRICTION);
			// Reaching the head's type ends the walk, after its prohibitions have been recorded.
			if (baseNode.equals(substitutedTypeNode))
				break;
			typeBase = baseComplexNode.baseType();
			typeDerivation = baseComplexNode.getDerivation();
		}
		allowedByMember.retainAll(allowedBySubstituted);
		return allowedByMember.isEmpty();
	}

	XQueryTypeNode parentNode() {
		return m_parent;
	}
	
	String toString(boolean cache) {

		if (m_toString != null)
			return m_toString;

		return "element" + 
			((m_name != null) ? " " + m_name.toString() : "") + 
			(isNillable() ? " nillable" : "") + 
			(m_specifier != null ? (" " + m_specifier.toString()) : "");
    }

	/**
	 * The loop peels optional wrappers off the type, and each one adds the nillable attribute to
	 * an element not declared nillable. A named type ends with a type attribute. Otherwise an
	 * inline simpleType or complexType is written.
	 */
	void toXMLSchema(XMLSchemaGenerator gen, int depth) throws XQueryException {
		gen.addBeginElement(XMLSchemaGenerator.ELEMENT_ELEMENT, depth);
        gen.addNameAttribute(m_name.asQName());

        if (isNillable())
            gen.addBooleanAttribute(XMLSchemaGenerator.NILLABLE_ATTRIBUTE);

        int flags = 0;
		XQueryTypeNode type = effectiveTypeNode();

		for (;;) {
			QNameToken qname = type.getName();
			if (qname != null) {
				gen.addTypeAttribute(qname);
                gen.addEndElement();
				return;
			}

			XQueryTypeNode ref = type.questionTypeNode();
			if (ref == null)
				break;

            if (! isNillable())
                gen.addBooleanAttribute(XMLSchemaGenerator.NILLABLE_ATTRIBUTE);
			type = ref;
		}

		XQueryType ownerType = ownerType();
		// The type is written as simple when the owner type is simple, or when the simple-type
		// visitor walks it without stopping.
		boolean isSimpleType = ownerType != null && ownerType.isSimple();
		if (!isSimpleType) {
			XMLSchemaSimpleTypeVisitor visitor = new XMLSchemaSimpleTypeVisitor();
			type.visit(visitor);
			isSimpleType = !visitor.stop();
		}
		gen.addBeginElement(isSimpleType ? XMLSchemaGenerator.SIMPLETYPE_ELEMENT : XMLSchemaGenerator.COMPLEXTYPE_ELEMENT, 0);
        boolean startedSequence = gen.addSequence(type);

		// flags is always 0 here, so the type tree receives 0x10, the same value
		// XQueryTypeDerivation passes for its content tree.
		type.toXMLSchema(gen, flags|0x10);
        if (startedSequence == true)
            gen.addEndElement();
        gen.addEndElement(); // simple or complex
        gen.addEndElement(); // element
	}

	/**
	 * Bit masks for m_flags, each property taking one bit of the byte.
	 */
	private static final byte BIT_NILLABLE = 1;
	private static final byte BIT_ABSTRACT = 1 << 1;
	private static final byte BIT_BLOCKS_SUBST = 1 << 2;

	/**
	 * The types an element's parent can have: any element, a document, or nothing.
	 */
	private static final XQueryTypeNode
	    m_parent = XQueryTypeAltNode.of(XQueryTypeAltNode.of(ANYELEMENT, DOCUMENT), EMPTY_SEQ);

    private final List<XQueryType> m_substitutionGroupMembers;
	byte m_flags;
}
