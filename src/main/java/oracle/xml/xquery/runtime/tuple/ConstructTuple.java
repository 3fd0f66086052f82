package oracle.xml.xquery.runtime.tuple;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_ArrayTupleToken;
import oracle.xml.xquery.tokens.common.BEA_BufferTupleToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:construct-tuple(field1, field2, ...): a tuple with one field per argument, as one token.
 * When every field is a single atomic value or whole node token the tuple is an array tuple,
 * otherwise a buffer tuple over the tuple stream.
 */
public class ConstructTuple extends FunctionIterator {

    public ConstructTuple(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected Token execute() throws XQueryException {
        return construct(m_subIters);
    }

    /**
     * Builds the tuple of the remaining tokens of the open fields.
     */
    static Token construct(TokenIterator[] fields) throws XQueryException {
        TokenBuffer[] values = new TokenBuffer[fields.length];
        boolean single = true;
        for (int i = 0; i < fields.length; i++) {
            values[i] = new TokenBuffer();
            values[i].addAll(fields[i]);
            // A field with no token, with several tokens, or starting with a begin token forces
            // the buffer form. With no fields at all the result is an empty array tuple.
            single = single && values[i].size() == 1 && !Token.Kind.isBegin(values[i].get(0));
        }
        if (single) {
            Token[] items = new Token[values.length];
            for (int i = 0; i < values.length; i++)
                items[i] = values[i].get(0);
            return BEA_ArrayTupleToken.create(items, true);
        }
        TokenBuffer stream = new TokenBuffer();
        stream.add(BasicExtendedTokenFactory.INSTANCE.createBeginTuple());
        for (int i = 0; i < values.length; i++) {
            // Separators go only between fields, so n fields need n - 1 of them.
            if (i > 0)
                stream.add(BasicExtendedTokenFactory.INSTANCE.createFieldSeparator());
            stream.addAll(values[i]);
        }
        stream.add(BasicExtendedTokenFactory.INSTANCE.createEndTuple());
        return BEA_BufferTupleToken.create(stream.iterator());
    }

    /**
     * A tuple with one field per item of the single argument, as array { expr } builds it.
     */
    public static class FromSequence extends FunctionIterator {

        public FromSequence(Context context, Context staticContext, TokenIterator[] subIters) {
            super(context, staticContext, subIters);
        }

        protected Token execute() throws XQueryException {
            List<TokenIterator> fields = new ArrayList<TokenIterator>();
            ItemIterator item = new ItemIterator();
            // Each item of the argument, with all its tokens, is buffered as one field. The field
            // is opened because construct needs open fields. An empty argument gives a tuple
            // without fields.
            while (m_subIters[0].hasNext()) {
                item.bind(m_subIters[0]);
                item.open();
                TokenBuffer buffer = new TokenBuffer();
                buffer.addAll(item);
                item.close();
                TokenIterator field = buffer.iterator();
                field.open();
                fields.add(field);
            }
            return construct(fields.toArray(new TokenIterator[fields.size()]));
        }
    }
}
