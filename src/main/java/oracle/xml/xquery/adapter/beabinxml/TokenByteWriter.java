/*
 * Serializes a stream of XQuery tokens into a compact binary form by writing a one-byte kind code
 * per token, followed by its payload, to a BinaryStore. writeToken sends each token kind to a
 * dedicated writer, and names, URIs and prefixes are replaced by integer ids from a Dictionary. In
 * stream mode that dictionary is written inline as add and flush records; in indexed mode it is
 * kept only in memory. Indexed writers also give each begin token a pointer to its parent begin
 * token and a placeholder that is patched with the end position once the matching end token is
 * written, which needs a seekable store. reset must run before any write, because it installs the
 * store, clears the index and dictionary and writes the optional header.
 */
package oracle.xml.xquery.adapter.beabinxml;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.adapter.beabinxml.util.AbstractBinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.Dictionary;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.TimezonedQuantity;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An instance keeps mutable scratch state between calls (current name ids, date-time slots, the
 * duration sign flag), so one writer serves one output at a time and its write methods must not
 * interleave.
 */
public class TokenByteWriter {

	/**
	 * Sentinel for an unset position: written as the end-pointer placeholder and as the parent
	 * pointer of top-level begin tokens, whose depth-0 entry has no parent.
	 */
	public static final long NO_POS = -1;

	public static final int HEADER_VERSION = 1;
	public static final byte[] HEADER_COOKIE = new byte[] { 0x24, 0x6F, 0x72,
			0x61, 0x78, 0x71, 0x6A }; // "$oraxqj"
	/**
	 * Built once from the cookie followed by a single version byte 0x80 | HEADER_VERSION, which is
	 * 0x81 for version 1; reset writes it at the start of each output when the header is enabled.
	 */
	public static final byte[] HEADER = createHeader(HEADER_VERSION,
			HEADER_COOKIE);

	/**
	 * Destination of all bytes, replaced on every reset; only indexed writing moves its position.
	 */
	private BinaryStore _dos;
	/**
	 * Chooses the mode: indexed writers seek back to patch pointers and keep dictionary entries in
	 * memory, while stream writers write strictly forward and put dictionary records inline.
	 */
	private final boolean _indexed;
	private final boolean _withHeader;

	/**
	 * Stack of entries addressed by depth; entries are reused rather than removed when depth
	 * drops, and slot 0 is a dummy for top-level tokens.
	 */
	private List<IndexEntry> _index; // Might be null...
	private int _depth; // Ignored if _index is null

	/**
	 * Stream writers never seek, so the target needs no random access; this overload writes the
	 * header.
	 */
	public static TokenByteWriter createStreamWriter(OutputStream os)
			throws IOException {
		return createStreamWriter(os, true);
	}
	
	public static TokenByteWriter createStreamWriter(OutputStream os, boolean header)
			throws IOException {
		DataOutputStream dos = new DataOutputStream(os);
		return createStreamWriter(new OutputStreamBinaryStore(dos), header);
	}

	private static TokenByteWriter createStreamWriter(BinaryStore dos, boolean header)
	throws IOException {
		return new TokenByteWriter(dos, false, header);
	}

	/**
	 * Indexed writers seek back to patch end pointers, so the store must support position; no
	 * header is written and dictionary entries are not written to the store.
	 */
	public static TokenByteWriter createIndexedWriter(BinaryStore store)
	throws IOException {
		return new TokenByteWriter(store, true, false);
	}
	
	/**
	 * Leaves store, dictionary and index unset; reset(store) must be called before any write,
	 * since it is what installs them.
	 */
	public TokenByteWriter(boolean indexed, boolean withHeader) {
		_indexed = indexed;
		_withHeader = withHeader;
	}
	
	private TokenByteWriter(BinaryStore store, boolean indexed, boolean header)
	throws IOException {
		this._indexed = indexed;
		_withHeader = header;
		
		reset(store);
	}

	/**
	 * The index is reseeded with a dummy depth-0 entry whose parent and placeholder are NO_POS,
	 * the existing dictionary is flushed rather than replaced, and the header comes first when
	 * enabled, so one writer can be reused for several outputs.
	 */
	public void reset(BinaryStore store) throws IOException {
		if (_indexed) {
			if (_index == null) {
				_index = new ArrayList<IndexEntry>();
			} else {
				_index.clear();
			}
			// Dummy entry for depth = 0
			_index.add(new IndexEntry());
			_depth = 0;
		}
	
		if (_dict == null) {
			_dict = new Dictionary();
		} else {
			_dict.flush();
		}

		_dos = store;
		if (_withHeader) {
			_dos.write(HEADER);
		}
	}

	/**
	 * Delegates to the store's size; the two write-only stores in this class throw
	 * UnsupportedOperationException here.
	 */
	public long endPosition() throws IOException {
		return _dos.size();
	}

	public void position(long pos) throws IOException {
		_dos.position(pos);
	}

	/**
	 * Opens the iterator, writes every token it yields, then closes it.
	 */
	public void append(TokenIterator ti) throws IOException, XQueryException {
		ti.open();
		appendOpen(ti);
		ti.close();
	}

	//Appends open, initialized token iterator.  No checks are performed.
	public void appendOpen(TokenIterator ti) throws IOException, XQueryException {
		while (ti.hasNext()) {
			writeToken(ti.next());
		}
	}
	
	/**
	 * Each branch writes one kind byte (possibly with the typed flag) and its payload. Full nodes,
	 * array tuples, buffer tuples and maps are flattened into nested calls back into this method,
	 * so one call may write many tokens. Namespace tokens and unknown kinds raise
	 * IllegalStateException, the latter carrying the kind number.
	 */
	public void writeToken(final Token tok) throws XQueryException,
			IOException {
		short kind = tok.getKind();

		switch (kind) {
		// AtomicToken
		case Token.Kind.ANYURI:
			writeURI((URIToken) tok);
			break;
		case Token.Kind.STRING:
			writeStringToken((StringToken) tok);
			break;
		case Token.Kind.DECIMAL:
			writeDecimal((DecimalToken) tok);
			break;
		case Token.Kind.INTEGER:
			writeBigInteger((IntegerToken) tok);
			break;
		case Token.Kind.DOUBLE:
			writeDouble((DoubleToken) tok);
			break;
		case Token.Kind.FLOAT:
			writeFloat((FloatToken) tok);
			break;
		case Token.Kind.BOOLEAN:
			writeBoolean((BooleanToken) tok);
			break;
		case Token.Kind.DATE:
			writeDate((DateToken) tok);
			break;
		case Token.Kind.DATETIME:
			writeDateTime((DateTimeToken) tok);
			break;
		case Token.Kind.TIME:
			writeTime((TimeToken) tok);
			break;
		case Token.Kind.GDAY:
			writeGDay((DayToken) tok);
			break;
		case Token.Kind.GMONTH:
			writeGMonth((MonthToken) tok);
			break;
		case Token.Kind.GMONTHDAY:
			writeGMonthDay((MonthDayToken) tok);
			break;
		case Token.Kind.GYEAR:
			writeGYear((YearToken) tok);
			break;
		case Token.Kind.GYEARMONTH:
			writeGYearMonth((YearMonthToken) tok);
			break;
		case Token.Kind.DURATION: {
			DurationToken dtok = (DurationToken) tok;
			Duration dur = dtok.getDurationValue();

			// The kind follows the parts present: no day-time part gives a year-month duration
			// (this also covers a duration with neither part), no year-month part gives a day-time
			// duration, and both give a full seven-field duration.
			if (!dur.hasDayTime())
				writeYearMonthDuration((DurationToken) tok);
			else if (!dur.hasYearMonth())
				writeDayTimeDuration((DurationToken) tok);
			else
				writeDuration((DurationToken) tok);
			break;
		}
		case Token.Kind.QNAME:
			writeQNameToken((QNameToken) tok);
			break;
		case Token.Kind.NOTATION:
			writeNotation((NotationToken) tok);
			break;
		case Token.Kind.HEXBINARY:
			writeHexBinary((HexBinaryToken) tok);
			break;
		case Token.Kind.BASE64BINARY:
			writeBase64Binary((Base64Token) tok);
			break;

		// FullNodeToken
		case Token.Kind.FULL_NODE: {
			// A full node is not written as one record: its token stream is expanded and each
			// token written in turn, exactly as if those tokens had arrived one by one.
			TokenIterator ti = ((FullNodeToken) tok).getSource(true);
			ti.open();
			while (ti.hasNext())
				writeToken(ti.next());
			ti.close();
			break;
		}

		// TextToken
		case Token.Kind.TEXT:
			writeText((TextToken) tok);
			break;

		// TupleToken
		case Token.Kind.BEGIN_TUPLE:
			writeBeginTuple();
			break;
		case Token.Kind.END_TUPLE:
			writeEndTuple();
			break;
		case Token.Kind.ARRAY_TUPLE:
			writeArrayTuple((ArrayTupleToken)tok);
			break;
		case Token.Kind.BUFFER_TUPLE:
			writeBufferTuple((BufferTupleToken)tok);
			break;
		case Token.Kind.FIELD_SEPARATOR:
			writeFieldSeparator();
			break;

		// MapToken
		case Token.Kind.BEGIN_MAP:
			writeBeginMap();
			break;
		case Token.Kind.END_MAP:
			writeEndMap();
			break;
		case Token.Kind.MAP:
			writeMap((MapToken)tok);
			break;
		case Token.Kind.ENTRY_SEPARATOR:
			writeEntrySeparator();
			break;

		// NamedNodeToken
		case Token.Kind.PI:
			writeProcessingInstruction((PIToken) tok);
			break;

		// NamedContentBearingNode
		case Token.Kind.BEGIN_ATTRIBUTE:
			writeBeginAttribute((BeginAttributeToken) tok);
			break;
		case Token.Kind.BEGIN_ELEMENT:
			writeBeginElement((BeginElementToken) tok);
			break;
		case Token.Kind.NAMESPACE:
			throw new IllegalStateException();

		// UnnamedNodeToken
		case Token.Kind.COMMENT:
			writeComment((CommentToken) tok);
			break;

		// ContentBearingNodeToken
		case Token.Kind.BEGIN_DOCUMENT:
			writeBeginDocument((BeginDocumentToken) tok);
			break;
		case Token.Kind.UNTYPEDATOMIC:
			writeUntypedAtomic((UntypedAtomicToken)tok);
			break;
			
		// BaseInternalTokens
		case Token.Kind.END_ATTRIBUTE:
			writeEndAttribute();
			break;
		case Token.Kind.END_DOCUMENT:
			writeEndDocument();
			break;
		case Token.Kind.END_ELEMENT:
			writeEndElement();
			break;

		default:
			throw new IllegalStateException(String.valueOf(kind));
		}
	}

	/**
	 * Overwrites the placeholder recorded in the entry at _depth with the current position, then
	 * seeks back so writing continues at the end. An entry holding NO_POS is skipped, and
	 * resetting it afterwards makes a repeated call at the same depth do nothing.
	 */
	private void writeEndPointer() throws IOException {
		final IndexEntry ie = _index.get(_depth);

		if (ie.getThis() == NO_POS) {
			return;
		}
		long pos = _dos.position();
		_dos.position(ie.getThis());
		writeLong(pos);
		_dos.position(pos);
		ie.setThis(NO_POS);
	}

	/**
	 * Indexed layout is kind byte, end-pointer placeholder, parent pointer, then the two URI
	 * strings; pushIndex makes this token's start position the parent for everything inside the
	 * document.
	 */
	public void writeBeginDocument(BeginDocumentToken tok) throws IOException {
		if (_indexed) {
			long pos = _dos.position();
			_dos.write(BEGIN_DOCUMENT);
			writeIndexForBegin(_index.get(_depth));
			pushIndex(pos);
		} else {
			_dos.write(BEGIN_DOCUMENT);
		}
		writeString(tok.getDocumentURI());
		writeString(tok.getBaseURI());
	}

	/**
	 * A null URI is written as the empty string, so the output does not distinguish a missing URI
	 * from an empty one.
	 */
	protected void writeString(URIToken uri) throws IOException {
		if (uri == null) {
			writeString("");
		} else {
			writeString(uri.getURIValue());
		}
	}

	/**
	 * Null is written as the empty string, as for URIs.
	 */
	protected void writeString(String s) throws IOException {
		if (s == null) {
			_dos.writeString("");
		} else {
			_dos.writeString(s);
		}
	}

	/**
	 * The kind byte goes out before the patch, so the stored end pointer is the position just past
	 * END_DOCUMENT. Depth drops first because this document's placeholder was recorded in the
	 * entry one level up.
	 */
	public void writeEndDocument() throws IOException {
		_dos.write(END_DOCUMENT);
		if (_indexed) {
			_depth--;
			writeEndPointer();
		}
	}

	public void writeBeginElement(BeginElementToken tok) throws IOException {
		writeBeginElementToken(BEGIN_ELEMENT, tok.getQName(),
				tok.getTypeProfile(), tok.getAuxNamespaces());
	}

	/**
	 * Same order as writeEndDocument: the end pointer becomes the position after the END_ELEMENT
	 * byte, patched through the enclosing level's entry.
	 */
	public void writeEndElement() throws IOException {
		_dos.write(END_ELEMENT);
		if (_indexed) {
			_depth--;
			writeEndPointer();
		}
	}

	/**
	 * The type name is looked up before anything is written, so in stream mode its add record
	 * precedes the attribute; its id follows the name ids, and an absent type name is looked up as
	 * the empty string.
	 */
	public void writeBeginAttribute(BeginAttributeToken tok) throws IOException,
			XQueryException {
		StringToken ist = tok.getInfoSetTypeName();
		int isVal = lookupDictionary(ist == null ? "" : ist.getStringValue());

		writeBeginAttributeToken(BEGIN_ATTRIBUTE, tok.getQName(),
				tok.getTypeProfile());
		_dos.writeInt(isVal);
	}

	/**
	 * Attributes never push a level, so the end pointer is patched from the entry at the current
	 * depth, where writeBeginAttributeToken left the placeholder.
	 */
	public void writeEndAttribute() throws IOException {
		_dos.write(END_ATTRIBUTE);
		if (_indexed) {
			writeEndPointer();
		}
	}

	/**
	 * Text has no end token, so indexed mode writes only the parent pointer after the kind byte.
	 */
	public void writeText(TextToken tok) throws IOException {
		_dos.write(TEXT);
		if (_indexed) {
			writeIndexForSingleToken(_index.get(_depth));
		}
		writeString(tok.getContent().getStringValue());
	}

	/**
	 * Written as a bare kind byte and string: no type profile and, even in indexed mode, no parent
	 * pointer.
	 */
	public void writeUntypedAtomic(UntypedAtomicToken tok) throws IOException {
		_dos.write(UNTYPEDATOMIC);
		writeString(tok.getStringValue());
	}
	
	/**
	 * The target name is looked up before the kind byte so any add record lands ahead of the
	 * token; URI and prefix are passed as null, so both ids are 0.
	 */
	public void writeProcessingInstruction(PIToken tok) throws IOException,
			XQueryException {
		setCurrQNameIds(tok.getQName().getName(), null, null);
		_dos.write(PROCESSING_INSTRUCTION);
		if (_indexed) {
			writeIndexForSingleToken(_index.get(_depth));
		}
		writeCurrQNameIDs();
		StringToken st = tok.getStringContent();
		writeString(st == null ? "" : st.getStringValue());
	}

	/**
	 * Same layout as text: kind byte, parent pointer when indexed, then content, with absent
	 * content written as the empty string.
	 */
	public void writeComment(CommentToken tok) throws IOException,
			XQueryException {
		_dos.write(COMMENT);
		if (_indexed) {
			writeIndexForSingleToken(_index.get(_depth));
		}
		final StringToken st = tok.getStringContent();
		writeString(st == null ? "" : st.getStringValue());
	}

	/**
	 * Each atomic writer starts with writeAtomicTokenType, which writes the kind byte and, for
	 * derived types, the type header, before the value itself.
	 */
	public void writeBase64Binary(Base64Token tok) throws IOException {
		writeAtomicTokenType(tok, BASE64BINARY);
		writeBytes(tok.getBase64Value());
	}

	public void writeBoolean(BooleanToken tok) throws IOException {
		writeAtomicTokenType(tok, BOOLEAN);
		_dos.writeBoolean(tok.getBooleanValue());
	}

	/**
	 * The value goes out as the string from serialize(), so it is stored as text with no fixed
	 * binary width.
	 */
	public void writeDecimal(DecimalToken tok) throws IOException {
		writeAtomicTokenType(tok, DECIMAL);
		writeString(tok.serialize());
	}

	public void writeDouble(DoubleToken tok) throws IOException,
			XQueryException {
		writeAtomicTokenType(tok, DOUBLE);
		_dos.writeDouble(tok.getDoubleValue());
	}

	public void writeFloat(FloatToken tok) throws IOException {
		writeAtomicTokenType(tok, FLOAT);
		_dos.writeFloat(tok.getFloatValue());
	}

	public void writeHexBinary(HexBinaryToken tok) throws IOException {
		writeAtomicTokenType(tok, HEXBINARY);
		writeBytes(tok.getHexBinaryValue());
	}

	/**
	 * toByteArray gives the minimal two's-complement big-endian bytes, prefixed by their count;
	 * 255 becomes length 2 with bytes 0x00 0xFF.
	 */
	public void writeBigInteger(IntegerToken tok) throws IOException {
		writeAtomicTokenType(tok, INTEGER);
		writeBytes(tok.getIntegerValue().toByteArray());
	}

	public void writeStringToken(StringToken tok) throws IOException,
			XQueryException {
		writeAtomicTokenType(tok, STRING);
		writeString(tok.getStringValue());
	}

	public void writeURI(URIToken tok) throws IOException {
		writeAtomicTokenType(tok, ANYURI);
		writeString(tok.getURIValue());
	}

	/**
	 * After the kind: year as a 16-bit short, month and day as one byte each, then timezone hours
	 * and minutes. The slots are cleared first because setDatetimeArray fills only the fields of
	 * the given kind.
	 */
	public void writeDate(DateToken tok) throws IOException {
		writeAtomicTokenType(tok, DATE);
		clearDatetimeInts();
		setDatetimeArray(tok.getDateValue(), tok.getKind());
		writeDate();
		writeTimeZone(tok.getDateValue());
	}

	/**
	 * On the stores in this class write(int) forwards to a DataOutput, which keeps only the low 8
	 * bits, so a negative offset goes out as a two's-complement byte; without a timezone the
	 * no-timezone marker is written twice.
	 */
	private void writeTimeZone(TimezonedQuantity quantity) throws IOException {
		if (quantity.getTimezone() != null) {
			_dos.write(quantity.getTimezoneHours());
			_dos.write(quantity.getTimezoneMinutes());
		} else {
			_dos.write(FormatConstants.NO_TIMEZONE_SPECIFIED);
			_dos.write(FormatConstants.NO_TIMEZONE_SPECIFIED);
		}
	}

	public void writeTime(TimeToken tok) throws IOException {
		writeAtomicTokenType(tok, TIME);
		clearDatetimeInts();
		setDatetimeArray(tok.getTimeValue(), tok.getKind());
		writeTime();
		writeTimeZone(tok.getTimeValue());
	}

	/**
	 * Hour, minute and whole seconds take one byte each, then the fraction as a 32-bit int in
	 * units of 10^-7 seconds.
	 */
	private void writeTime() throws IOException {
		_dos.write(dt_ints[3]);
		_dos.write(dt_ints[4]);
		_dos.write(dt_ints[5]);
		_dos.writeInt(dt_ints[6]);
	}

	/**
	 * Time slots are filled before date slots; the two kinds use disjoint slots, and the timezone
	 * written is the date part's.
	 */
	public void writeDateTime(DateTimeToken tok) throws IOException {
		writeAtomicTokenType(tok, DATETIME);
		clearDatetimeInts();
		DateTime dt = tok.getDateTimeValue();
		setDatetimeArray(dt.getTime(), Token.Kind.TIME);
		setDatetimeArray(dt.getDateWithTimezone(), Token.Kind.DATE);
		writeDate();
		writeTime();
		writeTimeZone(dt.getDateWithTimezone());
	}

	/**
	 * The cast to short wraps years outside -32768..32767.
	 */
	private void writeDate() throws IOException {
		_dos.writeShort((short) dt_ints[0]);
		_dos.write(dt_ints[1]);
		_dos.write(dt_ints[2]);
	}

	/**
	 * Partial-date writers emit only the slots their kind fills, in the same encoding as
	 * writeDate; here just the day byte, then the timezone.
	 */
	public void writeGDay(DayToken tok) throws IOException {
		writeAtomicTokenType(tok, GDAY);
		clearDatetimeInts();
		setDatetimeArray(tok.getGDayValue(), tok.getKind());
		_dos.write(dt_ints[2]);
		writeTimeZone(tok.getGDayValue());

	}

	public void writeGMonth(MonthToken tok) throws IOException {
		writeAtomicTokenType(tok, GMONTH);
		clearDatetimeInts();
		setDatetimeArray(tok.getGMonthValue(), tok.getKind());
		_dos.write((byte) dt_ints[1]);
		writeTimeZone(tok.getGMonthValue());

	}

	public void writeGMonthDay(MonthDayToken tok) throws IOException {
		writeAtomicTokenType(tok, GMONTHDAY);
		clearDatetimeInts();
		setDatetimeArray(tok.getGMonthDayValue(), tok.getKind());
		_dos.write((byte) dt_ints[1]);
		_dos.write((byte) dt_ints[2]);
		writeTimeZone(tok.getGMonthDayValue());

	}

	/**
	 * Year alone as a 16-bit short, with the same wrapping as writeDate.
	 */
	public void writeGYear(YearToken tok) throws IOException {
		writeAtomicTokenType(tok, GYEAR);
		clearDatetimeInts();
		setDatetimeArray(tok.getGYearValue(), tok.getKind());
		_dos.writeShort((short) dt_ints[0]);
		writeTimeZone(tok.getGYearValue());

	}

	public void writeGYearMonth(YearMonthToken tok) throws IOException {
		writeAtomicTokenType(tok, GYEARMONTH);
		clearDatetimeInts();
		setDatetimeArray(tok.getGYearMonthValue(), tok.getKind());
		_dos.writeShort((short) dt_ints[0]);
		_dos.write((byte) dt_ints[1]);
		writeTimeZone(tok.getGYearMonthValue());

	}

	/**
	 * All seven slots are written: years, months, days, hours, minutes, seconds and fraction, with
	 * the sign carried only by the first nonzero field.
	 */
	public void writeDuration(DurationToken tok) throws IOException {
		writeAtomicTokenType(tok, DURATION);
		clearDatetimeInts();

		Duration d = tok.getDurationValue();
		setYearMonthDurationArray(d.getYearMonth());
		setDayTimeDurationArray(d.getDayTime());

		_duration_sign_known = false;
		for (int i = 0; i < 7; i++) {
			writeDurationInt(dt_ints[i]);
		}
	}

	/**
	 * Both halves are loaded, but only slots 0 and 1, years and months, are written.
	 */
	public void writeYearMonthDuration(DurationToken tok) throws IOException {
		writeAtomicTokenType(tok, YEARMONTHDURATION);
		_duration_sign_known = false;
		clearDatetimeInts();

		Duration d = tok.getDurationValue();

		setYearMonthDurationArray(d.getYearMonth());
		setDayTimeDurationArray(d.getDayTime());

		for (int i = 0; i < 2; i++) {
			writeDurationInt(dt_ints[i]);
		}
	}

	/**
	 * Only slots 2 to 6 are written: days, hours, minutes, whole seconds and the 10^-7 fraction.
	 */
	public void writeDayTimeDuration(DurationToken tok) throws IOException {
		writeAtomicTokenType(tok, DAYTIMEDURATION);
		_duration_sign_known = false;
		clearDatetimeInts();

		Duration d = tok.getDurationValue();
		setYearMonthDurationArray(d.getYearMonth());
		setDayTimeDurationArray(d.getDayTime());

		for (int i = 2; i < 7; i++) {
			writeDurationInt(dt_ints[i]);
		}
	}

	/**
	 * Ids are resolved before the kind byte so stream-mode add records precede the record; QNames
	 * bypass writeAtomicTokenType and never get the typed flag.
	 */
	public void writeQNameToken(QNameToken tok) throws IOException {
		setCurrQNameIds(tok.getName(), tok.getURI(), tok.getPrefix());
		_dos.write(QNAME);
		writeCurrQNameIDs();
	}

	public void writeBeginTuple() throws IOException {
		_dos.write(BEGIN_TUPLE);
	}
	
	public void writeEndTuple() throws IOException {
		_dos.write(END_TUPLE);
	}
	
	public void writeFieldSeparator() throws IOException {
		_dos.write(FIELD_SEPARATOR);
	}

	public void writeBeginMap() throws IOException {
		_dos.write(BEGIN_MAP);
	}

	public void writeEntrySeparator() throws IOException {
		_dos.write(ENTRY_SEPARATOR);
	}
	
	public void writeEndMap() throws IOException {
		_dos.write(END_MAP);
	}

	/**
	 * Fields are separated, not terminated, and a null field writes nothing: arity 3 with a null
	 * middle field gives BEGIN_TUPLE, field 0, FIELD_SEPARATOR, FIELD_SEPARATOR, field 2,
	 * END_TUPLE, and arity 0 gives only the begin and end bytes.
	 */
	public void writeArrayTuple(ArrayTupleToken tt) throws XQueryException, IOException {
		writeBeginTuple();
		int arity = tt.getArity();
		for (int i = 0; i < arity; i++) {
			if (i > 0) writeFieldSeparator();
			Token f = tt.getItem(i);
			if (f != null) writeToken(f);
		}
		writeEndTuple();
	}

	/**
	 * The buffer's own token stream is opened, copied and closed through append, with no tuple
	 * bytes added here.
	 */
	public void writeBufferTuple(BufferTupleToken tt) throws XQueryException, IOException {
		append(tt.getStream());
	}

	/**
	 * MAP_TOKEN then one tuple of entries; each entry is a nested tuple holding the key token
	 * followed by every token of its value, with no separator between them, in the order the key
	 * iterator yields.
	 */
	public void writeMap(MapToken map) throws XQueryException, IOException {
		_dos.write(MAP_TOKEN);
		writeBeginTuple();
		for (Iterator iter = map.keys(); iter.hasNext(); ) {
			AtomicToken key = (AtomicToken)iter.next();
			writeBeginTuple();
			writeToken(key);
			append(map.get(key));
			writeEndTuple();
		}
		writeEndTuple();
	}

	/**
	 * In indexed mode this is the only record of the id-to-string mapping, since lookups there
	 * write nothing to the store.
	 */
	public Dictionary getDictionary() {
		return _dict;
	}

	/**
	 * Fields are written as-is up to and including the first nonzero one, which carries the sign;
	 * later fields are written as absolute values. Slots (0, -2, -3) go out as 0, -2, 3. Callers
	 * clear _duration_sign_known first.
	 */
	private void writeDurationInt(int i) throws IOException {
		if (_duration_sign_known) {
			_dos.writeInt(i < 0 ? -i : i);
		} else {
			if (i != 0) {
				_duration_sign_known = true;
			}
			_dos.writeInt(i);
		}
	}

	/**
	 * The new level's entry remembers the start of the begin token that opened it. Existing
	 * entries are reused, so the list grows only to the deepest nesting seen, and the placeholder
	 * is reset so a stale value from an earlier sibling is never patched.
	 */
	private void pushIndex(long parentPosition) {
		_depth++;
		if (_depth == _index.size()) {
			_index.add(new IndexEntry());
		}
		final IndexEntry ie = _index.get(_depth);
		ie.setParent(parentPosition);
		ie.setThis(NO_POS);
	}

	/**
	 * Writes the NO_POS placeholder that writeEndPointer later overwrites, recording its position
	 * in the given entry, then that entry's parent pointer; the entry is the level containing the
	 * new token, not a newly pushed one.
	 */
	private void writeIndexForBegin(final IndexEntry ie) throws IOException {
		ie.setThis(_dos.position());
		writeLong(NO_POS);
		writeLong(ie.getParent());
	}

	private void writeIndexForSingleToken(final IndexEntry ie)
			throws IOException {
		writeLong(ie.getParent());
	}

	protected void writeLong(long v) throws IOException {
		_dos.writeLong(v);
	}

	/**
	 * Elements with no profile or of type XMLSchemaType.UNTYPED take the bare kind; all others
	 * take the typed form.
	 */
	private void writeElementType(XQueryTypeProfile tp, byte kind)
			throws IOException {
		if (tp == null || XMLSchemaType.UNTYPED.equals(tp.getTypeQName())) {
			_dos.write(kind);
		} else {
			writeTypedKind(tp, kind);
		}
	}

	/**
	 * Attributes treat UNTYPEDATOMIC, not UNTYPED, as their untyped marker.
	 */
	private void writeAttributeType(XQueryTypeProfile tp, byte kind)
			throws IOException {
		if (tp == null || XMLSchemaType.UNTYPEDATOMIC.equals(tp.getTypeQName())) {
			_dos.write(kind);
		} else {
			writeTypedKind(tp, kind);
		}
	}

	private void writeAtomicTokenType(AtomicToken tok, byte kind)
			throws IOException {
		XQueryTypeProfile tp = getDerivedTypeOrNull(tok);
		if (tp == null) {
			_dos.write(kind);
		} else {
			writeTypedKind(tp, kind);
		}
	}

	private XQueryTypeProfile getDerivedTypeOrNull(AtomicToken tok) {
		// The profile is only needed when the token's type differs from its base atomic type
		if (!BEA_QNameToken.qualifiedNameEquals(Token.Kind.getBaseAtomicType(tok).name(), tok.getTypeQName()))
			return tok.getTypeProfile();
		else
			return null;
	}

	/**
	 * Sets the TYPED bit on the kind and follows it with the type name's three ids, the flags byte
	 * and the built-in type id byte. This overwrites the current ids, so callers needing their own
	 * name ids copy them to locals first.
	 */
	private void writeTypedKind(XQueryTypeProfile tp, byte kind)
			throws IOException {
		setCurrQNameIds(tp.getTypeQName());
		kind |= FormatConstants.TYPED;
		_dos.write(kind);
		writeCurrQNameIDs();
		_dos.write(tp.getFlags());
		_dos.write(tp.getBuiltInTypeId());
	}

	/**
	 * The flush check and all lookups, including every namespace binding, run before the kind byte
	 * so stream-mode flush and add records come first. The element's ids are saved because
	 * writeElementType may overwrite them. The parent entry is taken before pushIndex and receives
	 * the placeholder after the push, while the new level starts from this token's position.
	 */
	private void writeBeginElementToken(byte kind, QualifiedName qname,
			XQueryTypeProfile tp, NamespaceBindings aux) throws IOException {
		checkFlush();
		setCurrQNameIds(qname);
		final int name = _currNameId;
		final int uri = _currUriId;
		final int prefix = _currPrefixId;
		List au = aux != null ? aux.getNamespaceBindings()
				: null;
		if (au != null && !au.isEmpty()) {
			for (int i = 0, len = au.size(); i < len; i++) {
				final NamespaceBinding nb = (NamespaceBinding) au.get(i);
				setCurNamespaceIds(nb.getURI(), nb.getPrefix());
			}
		}

		if (_indexed) {
			final long pos = _dos.position();
			final IndexEntry parentIe = _index.get(_depth);
			writeElementType(tp, kind);
			pushIndex(pos);
			writeIndexForBegin(parentIe);
		} else {
			writeElementType(tp, kind);
		}
		writeQNameIDs(name, uri, prefix);
		// Bindings go out as a count (0 when there are none) followed by uri and prefix ids per
		// binding.
		if (au != null && !au.isEmpty()) {
			int auLen = au.size();
			_dos.writeInt(auLen);
			for (int i = 0; i < auLen; i++) {
				NamespaceBinding nb = (NamespaceBinding) au.get(i);
				setCurNamespaceIds(nb.getURI(), nb.getPrefix());
				writeCurrNamespaceIDs();
			}
		} else {
			_dos.writeInt(0);
		}
	}

	/**
	 * Same ordering as for elements but with no pushed level: the placeholder goes into the
	 * current entry and writeEndAttribute patches it at the same depth.
	 */
	private void writeBeginAttributeToken(byte kind, QualifiedName qname,
			XQueryTypeProfile tp) throws IOException {
		setCurrQNameIds(qname);
		final int name = _currNameId;
		final int uri = _currUriId;
		final int prefix = _currPrefixId;
		if (_indexed) {
			final IndexEntry parentIe = _index.get(_depth);
			writeAttributeType(tp, kind);
			writeIndexForBegin(parentIe);
		} else {
			writeAttributeType(tp, kind);
		}
		writeQNameIDs(name, uri, prefix);
	}

	/**
	 * The notation's ids are saved before writeAtomicTokenType, which may replace them with a
	 * derived type's name, and are written after the type header.
	 */
	public void writeNotation(NotationToken tok) throws IOException {
		setCurrQNameIds(BasicTokenFactory.INSTANCE.createQName(tok.asQName()));
		final int name = _currNameId;
		final int uri = _currUriId;
		final int prefix = _currPrefixId;
		writeAtomicTokenType(tok, NOTATION);
		writeQNameIDs(name, uri, prefix);
	}

	/**
	 * A 32-bit count then the raw bytes; an empty array writes only a zero count.
	 */
	private void writeBytes(byte[] bytes) throws IOException {
		_dos.writeInt(bytes.length);
		_dos.write(bytes, 0, bytes.length);
	}

	protected void setCurrQNameIds(QualifiedName qn) throws IOException {
		setCurrQNameIds(qn.getName(), qn.getURI(), qn.getPrefix());
	}

	/**
	 * The name is always looked up; a null URI or prefix maps to id 0 without touching the
	 * dictionary.
	 */
	protected void setCurrQNameIds(String qname, String uri, String prefix)
			throws IOException {
		this._currNameId = lookupDictionary(qname);
		setCurNamespaceIds(uri, prefix);
	}

	private void setCurNamespaceIds(String uri, String prefix)
			throws IOException {
		if (uri == null) {
			_currUriId = 0;
		} else {
			_currUriId = lookupDictionary(uri);
		}
		if (prefix == null) {
			_currPrefixId = 0;
		} else {
			_currPrefixId = lookupDictionary(prefix);
		}
	}

	protected void writeCurrQNameIDs() throws IOException {
		writeQNameIDs(_currNameId, _currUriId, _currPrefixId);
	}

	private void writeQNameIDs(int name, int uri, int prefix)
			throws IOException {
		_dos.writeInt(name);
		writeNamespaceIDs(uri, prefix);
	}

	private void writeCurrNamespaceIDs() throws IOException {
		writeNamespaceIDs(_currUriId, _currPrefixId);
	}

	private void writeNamespaceIDs(int uri, int prefix) throws IOException {
		_dos.writeInt(uri);
		_dos.writeInt(prefix);
	}

	/**
	 * A negative result is treated as a new entry whose id is its absolute value. Stream mode then
	 * writes DICTIONARY_ADD and the string, so the string appears in the output before its id is
	 * used; indexed mode writes nothing.
	 */
	private int lookupDictionary(String s) throws IOException {
		int tmp;
		if (_indexed) {
			tmp = _dict.lookupEntry(s);
			if (tmp < 0) {
				tmp = -tmp;
			}
		} else {
			tmp = _dict.lookupEntry(s);
			if (tmp < 0) {
				tmp = -tmp;
				_dos.write(DICTIONARY_ADD);
				writeString(s);
			}
		}
		return tmp;
	}

	/**
	 * Only stream mode bounds the dictionary: above maxDictSize entries it is flushed and a
	 * DICTIONARY_FLUSH record marks the point in the output. It runs only at element starts, so
	 * the size can pass the limit between them.
	 */
	private void checkFlush() throws IOException {
		if (!_indexed && _dict.getSize() > maxDictSize) {
			_dict.flush();
			_dos.write(DICTIONARY_FLUSH);
		}
	}

	/**
	 * Takes effect at the next element start; only stream writers use it.
	 */
	public void setMaxDictSize(int i) {
		maxDictSize = i;
	}

	/**
	 * Fills only the slots of the given kind, which is why callers clear the array first. Times
	 * and dates with a timezone are combined with their offset through add before fields are read;
	 * the time add gets a fresh one-element array whose contents are not read afterwards.
	 */
	private void setDatetimeArray(TimezonedQuantity q, short kind) {
		DayTimeDuration ptz = q.getTimezone();
		switch (kind) {
		case Token.Kind.TIME:
			Time t = (Time) q;
			if (ptz != null)
				t = t.add(ptz, new BigInteger[1], null);
			dt_ints[3] = t.getHour();
			dt_ints[4] = t.getMinute();
			setFracSecs(t.getSecond());
			break;

		case Token.Kind.DATE:
			Date d = (Date) q;
			if (ptz != null)
				d = d.add(ptz);
			// intValue keeps only the low 32 bits of the BigInteger year.
			dt_ints[0] = d.getYear().intValue();
			dt_ints[1] = d.getMonth();
			dt_ints[2] = d.getDay();
			break;

		case Token.Kind.GDAY:
			GDay gd = (GDay) q;
			dt_ints[2] = gd.getDay();
			break;
		case Token.Kind.GMONTH:
			GMonth gm = (GMonth) q;
			dt_ints[1] = gm.getMonth();
			break;
		case Token.Kind.GMONTHDAY:
			GMonthDay gmd = (GMonthDay) q;
			dt_ints[1] = gmd.getMonth();
			dt_ints[2] = gmd.getDay();
			break;
		case Token.Kind.GYEAR:
			GYear gy = (GYear) q;
			dt_ints[0] = gy.getYear().intValue();
			break;
		case Token.Kind.GYEARMONTH:
			GYearMonth gym = (GYearMonth) q;
			dt_ints[0] = gym.getYear().intValue();
			dt_ints[1] = gym.getMonth();
			break;
		}
	}

	/**
	 * Zeroes all seven slots, so fields the current kind does not set are written as 0.
	 */
	private void clearDatetimeInts() {
		Arrays.fill(dt_ints, 0);
	}
	

	/**
	 * Whole seconds go in slot 5 and the fraction in slot 6 as units of 10^-7, rounded half up.
	 * 12.34567891 gives 12 and 3456789 (from 3456789.1); -1.5 gives -1 and -5000000, since
	 * toBigInteger truncates toward zero.
	 */
	private void setFracSecs(BigDecimal bd) {
		int seconds = bd.toBigInteger().intValue();
		dt_ints[5] = seconds;
		dt_ints[6] = bd.subtract(new BigDecimal(
				bd.toBigInteger())).movePointRight(7).
				setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	/**
	 * Durations reuse the date-time slots: years in 0, months in 1.
	 */
	private void setYearMonthDurationArray(YearMonthDuration ymd) {
		dt_ints[0] = ymd.getYears().intValue();
		dt_ints[1] = ymd.getMonths().intValue();
	}
	
	/**
	 * Days, hours and minutes go in slots 2 to 4; setFracSecs fills 5 and 6.
	 */
	private void setDayTimeDurationArray(DayTimeDuration dtd) {
		dt_ints[2] = dtd.getDays().intValue();
		dt_ints[3] = dtd.getHours().intValue();
		dt_ints[4] = dtd.getMinutes().intValue();
		setFracSecs(dtd.getSeconds());
	}
	

	/**
	 * Only versions below 63 are encoded, as one byte with the high bit set. The catches turn the
	 * checked exceptions of OutputStream.write(byte[]) into unchecked ones, since this runs during
	 * static initialization.
	 */
	private static byte[] createHeader(int version, byte[] cookie) {
		try {
			final ByteArrayOutputStream header = new ByteArrayOutputStream();
			header.write(cookie);
			if (version < 63) {
				header.write(0x80 | version);
			} else {
				throw new IllegalArgumentException("not implemented");
			}
			return header.toByteArray();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * One nesting level: _parent is the start of the begin token that opened it, and _this is
	 * where the placeholder for its currently open child sits, or NO_POS when none is pending.
	 */
	private static class IndexEntry {

		long _parent;
		long _this;

		public IndexEntry() {
			_parent = NO_POS;
			_this = NO_POS;
		}

		public long getParent() {
			return _parent;
		}

		public long getThis() {
			return _this;
		}

		public void setParent(long parent) {
			this._parent = parent;
		}

		public void setThis(long position) {
			this._this = position;
		}
	}
	
	/**
	 * Write-only adapter: writes are forwarded to the wrapped output, while position, size, reads
	 * and clear throw UnsupportedOperationException, so it fits stream writers but not indexed
	 * ones. The no-argument constructor leaves the output null.
	 */
	public static class DataOutputBinaryStore extends AbstractBinaryStore<DataInput, DataOutput> {

		public DataOutputBinaryStore(DataOutput dos) {
			super(null, dos);
		}
		
		public DataOutputBinaryStore() {
			super(null, null);
		}

		public long position() throws IOException {
			throw new UnsupportedOperationException();
		}

		public void position(long p) throws IOException {
			throw new UnsupportedOperationException();
		}

		public long size() throws IOException {
			throw new UnsupportedOperationException();
		}
		
		public void write(byte[] b, int off, int len) throws IOException {
			m_dout.write(b, off, len);
		}

		public void write(byte[] b) throws IOException {
			m_dout.write(b);
		}

		public void write(int b) throws IOException {
			m_dout.write(b);
		}

		//Read methods are not implemented...

		public int read(byte[] b, int off, int len) throws IOException {
			throw new UnsupportedOperationException();
		}

		public int read() throws IOException {
			throw new UnsupportedOperationException();
		}

		public int read(byte[] b) throws IOException {
			throw new UnsupportedOperationException();
		}

		public void clear() throws IOException {
			throw new UnsupportedOperationException();
		}

		
	}

	/**
	 * Same write-only behaviour around a DataOutputStream; createStreamWriter uses it to wrap the
	 * caller's OutputStream.
	 */
	public static class OutputStreamBinaryStore extends AbstractBinaryStore<DataInput, DataOutputStream> {

		public OutputStreamBinaryStore(DataOutputStream os) {
			super(null, os);
		}

		public long position() throws IOException {
			throw new UnsupportedOperationException();
		}

		public void position(long p) throws IOException {
			throw new UnsupportedOperationException();
		}

		public long size() throws IOException {
			throw new UnsupportedOperationException();
		}
		
		public void write(byte[] b, int off, int len) throws IOException {
			m_dout.write(b, off, len);
		}

		public void write(byte[] b) throws IOException {
			m_dout.write(b);
		}

		public void write(int b) throws IOException {
			m_dout.write(b);
		}

		public int read(byte[] b, int off, int len) throws IOException {
			throw new UnsupportedOperationException();
		}

		public int read() throws IOException {
			throw new UnsupportedOperationException();
		}

		public int read(byte[] b) throws IOException {
			throw new UnsupportedOperationException();
		}

		public void clear() throws IOException {
			throw new UnsupportedOperationException();
		}

		
	}

	
	/**
	 * Entry count above which stream writers flush the dictionary at the next element start.
	 */
	public static final int DEFAULT_MAX_DICT_SIZE = 1024;

	private int maxDictSize = DEFAULT_MAX_DICT_SIZE;

	private Dictionary _dict;

	/**
	 * Ids from the most recent name lookup, shared by every writer method, so values must be
	 * copied out before another lookup.
	 */
	private int _currNameId;
	private int _currUriId;
	private int _currPrefixId;

	/**
	 * Whether the current duration's sign has been written; cleared before each duration.
	 */
	private boolean _duration_sign_known;

	/**
	 * Scratch slots shared by date, time and duration writers: year, month, day, hour, minute,
	 * whole seconds and the 10^-7 fraction, or their duration equivalents.
	 */
	private final int[] dt_ints = new int[7];

	// *** Item types ***
	private static final byte DICTIONARY_ADD = 0x3c;
	/**
	 * These two codes are control records that only stream writers emit, never token kinds.
	 */
	private static final byte DICTIONARY_FLUSH = 0x3d;

	private static final byte BEGIN_DOCUMENT = 0x03;
	private static final byte END_ELEMENT = 0x04;
	private static final byte END_ATTRIBUTE = 0x05;
	private static final byte END_DOCUMENT = 0x06;
	private static final byte COMMENT = 0x07;
	private static final byte PROCESSING_INSTRUCTION = 0x09;
	private static final byte TEXT = 0x0A;
	private static final byte QNAME = 0x0B;
	private static final byte BASE64BINARY = 0x0C;
	private static final byte BOOLEAN = 0x0D;
	private static final byte DECIMAL = 0x0E;
	private static final byte DOUBLE = 0x0F;
	private static final byte FLOAT = 0x10;
	private static final byte HEXBINARY = 0x11;
	private static final byte INTEGER = 0x12;
	private static final byte STRING = 0x14;
	private static final byte ANYURI = 0x15;
	private static final byte DATE = 0x16;
	private static final byte DATETIME = 0x17;
	private static final byte DURATION = 0x18;
	private static final byte GDAY = 0x19;
	private static final byte GMONTH = 0x1A;
	private static final byte GMONTHDAY = 0x1B;
	private static final byte GYEAR = 0x1C;
	private static final byte GYEARMONTH = 0x1D;
	private static final byte TIME = 0x1E;
	private static final byte NOTATION = 0x1F;
	private static final byte UNTYPEDATOMIC = 0x13;
	private static final byte DAYTIMEDURATION = 0x22;
	private static final byte YEARMONTHDURATION = 0x21;
	private static final byte BEGIN_TUPLE = 0x23;
	private static final byte END_TUPLE = 0x24;
	private static final byte FIELD_SEPARATOR = 0x25;
	private static final byte MAP_TOKEN = 0x26;
	private static final byte BEGIN_MAP = 0x27;
	private static final byte END_MAP = 0x28;
	private static final byte ENTRY_SEPARATOR = 0x29;

	/**
	 * writeTypedKind ORs FormatConstants.TYPED into any kind code here when a derived or
	 * non-untyped type is present.
	 */
	private static final byte BEGIN_ELEMENT = 0x01;
	private static final byte BEGIN_ATTRIBUTE = 0x02;

}
