package oracle.xml.xquery.runtime.navigation;

import java.util.Set;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:id: the elements with an ID attribute whose value is one of the IDs.
 */
public class Id extends IdLookup {

    public Id(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected void match(Identifier element, Identifier attribute, boolean isId, boolean isIdRef,
            Set<String> attributeValues, Set<String> ids, Set<Identifier> out) {
        // An ID attribute counts only if its value is a single token and that token is one of the
        // requested IDs.
        if (isId && attributeValues.size() == 1 && ids.containsAll(attributeValues)) {
            out.add(element);
        }
    }
}
