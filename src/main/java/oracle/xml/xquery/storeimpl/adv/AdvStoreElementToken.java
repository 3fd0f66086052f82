/*
 * Represents a stored element node with a first-child link, a subtree size and an optional array
 * of typed atomic values, and streams it as tokens. getSource chooses between two iterators.
 * AdvElementIterator emits the element's begin token, its direct children as stored tokens, its
 * typed values and an end-element token. AdvElementRecursiveIterator walks the whole subtree
 * through the first-content, right and parent links without a stack. It emits begin tokens for
 * nested elements and attributes, plus their values and end tokens. Both iterators return
 * themselves as the begin token, so that token's properties come from the node they currently
 * stand on.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Adv Stored Element Token<p>
 * 
 * Children are reached through the first child and the right sibling links;
 * typed values are kept in an array.
 */
public class AdvStoreElementToken
        extends AdvStoreFullNodeToken
        implements FullNodeToken {

    /** first child */
    AdvStoreNodeToken m_first;

    /**
     * Subtree size set through setSize; this class does not compute it.
     */
    int m_size;
    
    /** array of values */
    AtomicToken[] m_typedValue;

    /**
     * Children and typed values start empty; they are attached later through setFirstContent and
     * addValue.
     */
    public AdvStoreElementToken(AdvSource source, QNameToken qname,
            XQueryTypeProfile typeProfile, BooleanToken nilled,
            NamespaceBindings auxNamespaces) throws XQueryException {
        super(source, qname, typeProfile, nilled, auxNamespaces);
    }

    public short getBeginKind() {
        return Token.Kind.BEGIN_ELEMENT;
    }

    AdvStoreNodeToken getFirstContent() {
        return m_first;
    }

    void setFirstContent(AdvStoreNodeToken firstContent) {
        m_first = firstContent;
    }

    public int getSize() {
        return m_size;
    }

    public void setSize(int size) {
        m_size = size;
    }

    /**
     * Each call copies the array and makes it one longer; after three calls it holds three values
     * in the order added.
     */
    public void addValue(AtomicToken val) {
        m_typedValue = copyAndAdd(m_typedValue, val);
    }

    /**
     * A null array means no typed values, so both iterators go straight from the children to the
     * end-element token.
     */
    void clearValue() {
        m_typedValue = null;
    }

    AtomicToken[] getValue() {
        return m_typedValue;
    }

    public String toString() {
        return "[FNELEMENT "+ getQName().toString() + ", " +
                getTypeQName().toString() +
                (getID() != null ? ", "+m_pos : "")+" ]";
    }

    /**
     * true gives the whole subtree, false only this element's direct children and values; either
     * way a new, unopened iterator is returned.
     */
    public final TokenIterator getSource(boolean recursive) {
        if (recursive)
            return new AdvElementRecursiveIterator();
        return new AdvElementIterator();
    }

    
    /**
     * One level iterator
     */
    final class AdvElementIterator extends GenericIterator  implements
            BeginElementToken {

        /**
         * States in emission order: begin, children, typed values (ST_REST), done; ST_DONE is 0 so
         * an unopened iterator returns null.
         */
        private static final byte ST_DONE            = 0;
        private static final byte ST_BEGIN           = 1;
        private static final byte ST_CHILDREN        = 2;
        private static final byte ST_REST            = 3;
        
        int m_state;
        /**
         * Next child to return; advanced along right links.
         */
        AdvStoreNodeToken m_curr;
        /**
         * Index of the next typed value to return in ST_REST.
         */
        int m_typedValueIndex;
        
        public AdvElementIterator() {
            super(null, null);
        }
        
        /**
         * The clone starts unopened and does not keep the current position.
         */
        public TokenIterator clone(CloningContext cc) {
            return new AdvElementIterator();
        }
        
        public final void open()
                throws XQueryException {
            super.open();
            m_state = ST_BEGIN;
        }
        
        public final void close()
                throws XQueryException {
            super.close();
            m_state = ST_DONE;
            m_curr = null;
        }
        
        /**
         * Trace for children A, B and typed values v1, v2: this (begin), A, B, v1, v2,
         * end-element, then null. Children are returned as stored tokens and not expanded.
         */
        public Token fetchNext() {
            for (;;) {
                switch (m_state) {
                case ST_BEGIN:
                    m_state = ST_CHILDREN;
                    m_curr = m_first;
                    return this; // begin element
                    
                case ST_CHILDREN:
                    if (m_curr != null) {
                        AdvStoreNodeToken curr = m_curr;
                        m_curr = m_curr.getRight();
                        return curr;
                    }

                    // Without typed values the element closes right after its last child.
                    if (m_typedValue == null) {
                        m_state = ST_DONE;
                        return BasicTokenFactory.INSTANCE.createEndElement();
                    }
                    // Falling into ST_REST returns the first typed value in this same call.
                    m_state = ST_REST;                        
                    m_typedValueIndex = 0;
                    // fall through
                case ST_REST:
                    // A typed value array with zero length would go straight to end-element.
                    if (m_typedValueIndex < m_typedValue.length)
                        return m_typedValue[m_typedValueIndex++];
                    m_state = ST_DONE;
                    return BasicTokenFactory.INSTANCE.createEndElement();
                    
                default:
                    return null; // ST_DONE
                }
            } 
        }
        
        public QNameToken getQName() {
            return AdvStoreElementToken.this.getQName();
        }
        
        public Identifier getID() {
            return AdvStoreElementToken.this.getID();
        }
        
        public BooleanToken getNilled() {
            return AdvStoreElementToken.this.getNilled();
        }
        
        public NamespaceBindings getAuxNamespaces() {
            return AdvStoreElementToken.this.getAuxNamespaces();
        }
        
        public short getKind() {
            return Token.Kind.BEGIN_ELEMENT;
        }
        
        public QNameToken getTypeQName() {
            return AdvStoreElementToken.this.getTypeQName();
        }
        
        public XQueryTypeProfile getTypeProfile() {
            return AdvStoreElementToken.this.getTypeProfile();
        }

        public Token materialize() {
            return this;
        }
        /**
         * @see Object#toString()
         */
        public String toString() {
            // Prints the ID as well, while the outer toString prints the position.
            return  "[ELEMENT_ADV_ITER "+ getQName().toString() + ", " +
                    getTypeQName().toString() +
                    (getID() != null ? ", "+getID().toString() : "")+" ]";
        }
    }
    
    /**
     * Recursive iterator over the whole subtree of this element.
     */
    final class AdvElementRecursiveIterator extends GenericIterator implements
            BeginElementToken, BeginAttributeToken {

        /**
         * ST_OUTPUT_CURRENT emits the node at m_current; ST_MOVE_DOWN enters its first child;
         * ST_MOVE_RIGHT_UP goes to the next sibling or closes the parent; the two value states
         * emit typed values.
         */
        private static final byte ST_DONE            = 0;
        private static final byte ST_OUTPUT_CURRENT  = 1;
        private static final byte ST_MOVE_DOWN       = 2;
        private static final byte ST_MOVE_RIGHT_UP   = 3;
        private static final byte ST_ATTRIBUTE_VALUE = 4;
        private static final byte ST_ELEMENT_VALUE   = 5;
        
        private byte m_state;
        /**
         * Node the walk stands on; also the node whose properties the begin token reports.
         */
        private AdvStoreNodeToken m_current;
        /**
         * Next typed value index for the current attribute or element.
         */
        private int m_valueIdx;
        
        AdvElementRecursiveIterator() {
            super(null, null);
        }
        
        /**
         * The walk starts at this element, so the first token is its own begin token.
         */
        public final void open() throws XQueryException {
            super.open();
            m_state = ST_OUTPUT_CURRENT;
            m_current = AdvStoreElementToken.this;
        }
        
        public final void close() throws XQueryException {
            super.close();
            m_state = ST_DONE;
            m_current = null;
        }

        /**
         * Each call does one step of the walk and returns one token. The element's typed values
         * follow its children and come just before its end-element token.
         */
        protected Token fetchNext() throws XQueryException {
            switch (m_state) {
            case ST_OUTPUT_CURRENT:
                return outputCurrent();
                
            case ST_MOVE_DOWN: {
                    // An element's first content may be an attribute, which outputCurrent turns
                    // into a begin-attribute token.
                    AdvStoreNodeToken c = m_current.getFirstContent();
                    if (c != null) {
                        m_current = c;
                        return outputCurrent();
                    }
                    // An element with no children gives its typed values, if any, then closes.
                    AdvStoreElementToken e = (AdvStoreElementToken) m_current;
                    if (e.getValue() != null) {
                        m_state = ST_ELEMENT_VALUE;
                        // Starts at 1 because value 0 is returned right here.
                        m_valueIdx = 1;
                        return e.getValue()[0];
                    }
                    return endElement();
                }
                
            case ST_MOVE_RIGHT_UP:
                // The root is never on this path, because its end-element moves to ST_DONE, so
                // siblings of this element are never visited.
                if (m_current.getRight() != null) {
                    m_current = m_current.getRight();
                    return outputCurrent();
                }

                // After the last sibling, the walk climbs to the parent element, emits its typed
                // values and then closes it.
                m_current = m_current.getParent();
                AdvStoreElementToken el = (AdvStoreElementToken) m_current;
                if (el.getValue() != null) {
                    m_state = ST_ELEMENT_VALUE;
                    m_valueIdx = 1;
                    return el.getValue()[0];
                }
                return endElement();
                
            case ST_ATTRIBUTE_VALUE:
                // Attribute values may be null, in which case the attribute closes at once.
                AdvStoreAttributeToken attr = (AdvStoreAttributeToken)m_current;
                if (attr.getValue() != null && m_valueIdx < attr.getValue().length) {
                    return attr.getValue()[m_valueIdx++];
                }
                m_state = ST_MOVE_RIGHT_UP;
                // After the attribute closes, the walk continues with its right sibling or climbs
                // up.
                return BasicTokenFactory.INSTANCE.createEndAttribute();
                
            case ST_ELEMENT_VALUE:
                // Only entered when getValue was non-null, so the array exists here.
                el = (AdvStoreElementToken) m_current;
                if (m_valueIdx < el.getValue().length) 
                    return el.getValue()[m_valueIdx++];
                return endElement();                    
            }
            return null;
        }
        
        /**
         * Closing the root ends the walk; closing any inner element resumes with its right sibling
         * or its parent.
         */
        private Token endElement() {
            if (m_current == AdvStoreElementToken.this) {
                m_state = ST_DONE;
            } else {
                m_state = ST_MOVE_RIGHT_UP;
            }
            return BasicTokenFactory.INSTANCE.createEndElement();
        }
        
        /**
         * Elements and attributes are announced by returning this iterator, whose getters read
         * m_current. A caller must read them before the next fetchNext moves m_current. Other
         * nodes, such as text, are returned as their stored token.
         */
        private Token outputCurrent() {
            if (m_current instanceof AdvStoreElementToken) {
                m_state = ST_MOVE_DOWN;
                return this; // BEGIN_ELEMENT
                
            } else if (m_current instanceof AdvStoreAttributeToken) {
                m_valueIdx = 0;
                m_state = ST_ATTRIBUTE_VALUE;
                return this; // BEGIN_ATTRIBUTE
            } 
            
            m_state = ST_MOVE_RIGHT_UP;
            return m_current;
        }
        
        /**
         * The stored node serves as its own identifier.
         */
        public Identifier getID() {
            return m_current;
        }

        public BooleanToken getNilled() {
            return m_current.getNilled();
        }
        
        public short getKind() {
            // BEGIN_ELEMENT for elements; for attributes, whatever that node's getBeginKind
            // returns.
            return ((AdvStoreFullNodeToken)m_current).getBeginKind();
        }
        
        public QNameToken getTypeQName() {
            return m_current.getTypeQName();
        }
        
        public XQueryTypeProfile getTypeProfile() {
            return m_current.getTypeProfile();
        }
        
        public NamespaceBindings getAuxNamespaces() {
            return m_current.getAuxNamespaces();
        }
        
        public Token materialize() {
            // Builds a standalone node from this begin token and the current stored node.
            return BasicTokenFactory.INSTANCE.createNode(this, m_current);
        }
        
        public TokenIterator clone(CloningContext ctx)
                throws CloneNotSupportedException {
            // The clone starts unopened at the root, not at the current position.
            return new AdvElementRecursiveIterator();
        }
        
        public QNameToken getQName() {
            return ((AdvStoreFullNodeToken)m_current).getQName();
        }

        public StringToken getInfoSetTypeName() {
            // Casts to an attribute, so it is meaningful only while the current node is an
            // attribute.
            return ((AdvStoreAttributeToken)m_current).getInfosetType();
        }
    }

}
