/*
 * Type node for the empty sequence, kept as one shared instance that has no item type.
 */
package oracle.xml.xquery.types;

import java.io.Serializable;

/**
 * Singleton empty-sequence type node; kind EMPTY_SEQ and quantifier QUANT_QUES.
 */
public final class XQueryTypeEmptySeqNode extends XQueryTypeNode implements Serializable {
	private static final long serialVersionUID = -706151964777870705L;
	public short kind() {
		return Kind.EMPTY_SEQ;
	}

	public XQueryTypeNode primeTypeNode() {
		// An empty sequence has no item type, so its prime type is NONE.
		return NONE;
	}

	public int quantifier() {
		return QUANT_QUES;
	}
	XQueryTypeEmptySeqNode() {
	}

	public String toString() {
		return "()";
	}

	boolean isSingleton() {
		return true;
	}
	
	/**
	 * Deserialization maps each instance back to the shared EMPTY_SEQ, which keeps identity
	 * comparisons with it working.
	 */
	private Object readResolve() {
		return EMPTY_SEQ;
	}
}
