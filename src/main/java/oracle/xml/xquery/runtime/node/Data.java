/*
 * Turns a stream of XQuery items into atomic values, which is the atomization performed by
 * fn:data. Data.fetchNext peeks at each item. Atomic tokens pass through unchanged. Text, comment,
 * PI, namespace and document items become a single value. Element, attribute and array items go to
 * an inner Element, Attribute or Array iterator, which Data opens and forwards in ST_IN_NODE until
 * it returns null, then goes back to ST_FIRST. Array atomizes each member through its own nested
 * Data, so nested arrays recurse one Data/Array pair per level. setProducer must fill the producer
 * slot before open, and m_signal switches atomization failures from user errors to
 * AtomizationFailedException.
 */
package oracle.xml.xquery.runtime.node;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.tuple.FieldIterator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;
import oracle.xml.xquery.types.XMLSchemaUnionMemberTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Atomizes node and array items.
 */
public class Data
    extends FirstOrderIterator
{
    /**
     * ST_FIRST means the next token starts a new item; ST_IN_NODE means m_node is open and its
     * tokens are being forwarded.
     */
    private static final int ST_FIRST= 1;
    private static final int ST_IN_NODE= 2;

    /**
     * Bound to the producer when an element, attribute or array item arrives as streamed tokens,
     * and handed to the matching inner iterator as its producer.
     */
    private ItemIterator m_itemIter= new ItemIterator();
    private Attribute m_attribute;
    private Element m_element;
    /**
     * Created lazily on the first array item and then reused, unlike the element and attribute
     * iterators built in the constructor.
     */
    private Array m_array;
    /**
     * The inner iterator opened for the current item; close() closes it only while the state is
     * ST_IN_NODE, since otherwise it is not open.
     */
    private TokenIterator m_node;
    private int m_state;
    /**
     * Shared by every untyped single-text-child element, so each such result overwrites the
     * previous one; a consumer that keeps the token must call materialize() to get an independent
     * copy.
     */
    private LiteUntypedAtomicWrapper m_wrapper;
    /**
     * When set, failures in atomization throw AtomizationFailedException instead of reporting a
     * user error or throwing a typed exception.
     */
    private boolean m_signal;

    public Data(
        Context cxt,
        Context sctx,
        TokenIterator[] subIters)
    {
        // A null subIters becomes a one-slot array, so setProducer can fill slot 0 later.
        super(
            cxt,
            sctx,
            (subIters != null) ? subIters : new TokenIterator[1]);

        // Built once with an empty producer slot; setProducer replaces the producer for each item
        // they handle.
        m_attribute= new Attribute(cxt, sctx, new TokenIterator[1]);
        m_element= new Element(cxt, sctx, new TokenIterator[1]);
    }

    public void setProducer(
        TokenIterator producer)
    {
        // Must run before open(), because open() opens slot 0 directly.
        m_subIters[0]= producer;
    }

    public void setTokenFactory(
        TokenFactory factory)
    {
        // The inner iterators create tokens themselves, so they need the same factory.
        super.setTokenFactory(factory);
        m_attribute.setTokenFactory(factory);
        m_element.setTokenFactory(factory);
    }

    public void setSignal()
    {
        m_signal= true;
    }

    public void open() throws XQueryException
    {
        // The producer is opened after the generic open, and the state is reset so a reopened Data
        // starts at an item boundary.
        genericOpen();
        m_subIters[0].open();
        m_state= ST_FIRST;
    }

    public void close() throws XQueryException
    {
        // An item abandoned part way leaves m_node open; it is closed before the producer it reads
        // from.
        genericClose();
        if (m_state == ST_IN_NODE) {
            m_node.close();
        }
        m_subIters[0].close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The loop lets ST_IN_NODE finish an item, switch back to ST_FIRST and go straight on to
        // the next item within one call.
        while (true) {
            switch (m_state) {
            case ST_FIRST:
                // Expecting value, node, or end.
                Token token= m_subIters[0].peekNext();
                // A null peek means the producer is exhausted.
                if (token == null) {
                    markGenericDone();
                    return null;
                }
                switch (token.getKind()) {
                // Maps have no atomized value.
                case Token.Kind.MAP:
                case Token.Kind.BEGIN_MAP:
                    reportUserError(XQueryTypeException.FN_DATA_BAD_ARG2);
                    break;

                // These tokens end the current tuple field. They are peeked, not consumed, so they
                // stay in the stream for the enclosing Array, which reads them itself to decide
                // whether another member follows.
                case Token.Kind.FIELD_SEPARATOR:
                case Token.Kind.END_TUPLE:
                    markGenericDone();
                    return null;

                case Token.Kind.COMMENT:
                    // The peeked token is consumed before its content is returned; otherwise the
                    // next call would see it again.
                    m_subIters[0].next();
                    return ((CommentToken)token).getStringContent();

                case Token.Kind.NAMESPACE:
                    m_subIters[0].next();
                    String uri= ((NamespaceToken)token).getURI();
                    // A namespace with no URI yields null rather than an empty untyped atomic.
                    return (uri != null) ?
                        m_tokenFactory.createUntypedAtomic(uri) : null;

                case Token.Kind.PI:
                    m_subIters[0].next();
                    return ((PIToken)token).getStringContent();

                case Token.Kind.TEXT:
                    m_subIters[0].next();
                    return ((TextToken)token).getContent();

                // A FULL_NODE is a complete node packed into one token; getSource(false) gives its
                // content as a token stream.
                case Token.Kind.FULL_NODE:
                    {
                        m_subIters[0].next();
                        FullNodeToken fnt= (FullNodeToken)token;
                        switch (fnt.getBeginKind()) {
                        case Token.Kind.BEGIN_ATTRIBUTE:
                            // The attribute's source becomes the producer of m_attribute, which is
                            // opened after this switch.
                            m_attribute.setProducer(
                                fnt.getSource(false));
                            m_node= m_attribute;
                            break;

                        case Token.Kind.BEGIN_DOCUMENT:
                            {
                                // A document's value is computed at once: its source is opened,
                                // reduced to its string value and closed, so the state stays
                                // ST_FIRST.
                                TokenIterator source= fnt.getSource(false);
                                source.open();
                                UntypedAtomicToken value=
                                    m_tokenFactory.createUntypedAtomic(
                                        StringValue.getStringValue(
                                            m_tokenFactory,
                                            source).getStringValue());
                                source.close();
                                return value;
                            }

                        case Token.Kind.BEGIN_ELEMENT:
                            // Shortcut conditions: the node has an identifier in a data source and
                            // its type profile is exactly the untyped profile.
                            if (fnt.getID() != null && 
                                fnt.getTypeProfile() != null &&
                                fnt.getTypeProfile() ==
                                     XQueryType.UNTYPED.profile())
                            {
                                // optimize for an untyped node whose only child is a text node
                                DataSource ds=
                                    fnt.getID().getDataSource();
                                // The element's value is its text only when there is exactly one
                                // child and that child is text. For example, an untyped element
                                // holding just "hi" returns a wrapper over that text node, with no
                                // copy and no inner iterator.
                                Identifier doc_id=
                                    ds.getFirstChild(fnt.getID());
                                if (doc_id != null &&
                                    ds.getNextSibling(doc_id) == null)
                                {
                                    NodeToken node=
                                        ds.getNode(doc_id);
                                    if (node.getKind() == Token.Kind.TEXT)
                                    {
                                        // Created on first use and reused for later elements that
                                        // take this shortcut.
                                        if (m_wrapper == null) {
                                            m_wrapper=
                                                new LiteUntypedAtomicWrapper();
                                        }
                                        m_wrapper.set((TextToken)node);
                                        return m_wrapper;
                                    }
                                }
                            }
                            // Any other element, such as one with several children or a typed one,
                            // goes through the general Element iterator.
                            m_element.setProducer(
                                fnt.getSource(false));
                            m_node= m_element;
                            break;

                        default:
                            // A full node here is expected to begin only an attribute, document or
                            // element.
                            throw new IllegalArgumentException();
                        }
                    }
                    // Reached from the attribute branch and the general element branch: opens the
                    // chosen iterator, and the break below falls into ST_IN_NODE to forward its
                    // tokens.
                    m_node.open();
                    m_state= ST_IN_NODE;
                    break;

                case Token.Kind.ARRAY_TUPLE:
                case Token.Kind.BUFFER_TUPLE:
                case Token.Kind.BEGIN_TUPLE:
                    // A streamed or buffered array item; the Array iterator reads it through
                    // m_itemIter and identifies which form it has from its first token.
                    m_itemIter.bind(m_subIters[0]);
                    if (m_array == null)
                        m_array= new Array(m_context, m_staticContext, new TokenIterator[1]);
                    m_array.setProducer(m_itemIter);
                    // The source location lets errors raised inside the inner iterator point at
                    // this expression.
                    m_array.setSourceLocation(m_sourceLoc);
                    m_node= m_array;
                    m_node.open();
                    m_state= ST_IN_NODE;
                    break;

                // A streamed element: Element reads it through m_itemIter, starting with this
                // begin token.
                case Token.Kind.BEGIN_ELEMENT:
                    m_itemIter.bind(m_subIters[0]);
                    m_element.setProducer(m_itemIter);
                    m_element.setSourceLocation(m_sourceLoc);
                    m_node= m_element;
                    m_node.open();
                    m_state= ST_IN_NODE;
                    break;

                // A streamed attribute is handled in the same way through m_attribute.
                case Token.Kind.BEGIN_ATTRIBUTE:
                    m_itemIter.bind(m_subIters[0]);
                    m_attribute.setProducer(m_itemIter);
                    m_attribute.setSourceLocation(m_sourceLoc);
                    m_node= m_attribute;
                    m_node.open();
                    m_state= ST_IN_NODE;
                    break;

                case Token.Kind.BEGIN_DOCUMENT:
                    // A streamed document is reduced to its string value straight from the
                    // producer and returned as one untyped atomic value.
                    return m_tokenFactory.createUntypedAtomic(
                        StringValue.getStringValue(
                            m_tokenFactory,
                            m_subIters[0]).getStringValue());
                default:
                    // Only atomic tokens are expected at this point; any node kind not handled
                    // above is rejected.
                    if (Token.Kind.isNode(token))
                        throw new IllegalArgumentException();
                    // Expecting special atomic value.
                    return m_subIters[0].next();
                }

                // Fall thru into the next state.

            case ST_IN_NODE:
                // Tokens are forwarded until the inner iterator returns null; it is then closed
                // and the loop reads the next item.
                token= m_node.next();
                if (token != null)
                    return token;
                m_node.close();
                m_state= ST_FIRST;
                break;
                
            default:
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Atomizes one array item, which can arrive in three forms. The first is an ArrayTupleToken
     * whose members are read by index. The second is a BufferTupleToken whose stream holds the
     * members. The third is BEGIN_TUPLE followed by members separated by FIELD_SEPARATOR and ended
     * by END_TUPLE in the producer. Simple members are returned as they are; the others go through
     * the nested Data.
     */
    private static class Array
        extends FirstOrderIterator
    {
        private static final int S_START= 1;
        private static final int S_END= 2;
        private static final int S_ARRAYTUPLE= 3;
        /**
         * S_ARRAYTUPLE walks an ArrayTupleToken by index; S_DATA forwards the nested Data's output
         * for the current member.
         */
        private static final int S_DATA= 4;

        private FieldIterator m_fieldIter;
        private Data m_data;
        /**
         * True while m_data is open, so deinit closes it only once; it is cleared whenever a
         * member finishes.
         */
        private boolean m_closeData;
        private TokenIterator m_stream;
        /**
         * True only for a buffer stream this class opened; an inline tuple's stream is the
         * producer itself, which the caller owns.
         */
        private boolean m_closeStream;
        private ArrayTupleToken m_arrayTuple;
        private int m_arrayTupleIndex;
        private int m_state;

        protected Array(
            Context cxt,
            Context sctx,
            TokenIterator[] sourceIterators)
        {
            super(cxt, sctx, sourceIterators);
            // Members may be arrays or nodes, so each member is atomized by a full Data; that Data
            // creates its own Array when needed, which is how nested arrays recurse.
            m_data= new Data(cxt, sctx, new TokenIterator[1]);
            m_fieldIter= new FieldIterator();
        }

        public void init()
            throws XQueryException
        {
            // Each open starts from S_START with no tuple and no open member.
            super.init();
            m_state= S_START;
            m_arrayTuple= null;
            m_closeData= false;
        }

        public void deinit()
            throws XQueryException
        {
            // The state is forced to S_END so a later fetch returns null.
            super.deinit();
            // Forcing S_END makes any later fetch return null.
            m_state= S_END;
            m_arrayTuple= null;
            if (m_closeData)
                m_data.close();
            m_closeData= false;
            // A stream borrowed from the producer (BEGIN_TUPLE) is not closed here; only a buffer
            // stream opened by this class is.
            if (m_closeStream && m_stream != null)
                m_stream.close();
            m_stream= null;
        }

        protected Token fetchNext()
            throws XQueryException
        {
            while (true) {
                switch (m_state) {
                case S_START:
                    // The first token is consumed and tells which of the three array forms
                    // follows.
                    Token token= m_subIters[0].next();
                    switch (token.getKind()) {
                    case Token.Kind.ARRAY_TUPLE:
                        ArrayTupleToken att= (ArrayTupleToken)token;
                        // For arity 3, members 0, 1 and 2 are visited before S_END.
                        m_state= S_ARRAYTUPLE;
                        m_arrayTupleIndex= 0;
                        m_arrayTuple= att;
                        break;

                    case Token.Kind.BUFFER_TUPLE:
                        BufferTupleToken btt= (BufferTupleToken)token;
                        // The buffered stream is opened here and owned by this iterator, which is
                        // why m_closeStream is set.
                        m_stream= btt.getStream();
                        m_stream.open();
                        m_stream.next(); // skip the leading token
                        m_closeStream= true;
                        toData(m_stream);
                        break;

                    case Token.Kind.BEGIN_TUPLE:
                        // Inline members are read directly from the producer, and the stream is
                        // left open afterwards.
                        m_stream= m_subIters[0];
                        m_closeStream= false;
                        toData(m_stream);
                        break;

                    default:
                        throw new IllegalStateException();
                    }
                    break;

                case S_END:
                    return null;

                case S_ARRAYTUPLE:
                    // Ends once the index reaches the arity, so an arity-0 array yields nothing.
                    if (m_arrayTupleIndex >= m_arrayTuple.getArity()) {
                        m_state= S_END;
                        return null;
                    }
                    token= m_arrayTuple.getItem(m_arrayTupleIndex++);
                    // Simple members are already atomic and need no nested Data.
                    if (Token.Kind.isSimple(token))
                        return token;
                    // A non-simple member is wrapped as a one-token stream so the nested Data can
                    // atomize it; control then falls into S_DATA to forward the result.
                    TokenIterator it= new ConstantIterator(token);
                    it.open();
                    toData(it);

                    // Fall thru into the next state.

                case S_DATA:
                    // Forwards the atoms of the current member until the nested Data returns null.
                    token= m_data.next();
                    if (token != null)
                        return token;
                    // The member is finished; the nested Data is closed and the flag cleared so
                    // deinit does not close it a second time.
                    m_data.close();
                    m_closeData= false;
                    // In the indexed form, control goes back to fetch the next member.
                    if (m_arrayTuple != null) {
                        m_state= S_ARRAYTUPLE;
                        break;
                    }
                    // In the stream forms, the nested Data stopped at the separator or end token
                    // without consuming it, so it is read here.
                    token= m_stream.next();
                    // FIELD_SEPARATOR starts another member in the stream; END_TUPLE ends the array.
                    // Any other token means the structure is broken.
                    if (token.getKind() == Token.Kind.FIELD_SEPARATOR)
                    {
                        toData(m_stream);
                        break;
                    }
                    if (token.getKind() == Token.Kind.END_TUPLE)
                    {
                        m_state= S_END;
                        return null;
                    }
                    // Fall thru when the document structure has been broken.
                default:
                    throw new IllegalStateException();
                }
            }
        }

        /**
         * m_fieldIter is bound to the stream so the nested Data reads the current member, then
         * Data is opened and the state moves to S_DATA.
         */
        private void toData(
            TokenIterator stream)
            throws XQueryException
        {
            m_fieldIter.bind(stream);
            m_data.setProducer(m_fieldIter);
            m_data.open();
            m_closeData= true;
            m_state= S_DATA;
        }

        void setProducer(
            TokenIterator producer)
        {
            m_subIters[0]= producer;
        }
    }

    /**
     * Atomizes one attribute item from its producer. An untyped attribute yields one untyped
     * atomic value. An empty typed attribute yields the typed value of the empty string. Otherwise
     * the typed value tokens are forwarded until the end token.
     */
    public class Attribute
        extends FirstOrderIterator
    {
        private int m_state;

        public Attribute(
            Context context,
            Context staticContext,
            TokenIterator[] sourceIterators)
        {
            super(context, staticContext, sourceIterators);
        }

        protected void init()
            throws XQueryException
        {
            if (XQRL.DEBUG_RUNTIME)
                assertArity(1, 1);
            // State 1 means the begin token has not been read; state 2 means typed value tokens
            // are being forwarded.
            m_state= 1;
        }

        protected void deinit()
        {
        }

        protected Token fetchNext()
            throws XQueryException
        {
            Token token;
            switch (m_state) {
            case 1:
                // The first token is the attribute's begin token, and its type name decides how
                // the value is produced.
                token= m_subIters[0].next();
                QualifiedName typeQName= token.getTypeQName();
                // Every token up to the end token is serialized and joined with single spaces; for
                // example, values "a" and "b" give "a b". At least one atomic token must follow
                // the begin token, since the first one is cast without a check.
                if (BEA_QNameToken.qualifiedNameEquals(typeQName, XMLSchemaType.UNTYPEDATOMIC)) {
                    // untyped atomic value: join the atomic tokens with spaces
                    token= m_subIters[0].next();
                    StringBuilder sb= new StringBuilder(((AtomicToken)token).serialize());
                    for (token= m_subIters[0].next();
                         !Token.Kind.isEnd(token);
                         token= m_subIters[0].next())
                    {
                        sb.append(' ')
                          .append(((AtomicToken)token).serialize());
                    }
                    markGenericDone();
                    return m_tokenFactory.createUntypedAtomic(sb);
                }
                // A typed attribute whose begin is directly followed by its end has empty content;
                // the end token is consumed and the value is derived from the empty string by its
                // type.
                if (Token.Kind.isEnd(m_subIters[0].peekNext().getKind())) {
                    m_subIters[0].next();
                    markGenericDone();
                    return getTypedValueOfPSVIEmptyElementOrAttribute(typeQName);
                }
                m_state= 2;
                // fall through
            case 2:
                // return the remaining tokens until the end token
                token= m_subIters[0].next();
                // The end token is consumed and ends the iteration; every token before it is
                // returned unchanged.
                if (Token.Kind.isEnd(token)) {
                    markGenericDone();
                    return null;
                }
                return token;
            default:
                throw new IllegalStateException();
            }
        }


        void setProducer(
            TokenIterator producer)
        {
            m_subIters[0]= producer;
        }
        
        
    }

    /**
     * Atomizes an element: returns its typed value, or its text
     * content concatenated as an untyped atomic value.
     */
    public class Element
        extends FirstOrderIterator
    {
        /**
         * State 1 means the begin token has not been read; state 2 means typed atomic tokens are
         * being forwarded.
         */
        private int m_state;
        /**
         * Separate from the outer Data's iterator; used to read one streamed child element at a
         * time.
         */
        private ItemIterator m_itemIter= new ItemIterator();
        /**
         * A reused buffer for concatTextNodes, cleared after each use.
         */
        private List<UntypedAtomicToken> m_textChildren;

        public Element(
            Context context,
            Context staticContext,
            TokenIterator[] sourceIterators)
        {
            super(context, staticContext, sourceIterators);
        }

        protected void init()
        {
            if (XQRL.DEBUG_RUNTIME)
                assertArity(1, 1);
            m_state= 1;
        }
        
        protected void deinit()
        {
        }

        protected Token fetchNext()
            throws XQueryException
        {
            Token token;
            switch (m_state) {
            case 1:
                boolean nonMixed;
                // The first token must be the element's begin token. nonMixed starts from the type
                // profile and is set to false later if a text child is found.
                BeginElementToken elemToken=
                    (BeginElementToken)m_subIters[0].next();
                nonMixed=
                    !elemToken.getTypeProfile().isMixedContent();

                // Check if the element is nill-ed
                BooleanToken nilToken= elemToken.getNilled();
                // A nilled element has no typed value, so every token up to the end of the
                // producer is drained and null is returned.
                if (nilToken != null && nilToken.getBooleanValue()) {
                    markGenericDone();
                    // Drain the remaining tokens; a nilled element has no value.
                    while ((token= m_subIters[0].next()) != null);
                    return null;
                }

                // Check if element is typed.
                QualifiedName typeQName= elemToken.getTypeQName();
                // For an untyped element, the value is its text content joined together; gathering
                // starts right after the begin token.
                if (BEA_QNameToken.qualifiedNameEquals(typeQName, XMLSchemaType.UNTYPED)) {
                    markGenericDone();
                    return concatTextNodes(m_subIters[0]);
                }
                // After namespaces and attributes are skipped, the next token is the first child
                // or the end token.
                skipNsAndAttrs(m_subIters[0]);
                if (BEA_QNameToken.qualifiedNameEquals(typeQName, XMLSchemaType.ANYTYPE)) {
                    // If the first child is not text, the content is reduced to joined text.
                    if (m_subIters[0].peekNext().getKind() != Token.Kind.TEXT)
                    {
                        markGenericDone();
                        return concatTextNodes(m_subIters[0]);
                    }
                    // First text child.
                    Token token1= m_subIters[0].next()
                                                    .materialize();
                    // A text child directly followed by an atomic token is treated as typed
                    // content; those atomic tokens are forwarded from state 2.
                    if (Token.Kind.isSimple(m_subIters[0].peekNext())) {
                        m_state= 2;
                        return m_subIters[0].next();
                    }
                    markGenericDone();
                    // Otherwise the first text and all remaining text children are gathered and
                    // joined as untyped atomic text.
                    List<UntypedAtomicToken> list= new ArrayList<UntypedAtomicToken>();
                    list.add(((TextToken)token1).getContent());
                    StringValue.gatherTextChildren(
                        m_subIters[0],
                        list);
                    return StringValue.concatAsText(list, m_tokenFactory);
                }

                // A typed element with no children gets the typed value of the empty string for
                // its type.
                if (m_subIters[0].peekNext().getKind() == Token.Kind.END_ELEMENT) {
                    m_subIters[0].next();
                    markGenericDone();
                    return getTypedValueOfPSVIEmptyElementOrAttribute(typeQName);
                }

                // One text child is kept in token1 without creating a list; the list is built only
                // when a second text child or a child node appears. For example, text "ab", then a
                // comment, then text "d" gives the list [ab, d].
                Token token1= null;
                List<UntypedAtomicToken> list= null;
                while (true) {
                    token= m_subIters[0].peekNext();
                    switch (token.getKind()) {
                    // Comments and processing instructions add nothing to the value and are
                    // skipped.
                    case Token.Kind.COMMENT:
                    case Token.Kind.PI:
                        m_subIters[0].next();
                        break;

                    case Token.Kind.TEXT:
                        // A text child makes the content count as mixed, which prevents the error
                        // raised below for element-only content.
                        nonMixed= false;
                        token= m_subIters[0].next();
                        if (list == null && token1 == null) {
                            token1= token.materialize();
                            break;
                        }
                        else if (list == null) {
                            list= new ArrayList<UntypedAtomicToken>();
                            list.add(((TextToken) token1).getContent());
                        }
                        list.add(((TextToken) token).getContent());
                        break;

                    // A child packed as a full node has its text gathered from its own source, and
                    // the token itself is consumed afterwards.
                    case Token.Kind.FULL_NODE:
                        if (list == null) {
                            list= new ArrayList<UntypedAtomicToken>();
                            if (token1 != null)
                                list.add(((TextToken) token1).getContent());
                        }
                        TokenIterator source= ((FullNodeToken) token).getSource(false);
                        source.open();
                        StringValue.gatherTextChildren(source, list);
                        source.close();
                        m_subIters[0].next();
                        break;

                    // A streamed child element is read to its end through the bound item iterator
                    // while its text is gathered.
                    case Token.Kind.BEGIN_ELEMENT:
                        if (list == null) {
                            list= new ArrayList<UntypedAtomicToken>();
                            if (token1 != null)
                                list.add(((TextToken) token1).getContent());
                        }
                        m_itemIter.bind(m_subIters[0]);
                        m_itemIter.open();
                        StringValue.gatherTextChildren(m_itemIter, list);
                        m_itemIter.close();
                        break;

                    default:
                        // An atomic token means the element carries typed content, which is
                        // forwarded from state 2.
                        if (Token.Kind.isSimple(token)) {
                            m_state= 2;
                            return m_subIters[0].next();
                        }
                        // The end token finishes the element.
                        if (Token.Kind.isEnd(token)) {
                            markGenericDone();
                            m_subIters[0].next();
                            // In debug runs, the producer must hold nothing after this element.
                            if (XQRL.DEBUG_RUNTIME && m_subIters[0].hasNext())
                                throw new IllegalArgumentException();
                            // Without a list, the result is the single text child's content, or
                            // null when the element held only comments and PIs.
                            if (list == null) {
                                if (token1 == null)
                                    return null;
                                return ((TextToken) token1).getContent();
                            }
                            // Child nodes with no text under a type whose profile is not mixed
                            // cannot be atomized.
                            if (nonMixed) {
                                if (m_signal)
                                    throw new AtomizationFailedException();
                                reportUserError(
                                    XQueryTypeException.FN_DATA_BAD_ARG,
                                    typeQName.canonicalString());
                                return null;
                            }
                            return StringValue.concatAsText(list, m_tokenFactory);
                        }
                        throw new IllegalStateException();
                    }
                }

            case 2:
                // return the remaining tokens until the end token
                token= m_subIters[0].next();
                // The end token is consumed and ends the iteration; every token before it is
                // returned unchanged.
                if (Token.Kind.isEnd(token)) {
                    markGenericDone();
                    return null;
                }
                return token;
            default:
                throw new IllegalStateException();
            }
        }

        void setProducer(
            TokenIterator producer)
        {
            m_subIters[0]= producer;
        }

        /**
         * Consumes leading namespace and attribute items and stops, without consuming it, at the
         * first other token or when the peek returns null.
         */
        private void skipNsAndAttrs(
            TokenIterator subIter)
            throws XQueryException
        {
            Token token= subIter.peekNext();
            while (token != null) {
                switch (token.getKind()) {
                case Token.Kind.NAMESPACE:
                    subIter.next();
                    break;

                case Token.Kind.BEGIN_ATTRIBUTE:
                    // A streamed attribute spans several tokens, so the whole item is skipped.
                    m_itemIter.skipItem(subIter);
                    break;

                case Token.Kind.FULL_NODE:
                    // An attribute packed as a full node is a single token.
                    if (((FullNodeToken)token).getBeginKind() == Token.Kind.BEGIN_ATTRIBUTE)
                    {
                        subIter.next();
                        break;
                    }
                    // Fall thru.

                default:
                    return;
                }
                token= subIter.peekNext();
            }
        }

        /**
         * Joins the gathered text children into one untyped atomic value through the shared
         * buffer, which is emptied afterwards so the next call starts clean.
         */
        private UntypedAtomicToken concatTextNodes(
            TokenIterator srcIter)
            throws XQueryException
        {
            if (m_textChildren == null)
                m_textChildren= new ArrayList<UntypedAtomicToken>(1);
            UntypedAtomicToken ret= StringValue.concatAsText(StringValue.gatherTextChildren(m_subIters[0], m_textChildren), m_tokenFactory);
            m_textChildren.clear();
            return ret;
        }

    }

    /**
     * Thrown in place of a user error when setSignal() was called, so a caller can catch an
     * atomization failure as its own type; it carries no detail.
     */
    public static class AtomizationFailedException
        extends XQueryException
    {
        private static final long serialVersionUID=
            -4976209913489522728L;

        AtomizationFailedException()
        {
            super(null, null);
        }

        /**
         * Not meant to be called; it asserts and returns null.
         */
        protected XQueryException create(
            QNameToken source,
            String detail,
            XQuerySourceLocation loc)
        {
            assert false;
            return null;
        }
    }


    /**
     * Gives the typed value of an element or attribute with empty content. For anySimpleType and
     * anyAtomicType it is an empty untyped atomic value. For other types it is the empty string
     * cast to the type's simple type, or null when there is none. An unknown type name is an
     * error.
     */
    private Token getTypedValueOfPSVIEmptyElementOrAttribute(
        QualifiedName typeQName)
        throws XQueryException
    {
        if (BEA_QNameToken.qualifiedNameEquals(typeQName, XMLSchemaType.ANYSIMPLETYPE) ||
            BEA_QNameToken.qualifiedNameEquals(typeQName, XMLSchemaType.ANYATOMICTYPE))
        {
            return m_tokenFactory.createUntypedAtomic("");
        }
        XQueryType tnfo=
            m_staticContext
                .getTypeManager()
                    .findType(typeQName);
        if (tnfo == null) {
            if (m_signal)
                throw new AtomizationFailedException();
            throw XQueryTypeException.TYPE_NOT_FOUND
                .create(
                    m_sourceLoc,
                    new Object[] { typeQName.canonicalString() }
                );
        }

        // A type without a simple type yields null.
        XQueryType simpleType= tnfo.simpleType();
        if (simpleType != null)
            return castEmptyStringTo(simpleType);
        return null;
    }

    /**
     * Casts the empty string to targetType. A target that is not a subtype of anyAtomicType yields
     * null. For a prime type that is xs:string, the empty string itself is returned; other atomic
     * simple prime types go through GenericCast. For a union, each member type is tried in turn.
     */
    private Token castEmptyStringTo(
        XQueryType targetType)
        throws XQueryException
    {
        if (!targetType.isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
            return null;
        }
        XQueryType primeType= targetType.primeType();
        if (primeType.isAtomicSimple()) {
            StringToken v= m_tokenFactory.createString("");
            if (primeType.equals(XQueryType.STRING)) {
                return v;
            }
            return GenericCast
                .getCastFor(
                    m_context,
                    m_staticContext,
                    m_tokenFactory, 
                    primeType
                )
                .cast(v);
        }
        if (primeType.isAlternate()) {
            XQueryTypeManager tManager=
                m_staticContext.getTypeManager();
            // Each member type found by the type manager is tried in order, and the first that
            // succeeds gives the result.
            for (QNameToken mt :
                    XMLSchemaUnionMemberTypeVisitor
                        .memberTypesOf(primeType))
            {
                XQueryType ut= tManager.findType(mt);
                if (ut != null) {
                    try {
                        return castEmptyStringTo(ut);
                    }
                    catch (XQuerySystemException e) {
                        // System exceptions propagate; other failures on one member move on to the
                        // next member.
                        throw e;
                    }
                    catch (XQueryException e) {
                        // We should not terminate the "union" iteration
                        // at the first failure
                    }
                }
            }
        }
        // Reached when the prime type is neither atomic simple nor a union, or when no union
        // member produced a value.
        if (m_signal) {
            throw new AtomizationFailedException();
        }
        throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL
            .create(
                m_sourceLoc,
                new Object[] { "", targetType });
    }

    /**
     * Wraps a TextToken as an untyped atomic value.
     * The wrapped TextToken can be replaced in place.
     */
    private static class UntypedAtomicWrapper
        implements UntypedAtomicToken, CharSequence
    {
        /**
         * Left non-final and package visible so the Lite subclass can replace it in place.
         */
        TextToken content;
        
        private UntypedAtomicWrapper(
            TextToken content)
        {
            this.content= content;
        }

        public String serialize()
        {
            return content.toString();
        }
    
        public String serialize(
            boolean val)
        {
            return serialize();
        }
    
        public short getKind()
        {
            return Token.Kind.UNTYPEDATOMIC;
        }
    
        public QualifiedName getTypeQName()
        {
            return getTypeProfile().getTypeQName();
        }
    
        public XQueryTypeProfile getTypeProfile()
        {
            return XQueryType.UNTYPEDATOMIC.profile();
        }
    
        public Token materialize()
        {
            return this;
        }
    
        public String getStringValue()
        {
            return content.toString();
        }
    
        public int getLength()
        {
            return content.length();
        }
    
        public char [] getUntypedAtomicValue()
        {
            // Builds a new char array from the text on each call.
            return content.toString().toCharArray();
        }
    
        public int length()
        {
            return content.length();
        }
    
        public char charAt(
            int idx)
        {
            return content.charAt(idx);
        }
    
        public CharSequence subSequence(
            int start,
            int end)
        {
            return content.subSequence(start, end);
        }
    
        public boolean equals(
            Object obj)
        {
            // Equality and hash code come from BEA_UntypedAtomicToken's helpers, so both follow
            // that class's rules for untyped atomic tokens.
            return BEA_UntypedAtomicToken.equals(this, obj);
        }
    
        public int hashCode()
        {
            return BEA_UntypedAtomicToken.hashCode(this);
        }

        public String toString()
        {
            return content.toString();
        }
    }
    
    /**
     * A single reusable wrapper per Data; set() swaps the text in place, so earlier results change
     * with it.
     */
    private static class LiteUntypedAtomicWrapper
        extends UntypedAtomicWrapper
    {
        public LiteUntypedAtomicWrapper()
        {
            super(null);
        }
        
        public void set(
            TextToken content)
        {
            this.content= content;
        }
        
        public Token materialize()
        {
            // Returns a plain wrapper over the current text, which later set() calls do not
            // affect.
            return new UntypedAtomicWrapper(content);
        }
        
    }


}
