/*
 * Base of the node views over a binary data source: each view holds only its data source and a
 * byte position, and reads its content on demand by moving the data source's reader to that
 * position. Equality and ordering come from comparing data sources first and positions second, so
 * two views of one source at one position are equal whatever their class. Leaf kinds return
 * themselves as their full node.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * A node of a binary data source, identified by its position in the store; positions follow
 * document order, because nodes are only appended.
 */
public abstract class BinXMLIdentifier implements NodeToken, Identifier
{
    final BinXMLDataSource ds;

    final long position;

    protected BinXMLIdentifier(BinXMLDataSource ds, long pos)
    {
        this.ds = ds;
        this.position = pos;
    }

    /** The shared reader of the data source, positioned at this node. */
    TokenByteReader positionReader()
    {
        // Each call repositions the same reader, so a caller must finish reading the string or
        // target before another view calls this method.
        TokenByteReader reader = ds.getReader();
        try {
            reader.position(position);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return reader;
    }

    protected abstract NodeToken asFullNodeToken();

    public long getPosition()
    {
        return position;
    }

    public Identifier getID()
    {
        return this;
    }

    public BinXMLDataSource getDataSource()
    {
        return ds;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(position);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Identifier))
            return false;
        Identifier id = (Identifier) obj;
        return DataSourceIdManager.compareDataSources(this, id) == 0 && id.getLocalValue() == getLocalValue();
    }

    public int compareTo(Identifier id)
    {
        int r = DataSourceIdManager.compareDataSources(this, id);
        // Data sources are ordered first, then positions within one source, which follow document
        // order; for example, positions 40 and 120 in one source compare as -1.
        return r != 0 ? r : Integer.compare(getLocalValue(), id.getLocalValue());
    }

    public int getLocalValue()
    {
        // The cast keeps only the low 32 bits of the position.
        return (int) position;
    }

    public Token materialize()
    {
        return this;
    }

    public BooleanToken getNilled()
    {
        return null;
    }

    public NamespaceBindings getAuxNamespaces()
    {
        return null;
    }

    public QNameToken getTypeQName()
    {
        return null;
    }

    public XQueryTypeProfile getTypeProfile()
    {
        return null;
    }
}
