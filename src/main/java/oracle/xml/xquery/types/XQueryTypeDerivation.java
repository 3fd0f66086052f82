/*
 * Represents a type's content model derived from a base type, either by extension or by
 * restriction, together with the auxiliary content type the derivation adds and a mixed-content
 * flag. Instances are built through of(), which adjusts restriction contents before the private
 * constructor stores the base through setBaseType. At most one of the extension and restriction
 * fields is non-null at a time, and the constructor rejects a null auxiliary type. effectiveType()
 * merges base and contents into one type, visit() rewrites through that merged tree, and
 * toXMLSchema() emits the matching XML Schema content elements.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;

public final class XQueryTypeDerivation extends XQueryTypeSpecifier {
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (null == obj)
			return false;

		// A derivation whose extension, restriction or auxiliary type is NONE counts as equal to
		// NONE, which lets XQueryTypeElementNode.of detect an uninhabitable derivation with
		// equals(XQueryType.NONE).
		if (obj.equals(XQueryType.NONE) && (
			XQueryType.NONE.equals(m_extensionType) ||
			XQueryType.NONE.equals(m_restrictionType) ||
			XQueryType.NONE.equals(m_auxType)
		))
			return true;

		if (obj.getClass() != getClass())
			return false;

		XQueryTypeDerivation other = (XQueryTypeDerivation)obj;
		// Base types are compared null-safely, while m_auxType is compared directly because the
		// constructor refuses a null auxiliary type.
		return
		    (    (null == m_extensionType && null == other.m_extensionType)
		      || (null != m_extensionType && m_extensionType.equals(other.m_extensionType))
		    )
		    &&
		    (    (null == m_restrictionType && null == other.m_restrictionType)
		      || (null != m_restrictionType && m_restrictionType.equals(other.m_restrictionType))
		    )
		    &&
		    m_auxType.equals(other.m_auxType) &&
		    m_isMixed == other.m_isMixed;
	}

	public boolean isMixed() {
		return m_isMixed;
	}

	/**
	 * Only restriction contents pass through determineAuxType. For example, restricting a simple
	 * base with EMPTY_SEQ contents yields the base's effective type as the contents. Extension
	 * contents are kept as given.
	 */
	public static XQueryTypeDerivation of(XQueryType baseType, boolean isExtension, XQueryType contents, boolean isMixed) {
		if (!isExtension && baseType != null)
			contents = determineAuxType(baseType, contents);
		return new XQueryTypeDerivation(baseType, isExtension, contents, isMixed);
	}

	/**
	 * Setting either kind of base clears the other, so at most one base field is non-null.
	 */
	public void setBaseType(final XQueryType baseType, boolean isExtension) {
		if (isExtension) {
			m_extensionType = baseType;
			m_restrictionType = null;
		} else {
			m_extensionType = null;
			m_restrictionType = baseType;
			if (baseType != null) {
				m_auxType = determineAuxType(baseType, m_auxType);
			}
		}
	}

	public String toString() {
		String baseStr = null;
		if (m_extensionType != null) {
			QNameToken bestName = m_extensionType.bestName();
			baseStr = bestName == null ? m_extensionType.toString(false) : bestName.canonicalString();
		} else if (m_restrictionType != null) {
			QNameToken bestName = m_restrictionType.bestName();
			baseStr = bestName == null ? m_restrictionType.toString(false) : bestName.canonicalString();
		}

		// With no base the result starts with a space, as in " { T }". An extension reads "extends
		// B mixed { T }".
		String derivStr = m_extensionType != null ? ("extends " + baseStr) :
			m_restrictionType != null ? ("restricts " + baseStr) : "";

		return derivStr + " " + (m_isMixed ? "mixed " : "") + "{ " + m_auxType.toString(false) + " }";
	}

    boolean clearToString() {
        XQueryType base = derivationType();
        // Both hack_clearToString calls run before the OR, so the auxiliary type is cleared even
        // when the base reports true.
        boolean baseNeedsToString =  (base != null) ? base.hack_clearToString() : false;
        boolean auxNeedsToString = m_auxType.hack_clearToString();

        return baseNeedsToString || auxNeedsToString;
    }

	XQueryType derivationType() {
		return m_extensionType != null ? m_extensionType : m_restrictionType;
	}
	
	XQueryType effectiveType() {
		// For an extension, the effective content is the base's effective content followed by the
		// added content. A restriction, or no base, leaves only the auxiliary type.
		return m_extensionType != null ? XQueryType.sequenceOf(m_extensionType.effectiveType(), m_auxType) : m_auxType;
	}
	
	XQueryType extensionType() {
		return m_extensionType;
	}
	
	XQueryType restrictionType() {
		return m_restrictionType;
	}
	
	/**
	 * With a real base, this writes simpleContent or complexContent and then extension or
	 * restriction carrying a base attribute. Otherwise it writes only an optional sequence
	 * wrapper. A restriction of ANYTYPE is written the same as having no base.
	 */
	void toXMLSchema(XMLSchemaGenerator gen) throws XQueryException {
        int count = 0;
        boolean startedSequence = false;

        if (m_extensionType != null) {
			addContentTypeElement(gen, m_extensionType);

            gen.addBeginElement(XMLSchemaGenerator.EXTENSION_ELEMENT, 0);
			gen.addAttribute(XMLSchemaGenerator.BASE_ATTRIBUTE, m_extensionType.schemaName());
            // count stands for the two elements just opened (content element and derivation
            // element), which the loop below closes.
            ++count;
		} else if (m_restrictionType != null && !m_restrictionType.equals(XQueryType.ANYTYPE)) {
			addContentTypeElement(gen, m_restrictionType);

            gen.addBeginElement(XMLSchemaGenerator.RESTRICTION_ELEMENT, 0);
			gen.addAttribute(XMLSchemaGenerator.BASE_ATTRIBUTE, m_restrictionType.schemaName());
            ++count;
		} else {
            // addSequence reports whether it opened a sequence element, and that element is closed
            // at the end only in that case.
            startedSequence = gen.addSequence(m_auxType.asTree());
        }

        m_auxType.asTree().toXMLSchema(gen, 16);
		// Each count closes the derivation element and then its enclosing content element, the
		// reverse of the order they were opened in.
		while (count-- > 0) {
            gen.addEndElement();
            gen.addEndElement();
        }
        if (startedSequence == true)
            gen.addEndElement();
	}

	/**
	 * The visitor walks the effective tree. If it rebuilds that tree, a new derivation is made
	 * whose base is the rewritten tree wrapped as a type, keeping this derivation's kind, contents
	 * and mixed flag.
	 */
	XQueryTypeSpecifier visit(XQueryTypeNode.Visitor visitor, int level) {
		XQueryTypeNode baseNode = effectiveType().asTree();
		XQueryTypeNode result = baseNode.visit(visitor, level);
		// A stopped visitor gets this returned unchanged, even when result differs from the
		// original tree.
		if (visitor.stop())
			return this;

		if (visitor.create()) {
			if (result != baseNode) {
				boolean isExtension = m_extensionType != null;
				return of(XQueryType.of(result, baseNode.isLossy(), m_auxType.cache()), isExtension, m_auxType, m_isMixed);
			}
		}

		return this;
	}

    private XQueryTypeDerivation(XQueryType derivationType, boolean isExtension, XQueryType auxType, boolean isMixed) {
		// m_auxType is still null while setBaseType runs here and is assigned right after, so the
		// restriction adjustment that of() makes beforehand is the one that takes effect.
		setBaseType(derivationType, isExtension);
		if (auxType == null)
			throw new IllegalArgumentException();
		m_auxType = auxType;
		m_isMixed = isMixed;
	}

	private void addContentTypeElement(XMLSchemaGenerator gen, XQueryType contentType) {
		// A base that is simple in effect gets simpleContent. Any other base gets complexContent,
		// and only that element carries the mixed attribute.
		if (contentType.isDefactoSimple()) {
			gen.addBeginElement(XMLSchemaGenerator.SIMPLECONTENT_ELEMENT, 0);

		} else {
			gen.addBeginElement(XMLSchemaGenerator.COMPLEXCONTENT_ELEMENT, 0);
			if (m_isMixed) {
				gen.addBooleanAttribute(XMLSchemaGenerator.MIXED_ATTRIBUTE);
			}
		}
	}

	private static XQueryType determineAuxType(XQueryType baseType, XQueryType auxType) {
		// auxType is compared by reference with EMPTY_SEQ, so only that shared instance is
		// replaced by the simple base's effective type.
		if (baseType.effectiveType().isSimple() && auxType == XQueryType.EMPTY_SEQ)
			return baseType.effectiveType();
		return auxType;
	}

	private XQueryType m_extensionType;
	private XQueryType m_restrictionType;
	private XQueryType m_auxType;
	private final boolean m_isMixed;
}
