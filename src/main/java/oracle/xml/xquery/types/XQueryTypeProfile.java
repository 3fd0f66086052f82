package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Compact summary of a type, carried by typed tokens.
 */
public interface XQueryTypeProfile
{
    QNameToken getTypeQName();

    /**
     * isSimple concerns the type itself; isSimpleContent concerns the content of a complex type.
     */
    boolean isSimple();

    boolean isMixedContent();

    boolean isEmptyContent();

    boolean isSimpleContent();

    boolean isID();

    boolean isIDREF();

    boolean isIDREFS();

    byte getFlags();

    /**
     * @return the nearest built-in ancestor type, or null
     */
    XQueryType getBuiltInType();

    /**
     * @return the index of the built-in ancestor type, or -1
     */
    byte getBuiltInTypeId();
}
