package oracle.xml.xquery.runtime.join;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.ClosedByInterruptException;
import java.util.BitSet;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.memory.TemporaryFile;
import oracle.xml.xquery.xdbc.Context;

/**
 * <p/>
 * Special iterator class which is used to store boolean information per item on lists.
 * The bits are kept in blocks that are written to and read back from a temporary file.
 * </p>
 */
 public class BitmapIterator {
    /**
     * Position is split into block number and bit within the block. The global index counts bits
     * across all blocks and m_size is the highest reached plus one.
     */
    private int m_bitSetIndex;
    private int m_bitIndex;
    private int m_globalBitIndex;
    private int m_bitSetSize;
    private int m_size;
    
    boolean m_defaultValue;
    BitSet m_currentSet;
    TemporaryFile m_inputFile;
    ObjectInputStream m_inputFileStream;
    TemporaryFile m_outputFile;
    ObjectOutputStream m_outputFileStream;
    Context m_ctx;

    public BitmapIterator(Context ctx) {
        this(false, ctx);
    }

    public BitmapIterator(boolean defaultValue, Context ctx) {
        this.m_defaultValue = defaultValue;
        // Bits are stored in blocks of 1024. For example, global bit 2500 is bit 452 of block 2.
        this.m_bitSetSize = 1024;
        m_ctx = ctx;
        init();
    }

    public void clear() throws XQueryException {
        try {
            // close input file
            if (m_inputFile != null) {
                m_inputFileStream.close();
                deleteFile(m_inputFile);
                m_inputFileStream = null;
                m_inputFile = null;
            }
            // clear/close/delete output file
            if (m_outputFile != null) {
                m_outputFileStream.close();
                deleteFile(m_outputFile);
                m_outputFileStream = null;
                m_outputFile = null;
            }

            init();
        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
    }

    /**
     * <p>Prepare iterator to be used. Must be called before it can be moved.
     * If a pass is still open, it is closed first.
     * </p>
     * @throws XQueryException
     */
    public void open() throws XQueryException {
        // Opening while a pass is still being written finishes that pass first, so its output
        // becomes the input of the new pass.
        if (m_outputFile != null) {
            close();
        }
        try {
            // open/create empty output file
            m_outputFile = createFile();
            m_outputFileStream = createOutputStream();

            // reset
            m_bitSetIndex = -1;
            m_globalBitIndex = -1;
            m_bitSetIndex = -1;
            nextBitSet();
        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
    }

    private ObjectOutputStream createOutputStream() throws XQueryException, IOException {
        return new ObjectOutputStream(new BufferedOutputStream(m_outputFile.getOutputStream()));
    }
    private ObjectInputStream createInputStream() throws XQueryException {
        try {
            return new ObjectInputStream(new BufferedInputStream(m_inputFile.getInputStream()));
        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
    }
    public void close() throws XQueryException {
        try {
            if (m_currentSet == null) {
                return;
            }
            // move to end
            while (hasNext())
                next();

            // write the last currenset and close write stream
            m_outputFileStream.writeObject(m_currentSet);
            m_currentSet = null;

            // close and delete the input file
            if (m_inputFileStream != null) {
                m_inputFileStream.close();
                m_inputFileStream = null;
                deleteFile(m_inputFile);
            }

            // the output file becomes the input of the next pass
            if (m_outputFile != null) {
                m_outputFileStream.close();
                m_outputFileStream = null;
                m_inputFile = m_outputFile;
                m_outputFile = null;
                // Output of this pass becomes the input of the next open, which is how bits set
                // earlier are read back.
                m_inputFileStream = createInputStream();
            }
        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
    }

    /**
     * Returns true if there are more bits to be iterated.
     * The bit size can be monitored by calling size().
     * @return true if there are more bits otherwise false.
     */
    public boolean hasNext() {
        // Bounded by the largest size reached in any pass, so a first pass after clear has no next
        // bit until next extends it.
        return (m_globalBitIndex + 1 < m_size);
    }

    /**
     * <p>Move to the next bit for processing. The bit information returned for current position. 
     * If clear was called, then the parameter defaultBitValue passed as
     * constructor will be the default value at the current position. 
     * </p>
     * @return boolean true bit is set, otherwise false
     * @throws XQueryException 
     */
    public boolean next() throws XQueryException {
        m_bitIndex++;
        m_globalBitIndex++;
        // Calling next past the end grows the bitmap; new blocks start at the default value.
        m_size = Math.max(m_globalBitIndex + 1, m_size);
        try {
            if (m_bitIndex == m_bitSetSize)
                nextBitSet();

        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
        // The value returned is the stored bit, which after setCurrentBit is the inverse of the
        // default, not necessarily true.
        return m_currentSet.get(m_bitIndex);
    }

    /**
     * @return number of bits iterated so far
     */
    public int size() {
        return m_size;
    }

    /** Sets the current bit to the non-default value. **/
    public void setCurrentBit() {
        // Setting only ever moves a bit away from the default; no call returns a bit to the
        // default value.
        m_currentSet.set(m_bitIndex, !m_defaultValue);
    }

    // INTERNAL METHODS

    private void nextBitSet() throws XQueryException, IOException {
        try {
            // write the current bitset to disk
            if (m_currentSet != null) {
                m_outputFileStream.writeObject(m_currentSet);
            }

            // read the next bitset from input
            m_currentSet = null;
            if (m_inputFile != null) {
                // Input is read in block order, in step with the blocks being written, so each
                // block holds the bits of the same positions on every pass.
                try {
                    m_currentSet = (BitSet) m_inputFileStream.readObject();
                }
                catch (EOFException eof) {
                    // no more blocks in the input; a new one is created below
                }
            }

            if (m_currentSet == null) {
                // create a new one if we don't have one in the input
                m_currentSet = createNewBitSet();
            }

            m_bitIndex = 0;
            m_bitSetIndex++;
        }
        catch (ClassNotFoundException cnf) {
            throw XQuerySystemException.UNEXPECTED.create(cnf, cnf.toString());
        }
    }

    private BitSet createNewBitSet() {
        BitSet bs = new BitSet(m_bitSetSize);
        // A new BitSet is all false, so when the default is true the whole block is flipped to
        // true.
        if (bs.get(0) != m_defaultValue) {
            bs.flip(0, m_bitSetSize);
        }
        return bs;
    }

    private void init() {
        m_outputFile = null;
        m_inputFile = null;
        m_inputFileStream = null;
        m_outputFileStream = null;
        m_currentSet = null;
        m_size = 0;
    }

    /**
     * Closing the temporary file is all deletion does here; the allowance owns the file.
     */
    private void deleteFile(TemporaryFile file) throws XQueryException {
        file.close();
    }

    private TemporaryFile createFile() throws XQueryException {
        try {
            Allowance allowance = m_ctx.getAllowance();
            if (allowance == null) {
                // With no allowance in the context no file can be created, and this is reported as
                // an unexpected system error.
                throw new IOException("Could not create a temporary file because there is no allowance in the execution context");
            }
            return allowance.getNewTemporaryFile(m_ctx.getResourceCloser(), m_ctx.getAuditEvent(), "BlockedJoin");
        }
        catch (ClosedByInterruptException cbi) { 
            throw XQuerySystemException.RT_INTERRUPT.create(cbi);
        }
        catch (IOException io) { 
            throw XQuerySystemException.UNEXPECTED.create(io, io.toString());
        }
    }
    
}
