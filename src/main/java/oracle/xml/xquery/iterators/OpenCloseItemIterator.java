package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A view of the first item of a source that it owns: opening it opens the source, closing it
 * closes the source.
 */
public class OpenCloseItemIterator extends ItemIterator {

    private final TokenIterator m_source;

    public OpenCloseItemIterator(TokenIterator source) {
        m_source = source;
    }

    /**
     * The source is opened and bound before this view opens, so the view never starts on an
     * unopened source.
     */
    public void open() throws XQueryException {
        m_source.open();
        bind(m_source);
        super.open();
    }

    public void close() throws XQueryException {
        // Reverse order of open: this view closes first, then the source it owns.
        super.close();
        m_source.close();
    }
}
