/*
 * Writes a sequence in adaptive form, with items separated by sep. Each item is dispatched by
 * kind. Atomic values become literals such as true(), "text", Q{uri}name or type-name("lexical").
 * Arrays become [..] and maps become map{key:value,...}. A value holding several items is wrapped
 * in parentheses, and an empty value is written as (). Attributes become name="value", and other
 * nodes are passed to a nested Serializer that uses the JSON node output method. Nesting is
 * handled by recursion through serializeItem, with one ItemIterator per nesting level.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

public final class AdaptiveOutputSerializer extends AbstractMethodSerializer {
    /**
     * A reusable buffer for the first item of an array member or map value; it is null while in
     * use.
     */
    TokenBuffer tmpBuffer;
    /**
     * Reused ItemIterators, one per nesting level; itemIterDepth is the index of the level in use,
     * and -1 means none.
     */
    private List<ItemIterator> itemIters = new ArrayList<ItemIterator>();
    private int itemIterDepth = -1;
    /**
     * Set after the first next(), so the whole sequence is written once.
     */
    private boolean finished;
    Serializer nodeSerializer;
    DecimalFormat decimalFormat;
    String sep;

    public AdaptiveOutputSerializer(TokenIterator ti, Appendable output, OXQCSerializationParameters props)
            throws XQueryException {
        super(output, ti, props);
        // Items are separated by a newline unless an item separator is configured.
        this.sep = props.getItemSeparator() == null ? "\n" : props.getItemSeparator();
    }

    @Override
    public boolean next() throws XQueryException, IOException {
        if (finished) {
            return false;
        }

        serializeSequence(input);
        finished = true;
        return true;
    }

    private void serializeSequence(TokenIterator input) throws IOException, XQueryException {
        // An empty sequence writes nothing, not even a separator.
        if (input.peekNext() == null) {
            return;
        }

        do {
            serializeItem(input);
            if (!input.hasNext()) {
                break;
            }
            writer.append(sep);
        } while (true);
    }

    /**
     * Consumes exactly one item from input, whether it is a node, an array, a map or an atomic
     * value. Any other token kind throws IllegalStateException.
     */
    private void serializeItem(TokenIterator input) throws XQueryException, IOException {
        Token t = input.peekNext();
        short tKind = t.getKind();
        if (Token.Kind.isNode(tKind)) {
            if (Token.Kind.getEffectiveKind(t) == Token.Kind.BEGIN_ATTRIBUTE) {
                serializeAttribute(input);
            } else {
                ItemIterator ii = pushItemIter();
                ii.bind(input);
                serializeNode(ii);
                popItemIter();
            }
        } else if (tKind == Token.Kind.BEGIN_TUPLE) {
            serializeArray(input);
        } else if (tKind == Token.Kind.ARRAY_TUPLE) {
            serializeArray((ArrayTupleToken) input.next());
        } else if (tKind == Token.Kind.BUFFER_TUPLE) {
            TokenIterator ti = ((BufferTupleToken) input.next()).getStream();
            ti.open();
            serializeArray(ti);
            ti.close();
        } else if (tKind == Token.Kind.MAP) {
            serializeMap((MapToken) input.next());
        } else if (tKind == Token.Kind.BEGIN_MAP) {
            input.next();
            // Rebuilds the streamed map as a MapToken so it can be written by the same code as a
            // map token.
            MapToken mt = BasicExtendedTokenFactory.INSTANCE.createMapFromStream(input, true);
            serializeMap(mt);
        } else if (Token.Kind.isSimple(tKind)) {
            serializeAtomic((AtomicToken)input.next());
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Writes one atomic literal. Kinds that match no branch write nothing.
     */
    private void serializeAtomic(AtomicToken t) throws IOException {
        final short kind = t.getKind();
        if (kind == Token.Kind.BOOLEAN) {
            BooleanToken bt = (BooleanToken) t;
            writer.append(bt.getBooleanValue() ? "true()" : "false()");
        } else if (kind == Token.Kind.STRING || kind == Token.Kind.ANYURI || kind == Token.Kind.UNTYPEDATOMIC) {
            writer.append("\"");
            // Embedded quotes are doubled, so a"b becomes "a""b".
            writer.append(t.serialize().replaceAll("\"", "\"\""));
            writer.append("\"");
        } else if (kind == Token.Kind.DECIMAL) {
            DecimalToken dt = (DecimalToken) t;
            writer.append(dt.serialize());
        } else if (kind == Token.Kind.INTEGER) {
            IntegerToken it = (IntegerToken) t;
            writer.append(it.serialize());
        } else if (kind == Token.Kind.DOUBLE) {
            DoubleToken dt = (DoubleToken) t;
            // The format is created once and reused. It always has one integer digit and at least
            // one fraction digit, with a lower-case e, so 12345.0 becomes 1.2345e4 and 1.0 becomes
            // 1.0e0. It uses the root locale so that the decimal point does not depend on the
            // default locale.
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("0.0##########################E0");
                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ROOT);
                dfs.setExponentSeparator("e");
                dfs.setNaN("NaN");
                dfs.setInfinity("INF");
                decimalFormat.setDecimalFormatSymbols(dfs);
            }
            
            writer.append(decimalFormat.format(dt.getDoubleValue()));
        } else if (kind == Token.Kind.QNAME) {
            QNameToken qt = (QNameToken) t;
            writeQName(qt.getURI(), qt.getName());
        } else if (kind == Token.Kind.NOTATION) {
            NotationToken nt = (NotationToken) t;
            writeQName(nt.getURI().getURIValue(), nt.getName().getStringValue());
        } else if (Token.Kind.isSimple(kind)) {
            writeQualifiedName(t.getTypeProfile().getBuiltInType().primitiveType().name());
            writer.append("(\"");
            writer.append(t.serialize());
            writer.append("\")");
        }
    }

    /**
     * Writes each key, then ":", then its value sequence. v counts the items written so far, so
     * closeParen can write () for an empty value or close the parenthesis opened for several
     * items. A comma goes between entries but not after the last.
     */
    private void serializeMap(MapToken mt) throws IOException, XQueryException {
        writer.append("map{");
        Iterator<AtomicToken> mi = mt.keys();
        if (mi.hasNext()) {
            do {
                AtomicToken key = mi.next();
                serializeAtomic(key);
                writer.append(":");
                int v = 0;
                TokenIterator membersIter = mt.get(key);
                membersIter.open();
                do {
                    // The value stream of a key ends when peekNext returns null.
                    if (membersIter.peekNext() == null) {
                        closeParen(v);
                        membersIter.close();
                        if (mi.hasNext()) {
                            writer.append(",");
                        }
                        break;
                    } else {
                        serializeItemInArrayOrMapValue(membersIter, v);
                    }
                    v++;
                } while (true);
            } while (mi.hasNext());
        }

        writer.append("}");
    }

    /**
     * Each member here is a single item, wrapped in a ConstantIterator so that serializeItem can
     * read it as a stream. An arity of zero gives [].
     */
    private void serializeArray(ArrayTupleToken at) throws IOException, XQueryException {
        writer.append("[");
        ConstantIterator ci = new ConstantIterator(null);
        for (int i = 0; i < at.getArity(); i++) {
            if (i > 0) {
                writer.append(",");
            }
            ci.setValue(at.getItem(i));
            ci.open();
            serializeItem(ci);
            ci.close();
        }
        writer.append("]");
    }

    /**
     * Reads an array from a stream that starts with BEGIN_TUPLE, which is consumed first.
     * FIELD_SEPARATOR ends one member and resets v to 0 for the next member, and END_TUPLE ends
     * the array.
     */
    public void serializeArray(TokenIterator input) throws XQueryException, IOException {
        input.next();
        int v = 0;
        writer.append("[");

        do {
            short tKind = input.peekNext().getKind();
            if (tKind == Token.Kind.END_TUPLE) {
                input.next();
                closeParen(v);
                writer.append("]");
                break;
            } else if (tKind == Token.Kind.FIELD_SEPARATOR) {
                input.next();
                closeParen(v);
                writer.append(",");
                v = 0;
                input.peekNext();
                continue;
            }
            serializeItemInArrayOrMapValue(input, v);
            v++;
        } while (true);
    }

    /**
     * For the first item, the item is copied into a buffer so the code can peek past it and learn
     * whether more items follow. If more follow, "(" is written before the item. Each later item
     * is preceded by a comma. For example, a member (1,2) becomes (1,2), while a member holding
     * only 1 becomes 1.
     */
    private void serializeItemInArrayOrMapValue(TokenIterator input, int v) throws XQueryException, IOException {
        if (v == 0) {
            ItemIterator ii = pushItemIter();
            ii.bind(input);
            ii.open();
            // The buffer is taken from the field while it is read, so that a nested array or map
            // value fills a buffer of its own.
            TokenBuffer buffer = tmpBuffer;
            if (buffer == null) {
                buffer = new TokenBuffer();
            } else {
                buffer.clear();
            }
            tmpBuffer = null;

            buffer.addAll(ii);
            ii.close();
            popItemIter();
            Token nt = input.peekNext();
            // A null token or a separator or end token means the first item is the only one, so no
            // parenthesis is needed.
            if (nt != null && nt.getKind() != Token.Kind.FIELD_SEPARATOR
                    && nt.getKind() != Token.Kind.END_TUPLE && nt.getKind() != Token.Kind.ENTRY_SEPARATOR
                    && nt.getKind() != Token.Kind.END_MAP) {
                writer.append("(");
            }

            TokenIterator tib = buffer.iterator();
            tib.open();
            serializeItem(tib);
            tib.close();
            buffer.clear();
            // Hands the emptied buffer back for the next value at this level to reuse.
            tmpBuffer = buffer;
        } else {
            writer.append(",");
            serializeItem(input);
        }
    }

    /**
     * v = 0 means no item was written, so () is written. v = 1 needs nothing, and v > 1 closes the
     * parenthesis opened before the first item.
     */
    private void closeParen(int v) throws IOException {
        if (v == 0) {
            writer.append("()");
        } else if (v > 1) {
            writer.append(")");
        }
    }

    /**
     * Writes an expanded name such as Q{uri}local; a null URI gives Q{}local.
     */
    private void writeQName(String uri, String ncName) throws IOException {
        writer.append("Q{");
        if (uri != null) {
            writer.append(uri);
        }
        writer.append("}");
        writer.append(ncName);
    }

    @Override
    public void all() throws XQueryException, IOException {
        serializeSequence(input);
        close();
    }

    /**
     * A FULL_NODE token is read through its own source stream, which is opened here and closed
     * after the value is read. The string value is read from whichever stream holds the attribute.
     */
    private void serializeAttribute(TokenIterator input) throws XQueryException, IOException {
        Token t = input.next();
        BeginAttributeToken a;
        if (t.getKind() == Token.Kind.FULL_NODE) {
            input = ((FullNodeToken) t).getSource(true);
            input.open();
            a = (BeginAttributeToken) input.next();
        } else {
            a = (BeginAttributeToken) t;
        }

        writeQualifiedName(a.getQName());
        writer.append("=\"");
        writer.append(StringValue.Attribute.getStringValue(input));
        writer.append("\"");
        if (t.getKind() == Token.Kind.FULL_NODE) {
            input.close();
        }
    }

    private void writeQualifiedName(QualifiedName qn) throws IOException {
        String prefix = qn.getPrefix();
        if (prefix != null) {
            writer.append(prefix);
            writer.append(":");
        }
        writer.append(qn.getName());
    }

    /**
     * The nested Serializer is created on first use and then reused for every node.
     */
    private void serializeNode(ItemIterator ii) throws XQueryException, IOException {
        if (nodeSerializer == null) {
            nodeSerializer = new Serializer();
            nodeSerializer.setMethod(properties.getJSONNodeOutputMethod());
        }
        
        nodeSerializer.serialize(ii, writer);
    }

    /**
     * Each call must be matched by popItemIter. Levels that were reached before are reused rather
     * than reallocated.
     */
    private ItemIterator pushItemIter() {
        itemIterDepth++;
        if (itemIters.size() <= itemIterDepth) {
            itemIters.add(new ItemIterator());
        }

        return itemIters.get(itemIterDepth);
    }

    private void popItemIter() {
        itemIterDepth--;
    }

}
