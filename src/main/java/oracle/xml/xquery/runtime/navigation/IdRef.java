/*
 * Selects, for fn:idref, the IDREF-typed attributes whose value contains one of the IDs.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.Set;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:idref: the IDREF attributes that refer to one of the IDs.
 */
public class IdRef extends IdLookup {

    public IdRef(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected void match(Identifier element, Identifier attribute, boolean isId, boolean isIdRef,
            Set<String> attributeValues, Set<String> ids, Set<Identifier> out) {
        if (isIdRef) {
            // The attribute is added on its first matching token, so a value "a b" with IDs a and
            // b adds it only once.
            for (String v : attributeValues) {
                if (ids.contains(v)) {
                    out.add(attribute);
                    return;
                }
            }
        }
    }
}
