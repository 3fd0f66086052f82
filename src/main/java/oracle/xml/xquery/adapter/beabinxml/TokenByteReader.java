/*
 * Decodes a binary token stream into XQuery tokens, one token per nextToken call. Each call reads
 * an op byte. If the byte carries the TYPED flag, the flag is stripped and a type-name header is
 * read. The op's payload then goes into shared "current" fields (strings, numbers, date parts,
 * bytes, dictionary codes), which the getters and createAtomicToken read until the next call
 * overwrites them. Names are stored as integer codes into a Dictionary: stream mode builds its own
 * dictionary from add and flush ops in the data, while indexed mode takes the caller's dictionary
 * and also reads parent and end offsets so position() can seek. A reader built with the public
 * constructor needs reset before nextToken.
 */
package oracle.xml.xquery.adapter.beabinxml;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import oracle.xml.xquery.adapter.beabinxml.util.AbstractBinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.Dictionary;
import oracle.xml.xquery.context.NamespaceContext;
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
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.BEA_HexBinaryToken;
import oracle.xml.xquery.types.DefaultXQueryTypeProfile;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Keeps only the latest token's state, so values from one token must be copied out before the next
 * nextToken call.
 */
public class TokenByteReader {

    /**
     * Raw op code of the last op read, with the TYPED flag removed; createAtomicToken uses it to
     * tell apart the three duration ops, which all return the DURATION token kind.
     */
    protected int _opKind;

    /**
     * The token kind of the current data token.
     */
    protected short _tokKind;

    /**
     * Whether the current token carries a type name.
     */
    protected boolean _typed;
    /**
     * Byte source: a forward-only stream in stream mode, or a seekable store in indexed mode.
     */
    private BinaryStore _input;
    /**
     * Resolves the integer name codes held in the _qName* and _qTypeName* fields and in the
     * namespace pairs; getDictionary looks up only codes above zero.
     */
    private Dictionary _dict;
    /**
     * Fixed at construction; when true, begin and single-node records carry offset links and
     * _currentPosition is tracked.
     */
    private final boolean _indexed;
    private final boolean _withHeader;
    /**
     * Offset where the current op byte began; it is only updated in indexed mode, and reset sets
     * it to -1 so no real offset matches it.
     */
    private long _currentPosition;
    private long _parentPosition;
    /**
     * Offset of the item after a begin token's subtree, as read from the index; single nodes set
     * it to -1.
     */
    private long _endPosition;
    /**
     * Dictionary codes of the node name, also reused for QName and NOTATION values and PI targets;
     * -1 and 0 read back as null.
     */
    private int _qNameUri = -1;
    private int _qNameLocal = -1;
    private int _qNamePrefix = -1;
    private int _qTypeNameUri = -1;
    private int _qTypeNameLocal = -1;
    private int _qTypeNamePrefix = -1;
    /**
     * Flags and profile index from the typed header, passed straight into DefaultXQueryTypeProfile
     * by getTypeProfile.
     */
    private byte _qTypeFlags = -1;
    private byte _qTypeProfileIdx = -1;

    /**
     * Dictionary index of the attribute type name.
     */
    private int _infosetType = -1;
    /**
     * Scalar value slots; each is valid only after a token of the matching kind.
     */
    protected double _currentDouble = 0d;
    protected float _currentFloat = 0f;
    protected boolean _currentBoolean = false;
    protected int _currentInt = 0;

    /**
     * 0: Year: short
     * 1: Month: byte
     * 2: Day: byte
     * 3: Hour: byte
     * 4: Minute: byte
     * 5: Seconds: byte
     * 6: fractional seconds (scaled by 10^-7)
     */
    protected int[] _currentDateTime = new int[7];

    /**
     * 0: tz hours: byte
     * 1: tz minutes: byte
     * <p>Values of 99 represents unspecified timezone.
     */
    protected int[] _currentTimeZone = new int[2];

    /**
     * [0] Document URI or current string value
     * [1] Base URI
     */
    protected String[] _currentStrings = new String[2];

    /**
     * Payload of base64, hex and integer tokens; for INTEGER it is read as big-endian two's
     * complement by getIntegerValue.
     */
    protected byte[] _currentBytes = null;

    /**
     * Scratch shared by two uses: uri/prefix code pairs after BEGIN_ELEMENT and the seven duration
     * fields after a duration token, so each token overwrites the other's data.
     */
    private int[] _data_ints = null;

    private static final TokenFactory TF = BasicTokenFactory.INSTANCE;

    private static BigDecimal ZERO = BigDecimal.valueOf(0);

    /**
     * Seconds per minute, hour (3600) and day (86400), used by createDayTimeDuration to fold
     * day/hour/minute fields into one seconds count.
     */
    private static final BigInteger SEC_IN_MIN = BigInteger.valueOf(60L);
    private static final BigInteger SEC_IN_HOUR = SEC_IN_MIN.multiply(BigInteger.valueOf(60L));
    private static final BigInteger SEC_IN_DAY = SEC_IN_HOUR.multiply(BigInteger.valueOf(24L));

    private static final int NO_VALUE = -1;

    /**
     * Caps the first allocation sized from a length read from the input; buffers then double only
     * as data actually arrives, so a huge declared length costs memory only for the bytes really
     * present.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    public static TokenByteReader createStreamReader(final InputStream in) throws IOException, XQueryException {
        return createStreamReader(in, true);
    }

    /**
     * The wrapped store reads forward only: its size and position calls throw
     * UnsupportedOperationException, so seeking methods work in stream mode only for the position
     * -1.
     */
    public static TokenByteReader createStreamReader(final InputStream in, boolean withHeader) throws IOException, XQueryException {
        return createStreamReader(new InputStreamBinaryStore(new DataInputStream(in)), withHeader);
    }

    private static TokenByteReader createStreamReader(BinaryStore store, boolean withHeader) throws IOException, XQueryException {
        return new TokenByteReader(store, false, withHeader, null);
    }

    /**
     * No header check is made in indexed mode; add and flush ops met in the data still go to the
     * given dictionary.
     */
    public static TokenByteReader createIndexedReader(final BinaryStore in, Dictionary dict) throws IOException, XQueryException {
        return new TokenByteReader(in, true, false, dict);
    }

    /**
     * Leaves the input and dictionary unset; reset must supply them before any read.
     */
    public TokenByteReader(boolean indexed, boolean withHeader) {
        _indexed = indexed;
        _withHeader = withHeader;
    }

    private TokenByteReader(BinaryStore store, boolean indexed, boolean withHeader, Dictionary dict) throws IOException, XQueryException {
        this(indexed, withHeader);
        reset(store, dict);
    }

    /**
     * Indexed mode adopts the caller's dictionary. Stream mode refuses one with
     * IllegalArgumentException, creates its own on first use and flushes it on reuse, so codes
     * from an earlier stream cannot resolve in the new one. With a header, the leading bytes are
     * checked before any token is read.
     */
    public void reset(final BinaryStore in, Dictionary dict) throws IOException, XQueryException {
        if (_indexed) {
            _dict = dict;
        } else {
            if (dict != null)
                throw new IllegalArgumentException();
            if (_dict == null) {
                _dict = new Dictionary();
            } else {
                _dict.flush();
            }
        }
        _currentPosition = -1L;
        _input = in;

        if (_withHeader) {
            readHeader(TokenByteWriter.HEADER);
        }
    }

    /**
     * Stores the kind so getters and createAtomicToken know which fields are valid; UNKNOWN
     * signals end of input.
     */
    public short nextToken() throws IOException {
        return _tokKind = nextTokenInternal();
    }

    private short nextTokenInternal() throws IOException {
        // Loops because dictionary ops change state without producing a token, so reading moves on
        // to the next op.
        for (;;) {
            if (!setNextOpKind()) {
                return Token.Kind.UNKNOWN;
            }
            switch (_opKind) {

                case FormatConstants.BEGIN_DOCUMENT: {
                    // In indexed records the end and parent offsets come before the payload, so
                    // they must be read first.
                    if (_indexed) {
                        readIndexForBegin();
                    }
                    // Nullable reads turn an empty document URI or base URI into null.
                    _currentStrings[0] = readString(true);
                    _currentStrings[1] = readString(true);
                    return Token.Kind.BEGIN_DOCUMENT;
                }

                case FormatConstants.END_ELEMENT:
                    return Token.Kind.END_ELEMENT;

                case FormatConstants.END_ATTRIBUTE:
                    return Token.Kind.END_ATTRIBUTE;

                case FormatConstants.END_DOCUMENT:
                    return Token.Kind.END_DOCUMENT;

                case FormatConstants.COMMENT: {
                    if (_indexed) {
                        readIndexForSingleNode();
                    }
                    _currentStrings[0] = readString(false);
                    return Token.Kind.COMMENT;
                }

                // Namespace declarations arrive only inside BEGIN_ELEMENT records, so a standalone
                // namespace op is rejected.
                case FormatConstants.NAMESPACE:
                    throw new IllegalStateException();


                case FormatConstants.PROC_INST: {
                    if (_indexed) {
                        readIndexForSingleNode();
                    }
                    // The PI target is held as the QName local code, which getProcInstTarget
                    // returns.
                    readQName();
                    _currentStrings[0] = readString(false);
                    return Token.Kind.PI;
                }

                case FormatConstants.TEXT: {
                    if (_indexed) {
                        readIndexForSingleNode();
                    }
                    _currentStrings[0] = readString(false);
                    return Token.Kind.TEXT;
                }

                case FormatConstants.BEGIN_ELEMENT:
                case FormatConstants.BEGIN_ATTRIBUTE: {
                    if (_indexed) {
                        readIndexForBegin();
                    }
                    readQName();

                    if (_opKind == FormatConstants.BEGIN_ATTRIBUTE) {
                        // Dictionary code of the attribute's type name, read back by
                        // getCurrentAttributeType.
                        _infosetType = _input.readInt();
                        return Token.Kind.BEGIN_ATTRIBUTE;
                    } else {
                        final int nsCount = _input.readInt();
                        // Rejecting counts above half of Integer.MAX_VALUE keeps nsCount * 2
                        // within int range.
                        if (nsCount > Integer.MAX_VALUE / 2) {
                            throw new IOException("Invalid namespace count " + nsCount);
                        }
                        if (nsCount > 0) {
                            // Starts with at most 8192 pairs and grows by doubling as pairs are
                            // read. Example: nsCount 10000 gives 16384 ints; at pair 8192 the
                            // array grows to min(20000, 32768) = 20000. A larger array left from
                            // an earlier token is reused.
                            clearDataInts(Math.min(nsCount, READ_CHUNK_SIZE) * 2);
                            int offs = 0;
                            for (int i = 0; i < nsCount; i++) {
                                if (offs + 2 > _data_ints.length) {
                                    _data_ints = Arrays.copyOf(_data_ints,
                                        (int) Math.min(nsCount * 2L, _data_ints.length * 2L));
                                }
                                readNamespace(_data_ints, offs);
                                offs += 2;
                            }
                        }
                        // The count stays in _currentInt for getAuxNSCount; the pairs stay in
                        // _data_ints.
                        _currentInt = nsCount;

                        return Token.Kind.BEGIN_ELEMENT;
                    }
                }

                // PCDATA is reported as an untyped atomic value holding its text.
                case FormatConstants.PCDATA: {
                    _currentStrings[0] = readString(false);
                    return Token.Kind.UNTYPEDATOMIC;
                }

                case FormatConstants.STRING: {
                    _currentStrings[0] = readString(false);
                    return Token.Kind.STRING;
                }

                case FormatConstants.URI: {
                    _currentStrings[0] = readString(false);
                    return Token.Kind.ANYURI;
                }

                // Decimals stay as text and are parsed with new BigDecimal only in
                // createAtomicToken.
                case FormatConstants.DECIMAL: {
                    _currentStrings[0] = readString(false);
                    return Token.Kind.DECIMAL;
                }

                case FormatConstants.DOUBLE: {
                    _currentDouble = _input.readDouble();
                    return Token.Kind.DOUBLE;
                }

                case FormatConstants.FLOAT: {
                    _currentFloat = _input.readFloat();
                    return Token.Kind.FLOAT;
                }

                case FormatConstants.BOOLEAN: {
                    _currentBoolean = _input.readBoolean();
                    return Token.Kind.BOOLEAN;
                }

                case FormatConstants.BASE64BINARY: {
                    readBytes();
                    return Token.Kind.BASE64BINARY;
                }

                case FormatConstants.HEXBINARY: {
                    readBytes();
                    return Token.Kind.HEXBINARY;
                }

                // Integers of any size come as a length-prefixed byte array rather than a
                // fixed-width number.
                case FormatConstants.INTEGER: {
                    readBytes();
                    return Token.Kind.INTEGER;
                }

                // QName values reuse the node-name fields, so they replace the name of the last
                // element read.
                case FormatConstants.QNAME: {
                    readQName();
                    return Token.Kind.QNAME;
                }

                case FormatConstants.NOTATION: {
                    readQName();
                    return Token.Kind.NOTATION;
                }

                // Date and time ops fill only their own slots of _currentDateTime; other slots
                // keep values from earlier tokens.
                case FormatConstants.DATE: {
                    readDate();
                    readTimeZone();
                    return Token.Kind.DATE;
                }

                case FormatConstants.TIME: {
                    readTime();
                    readTimeZone();
                    return Token.Kind.TIME;
                }

                case FormatConstants.DATETIME: {
                    readDate();
                    readTime();
                    readTimeZone();
                    return Token.Kind.DATETIME;
                }

                case FormatConstants.GYEAR: {
                    readYear();
                    readTimeZone();
                    return Token.Kind.GYEAR;
                }

                case FormatConstants.GYEARMONTH: {
                    readYear();
                    readMonth();
                    readTimeZone();
                    return Token.Kind.GYEARMONTH;
                }

                case FormatConstants.GMONTH: {
                    readMonth();
                    readTimeZone();
                    return Token.Kind.GMONTH;
                }

                case FormatConstants.GMONTHDAY: {
                    readMonth();
                    readDay();
                    readTimeZone();
                    return Token.Kind.GMONTHDAY;
                }

                case FormatConstants.GDAY: {
                    readDay();
                    readTimeZone();
                    return Token.Kind.GDAY;
                }

                // All seven slots are zeroed first. Year-month durations read slots 0 and 1
                // (years, months), day-time durations read slots 2 to 6 (days, hours, minutes,
                // seconds, fractional seconds), and full durations read both groups. All three
                // return DURATION, so _opKind is what tells them apart.
                case FormatConstants.DURATION:
                case FormatConstants.YEARMONTHDURATION:
                case FormatConstants.DAYTIMEDURATION:{
                    clearDataInts(7);
                    if (_opKind != FormatConstants.DAYTIMEDURATION) {
                        _data_ints[0] = _input.readInt();
                        _data_ints[1] = _input.readInt();
                    }
                    if (_opKind != FormatConstants.YEARMONTHDURATION) {
                        _data_ints[2] = _input.readInt();
                        _data_ints[3] = _input.readInt();
                        _data_ints[4] = _input.readInt();
                        _data_ints[5] = _input.readInt();
                        _data_ints[6] = _input.readInt();
                    }
                    return Token.Kind.DURATION;
                }

                case FormatConstants.BEGIN_TUPLE: {
                    return Token.Kind.BEGIN_TUPLE;
                }

                case FormatConstants.END_TUPLE: {
                    return Token.Kind.END_TUPLE;
                }

                case FormatConstants.FIELD_SEPARATOR: {
                    return Token.Kind.FIELD_SEPARATOR;
                }

                case FormatConstants.MAP: {
                    return Token.Kind.MAP;
                }

                case FormatConstants.BEGIN_MAP: {
                    return Token.Kind.BEGIN_MAP;
                }

                case FormatConstants.END_MAP: {
                    return Token.Kind.END_MAP;
                }

                case FormatConstants.ENTRY_SEPARATOR: {
                    return Token.Kind.ENTRY_SEPARATOR;
                }

                // new dictionary entry; no token is produced
                case FormatConstants.OP_ADD_ENTRY: {
                    _dict.addEntry(readString(false));
                    break;
                }

                // dictionary reset; no token is produced
                case FormatConstants.OP_FLUSH_ENTRIES: {
                    _dict.flush();
                    break;
                }

                // Any op code not listed ends reading with an IOException naming the code.
                default:
                    throw new IOException("Unexpected token kind '" + _opKind + "' encountered ");
            }
        }
    }

    /**
     * Reuses the array when it is large enough, and always zero-fills it so slots a token does not
     * read come back as 0.
     */
    private void clearDataInts(int sz) {
        if ((_data_ints == null) || (_data_ints.length < sz)) {
            _data_ints = new int[sz];
        }
        Arrays.fill(_data_ints, 0);
    }

    /**
     * Moves to the token at pos and reads it, returning false when no token is found there. The
     * cases run cheapest first: already at pos, pos is right where reading stands, pos past the
     * end, then a real seek. A pos equal to the size seeks to the end and yields UNKNOWN, so it
     * also returns false.
     */
    public boolean position(final long pos) throws IOException {
        if (pos == _currentPosition) {
            return true;
        }

        // the requested position is where the next token starts
        if (pos == _input.position()) {
            return nextToken() != Token.Kind.UNKNOWN;
        }

        if (pos > _input.size()) {
            return false;
        }

        _input.position(pos);
        return nextToken() != Token.Kind.UNKNOWN;
    }

    public long getParentPosition() {
        return _parentPosition;
    }

    public long getCurrentTokenPosition() {
        return _currentPosition;
    }

    /**
     * For a begin token the next sibling starts at the indexed end offset, skipping the subtree;
     * any other token is followed directly by the next op. It returns -1 when pos holds no token
     * or the result is at or past the end of the store.
     */
    public long getNextItemPosition(final long pos) throws IOException {
        long next;

        if (!position(pos)) {
            return -1;
        }
        if (Token.Kind.isBegin(_tokKind)) {
            next = _endPosition;
        } else {
            next = _input.position();
        }
        if (next >= _input.size()) {
            next = -1;
        }
        return next;
    }

    /**
     * Returns the offset just after the token at pos, which is where its first child or the
     * following token begins.
     */
    public long getNextTokenPosition(final long pos) throws IOException {
        if (!position(pos)) {
            return -1;
        }

        return _input.position();
    }

    public int getOpKind() {
        return _opKind;
    }

    public short getTokKind() {
        return _tokKind;
    }

    public String getBaseUri() {
        return _currentStrings[1];
    }

    public String getDocumentUri() {
        return _currentStrings[0];
    }

    public String getCurrentUri() {
        return getDictionary(_qNameUri);
    }

    public String getCurrentLocalName() {
        return getDictionary(_qNameLocal);
    }

    public String getCurrentPrefix() {
        return getDictionary(_qNamePrefix);
    }

    /**
     * Codes 0 and below, including the -1 defaults, mean no name and give null.
     */
    protected String getDictionary(int code) {
        return (code > 0) ? _dict.getEntryString(code) : null;
    }

    /**
     * Picks the profile by precedence: an explicit type header wins; otherwise simple kinds use
     * their base atomic type, elements are untyped, attributes and text are untypedAtomic, and
     * other kinds get null.
     */
    public XQueryTypeProfile getTypeProfile() {
        if (_typed) {
            final String qntLN = getCurrentTypeLocalName();
            final String qntP = getCurrentTypePrefix();
            final String qntNS = getCurrentTypeUri();

            final QNameToken qn = BasicTokenFactory.INSTANCE.createQName(qntLN, qntNS, qntP);
            return new DefaultXQueryTypeProfile(qn, _qTypeFlags, _qTypeProfileIdx);

        } else if (Token.Kind.isSimple(_tokKind)) {
            return Token.Kind.getBaseAtomicType(_tokKind).profile();

        } else if (_tokKind == Token.Kind.BEGIN_ELEMENT) {
            return XQueryType.UNTYPED.profile();

        } else if (_tokKind == Token.Kind.BEGIN_ATTRIBUTE || _tokKind == Token.Kind.TEXT) {
            return XQueryType.UNTYPEDATOMIC.profile();

        } else {
            return null;
        }
    }

    /**
     * Builds the name from the current node-name codes; after a QNAME or NOTATION token these hold
     * that value instead.
     */
    public QNameToken getNodeQName() {
        final String ln = getCurrentLocalName();
        final String p = getCurrentPrefix();
        final String ns = getCurrentUri();

        return BasicTokenFactory.INSTANCE.createQName(ln, ns, p);
    }

    public String getCurrentAttributeType() {
        return getDictionary(_infosetType);
    }

    public byte[] getCurrentBytes() {
        return _currentBytes;
    }

    public boolean getCurrentBoolean() {
        return _currentBoolean;
    }

    public double getCurrentDouble() {
        return _currentDouble;
    }

    public float getCurrentFloat() {
        return _currentFloat;
    }

    public String getCurrentTypeUri() {
        return getDictionary(_qTypeNameUri);
    }

    public String getCurrentTypePrefix() {
        return getDictionary(_qTypeNamePrefix);
    }

    public String getCurrentTypeLocalName() {
        return getDictionary(_qTypeNameLocal);
    }

    public String getCurrentString() {
        return _currentStrings[0];
    }

    /**
     * Reads the same fields as getCurrentPrefix and getCurrentUri.
     */
    public String getNSPrefix() {
        return getDictionary(_qNamePrefix);
    }

    public String getNSUri() {
        return getDictionary(_qNameUri);
    }

    /**
     * Valid only right after BEGIN_ELEMENT, since the count and pairs share storage with other
     * tokens; it returns null when the element declares no namespaces.
     */
    public NamespaceContext getAuxNamespaces() {
        final int nscount = getAuxNSCount();
        if (nscount > 0) {
            final NamespaceContext res = NamespaceContext.newInstance(null, nscount);
            for (int i = 0; i < nscount; i++) {
                res.addNamespace(getAuxNSPrefix(i), getAuxNSURI(i));
            }
            return res;
        } else {
            return null;
        }
    }

    public int getAuxNSCount() {
        return _currentInt;
    }

    /**
     * Pairs are stored uri first: index 1 reads the uri from slot 2 and its prefix from slot 3.
     */
    public String getAuxNSURI(final int idx) {
        return getDictionary(_data_ints[idx * 2]);
    }

    public String getAuxNSPrefix(final int idx) {
        return getDictionary(_data_ints[idx * 2 + 1]);
    }

    public String getProcInstTarget() {
        return getDictionary(_qNameLocal);
    }

    public BigInteger getIntegerValue() {
        return new BigInteger(_currentBytes);
    }

    /**
     * Returns the live array, which the next date or time token overwrites.
     */
    public int[] getDateTimeValue() {
        return _currentDateTime;
    }

    /**
     * Null means no timezone, marked by NO_TIMEZONE_SPECIFIED in both hour and minute.
     */
    public int[] getTimezoneValue() {
        if (_currentTimeZone[0] == FormatConstants.NO_TIMEZONE_SPECIFIED && _currentTimeZone[1] == FormatConstants.NO_TIMEZONE_SPECIFIED) {
            return null;
        }
        return _currentTimeZone;
    }

    /**
     * Same array as the namespace pairs, so it holds duration fields only right after a duration
     * token.
     */
    public int[] getDurationValue() {
        return _data_ints;
    }

    /**
     * Records the op's start offset before reading it, so position() can later tell when it is
     * already there. The TYPED flag is subtracted to recover the plain op, and the type header is
     * read at once because it comes before the payload.
     */
    private boolean setNextOpKind() throws IOException {
        if (_indexed) {
            _currentPosition = _input.position();
        }

        if ((_opKind = _input.read()) == -1) {
            return false;
        }

        if ((_opKind & FormatConstants.TYPED) == FormatConstants.TYPED) {
            _typed = true;
            _opKind -= FormatConstants.TYPED;
            readTypeQName();
        } else {
            _typed = false;
        }
        return true;
    }

    /**
     * Casting to byte sign-extends the unsigned read, so a stored -5 (read as 251) comes back as
     * -5.
     */
    private void readTimeZone() throws IOException {
        _currentTimeZone[0] = (byte) _input.read();
        _currentTimeZone[1] = (byte) _input.read();
    }

    //date section

    private void readDate() throws IOException {
        readYear();
        readMonth();
        readDay();
    }

    /**
     * Years are signed 16-bit values; months and days are single unsigned bytes.
     */
    private void readYear() throws IOException {
        _currentDateTime[0] = _input.readShort();
    }

    private void readMonth() throws IOException {
        _currentDateTime[1] = _input.read();
    }

    private void readDay() throws IOException {
        _currentDateTime[2] = _input.read();
    }

    /**
     * Hour, minute and second are bytes, followed by an int of fractional seconds in units of
     * 10^-7.
     */
    private void readTime() throws IOException {
        _currentDateTime[3] = _input.read();
        _currentDateTime[4] = _input.read();
        _currentDateTime[5] = _input.read();
        _currentDateTime[6] = _input.readInt();
    }

    /**
     * Reads a length-prefixed byte array. The buffer starts at no more than 8192 bytes and doubles
     * up to the declared size, and reads repeat because a single read may return fewer bytes.
     * Example: size 20000 goes 8192, 16384, then 20000. Size 0 gives an empty array, and end of
     * data before size bytes throws EOFException.
     */
    private void readBytes() throws IOException {
        final int size = _input.readInt();
        if (size < 0) {
            throw new IOException("Invalid byte array length " + size);
        }
        byte[] tmp = new byte[Math.min(size, READ_CHUNK_SIZE)];
        int pos = 0;
        while (pos < size) {
            if (pos == tmp.length) {
                tmp = Arrays.copyOf(tmp, (int) Math.min((long) size, tmp.length * 2L));
            }
            final int readBytes = _input.read(tmp, pos, tmp.length - pos);
            if (readBytes == -1) {
                throw new EOFException();
            }
            pos += readBytes;
        }
        _currentBytes = tmp;
    }

    /**
     * Type header order: local code, uri code, prefix code, then a flags byte and a profile-index
     * byte.
     */
    private void readTypeQName() throws IOException {
        _qTypeNameLocal = _input.readInt();
        _qTypeNameUri = _input.readInt();
        _qTypeNamePrefix = _input.readInt();
        _qTypeFlags = (byte) _input.read();
        _qTypeProfileIdx = (byte) _input.read();
    }

    /**
     * Single nodes carry only a parent offset; -1 marks that there is no subtree end.
     */
    private void readIndexForSingleNode() throws IOException {
        _parentPosition = _input.readLong();
        _endPosition = -1;
    }

    /**
     * Begin records store the end offset before the parent offset.
     */
    private void readIndexForBegin() throws IOException {
        _endPosition = _input.readLong();
        _parentPosition = _input.readLong();
    }

    /**
     * With nullable set, an empty string becomes null; otherwise the string is returned unchanged.
     */
    private String readString(final boolean nullable) throws IOException {
        final String s = _input.readString();
        return (nullable && "".equals(s)) ? null : s;
    }

    private void readNamespace(int[] arr, final int idx) throws IOException {
        arr[idx] = _input.readInt();
        arr[idx + 1] = _input.readInt();
    }

    private void readNamespace() throws IOException {
        _qNameUri = _input.readInt();
        _qNamePrefix = _input.readInt();
    }

    /**
     * QName codes are read in the order local, uri, prefix.
     */
    private void readQName() throws IOException {
        _qNameLocal = _input.readInt();
        readNamespace();
    }

    /**
     * Turns the current atomic token into an AtomicToken through the factory, attaching the type
     * profile from getTypeProfile. Node and structure kinds throw IllegalStateException, so this
     * should be called only after an atomic kind.
     */
    public AtomicToken createAtomicToken() {
        final XQueryTypeProfile tp = getTypeProfile();
        switch (_tokKind) {
            case Token.Kind.DECIMAL:
                return TF.createDecimal(new BigDecimal(getCurrentString()), tp);
            case Token.Kind.INTEGER:
                return TF.createInteger(getIntegerValue(), tp);
            case Token.Kind.UNTYPEDATOMIC:
                return TF.createUntypedAtomic(getCurrentString());
            case Token.Kind.BOOLEAN:
                return TF.createBoolean(getCurrentBoolean(), tp);
            case Token.Kind.DOUBLE:
                return TF.createDouble(getCurrentDouble(), tp);
            case Token.Kind.FLOAT:
                return TF.createFloat(getCurrentFloat(), tp);
            case Token.Kind.STRING:
                return TF.createString(getCurrentString(), tp);
            case Token.Kind.ANYURI:
                return TF.createURI(getCurrentString(), tp);

            case Token.Kind.DATE: {
                final int[] tmp = getDateTimeValue();
                Date d;
                d = new Date(BigInteger.valueOf(tmp[0]), tmp[1], tmp[2], convertTimezone(getTimezoneValue()));
                // A zoned date is shifted by its own timezone before the token is built.
                if (d.getTimezone() != null) {
                    d = d.subtract(d.getTimezone());
                }
                return TF.createDate(d, tp);
            }
            case Token.Kind.DATETIME: {
                final int[] tmp = getDateTimeValue();
                final DayTimeDuration tz = convertTimezone(getTimezoneValue());
                Date d = new Date(BigInteger.valueOf(tmp[0]), tmp[1], tmp[2], null);
                Time t = new Time(tmp[3], tmp[4], tmp[5], convertFracSecs(tmp[6]), tz);
                if (tz != null) {
                    // The one-element array receives the whole days carried out of subtracting the
                    // timezone from the time, and those days are then added to the date part.
                    BigInteger[] days = new BigInteger[1];
                    t = t.subtract(tz, days, tz);
                    d = d.add(days[0]);
                }

                return TF.createDateTime(new DateTime(d, t), tp);
            }
            case Token.Kind.TIME: {
                final int[] tmp = getDateTimeValue();
                Time t = new Time(tmp[3], tmp[4], tmp[5], convertFracSecs(tmp[6]), convertTimezone(getTimezoneValue()));
                if (t.getTimezone() != null) {
                    // A plain time has no date to carry into, so no day array is passed.
                    t = t.subtract(t.getTimezone(), null, t.getTimezone());
                }
                return TF.createTime(t, tp);
            }
            case Token.Kind.DURATION: {
                // Example: 2 years and 3 months give 2 * 12 + 3 = 27 months for the
                // YearMonthDuration.
                int[] tmp = fixDurationSign(getDurationValue());
                if (getOpKind() == FormatConstants.DURATION) {
                    return TF.createDuration(new Duration(new YearMonthDuration(BigInteger.valueOf(tmp[0] * 12 + tmp[1])), createDayTimeDuration(tmp)), tp);
                } else if (getOpKind() == FormatConstants.YEARMONTHDURATION) {
                    return TF.createYearMonthDuration(new YearMonthDuration(BigInteger.valueOf(tmp[0] * 12 + tmp[1])), tp);
                } else {
                    return TF.createDayTimeDuration(createDayTimeDuration(tmp), tp);
                }
            }

            case Token.Kind.GYEAR: {
                final int[] tmp = getDateTimeValue();
                return TF.createYear(new GYear(BigInteger.valueOf(tmp[0]), convertTimezone(getTimezoneValue())), tp);
            }
            case Token.Kind.GYEARMONTH: {
                final int[] tmp = getDateTimeValue();
                return TF.createYearMonth(new GYearMonth(BigInteger.valueOf(tmp[0]), tmp[1], convertTimezone(getTimezoneValue())), tp);
            }
            case Token.Kind.GMONTH: {
                final int[] tmp = getDateTimeValue();
                return TF.createMonth(new GMonth(tmp[1], convertTimezone(getTimezoneValue())), tp);
            }
            case Token.Kind.GMONTHDAY: {
                final int[] tmp = getDateTimeValue();
                return TF.createMonthDay(new GMonthDay(tmp[1], tmp[2], convertTimezone(getTimezoneValue())), tp);
            }
            case Token.Kind.GDAY: {
                final int[] tmp = getDateTimeValue();
                return TF.createDay(new GDay(tmp[2], convertTimezone(getTimezoneValue())), tp);
            }

            case Token.Kind.BASE64BINARY:
                return TF.createBase64(getCurrentBytes(), tp);
            case Token.Kind.HEXBINARY:
                return TF.createHexBinary(getCurrentBytes(), tp);

            // QName values are returned as the QNameToken itself, without the type profile.
            case Token.Kind.QNAME:
                return getNodeQName();
            case Token.Kind.NOTATION:
                return TF.createNotation(getNodeQName().asQName(), tp);

            default:
                throw new IllegalStateException(Token.Kind.toString(_tokKind));
        }
    }

    /**
     * Turns the hour and minute pair into a DayTimeDuration; a null pair gives no timezone.
     */
    private DayTimeDuration convertTimezone(final int[] tzone) {
        return tzone == null ? null : new DayTimeDuration(tzone[0], tzone[1]);
    }

    /**
     * Scales by 10^-7: 1234567 becomes 0.1234567; zero returns the shared ZERO constant.
     */
    private BigDecimal convertFracSecs(final int frac) {
        if (frac == 0) {
            return ZERO;
        } else {
            return BigDecimal.valueOf(frac).movePointLeft(7);
        }
    }

    /**
     * Folds days, hours, minutes and seconds into one count. Example: 1 day 2 h 3 min 4 s gives
     * 86400 + 7200 + 180 + 4 = 93784 seconds, with slot 6 as the fraction.
     */
    private DayTimeDuration createDayTimeDuration(int[] tmp) {
        final BigDecimal fs = convertFracSecs(tmp[6]);
        final BigInteger seconds = BigInteger.valueOf(tmp[2]).multiply(SEC_IN_DAY).add(
            BigInteger.valueOf(tmp[3]).multiply(SEC_IN_HOUR)).add(
            BigInteger.valueOf(tmp[4]).multiply(SEC_IN_MIN)).add(
            BigInteger.valueOf(tmp[5]));

        return new DayTimeDuration(seconds, fs);
    }

    /**
     * Finds the first negative field and negates every field after it. Example: [0,0,-1,2,0,0,0]
     * becomes [0,0,-1,-2,0,0,0]. The array is changed in place, so _data_ints itself is altered.
     */
    private int[] fixDurationSign(final int[] tmp) {
        for (int i = 0; i < 7; i++) {
            if (tmp[i] < 0) {
                for (i++; i < 7; i++) {
                    tmp[i] = -tmp[i];
                }
                break;
            }
        }
        return tmp;
    }

    /**
     * Reads exactly as many bytes as the expected header and throws BAD_FORMAT, with the expected
     * header in hex, when they differ.
     */
    private void readHeader(final byte[] header) throws IOException, XQueryException {
        byte[] m_header = new byte[header.length];
        _input.readFully(m_header);
        if (!Arrays.equals(header, m_header)) {
            throw XQueryDynamicException.BAD_FORMAT.create("", BEA_HexBinaryToken.serialize(header));
        }
    }

    /**
     * Forward-only reader over a DataInputStream: reads pass straight through and may return fewer
     * bytes than asked, while size, positioning, writing and clearing throw
     * UnsupportedOperationException.
     */
    private static class InputStreamBinaryStore extends AbstractBinaryStore<DataInputStream, DataOutput> {

        public InputStreamBinaryStore(final DataInputStream in) {
            super(in, null);
        }

        @Override
        public long size() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(final byte[] buf, final int off, final int len) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(final byte[] bytes) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(int b) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(final byte b[], final int off, final int len) throws IOException {
            return m_din.read(b, off, len);
        }

        @Override
        public int read() throws IOException {
            return m_din.read();
        }

        @Override
        public int read(final byte[] b) throws IOException {
            return m_din.read(b);
        }

        @Override
        public long position() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void position(final long pos) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() throws IOException {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Adapts any DataInput: reads use readFully, so they either fill the whole request or report
     * end of data as -1, as InputStream does. The no-arg constructor leaves the input null.
     */
    public static class DataInputBinaryStore extends AbstractBinaryStore<DataInput, DataOutput> {

        public DataInputBinaryStore(final DataInput in) {
            super(in, null);
        }

        public DataInputBinaryStore() {
            super(null, null);
        }

        @Override
        public long size() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(final byte[] buf, final int off, final int len) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(final byte[] bytes) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(int b) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(final byte b[], final int off, final int len) throws IOException {
            try {
                this.m_din.readFully(b, off, len);
            } catch (EOFException e) {
                return -1;
            }
            return len;
        }

        @Override
        public int read(final byte[] b) throws IOException {
            try {
                this.m_din.readFully(b);
            } catch (EOFException e) {
                return -1;
            }
            return b.length;
        }

        @Override
        public int read() throws IOException {
            try {
                // An unsigned read gives 0 to 255, so -1 can only mean end of data.
                return this.m_din.readUnsignedByte();
            } catch (EOFException e) {
                return -1;
            }
        }

        @Override
        public long position() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void position(final long pos) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() throws IOException {
            throw new UnsupportedOperationException();
        }
    }
}
