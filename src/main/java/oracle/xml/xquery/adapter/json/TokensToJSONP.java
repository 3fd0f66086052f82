/*
 * Converts XQuery map and array items into JSON-P values. Input is either one materialized token
 * (MAP, ARRAY_TUPLE, BUFFER_TUPLE) or a token stream that may also start with BEGIN_MAP or
 * BEGIN_TUPLE. Maps become JSON objects whose member names are serialized keys, and arrays become
 * JSON arrays. Each map value and array member follows one rule: the empty sequence gives null, a
 * single item gives its own JSON value, and a longer sequence gives a JSON array of its items.
 * Nodes are written as XML strings, and atomic types with no JSON counterpart as their serialized
 * text. Nested streamed items are read through ItemIterators taken from a depth-indexed pool kept
 * on the instance, alongside a lazily created Serializer.
 */
package oracle.xml.xquery.adapter.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.map.EntryIterator;
import oracle.xml.xquery.runtime.tuple.FieldIterator;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Provides a method to convert a sequence of (X)QSE tokens to an {@link JsonValue}
 */
public class TokensToJSONP
{

    /**
     * Created on the first node serialization and reused for every later one.
     */
    Serializer xmlSerializer;

    /**
     * ItemIterators indexed by nesting depth; the list only grows, so later conversions reuse the
     * same objects.
     */
    List<ItemIterator> itemIters = new ArrayList<ItemIterator>(2);
    /**
     * Pool index of the ItemIterator in use at the current nesting level; -1 means none is in use.
     */
    int itemIterDepth;

    /**
     * Initializes itself.
     */
    public TokensToJSONP()
    {
    }

    /**
     * Converts a map or an array token to an {@link JsonValue}.
     * @param token An array or a map token.
     * @return The created {@link JsonValue}.
     * @throws XQueryException if an error occurs
     */
    public JsonValue convertItem(Token token)
        throws XQueryException
    {
        // Resetting the depth means a previous conversion that ended in an exception, between a
        // push and its pop, cannot leave this one starting deeper in the pool.
        init();
        return convertItemInternal(token);


    }

    /**
     * Converts a token iterator with an item (e.g. a stream representation
     * of an array or a map)
     * @param iter The iterator
     * @return The {@link JsonValue}
     * @throws XQueryException if an error occurs
     */
    public JsonValue convertItem(TokenIterator iter)
        throws XQueryException
    {
        init();
        return convertItemInternal(iter);
    }

    private void init() {
        itemIterDepth = -1;
    }

    private ItemIterator pushItemIter()
    {
        itemIterDepth++;
        // Example: the first push after init moves depth from -1 to 0. With an empty pool, 0 <= 0
        // adds a new ItemIterator at index 0. A nested push then uses index 1, so the outer
        // binding at index 0 is left untouched.
        if (itemIters.size() <= itemIterDepth)
        {
            itemIters.add(new ItemIterator());
        }
        return itemIters.get(itemIterDepth);
    }

    private void popItemIter()
    {
        // Only the depth moves back; the ItemIterator stays pooled for the next push at this
        // level.
        itemIterDepth--;
    }

    private JsonValue convertItemInternal(Token item)
        throws XQueryException
    {
        // Only materialized maps and arrays are accepted; any other kind raises
        // CURRENT_MAP_OR_ARRAY.
        short kind = item.getKind();

        if (Token.Kind.ARRAY_TUPLE == kind)
        {
            return convertArrayTuple((ArrayTupleToken) item);
        }
        else if (Token.Kind.BUFFER_TUPLE == kind)
        {
            return convertBufferTuple((BufferTupleToken)item);
        }
        else if (Token.Kind.MAP == kind)
        {
            return convertMapToken((MapToken)item);
        }
        throw XQueryDynamicException.CURRENT_MAP_OR_ARRAY.create();
    }

    private JsonValue convertItemInternal(TokenIterator iter) throws XQueryException {
        JsonValue value;
        // The iterator is opened and closed here, so callers pass it unopened. The first token is
        // only peeked, leaving each branch to consume it.
        iter.open();

        switch (iter.peekNext().getKind())
        {
        case Token.Kind.MAP:
            value = convertMapToken((MapToken)iter.next());
            break;
        case Token.Kind.ARRAY_TUPLE:
            value = convertArrayTuple((ArrayTupleToken) iter.next());
            break;
        case Token.Kind.BUFFER_TUPLE:
            value = convertBufferTuple((BufferTupleToken) iter.next());
            break;
        case Token.Kind.BEGIN_MAP:
            value = convertStreamMap(iter);
            break;
        case Token.Kind.BEGIN_TUPLE:
            value = convertStreamTuple(iter);
            break;
        default:
            throw XQueryDynamicException.CURRENT_MAP_OR_ARRAY.create();
        }
        iter.close();

        return value;
    }


    private JsonValue convertStreamMap(TokenIterator iter)
            throws XQueryException
    {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        // Consumes the BEGIN_MAP token before any entry is read.
        iter.next(); // move into the node group
        // Keys seen so far in this map; only the first entry for each key reaches the JSON object.
        HashSet<AtomicToken> keys = new HashSet<AtomicToken>();
        // Rebound to iter for every entry and read until exhausted as that entry's value.
        EntryIterator entryIter = new EntryIterator();

        // END_MAP right after BEGIN_MAP means an empty map, which yields an empty JSON object.
        if (iter.peekNext().getKind() == Token.Kind.END_MAP)
        {
            // empty map
            iter.next();
        }
        else
        {
            while (iter.hasNext())
            {
                AtomicToken key = (AtomicToken)iter.next().materialize();
                if (!keys.add(key))
                {
                    // Duplicate key: skip this entry, the first occurrence
                    // is kept.
                    entryIter.bind(iter);
                    // Draining the repeated key's value through the entry iterator moves the
                    // stream past that value, so the next key is read from the right token.
                    entryIter.open();
                    while (entryIter.hasNext())
                    {
                        entryIter.next();
                    }
                    entryIter.close();
                    // Advances iter after the entry, as the non-duplicate path does, before the
                    // loop reads the next key.
                    iter.next();
                    continue;
                }
                // Duplicates are detected on AtomicToken keys, but the member name is the
                // serialized string, so two distinct keys with the same text map to one JSON name.
                String keyString = key.serialize();
                entryIter.bind(iter);

                convertMapValue(builder, keyString, entryIter);

                entryIter.close();
                iter.next();
            }
        }
        return builder.build();
    }

    private JsonObject convertMapToken(MapToken mt)
            throws XQueryException
    {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        // Raw Iterator over the map's keys; each is cast to AtomicToken and its value sequence
        // fetched with get.
        Iterator iter = mt.keys();
        while (iter.hasNext())
        {
            AtomicToken key = (AtomicToken) iter.next();
            TokenIterator valueIter = mt.get(key);
            convertMapValue(builder, key.serialize(), valueIter);
        }
        return builder.build();
    }

    /**
     * Applies the value rule for one member and closes iter on every path. For example, (true)
     * gives true, (1, 2) gives [1,2] and () gives null.
     */
    private void convertMapValue(JsonObjectBuilder builder, String key, TokenIterator iter) throws XQueryException {
        iter.open();
        Token first = iter.peekNext();
        if (null == first)
        {
            // The () Value
            iter.close();
            builder.addNull(key);
            iter.close();
            return;
        }

        short firstKind = first.getKind();
        // A node at the head is serialized to an XML string. It stays a plain string when it is
        // the only item; otherwise it becomes the first element of an array holding the rest.
        if (Token.Kind.isNode(firstKind))
        {
            String value = serializeFirst(iter);
            if (!iter.hasNext())
            {
                builder.add(key, value);
                iter.close();
                return;
            }
            JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
            valueBuilder.add(value);
            convertRemainderAndClose(builder, key, iter, valueBuilder);
            return;
        }
        // A streamed or materialized map or array at the head is converted recursively, with the
        // same single-versus-array rule.
        if (Token.Kind.BEGIN_MAP == firstKind || Token.Kind.BEGIN_TUPLE == firstKind || Token.Kind.MAP == firstKind
                || Token.Kind.BUFFER_TUPLE == firstKind || Token.Kind.ARRAY_TUPLE == firstKind)
        {
            JsonValue value = convertFirstJsonValue(iter);
            if (!iter.hasNext())
            {
                builder.add(key, value);
                iter.close();
                return;
            }
            JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
            valueBuilder.add(value);
            convertRemainderAndClose(builder, key, iter, valueBuilder);
            return;
        }
        // Neither a node nor a map or array
        Token value = iter.next().materialize();
        // Any further item turns the value into a JSON array, with this first atomic converted by
        // the array-item rules.
        if (iter.hasNext())
        {
            // No... this is not a simple JSON Value
            JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
            addArrayItem(valueBuilder, value);
            convertRemainderAndClose(builder, key, iter, valueBuilder);
            return;
        }
        // This is a simple JSON value
        if (Token.Kind.BOOLEAN == value.getKind())
        {
            builder.add(key, ((BooleanToken) value).getBooleanValue());
        }
        else if (Token.Kind.DECIMAL == value.getKind())
        {
            builder.add(key, ((DecimalToken) value).getDecimalValue());
        }
        else if (Token.Kind.INTEGER == value.getKind())
        {
            IntegerToken it = (IntegerToken)value;
            // Integers that fit a long are added as long; larger ones use the token's full integer
            // value, so no digits are lost.
            if (it.isLong())
            {
                builder.add(key, it.longValue());
            }
            else
            {
                builder.add(key, it.getIntegerValue());
            }
        }
        else if (Token.Kind.DOUBLE == value.getKind())
        {
            builder.add(key, ((DoubleToken) value).getDoubleValue());
        }
        else if (Token.Kind.FLOAT == value.getKind())
        {
            builder.add(key, ((FloatToken) value).getFloatValue());
        }
        else
        {
            // Atomic kinds not matched above are written as their serialized string.
            builder.add(key, ((AtomicToken) value).serialize());
        }
        iter.close();
    }

    private JsonValue convertFirstJsonValue(TokenIterator iter) throws XQueryException
    {
        // The pushed ItemIterator limits the recursive conversion to the first item of iter.
        // Callers then test iter.hasNext for more items, so iter must be left on the following
        // item.
        ItemIterator itemIter = pushItemIter();
        itemIter.bind(iter);
        JsonValue value = convertItemInternal(itemIter);
        popItemIter();
        return value;
    }


    private String serializeFirst(TokenIterator iter)
        throws XQueryException
    {
        // Same pattern as convertFirstJsonValue, but the single node is written to an XML string.
        ItemIterator innerIter = pushItemIter();
        innerIter.bind(iter);
        // Always serialize the first item in a sequence if the first item
        // is a node.
        String value = serializeXml(innerIter);
        popItemIter();
        return value;
    }

    private void convertRemainderAndClose(JsonObjectBuilder builder, String key,
            TokenIterator iter, JsonArrayBuilder valueBuilder)
        throws XQueryException
    {
        // Appends every item left in iter after the element already in valueBuilder, stores the
        // array under key and closes iter.
        convertSequence(valueBuilder, iter);
        JsonArray array = valueBuilder.build();
        builder.add(key, array);
        iter.close();
    }

    private JsonValue convertArrayTuple(ArrayTupleToken token)
            throws XQueryException
    {
        JsonArrayBuilder builder = Json.createArrayBuilder();
        // One JSON element per tuple position; a null member becomes JSON null so positions stay
        // aligned. For example, arity 3 with a null at index 1 gives [a, null, c].
        for (int i = 0; i < token.getArity(); i++)
        {
            Token item = token.getItem(i);
            if (null == item)
            {
                builder.addNull();
            }
            else
            {
                addArrayItem(builder, item);
            }
        }
        return builder.build();
    }

    private void addArrayItem(JsonArrayBuilder builder, Token item)
            throws XQueryException
    {
        // A node is serialized on its own through a one-token ConstantIterator. Other non-simple
        // items go through the Token form of convertItemInternal, which accepts only materialized
        // maps and arrays.
        if (Token.Kind.isNode(item))
        {
            builder.add(serializeXml(new ConstantIterator(item)));
        }
        else if (!Token.Kind.isSimple(item))
        {
            builder.add(convertItemInternal(item));
        }
        else
        {
            // Same atomic mapping as convertMapValue, but appended to an array instead of stored
            // under a name.
            if (Token.Kind.BOOLEAN == item.getKind())
            {
                builder.add(((BooleanToken) item).getBooleanValue());
            }
            else if (Token.Kind.DECIMAL == item.getKind())
            {
                builder.add(((DecimalToken) item).getDecimalValue());
            }
            else if (Token.Kind.INTEGER == item.getKind())
            {
                IntegerToken it = (IntegerToken)item;
                if (it.isLong())
                {
                    builder.add(it.longValue());
                }
                else {
                    builder.add(it.getIntegerValue());
                }
            }
            else if (Token.Kind.DOUBLE == item.getKind())
            {
                builder.add(((DoubleToken) item).getDoubleValue());
            }
            else if (Token.Kind.FLOAT == item.getKind())
            {
                builder.add(((FloatToken) item).getFloatValue());
            }
            else
            {
                builder.add(((AtomicToken) item).serialize());
            }
        }
    }

    private JsonValue convertBufferTuple(BufferTupleToken token)
            throws XQueryException
    {
        // The tuple's stream is opened and closed here, around convertStreamTuple.
        TokenIterator iter = token.getStream();
        iter.open();
        JsonArray result = convertStreamTuple(iter);
        iter.close();
        return result;
    }

    private JsonArray convertStreamTuple(TokenIterator iter)
            throws XQueryException
    {
        FieldIterator fieldIter = new FieldIterator();
        JsonArrayBuilder builder = Json.createArrayBuilder();
        // Consumes the opening tuple token; members are then read until peekNext returns null.
        iter.next(); // move into root
        while (iter.peekNext() != null)
        {
            // The reused FieldIterator is bound to iter for each member and read as that member's
            // value; iter.next afterwards advances past the member before the next peek.
            fieldIter.bind(iter);
            fieldIter.open();

            Token first = fieldIter.peekNext();
            // An empty member becomes JSON null, as an empty map value does.
            if (null == first)
            {
                // The () Value
                builder.addNull();
                fieldIter.close();
                iter.next();
                continue;
            }

            short firstKind = first.getKind();
            // Members follow the map-value rule. For example, members (), 1 and (1, 2) give [null,
            // 1, [1,2]].
            if (Token.Kind.isNode(firstKind))
            {
                String value = serializeFirst(fieldIter);
                if (!fieldIter.hasNext()) {
                    builder.add(value);
                } else {
                    JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
                    valueBuilder.add(value);
                    convertSequence(valueBuilder, fieldIter);
                    builder.add(valueBuilder.build());
                }
            }
            else if (Token.Kind.BEGIN_MAP == firstKind || Token.Kind.BEGIN_TUPLE == firstKind || Token.Kind.MAP == firstKind
                    || Token.Kind.BUFFER_TUPLE == firstKind || Token.Kind.ARRAY_TUPLE == firstKind)
            {
                JsonValue value = convertFirstJsonValue(fieldIter);
                if (!fieldIter.hasNext()) {
                    builder.add(value);
                } else {
                    JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
                    valueBuilder.add(value);
                    convertSequence(valueBuilder, fieldIter);
                    builder.add(valueBuilder.build());
                }
            }
            else
            {
                Token value = fieldIter.next().materialize();
                if (!fieldIter.hasNext())
                {
                    addArrayItem(builder, value);
                }
                else
                {
                    JsonArrayBuilder valueBuilder = Json.createArrayBuilder();
                    addArrayItem(valueBuilder, value);
                    convertSequence(valueBuilder, fieldIter);
                    builder.add(valueBuilder.build());
                }
            }
            fieldIter.close();
            iter.next();
        }

        return builder.build();
    }

    private String serializeXml(TokenIterator iter)
        throws XQueryException
    {
        // A converter that never meets a node never creates a Serializer.
        if (null == xmlSerializer)
        {
            xmlSerializer = new Serializer();
        }
        try
        {
            return xmlSerializer.serialize(iter);
        }
        catch (IOException e)
        {
            // An IOException is wrapped in an unchecked exception because these methods declare
            // only XQueryException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends each remaining item of iter as its own array element until iter is exhausted.
     * Streamed maps and tuples are bounded by a pushed ItemIterator that is opened, read and
     * closed here; materialized ones are taken with a single next.
     */
    private void convertSequence(JsonArrayBuilder builder, TokenIterator iter)
            throws XQueryException
    {
        while (iter.hasNext())
        {
            Token token = iter.peekNext();
            if (Token.Kind.BEGIN_MAP == token.getKind())
            {
                ItemIterator itemIter = pushItemIter();
                itemIter.bind(iter);
                itemIter.open();
                builder.add(convertStreamMap(itemIter));
                itemIter.close();
                popItemIter();
            }
            else if (Token.Kind.BEGIN_TUPLE == token.getKind())
            {
                ItemIterator itemIter = pushItemIter();
                itemIter.bind(iter);
                itemIter.open();
                builder.add(convertStreamTuple(itemIter));
                itemIter.close();
                popItemIter();
            }
            else if (Token.Kind.MAP == token.getKind())
            {
                builder.add(convertMapToken((MapToken) iter.next()));
            }
            else if (Token.Kind.BUFFER_TUPLE == token.getKind())
            {
                builder.add(convertBufferTuple((BufferTupleToken) iter.next()));
            }
            else if (Token.Kind.ARRAY_TUPLE == token.getKind())
            {
                builder.add(convertArrayTuple((ArrayTupleToken) iter.next()));
            }
            else if (Token.Kind.isNode(token))
            {
                // serializeFirst consumes only the node at the head, so the loop goes on with the
                // following item.
                builder.add(serializeFirst(iter));
            }
            else
            {
                addArrayItem(builder, iter.next());
            }
        }
    }
}
