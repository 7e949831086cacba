/*
 * Hands out one reusable ByteBuffer, replaced only when a larger size is asked for.
 */
package cif.baseutil.dbfile;

import java.nio.ByteBuffer;

public class DbBuffer {
    private ByteBuffer buffer;
    
    public DbBuffer(int bufferSize){
        buffer = ByteBuffer.allocate(bufferSize);
    }
    
    /**
     * Result has position 0 and limit bufferSize, with old contents left in place.
     */
    public ByteBuffer getInitBuffer(int bufferSize){
        if(bufferSize > buffer.capacity()){
            buffer = ByteBuffer.allocate(bufferSize);
        } else {
            buffer.clear();
            buffer.limit(bufferSize);
        }
        return buffer;
    }
}
