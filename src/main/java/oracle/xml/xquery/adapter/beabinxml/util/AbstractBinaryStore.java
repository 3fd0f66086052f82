/*
 * Supplies the typed reads and writes of a binary store by forwarding them to a DataInput and a
 * DataOutput, and builds length-prefixed UTF-8 strings on top of them. Raw byte writes,
 * positioning, size and clear are left to subclasses. Because readString and writeString call the
 * overridable readInt, readFully, writeInt and write, a subclass that changes those methods also
 * changes how strings are framed.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A binary store over a DataInput and a DataOutput: the typed primitives are read from
 * m_din and written to m_dout, the raw byte access and positioning are left to subclasses.
 */
public abstract class AbstractBinaryStore<I extends DataInput, O extends DataOutput> implements BinaryStore {

    protected I m_din;

    protected O m_dout;

    protected AbstractBinaryStore(I in, O out) {
        m_din = in;
        m_dout = out;
    }

    public void readFully(byte[] b) throws IOException {
        m_din.readFully(b);
    }

    public int readInt() throws IOException {
        return m_din.readInt();
    }

    public long readLong() throws IOException {
        return m_din.readLong();
    }

    public short readShort() throws IOException {
        return m_din.readShort();
    }

    public double readDouble() throws IOException {
        return m_din.readDouble();
    }

    public float readFloat() throws IOException {
        return m_din.readFloat();
    }

    public boolean readBoolean() throws IOException {
        return m_din.readBoolean();
    }

    public String readString() throws IOException {
        // The length read first is a byte count, not a character count: "é" is stored as length 2
        // followed by two bytes. A negative length makes the array allocation throw.
        byte[] b = new byte[readInt()];
        readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public void writeInt(int v) throws IOException {
        m_dout.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        m_dout.writeLong(v);
    }

    public void writeShort(int v) throws IOException {
        m_dout.writeShort(v);
    }

    public void writeBoolean(boolean v) throws IOException {
        m_dout.writeBoolean(v);
    }

    public void writeDouble(double v) throws IOException {
        m_dout.writeDouble(v);
    }

    public void writeFloat(float v) throws IOException {
        m_dout.writeFloat(v);
    }

    public void writeString(String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The length must come before the bytes so that readString can size its buffer before
        // reading them.
        writeInt(b.length);
        write(b);
    }
}
