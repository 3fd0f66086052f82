/*
 * Wraps an XQueryType as an XQType by splitting it into an occurrence quantifier, a prime type and
 * an integer kind, all fixed in the constructor and never changed afterwards. The kind is chosen
 * by testing the type against a fixed sequence of conditions. The query methods read those three
 * fields: qname and schemaType use the kind to decide whether a name applies, and isSubtypeOf maps
 * a kind code back to a representative type.
 */
package oracle.xml.xquery.xdbcimpl;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.XQType;

public class XQTypeImpl implements XQType {

    public XQTypeImpl(XQueryType type)
    {
        // Each recognised quantifier is copied unchanged; any other value trips the assert when
        // assertions are enabled and otherwise falls back to QUANT_ONE.
        switch (type.quantifier()) {
        case XQueryType.QUANT_ONE:
            m_quantifier = XQueryType.QUANT_ONE;
            break;
        case XQueryType.QUANT_QUES:
            m_quantifier = XQueryType.QUANT_QUES;
            break;
        case XQueryType.QUANT_PLUS:
            m_quantifier = XQueryType.QUANT_PLUS;
            break;
        case XQueryType.QUANT_STAR:
            m_quantifier = XQueryType.QUANT_STAR;
            break;
        default:
            assert (false);
            m_quantifier = XQueryType.QUANT_ONE;
        }
        // With QUANT_ONE the type is kept as given; any other quantifier is stripped with
        // primeType, so a starred element type is classified below as an element.
        m_type = (m_quantifier == XQueryType.QUANT_ONE) ? type : type.primeType();
        // The first matching test wins, so order matters: simple types are caught before any node
        // test, and any type matching none of the tests gets kind 3.
        if (m_type.isSimple()) {
            m_kind = 2;
        } else if (m_type == XQueryType.DOCUMENT || m_type == XQueryType.UNTYPEDDOCUMENT) {
            m_kind = 6;
        } else if (m_type == XQueryType.TEXT) {
            m_kind = 9;
        } else if (m_type == XQueryType.COMMENT) {
            m_kind = 7;
        } else if (m_type == XQueryType.ITEM) {
            m_kind = 1;
        } else if (type == XQueryType.EMPTY_SEQ) {
            m_kind = 10;
            m_type = type;            // do not use star of empty
            m_quantifier = XQueryType.QUANT_ONE;
        } else if (m_type.isElement()) {
            m_kind = 4;
        } else if (m_type.isAttribute()) {
            m_kind = 5;
        } else if (m_type.isProcessingInstruction()) {
            m_kind = 8;
        } else 
            m_kind = 3;
    }
    
    public boolean isSimple()
    {
        return m_type.isSimple();
    }
    
    public boolean isNode()
    {
        // Kind 3 is the fall-through kind, so those types count as nodes even when m_type.isNode()
        // would say otherwise.
        return m_kind == 3 ? true : m_type.isNode();
    }
    
    /**
     * Uses the same codes the constructor assigns, turns the code into a representative type (for
     * example 4 becomes ANYELEMENT) and delegates to the prime type's subtype test; unknown codes
     * throw IllegalArgumentException.
     */
    public boolean isSubtypeOf(int kind)
    {
        XQueryType type;
        switch (kind) {
        case 1:
            type = XQueryType.ITEM;
            break;
        case 3:
            type = XQueryType.NODE;
            break;
        case 6:
            type = XQueryType.DOCUMENT;
            break;
        case 4:
            type = XQueryType.ANYELEMENT;
            break;
        case 5:
            type = XQueryType.ANYATTRIBUTE;
            break;
        case 9:
            type = XQueryType.TEXT;
            break;
        case 8:
            type = XQueryType.ANYPI;
            break;
        case 7:
            type = XQueryType.COMMENT;
            break;
        case 2:
            type = XQueryType.ANYSIMPLETYPE;
            break;
        case 10:
            type = XQueryType.EMPTY_SEQ;
            break;
        default:
            throw new IllegalArgumentException("Invalid kind: " + kind);
        }
        return m_type.isSubtypeOf(type);
    }
    
    public QNameToken qname()
    {
    	// Only simple types (kind 2) and elements or attributes (kinds 4 and 5) have a name;
    	// simple types use their own name, elements and attributes the name from their name test,
    	// and every other kind yields null.
    	switch (m_kind) {
    	case 2:
    		return m_type.name();
    		
    	case 4:
    	case 5:
    		return m_type.nameTest().asQName();
    	default:
    		return null;	
    	}
    }
    
    public QNameToken schemaType()
    {
        switch (m_kind) {
        case 2:
            return m_type.name();
            
        case 4:
        case 5:
        	// For elements and attributes the schema type is the name of the effective type, or
        	// null when there is none.
        	XQueryType bt = m_type.effectiveType();
        	return (bt == null ? null : bt.name());
        default:
            return null;	
        }
    }
    
    public int kind()
    {
        return m_kind;
    }
    
    public int quantifier()
    {
        return m_quantifier;
    }
    
    private XQueryType m_type;
    private int m_quantifier;
    private int m_kind;
}
