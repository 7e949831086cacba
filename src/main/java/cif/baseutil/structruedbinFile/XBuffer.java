package cif.baseutil.structruedbinFile;

import java.nio.ByteBuffer;

import cif.baseutil.dbfile.DbBuffer;

/**
 * A reused byte buffer that also tells which run of consecutive records it holds: the file
 * location and index of the first one, how many, and how many bytes of it are valid.
 */
class XBuffer extends DbBuffer {
    private ByteBuffer buffer;

    /**
     * These describe the records in the buffer; callers set them after filling it.
     */
    long startLoc;
    int startIndex;
    int recordCount;
    int validByteSize;

    XBuffer(int capacity) {
        super(capacity);
        buffer = super.getInitBuffer(capacity);
    }

    /**
     * Returns the current buffer as it stands; its position carries any pending bytes.
     */
    ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Returns the buffer cleared, with room for at least bufferSize bytes; it becomes the current
     * buffer.
     */
    @Override
    public ByteBuffer getInitBuffer(int bufferSize) {
        // Every call, from this class or from DbBuffer, makes the result the current buffer.
        buffer = super.getInitBuffer(bufferSize);
        return buffer;
    }
}
