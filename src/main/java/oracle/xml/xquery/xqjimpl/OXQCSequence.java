/*
 * Implements the XQJ XQSequence cursor over a query result that arrives as one flat stream of
 * tokens, in either forward-only or scrollable mode. In forward-only mode an ItemIterator is bound
 * to the shared sequence iterator, so each item is read straight from that stream and may be
 * fetched only once. In scrollable mode each item is copied into a single token in itemList and
 * replayed through a ConstantIterator. Most item getters run doOnItemChecks and then getHelper
 * before reading currToken or currItem. Whole-sequence writers serialize from the current item
 * onward through WrapperInputIterator, which advances the same cursor. Any read failure moves
 * seqIterState to an error state that blocks later navigation and reads, and close releases every
 * resource registered with the single closer.
 */
package oracle.xml.xquery.xqjimpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.json.JsonValue;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Result;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xquery.XQDataFactory;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQSequence;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQSequence;
import oracle.xml.xquery.adapter.dom.TokensToDom;
import oracle.xml.xquery.adapter.json.TokensToJSONP;
import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.adapter.xmlbeans.XmlBeansUtil;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.HashResourceCloser;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.serialization.SequenceNormalizer;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

/**
 *
 * Class to represent XQItemSequence as required by the JSR225 specification.
 */
public class OXQCSequence
    extends OXQCViewAccessor<OXQCSequence.OXQSequenceView> implements XQSequence {
    
    /**
     * Lifecycle of seqIter: INIT until ensureOpen first opens it, OPEN after that, CLOSED after
     * close succeeds, and ERROR once an open, read or close fails. In the ERROR state next,
     * doOnItemChecks and doScrollableChecks all throw.
     */
    private static final int SEQ_ITER_INIT = 0;
    private static final int SEQ_ITER_OPEN = 1;
    private static final int SEQ_ITER_ERROR = 2;
    private static final int SEQ_ITER_CLOSED = 3;
    
    /**
     * Source of the serialization parameters, the token type mapper, the type manager and the
     * warning listener used throughout the class.
     */
    final Context staticContextXDBC;
    /**
     * Holds the resources registered for stored items and enlisted objects; its closed flag is
     * what isClosed reports, so closing it closes the sequence.
     */
    final ResourceCloser closer;
    /**
     * Fixed at construction. It decides whether itemList exists, whether backward moves are
     * allowed, and whether the one-fetch-per-item rule is enforced.
     */
    final boolean scrollable;
    /**
     * The token stream of the whole result. It is null when the sequence was built from a
     * java.util.Iterator, and after close.
     */
    TokenIterator seqIter;
    /**
     * Materialized items in scrollable mode: index i holds the token of the item at position i +
     * 1. It is null in forward-only mode.
     */
    List<Token> itemList;
    /**
     * Reused for every streamed item by binding it to seqIter. It is set to null once the end is
     * reached and on close.
     */
    ItemIterator itemIter;
    /**
     * Token iterator of the current item, null when not on an item. It is itemIter when streaming
     * in forward-only mode and a ConstantIterator over a stored token otherwise.
     */
    TokenIterator currItem;
    /**
     * First token of the current item. Type checks, getObject and the metadata getters read it
     * without consuming currItem.
     */
    Token currToken;
    int seqIterState;
    /**
     * Forward-only only: set once a getter has consumed the current item, after which any further
     * fetch of that item throws.
     */
    boolean itemFetched;
    boolean afterLast;
    /**
     * True when getItemAsStream or getItemAsInputStream has already opened currItem, so
     * nextInternal must not open it again before draining it.
     */
    boolean currItemOpen; 
    
    /**
     * One-based cursor position: 0 before the first item, 1..n on an item, and n + 1 after the
     * last of n items. For example, with 3 items, next returning false leaves currPosn at 4.
     */
    int currPosn;
    /**
     * Handed to OXQCUtils.store when items are copied; it may be null. Set through setPageManager.
     */
    PageManager pageManager;
    /**
     * Created on first use by convertDom and reused for every later DOM conversion.
     */
    TokensToDom domConverter;

    /**
     * Starts the cursor before the first item with seqIter still unopened, so no tokens are read
     * until next or count runs.
     */
    OXQCSequence(TokenIterator seqIter, Context staticContextXDBC, boolean scrollable) {
        this.seqIter = seqIter;
        this.staticContextXDBC = staticContextXDBC;
        this.scrollable = scrollable;
        this.itemList = scrollable ? new ArrayList<Token>() : null;
        this.itemIter = new ItemIterator();
        // The closer reports through the static context's warning listener and is opened at once,
        // so isClosed is false from construction.
        this.closer = new HashResourceCloser(staticContextXDBC.getWarningListener());
        this.closer.open(true);
        this.seqIterState = SEQ_ITER_INIT;
    }

    /**
     * Create a new <code>XQItemSequence</code> from a java.util.Iterator.
     * @param iterator
     * @throws XQException
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    OXQCSequence(Iterator iterator, XQDataFactory factory, Context staticContextXDBC) throws XQException {
        // Delegates with no token stream and scrollable mode, so nextInternal takes every item
        // from itemList and never reaches seqIter.
        this(null, staticContextXDBC, true);
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Token tk;
            if (o instanceof XQItem) {
                // For an XQItem element, its token goes through OXQCUtils.copyItemToken; the cast
                // expects the item to be an OXQCItem.
                tk = OXQCUtils.copyItemToken(((OXQCItem)o).getToken());
            } else {
                // Convert to XQItem using a DataFactory.
                XQItem item = factory.createItemFromObject(o, null);
                tk = ((OXQCItem)item).getToken();
            }
            // The Java iterator's order becomes the position order: the first element is position
            // 1.
            itemList.add(tk);
        }
    }

    /**
     * Resources registered here are released when the sequence closes; registering on a closed
     * sequence throws.
     */
    void enlistCloseable(CloseableResource resource) throws XQException {
        this.doOpenCheck();
        this.closer.registerResource(resource);
    }

    public Context getStaticContextXDBC() {
        return this.staticContextXDBC;
    }

    /**
     * On a forward-only sequence that has never been advanced, the raw seqIter is handed to the
     * caller and the cursor is marked after last, so the caller consumes the whole result and no
     * further navigation finds items. In every other case a WrapperInputIterator is returned
     * instead: it starts at the current item and advances this cursor as it reads. For example,
     * getSequenceAsString on a fresh forward-only sequence serializes seqIter itself.
     */
    TokenIterator getSeqIter() throws XQueryException {
        if (seqIter != null && seqIterState == SEQ_ITER_INIT && ! scrollable) {
            afterLast = true;
            return seqIter;
        } else {
            return new WrapperInputIterator();
        }
    }

    /**
     * Returns the live iterator of the current item after marking it fetched, so in forward-only
     * mode no other getter can read this item afterwards.
     */
    TokenIterator getItemAsTokenIterator() throws XQException {
        doOnItemChecks();
        getHelper(null);
        return currItem;
    }

    void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }
    
    /**
     * Positive positions are reached by stepping relative to the current position: from position
     * 3, absolute(1) calls relative(-2). Negative positions count back from after last:
     * absolute(-1) runs to position n + 1 and steps back once, to n.
     */
    @Override
    public boolean absolute(int itempos) throws XQException {
        doScrollableChecks();
        if (itempos > 0) {
            return relative(itempos - currPosn);
        } else if (itempos < 0) {
            while (next()) {
            }
            return relative(itempos);
        } else {
            // Position 0 means before first. The cursor is reset directly, and false is returned
            // because no item is current.
            afterLast = false;
            currPosn = 0;
            currItem = null;
            return false;
        }
    }

    /**
     * Each next call moves one item forward; the loop stops when next returns false, which leaves
     * currPosn at n + 1 with afterLast set.
     */
    @Override
    public void afterLast() throws XQException {
        doScrollableChecks();
        while (next()) {
            
        }
    }

    /**
     * Each previous call moves one position back; the loop stops at position 0, where previous
     * returns false.
     */
    @Override
    public void beforeFirst() throws XQException {
        doScrollableChecks();
        while (previous()) {

        }
    }

    /**
     * Returns the closer itself, so closing it releases everything registered with this sequence
     * and makes isClosed true.
     */
    public CloseableResource asCloseableResource() {
        return closer;
    }

    /**
     * Closing a closed sequence does nothing. seqIter is closed only if ensureOpen actually opened
     * it.
     */
    @Override
    public void close() throws XQException {
        if (closer.isClosed()) {
            return;
        }
        try {
            if (seqIterState == SEQ_ITER_OPEN) {
                try {
                    seqIter.close();
                    seqIterState = SEQ_ITER_CLOSED;
                } catch (XQueryException e) {
                    // A failing close leaves the error state and rethrows, but the finally block
                    // below still drops every reference and closes the closer.
                    seqIterState = SEQ_ITER_ERROR;
                    throw OXQCUtils.createXQQueryException(e);
                }
            }
        } finally {
            seqIter = null;
            itemList = null;
            itemIter = null;
            currItem = null;
            currToken = null;
            closeSequence();
        }
    }

    /**
     * Last step of close. Subclasses may override it to release more, but the closer must still be
     * closed, or isClosed stays false.
     */
    protected void closeSequence() {
        closer.close();
    }

    @Override
    public boolean isClosed() {
        return closer.isClosed();
    }

    /**
     * True exactly when currItem is set, which is the case only between a successful move and the
     * next move.
     */
    @Override
    public boolean isOnItem() throws XQException {
        doOpenCheck();
        return currItem != null;
    }

    @Override
    public boolean isScrollable() throws XQException {
        doOpenCheck();
        return scrollable;
    }

    @Override
    public boolean first() throws XQException {
        doScrollableChecks();
        // From before first, next moves to position 1, or to after last when the sequence is
        // empty.
        if (currPosn == 0) {
            return next();
        }

        // If an item is current, moving back currPosn - 1 reaches position 1. Past the end,
        // currPosn is one beyond the last item, and stepping back currPosn - 1 also reaches 1.
        return relative(0 - (currPosn - 1));
    }

    /**
     * Non-detached form: any resource created while copying the item is registered with this
     * sequence.
     */
    @Override
    public XQItem getItem() throws XQException {
        return this.getItem(false);
    }

    /** Fetches the data from the current item.
     * detach indicates the apparent lifetime of the data.
     * detach = TRUE means that applications will use the data returned
     * until after the item becomes invalid.
     * The XQJ consequence is that no expensive resources are needed
     * to manage the data returned;
     * Therefore, for example, this function may does not need
     * to register a separate closeable resource to provide a pageManager.
     * detach = FALSE is used in all other cases.
     */

    private XQItem getItem(boolean detach) throws XQException {
        // The checks throw if the sequence is closed, not on an item, or in error. getHelper(null)
        // then marks the item fetched without any type test.
        try {
            // all of the get* methods call getHelper
            doOnItemChecks();
            // We don't know when the user will call this, so to avoid resource leaks,
            // we have to store the sequence item somewhere.
            getHelper(null);
            TokenIterator iter;
            PageManager pm;

            // Scrollable mode reads the stored token at index currPosn - 1. Forward-only mode
            // copies straight from currItem, which consumes the shared seqIter.
            if (scrollable) {
                //TODO: We are creating a TokenBuffer just for this token. Maybe this can be optimized.
                iter = new ConstantIterator(itemList.get(currPosn - 1));
            } else {
                iter = currItem;
            }
            if (detach) {
                pm = null;
            } else {
                pm = pageManager;
            }
            // Only the first token of the stored buffer is kept as the item's token, the same way
            // materializeScrollableItem takes it.
            Pair<TokenBuffer, CloseableResource> res = OXQCUtils.store(iter, pm, true);
            TokenBuffer buf = res.first();
            Token tk = buf.get(0);
            // A detached item gets no page manager and no registered resource, and it is built
            // without a reference to this sequence.
            if (detach) {
                return new OXQCItem(tk, staticContextXDBC);
            } else {
                // Otherwise the storage resource, if one was created, joins the closer so it is
                // released when this sequence closes.
                if (res.second() != null) {
                    closer.registerResource(res.second());
                }
                
                return createItem(tk);
            }
        } catch (XQueryException e) {
            // A failed copy may leave seqIter part-way through the item, so the sequence moves to
            // the error state.
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Factory for items that stay linked to this sequence; subclasses may return their own item
     * type.
     */
    protected XQItem createItem(Token tk) {
        return new OXQCItem(tk, this, staticContextXDBC);
    }
    
    /**
     * Streams from the current item onward as StAX events. After last there is nothing left to
     * read, so the call is refused.
     */
    @Override
    public XMLStreamReader getSequenceAsStream() throws XQException {
        this.doOpenCheck();
        if (afterLast) {
            throw OXQCUtils.createXQException("XQJ-0746");
        }
        
        try {
            // In forward-only mode this refuses an item that was already fetched, but does not
            // mark the item, because the whole stream is consumed rather than the item.
            checkAndSetItemFetched(false);
            SequenceNormalizer si = new SequenceNormalizer(getSeqIter());
            // The normalizer turns the raw token stream into a form the StAX reader can walk, and
            // it builds new tokens with the basic factory.
            si.setTokenFactory(BasicTokenFactory.INSTANCE);
            return new TokenStreamReader(si);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }
    }
    
    @Override
    public String getSequenceAsString(Properties outputProperties) throws XQException {
        return getSequenceAsString(outputProperties, null);
    }
    
    /**
     * Serializes using explicit OXQC parameters; the Properties argument is passed as null, so the
     * parameters alone override the defaults.
     */
    public String getSequenceAsString(OXQCSerializationParameters parameters) throws XQException {
        return getSequenceAsString(null, parameters);
    }
    
    /**
     * Shared body of both public overloads. It makes the same open, after-last and fetch checks as
     * getSequenceAsStream.
     */
    private String getSequenceAsString(Properties outputProperties, OXQCSerializationParameters parameters) throws XQException {
        this.doOpenCheck();
        if (afterLast) {
            throw OXQCUtils.createXQException("XQJ-0746");
        }
        
        try {
            checkAndSetItemFetched(false);
            Serializer s = createSerializer(outputProperties, parameters);
            return s.serialize(getSeqIter());
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }
    }
    
    /**
     * Same checks as getSequenceAsString, but the serialized sequence is returned as a byte
     * stream.
     */
    InputStream getSequenceAsInputStream(Properties p) throws XQException {
        this.doOpenCheck();
        if (afterLast) {
            throw OXQCUtils.createXQException("XQJ-0746");
        }
        
        try {
            checkAndSetItemFetched(false);
            Serializer s = createSerializer(p, null);
            return s.getInputStream(getSeqIter());
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }
    }

    @Override
    public boolean isAfterLast() throws XQException {
        doScrollableChecks();
        return afterLast;
    }

    /**
     * At position 0 the method probes with next and then previous, so the result is true only if
     * the sequence has at least one item. For an empty sequence, next returns false and leaves
     * position 1 after last; previous then returns to 0 and clears afterLast, so the state is
     * restored.
     */
    @Override
    public boolean isBeforeFirst() throws XQException {
        doScrollableChecks();
        if (isBeforeFirstInternal()) {
            boolean hasItems = next();
            previous();
            return hasItems;
        }
        return false;
    }

    /**
     * Raw position test with no probe and no checks, for callers inside the package.
     */
    boolean isBeforeFirstInternal() {
        return currPosn == 0;
    }

    @Override
    public boolean isFirst() throws XQException {
        doScrollableChecks();
        return currPosn == 1 && currItem != null;
    }

    /**
     * Probes one step ahead and steps back. On the last of 3 items, next returns false at position
     * 4, and previous restores position 3 with its item.
     */
    @Override
    public boolean isLast() throws XQException {
        doScrollableChecks();
        if (currItem == null) {
            return false;
        }
        boolean b = ! next();
        previous();
        return b;
    }

    /**
     * Runs to after last, unless already there, then steps back once. With an empty sequence that
     * step lands on position 0 and the method returns false.
     */
    @Override
    public boolean last() throws XQException {
        doScrollableChecks();
        if (! afterLast) {
            while (next()) {
                
            }
        }
        previous();
        return currItem != null;
    }

    @Override
    public boolean next() throws XQException {
        this.doOpenCheck();
       
        // A sequence in the error state refuses to move rather than read a stream whose position
        // is unknown.
        if (seqIterState == SEQ_ITER_ERROR) {
            throw OXQCUtils.createXQException("XQJ-0787");
        }
        try {
            return nextInternal();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } catch (XQueryRuntimeSystemException e) {
            throw OXQCUtils.createXQQueryException(e.getCause());
        }
    }
    
    /**
     * Finds the next item in one of three ways: it returns false at once when already after last,
     * replays a stored item when one exists beyond the cursor, and otherwise pulls a new item from
     * seqIter. Only the third way reads tokens.
     */
    protected boolean nextInternal() throws XQueryException {
        if (afterLast) {
            return false;
        } else if (itemList != null && currPosn < itemList.size()) {
            currToken = itemList.get(currPosn);
            currItem = new ConstantIterator(currToken);
            currPosn++;
            currItemOpen = false;
            return true;
        } else {
            // In forward-only mode the previous item shares seqIter, so its unread tokens must be
            // drained first; otherwise the next item would begin in the middle of the previous
            // one.
            if (!scrollable && currItem != null) {
                // The first part of the if condition is a way to know that we have bound the sequence
                // iterator to the item iterator. The other condition is just there to know if we
                // have bound the sequence iterator to the item at least once in this sequence.
                try {
                    ItemIterator ii = (ItemIterator) currItem;
                    if (!ii.isExhausted()) {
                        // Don't know if we need the following "if" here
                        // Finish up the token and close it.
                        if (!currItemOpen) {
                            ii.open();
                        }
                        ii.exhaust();
                        ii.close();
                    }
                } catch (XQueryException e) {
                    // If the previous item cannot be drained, the stream position is lost, so the
                    // sequence enters the error state.
                    seqIterState = SEQ_ITER_ERROR;
                    throw e;
                } 
            }
            if (seqIter != null) {
                // seqIter is opened lazily on the first pull.
                ensureOpen();
                try {
                    if (seqIter.hasNext()) {
                        // peekNext reads the first token without consuming it. itemIter is then
                        // bound to seqIter, so reading the item consumes the shared stream
                        // directly.
                        currToken = seqIter.peekNext();
                        itemIter.bind(seqIter);
                        currItem = itemIter;
                        
                        currPosn++;
                        currItemOpen = false;
                        // In scrollable mode the item is copied into itemList at once and replaced
                        // by a ConstantIterator over the copy, so seqIter can move on later
                        // without losing it.
                        if (scrollable) {
                            Token tk = materializeScrollableItem(currItem);
                            currItem = new ConstantIterator(tk);
                            currToken = tk;
                        } else {
                            // A new forward-only item may be fetched once.
                            itemFetched = false;
                        }
                        return true;
                    }
                } catch (XQueryException e) {
                    seqIterState = SEQ_ITER_ERROR;
                    throw e;
                }
            }
            // End reached: the position still advances to n + 1, so previous can later step back
            // to the last item, and afterLast stops any further reads.
            currToken = null;
            ++currPosn;
            itemFetched = false;
            itemIter = null;
            currItem = null;
            currItemOpen = false;
            afterLast = true;
            return false;
        }
    }

    /**
     * Copies the tokens of ti into a buffer and appends the buffer's first token to itemList, so
     * it must only be called in scrollable mode. Any storage resource is registered with the
     * closer.
     */
    private Token materializeScrollableItem(TokenIterator ti) throws XQueryException, XQuerySystemException {
        // Capture the current item to make it scrollable
        // It may be a better idea to buffer all the items in
        // the item iterator in the same buf, but not doing that...
        Pair<TokenBuffer, CloseableResource> res = OXQCUtils.store(ti, pageManager, false);
        if (res.second() != null) {
            //TODO: this can be optimized by registering resources only when a page-manager is actually created.
            closer.registerResource(res.second());
        }
        TokenBuffer buf = res.first();
        Token tk = buf.get(0); // Copy the token
        itemList.add(tk);
        return tk;
    }

    /**
     * Backward moves use only itemList; seqIter is never read here.
     */
    @Override
    public boolean previous() throws XQException {
        doScrollableChecks();
        if (currPosn == 0) {
            return false;
        } else {
            --currPosn;
            // Leaving position n + 1 clears afterLast, so next works again; from position 4 of 3
            // items the cursor returns to 3 and itemList.get(2).
            if (afterLast) {
                afterLast = false;
            }
            // Reaching position 0 leaves no current item, and the method returns false.
            if (currPosn > 0) {
                currToken = itemList.get(currPosn-1);
                currItem = new ConstantIterator(currToken);
                currItemOpen = false;
                return true;
            } else {
                currItem = null;
                return false;
            }
        }
    }

    /**
     * Moves one step at a time and stops early at either end. With 3 items at position 2,
     * relative(5) stops after last at position 4 and returns false.
     */
    @Override
    public boolean relative(int itempos) throws XQException {
        doScrollableChecks();
        if (itempos > 0) {
            while (itempos > 0 && next()) {
                --itempos;
            }
        } else if (itempos < 0) {
            while (itempos < 0 && previous()) {
                ++itempos;
            }
        }
        // True only when the cursor rests on an item: neither before first nor after last.
        return currPosn != 0 && ! afterLast;
    }

    /**
     * Reads the rest of seqIter into itemList without moving the cursor. The size then counts
     * every item, including those already passed.
     */
    @Override
    public int count() throws XQException {
        doScrollableChecks();
        if (seqIter != null) {
            try {
                ensureOpen();
                while (seqIter.hasNext()) {
                    // A fresh ItemIterator per item keeps itemIter and currItem untouched, so the
                    // current item stays valid.
                    ItemIterator ii = new ItemIterator();
                    ii.bind(seqIter);
                    materializeScrollableItem(ii);
                }
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw OXQCUtils.createXQQueryException(e);
            }
        }
        return itemList.size();
    }

    /**
     * Opens seqIter at most once; a failed open puts the sequence in the error state.
     */
    protected void ensureOpen() throws XQueryException {
        if (seqIter != null) {
            if (seqIterState == SEQ_ITER_INIT) {
                try {
                    seqIter.open();
                    seqIterState = SEQ_ITER_OPEN;
                } catch (XQueryException e) {
                    seqIterState = SEQ_ITER_ERROR;
                    throw e;
                }
            }
        }
    }

    /**
     * Reports the raw cursor: 0 before first, and n + 1 after last.
     */
    @Override
    public int getPosition() throws XQException {
        doScrollableChecks();
        return currPosn;
    }

    /**
     * A null stream is rejected before any sequence check; the private overload below does the
     * work.
     */
    @Override
    public void writeSequence(OutputStream os, Properties props)
            throws XQException {
        if (os == null) {
            throw OXQCUtils.createXQException("XQJ-0655");
        }
        this.writeSequence(null, os, props, null);
    }

    @Override
    public void writeSequence(Writer writer, Properties props) throws XQException {
        if (writer == null) {
            throw OXQCUtils.createXQException("XQJ-0656");
        }
        this.writeSequence(writer, null, props, null);
    }
    
    /**
     * The same as the Properties form, but explicit OXQC parameters override the defaults.
     */
    public void writeSequence(OutputStream os, OXQCSerializationParameters params)
            throws XQException {
        if (os == null) {
            throw OXQCUtils.createXQException("XQJ-0655");
        }
        this.writeSequence(null, os, null, params);
    }

    public void writeSequence(Writer writer, OXQCSerializationParameters params) throws XQException {
        if (writer == null) {
            throw OXQCUtils.createXQException("XQJ-0656");
        }
        this.writeSequence(writer, null, null, params);
    }
    
    /**
     * The parameters of the query's static context, with the given parameters or properties over
     * them.
     */
    private Serializer createSerializer(Properties p, OXQCSerializationParameters params) throws XQException {
        // Starts from the query's serialization parameters. When params are given they win and
        // props are ignored; otherwise props are applied.
        Serializer s = new Serializer(staticContextXDBC.getSerializationParameters());
        if (params != null) {
            s.copySetValues(params);
        } else {
            s.initProperties(p);
        }
        return s;
    }

    /**
     * When a writer is given it is used, and the stream is ignored; otherwise the output goes to
     * the byte stream.
     */
    private void writeSequence(Writer w, OutputStream out, Properties props, OXQCSerializationParameters params) throws XQException {
        this.doOpenCheck();
        if (afterLast) {
            throw OXQCUtils.createXQException("XQJ-0746");
        }
        try {
            checkAndSetItemFetched(false);
            Serializer s = createSerializer(props, params);
            if (w != null) {
                s.serialize(getSeqIter(), w);
            } else {
                s.serialize(getSeqIter(), out);
            }
        } catch (XQueryException e) { 
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }
    }
    
    @Override
    public void writeSequenceToSAX(ContentHandler handler) throws XQException {
        // The sequence is produced as StAX and replayed as SAX events. Every exception, including
        // the XQException from getSequenceAsStream, is wrapped under the same error.
        if (handler == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        try {
            XMLStreamReader r = getSequenceAsStream();
            OXQCUtils.convertStAXToSAX(r, handler);
        } catch (Exception e) {
            throw OXQCUtils.createXQException("XQJ-0709", e);
        } 
    }
    
    /**
     * The whole sequence is converted into a new DOM node, and the result's parent and next
     * sibling then decide where that node's children go.
     */
    private void writeSequenceToDOM(DOMResult result) throws XQException {
        if (result == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        this.doOpenCheck();
        if (afterLast) {
            throw OXQCUtils.createXQException("XQJ-0746");
        }
        
        try {
            checkAndSetItemFetched(false);
            SequenceNormalizer si = new SequenceNormalizer(getSeqIter());
            si.setTokenFactory(BasicTokenFactory.INSTANCE);
            Node pnode = result.getNode();
            Node nnode = result.getNextSibling();
            Node doc = convertDom(si);

            // With both a parent and a next sibling, each child is imported into the parent's
            // document and inserted before that sibling, which keeps the children in order.
            if (pnode != null && nnode != null) {
                Node n = doc.getFirstChild();
                while (n != null) {                
                    pnode.insertBefore(pnode.getOwnerDocument().importNode(n, true), nnode);
                    n = n.getNextSibling();
                }
            } else if (pnode != null) {
                Node n = doc.getFirstChild();
                while (n != null) {                
                    pnode.appendChild(pnode.getOwnerDocument().importNode(n, true));
                    n = n.getNextSibling();
                }
            } else {
                result.setNode(doc);
            }
        } catch (XQueryException e) { 
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }       
    }

    @Override
    public void writeSequenceToResult(Result result) throws XQException {
        if (result == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        // The result kind chooses the writer. A Result that is not a stream, SAX or DOM result
        // falls through, and nothing is written.
        if (result instanceof StreamResult) {
            StreamResult sr = (StreamResult)result;
            this.writeSequence(sr.getWriter(), sr.getOutputStream(), null, null);
        } else if (result instanceof SAXResult) {
            SAXResult sr = (SAXResult)result;
            this.writeSequenceToSAX(sr.getHandler());
        } else if (result instanceof DOMResult) {
            DOMResult sr = (DOMResult)result;
            this.writeSequenceToDOM(sr);
        }
    }

    @Override
    public boolean getBoolean() throws XQException {
        try {
            doOnItemChecks();
            // getHelper fails unless the item is a simple value whose type is a subtype of
            // xs:boolean, so the cast below only sees boolean tokens.
            getHelper(XQueryType.BOOLEAN);
            return ((BooleanToken)currToken).getBooleanValue();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Accepts any subtype of xs:decimal and narrows exactly. A decimal 12.0 gives 12, while 12.5
     * or 300 throws. Integer tokens are range-checked as a long and then cast, and decimal-derived
     * tokens of any other kind are refused.
     */
    @Override
    public byte getByte() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DECIMAL);
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    BigDecimal bd = ((DecimalToken)tok).getDecimalValue();
                    try {
                        return bd.byteValueExact();
                    } catch (Exception e) {
                        throw OXQCUtils.createXQException("XQJ-0635", e);
                    }
                }
                case Token.Kind.INTEGER: {
                    // Range checking is okay here
                    long l = OXQCUtils.getRangeCheckedLong(tok, OXQCUtils.Type.BYTE, "XQJ-0635");
                    return (byte)l;
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Only xs:float and its subtypes pass the type check, so the value is returned without any
     * conversion.
     */
    @Override
    public float getFloat() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.FLOAT);
            return ((FloatToken)currToken).getFloatValue();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Same narrowing as getByte, with the range of a Java short: 40000 or 1.5 throws.
     */
    @Override
    public short getShort() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DECIMAL);
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    BigDecimal bd = ((DecimalToken)tok).getDecimalValue();
                    try {
                        return bd.shortValueExact();
                    } catch (Exception e) {
                        throw OXQCUtils.createXQException("XQJ-0636", e);
                    }
                }
                case Token.Kind.INTEGER: {
                    // Range checking is okay here
                    long l = OXQCUtils.getRangeCheckedLong(tok, OXQCUtils.Type.SHORT, "XQJ-0636");
                    return (short)l;
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Only xs:double and its subtypes pass, so a float or decimal item is refused rather than
     * widened.
     */
    @Override
    public double getDouble() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DOUBLE);
            return ((DoubleToken)currToken).getDoubleValue();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Same narrowing as getByte, with the range of a Java int; a decimal that fails is reported
     * without its cause.
     */
    @Override
    public int getInt() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DECIMAL);
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    BigDecimal bd = ((DecimalToken)tok).getDecimalValue();
                    try {
                        return bd.intValueExact();
                    } catch (Exception e) {
                        throw OXQCUtils.createXQException("XQJ-0637");
                    }
                }
                case Token.Kind.INTEGER: {
                    // Range checking is okay here
                    long l = OXQCUtils.getRangeCheckedLong(tok, OXQCUtils.Type.INT, "XQJ-0637");
                    return (int)l;
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Performs no item checks and does not mark the item fetched, so it relies on getObject having
     * already checked the cursor. A decimal with a fraction throws, while an integer is returned
     * whole.
     */
    private BigInteger getBigInteger() throws XQException {
        try {
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    BigDecimal bd = ((DecimalToken)tok).getDecimalValue();
                    try {
                        return bd.toBigIntegerExact();
                    } catch (Exception e) {
                        throw OXQCUtils.createXQException("XQJ-0639");
                    }
                }
                case Token.Kind.INTEGER: {
                    IntegerToken it = (IntegerToken)tok;
                    return it.getIntegerValue();
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Like getBigInteger, this has no checks of its own, and only DECIMAL-kind tokens are
     * accepted.
     */
    private BigDecimal getBigDecimal() throws XQException {
        try {
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    return ((DecimalToken)tok).getDecimalValue();
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }
    
    /**
     * Reads only currToken, so it works before a getter. In forward-only mode it throws once the
     * item has been fetched.
     */
    @Override
    public XQItemType getItemType() throws XQException {
        doOnItemChecks();
        try {
            if (!scrollable && itemFetched) {
                throw OXQCUtils.createXQException("XQJ-0776");
            }
            XQueryType type = OXQCUtils.getItemType(currToken,
                    staticContextXDBC.getTokenTypeMapper(),
                    staticContextXDBC.getTypeManager(),
                    staticContextXDBC);
            return new OXQCXQueryItemType(type, staticContextXDBC);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }
    
    /**
     * Decimals must fit a long exactly, and integer tokens are range-checked against the long
     * range.
     */
    @Override
    public long getLong() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DECIMAL);
            Token tok = currToken;
            switch (tok.getKind()) {
                case Token.Kind.DECIMAL: {
                    BigDecimal bd = ((DecimalToken)tok).getDecimalValue();
                    try {
                        return bd.longValueExact();
                    } catch (Exception e) {
                        throw OXQCUtils.createXQException("XQJ-0638", e);
                    }
                }
                case Token.Kind.INTEGER: {
                    // Range checking is okay here
                    return OXQCUtils.getRangeCheckedLong(tok, OXQCUtils.Type.LONG, "XQJ-0638");
                }
                default: {
                    throw OXQCUtils.createXQException("XQJ-0612");
                }
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Any atomic item passes the check; the value is returned in its serialized lexical form.
     */
    @Override
    public String getAtomicValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.ANYATOMICTYPE);
            return ((AtomicToken)currToken).serialize();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }
    
    /**
     * Accepts only xs:untypedAtomic items and returns their string value.
     */
    String getUntypedAtomicValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.UNTYPEDATOMIC);
            return ((UntypedAtomicToken)currToken).getStringValue();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * The token's duration is converted through a newly created datatype factory.
     */
    Duration getDurationValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DURATION);
            return Convert.toDuration(((DurationToken)currToken).getDurationValue(), OXQCUtils.createDatatypeFactory());
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * This and the following calendar getters each require their exact XML Schema type (or a
     * subtype) and convert the token to an XMLGregorianCalendar.
     */
    XMLGregorianCalendar getDateValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DATE);
            return OXQCUtils.getXMLGregorianCalendar(((DateToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }
    
    XMLGregorianCalendar getDateTimeValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.DATETIME);
            return Convert.toXMLGregorianCalendar(((DateTimeToken)currToken).getDateTimeValue(),
                    OXQCUtils.createDatatypeFactory());
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }
    
    XMLGregorianCalendar getTimeValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.TIME);
            return OXQCUtils.getXMLGregorianCalendar(((TimeToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }
    
    XMLGregorianCalendar getGDayValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.GDAY);
            return OXQCUtils.getXMLGregorianCalendar(((DayToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }
    
    XMLGregorianCalendar getGMonthValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.GMONTH);
            return OXQCUtils.getXMLGregorianCalendar(((MonthToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    XMLGregorianCalendar getGMonthDayValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.GMONTHDAY);
            return OXQCUtils.getXMLGregorianCalendar(((MonthDayToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    XMLGregorianCalendar getGYearMonthValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.GYEARMONTH);
            return OXQCUtils.getXMLGregorianCalendar(((YearMonthToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    XMLGregorianCalendar getGYearValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.GYEAR);
            return OXQCUtils.getXMLGregorianCalendar(((YearToken)currToken));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * The array is cloned, so a caller that changes it does not change the item's token.
     */
    byte[] getBase64BinaryValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.BASE64BINARY);
            return ((Base64Token)currToken).getBase64Value().clone();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Cloned for the same reason as the base64 value.
     */
    byte[] getHexBinaryValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.HEXBINARY);
            return ((HexBinaryToken)currToken).getHexBinaryValue().clone();
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    QName getQNameValue() throws XQException {
        try {
            doOnItemChecks();
            getHelper(XQueryType.QNAME);
            return ((QNameToken)currToken).asQName(); 
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } 
    }

    /**
     * Converts a closed item stream into a DOM node, reusing one converter per sequence.
     */
    private Node convertDom(TokenIterator ii) throws XQueryException {
        if (domConverter == null) {
            domConverter = new TokensToDom(staticContextXDBC, staticContextXDBC.getDomPassthrough());
        }
        return domConverter.convertClosedItem(ii);
    }

    @Override
    public Node getNode() throws XQException {
        // getHelper(null) marks the item fetched before the node kind is tested, so in
        // forward-only mode a failed call still uses up the item.
        doOnItemChecks();
        getHelper(null);
        if (! Token.Kind.isNode(currToken)) {
            throw OXQCUtils.createXQException("XQJ-0747");
        } else {
            try {
                return convertDom(currItem);
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw OXQCUtils.createXQQueryException(e);
            }
        }
    }
    
    /**
     * createXmlObjects returns an array, and only its first element is used as the current item.
     */
    public XmlObject getXmlObject(XmlOptions options) throws XQException {
        doOnItemChecks();
        try {
            getHelper(null);
            return (XmlObject)XmlBeansUtil.getInstance().createXmlObjects(currItem, options)[0];
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        }
    }
    
    public XmlObject getXmlObject() throws XQException {
        return getXmlObject(null);
    }
    
    /**
     * Reads only currToken without marking the item fetched, so it may run before a single
     * fetching getter.
     */
    @Override
    public URI getNodeUri() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        return OXQCUtils.getNodeUri(currToken);
    }

    private QName getNodeName() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        return OXQCUtils.getNodeName(currToken);
    }

    /**
     * Returns null for anything that is not an attribute, and marks nothing fetched.
     */
    private String getAttributeValue() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        short k = Token.Kind.getEffectiveKind(currToken);
        if (k != Token.Kind.BEGIN_ATTRIBUTE)
            return null;
        
        TokenIterator ii = currItem;

        if (currToken.getKind() == Token.Kind.FULL_NODE) {
            // Being lazy here; relying on the currItem to remain available for some time
            ii = ((FullNodeToken)currToken).getSource(false);
        }

        // Opens the item, steps past its first token, takes the attribute's string value from the
        // tokens that follow, and closes the iterator again.
        ii.open();
        ii.next();
        String attrVal = StringValue.Attribute.getStringValue(ii);
        ii.close();
        return attrVal;
    }

    /**
     * Returns null unless the token is a text node, and reads only currToken.
     */
    private String getTextValue() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        int k = currToken.getKind();
        if (k != Token.Kind.TEXT)
           return null;
        
        return ((TextToken)currToken).toString();
    }

    private int getItemKind() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        int ik = OXQCUtils.getItemKind(currToken);
        
        // A result of 0 means the token alone did not decide the kind, so the kind is taken from
        // the full item type.
        if (ik == 0) 
            // Otherwise, get the xqitemkind from the type of the item.
            ik = this.getItemType().getItemKind();
        
        return ik;
    }

    private boolean isMap() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        short k = currToken.getKind();
      
        // True for map tokens; like the other metadata getters, it marks nothing fetched.
        return Token.Kind.isMap(k);
    }

    private boolean isArray() throws XQException {
        doOnItemChecks();
        if (!scrollable && itemFetched) {
            throw OXQCUtils.createXQException("XQJ-0776");
        }
        short k = currToken.getKind();
        
        // Arrays are carried as tuple tokens, so the tuple test decides.
        return Token.Kind.isTuple(k);
    }

    public JsonValue getJsonValue() throws XQException {
        doOnItemChecks();
        // Marks the item fetched and converts the live item iterator into a JSON-P value.
        checkAndSetItemFetched(true);
        return new TokensToJSONP().convertItem(currItem);
    }

    @Override
    public Object getObject() throws XQException {
        Token tk;
        doOnItemChecks();
        // Checks without marking, so this fails early in forward-only mode if the item is already
        // used; the getter chosen below does the marking.
        checkAndSetItemFetched(false);
        tk = currToken;
        int k = Token.Kind.getEffectiveKind(tk);
        switch (k) {
            // Node kinds come back as DOM nodes through getNode.
            case Token.Kind.BEGIN_DOCUMENT:
            case Token.Kind.BEGIN_ELEMENT:
            case Token.Kind.BEGIN_ATTRIBUTE:
            case Token.Kind.COMMENT:
            case Token.Kind.NAMESPACE:
            case Token.Kind.PI:
            case Token.Kind.TEXT:
                // Return a Node
                return getNode();

            // Maps, arrays and tuples have no Java object mapping here, so they are refused.
            case Token.Kind.BEGIN_MAP:
            case Token.Kind.MAP:
            case Token.Kind.ARRAY_TUPLE:
            case Token.Kind.BUFFER_TUPLE:
            case Token.Kind.BEGIN_TUPLE:
                // Kinds without a Java object mapping
                throw OXQCUtils.createXQException("XQJ-0801");

            default: {
                // The tests run from the narrowest type to the widest, because a type also passes
                // the test of every ancestor. An xs:byte value would match SHORT, INT, LONG and
                // DECIMAL too, so BYTE must come first; likewise TOKEN comes before
                // NORMALIZEDSTRING and STRING.
                XQueryType type = staticContextXDBC.getTokenTypeMapper().getXQueryType(tk);
                if (type.isSubtypeOf(XQueryType.BOOLEAN))
                    return getBoolean();
                if (type.isSubtypeOf(XQueryType.BYTE))
                    return getByte(); 
                if (type.isSubtypeOf(XQueryType.SHORT))
                    return getShort();
                if (type.isSubtypeOf(XQueryType.INT))
                    return getInt();
                if (type.isSubtypeOf(XQueryType.LONG))
                    return getLong();
                if (type.isSubtypeOf(XQueryType.NEGATIVEINTEGER))
                    return getBigInteger();
                if (type.isSubtypeOf(XQueryType.NONPOSITIVEINTEGER))
                    return getBigInteger();
                if (type.isSubtypeOf(XQueryType.POSITIVEINTEGER))
                    return getBigInteger();
                // Unsigned types map to the next wider signed Java type: an unsignedByte of 200
                // does not fit a byte, so it becomes a Short.
                if (type.isSubtypeOf(XQueryType.UNSIGNEDBYTE))
                    return getShort();
                if (type.isSubtypeOf(XQueryType.UNSIGNEDSHORT))
                    return getInt();
                if (type.isSubtypeOf(XQueryType.UNSIGNEDINT))
                    return getLong();
                if (type.isSubtypeOf(XQueryType.UNSIGNEDLONG))
                    return getBigInteger();
                if (type.isSubtypeOf(XQueryType.NONNEGATIVEINTEGER))
                    return getBigInteger();
                if (type.isSubtypeOf(XQueryType.INTEGER))
                    return getBigInteger();
                if (type.isSubtypeOf(XQueryType.DECIMAL))
                    return getBigDecimal();
                if (type.isSubtypeOf(XQueryType.ENTITY))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.IDREF))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.ID))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.NCNAME))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.NAME))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.NMTOKEN))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.LANGUAGE))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.FLOAT))
                    return getFloat();
                if (type.isSubtypeOf(XQueryType.DOUBLE))
                    return getDouble();
                if (type.isSubtypeOf(XQueryType.TOKEN))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.NORMALIZEDSTRING))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.STRING))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.DATE))
                    return getDateValue();
                if (type.isSubtypeOf(XQueryType.DATETIME))
                    return getDateTimeValue();
                if (type.isSubtypeOf(XQueryType.TIME))
                    return getTimeValue();
                if (type.isSubtypeOf(XQueryType.GDAY))
                    return getGDayValue();
                if (type.isSubtypeOf(XQueryType.GMONTH))
                    return getGMonthValue();
                if (type.isSubtypeOf(XQueryType.GMONTHDAY))
                    return getGMonthDayValue();
                if (type.isSubtypeOf(XQueryType.GYEAR))
                    return getGYearValue();
                if (type.isSubtypeOf(XQueryType.GYEARMONTH))
                    return getGYearMonthValue();
                if (type.isSubtypeOf(XQueryType.DURATION))
                    return getDurationValue();
                if (type.isSubtypeOf(XQueryType.BASE64BINARY))
                    return getBase64BinaryValue();
                if (type.isSubtypeOf(XQueryType.HEXBINARY))
                    return getHexBinaryValue();
                if (type.isSubtypeOf(XQueryType.QNAME))
                    return getQNameValue();
                if (type.isSubtypeOf(XQueryType.ANYURI))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.NOTATION))
                    return getAtomicValue();
                if (type.isSubtypeOf(XQueryType.UNTYPEDATOMIC))
                    return getUntypedAtomicValue();
                // NB: XDT_ANYATOMICTYPE is not possible, as that is an abstract type

                throw OXQCUtils.createXQException("XQJ-0700");
            }
        }
    }
        
    /**
     * The serializer is built before the checks. Any failure then puts the sequence in the error
     * state, because the shared stream may be part-way through the item.
     */
    @Override
    public String getItemAsString(Properties props) throws XQException {
        Serializer s = createSerializer(props, null);
        doOnItemChecks();
        try {
            getHelper(null);
            return s.serialize(currItem);
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQException("XQJ-0748", e);
        } 
    }
    
    /**
     * The item is opened here and recorded in currItemOpen, so nextInternal will drain it without
     * opening it again. The wrapper keeps the serializer from opening or closing it.
     */
    InputStream getItemAsInputStream(Properties props) throws XQException {
        Serializer s = createSerializer(props, null);
        doOnItemChecks();
        try {
            getHelper(null);
            currItem.open();
            currItemOpen = true;
            return s.getInputStream(new XQJOpenItemIterator(currItem));
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) { // system exception
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQException("XQJ-0748", e);
        } 
    }
    
    /**
     * Same opening rule as getItemAsInputStream, but the item is exposed as a StAX reader over
     * normalized tokens.
     */
    @Override
    public XMLStreamReader getItemAsStream() throws XQException {
        doOnItemChecks();
        try {
            getHelper(null);
            currItem.open();
            currItemOpen = true;
            SequenceNormalizer si = new SequenceNormalizer(new XQJOpenItemIterator(currItem));
            si.setTokenFactory(BasicTokenFactory.INSTANCE);
            return new TokenStreamReader(si);
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQException("XQJ-0748", e);
        } 
    }

    /**
     * Hands an already opened item iterator to consumers that call open and close themselves. open
     * and close do nothing, so the item's lifetime stays with the sequence, and every read failure
     * marks the enclosing sequence as in error.
     */
    private class XQJOpenItemIterator implements TokenIterator {
        
        final TokenIterator m_iter;
        
        public XQJOpenItemIterator(TokenIterator iter) {
            super();
            m_iter = iter;
        }

        @Override
        public void open() throws XQueryException {
            // Do nothing, we take care of opening the item
        }

        @Override
        public void close() throws XQueryException {
            // Do nothing, we take care of closing the items
        }

        @Override
        public String getName() {
            return m_iter.getName();
        }

        @Override
        public boolean hasNext() throws XQueryException {
            try {
                return m_iter.hasNext();
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            } catch (RuntimeException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            }
        }

        @Override
        public boolean isOpen() {
            return m_iter.isOpen();
        }

        @Override
        public Token next() throws XQueryException {
            try {
                return m_iter.next();
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            } catch (RuntimeException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            }
        }

        @Override
        public Token peekNext() throws XQueryException {
            try {
                return m_iter.peekNext();
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            } catch (RuntimeException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            }
        }

        @Override
        public void setName(String name) {
            m_iter.setName(name);
        }

        @Override
        public void skipToNextNode() throws XQueryException {
            try {
                m_iter.skipToNextNode();
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            } catch (RuntimeException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            }
        }

        @Override
        public void skipItems(long num) throws XQueryException {
            try {
                // Passes this wrapper rather than m_iter, so skipping goes through the wrapper's
                // error handling.
                GenericIterator.skipItems(this, num);
            } catch (XQueryException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            } catch (RuntimeException e) {
                seqIterState = SEQ_ITER_ERROR;
                throw e;
            }
        }        
    }
    
    /**
     * Compares the item's type with the given type even when they come from different type
     * managers, by translating one type into the other's manager.
     */
    @Override
    public boolean instanceOf(XQItemType type) throws XQException {
        doOnItemChecks();
        if (type == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        XQItemType itemType = this.getItemType();
        XQueryType itemXQueryType = ((OXQCXQueryItemType)itemType).getXQueryType();

        // Check if type is convertible to itemType        
        XQueryType mappedType = CompilerTools.findByForeignType(
                ((OXQCXQueryItemType)type).getStaticContext().getTypeManager(),
                itemXQueryType);
        
        XQueryType typeXQueryType = 
            ((OXQCXQueryItemType)type).getXQueryType();
        
        // Otherwise the given type is translated into the item's manager and the item type is
        // tested against it; when neither translation exists, an error is thrown.
        if (mappedType == null) {
            // The item's type does not belong to the same type manager as the given type.
            // Check if itemType is convertible to type            
            mappedType = CompilerTools.findByForeignType(
                    ((OXQCXQueryItemType)itemType).getStaticContext().getTypeManager(),
                    typeXQueryType);
            
            if (mappedType != null) {
                // The given type's type manager is different; and so, may not be tested for assignability.
                return itemXQueryType.isSubtypeOf(mappedType);
            } else {
                throw OXQCUtils.createXQException("XQJ-0754");
            }
        }

        // This lookup result is tested against the given type.
        return mappedType.isSubtypeOf(typeXQueryType); 
    }

    /**
     * A null stream is rejected first; the shared body below does the checks and the
     * serialization.
     */
    @Override
    public void writeItem(OutputStream os, Properties props) throws XQException {
        if (os == null) {
            throw OXQCUtils.createXQException("XQJ-0655");
        }
        this.writeItem(null, os, props);
    }

    @Override
    public void writeItem(Writer writer, Properties props) throws XQException {
        if (writer == null) {
            throw OXQCUtils.createXQException("XQJ-0656");
        }
        this.writeItem(writer, null, props);
    }
    
    /**
     * Serializes only the current item. A writer, when given, wins over the stream, and any
     * failure puts the sequence in the error state.
     */
    private void writeItem(Writer w, OutputStream out, Properties props) throws XQException {
        doOnItemChecks();
        try {
            getHelper(null);
            Serializer s = createSerializer(props, null);
            if (w != null) {
                s.serialize(currItem, w);
            } else {
                s.serialize(currItem, out);
            }
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQException("XQJ-0748", e);
        } 
    }

    @Override
    public void writeItemToResult(Result result) throws XQException {
        if (result == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        // The result kind chooses the writer, as in writeSequenceToResult; other Result kinds
        // write nothing.
        if (result instanceof StreamResult) {
            StreamResult sr = (StreamResult)result;
            this.writeItem(sr.getWriter(), sr.getOutputStream(), null);
        } else if (result instanceof SAXResult) {
            SAXResult sr = (SAXResult)result;
            this.writeItemToSAX(sr.getHandler());
        } else if (result instanceof DOMResult) {
            DOMResult sr = (DOMResult)result;
            this.writeItemToDOM(sr);
        }
    }

    /**
     * Normalizes and converts the item into a new DOM node. With a parent, each child is imported
     * and inserted before the next sibling, or appended when no sibling is set; without a parent,
     * the node becomes the result.
     */
    private void writeItemToDOM(DOMResult result) throws XQException {
        doOnItemChecks();
        try {
            getHelper(null);
            Node pnode = result.getNode();
            Node nnode = result.getNextSibling();
            SequenceNormalizer si = new SequenceNormalizer(currItem);
            si.setTokenFactory(BasicTokenFactory.INSTANCE);
            Node doc = convertDom(si);

            if (pnode != null) {
                Node n = doc.getFirstChild();
                while (n != null) {                
                    if (nnode != null) {
                        pnode.insertBefore(pnode.getOwnerDocument().importNode(n, true), nnode);
                    } else {
                        pnode.appendChild(pnode.getOwnerDocument().importNode(n, true));
                    }
                    n = n.getNextSibling();
                }
            } else {
                result.setNode(doc);
            }
        } catch (XQueryException e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQQueryException(e);
        } catch (Exception e) {
            seqIterState = SEQ_ITER_ERROR;
            throw OXQCUtils.createXQException("XQJ-0748", e);
        } 
    }

    @Override
    public void writeItemToSAX(ContentHandler handler) throws XQException {
        // The item is produced as StAX and replayed as SAX events. Every exception, including the
        // checks inside getItemAsStream, is wrapped under one error.
        if (handler == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        try {
            XMLStreamReader r = getItemAsStream();
            OXQCUtils.convertStAXToSAX(r, handler);
        } catch (Exception e) {
            throw OXQCUtils.createXQException("XQJ-0710", e);
        } 
    }

    // Used from within the get* methods

    protected void getHelper(XQueryType type) throws XQException {
        // Marks the item fetched first, so in forward-only mode even a call that fails the type
        // test uses up the item.
        checkAndSetItemFetched(true);
        if (type != null) {
            // A node or other non-simple item always fails, and so does a simple value whose
            // mapped type is outside the request. For example, getInt on an xs:short passes,
            // because short derives from decimal, while getInt on an xs:double fails.
            if (!Token.Kind.isSimple(currToken)
                    || !staticContextXDBC.getTokenTypeMapper().getXQueryType(currToken).isSubtypeOf(type)) {
                throw OXQCUtils.createXQException("XQJ-0612");
            }
        }
    }

    /**
     * Applies only in forward-only mode. With false it just refuses an already fetched item, which
     * is how the whole-sequence writers check; with true it also claims the item, so a second
     * getInt on the same item throws.
     */
    void checkAndSetItemFetched(boolean setItemFetched) throws XQException {
        if (! scrollable) {
            if (itemFetched) {
                throw OXQCUtils.createXQException("XQJ-0613");
            } else if (setItemFetched) {
                itemFetched = true;
            }
        }      
    }

    protected void doOpenCheck() throws XQException {
        if (this.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0601");
        }
    }

    /**
     * The checks run in a fixed order: closed first, then not on an item, then the error state; a
     * closed sequence therefore reports closure, not position.
     */
    protected void doOnItemChecks() throws XQException {
        this.doOpenCheck();
        if (! this.isOnItem()) {
            throw OXQCUtils.createXQException("XQJ-0611");
        }
        if (seqIterState == SEQ_ITER_ERROR) {
            throw OXQCUtils.createXQException("XQJ-0787");
        }
    }

    /**
     * Every scrollable-only operation first requires an open sequence in scrollable mode and
     * outside the error state.
     */
    private void doScrollableChecks() throws XQException {
        this.doOpenCheck();
        if (! this.isScrollable()) {
            throw OXQCUtils.createXQException("XQJ-0600");
        }
        if (seqIterState == SEQ_ITER_ERROR) {
            throw OXQCUtils.createXQException("XQJ-0787");
        }
    }

    /**
     * Token stream used by the whole-sequence writers. It starts with the current item, if any,
     * and then advances the enclosing cursor item by item through nextInternal, so reading it to
     * the end leaves the sequence after last.
     */
    private class WrapperInputIterator extends GenericIterator {

        /**
         * Iterator of the item whose tokens are being returned; null between items.
         */
        private TokenIterator currIter = null;
        /**
         * True until the first fetch, which is the only time the current item is reused instead of
         * moving the cursor.
         */
        private boolean firstItem = true;

        WrapperInputIterator() throws XQueryException {
            super(null, OXQCSequence.this.staticContextXDBC);
        }

        @Override
        public void open() throws XQueryException {
            assertSequenceNotClosed();
            super.open();
        }

        @Override
        public void close() throws XQueryException {
            super.close();
        }

        @Override
        protected Token fetchNext() throws XQueryException {
            assertSequenceNotClosed();
            // The first fetch starts with the item the cursor already stands on, so that item is
            // part of the output.
            if (firstItem && OXQCSequence.this.currItem != null) {
                currIter = OXQCSequence.this.currItem;
                currIter.open();
                firstItem = false;
                return currIter.next();
            } else {
                // Returns the rest of the current item; when it runs out, the cursor moves to the
                // next item.
                if (currIter != null) {
                    if (currIter.hasNext()) {
                        return currIter.next();
                    } else {
                        currIter = null;
                    }
                }
                // Each new item is opened and its first token returned. Once nextInternal finds no
                // more items, null is returned to end the stream.
                if (OXQCSequence.this.nextInternal()) {
                    currIter = OXQCSequence.this.currItem;
                    currIter.open();
                    firstItem = false;
                    return currIter.next();
                } else {
                    return null;
                }
            }
        }

        /**
         * Checked on open and on each fetch, so reading stops with a user error once the sequence
         * has been closed.
         */
        private void assertSequenceNotClosed() throws XQueryException {
            if (OXQCSequence.this.isClosed()) {
                reportUserError(XQueryDynamicException.CLOSED.create());
            }
        }

        /**
         * Cloning is refused, because the iterator moves the enclosing sequence's cursor.
         */
        @Override
        public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
            throw new CloneNotSupportedException();
        }
    }

    /**
     * Lets subclasses test the error state without seeing the state constants.
     */
    protected final boolean hasError() {
        return seqIterState == SEQ_ITER_ERROR;
    }

    /**
     * Supplies the view object to the accessor base class.
     */
    @Override
    protected OXQSequenceView createOXQView() {
        return new OXQSequenceView();
    }

    /**
     * OXQSequence view of this sequence. Each method forwards to the enclosing instance, which
     * makes the package-level and private features reachable through the public interface.
     */
    class OXQSequenceView extends OXQCCloseable implements OXQSequence {        
        @Override
        public OXQCSequence getXQView() {
            return OXQCSequence.this;
        }

        @Override
        public InputStream getSequenceAsInputStream(Properties p) throws XQException {
            return getXQView().getSequenceAsInputStream(p);
        }

        @Override
        public InputStream getItemAsInputStream(Properties p) throws XQException {
            return getXQView().getItemAsInputStream(p);
        }

        @Override
        public QName getNodeName() throws XQException {
            return getXQView().getNodeName();
        }

        @Override
        public XQItem getItem(boolean detach) throws XQException {
            return getXQView().getItem(detach);
        }

        /**
         * A null object is rejected. Otherwise it is adapted to a closeable resource and joins the
         * sequence's closer, so it is released when the sequence closes.
         */
        @Override
        protected void enlistCloseableImpl(Object obj) throws XQException {
            if (obj == null) {
                throw OXQCUtils.createXQException("XQJ-0653");
            }
            getXQView().enlistCloseable(createCloseableResource(obj));            
        }

        @Override
        public String getAttributeValue() throws XQException {
            return getXQView().getAttributeValue();
        }

        @Override
        public String getTextValue() throws XQException {
            return getXQView().getTextValue();
        }

        @Override
        public int getItemKind() throws XQException {
            return getXQView().getItemKind();
        }

        @Override
        public boolean isMap() throws XQException {
            return getXQView().isMap();
        }

        @Override
        public boolean isArray() throws XQException {
            return getXQView().isArray();
        }

        @Override
        public JsonValue getJsonValue() throws XQException {
            return getXQView().getJsonValue();
        }
    }
}
