package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQItem;

import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A single item, held as one token. It is read through the accessor methods of a scrollable
 * sequence that always stands on this item, so it can be read any number of times. An item taken
 * from a sequence is closed with that sequence.
 */
public class OXQCItem extends OXQCSequence implements XQItem {

    private final Token m_token;

    public OXQCItem(final Token token, final Context staticContextXDBC) {
        this(token, null, staticContextXDBC);
    }

    public OXQCItem(final Token token, final OXQCSequence sequence, final Context staticContextXDBC) {
        // No iterator is given: the single token is put in place below, so the sequence never
        // reads from a source.
        super((TokenIterator) null, staticContextXDBC, true);
        m_token = token;
        itemList.add(token);
        currToken = token;
        currItem = new ConstantIterator(token);
        // The item starts on position 1 with its token current, so the accessors work without a
        // call to next.
        currPosn = 1;
        if (sequence != null) {
            // The item is registered with the closer of the sequence it came from. An item made
            // without a sequence is never registered.
            sequence.closer.registerResource(asCloseableResource());
        }
    }

    public Token getToken() {
        return m_token;
    }

    /**
     * The item stays on its only position.
     */
    @Override
    protected boolean nextInternal() {
        return false;
    }

    @Override
    protected XQItem createItem(final Token tk) {
        // Items made from an item have no owning sequence, so they are not closed along with this
        // one.
        return new OXQCItem(tk, staticContextXDBC);
    }

    @Override
    public String toString() {
        return String.valueOf(m_token);
    }
}
