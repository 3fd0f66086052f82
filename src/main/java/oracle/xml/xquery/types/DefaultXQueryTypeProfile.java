/*
 * Condenses a type into a small profile: one byte of flags marking a simple type, an ID, IDREF or
 * IDREFS type, or complex mixed, simple or empty content, plus the index of the nearest built-in
 * ancestor in a fixed table. One constructor reads an XQueryType and another reads an XMLBeans
 * SchemaType. Both find the index by climbing the base-type chain until a name matches the table.
 * The third constructor takes a flags byte and an index back unchanged, so getFlags and
 * getBuiltInTypeId round-trip through it.
 */
package oracle.xml.xquery.types;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlID;
import org.apache.xmlbeans.XmlIDREF;
import org.apache.xmlbeans.XmlIDREFS;

public final class DefaultXQueryTypeProfile implements XQueryTypeProfile {

    private static final Map<QNameToken, Byte> BUILTIN_TYPENAME_TO_IDX;

    /**
     * Each entry's array position is its built-in type id (ANYURI 0, INT 20, YEARMONTHDURATION
     * 44). Reordering or inserting entries therefore changes the ids that getBuiltInTypeId returns
     * and that the three-argument constructor accepts.
     */
    private static final XQueryType[] BUILTIN_TYPES = {
            XQueryType.ANYURI,
            XQueryType.BASE64BINARY,
            XQueryType.BOOLEAN,
            XQueryType.BYTE,
            XQueryType.DATE,
            XQueryType.DATETIME,
            XQueryType.DAYTIMEDURATION,
            XQueryType.DECIMAL,
            XQueryType.DOUBLE,
            XQueryType.DURATION,
            XQueryType.ENTITY,
            XQueryType.FLOAT,
            XQueryType.GDAY,
            XQueryType.GMONTH,
            XQueryType.GMONTHDAY,
            XQueryType.GYEAR,
            XQueryType.GYEARMONTH,
            XQueryType.HEXBINARY,
            XQueryType.ID,
            XQueryType.IDREF,
            XQueryType.INT,
            XQueryType.INTEGER,
            XQueryType.LANGUAGE,
            XQueryType.LONG,
            XQueryType.NAME,
            XQueryType.NCNAME,
            XQueryType.NEGATIVEINTEGER,
            XQueryType.NMTOKEN,
            XQueryType.NONNEGATIVEINTEGER,
            XQueryType.NONPOSITIVEINTEGER,
            XQueryType.NORMALIZEDSTRING,
            XQueryType.NOTATION,
            XQueryType.POSITIVEINTEGER,
            XQueryType.QNAME,
            XQueryType.SHORT,
            XQueryType.STRING,
            XQueryType.TIME,
            XQueryType.TOKEN,
            XQueryType.TYPEDATOMIC,
            XQueryType.UNSIGNEDBYTE,
            XQueryType.UNSIGNEDINT,
            XQueryType.UNSIGNEDLONG,
            XQueryType.UNSIGNEDSHORT,
            XQueryType.UNTYPEDATOMIC,
            XQueryType.YEARMONTHDURATION
        };

    static {
        BUILTIN_TYPENAME_TO_IDX = new HashMap<QNameToken, Byte>();
        for (int i = 0; i < BUILTIN_TYPES.length; i++) {
            // The int index is narrowed to byte, which holds only while indices stay at or below
            // 127.
            BUILTIN_TYPENAME_TO_IDX.put(BUILTIN_TYPES[i].schemaName(), (byte) i);
        }
    }


    /**
     * Bits 0 to 6 of the flags byte. This layout is what getFlags exposes and what the
     * three-argument constructor expects.
     */
    private static final byte BIT_SIMPLE = bit(0);
    private static final byte BIT_MIXED_CONTENT = bit(1);
    private static final byte BIT_EMPTY_CONTENT = bit(2);
    private static final byte BIT_SIMPLE_CONTENT = bit(3);
    private static final byte BIT_ID = bit(4);
    private static final byte BIT_IDREF = bit(5);
    private static final byte BIT_IDREFS = bit(6);

    private byte flags;
    /**
     * -1 means no built-in ancestor; any other value is used directly as an index into
     * BUILTIN_TYPES.
     */
    private byte builtinTypeIdx = -1;
    private QNameToken typeName;

    public DefaultXQueryTypeProfile(final XQueryType type) {
        typeName = type.bestName();
        // Only simple types get the ID-family bits and a built-in index. A type that is neither
        // simple nor complex keeps zero flags and index -1.
        if (type.isSimple()) {
            set(BIT_SIMPLE);
            if (type.isSubtypeOf(XQueryType.ID)) {
                set(BIT_ID);
            }
            if (type.isSubtypeOf(XQueryType.IDREF)) {
                set(BIT_IDREF);
            }
            if (type.isSubtypeOf(XQueryType.IDREFS)) {
                set(BIT_IDREFS);
            }

            Byte b = null;
            XQueryType t = type;
            // Climbs superType() until it reaches a type whose schema name is in the table,
            // skipping unnamed types. For a type derived from xs:int whose own name is not built
            // in, this stops at INT with b = 20. If the chain runs out, b stays null.
            while (t.schemaName() == null || (b = BUILTIN_TYPENAME_TO_IDX.get(t.schemaName())) == null) {
                t = t.superType();
                if (t == null) {
                    break;
                }
            }
            if (b != null) {
                // The name match must be the very instance held in the table, otherwise
                // IllegalStateException is thrown instead of storing the index.
                if (t != BUILTIN_TYPES[b]) {
                    throw new IllegalStateException();
                }
                builtinTypeIdx = b;
            }
        } else if (type.isComplex()) {
            // Having a simple type marks simple content; this constructor never sets
            // BIT_EMPTY_CONTENT.
            if (type.simpleType() != null) {
                set(BIT_SIMPLE_CONTENT);
            }
            if (type.isMixed()) {
                set(BIT_MIXED_CONTENT);
            }
        }
    }

    public DefaultXQueryTypeProfile(final QNameToken typeName, final SchemaType typeDef) {
        this.typeName = typeName;
        if (typeDef.isSimpleType()) {
            set(BIT_SIMPLE);
            if (XmlID.type.isAssignableFrom(typeDef)) {
                set(BIT_ID);
            }
            if (XmlIDREF.type.isAssignableFrom(typeDef)) {
                set(BIT_IDREF);
            }
            if (XmlIDREFS.type.isAssignableFrom(typeDef)) {
                set(BIT_IDREFS);
            }
            Byte b = null;
            SchemaType t = typeDef;
            QNameToken currentTypeName = typeName;
            // Same climb over XMLBeans base types, starting from the typeName argument. Each
            // base's QName is turned into a QNameToken for the lookup, unnamed bases are skipped,
            // and no instance check follows.
            while (currentTypeName == null || (b = BUILTIN_TYPENAME_TO_IDX.get(currentTypeName)) == null) {
                t = t.getBaseType();
                if (t == null) {
                    break;
                }
                currentTypeName = t.getName() == null ? null : BasicTokenFactory.INSTANCE.createQName(t.getName());
            }
            if (b != null) {
                builtinTypeIdx = b;
            }
        } else {
            // Each test is an equality on one content kind, so at most one content bit is set;
            // element-only content sets none.
            final int contentType = typeDef.getContentType();
            if (contentType == SchemaType.MIXED_CONTENT) {
                set(BIT_MIXED_CONTENT);
            }
            if (contentType == SchemaType.SIMPLE_CONTENT) {
                set(BIT_SIMPLE_CONTENT);
            }
            if (contentType == SchemaType.EMPTY_CONTENT) {
                set(BIT_EMPTY_CONTENT);
            }

        }

    }

    /**
     * Stores the values unchecked. They must come from getFlags and getBuiltInTypeId of a profile
     * built against the same table.
     */
    public DefaultXQueryTypeProfile(final QNameToken typeName, final byte flags, final byte builtinTypeIdx) {
        this.typeName = typeName;
        this.flags = flags;
        this.builtinTypeIdx = builtinTypeIdx;
    }

    @Override
    public QNameToken getTypeQName() {
        return typeName;
    }

    @Override
    public boolean isSimple() {
        return isSet(BIT_SIMPLE);
    }

    @Override
    public boolean isMixedContent() {
        return isSet(BIT_MIXED_CONTENT);
    }

    @Override
    public boolean isID() {
        return isSet(BIT_ID);
    }

    @Override
    public boolean isIDREF() {
        return isSet(BIT_IDREF);
    }

    @Override
    public boolean isIDREFS() {
        return isSet(BIT_IDREFS);
    }

    @Override
    public boolean isEmptyContent() {
        return isSet(BIT_EMPTY_CONTENT);
    }

    @Override
    public boolean isSimpleContent() {
        return isSet(BIT_SIMPLE_CONTENT);
    }

    @Override
    public byte getFlags() {
        return flags;
    }

    private void set(final int flag) {
        flags |= flag;
    }

    private static byte bit(final int idx) {
        return (byte) (1 << idx);
    }

    private boolean isSet(final int flag) {
        return (flag & flags) != 0;
    }

    @Override
    public XQueryType getBuiltInType() {
        return builtinTypeIdx == -1 ? null : BUILTIN_TYPES[builtinTypeIdx];
    }

    @Override
    public byte getBuiltInTypeId() {
        return builtinTypeIdx;
    }
}
