package cif.baseutil.dbfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
    [Data File 구성]
        관리하는 Data 영역을 byte stream으로 물리 Data 파일에 저장한다.
        데이타 파일의 시작과 끝을 나타내는 별도의 header와 tail을 추가하지 않는다.
 */
class DBDataFile {

    private FileChannel fileChannel = null;
    private String filePath;
    private final DbBuffer dbBuffer = new DbBuffer(4096);

    /**
     * File 생성 (기존 파일이 있으면 삭제 후 새로 만든다)
     */
    public boolean create(String filePath) {
        // Closes any channel already held, so reopening does not leave the old file handle open.
        close();

        this.filePath = filePath;
        File file = new File(filePath);
        if (file.exists()) {
            boolean isDel = file.delete();
            // On a failed delete no channel is opened, but filePath already points at the new
            // path.
            if (isDel == false) {
                return false;
            } //end if
        } //end if

        try {
            // Mode "rw" creates the file when it does not exist; the RandomAccessFile is released
            // only through its channel in close().
            RandomAccessFile rafile = new RandomAccessFile(filePath, "rw");
            fileChannel = rafile.getChannel();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        return true;
    } //end create

    public ByteBuffer getBuffer(int byteSize) {
        return dbBuffer.getInitBuffer(byteSize);
    } //end getBuffer

    public boolean open(String filePath) {
        close();
        this.filePath = filePath;
        try {
            RandomAccessFile rafile = new RandomAccessFile(filePath, "rw");
            fileChannel = rafile.getChannel();
        } catch (FileNotFoundException ex) {
            return false;
        }
        return true;
    } //end open

    public boolean deleteFile() {
        // Uses the path from the last create or open call.
        File file = new File(filePath);
        return file.delete();
    } //end deleteFile

    /**
     * Data File의 fileOffset 위치에 buffer 내용을 쓴다.
     *
     * @param fileOffset
     * @param buffer
     * @return 성공 여부
     */
    public boolean write(long fileOffset, ByteBuffer buffer) {
        try {
            // The channel position is shared state, so each write sets it first; writing past the
            // end grows the file.
            fileChannel.position(fileOffset);
            fileChannel.write(buffer);
        } catch (IOException ex) {
            return false;
        }
        return true;
    } //end write

    /**
     * Data File의 특정 위치로 부터 readByteCount 만큼의 byte를 읽는다.
     *
     * @param fileOffset
     * @param readByteCount
     * @return 읽은 buffer, 실패 시 null
     */
    public ByteBuffer read(long fileOffset, int readByteCount) {
        try {
            ByteBuffer buffer = dbBuffer.getInitBuffer(readByteCount);
            fileChannel.position(fileOffset);

            // Near the end of the file fewer bytes than requested may be read; the return count is
            // not checked.
            fileChannel.read(buffer);
            // Resets position to 0 without changing the limit, so the caller reads from the start
            // of the buffer.
            buffer.rewind();
            return buffer;
        } catch (IOException ex) {
            return null;
        }
    } //end read

    /**
     * Data File 사이즈 구하기
     *
     * @return 파일 사이즈, 실패 시 -1
     */
    public long getFileSize() {
        try {
            // Returns -1 on an I/O error.
            return fileChannel.size();
        } catch (IOException ex) {
            return -1;
        }
    } //end getFileSize

    /**
     * Data File을 close한다.
     */
    public void close() {
        if (fileChannel != null) {
            try {
                fileChannel.close();
                // Cleared only after a successful close; if close throws, the channel stays set.
                fileChannel = null;
            } catch (IOException ex) {
                Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            } //end try catch
        } //end if
    } //end close
}
