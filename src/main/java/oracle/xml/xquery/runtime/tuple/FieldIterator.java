package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads one field of a tuple.
 * <p>
 * Bound to a tuple stream positioned at the start of a field (after the begin tuple token or a
 * field separator), it returns the tokens of that field and ends before the separator or end
 * tuple token that closes it, which it leaves unread.
 * <p>
 * As op:get-field-value(tuple, field) it returns the field of the given number, counted from 0,
 * of a tuple given as an array tuple, a buffer tuple or a tuple stream; a field beyond the tuple
 * is empty.
 */
public class FieldIterator extends FirstOrderIterator {

    /**
     * Token kind that closes a field when seen at depth 0; subclasses may pass another kind
     * through the protected constructor.
     */
    private final short m_separatorKind;

    private final short m_endKind;

    private TokenIterator m_src;

    /**
     * Nesting depth of begin and end tokens read in the current field, so that separators inside a
     * nested value do not end the field.
     */
    private int m_depth;

    /**
     * True once the closing token has been peeked, or when there is no stream at all.
     */
    private boolean m_fieldDone;

    /** True when bound to a stream rather than evaluating arguments. */
    private boolean m_bound;

    /** In argument mode: true once the field was located. */
    private boolean m_located;

    /** In argument mode: the rest of the tuple stream that must be read after the field. */
    private boolean m_skipRest;

    /** In argument mode: the stream of a buffer tuple, which is closed at the end. */
    private TokenIterator m_ownStream;

    public FieldIterator() {
        // With no sub-iterators this instance works only after bind.
        this(null, null, new TokenIterator[0]);
    }

    public FieldIterator(Context context, Context staticContext, TokenIterator[] subIters) {
        this(context, staticContext, subIters, Token.Kind.FIELD_SEPARATOR, Token.Kind.END_TUPLE);
    }

    protected FieldIterator(Context context, Context staticContext, TokenIterator[] subIters,
                            short separatorKind, short endKind) {
        super(context, staticContext, subIters);
        m_separatorKind = separatorKind;
        m_endKind = endKind;
    }

    /**
     * Binds this iterator to the field that starts at the current position of the stream.
     */
    public void bind(TokenIterator src) {
        m_bound = true;
        m_src = src;
        m_depth = 0;
        // A null stream gives an empty field.
        m_fieldDone = src == null;
    }

    public void open() throws XQueryException {
        if (m_bound) {
            // Bound mode reads only the stream given to bind, not the arguments.
            genericOpen();
        } else {
            super.open();
        }
    }

    public void close() throws XQueryException {
        if (m_bound) {
            genericClose();
        } else {
            super.close();
        }
    }

    protected void init() throws XQueryException {
        m_located = false;
        m_skipRest = false;
        m_ownStream = null;
        m_src = null;
        m_fieldDone = true;
    }

    protected void deinit() throws XQueryException {
        if (m_ownStream != null)
            m_ownStream.close();
        m_ownStream = null;
    }

    protected Token fetchNext() throws XQueryException {
        // First call in argument mode: a field held as one token, or an empty result, is returned
        // at once and ends the iteration.
        if (!m_bound && !m_located) {
            m_located = true;
            Token single = locate();
            if (single != null || m_src == null) {
                markGenericDone();
                return single;
            }
        }
        Token token = nextInField();
        // In argument mode, once the field is exhausted, the rest of an inline tuple is consumed
        // so the argument stream is left after its end tuple token.
        if (token == null && !m_bound)
            finishTuple();
        return token;
    }

    /**
     * Returns the number of the field to read from the field argument.
     */
    protected int getFieldIndex(IntegerToken field) throws XQueryException {
        // The cast keeps only the low 32 bits of the long.
        return (int) field.longValue();
    }

    /**
     * Returns the field when the tuple holds it as one token; otherwise positions m_src at the
     * start of the field, or leaves it null for an empty result.
     */
    private Token locate() throws XQueryException {
        int index = getFieldIndex((IntegerToken) m_subIters[1].next());
        Token tuple = m_subIters[0].next();
        if (tuple == null)
            return null;
        switch (tuple.getKind()) {
        case Token.Kind.ARRAY_TUPLE: {
            ArrayTupleToken array = (ArrayTupleToken) tuple;
            // An index outside 0 to arity minus 1 gives an empty result.
            return index >= 0 && index < array.getArity() ? array.getItem(index) : null;
        }
        case Token.Kind.BUFFER_TUPLE:
            // The buffer tuple's stream is opened here and closed in deinit; the next() call
            // consumes its begin tuple token.
            m_ownStream = ((BufferTupleToken) tuple).getStream();
            m_ownStream.open();
            m_ownStream.next();
            startField(m_ownStream, index);
            return null;
        default:
            // An inline tuple is read directly from the argument stream, so the rest of it must be
            // consumed after the field.
            if (tuple.getKind() == Token.Kind.BEGIN_TUPLE) {
                startField(m_subIters[0], index);
                m_skipRest = true;
                return null;
            }
            // Any other single item counts as a one-field tuple: field 0 is the item, other fields
            // are empty.
            return index == 0 ? tuple : null;
        }
    }

    /** Skips the fields before the given one. */
    private void startField(TokenIterator stream, int index) throws XQueryException {
        bindField(stream);
        // Each earlier field is read to its end, then its closing token is consumed. A closing
        // token that is not a separator means the tuple has too few fields, and the result is
        // empty. For example, index 2 on a two-field tuple meets the end tuple token after field
        // 1.
        for (int i = 0; i < index && m_src != null; i++) {
            while (nextInField() != null) {
            }
            Token end = stream.next();
            if (end == null || end.getKind() != m_separatorKind) {
                m_src = null;
                m_fieldDone = true;
            } else {
                bindField(stream);
            }
        }
    }

    private void bindField(TokenIterator stream) {
        m_src = stream;
        m_depth = 0;
        m_fieldDone = false;
    }

    /** Reads the rest of a tuple stream argument after the field. */
    private void finishTuple() throws XQueryException {
        if (!m_skipRest)
            return;
        m_skipRest = false;
        int depth = 0;
        Token token;
        while ((token = m_subIters[0].next()) != null) {
            // When the field ended at the end tuple token, nextInField only peeked at it, so it is
            // still unread and is found here at depth 0.
            if (depth == 0 && token.getKind() == m_endKind)
                break;
            if (Token.Kind.isBegin(token))
                depth++;
            else if (Token.Kind.isEnd(token))
                depth--;
        }
    }

    private Token nextInField() throws XQueryException {
        if (m_fieldDone || m_src == null)
            return null;
        // Peek, not next: the closing token stays in the stream, for startField to consume or for
        // the caller of bind to see.
        Token next = m_src.peekNext();
        if (next == null
            || (m_depth == 0 && (next.getKind() == m_separatorKind || next.getKind() == m_endKind))) {
            m_fieldDone = true;
            return null;
        }
        Token token = m_src.next();
        if (Token.Kind.isBegin(token))
            m_depth++;
        else if (Token.Kind.isEnd(token))
            m_depth--;
        return token;
    }
}
