/*
 * Indexes a text file by line so any line can be read by its number, and splits lines into fields
 * with a separator pattern. The encoding is guessed from a byte-order mark, defaulting to GBK;
 * scanFile then walks the bytes once (handing off to scanFile2 for 2- and 4-byte units) and writes
 * a start and an end byte offset for each non-empty line, as two ints, into a temporary index
 * file. readLineRandomly seeks that index at 8 bytes per line and decodes only the bytes of the
 * requested line. Separator setters clear a cached regex that getRegex and split rebuild on
 * demand, and setTextFile or closeAll drop the open files so the next query rescans.
 */
package cif.baseutil.splittext;

import cif.base.Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import org.openide.util.Exceptions;

public class SplitTextWrapper {
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 2;
    /**
     * Shared by both scans and readLineRandomly; readLineRandomly may replace it with a larger
     * array, which later scans then read into.
     */
    private byte[] byteBuffer = new byte[DEFAULT_BUFFER_SIZE];
    private String lineInfoRandomFilePath;
    private RandomAccessFile lineInfoRandomFile = null;
    
    private File textFile = null;
    private RandomAccessFile textRandomFile = null;
    private String textEncoding =null;

    private int lineCount;
    /**
     * Longest line, counted in bytes by scanFile and in code units by scanFile2, so a GBK
     * character wider than one byte counts more than once.
     */
    private int maxLineCharCount;
    
    private boolean isDevidedByTab =false;
    private boolean isDevidedBySemicolon =false;
    private boolean isDevidedByComma =false;
    private boolean isDevidedBySpace =false;
    private String otherSeparator =null;
    /**
     * Runs of separators merge into one by default.
     */
    private boolean isMoreSeparatorsAsOne =true;
    
    /**
     * Cached pattern; null means getRegex or split must rebuild it from the flags.
     */
    private String regex=null;
    
    
    public SplitTextWrapper(){
        // The file name is fixed, so every instance points at the same index path.
        lineInfoRandomFilePath = Global.getTempPath() +File.separator+"splitextlineinfo.tmp";
    }
    
    public void setTextFilePath(String filePath) {
        setTextFile(new File(filePath));
    }

    public void setTextFile(File file) {
        textFile = file;
        // Dropping the handles and the detected encoding forces the next query to re-detect and
        // rescan the new file.
        closeAll();
    }
    
    public boolean isValidTextFile(){
        if(textFile != null) return true;
        else return false;
    }
    
    public void setDevidedByTab(boolean devidedByTab){
        isDevidedByTab =devidedByTab;
        // Each separator setter also nulls the cached pattern so the next getRegex or split
        // rebuilds it.
        regex=null;
    }
    
    public void setDevidedBySemicolon(boolean devidedBySemicolon){
        isDevidedBySemicolon =devidedBySemicolon;
        regex=null;
    }
    
    public void setDevidedByComma(boolean devidedByComma){
        isDevidedByComma =devidedByComma;
        regex=null;
    }
    
    public void setDevidedBySpace(boolean devidedBySpace){
        isDevidedBySpace =devidedBySpace;
        regex=null;
    }
    
    public void setDevidedByOther(String separator){
        otherSeparator =separator;
        regex=null;
    }
    
    public void setMoreSeparatorsAsOne(boolean moreSeparatorsAsOne){
        isMoreSeparatorsAsOne=moreSeparatorsAsOne;
        regex=null;
    }
    


    //return as GBK, UTF-8, UTF-16BE, UTF-16LE, UTF-32BE, UTF-32LE,    
    public String getFileEncoding(String filePath) throws Exception{
        return getFileEncoding(new File(filePath));
    }
    
    public int getTextLineCount(){
        // The index is built once and reused until closeAll, even when it holds nothing: with no
        // text file scanFile still opens the index and returns, so the -1 set here stays the
        // answer.
        if(lineInfoRandomFile==null){
            lineCount = -1;
            try {
                scanFile();
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return lineCount;
    }
    
    public int getMaxLineCharCount(){
        // Same lazy scan as getTextLineCount; -1 remains when there is no file or the scan fails
        // before counting.
        if(lineInfoRandomFile==null){
            maxLineCharCount = -1;
            try {
                scanFile();
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return maxLineCharCount;
    }
    
    public  String getFileEncoding(File file) throws Exception {
        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
        // The first two bytes are read as one big-endian number and matched against byte-order
        // marks; this stream is opened and closed here, apart from the scan handles.
        int header = (bin.read() << 8) + bin.read();
        String code = "GBK";
        switch (header) {
            // 00 00 needs two more bytes: 00 00 FE FF is UTF-32BE, and any other pair keeps GBK.
            case 0:
                header = (bin.read() << 8) + bin.read();
                if (header == 0xfeff) {
                    code = "UTF-32BE";
                }
                break;
            case 0xfeff:
                code = "UTF-16BE";
                break;
            // FF FE followed by 00 00 is UTF-32LE; anything else after FF FE is UTF-16LE.
            case 0xfffe:
                header = (bin.read() << 8) + bin.read();
                if (header == 0) {
                    code = "UTF-32LE";
                } else {
                    code = "UTF-16LE";
                }
                break;
            // Only EF BB, the first two bytes of the UTF-8 mark, are checked.
            case 0xefbb:
                code = "UTF-8";
                break;
            default:
                code = "GBK";
                break;
        }
        bin.close();
        return code;
    }

    
    
    /**
     * Width in bytes of one code unit, the stride the newline search moves by. The encoding is
     * detected lazily and cached until closeAll.
     */
    private int getStep() throws Exception {
        if (textEncoding == null) {
            textEncoding = getFileEncoding(textFile);
        }
        
        int step;
        if(textEncoding.startsWith("UTF-16")){
            step = 2;
        }else if(textEncoding.startsWith("UTF-32")){
            step = 4;
        }else if(textEncoding.startsWith("UTF-64")){
            step = 8;
        }else{
            step =1;
        }       
        return step;
    }
    
    /**
     * Bytes to skip before the first character. GBK has no mark, so 0; UTF-8 is reported only when
     * its 3-byte mark is present, so skipping 3 is consistent.
     */
    private int getBomLength() throws Exception {
        if (textEncoding == null) {
            textEncoding = getFileEncoding(textFile);
        }
        
        int length;
        if (textEncoding.startsWith("UTF-8")) {
            length = 3;
        } else if (textEncoding.startsWith("UTF-16")) {
            length = 2;
        } else if (textEncoding.startsWith("UTF-32")) {
            length = 4;
        } else if (textEncoding.startsWith("UTF-64")) {
            length = 8;
        } else {
            length = 0;
        }
        return length;
    }
    
    /**
     * lineCount and maxLineCharCount are kept; the null index handle is what makes the getters
     * rescan.
     */
    public void closeAll(){
        try {
            if(lineInfoRandomFile!=null) lineInfoRandomFile.close();
            if(textRandomFile!=null)     textRandomFile.close();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        lineInfoRandomFile = null;
        textRandomFile     = null;
        textEncoding       = null;
    }
    
    public void scanFile() throws Exception {
        File file=new File(lineInfoRandomFilePath);
        // Deleted first because opening in rw mode does not truncate, and offsets from a longer
        // earlier scan would otherwise remain past the new data.
        if(file.exists()) file.delete();
        lineInfoRandomFile = new RandomAccessFile(lineInfoRandomFilePath, "rw");
        // With no text file the index is left open and empty and the counts are untouched.
        if (textFile == null) return;
        if (textRandomFile == null) {
            textRandomFile = new RandomAccessFile(textFile, "r");
        }
        
        int step = getStep();
        int bomLength = getBomLength();
        // Seek past the mark before either scan, because scanFile2 continues from the file's
        // current position.
        textRandomFile.seek(bomLength);
        
        if (step >1){
            scanFile2();
            return;
        }
        
        // nextLoc holds the absolute offset of the byte just read, so it starts one below the
        // first byte after the mark.
        int nextLoc = bomLength-1;
        boolean endOfLine = true;
        lineCount = 0;
        int charCountInLine = 0;
        maxLineCharCount = 0;
        
        byte aByte;
        int nBytes;      
        while (true) {
            nBytes = textRandomFile.read(byteBuffer);
            if (nBytes == -1) {
                // A last line with no trailing newline is closed at end of file, at one past its
                // final byte. The last line's length is folded in either way.
                maxLineCharCount = Math.max(charCountInLine, maxLineCharCount);
                if (!endOfLine) {
                    lineCount++;
                    lineInfoRandomFile.writeInt(nextLoc+1);
                }
                return ;
            }

            for (int i = 0; i<nBytes; i++) {
                aByte = byteBuffer[i];
                nextLoc++;
                // CR and LF both end a line, but only the first of a run records an end, so CRLF
                // and blank lines add no entry and lineCount counts only non-empty lines. Example
                // "ab\r\ncd": entries (0,2) and (4,6), lineCount 2.
                if ((aByte == 10) || (aByte == 13)) {
                    if (!endOfLine) {
                        endOfLine = true;
                        lineCount++;
                        lineInfoRandomFile.writeInt(nextLoc);
                    }
                } else {
                    if (endOfLine) {
                        // Start offset of a new line; the previous line's length is folded into
                        // the maximum here, before its counter resets.
                        lineInfoRandomFile.writeInt(nextLoc);
                        maxLineCharCount = (charCountInLine > maxLineCharCount) ? charCountInLine : maxLineCharCount;
                        charCountInLine=0;
                    }
                    charCountInLine++;
                    endOfLine = false;
                }
            }
        }
    }
      
    public void scanFile2() throws Exception {
        int step = getStep();
        // Starts one unit before the first offset after the mark so the first increment lands on
        // it.
        int nextLoc = getBomLength()-step;
        boolean endOfLine = true;
        lineCount = 0;
        int charCountInLine = 0;
        maxLineCharCount = 0;
                
        int nBytes;
        
        Charset charset=Charset.forName(textEncoding);
        // CR and LF encoded in the file's own encoding, for example 00 0D and 00 0A in UTF-16BE,
        // so whole code units are compared.
        byte[] CRBytes = "\r".getBytes(charset);
        byte[] LFBytes = "\n".getBytes(charset);

        while (true) {
            nBytes = textRandomFile.read(byteBuffer);
            if (nBytes == -1) {
                maxLineCharCount = (charCountInLine > maxLineCharCount) ? charCountInLine : maxLineCharCount;
                if (!endOfLine) {
                    lineCount++;
                    lineInfoRandomFile.writeInt(nextLoc+step);
                }  
                return ;
            }

            // Example UTF-16LE "A\n" after mark FF FE: the unit at 2 opens a line and the unit at
            // 4 matches LF, giving entry (2,4).
            for (int i = 0; i<nBytes; i+=step) {
                nextLoc+=step;
                if (equals(LFBytes,i,nBytes) || equals(CRBytes,i,nBytes)) {
                    if (!endOfLine) {
                        endOfLine = true;
                        lineCount++;
                        lineInfoRandomFile.writeInt(nextLoc);
                    }
                } else {
                    if (endOfLine) {
                        lineInfoRandomFile.writeInt(nextLoc);
                        maxLineCharCount = Math.max(charCountInLine, maxLineCharCount);
                        charCountInLine = 0;
                    }
                    charCountInLine++;
                    endOfLine = false;
                }
            }
        }
    }
    
    /**
     * Compares charBytes with byteBuffer from position on; a match that would run past limit, the
     * count of bytes actually read, counts as no match.
     */
    private boolean equals(byte[] charBytes,int position,int limit){
        int p;
        for(int i=0;i<charBytes.length;i++){
            p=position+i;
            if(p>=limit) return false;            
            if(charBytes[i]!=byteBuffer[p]) return false;            
        }
        return true;
    }
    
    public  boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // True for CJK ideographs and their compatibility and extension A blocks, and also for
        // general punctuation, CJK symbols and halfwidth/fullwidth forms.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                ||ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                ||ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                ||ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                ||ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                ||ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
    
    public static boolean isNumberLine(String str){
        // Only digits, space, dot, minus, plus, tab and comma may appear, and the empty string
        // also matches. Example: "1.5,-2\t3" is true, "x=1" is false.
        return str.matches("[\\d .\\-\\+\\t,]*$");
    }

    //返回从1开始的数据起始行，可返回testLineCount
    public int findPossibleDataLine(){
        String str = null;
        // At most the first 20 indexed lines are tried, and the index skips blank lines; if none
        // is numeric, or the file ends first, the result is 1.
        int testLineCount=20;
        for(int i=0;i<testLineCount;i++){
            str = readLineRandomly(i);
            if(str == null) break;
            if(isNumberLine(str)) return i+1;
        }
        return 1;
    }
    
    public String readLineRandomly(int lineIndex) {
        String retStr = null;
        if (textFile == null) return null;
        try {
            int sizeOfInt = Integer.SIZE/Byte.SIZE;

            // The text file is opened before the scan so readLineRandomly works without an earlier
            // getTextLineCount call.
            if (textRandomFile == null) textRandomFile = new RandomAccessFile(textFile, "r");
            if (lineInfoRandomFile == null) scanFile();
            // Indexes past the end return null; lineCount comes from the scan just above.
            if (lineIndex >= lineCount) return null;
            if (textEncoding == null) textEncoding = getFileEncoding(textFile);
            
            // Each line has two ints, start then end, so line n's entry sits at byte n*8.
            lineInfoRandomFile.seek(lineIndex * sizeOfInt * 2);
            int textReaderStartLoc = lineInfoRandomFile.readInt();
            int textReaderEndLoc = lineInfoRandomFile.readInt();

            int byteCount = textReaderEndLoc - textReaderStartLoc;
            if (byteCount <= 0) return "";
            // The buffer grows to the next multiple of 2048 above byteCount. Example: 5000 bytes
            // gives (5000/2048+1)*2048 = 6144.
            if (byteCount > (DEFAULT_BUFFER_SIZE - 1)) {
                byteBuffer = new byte[((byteCount / DEFAULT_BUFFER_SIZE) + 1) * DEFAULT_BUFFER_SIZE];
            }

            textRandomFile.seek(textReaderStartLoc);
            textRandomFile.read(byteBuffer, 0, byteCount);

            retStr = new String(byteBuffer, 0, byteCount, textEncoding);
        } catch (Exception ex) {
            // Any failure, including one from the scan, is logged and leaves the result null.
            Exceptions.printStackTrace(ex);
        }
        return retStr;
    }
    
    /**
     * Builds a character class of the chosen separators, followed by + when runs merge. Example:
     * tab and comma with merging give "[\t,]+". With nothing chosen the class is empty and null is
     * returned.
     */
    public String getRegex(){
        if(regex==null){
            StringBuilder sb=new StringBuilder();
            sb.append('[');

            if(isDevidedByTab) sb.append('\t');
            if(isDevidedBySemicolon)sb.append(';');

            if(isDevidedByComma)     sb.append(',');
            if(isDevidedBySpace)     sb.append(' ');
            if(otherSeparator!=null) sb.append(otherSeparator);
            sb.append(']');

            if(isMoreSeparatorsAsOne) sb.append('+');
            regex=sb.toString();
        }
        if(regex.startsWith("[]")){
            return null;
        }
        return regex;
    }
    
    /**
     * Same pattern as getRegex; with no separator chosen the whole line is one field. String.split
     * drops trailing empty fields: "1,,2" gives ["1","","2"] with "[,]" but ["1","2"] with "[,]+".
     */
    public String[] split(String str){
        if(regex==null){
            StringBuilder sb=new StringBuilder();
            sb.append('[');

            if(isDevidedByTab) sb.append('\t');
            if(isDevidedBySemicolon)sb.append(';');

            if(isDevidedByComma)     sb.append(',');
            if(isDevidedBySpace)     sb.append(' ');
            if(otherSeparator!=null) sb.append(otherSeparator);
            sb.append(']');

            if(isMoreSeparatorsAsOne) sb.append('+');
            regex=sb.toString();
        }
        if(regex.startsWith("[]")){
            return new String[]{str};
        }
        return str.split(regex);
    }
}
