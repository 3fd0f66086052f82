package oracle.xml.xquery.tokens;

/**
 * An in-band control token passed between iterators.
 */
public interface MetaToken extends Token {
    /**
     * Names the kind of control token; getMetaData holds its payload.
     */
    public Object getMetaKind();

    public Object getMetaData();
}
