/*
 * Adapts an XQueryType, which pairs a prime type with a quantifier, to the XQJ sequence-type
 * interface by mapping quantifiers to XQJ occurrence codes and back. createType hands exactly-one,
 * non-empty types to the item-type wrapper and wraps every other type in this class. getXQueryType
 * turns any XQSequenceType back into an XQueryType, including ones from other XQJ implementations.
 * equals and hashCode work on the XQJ view, the occurrence plus the item type, rather than on the
 * wrapped XQueryType.
 */
package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * An XQJ sequence type backed by an XQueryType with its occurrence.
 */
public class OXQCXQuerySequenceType implements XQSequenceType {

    private final XQueryType m_type;
    /**
     * Passed on to each item type that getItemType builds.
     */
    private final Context m_context;

    /**
     * Package-private; outside callers go through createType so exactly-one types become item
     * types.
     */
    OXQCXQuerySequenceType(final XQueryType type, final Context context) {
        m_type = type;
        m_context = context;
    }

    /**
     * A type with exactly one occurrence is returned as an item type.
     */
    public static XQSequenceType createType(final XQueryType type, final Context context) {
        // The empty-sequence check keeps EMPTY_SEQ out of the item-type wrapper, so it reports
        // OCC_EMPTY and a null item type.
        if (type.quantifier() == XQueryType.QUANT_ONE && !XQueryType.EMPTY_SEQ.equals(type)) {
            return new OXQCXQueryItemType(type, context);
        }
        return new OXQCXQuerySequenceType(type, context);
    }

    /**
     * The XQueryType of any XQJ sequence type; a foreign item type counts as item().
     */
    public static XQueryType getXQueryType(final XQSequenceType type) {
        if (type instanceof OXQCXQueryItemType) {
            return ((OXQCXQueryItemType) type).getXQueryType();
        }
        if (type instanceof OXQCXQuerySequenceType) {
            return ((OXQCXQuerySequenceType) type).getXQueryType();
        }
        // A foreign type is read through the XQJ interface; an empty occurrence maps straight to
        // EMPTY_SEQ because there is no item type to convert.
        final int occ = type.getItemOccurrence();
        if (occ == OCC_EMPTY) {
            return XQueryType.EMPTY_SEQ;
        }
        final XQItemType it = type.getItemType();
        // A foreign item type cannot be converted and widens to ITEM, so a foreign type with
        // OCC_ONE_OR_MORE becomes item()+.
        final XQueryType prime = it instanceof OXQCXQueryItemType ?
            ((OXQCXQueryItemType) it).getXQueryType() : XQueryType.ITEM;
        return XQueryType.of(prime, toQuantifier(occ));
    }

    /**
     * OCC_EXACTLY_ONE and every unlisted code, OCC_EMPTY included, fall to QUANT_ONE;
     * getXQueryType handles OCC_EMPTY before calling this.
     */
    static int toQuantifier(final int occurrence) {
        switch (occurrence) {
            case OCC_ZERO_OR_ONE:
                return XQueryType.QUANT_QUES;
            case OCC_ONE_OR_MORE:
                return XQueryType.QUANT_PLUS;
            case OCC_ZERO_OR_MORE:
                return XQueryType.QUANT_STAR;
            default:
                return XQueryType.QUANT_ONE;
        }
    }

    static int toOccurrence(final XQueryType type) {
        // EMPTY_SEQ is tested before the quantifier so it gets OCC_EMPTY whatever its quantifier
        // is.
        if (XQueryType.EMPTY_SEQ.equals(type)) {
            return OCC_EMPTY;
        }
        switch (type.quantifier()) {
            case XQueryType.QUANT_QUES:
                return OCC_ZERO_OR_ONE;
            case XQueryType.QUANT_PLUS:
                return OCC_ONE_OR_MORE;
            case XQueryType.QUANT_STAR:
                return OCC_ZERO_OR_MORE;
            default:
                return OCC_EXACTLY_ONE;
        }
    }

    public XQueryType getXQueryType() {
        return m_type;
    }

    public Context getStaticContext() {
        return m_context;
    }

    /**
     * The item type; null for the empty sequence.
     */
    public XQItemType getItemType() {
        if (XQueryType.EMPTY_SEQ.equals(m_type)) {
            return null;
        }
        // A new wrapper is built on each call, so callers must compare item types with equals, not
        // ==.
        return new OXQCXQueryItemType(m_type.primeType(), m_context);
    }

    public int getItemOccurrence() {
        return toOccurrence(m_type);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // XQJ item types are also sequence types; they are rejected so an item type never equals a
        // sequence type.
        if (!(obj instanceof XQSequenceType) || obj instanceof XQItemType) {
            return false;
        }
        final XQSequenceType other = (XQSequenceType) obj;
        if (getItemOccurrence() != other.getItemOccurrence()) {
            return false;
        }
        final XQItemType it = getItemType();
        // A null item type means the empty sequence, so both sides must then be empty.
        return it == null ? other.getItemType() == null : it.equals(other.getItemType());
    }

    @Override
    public int hashCode() {
        final XQItemType it = getItemType();
        // Built from the same two parts as equals, so equal objects hash alike; the empty sequence
        // hashes to OCC_EMPTY.
        return (it == null ? 0 : it.hashCode()) * 31 + getItemOccurrence();
    }

    @Override
    public String toString() {
        return m_type.toString();
    }
}
