/*
 * Reads the system clipboard as text, splits it into rows of delimiter-separated fields, and
 * checks that it forms a table of well-log curves: a name row, an optional unit row, then numeric
 * rows whose first named column holds depth. parseLogData does all the checking. It fills the
 * shared row list, the list of curve column indices, the depth column and the index of the first
 * data row. Every getter reads that state, so the getters are meaningful only after it returns
 * true. Depth values are parsed lazily by getDepth and cached until the next successful parse; the
 * start, end, step and regularity getters fill that cache first when needed.
 */
package cif.baseutil.splittext;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ParseLogDataFromClipBoard {

    private final Clipboard clipboard;
    /**
     * Passed to String.split, so it is a regular expression; the default splits on tabs.
     */
    private String delimiters = "\t";
    private String lastError;  // 错误信息
    /**
     * One String array per non-blank clipboard line; after a successful parse every row has
     * exactly colCount fields.
     */
    private final ArrayList<String[]> data = new ArrayList<String[]>();
    private static final String ERROR_CLIP =
            ResourceBundle.getBundle("cif/baseutil/splittext/Bundle").getString("ParseLogDataFromClipBoard.parseDataError1"); //NOI18N
    private static final String ERROR_INTEGRITY =
            ResourceBundle.getBundle("cif/baseutil/splittext/Bundle").getString("ParseLogDataFromClipBoard.parseDataError2"); //NOI18N
    private static final String ERROR_NO_NAME = 
            ResourceBundle.getBundle("cif/baseutil/splittext/Bundle").getString("ParseLogDataFromClipBoard.parseDataError3"); //NOI18N
    private static final String ERROR_NO_DATA = 
            ResourceBundle.getBundle("cif/baseutil/splittext/Bundle").getString("ParseLogDataFromClipBoard.parseDataError4"); //NOI18N
    private static final String ERROR_DEPTH = 
            ResourceBundle.getBundle("cif/baseutil/splittext/Bundle").getString("ParseLogDataFromClipBoard.parseDataError5"); //NOI18N
    
    /**
     * Indices of the numeric columns to the right of the depth column, in column order; curve
     * index n in the getters maps to validLogCol.get(n).
     */
    private final ArrayList<Integer> validLogCol = new ArrayList<Integer>();
    private boolean isUnitLineExisted;
    /**
     * Index in data of the first numeric row: 2 when row 1 is taken as units, else 1.
     */
    private int dataRow;
    /**
     * Cached depth column as numbers; null until getDepth runs, and reset by each successful
     * parse.
     */
    private double[] depthValues;
    /**
     * Smallest step between neighbouring depths that exceeds 1e-5, set by getDepth.
     */
    private double minDepthLevel;
    /**
     * Column type codes built in parseLogData; WORD_STRING stays once a column has shown one
     * non-numeric cell.
     */
    private static final int WORD_STRING = 1;  // 包含字符或符号，值为该列一定不是深度
    private static final int WORD_EMPTY = 2;   // 该列没有任何数据
    private static final int WORD_DIGITAL = 0; // 该列全是纯数字
    /**
     * Index of the first named column, which holds depth.
     */
    private int depthColumn;
    
    public ParseLogDataFromClipBoard() { 
        clipboard =Toolkit.getDefaultToolkit().getSystemClipboard();
    }
    
    /** 定义各列之间的分隔符 */
    public void setDelimiters(String delimiters) {
        this.delimiters = delimiters;
    }
    
    /** 返回出错原因，只应在parseLogData返回false之后调用 */
    public String getLastError() {
        return lastError;
    }
    
    public int getLogCount() {
        return validLogCol.size();
    }
    
    public boolean isUnitLineExisted() {
        return isUnitLineExisted;
    }
    
    /** 返回第index条曲线的名称 */
    public String getName(int index) {
        // The name row is always data row 0; trimming removes padding around the cell.
        return data.get(0)[validLogCol.get(index)].trim();
    }
    
    /** 返回第index条曲线的单位，若没有单位，返回null */
    public String getUnit(int index) {
        if (!isUnitLineExisted) {
            return null;
        }
        return data.get(1)[validLogCol.get(index)].trim();
    }
    
    /** 读取第index条曲线的数据 */
    public float[] getData(int index) {
        // Blank cells (only spaces) become -99999. Every other cell in a curve column passed
        // isDigital during parsing, and Float.parseFloat ignores surrounding whitespace.
        float[] vals = new float[data.size() - dataRow];
        for (int i = dataRow; i < data.size(); i++) {
            String str = data.get(i)[validLogCol.get(index)];
            if (isEmptyString(str)) {
                vals[i-dataRow] = -99999;
            } else {
                vals[i-dataRow] = Float.parseFloat(str);
            }
        }
        return vals;
    }
    
    /** 返回曲线数据点数 */
    public int getDataCount() {
        return data.size() - dataRow;
    }
    
    /** 读取深度数组 */
    public double[] getDepth() {
        if (depthValues == null) {
            depthValues = new double[data.size() - dataRow];
            for (int i = dataRow; i < data.size(); i++) {
                depthValues[i - dataRow] = Double.parseDouble(data.get(i)[depthColumn]);
            }
            
            // 判断数据是否有空行，如果有，自动获取最小的深度采样间隔
            minDepthLevel = Integer.MAX_VALUE;
            // Steps of 1e-5 or less, such as repeated or decreasing depths, are ignored; if no
            // step is larger, minDepthLevel stays at Integer.MAX_VALUE.
            for (int i = 1; i < depthValues.length; i++) {
                double depthLevel = depthValues[i] - depthValues[i-1];
                if (depthLevel > 1e-5) {
                    minDepthLevel = Math.min(minDepthLevel, depthLevel);
                }
            }
        }
        return depthValues;
    }
    
    /** 读取起始深度 */
    public double getStartDepth() {
        // parseLogData only succeeds with at least one data row, so index 0 exists.
        if (depthValues == null) {
            getDepth();
        }
        return depthValues[0];
    }
    
    /** 读取终止深度 */
    public double getEndDepth() {
        if (depthValues == null) {
            getDepth();
        }
        return depthValues[depthValues.length - 1];
    }
    
    /** 读取深度采样间隔 */
    public double getDepthLevel() {
        if (depthValues == null) {
            getDepth();
        }
        // Average step over the whole range; if it is at least twice the smallest real step, rows
        // are taken to be missing and the smallest step is used. For depths 0, 0.5, 1.0 and 3.0
        // the average is 1.0 and the smallest step is 0.5, giving a ratio of 2, so 0.5 is
        // returned; for 0, 0.5, 1.0 and 1.5 the ratio is 1 and the average is returned.
        double depthLevel = (depthValues[depthValues.length - 1] - depthValues[0])
                / (depthValues.length - 1);
        if (depthLevel / minDepthLevel < 2) {
            return depthLevel;
        } else {
            return minDepthLevel;
        }
    }
    
    /** 判断深度数据是否按照统一的深度采样间隔采样，允许的最大深度浮动为深度采样间隔的5% */
    public boolean isLogCurve() {
        if (depthValues == null) {
            getDepth();
        }
        double stdep = depthValues[0];
        double endep = depthValues[depthValues.length - 1];
        int dataCount = depthValues.length;
        if (dataCount < 5) {  // 点数太少
            return false;
        }
        // Each depth must lie within level/20 of the straight line from the first depth to the
        // last. Five points from 0 to 4 give a level of 1 and a tolerance of 0.05, so 2.06 at
        // index 2 fails. A decreasing sequence gives a negative tolerance, so it returns false.
        double level = (endep - stdep) / (dataCount - 1);
        for (int i = 0; i < dataCount; i++) {
            if (Math.abs(depthValues[i] - (stdep + i * level)) > level / 20) {
                return false;
            }
        }
        return true;
    }
    
    /** 解析剪贴板数据 */
    public boolean parseLogData() {
        // Only plain string content is read; any other clipboard content leaves clipText null.
        Transferable transferable = clipboard.getContents(null);
        String clipText = null;
        try {
            if (transferable != null && transferable.isDataFlavorSupported(
                    DataFlavor.stringFlavor)) {
                clipText = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (UnsupportedFlavorException ex) {
            lastError = ERROR_CLIP;
            return false;
        } catch (IOException ex) {
            lastError = ERROR_CLIP;
            return false;
        }
        
        // State is cleared only after the clipboard read succeeds, so a read error keeps the
        // previous result. Non-string content clears the state and returns false without setting
        // lastError.
        validLogCol.clear();
        data.clear();
        
        if (clipText == null) {
            return false;
        }
        
        // 逐行分解
        StringTokenizer token = new StringTokenizer(clipText, "\n\r");
        // StringTokenizer splits on either CR or LF and skips runs of them, so CRLF endings yield
        // no empty tokens; colCount tracks the widest row.
        int colCount = 0;
        while (token.hasMoreElements()) {
            String lineData = token.nextToken();

            // 是否为空行
            if (isEmptyLine(lineData)) {
                continue;
            }

            // delimiters is a regular expression for String.split. Trailing empty fields are kept,
            // so a row ending in empty cells keeps its full length.
            String[] words = lineData.split(delimiters, -1);
            colCount = colCount < words.length ? words.length : colCount;
            data.add(words);
        }
        
        // 按行检查完整性
        boolean isMissed = false;
        boolean isValidDataExisted = false;
        // Walks from the last row upward. Rows shorter than colCount are allowed only above every
        // full row, and they are dropped; a short last row, or a short row between full rows,
        // fails. With row lengths 2, 5, 5 the first row is dropped; with 5, 2, 5 the parse fails.
        // Afterwards every row has colCount fields, so later indexing by column stays in bounds.
        for (int i = data.size() - 1; i >= 0; i--) {
            String[] words = data.get(i);
            if (words.length < colCount) {
                if (!isValidDataExisted) { // 末行不完整
                    lastError = ERROR_INTEGRITY;
                    return false;
                }
                isMissed = true;
                data.remove(i);
            } else {
                isValidDataExisted = true;
                if (isMissed) { // 中间行不完整
                    lastError = ERROR_INTEGRITY;
                    return false;
                }
            }
        }
        
        // Needs a name row plus at least one more row, and at least two columns.
        if (data.size() < 2 || colCount < 2) { // 没有数据或太少的数据
            lastError = ERROR_NO_DATA;
            return false;
        }
        
        // 检查曲线名行和单位行
        String[] nameWords = data.get(0);
        for (int i = 0; i < colCount; i++) { // 曲线名行不允许纯数字
            if (!isEmptyString(nameWords[i]) && isDigital(nameWords[i])) {
                lastError = ERROR_NO_NAME;
                return false;
            }
        }
        // Row 1 is a unit row unless some named column holds a number there; one such cell makes
        // row 1 the first data row.
        dataRow = 2;
        isUnitLineExisted = true;        
        String[] unitWords = data.get(1);
        for (int i = 0; i < colCount; i++) {
            if (!isEmptyString(nameWords[i]) && isDigital(unitWords[i])) {
                isUnitLineExisted = false;
                dataRow = 1;
                break;
            }
        }
        if (data.size() - dataRow <= 0) { // 一行数据都没有
            lastError = ERROR_NO_DATA;
            return false;
        }
               
        // 分析各列数据类型
        int[] validColFlags = new int[colCount];
        for (int col = 0; col < colCount; col++) {
            validColFlags[col] = WORD_EMPTY;
        }
        for (int row = dataRow; row < data.size(); row++) {
            String[] dataWords = data.get(row);
            
            for (int col = 0; col < colCount; col++) {
                if (!isEmptyString(dataWords[col])
                        && validColFlags[col] != WORD_STRING) {
                    if (isDigital(dataWords[col])) {
                        validColFlags[col] = WORD_DIGITAL;
                    } else {
                        validColFlags[col] = WORD_STRING;
                    }
                }
            }
        }
        
        // 第一个有名称的列作为深度列
        for (int i = 0; i < colCount; i++) {
            // Leading columns with neither name nor data are skipped. The first named column must
            // be numeric and becomes depth; a nameless column with data before it fails the parse.
            boolean isNameEmpty = isEmptyString(nameWords[i]);
            if (isNameEmpty && validColFlags[i] == WORD_EMPTY) {
                continue;  // 若名称和数据都为空，则该列忽略
            } else if (isNameEmpty) {  // 若名称为空但有数据
                lastError = ERROR_NO_NAME;
                return false;
            }
            
            if (validColFlags[i] != WORD_DIGITAL) {  // 深度列存在非数字数据
                lastError = ERROR_DEPTH;
                return false;
            }
            depthColumn = i;
            break;
        }
        
        // 判断深度数据是否全是纯数字，若存在字符型深度点，则返回false
        for (int row = dataRow; row < data.size(); row++) {
            // Unlike the column type check, blank cells fail here, so every data row needs a
            // depth.
            String[] dataWords = data.get(row);
            if (!isDigital(dataWords[depthColumn])) {
                lastError = ERROR_DEPTH;
                return false;
            }
        }
        
        // 搜索有效的log数据列
        for (int col = depthColumn + 1; col < colCount; col++) {
            // Only columns right of depth become curves; their names are not checked here, so a
            // curve name may be blank.
            if (validColFlags[col] != WORD_DIGITAL) { // 非数字
                continue;
            }
            
            validLogCol.add(col);
        }
        
        depthValues = null;  // 重置深度数组，下次读取时重新计算
        return true;
    }
    
    /** 是否为空字符串 */
    private boolean isEmptyString(String str) {
        // Only spaces count as blank, so a tab is content; a zero-length string is blank.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ') {
                return false;
            }
        }
        return true;
    }

    /** 是否为空行 */
    private boolean isEmptyLine(String str) {
        // Lines that are zero-length or hold only spaces and tabs are skipped by the row splitter.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t') {
                return false;
            }
        }
        return true;
    }
    
    /** 是否为纯数字 */
    private boolean isDigital(String str) {
        // Spaces are trimmed at both ends first, and an empty or all-space string returns false.
        // For " -1.5 " the core "-1.5" passes, while "1.2.3", "1-2" and "-" fail.
        int startLoc = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c != ' ') {
                startLoc = i;
                break;
            }
        }

        int endLoc = len - 1;
        if (endLoc < startLoc) {  // 空行
            return false;
        }
        for (int i = len - 1; i >= startLoc; i--) {
            char c = str.charAt(i);
            if (c != ' ') {
                endLoc = i;
                break;
            }
        }

        boolean decimalPointExisted = false;
        boolean digitExisted = false;
        for (int i = startLoc; i <= endLoc; i++) {
            char c = str.charAt(i);
            // Accepts digits, at most one '.', and a sign only in the first position, with at
            // least one digit, so "-" or "." alone is not a number. It does not accept exponents
            // such as "1e5".
            if ((c <= '9' && c >= '0') || c == '.' || c == '+' || c == '-') {
                digitExisted |= c <= '9' && c >= '0';
                if (c == '.') {
                    if (decimalPointExisted) {
                        return false;
                    }
                    decimalPointExisted = true;
                }
                if (c == '+' || c == '-') {
                    if (i != startLoc) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return digitExisted;
    } 
}
