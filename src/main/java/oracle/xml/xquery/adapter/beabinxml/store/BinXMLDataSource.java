/*
 * Stores XQuery token sequences in a BinaryStore through an indexed TokenByteWriter and reads them
 * back through an indexed TokenByteReader built on the writer's dictionary. Items are appended at
 * the store's end and referred to by their byte position; getItem turns a position back into a
 * token, choosing a lazy BinXML token class for nodes and an atomic token for other kinds. The
 * navigation methods (first child, parent, siblings, attributes) all reposition the one shared
 * reader, so each call moves it away from wherever an earlier caller left it. close clears the
 * store and drops the reader and writer, so the source must not be used afterwards.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.adapter.beabinxml.TokenByteWriter;
import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A Data Source that stores the data values nodes in a BinaryStore
 * embedded in TokenByteFormat
 */
public class BinXMLDataSource extends AbstractDataSource
{
    /**
     * Backing bytes: the writer appends to them, the reader reads from them, and close clears
     * them.
     */
    BinaryStore store;

    /**
     * The single reader shared by every navigation call and, through getReader, by
     * BinXMLFullNodeToken.
     */
    TokenByteReader reader;
    TokenByteWriter writer;
    
    static final TokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * Allocates a fresh id from dsidman and delegates to the four-argument constructor.
     */
    public BinXMLDataSource(BinaryStore store,
                            DataSourceIdManager dsidman,
                            AnyURI baseUri)
        throws XQueryException
    {
        this(store, dsidman, dsidman.create(), baseUri);
    }
    
    public BinXMLDataSource(BinaryStore store,
                            DataSourceIdManager dsidman,
                            int id,
                            AnyURI baseUri)
        throws XQueryException
    {
        super(dsidman, id, baseUri);
        this.store = store;
        try {
          writer = TokenByteWriter.createIndexedWriter(store);
          // The reader gets the writer's dictionary, so both sides use the same dictionary for the
          // tokens stored here.
          reader = TokenByteReader.createIndexedReader(store, writer.getDictionary());
        } catch (IOException ioe) {
          throw createXQueryException(ioe);
        }
    }
    
    @Override
    public void close() throws XQueryException {
        super.close();
        // An interrupted channel surfaces as RT_INTERRUPT and any other I/O failure as
        // ERROR_CLOSING_RESOURCE; in both cases super.close() has already run.
        try {
            store.clear();
            writer = null;
            reader = null;
        } catch (ClosedByInterruptException e) {
          throw XQuerySystemException.RT_INTERRUPT.create(e);
        } catch (IOException e) {
        throw XQueryDynamicException.ERROR_CLOSING_RESOURCE.create(e, e.toString());
      }
    }

    @Override
    public NodeToken addNode(TokenIterator iter) throws XQueryException
    {
        // The cast requires the iterator's first item to be a node.
        return (NodeToken)addItem(iter);
    }

    /**
     * Appends every token of iter at the current end of the store, then returns the item found at
     * that append point as a full token, so a node comes back as a BinXMLFullNodeToken located at
     * the start of what was written.
     */
    public Token addItem(TokenIterator iter) throws XQueryException
    {
        Token item = null;
        try {
            long pos = writer.endPosition();
            // Moving the writer to the end position first makes the new tokens follow all existing
            // ones.
            writer.position(pos);
            writer.append(iter);
            item = getItem(pos, true);
        } catch (IOException ioe) {
            throw createXQueryException(ioe);
        }
        return item;
    }

    /**
     * Performs the same append as addItem but reads nothing back, for callers that only need the
     * tokens stored.
     */
    public void addSequence(TokenIterator iter) throws XQueryException {
        try {
          long pos = writer.endPosition();
          writer.position(pos);
          writer.append(iter);
        } catch (IOException e) {
            throw createXQueryException(e);
        }
    }

    @Override
    public TokenIterator getIterator(){
        return new InstanceIterator();
    }

    /**
     * Returns null for position -1 or when the reader cannot be placed there, which is how
     * InstanceIterator detects the end. Begin tokens yield a BinXMLFullNodeToken when fullNode is
     * true and otherwise the matching Begin token class; end tokens become factory tokens without
     * a position; text, comment and PI get position-based wrappers; any other kind is read as an
     * atomic value by the reader.
     */
    public Token getItem(long position, boolean fullNode) throws XQueryException {
        try {
            if (position == -1L || !reader.position(position))
                return null;
        } catch (IOException e) {
            throw createXQueryException(e);
        }
        
        switch (reader.getTokKind()) {
            case Token.Kind.BEGIN_DOCUMENT:
                return fullNode
                    ? new BinXMLFullNodeToken(this, position)
                    : new BinXMLBeginDocumentToken(this, position);
                    
            case Token.Kind.END_DOCUMENT:
                return TF.createEndDocument();
                
            case Token.Kind.BEGIN_ELEMENT:
                return fullNode
                    ? new BinXMLFullNodeToken(this, position)
                    : new BinXMLBeginElementToken(this, position);
                
            case Token.Kind.END_ELEMENT:
                return TF.createEndElement();
                
            case Token.Kind.BEGIN_ATTRIBUTE:
                return fullNode
                    ? new BinXMLFullNodeToken(this, position)
                    : new BinXMLBeginAttributeToken(this, position);
                
            case Token.Kind.END_ATTRIBUTE:
                return TF.createEndAttribute();
                
            case Token.Kind.TEXT:
                return new BinXMLTextToken(this, position);
                
            case Token.Kind.COMMENT:
                return new BinXMLCommentToken(this, position);
                
            case Token.Kind.PI:
                return new BinXMLPIToken(this, position);
            // Namespace tokens are skipped by every navigation method and are never returned as
            // items.
            case Token.Kind.NAMESPACE:
                throw new IllegalStateException();
            default:
                return reader.createAtomicToken();
        }
    }
    
    @Override
    public NodeToken getNode(Identifier id) throws XQueryException {
        // The cast requires an identifier from a BinXML source; each identifier decides its own
        // full form, for example a comment returns itself.
        BinXMLIdentifier bid = (BinXMLIdentifier)id;
        return bid.asFullNodeToken();
    }

    /**
     * Example: for an element holding one namespace, two attributes and then text, the reader
     * steps past the begin token, skips the namespace and each whole attribute, and lands on the
     * text, which is returned; landing on an end token means no children.
     */
    @Override
    public BinXMLIdentifier getFirstChild(Identifier  id) throws XQueryException {
        try {
            long begin = ((BinXMLIdentifier)id).getPosition();
            reader.position(begin);
            short kind = reader.getTokKind();
            // Only begin document and begin element tokens can have children
            if (kind != Token.Kind.BEGIN_DOCUMENT && kind != Token.Kind.BEGIN_ELEMENT)
                return null;
            
            // first token found should be the first child of the current identifier
            kind = reader.nextToken();
            
            // but attribute tokens and namespace tokens are skipped when searching children
            long nextPos = reader.getCurrentTokenPosition();
            // getNextItemPosition jumps over the whole attribute subtree, not just its begin
            // token, so attribute values are never taken as children.
            while (kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.NAMESPACE) {
                nextPos = reader.getNextItemPosition(nextPos);
                reader.position(nextPos);
                kind = reader.getTokKind();
            }
            
            // No children found:
            // begin document tokens are followed by end document tokens
            // begin element tokens are followed by end element tokens
            if (Token.Kind.isEnd(kind))
                return null;
            
            // Requests the full-node form so that element children come back as
            // BinXMLFullNodeToken identifiers.
            return (BinXMLIdentifier)getItem(reader.getCurrentTokenPosition(), true);
        } catch (IOException ioe) {
            throw createXQueryException(ioe);
        }
    }

    @Override
    public BinXMLIdentifier getParent(Identifier id)
        throws XQueryException
    {
        long current = ((BinXMLIdentifier)id).getPosition();
        try {
            reader.position(current);
            // The reader reports -1 for a top-level item.
            long parentPosition = reader.getParentPosition();
            if (parentPosition == -1L)
                return null;    //no parent
            return (BinXMLIdentifier)getItem(parentPosition, true);
        } catch (IOException ioe) {
            throw createXQueryException(ioe);
        }
    }

    /**
     * For a begin token the whole subtree is skipped with getNextItemPosition; otherwise the
     * reader advances token by token for as long as Token.Kind.isSimple holds for the token it
     * reaches.
     */
    @Override
    public BinXMLIdentifier getNextSibling(Identifier id)
        throws XQueryException
    {
        try {
            long begin = ((BinXMLIdentifier)id).getPosition();
            reader.position(begin);
            if (Token.Kind.isBegin(reader.getTokKind())) {
                long nextPos = reader.getNextItemPosition(begin);
                if (nextPos == -1L) return null; // end of store reached
                reader.position(nextPos);
            }
            else {
                while(Token.Kind.isSimple(reader.nextToken()));
            }
                
            // A following BEGIN_ATTRIBUTE is not reported, so attributes have no next sibling
            // here.
            if (Token.Kind.isEnd(reader.getTokKind())
                || reader.getTokKind() == Token.Kind.UNKNOWN
                || reader.getTokKind() == Token.Kind.BEGIN_ATTRIBUTE)
                return null; // end of store or document / element / attribute
            
            return (BinXMLIdentifier)getItem(reader.getCurrentTokenPosition(), true);
        } catch (IOException ioe) {
            throw createXQueryException(ioe);
        }
    }
    
    /**
     * Walks forward from the parent's first child with getNextSibling until the next sibling
     * equals id, then returns the one before it, so the cost grows with the child's index. Returns
     * null for a top-level node or a first child.
     */
    @Override
    public BinXMLIdentifier getPreviousSibling(Identifier id)
        throws XQueryException
    {
        Identifier sibling = null;
        BinXMLIdentifier parent = getParent((BinXMLIdentifier)id);
        if (parent == null) return null; // is top node

        BinXMLIdentifier current = getFirstChild(parent);
        while ((sibling = getNextSibling(current)) != null) {
            if (sibling.equals(id))
                return current;
            current = (BinXMLIdentifier)sibling;
        }
        return null; // no sibling found
    }

    /**
     * Returns null for anything but an element, and an empty list for an element without
     * attributes. Namespace tokens right after the begin token are skipped; each BEGIN_ATTRIBUTE
     * is then collected as a full node and skipped whole, stopping at the first other token or at
     * the store end (-1).
     */
    @Override
    public List<Identifier> getAttributes(Identifier id)
        throws XQueryException
    {
        try {
            long begin = ((BinXMLIdentifier)id).getPosition();
            reader.position(begin);
            short kind = reader.getTokKind();
            // first token found should be the begin element token
            if (kind != Token.Kind.BEGIN_ELEMENT)
                return null;
            // but namespace tokens are to be skipped when searching attributes
            kind = reader.nextToken();
            while (kind == Token.Kind.NAMESPACE) {
                kind = reader.nextToken();
            }
            
            // search for begin attribute tokens until the first real token shows up
            List<Identifier> attributes = new ArrayList<Identifier>();
            while (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                attributes.add((Identifier)getItem(reader.getCurrentTokenPosition(), true));
                long pos = reader.getNextItemPosition(reader.getCurrentTokenPosition());
                if (pos!=-1L) {
                    reader.position(pos);
                    kind = reader.getTokKind();
                }
                else {
                    break;
                }
            }
            return attributes;
        } catch (IOException ioe) {
            throw createXQueryException(ioe);
        }
    }

    //------------------------------------------------------------

    /**
     * TokenIterator on a BinXMLDatasource
     */
    private class InstanceIterator extends GenericIterator
    {
        /**
         * Byte position of the next top-level item: 0 after open and -1 after close, which getItem
         * turns into null.
         */
        long position;

        @Override
        public void open() throws XQueryException
        {
            super.open();
            position = 0L;
        }

        @Override
        public void close() throws XQueryException
        {
            super.close();
            position = -1L;
        }


        @Override
        public TokenIterator clone(CloningContext cloningContext)
                                 throws CloneNotSupportedException
        {
            // Cloning is not supported; a new pass needs a fresh iterator from getIterator.
            throw new CloneNotSupportedException();
        }

        @Override
        protected Token fetchNext() throws XQueryException
        {
            // Each step reads the item at position and then jumps to the next item, so the
            // iterator yields one full node per top-level item rather than single tokens; a null
            // from getItem ends iteration.
            Token token = getItem(position, true);
            if (token == null) return null;
            
            try {
                position = reader.getNextItemPosition(position);
            } catch (IOException ioe) {
                throw createXQueryException(ioe);
            }
            return token;
        }
    } // end InstanceIterator

  public TokenByteReader getReader() {
    return reader;
  }

  /**
   * Interrupted channel I/O maps to RT_INTERRUPT so that interruption stays distinguishable; any
   * other IOException becomes UNEXPECTED, carrying its message.
   */
  static XQueryException createXQueryException(IOException e)
  {
    if (e instanceof ClosedByInterruptException)
      return XQuerySystemException.RT_INTERRUPT.create(e);
    else
      return XQuerySystemException.UNEXPECTED.create(e, e.toString());
  }
} // class BinXMLDataSource
