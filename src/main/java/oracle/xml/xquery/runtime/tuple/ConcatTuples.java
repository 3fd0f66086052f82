/*
 * Concatenates tuples by collecting each argument's fields as separate buffered field iterators,
 * whatever tuple form the argument has, and passing them, opened, to ConstructTuple.construct.
 * Only the first token of each argument is read to find its form; for a tuple stream, the rest of
 * that tuple is then read from the same argument.
 */
package oracle.xml.xquery.runtime.tuple;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:concat-tuples(tuple1, tuple2, ...): one tuple with the fields of the argument tuples, in
 * order.
 */
public class ConcatTuples extends FunctionIterator {

    public ConcatTuples(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected Token execute() throws XQueryException {
        List<TokenIterator> fields = new ArrayList<TokenIterator>();
        for (TokenIterator arg : m_subIters) {
            Token tuple = arg.next();
            // An empty argument adds no fields, so the fields of the other tuples keep their order
            // unchanged.
            if (tuple == null)
                continue;
            switch (tuple.getKind()) {
            case Token.Kind.ARRAY_TUPLE:
                for (Token item : ((ArrayTupleToken) tuple).getTokens())
                    fields.add(field(item));
                break;
            case Token.Kind.BUFFER_TUPLE: {
                TokenIterator stream = ((BufferTupleToken) tuple).getStream();
                stream.open();
                // The stream starts with the begin tuple token; skipping it puts the stream where
                // readFields expects the first field to begin.
                stream.next();
                readFields(stream, fields);
                stream.close();
                break;
            }
            case Token.Kind.BEGIN_TUPLE:
                // The begin tuple token has already been read from arg, so the fields follow
                // directly in the same stream.
                readFields(arg, fields);
                break;
            default:
                fields.add(field(tuple));
            }
        }
        TokenIterator[] array = fields.toArray(new TokenIterator[fields.size()]);
        // construct reads the remaining tokens of each field, so each buffer iterator must be
        // opened first.
        for (TokenIterator f : array)
            f.open();
        return ConstructTuple.construct(array);
    }

    /**
     * A null item, which is an empty field of an array tuple, gives an empty field rather than
     * being dropped, so later fields keep their positions.
     */
    private static TokenIterator field(Token item) {
        TokenBuffer buffer = new TokenBuffer();
        if (item != null)
            buffer.add(item);
        return buffer.iterator();
    }

    /** Reads the fields of a tuple stream after its begin tuple token, up to its end. */
    private static void readFields(TokenIterator stream, List<TokenIterator> fields) throws XQueryException {
        FieldIterator field = new FieldIterator();
        while (true) {
            field.bind(stream);
            field.open();
            TokenBuffer buffer = new TokenBuffer();
            buffer.addAll(field);
            field.close();
            fields.add(buffer.iterator());
            // The token after a field is either a separator, meaning another field follows, or the
            // end tuple token, which is consumed here; a null also ends the loop.
            Token end = stream.next();
            if (end == null || end.getKind() != Token.Kind.FIELD_SEPARATOR)
                break;
        }
    }
}
