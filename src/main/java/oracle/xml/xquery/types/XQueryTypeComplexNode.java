package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * A user defined complex type.
 */
public final class XQueryTypeComplexNode extends XQueryTypeNamedNode {

	public XQueryTypeNode effectiveTypeNode() {
		return effectiveType().asTree();
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
        else if (obj == null || !(obj instanceof XQueryTypeComplexNode))
            return false;

        final XQueryTypeComplexNode other = (XQueryTypeComplexNode) obj;
		// Only name and derivation are compared; the global marker and the prohibit flags do not
		// affect equality.
		return name().equals(other.name()) && m_derivation.equals(other.m_derivation);
	}

	public boolean isMixed() {
		return m_derivation.isMixed();
	}

	private XQueryTypeComplexNode(QNameToken name, boolean global, XQueryTypeDerivation derivation) {
		super(name, global);
		m_derivation = derivation;
	}

	public short kind() {
		return Kind.COMPLEX;
	}

	public XQueryTypeDerivation getDerivation() {
		return m_derivation;
	}

    /**
     * Returns a type node with the given name and derivation object
     */
    public static XQueryTypeNode of(QNameToken name, boolean global, XQueryTypeDerivation derivation) {
        return of(name, global, derivation, false, false);
    }

    /**
     * Returns a type node with the given name, derivation object and
     * restriction/extension flags.
     */
	public static XQueryTypeNode of(QNameToken name, boolean global,
			                    XQueryTypeDerivation derivation,
			                    boolean prohibitsRestriction,
			                    boolean prohibitsExtension) {
		// A derivation equal to NONE yields the shared NONE node instead of a new complex node, so
		// name, global and both prohibit flags are dropped.
		if (derivation.equals(NONE))
			return NONE;

		XQueryTypeComplexNode tn = new XQueryTypeComplexNode(name, global, derivation);
		if (prohibitsRestriction)
			tn.setFlag(BIT_PROHIBIT_RES);
		if (prohibitsExtension)
			tn.setFlag(BIT_PROHIBIT_EXT);
		return tn;
	}

	public XQueryTypeNode primeTypeNode() {
		return effectiveTypeNode().primeTypeNode();
	}

	public XQueryTypeNode visit(Visitor visitor, int level) {
        XQueryTypeNode tn1 = visitor.visit(this, level);
        if (visitor.stop())
            return tn1;

        if (visitor.recurseBegin(this)) {
            XQueryTypeSpecifier spec1;

            // visit the derivation node.
            spec1 = m_derivation.visit(visitor, level+1);
			// Called before the stop check so every successful recurseBegin is paired with
			// recurseEnd, even when the visitor stops.
			visitor.recurseEnd(this);

            if (visitor.stop())
                return this;

            if (visitor.create() && spec1 != m_derivation)
                // if the derivation node was transformed, construct a new type node
                // and return it.
                return of(name(), isGlobal(), (XQueryTypeDerivation) spec1,
                          prohibitsRestriction(), prohibitsExtension());
			else
                tn1 = this;
        }

        return tn1;
    }

	// remove any internal caching in the tree.
	boolean clearToString() {
		// The derivation's cached string is cleared only when the superclass reports it cleared
		// its own.
		if ( super.clearToString() ) {
			m_derivation.clearToString();
			return true;
		}
		else
			return false;
	}

	XQueryType baseType() {
		return m_derivation.derivationType();
	}

	XQueryTypeNode childNode() {
		return effectiveTypeNode();
	}

    /**
     * Returns true if the type prohibits extension.
     */
	public boolean prohibitsExtension() {
		return isFlag(BIT_PROHIBIT_EXT);
	}

    /**
     * Returns true if the type prohibits restriction.
     */
	public boolean prohibitsRestriction() {
		return isFlag(BIT_PROHIBIT_RES);
	}

	final private boolean isFlag(byte _flag) {
		return (m_flags & _flag)!=0;
	}

	final private void setFlag(byte _flag) {
		m_flags |= _flag;
	}

	XQueryType effectiveType() {
		return m_derivation.effectiveType();
	}

	XQueryTypeNode intersectNode(XQueryTypeNode tn) {
		switch( tn.kind() ) {
			default:
				return super.intersectNode(tn);
			// For this kind the intersection is delegated to the argument, with this node as its
			// operand.
			case Kind.ELEMENT:
				return tn.intersectNode(this);
		}
	}

	// returns true if this type node equals 'tn' or if
	// one of its base types equals 'tn'.
	boolean isDerivedFrom(XQueryTypeNode tn) {
		if (this.equals(tn))
			return true;

        // Walks the base chain upward and ends when a base is null or is not a named node, whose
        // own base cannot be followed.
        for (XQueryType type = baseType(); type != null; ) {
            XQueryTypeNode tmp = type.asTree();
            if (tmp.equals(tn))
                return true;

            // We are done once the base is no longer a named node
            if (!(tmp instanceof XQueryTypeNamedNode))
                break;

            type = ((XQueryTypeNamedNode) tmp).baseType();
        }
        return false;
	}

	// return true if this type node is a subtype of 'tn':
	// (1) the generic check of the super class succeeds OR
	// (2) 'tn' is a complex type and this type node is derived from it OR
	// (3) the effective type of this node is a subtype of 'tn'
	boolean isSubtypeOf(XQueryTypeNode tn) {
		if (super.isSubtypeOf(tn))
			return true;

		// A complex target is decided only by the derivation chain; the effective-type check below
		// is never reached for it.
		if (tn instanceof XQueryTypeComplexNode)
			return isDerivedFrom((XQueryTypeComplexNode) tn);

		// Both sides are wrapped with the same cache, taken from this node's effective type.
		XQueryTypeCache cache = effectiveType().cache();
		return XQueryType.of(effectiveTypeNode(), cache).isSubtypeOf(XQueryType.of(tn, cache));
	}

	String toString(boolean singleLine) {
		if (m_toString != null)
			return m_toString;

		StringBuilder str = new StringBuilder();
		str.append("complex ");
		str.append(name().canonicalString());
		str.append(" ");
		str.append(m_derivation.toString());
		return str.toString();
	}

	void toXMLSchema(XMLSchemaGenerator handler, int level) throws XQueryException {
		handler.addBeginElement(XMLSchemaGenerator.COMPLEXTYPE_ELEMENT, level);
		handler.addNameAttribute(name());
		m_derivation.toXMLSchema(handler);
		handler.addEndElement();
	}

	private final XQueryTypeDerivation m_derivation;

	private byte m_flags;

	/**
	 * Distinct bits, so both prohibitions can be set together; they are set only in of.
	 */
	final private static byte BIT_PROHIBIT_EXT	= 0x01;

	final private static byte BIT_PROHIBIT_RES	= 0x02;
}
