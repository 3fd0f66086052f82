/*
 * Turns the events of a StAX XMLStreamReader into the engine's token stream, reading names,
 * attribute values and text straight from the reader instead of building a token object per event.
 * fetchNext first drains the single reused LiteToken. When that returns null, it pulls reader
 * events in a loop: character data collects in a shared buffer, and the next structural event goes
 * to LiteToken.resetTo, which sets PENDING_CHARS_FLAG so a TEXT token for the buffered characters
 * comes out first. Element depth, a depth-keyed chain of namespace contexts and a node id cursor
 * are shared state that fetchNext, LiteToken and the skip path moveUp must keep in step. open()
 * must run before reading, and a closed adaptor cannot be reopened.
 */
package oracle.xml.xquery.parsers;

import static javax.xml.stream.XMLStreamConstants.*;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.nodeids.ThinNodeId;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.EndAttributeToken;
import oracle.xml.xquery.tokens.EndElementToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

import org.xml.sax.InputSource;

public class StAXCursorAdaptor extends Parser {
    /**
     * Event type of a LiteToken that has nothing left to deliver; next() returns null for it, so
     * fetchNext reads a fresh reader event.
     */
    static final int INITIAL = 0;
    /**
     * The StAX event constants run from 1 to 15, so OR-ing in this bit gives distinct values. For
     * example, START_ELEMENT 1 becomes 0x11 and END_ELEMENT 2 becomes 0x12. A flagged event means
     * buffered text must be delivered before the event itself.
     */
    static final int PENDING_CHARS_FLAG = 0x10;
    static final int PC_START_ELEMENT = PENDING_CHARS_FLAG | START_ELEMENT;
    static final int PC_END_ELEMENT = PENDING_CHARS_FLAG | END_ELEMENT;
    static final int PC_PROCESSING_INSTRUCTION = PENDING_CHARS_FLAG | PROCESSING_INSTRUCTION;
    static final int PC_COMMENT = PENDING_CHARS_FLAG | COMMENT;
    static final int PC_START_DOCUMENT = PENDING_CHARS_FLAG | START_DOCUMENT;
    static final int PC_END_DOCUMENT = PENDING_CHARS_FLAG | END_DOCUMENT;

    /**
     * Steps of the reused token while it walks one start element: the element itself, then for
     * each attribute its begin, value and end, then done.
     */
    private enum State {
        ELEMENT_BEGIN,

        ATTRIBUTE_BEGIN,

        ATTRIBUTE_DATA,

        ATTRIBUTE_END,

        POST_ATTRIBUTES
    }

    /**
     * The reader all token data is read from; LiteToken's getters query it live, so their answers
     * change whenever it advances.
     */
    XMLStreamReader _cur;

    /**
     * Handed to the context's resource closer on the first close() only.
     */
    private CloseableResource[] _closeableResources;

    /**
     * Shared immutable end tokens returned by materialize(), since end tokens carry no per-node
     * data.
     */
    final static Token END_ATTRIBUTE_TOKEN = BasicTokenFactory.INSTANCE.createEndAttribute();
    final static Token END_ELEMENT_TOKEN = BasicTokenFactory.INSTANCE.createEndElement();
    final static Token END_DOC_TOKEN = BasicTokenFactory.INSTANCE.createEndDocument();

    //Single member that we reuse for each token return by next(...).
    private LiteToken _litetoken;

    //Buffer for pending character data, including preserved whitespace.
    private StringBuilder _chars = new StringBuilder();

    /**
     * Set through die(); fetchNext checks it on every loop pass and reports it as a user error,
     * which stops reading. Being volatile, a write from another thread is seen by the reading
     * loop.
     */
    private volatile XQueryException _die;

    /**
     * Reused by getLocation() for every call.
     */
    private XQuerySourceLocation _location;

    /**
     * True until fetchNext has consumed the reader's current event; that event must be read with
     * getEventType() rather than next(), or it would be skipped.
     */
    private boolean _first;

    /**
     * Used to validate the stream: text or a document end before any element, or an element before
     * any document start, is reported through badStream().
     */
    private boolean _receivedElement;
    private boolean _receivedDocument;
    /**
     * When set, several documents may follow each other in one reader; each gets its own
     * begin-document token, and the stream ends only once the reader has no more events.
     */
    private boolean _multipart;

    /**
     * Current element nesting: 0 outside the root, incremented on each start element and
     * decremented on each end element, in both fetchNext and moveUp.
     */
    private int _depth = 0;
    
    /**
     * Cache from attribute type name to its StringToken, so each distinct type name is turned into
     * a token once per open().
     */
    private Map<String, StringToken> _infoSetAttributeTypes;
    
    /** 
     * Innermost namespace context, annotated with the element depth
     * at which it was pushed.
     */
    private NamespaceContext _namespaceContext;

    /**
     * Error reported for malformed streams and reader failures; setParseError can replace it.
     */
    private XQueryException _parseError = XQueryDynamicException.PARSE_ERROR;
    
    /**
     * Most recent level ID.
     */
    protected ThinNodeId _curId;

    /**
     * A null reader is rejected at once, because every later method reads from it without a check.
     */
    StAXCursorAdaptor(Context cx, Context cxForCompile, XMLStreamReader cur,
                              InputSource src,
                              CloseableResource[] closeableResources,
                              TokenFactory tokenFactory,
                              boolean generateIds, boolean preserveComments, boolean preservePureWhitespace,
                              boolean preserveWhitespace,
                              boolean preserveNamespaces) {
        super(cx, cxForCompile, src, tokenFactory, generateIds, preserveComments, preservePureWhitespace,
              preserveWhitespace, preserveNamespaces);
        if (cur == null) {
            throw new IllegalStateException("XMLStreamReader cannot be null");
        } 
        _cur = cur;
        _closeableResources = closeableResources;
    }
    
    /**
     * Must be set before reading starts, since fetchNext and LiteToken consult it at each document
     * start and end.
     */
    public void setMultipart(boolean m) {
        _multipart = m;
    }

    public void setParseError(XQueryException xUserError) {
        _parseError = xUserError;
    }

    /**
     * Prepares per-read state: picks the token variant that keeps or drops whitespace-only text,
     * clears the document and element flags, makes a fresh attribute type cache and, when ids are
     * on, a root id for the document URI.
     */
    public void open() throws XQueryException {
        // close() clears buffers that nothing recreates, so reuse after close is reported as an
        // error instead.
        if (_closed) {
            reportUserError(XQueryDynamicException.REUSE_XMLSTREAMREADER);
        }

        _litetoken = m_preserveSignificantWhitespace ? new LiteToken(m_tokenFactory)
                                                     : new IgnoreSignificantWhiteSpaceLiteToken(m_tokenFactory);
        
        _first = true;
        _receivedElement = _receivedDocument = false;
        _infoSetAttributeTypes = new HashMap<String, StringToken>();
        
        if (m_generateIds) {
            _curId = ThinNodeId.createRootId(m_context.getDataSourceIdManager(),m_documentURI);
        }
        super.open();
    }

    boolean _closed = false;
    
    /**
     * Closes the parent first, then releases the resources at most once, even if close() is called
     * repeatedly; the buffers are dropped on every call.
     */
    public void close() throws XQueryException {
        super.close();
        boolean alreadyClosed = _closed;
        _closed = true;
        if (!alreadyClosed) {
            if (_closeableResources != null) {
                m_context.getResourceCloser().closeResource(_closeableResources);
            }
        }
        _litetoken = null;
        _infoSetAttributeTypes = null;
        _chars = null;
    }

    /**
     * Advances the shared id cursor by one node; with ids off it does nothing, so callers need not
     * check the flag themselves.
     */
    private void nextId() {
        if (m_generateIds) {
            _curId.moveNext(1);
        }
    }

    /**
     * Returns a clone, so the id handed out stays fixed while _curId keeps moving; null when ids
     * are not generated.
     */
    private Identifier currentId() {
        if (!m_generateIds) {
            return null;
        } 
        return _curId.createClone();
    }
    
    /**
     * Skips ahead using the reader directly where the token's position is known, keeping ids and
     * depth in step via moveUp. Any other case goes to the generic skip, which reads tokens one by
     * one.
     */
    public final void doSkip() throws XQueryException {
        try {
            switch (_cur.getEventType()) {
                case START_ELEMENT:
                    // At a start element the token is either still showing the text buffered
                    // before the element, or the element's own begin token.
                    switch (_litetoken.getKind()) {
                        case Token.Kind.TEXT:
                            // Moves past the pending text into the element, which issues the
                            // element's id. The first moveUp then skips that element's content,
                            // and the second skips the rest of the enclosing element.
                            _litetoken.next();
                            moveUp();
                            moveUp();
                            return;
                        case Token.Kind.BEGIN_ELEMENT:
                            // The element's id was already issued, but its attributes' ids were
                            // not, so they are added here before skipping its content.
                            if (m_generateIds) {
                                _curId.moveNext(_cur.getAttributeCount());
                            }
                            moveUp();
                            return;
                        default:
                            break;
                    }
                    //Fall thru.
                case END_ELEMENT:
                    // An _eventType of INITIAL means the token is drained, so the rest of the enclosing
                    // element is skipped. Otherwise the generic skip takes over.
                    if (_litetoken._eventType == INITIAL) {
                        moveUp();
                        return;
                    }
                    break;
                // At the document start, tokens are read up to the root element, the root's
                // content is skipped in one pass, and the remaining tokens are read up to the
                // document end.
                case START_DOCUMENT:
                    while (next().getKind() != Token.Kind.BEGIN_ELEMENT);
                    moveUp();
                    //Consume the rest of the document up to its end token.
                    while (next().getKind() != Token.Kind.END_DOCUMENT);
                    return;
            }
        } catch (XMLStreamException x) {
            // Reader failures and runtime exceptions are both reported as the adaptor's parse
            // error.
            parseError(x);
        } catch (RuntimeException x) {
            parseError(x);
        }
        defaultSkipToNextNode();
    }

    /**
     * Advances the cursor until the current element is closed, keeping the
     * node ids in step with the nodes that are skipped.
     */
    private void moveUp() throws XMLStreamException {
        // Target depth is one level up from the current element. For example, at depth 2, moveUp
        // reads until the matching end element brings _depth back to 1.
        int refDepth = _depth - 1;
        // Adjacent text events make a single text node in fetchNext, so only the first of a run
        // takes an id; any other node ends the run.
        boolean pendingCharacters = false;
        while (_depth != refDepth) {
            switch (_cur.next()) {
                case START_ELEMENT:
                    _depth++;
                    //One id for the element and one per attribute.
                    if (m_generateIds) {
                        // One id for the element and one per attribute; for example, a skipped <b
                        // y="1" z="2"/> advances the cursor by 3.
                        _curId.moveNext(1 + _cur.getAttributeCount());
                    }
                    pendingCharacters = false;
                    break;
                case END_ELEMENT:
                    _depth--;
                    pendingCharacters = false;
                    break;
                // Lets the loop end at a document end as well as at a matching end element.
                case END_DOCUMENT:
                    _depth--;
                    pendingCharacters = false;
                    break;
                case CHARACTERS:
                case CDATA:
                    // Mirrors IgnoreSignificantWhiteSpaceLiteToken: whitespace-only text that
                    // would be discarded must not take an id.
                    if (!m_preserveSignificantWhitespace && StringTools.onlyWhites(_cur.getText())) {
                        break;
                    }
                    if (!pendingCharacters) {
                        nextId();
                    }
                    pendingCharacters = true;
                    break;
                case SPACE:
                    if (m_preserveInsignificantWhitespace) {
                        if (!pendingCharacters) {
                            nextId();
                        }
                        pendingCharacters = true;
                    }
                    break;
                // Comments take an id only when they would have been delivered as tokens.
                case COMMENT:
                    if (m_preserveComments) {
                        nextId();
                        pendingCharacters = false;
                    }
                    break;
                case PROCESSING_INSTRUCTION:
                case ATTRIBUTE:
                    nextId();
                    pendingCharacters = false;
                    break;
                // Entity references produce no node and take no id.
                case ENTITY_REFERENCE:
                    break;
                // Any other event, such as a DTD, is treated as impossible inside an element.
                default:
                    throw new IllegalStateException(String.valueOf(_cur.getEventType()));
            }
        }
        
        // Marks the token drained, so the next fetchNext reads a fresh event instead of replaying
        // the old one.
        _litetoken._eventType = INITIAL;
        
        // Skipped elements never pushed contexts, so popping down to the target depth removes only
        // the contexts of the elements that were left.
        if (m_preserveNamespaces) {
            popNamespaceContext(refDepth);
        }
    }

    /**
     * Returns the next token, or null once a single-document stream has ended. The returned
     * LiteToken is reused, so it is valid only until the next call unless materialized.
     */
    protected Token fetchNext() throws XQueryException {
        try {
            //Drain the reused token first.
            LiteToken lit = _litetoken;
            Token tok = lit.next();
            // A null from the token means its event is finished; at the end of a single document
            // there is nothing further to read, so null ends the stream.
            if (tok != null || (_cur.getEventType() == END_DOCUMENT && !_multipart)) {
                return tok;
            }

            while (true) {
                // Checked on each pass, so a die() request is honoured even while text or skipped
                // events are being read.
                if (_die != null) {
                    reportUserError(_die);
                }

                int evt;
                if (_first) {
                    evt = _cur.getEventType();
                    _first = false;
                } else {
                    evt = _cur.next();
                }

                switch (evt) {
                    case START_ELEMENT:
                        _receivedElement = true;
                        // An element is accepted only after a document start has been seen.
                        if (!_receivedDocument) {
                            badStream();
                        }
                        _depth++;
                        // A context is pushed only for elements that declare namespaces. It is
                        // tagged with the element's depth so the matching end element can pop it.
                        if (m_preserveNamespaces) {
                            int len = _cur.getNamespaceCount();
                            if (len > 0) {
                                pushNamespaceContext(len, _depth);
                                for (int k = 0; k < len; k++) {
                                    _namespaceContext.addNamespace(_cur.getNamespacePrefix(k), _cur.getNamespaceURI(k));
                                }
                            }
                        }
                        break;
                    // Depth drops before popping, so a context pushed at depth 3 is removed when
                    // its end element brings depth to 2.
                    case END_ELEMENT:
                        _depth--;
                        if (m_preserveNamespaces) {
                            popNamespaceContext(_depth);
                        }
                        break;
                }
                
                // Events not listed, such as DTD or ENTITY_REFERENCE, fall out of both switches,
                // and the loop reads the next event.
                switch (evt) {
                    case START_ELEMENT:
                    case END_ELEMENT:
                    case PROCESSING_INSTRUCTION:
                        //Need an internal token for the engine.
                        return lit.resetTo(evt);
                    case END_DOCUMENT:
                        // A document end is accepted only when every element has closed and at
                        // least one element was seen.
                        if (_depth != 0 || !_receivedElement) {
                            badStream();
                        }
                        // In multipart mode, a document end is final only when the reader has no
                        // further events; otherwise the loop later sees the next document start.
                        if (_multipart && !_cur.hasNext()) {
                            //No further documents in the stream.
                            markGenericDone();
                        }
                        //Need an internal token for the engine.
                        return lit.resetTo(evt);
                    // Whitespace the reader reports as ignorable is either buffered with the other
                    // text or dropped entirely.
                    case SPACE:
                        if (m_preserveInsignificantWhitespace) {
                            _chars.append(_cur.getTextCharacters(), _cur.getTextStart(), _cur.getTextLength());
                        }
                        continue;
                    case CHARACTERS:
                    case CDATA:
                        // Text before the first element may only be whitespace, which is ignored;
                        // anything else is a malformed stream.
                        if (!_receivedElement) {
                            if (StringTools.onlyWhites(_cur.getText())) {
                                continue;
                            } else {
                                badStream();
                            }
                        }
                        // Only the reader's current slice is copied; the text stays buffered until
                        // the next structural event turns it into a TEXT token.
                        _chars.append(_cur.getTextCharacters(), _cur.getTextStart(), _cur.getTextLength());
                        continue;
                    case COMMENT:
                        if (m_preserveComments) {
                            //Need an internal token for the engine.
                            return lit.resetTo(evt);
                        } else {
                            continue;
                        }
                    case NAMESPACE:
                        return lit.resetTo(evt);
                    case START_DOCUMENT:{ 
                        // The document node takes its own id before its begin token is built.
                        nextId();
                        // A second document start is allowed only in multipart mode.
                        if (_receivedDocument && !_multipart) {
                            badStream();
                        } else {
                            _receivedDocument = true;
                        }
                        URIToken docURI = ParserFactory.createURIToken(getDocumentURI());
                        URIToken baseURI = ParserFactory.createURIToken(m_baseURI);
                        return m_tokenFactory.createBeginDocument(baseURI, docURI, _curId);
                    }
                }//END switch
            }//END while
        } catch (XMLStreamException x) {
            parseError(x);
        } catch (RuntimeException x) {
            parseError(x);
        }
        //Never reached.
        return null;
    }

    /**
     * In multipart mode, each part's URI gets the reader's current character offset as a fragment,
     * so parts of one stream stay distinct. When the reader reports no offset (negative), the URI
     * is null.
     */
    private String getDocumentURI() throws XQueryException {
        if (_multipart && m_documentURI != null) {
            int offset = _cur.getLocation().getCharacterOffset();
            if (offset >= 0) {
                return addOffsetToDocumentURI(m_documentURI, offset);
            }
            return null;
        } else {
            return m_documentURI;
        }
    }

    /**
     * Any existing fragment is replaced. For example, "a.xml#p" at offset 120 becomes "a.xml#120",
     * and "a.xml" also becomes "a.xml#120".
     */
    private static String addOffsetToDocumentURI(String docuri, int offset) throws XQueryException {
        if (AnyURI.hasFragment(docuri)) {
            //Replace any existing fragment with the offset.
            docuri = AnyURI.removeFragment(new AnyURI(docuri)).serialize();
        }
        return docuri + '#' + offset;
    }

    /**
     * The message carries the document URI, the reader's line and column, and the reader's class
     * name.
     */
    private void badStream() throws XQueryException {
        reportUserError(_parseError, getDisplayURI(), ": " + getLocation().toString()
                + " (" + _cur.getClass().getName() + ")");
    }

    /**
     * The new context is chained to the current one, sized for len bindings, and annotated with
     * depth for popNamespaceContext.
     */
    private void pushNamespaceContext(int len, int depth) {
        _namespaceContext = NamespaceContext.newInstance(_namespaceContext, len);
        _namespaceContext.setAnnotation(depth);
    }

    /**
     * Contexts are pushed in increasing depth order, so unwinding stops at the first one whose
     * annotation is not above depth. A null chain simply ends the loop.
     */
    private void popNamespaceContext(int depth) {
        while (_namespaceContext != null) {
            if (_namespaceContext.getAnnotation() > depth) {
                _namespaceContext = _namespaceContext.getParent();
            } else {
                break;
            }
        }
    }

    /**
     * Reports the configured parse error with the display URI and the exception's message as
     * arguments, and passes the exception on as the cause.
     */
    private void parseError(Exception x) throws XQueryException {
        reportUserError(_parseError, x, new Object[] {
            getDisplayURI(),
            x.getMessage(),});
    }

    /**
     * An empty string stands in when no document URI is set, so messages never show null.
     */
    private String getDisplayURI() {
        return Pair.coalesce(m_documentURI, "");
    }

    /**
     * The same location object is returned each time and updated in place, so an earlier result
     * changes when this is called again.
     */
    public XQuerySourceLocation getLocation() {
        Location loc = _cur.getLocation();
        if (_location == null) {
            _location = new XQuerySourceLocation();
        }
        _location.setLineColumn(loc.getLineNumber(), loc.getColumnNumber());
        return _location;
    }

    /**
     * Only records the error; it takes effect the next time fetchNext loops.
     */
    public void die(XQueryException x) {
        _die = x;
    }

    //********************** Inner and nested classes **********************

    class LiteToken implements BeginElementToken, BeginAttributeToken, EndAttributeToken, 
                                   UntypedAtomicToken, TextToken, EndElementToken {
        /**
         * LiteToken is the single reused token that fetchNext returns. It plays every kind it
         * implements, depending on _eventType and _state, and reads its data from the reader and
         * the text buffer instead of copying it.
         */
        final TokenFactory _tokenFactory;

        public LiteToken(TokenFactory tokenFactory) {
            _tokenFactory = tokenFactory;
        }

        /**
         * Loads a new reader event into the token. It returns this token, or for a processing
         * instruction or comment with no pending text, a separate factory token; in that case
         * _eventType keeps its previous value.
         */
        public Token resetTo(int evt) {
            if (XQRL.DEBUG_XML_PARSER) {
                _resetCount++;
            }
            switch (evt) {
                case START_ELEMENT:
                    // No break: a start element also goes through the pending-text check below.
                    _state = State.ELEMENT_BEGIN;
                case START_DOCUMENT:
                case END_ELEMENT:
                case PROCESSING_INSTRUCTION:
                case COMMENT:
                case END_DOCUMENT:
                    // With text buffered, the event is deferred behind a TEXT token. For example,
                    // "hi" followed by a start element gives 0x11, PC_START_ELEMENT; the id issued
                    // here belongs to the text, and next() issues the element's id afterwards.
                    if (checkChars()) {
                        evt |= PENDING_CHARS_FLAG;
                        //evt is now one of the PC_ event types.
                        nextId();
                    } else {
                        switch (evt) {
                            case END_ELEMENT:
                                break;
                            case END_DOCUMENT:
                                // A single document ends the stream here; in multipart mode
                                // fetchNext decides by asking the reader whether more events
                                // follow.
                                if (!_multipart) {
                                    markGenericDone();
                                }
                                break;
                            case START_ELEMENT:
                            case START_DOCUMENT:
                                nextId();
                                break;
                            case PROCESSING_INSTRUCTION:
                                nextId();
                                return _tokenFactory.createPI(_tokenFactory.createQName(_cur.getPITarget()), _tokenFactory.createString(_cur.getPIData()), _curId);
                            case COMMENT:
                                nextId();
                                return _tokenFactory.createComment(_tokenFactory.createString(_cur.getText()), _curId);
                        }
                    }
                    break;
                case CHARACTERS:
                case SPACE:
                case ENTITY_REFERENCE:
                case DTD:
                case CDATA:
                case NOTATION_DECLARATION:
                case ENTITY_DECLARATION:
                    break;
                case ATTRIBUTE:
                    // Attribute and namespace events start iteration at index 0 with an id for the
                    // new node.
                    nextId();
                    _iterIndex = 0;
                    _iterCount = 0;
                    break;
                case NAMESPACE:
                    nextId();
                    _iterIndex = 0;
                    _iterCount = 0;
                    break;
                default:
                    throw new IllegalStateException(eventTypeToString(evt));
            }
            _eventType = evt;
            return this;
        }

        /**
         * Any buffered text counts, whitespace included; the subclass drops whitespace-only text
         * when significant whitespace is not kept.
         */
        boolean checkChars() {
            return _chars.length() > 0;
        }

        /**
         * Advances within the current event and returns this for each further token, or null once
         * the event is finished so fetchNext reads the reader again.
         */
        public Token next() throws XQueryException {
            switch (_eventType) {
                case INITIAL:
                    return null;
                case PC_START_ELEMENT:
                case PC_START_DOCUMENT:
                    // The pending text has been delivered; now the deferred start gets its id and
                    // the buffer is cleared.
                    nextId();
                    _eventType &= ~PENDING_CHARS_FLAG;
                    _chars.setLength(0);
                    return this;
                // These were already delivered when resetTo returned this token, so they yield
                // nothing more.
                case END_ELEMENT:
                case END_DOCUMENT:
                    return null;
                case PC_END_ELEMENT:
                    break;
                case START_ELEMENT:
                    switch (_state) {
                        case ELEMENT_BEGIN:
                            // For an element with 2 attributes the sequence is BEGIN_ATTRIBUTE,
                            // UNTYPEDATOMIC, END_ATTRIBUTE twice, then null. That issues one id
                            // per attribute, matching moveUp's count of 1 plus the attribute
                            // count.
                            if ((_iterCount = _cur.getAttributeCount()) > 0) {
                                _state = State.ATTRIBUTE_BEGIN;
                                _iterIndex = 0;
                                nextId();
                                return this;
                            }
                            _state = State.POST_ATTRIBUTES;
                            return null;
                        case ATTRIBUTE_BEGIN:
                            _state = State.ATTRIBUTE_DATA;
                            return this;
                        case ATTRIBUTE_DATA:
                            _state = State.ATTRIBUTE_END;
                            return this;
                        case ATTRIBUTE_END:
                            _iterIndex++;
                            if (_iterIndex < _iterCount) {
                                _state = State.ATTRIBUTE_BEGIN;
                                nextId();
                                return this;
                            } else {
                                // No break: this falls into POST_ATTRIBUTES and returns null.
                                _state = State.POST_ATTRIBUTES;
                            }
                        case POST_ATTRIBUTES:
                            return null;
                        default:
                            throw new IllegalStateException(String.valueOf(_state));
                    }
                // The deferred processing instruction comes out as a separate factory token, and
                // this token is marked drained.
                case PC_PROCESSING_INSTRUCTION:
                    _eventType = INITIAL;
                    _chars.setLength(0);
                    //Id for the PI.
                    nextId();
                    return _tokenFactory.createPI(_tokenFactory.createQName(_cur.getPITarget()),
                                                  _tokenFactory.createString(_cur.getPIData()),
                                                  _curId);
                case PC_COMMENT:
                    _eventType = INITIAL;
                    _chars.setLength(0);
                    //Id for the Comment.
                    nextId();
                    return _tokenFactory.createComment(_tokenFactory.createString(_cur.getText()), _curId);
                // A single document ends the stream once its pending text and end token are out.
                case PC_END_DOCUMENT:
                    if (!_multipart) {
                        markGenericDone();
                    }
                    break;
                default:
                    throw new IllegalStateException(String.valueOf(_eventType));
            }
            //EventType is now PC_END_ELEMENT or PC_END_DOCUMENT.
            //Update state to the equivalent non PC.
            _eventType &= ~PENDING_CHARS_FLAG;
            // The buffer is cleared only here, after the TEXT token has been read, so text content
            // stays valid until next() is called.
            _chars.setLength(0);
            return this;
        }

        /**
         * Derives the kind from the event and attribute step. Any flagged event reads as TEXT. A
         * start element past its attributes, or an event type that never reaches callers as this
         * token, throws.
         */
        public final short getKind() {
            switch (_eventType) {
                case START_ELEMENT:
                    switch (_state) {
                        case ELEMENT_BEGIN:
                            return Token.Kind.BEGIN_ELEMENT;
                        case ATTRIBUTE_BEGIN:
                            return Token.Kind.BEGIN_ATTRIBUTE;
                        case ATTRIBUTE_DATA:
                            return Token.Kind.UNTYPEDATOMIC;
                        case ATTRIBUTE_END:
                            return Token.Kind.END_ATTRIBUTE;
                        default:
                            throw new IllegalStateException(String.valueOf(_state));
                    }
                //Pending characters come out as text first.
                case PC_START_DOCUMENT:
                case PC_START_ELEMENT:
                case PC_END_DOCUMENT:
                case PC_END_ELEMENT:
                case PC_PROCESSING_INSTRUCTION:
                case PC_COMMENT:
                    return Token.Kind.TEXT;
                case END_ELEMENT:
                    return Token.Kind.END_ELEMENT;
                case END_DOCUMENT:
                    return Token.Kind.END_DOCUMENT;
                case NAMESPACE:
                    return Token.Kind.NAMESPACE;
                case START_DOCUMENT:
                case PROCESSING_INSTRUCTION:
                    //fall thru
                case COMMENT:
                case ATTRIBUTE:
                case DTD:
                case ENTITY_REFERENCE:
                case CDATA:
                case ENTITY_DECLARATION:
                case NOTATION_DECLARATION:
                case SPACE:
                case CHARACTERS:
                default:
                    throw new IllegalStateException(eventTypeToString(_eventType));
            }
        }

        /**
         * The returned QName is a live view of the reader, so it changes as the token or reader
         * moves on.
         */
        public QNameToken getQName() {
            switch (getKind()) {
                case Token.Kind.BEGIN_ATTRIBUTE:
                case Token.Kind.END_ATTRIBUTE:
                    return attributeQName();
                case Token.Kind.BEGIN_ELEMENT:
                    return elementQName();
                default: 
                    throw new IllegalStateException(Token.Kind.toString(getKind()));
            }
        }

        public QNameToken getTypeQName() {
            XQueryTypeProfile typeProfile = getTypeProfile();
            return (typeProfile == null) ? null : typeProfile.getTypeQName();
        }

        /**
         * All data from this adaptor is untyped: elements report the untyped profile, and
         * attributes, values and text report untypedAtomic.
         */
        public XQueryTypeProfile getTypeProfile() {
            switch (getKind()) {
                case Token.Kind.BEGIN_ATTRIBUTE:
                case Token.Kind.UNTYPEDATOMIC:
                case Token.Kind.TEXT:
                    return XQueryType.UNTYPEDATOMIC.profile();
                case Token.Kind.BEGIN_ELEMENT:
                    return XQueryType.UNTYPED.profile();
                default: 
                    return null;
            }
        }

        public XQueryType getXQueryType(Context context) {
            return context.getTypeManager().findType(getTypeQName());
        }

        /**
         * Computed from the live reader and buffer, so the result changes once the token moves on;
         * end kinds hash to their kind number.
         */
        public final int hashCode() {
            switch (getKind()) {
                case Token.Kind.BEGIN_ELEMENT:
                    return getQName().hashCode() + getTypeQName().hashCode() + 1;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    return getQName().hashCode() + (getTypeQName() != null ? getTypeQName().hashCode() : 0) + 1;
                case Token.Kind.UNTYPEDATOMIC:
                    return BEA_UntypedAtomicToken.hashCode(this);
                case Token.Kind.TEXT:
                    return getContent().hashCode() + 1;
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.END_ELEMENT:
                case Token.Kind.END_DOCUMENT:
                    return getKind();
                default:
                    throw new UnsupportedOperationException(Token.Kind.toString(getKind()));
            }
        }

        /**
         * End and namespace tokens equal another token only when it is this same object.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Token)) {
                return false;
            }
            Token tok = (Token) o;
            int kd = getKind();
            if (tok.getKind() != kd) {
                return false;
            }
            switch (kd) {
                case Token.Kind.BEGIN_ELEMENT: {
                    BeginElementToken e = (BeginElementToken) tok;
                    return getQName().equals(e.getQName())
                           && BEA_QNameToken.qualifiedNameEquals(getTypeQName(), e.getTypeQName());
                }
                case Token.Kind.BEGIN_ATTRIBUTE: {
                    BeginAttributeToken a = (BeginAttributeToken) tok;
                    return getQName().equals(a.getQName()) && (getTypeQName() == null ? a.getTypeQName() == null :
                                                                                       BEA_QNameToken.qualifiedNameEquals(getTypeQName(), a.getTypeQName()));
                }
                case Token.Kind.UNTYPEDATOMIC:
                    return BEA_UntypedAtomicToken.equals(this, tok);
                case Token.Kind.TEXT:
                    return getContent().equals(((TextToken) tok).getContent());
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.END_ELEMENT:
                case Token.Kind.END_DOCUMENT:
                case Token.Kind.NAMESPACE:
                    return false;
                default:
                    throw new IllegalStateException(Token.Kind.toString(getKind()));
            }
        }

        public Identifier getID() {
            return currentId();
        }

        public BooleanToken getNilled() {
            if (getKind() == Token.Kind.BEGIN_ELEMENT) {
                //Never nilled.
                return _tokenFactory.createBoolean(false);
            } else {
                return null;
            }
        }

        /**
         * Returns the innermost pushed context, which links to its ancestors' contexts, or null
         * when namespaces are not preserved.
         */
        public NamespaceContext getAuxNamespaces() {
            assert (Token.Kind.isOneOf(this, new short[]{Token.Kind.BEGIN_ELEMENT}));
            return m_preserveNamespaces ? _namespaceContext : null;
        }

        /**
         * Reads the reader's type for the current attribute and returns the cached token for that
         * name, or null when the reader gives none.
         */
        public StringToken getInfoSetTypeName() {
            String typeName = _cur.getAttributeType(_iterIndex);
            if (typeName == null) {
                return null;
            }
            
            StringToken txt = _infoSetAttributeTypes.get(typeName);
            if (txt == null) {
                txt = m_tokenFactory.createString(typeName);
                _infoSetAttributeTypes.put(typeName, txt);
            }
            return txt;
        }
        
        /**
         * Text content is a live view of the buffer, created once per token and reused.
         */
        public UntypedAtomicToken getContent() {
            return content();
        }

        //_chars acts as the backing store for the pending text.
        public final char charAt(int i) {
            return _chars.charAt(i);
        }

        public final int length() {
            return _chars.length();
        }

        public final CharSequence subSequence(int start, int end) {
            return _chars.subSequence(start, end);
        }

        /**
         * For the xml:id attribute (local name "id" in the XML namespace) whose reader-reported
         * type is not "ID", the value is normalized; every other attribute value is returned as
         * read.
         */
        public String getStringValue() {
            String attrValue = _cur.getAttributeValue(_iterIndex);
            if ("id".equals(_cur.getAttributeLocalName(_iterIndex))
                && "http://www.w3.org/XML/1998/namespace".equals(_cur.getAttributeNamespace(_iterIndex))
                && !"ID".equals(_cur.getAttributeType(_iterIndex))) {
                return XMLBeansUtil.normalizeXmlIdValue(attrValue);
            } else {
                return attrValue;
            }
                
        }
        
        /**
         * Recomputed from the reader on every call.
         */
        public int getLength() {
            return getStringValue().length();
        }
        
        /**
         * @return the characters of getStringValue().
         */
        public char[] getUntypedAtomicValue() {
            return getStringValue().toCharArray();
        }
        
        public final String serialize() {
            return serialize(false);
        }

        /**
         * The sort flag has no effect; the attribute value is the serialized form.
         */
        public String serialize(boolean sort) {
            return getStringValue();
        }

        /**
         * Text tokens print just their buffered characters; other kinds print a bracketed kind,
         * the value for simple kinds, and names and types for begin tokens.
         */
        public String toString() {
            if (getKind() == Token.Kind.TEXT) {
                return _chars.toString();
            }
            StringBuilder buffer = new StringBuilder();
            buffer.append('[').append(Token.Kind.toString(getKind()).toUpperCase());
            if (Token.Kind.isSimple(getKind())) {
                buffer.append(' ').append(serialize());
            }
            switch (getKind()) {
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.END_ELEMENT:
                case Token.Kind.END_DOCUMENT:
                case Token.Kind.UNTYPEDATOMIC:
                    break;
                case Token.Kind.NAMESPACE:
                    throw new IllegalStateException();
                case Token.Kind.BEGIN_ELEMENT:
                case Token.Kind.BEGIN_ATTRIBUTE:
                    buffer.append(' ');
                    buffer.append(getQName());
                    if (getTypeQName() != null) {
                        buffer.append(", ");
                        buffer.append(getTypeQName());
                    }
                    if (getKind() == Token.Kind.BEGIN_ATTRIBUTE) {
                        buffer.append(", ");
                        buffer.append(getInfoSetTypeName());
                    }
                    buffer.append(' ');
                    break;
                default:
                    throw new IllegalStateException(Token.Kind.toString(getKind()));
            }
            buffer.append(']');
            return buffer.toString();
        }

        /**
         * Copies the current state into independent factory tokens that stay valid after the
         * reader advances; end kinds return the shared constants, and a namespace token cannot be
         * materialized.
         */
        public Token materialize() {
            Token t;
            switch (getKind()) {
                case Token.Kind.NAMESPACE:
                    throw new IllegalStateException();
                case Token.Kind.BEGIN_ELEMENT:
                    t = _tokenFactory.createBeginElement(
                                (QNameToken) elementQName().materialize(),
                                XQueryType.UNTYPED.profile(),
                                getAuxNamespaces(),
                                _tokenFactory.createBoolean(false), currentId());
                    break;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    StringToken infoSetTypeName = getInfoSetTypeName();
                    t = _tokenFactory.createBeginAttribute((QNameToken) attributeQName().materialize(), 
                                                           XQueryType.UNTYPEDATOMIC.profile(),
                                                           currentId(), 
                                                           (infoSetTypeName == null) ? null : (StringToken) infoSetTypeName.materialize());
                    break;
                case Token.Kind.TEXT:
                    t = _tokenFactory.createText(_chars.toString(), currentId());
                    break;
                case Token.Kind.UNTYPEDATOMIC:
                    t = _tokenFactory.createUntypedAtomic(getStringValue());
                    break;
                case Token.Kind.END_ATTRIBUTE:
                    t = END_ATTRIBUTE_TOKEN;
                    break;
                case Token.Kind.END_ELEMENT:
                    t = END_ELEMENT_TOKEN;
                    break;
                case Token.Kind.END_DOCUMENT:
                    t = END_DOC_TOKEN;
                    break;
                default:
                    throw new IllegalStateException(Token.Kind.toString(getKind()));
            }
            return t;
        }

        //************Private utils **********************************************

        private UntypedAtomicToken content() {
            // Created on first use and then reused for every later text token.
            UntypedAtomicToken content = _content;
            if (content == null) {
                _content = content = new PendingUntypedAtomic();
            }
            return content;
        }

        //Only StAXCursorAdaptor can alter the _chars buffer so
        //we don't need to materialize.
        private class PendingUntypedAtomic extends BEA_UntypedAtomicToken {

            /**
             * Reads the shared buffer live, so it holds valid text only until the token's next
             * advance; materialize() copies the characters into a new token.
             */
            public String getStringValue() {
                return _chars.toString();
            }

            public Token materialize() {
                return _tokenFactory.createUntypedAtomic(_chars.toString());
            }

            public int length() {
                return _chars.length();
            }

            public char charAt(int i) {
                return _chars.charAt(i);
            }

            public CharSequence subSequence(int start, int end) {
                return _chars.subSequence(start, end);
            }

            public String toString() {
                return _chars.toString();
            }
        }

        /**
         * One view object is reused for every attribute; it reads _iterIndex live, so it always
         * names the current attribute.
         */
        private QNameToken attributeQName() {
            AttributeQN qname = _attrQN;
            if (qname == null) {
                _attrQN = qname = new AttributeQN();
            }
            return qname;
        }

        private QNameToken elementQName() {
            ElementQN qname = _elementQN;
            if (qname == null) {
                _elementQN = qname = new ElementQN();
            }
            return qname;
        }

        /**
         * QName views that read from the reader on each call; getPrefix and getURI turn empty
         * strings into null, while materialize passes the reader's strings on unchanged.
         */
        private abstract class CursorQN extends BEA_QNameToken {

            public String getName() {
                return getCurrentLocalNameString();
            }

            public String getPrefix() {
                String s = getCurrentNamespacePrefix();
                if (s == null || s.isEmpty()) {
                    return null;
                }
                return s;
            }

            public String getURI() {
                String s = getCurrentNamespaceString();
                if (s == null || s.isEmpty()) {
                    return null;
                }
                return s;
            }

            public boolean hasURI() {
                return getURI() != null;
            }

            public QNameToken materialize() {
                return _tokenFactory.createQName(getCurrentLocalNameString(),
                                                 getCurrentNamespaceString(),
                                                 getCurrentNamespacePrefix());
            }

            public NamespaceBinding materializeNamespaceBinding() {
                return new Namespace(getCurrentNamespacePrefix(), getCurrentNamespaceString());
            }

            protected abstract String getCurrentNamespaceString();

            protected abstract String getCurrentLocalNameString();

            protected abstract String getCurrentNamespacePrefix();

        }

        /**
         * Element names come from the reader's current element.
         */
        private class ElementQN extends CursorQN {

            protected String getCurrentNamespaceString() {
                return _cur.getNamespaceURI();
            }

            protected String getCurrentNamespacePrefix() {
                return _cur.getPrefix();
            }

            protected String getCurrentLocalNameString() {
                return _cur.getLocalName();
            }
        }

        /**
         * Attribute names come from the reader's attribute at the token's current index.
         */
        private class AttributeQN extends CursorQN {

            protected String getCurrentNamespaceString() {
                return _cur.getAttributeNamespace(_iterIndex);
            }

            protected String getCurrentNamespacePrefix() {
                return _cur.getAttributePrefix(_iterIndex);
            }

            protected String getCurrentLocalNameString() {
                return _cur.getAttributeLocalName(_iterIndex);
            }

        }

        /**
         * Holds INITIAL, a StAX event constant or one of the PC_ values; _iterIndex and _iterCount
         * track the current attribute and the count; _resetCount is counted only when parser
         * debugging is on.
         */
        int _eventType = INITIAL;
        int _iterIndex;
        int _iterCount;
        State _state;
        int _resetCount;

        UntypedAtomicToken _content;
        AttributeQN _attrQN;
        ElementQN _elementQN;

    }

    /**
     * Token variant used when significant whitespace is not preserved: whitespace-only pending
     * text is discarded, so it produces no TEXT token and takes no id, which matches the check in
     * moveUp.
     */
    final class IgnoreSignificantWhiteSpaceLiteToken extends LiteToken {

        public IgnoreSignificantWhiteSpaceLiteToken(TokenFactory tokenFactory) {
            super(tokenFactory);
        }

        boolean checkChars() {
            if (StringTools.onlyWhites(_chars)) {
                _chars.setLength(0);
                return false;
            }
            return true;
        }
    }

    /**
     * Names an event for error messages; every flagged PC_ value is reported as CHARACTERS, since
     * such tokens appear as text.
     */
    static String eventTypeToString(int eventType) {
        switch (eventType) {
            case START_ELEMENT:
                return "START_ELEMENT";
            case END_ELEMENT:
                return "END_ELEMENT";
            case PROCESSING_INSTRUCTION:
                return "PROCESSING_INSTRUCTION";
            case PC_PROCESSING_INSTRUCTION:
            case PC_COMMENT:
            case PC_START_DOCUMENT:
            case PC_START_ELEMENT:
            case PC_END_ELEMENT:
            case PC_END_DOCUMENT:
            case CHARACTERS:
                return "CHARACTERS";
            case COMMENT:
                return "COMMENT";
            case SPACE:
                return "SPACE";
            case START_DOCUMENT:
                return "START_DOCUMENT";
            case END_DOCUMENT:
                return "END_DOCUMENT";
            case ENTITY_REFERENCE:
                return "ENTITY_REFERENCE";
            case ATTRIBUTE:
                return "ATTRIBUTE";
            case DTD:
                return "DTD";
            case CDATA:
                return "CDATA";
            case NAMESPACE:
                return "NAMESPACE";
            case NOTATION_DECLARATION:
                return "NOTATION_DECLARATION";
            case ENTITY_DECLARATION:
                return "ENTITY_DECLARATION";
            default:
                throw new IllegalStateException(String.valueOf(eventType));
        }
    }

}
