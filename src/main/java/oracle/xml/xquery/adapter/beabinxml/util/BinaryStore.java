package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.IOException;

/**
 * A random-access byte store with the primitives the binary token format reads and writes.
 * Strings are stored as an int length followed by their UTF-8 bytes.
 */
public interface BinaryStore {

    void write(int b) throws IOException;

    void write(byte[] b) throws IOException;

    void write(byte[] b, int off, int len) throws IOException;

    void writeInt(int v) throws IOException;

    void writeLong(long v) throws IOException;

    /**
     * Takes an int as DataOutput.writeShort does; only the low 16 bits are stored.
     */
    void writeShort(int v) throws IOException;

    void writeBoolean(boolean v) throws IOException;

    void writeDouble(double v) throws IOException;

    void writeFloat(float v) throws IOException;

    void writeString(String s) throws IOException;

    /** Returns the next byte in 0 to 255, or -1 at end of input. */
    int read() throws IOException;

    int read(byte[] b) throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    /**
     * Fills the whole array or throws; read may return fewer bytes.
     */
    void readFully(byte[] b) throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    short readShort() throws IOException;

    double readDouble() throws IOException;

    float readFloat() throws IOException;

    boolean readBoolean() throws IOException;

    /**
     * Reads a string written by writeString: an int byte count, then the UTF-8 bytes.
     */
    String readString() throws IOException;

    long position() throws IOException;

    /**
     * Reads and writes continue from the position set here.
     */
    void position(long pos) throws IOException;

    /**
     * The size of the content, in bytes.
     */
    long size() throws IOException;

    /** Drops the whole content. */
    void clear() throws IOException;
}
