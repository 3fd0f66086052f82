package oracle.xml.xquery.runtime.nodeids;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Stores a document in a data source of the store of the context, which gives its nodes thick
 * identifiers. The optional second argument, the document URI resolved against the static base
 * URI, names the data source.
 */
public class GenerateThickDocNodeIds extends GenerateThickNodeIds {

    public GenerateThickDocNodeIds(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected String getDataSourceName() throws XQueryException {
        // No second argument, or an empty URI, gives null, and so a new data source.
        String uri = readURI(m_subIters);
        // The URI is resolved against the static base URI before it names the data source.
        return uri == null ? null : Doc.resolveURI(uri, m_staticContext, m_sourceLoc);
    }
}
