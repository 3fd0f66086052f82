/*
 * Presents a stored document, element or attribute subtree as one full node, addressed by its
 * begin position in a BinXMLDataSource. Node properties are read from positionReader() at that
 * position. getSource streams the subtree through SourceIter, which emits the begin token and then
 * each child item up to and including the closing end token. getSize counts the reader's tokens
 * from the begin position up to the next item's position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BinXMLFullNodeToken extends BinXMLIdentifier
                                 implements FullNodeToken {

    /**
     * Each iterator keeps its own cursor, which starts at the node's begin position on open; -1
     * marks exhaustion.
     */
    class SourceIter extends GenericIterator {
        private long currentPosition;

        @Override
        public void open() throws XQueryException {
            super.open();
            currentPosition = position;
        }

        @Override
        public TokenIterator clone(CloningContext cloningContext)
            throws CloneNotSupportedException {
            // The clone starts again from the node's begin position once opened; it does not copy
            // the current cursor.
            return new SourceIter();
        }
        
        @Override
        protected Token fetchNext() throws XQueryException {
            try {
                if (currentPosition == -1L) return null;
                // The first step yields the non-full begin token and advances by one token, not
                // one item, so iteration enters the subtree instead of jumping over it.
                if (position == currentPosition) {
                    Token item = ds.getItem(currentPosition, false);
                    currentPosition = ds.getReader().getNextTokenPosition(currentPosition);
                    return item;
                }
                // Later steps yield children as full items and skip each one whole. Example: for
                // element a holding text t and element b, the output is Begin(a), Text(t),
                // FullNode(b), EndElement, and the end token sets the cursor to -1.
                Token item = ds.getItem(currentPosition, true);
                if (item == null || Token.Kind.isEnd(item))
                    currentPosition = -1L;
                else
                    currentPosition = ds.getReader().getNextItemPosition(currentPosition);
                
                return item;
            } catch (IOException e) {
                throw BinXMLDataSource.createXQueryException(e);
            }
        }
    }

    public BinXMLFullNodeToken(BinXMLDataSource ds,
                               long pos)
    {
        super(ds, pos);
    }

    @Override
    public BooleanToken getNilled() {
        // Only elements report nilled, and always as false; documents and attributes return null.
        if (getBeginKind() == Token.Kind.BEGIN_ELEMENT)
            return BasicTokenFactory.INSTANCE.createBoolean(false);
        
        return null;
    }

    @Override
    public NamespaceContext getAuxNamespaces() {
        // Only elements have auxiliary namespaces; other kinds return null.
        if (getBeginKind() == Token.Kind.BEGIN_ELEMENT) {
            TokenByteReader reader = positionReader();
            return reader.getAuxNamespaces();
        }
        return null;
    }

    @Override
    public short getKind() {
        return Token.Kind.FULL_NODE;
    }

    @Override
    public QNameToken getTypeQName() {
        XQueryTypeProfile tprof = getTypeProfile();
        // Returns null when the reader has no type profile for this position.
        return tprof == null ? null : tprof.getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile() {
        return positionReader().getTypeProfile();
    }

    @Override
    public TokenIterator getSource(boolean withSchemaInfo) {
        // With schema info the raw iterator is wrapped by DeflateRec; otherwise it is returned
        // bare.
        if (withSchemaInfo) {
            return DeflateRec.wrap(new SourceIter());
        }
        return new SourceIter();
    }

    /**
     * Steps the reader one token at a time until it reaches the next item's position. If the
     * reader sits on the begin token of an element holding only text, the tokens begin, text and
     * end give a size of 3.
     */
    @Override
    public int getSize() throws XQueryException {
        int ret = 0;
        try {
            TokenByteReader reader = positionReader();
            long nextItemPosition = reader.getNextItemPosition(position);
            while (reader.getCurrentTokenPosition() < nextItemPosition) {
                reader.nextToken();
                ret++;
            }
        } catch (IOException ioe) {
            throw BinXMLDataSource.createXQueryException(ioe);
        }
        return ret;
    }

    @Override
    public short getBeginKind() {
        return positionReader().getTokKind();
    }

    @Override
    public Identifier getBeginID() {
        // A full node is its own begin identifier.
        return this;
    }

    @Override
    public QNameToken getQName() {
        // Documents have no name, so null is returned without asking the reader for one.
        return positionReader().getTokKind() == Token.Kind.BEGIN_DOCUMENT
            ? null // no name
            : positionReader().getNodeQName();
    }

    @Override
    protected NodeToken asFullNodeToken() {
        return this;
    }

} // class BinXMLFullNodeToken
