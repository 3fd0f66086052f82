/*
 * Flattens the token stream of an enclosed expression into content for a constructed node. Tokens
 * are read through a TokenIteratorStack rooted at the expression. Buffered tuples, array tuples
 * and full nodes are pushed as nested streams so that their tokens are read in place, and tuple
 * and document framing tokens are dropped. Top-level atomic values become text, and adjacent
 * atomics are joined by the item separator or by a single space. In strip mode, element and
 * attribute annotations become untyped and atomics inside nodes are dropped. A stripped
 * attribute's value is rebuilt into a small buffer, which fetchNext drains before reading more
 * input.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.tuple.DeflateTuples;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenIteratorStack;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class EnclosedExpressionConstructor extends GenericIterator {

    /**
     * Fixed to false by the constructor. clone passes it back through CopyNamespacesMode.
     */
    final boolean m_inherit;
    final boolean m_preserve;
    final boolean m_strip;
    /**
     * May be null. DocumentConstructor reads it through getItemSeparator, while constructText
     * falls back to a single space.
     */
    final String m_itemSeparator;

    /**
     * Stack with m_orig at its root. Nested streams are pushed on top of it, and current() gives
     * the stream being read.
     */
    final TokenIteratorStack m_input;

    final TokenIterator m_orig;

    /**
     * Open elements plus open attributes that are not stripped. A value of 0 makes the next atomic
     * a top-level value that becomes text.
     */
    int m_depth;
    /**
     * True from a returned begin-attribute token until the next non-simple token. It is used only
     * by the QName and NOTATION check.
     */
    boolean m_inAttribute;
    /**
     * Holds the untypedAtomic value and end-attribute token that follow a stripped begin-attribute
     * token. m_attrIndex is the next entry to return.
     */
    TokenBuffer m_attrBuffer;
    int m_attrIndex;

    public EnclosedExpressionConstructor(Context ctx, Context staticCtx,
    		                                TokenIterator expr,
                                            CopyNamespacesMode copyModes,
                                            ConstructionMode consMode,
                                            NamespaceContext namespaceContext,
                                            String itemSeparator) {
        super(ctx, staticCtx);
        // Namespace contexts are not supported yet
        if (namespaceContext != null) {
            throw new IllegalStateException("TODO");
        }
        m_inherit = false;
        m_preserve = copyModes.preserve();
        m_strip = (consMode == ConstructionMode.STRIP);
        m_itemSeparator = itemSeparator;
        m_orig = expr;
        m_input = new TokenIteratorStack(m_orig);
        m_attrBuffer = new TokenBuffer();
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Drops any nested streams left from an earlier run before reopening the root expression.
        m_input.reset();
        m_input.getRoot().open();
        m_depth = 0;
        m_inAttribute = false;
    }

    @Override
    public void close() throws XQueryException {
        super.close();
        // Nested streams are closed before the root. The cleared attribute buffer makes the
        // m_attrIndex check fail on the next run.
        m_input.closeSubs();
        m_input.getRoot().close();
        m_attrBuffer.clear();
    }

    @Override
    //The logic in here goes beyond FullNodeToken contract. 
    //Needs to be better defined if it's really the case
    protected Token fetchNext() throws XQueryException {
        Token tok;
        short k;

        while (true) {

            // Buffered tokens come first, so a stripped attribute's value and end token come
            // straight after its begin token.
            if (m_attrIndex < m_attrBuffer.size()) {
                return m_attrBuffer.get(m_attrIndex++);

            }
            if ((tok = m_input.nextToken()) == null) {
                return null;
            }

            k = tok.getKind();            
	        if (Token.Kind.isSimple(k)) {
	            if (m_depth == 0) {
	                // A top-level atomic becomes a text token, which may also absorb the atomics
	                // that follow it.
	                return constructText((AtomicToken) tok);
	            } else if (m_strip) {
	                continue;
	            } else if ((k == Token.Kind.QNAME || k == Token.Kind.NOTATION) && !(m_preserve && (m_depth != 1 || !m_inAttribute))) {
	                throw XQueryTypeException.NAMESPACE_SENSITIVE_VALUE.create(((AtomicToken) tok).serialize());               
		   } else {
			return tok;
		   }
		     
            } else {
                m_inAttribute = false;
                switch (k)  {
                    case Token.Kind.BUFFER_TUPLE:
                        // The tuple's stream is read next, in place of the tuple token.
                        m_input.push(((BufferTupleToken) tok).getStream());
                        continue;

                    case Token.Kind.ARRAY_TUPLE:
                        pushArrayToken(tok);
                        continue;

                    case Token.Kind.FIELD_SEPARATOR:
                    case Token.Kind.END_DOCUMENT:
                    case Token.Kind.END_TUPLE:
                    case Token.Kind.BEGIN_TUPLE:
                    case Token.Kind.BEGIN_DOCUMENT:
                        // Nothing to do
                        continue;

                    case Token.Kind.BEGIN_ELEMENT:
                        m_depth++;
                        tok = m_strip ? stripElement((BeginElementToken) tok) : ((BeginElementToken) tok);
                        // Without preserve mode, extra namespaces are dropped by rebuilding the
                        // begin-element token with null namespaces. Its name, type profile and
                        // nilled flag are kept.
                        if (!m_preserve) {
                            if (((BeginElementToken) tok).getAuxNamespaces() != null) {
                                tok = m_tokenFactory.createBeginElement
                                        (((BeginElementToken)tok).getQName().asQNameToken(),
                                        ((BeginElementToken) tok).getTypeProfile(), null,                                                                
                                        ((BeginElementToken) tok).getNilled());
                            }
                        }                            
                        if (m_inherit) {
                            throw new IllegalStateException("TODO");
                        }                        
                        return tok;

                    case Token.Kind.END_ATTRIBUTE:
                    case Token.Kind.END_ELEMENT:
                        // In strip mode the end-attribute token comes from the buffer and never
                        // reaches this switch. This matches the depth not being raised for
                        // stripped attributes.
                        m_depth--;
                        break;

                    case Token.Kind.BEGIN_ATTRIBUTE:
                        tok = (BeginAttributeToken) tok;
                        if (m_strip) {
                            BeginAttributeToken tok0 = (BeginAttributeToken) tok.materialize();
                            // The attribute's string value is read from the current stream and
                            // rebuilt as a single untypedAtomic token.
                            String val = StringValue.Attribute.getStringValue(m_input.current());
                            tok = stripAttribute(tok0);
                            m_attrBuffer.clear();
                            m_attrBuffer.add(m_tokenFactory.createUntypedAtomic(val));
                            m_attrBuffer.add(m_tokenFactory.createEndAttribute());                            
                            // Reset so the buffer is returned from its first entry.
                            m_attrIndex = 0;
                        } else {
                            m_depth++;
                        }
                        m_inAttribute = true;
                        return tok;

                    case Token.Kind.FULL_NODE:
                        // The node's source is pushed so that its individual tokens pass through
                        // this switch.
                        m_input.push(((FullNodeToken) tok).getSource(true));
                        continue;
                        
                    default:
                        break;
                }         
                // Other kinds, such as end-element tokens, text and comments, are returned
                // unchanged.
                return tok;
            }
        }
    }
    
    /**
     * Wraps the array tuple's tokens in a DeflateTuples.Single iterator and pushes it, so they are
     * read as a stream.
     */
    private void pushArrayToken(Token tok) throws XQueryException {
        ArrayTupleToken tupleTok = (ArrayTupleToken) tok;
        DeflateTuples.Single singleExp = new DeflateTuples.Single(m_context, m_staticContext);
        singleExp.init(tupleTok.getTokens());
        m_input.push(singleExp);
    }

    /**
     * Keeps the token if it is already untypedAtomic and has no ID. Otherwise it builds a new
     * begin-attribute token with the same name and an untypedAtomic type.
     */
    private BeginAttributeToken stripAttribute(BeginAttributeToken tok) {
        if (BEA_QNameToken.qualifiedNameEquals(XMLSchemaType.UNTYPEDATOMIC, tok.getTypeQName()) && tok.getID() == null) {
            return tok;
        }

        return m_tokenFactory.createBeginAttribute(tok.getQName().asQNameToken(),
                                                            XQueryType.UNTYPEDATOMIC.profile());
    }

    /**
     * Keeps the token if it is already untyped and has no ID. Otherwise it builds a new
     * begin-element token with the same name and an untyped type.
     */
    private  BeginElementToken stripElement(BeginElementToken tok) {
        if (BEA_QNameToken.qualifiedNameEquals(XMLSchemaType.UNTYPED, tok.getTypeQName()) && tok.getID() == null) {
            return tok;
        }
        return m_tokenFactory.createBeginElement(tok.getQName().asQNameToken(),
                                                            XQueryType.UNTYPED.profile());
    }

    /**
     * Serializes the atomic value. When the next token is another atomic or tuple structure, it
     * keeps consuming, so every adjacent atomic, including those across tuple boundaries, is
     * joined with the separator. Example: atomics 1, 2 and 3 give "1 2 3" with a null separator
     * and "1,2,3" with ",".
     */
    private TextToken constructText(AtomicToken at0) throws XQueryException {
        // Materialized before the lookahead, because peeking may move the current stream.
        AtomicToken at = (AtomicToken) at0.materialize();
        Token tok2 = m_input.current().peekNext();
        
        if (tok2 == null) {
            return m_tokenFactory.createText(at.serialize());
        }  else {
            short k0 = tok2.getKind(), k;
            String result = at.serialize();
            // Merging starts only when an atomic or tuple token comes next. Otherwise the text
            // holds just this value.
            if (Token.Kind.isSimple(k0) || k0 == Token.Kind.FIELD_SEPARATOR || k0 == Token.Kind.END_TUPLE || Token.Kind.isTuple(k0)) {
                StringBuilder sb = new StringBuilder();
                sb.append(result);
                String sep = Pair.coalesce(m_itemSeparator, " ");
                for (;;) {
                    // The current iterator changes whenever a nested stream is pushed
                    tok2 = m_input.current().peekNext();
                    if (tok2 != null) {
                        switch (k = tok2.getKind()) {
                            
                            case Token.Kind.ARRAY_TUPLE:
                                pushArrayToken(m_input.nextToken());
                                continue;
                                
                            case Token.Kind.FIELD_SEPARATOR:
                            case Token.Kind.END_TUPLE:
                            case Token.Kind.BEGIN_TUPLE:
                                m_input.nextToken();
                                continue;
                                
                            case Token.Kind.BUFFER_TUPLE:
                                tok2 = m_input.nextToken();
                                m_input.push(((BufferTupleToken) tok2).getStream());
                                continue;
                                
                            default:
                                if (!Token.Kind.isSimple(k)) {
                                    // Breaking out of the switch leaves the next non-simple token
                                    // unread, for fetchNext to handle.
                                    break;
                                }
                                tok2 = m_input.nextToken();
                                sb.append(sep);
                                sb.append(((AtomicToken) tok2).serialize());
                                continue;
                        }
                    }
                    if (sb.length() > 0) {
                        result = sb.toString();
                    }
                    break;
                }
            }           
            return m_tokenFactory.createText(result);    
        }             
    }
    
    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        // The cloned expression comes from the cloning context, so shared subexpressions map to a
        // single clone.
        TokenIterator clone_orig = cc.getCloneFor(m_orig);
        
        // The clone keeps this constructor's item separator for merged atomic values.
        EnclosedExpressionConstructor ret = new EnclosedExpressionConstructor(
        		cc.getContext(), m_staticContext,
                clone_orig,
                CopyNamespacesMode.valueOf(m_preserve, m_inherit),
                m_strip ? ConstructionMode.STRIP : ConstructionMode.PRESERVE,
                null,
                m_itemSeparator);
        
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }
    
    public final String getItemSeparator() {
    	return m_itemSeparator;
    }
}
