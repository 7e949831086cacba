/*
 * Shows the lines of a SplitTextWrapper in a scrolling view with a line-number column on the left
 * and a character ruler on top. Only the visible window of lines is read and put into the text
 * area. Lines before the data start row are shown as read, and later lines are split by the
 * wrapper and padded into aligned columns, which the text area then marks with lines at the same
 * widths. The vertical scroll bar picks the first visible line and re-splits the window; the
 * horizontal one slides the text area and ruler left by whole characters. Layout is absolute and
 * done in doLayout, and viewText scans the wrapper and sets the line count that bounds the window.
 */
package cif.baseutil.splittext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * 带水平与竖直滚动条的分列文本显示面板
 */
public class SplitTextAreaPanel extends javax.swing.JPanel {

    private final SplitLineTextArea splitLineTextArea = new SplitLineTextArea();
    private final SplitLineTextArea lineHeader = new SplitLineTextArea();
    private final JPanel textAreaParentPanel = new JPanel();
    private final TopCharRuler topCharRuler = new TopCharRuler();  // 顶部的字符刻度
    private static final int TOP_SCALE_HEIGHT = 30;
    private SplitTextWrapper splitTextWrapper;   // 原始文本，不作分列处理
    /**
     * Whole lines that fit in the text area, set on each resize.
     */
    private int textAreaVisibleLineCount;  // 分列文本的可见区域行数目
    private int textLineCount = 0; // 总行数
    private int textAreaVisibleStartLine = 0;  // 最上面可见行的行号（0为原点，下同）
    private int charWidth;  // 字符宽度
    private int lineHeight; // 行高度
    /**
     * Column count and per-column widths from the last split pass, shared with the text area
     * through setColPara.
     */
    private int maxColCount = 0;
    private int[] maxWordLenPerCol = new int[0];   // 每列的字符串最大长度
    private Rectangle textAreaRect = new Rectangle();  // 分列文本的可见区域矩形
    /**
     * 1-based, like the line header numbers; lines above it are shown unsplit, and the default 1
     * splits every line.
     */
    private int dataStartRow = 1;  // 数据的起始行号
    /**
     * Digits in the largest visible line number; doLayout sizes the header from it.
     */
    private int lineHeaderCharCount = 1;  // 行头的显示位数
    private JScrollBar horizontalScrollBar;
    private JPanel topCharRulerParentPanel;
    private JScrollBar verticalScrollBar;
    
    public SplitTextAreaPanel(SplitTextWrapper splitTextWrapper) {
        // initComponents must come first: it creates the ruler panel and both scroll bars used
        // below.
        initComponents();
        
        // 创建分列文本显示框
        this.add(textAreaParentPanel);
        textAreaParentPanel.setLayout(new BorderLayout());
        textAreaParentPanel.add(splitLineTextArea, BorderLayout.CENTER);
        // The header is a SplitLineTextArea too, so it has the same font and line height and its
        // numbers line up with the text rows.
        this.add(lineHeader);
        lineHeader.setEditable(false);
        lineHeader.setBackground(new Color(235, 235, 235));
        
        // 顶部标尺
        topCharRulerParentPanel.add(topCharRuler, BorderLayout.CENTER);
        
        // 设置竖直滚动条
        verticalScrollBar.setMinimum(0);
        verticalScrollBar.setUnitIncrement(1);
        verticalScrollBar.setBlockIncrement(10);
        
        // 设置水平滚动条
        horizontalScrollBar.setMinimum(0);
        horizontalScrollBar.setUnitIncrement(1);
        horizontalScrollBar.setBlockIncrement(10);

        this.splitTextWrapper = splitTextWrapper;
        
        // 监听面板大小改变事件
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                panelComponentResized(evt);
            }
        });
        
        // Pixel metrics of the shared font; every character-to-pixel conversion in this panel uses
        // them.
        charWidth = splitLineTextArea.getCharWidth();
        lineHeight =splitLineTextArea.getLineHeight();
        splitLineTextArea.setEditable(false);
    }
    
    private void panelComponentResized(ComponentEvent evt) {
        // 重新计算分列文本的可见区域行数目
        Rectangle rect = splitLineTextArea.getVisibleRect();
        // Seven pixels are kept for insets, so a 207-pixel-high area with 20-pixel lines shows 10
        // lines.
        textAreaVisibleLineCount = (rect.height - 7) / lineHeight;
        verticalScrollBar.setVisibleAmount(textAreaVisibleLineCount);

        // If the window would run past the last line, it is moved up: with 50 lines and 10
        // visible, a start of 45 becomes 40.
        if (textAreaVisibleStartLine + textAreaVisibleLineCount > textLineCount) {
            // 重新设置分列文本的最上端行号
            textAreaVisibleStartLine = Math.max(textLineCount - textAreaVisibleLineCount, 0);
            verticalScrollBar.setValue(textAreaVisibleStartLine); // 重新设置竖直滚动条的值，这里也有将textAreaVisibleStartLine重置的副作用，但是此处表现向上滚动的效果

        }
        splitTextAndUpdateTextArea();
        // 刷新垂直滚动条以重绘指示器的位置
        verticalScrollBar.repaint();
    }
    
    public void doLayout() {
        // 确定textAreaRect的位置及尺寸
        Dimension size = this.getSize();
        Dimension verticalBarSize = verticalScrollBar.getPreferredSize();
        Dimension horizontalBarSize = horizontalScrollBar.getPreferredSize();
        // Header width is the digit count times charWidth plus 12 pixels, so 3 digits at 7 pixels
        // give 33. The text area takes the width left after the header and the vertical bar, and
        // the height between the ruler and the horizontal bar, never less than zero.
        int lineHeaderWidth = lineHeaderCharCount * charWidth + 12;
        textAreaRect.width = Math.max(size.width - verticalBarSize.width - lineHeaderWidth - 1, 0);
        textAreaRect.height = Math.max(size.height - horizontalBarSize.height - 1 - TOP_SCALE_HEIGHT, 0);
        
        // 顶部标尺
        topCharRulerParentPanel.setBounds(lineHeaderWidth, 0, textAreaRect.width, TOP_SCALE_HEIGHT);
        
        // 分列文本显示框
        textAreaRect.x = lineHeaderWidth;
        textAreaRect.y = TOP_SCALE_HEIGHT;
        textAreaParentPanel.setBounds(textAreaRect);
        
        // 行头
        lineHeader.setBounds(0, TOP_SCALE_HEIGHT, lineHeaderWidth, textAreaRect.height);
        
        // 垂直滚动条
        verticalScrollBar.setBounds(textAreaRect.width + lineHeaderWidth,
                TOP_SCALE_HEIGHT, verticalBarSize.width, textAreaRect.height);
        
        // 水平滚动条
        horizontalScrollBar.setBounds(0, textAreaRect.height + TOP_SCALE_HEIGHT,
                textAreaRect.width + lineHeaderWidth, horizontalBarSize.height);
        // Visible amount and maximum are in characters, rounded up: a 100-pixel area with 7-pixel
        // characters shows 15. The bar is enabled only when the text is wider than the area, and
        // each layout scrolls it back to 0.
        horizontalScrollBar.setVisibleAmount(textAreaRect.width / charWidth
                + (textAreaRect.width % charWidth == 0 ? 0 : 1));
        int w = splitLineTextArea.getPreferredSize().width;
        horizontalScrollBar.setMaximum(w / charWidth + (w % charWidth == 0 ? 0 : 1));
        horizontalScrollBar.setEnabled(w - textAreaRect.width > 0);
        horizontalScrollBar.setValue(0);
    }
    
    public boolean viewText() {
        // 扫描文本各个行
        try {
            // Any exception from the scan ends with false and leaves the view as it was.
            splitTextWrapper.scanFile();
        } catch (Exception ex) {
            // 扫描出错
            return false;
        }
        
        // 设置分列文本的总行数
        textLineCount = splitTextWrapper.getTextLineCount();
        // The range runs over 0-based line numbers, so the scroll value is the first visible line.
        verticalScrollBar.setMaximum(textLineCount);
        verticalScrollBar.setValue(0);
     
        // 进行分列操作并更新文本显示框
        splitTextAndUpdateTextArea();

        return true;
    }
    
    public void setDataStartRow(int row) {
        // Takes effect at once by re-splitting the visible window.
        dataStartRow = row;
        splitTextAndUpdateTextArea();
    }
    
    public int getStartRow() {
        return dataStartRow;
    }
    
    /** 对可见区域内的文本行进行分列 */
    public void splitTextAndUpdateTextArea() {
        // Does nothing until the wrapper holds a valid text file.
        if (!splitTextWrapper.isValidTextFile()) {
            return;
        }
        
        // 调整行头的显示位数
        int headerCharCount = getCharCount(textAreaVisibleStartLine + textAreaVisibleLineCount);
        if (lineHeaderCharCount != headerCharCount) {
            lineHeaderCharCount = headerCharCount;
            this.doLayout();
        }
        
        // 重新设置行头
        lineHeader.setText("");
        // Header numbers are 1-based, starting at the first visible line plus one.
        for (int i = 0; i < textAreaVisibleLineCount; i++) {
            lineHeader.append((i + textAreaVisibleStartLine + 1) + "\n");
        }
        
        // 重新设置分列文本
        splitLineTextArea.setText("");

        int maxCharCountInLine = 0;  // 最大一行字符数
        // 数据起始行之前的行，不分列
        for (int i = textAreaVisibleStartLine; i < dataStartRow - 1; i++) {
            String str = splitTextWrapper.readLineRandomly(i);
            int count = getCharViewLength(str);
            maxCharCountInLine = count > maxCharCountInLine ? count : maxCharCountInLine;
            splitLineTextArea.append(str);
            splitLineTextArea.append("\n");
        }
        
        // 数据行
        int ignoredCount = Math.max(dataStartRow - 1 - textAreaVisibleStartLine, 0);
        int validLineCount = textAreaVisibleLineCount > textLineCount ? textLineCount : textAreaVisibleLineCount;
        int iCount = validLineCount - ignoredCount;
        if (iCount > 0) {
            String[][] allStrs = new String[iCount][];
            for (int i = ignoredCount; i < validLineCount; i++) {
                String str = splitTextWrapper.readLineRandomly(i + textAreaVisibleStartLine);  // 获取一行
                // 分列
                String[] splitStrs = splitTextWrapper.split(str);
                allStrs[i - ignoredCount] = splitStrs;
            }

            // 转换
            String result = getFormattedStrings(allStrs);
            splitLineTextArea.append(result);
        }
        
        // 更新分列区域的分列竖线信息
        splitLineTextArea.setColPara(maxColCount, maxWordLenPerCol);
        splitLineTextArea.invalidate();
        
        // 同步更新顶部标尺的字符刻度
        int wholeCharCount = 0;
        // If no data line was split in this pass, this uses maxWordLenPerCol from an earlier pass.
        for (int i = 0; i < maxWordLenPerCol.length; i++) {
            wholeCharCount += maxWordLenPerCol[i];
        }
        // The ruler spans the wider of the summed column widths and the longest raw line.
        topCharRuler.setCharPara(charWidth, Math.max(wholeCharCount, maxCharCountInLine));
        topCharRuler.invalidate();
        topCharRuler.repaint();
        
        // 更新水平滚动条的最大值及可用状态
        int w = splitLineTextArea.getPreferredSize().width;
        // The preferred width follows the new text, so the horizontal range is recomputed in whole
        // characters.
        horizontalScrollBar.setMaximum(w / charWidth + (w % charWidth == 0 ? 0 : 1));
        horizontalScrollBar.setEnabled(w - textAreaRect.width > 0);
    }
    
    /**
     * The separator setters only change the wrapper; the view changes at the next update, such as
     * a scroll, a resize or a splitTextAndUpdateTextArea call.
     */
    public void setDevidedByTab(boolean b) {
        splitTextWrapper.setDevidedByTab(b);
    }
    
    public void setDevidedBySemicolon(boolean b) {
        splitTextWrapper.setDevidedBySemicolon(b);
    }
    
    public void setDevidedByComma(boolean b) {
        splitTextWrapper.setDevidedByComma(b);
    }
    
    public void setDevidedBySpace(boolean b) {
        splitTextWrapper.setDevidedBySpace(b);
    }
    
    public void setDevidedByOther(String s) {
        splitTextWrapper.setDevidedByOther(s);
    }
    
    public void setMoreSeparatorsAsOne(boolean b) {
        splitTextWrapper.setMoreSeparatorsAsOne(b);
    }
  public String getRegrex()
  {
      return splitTextWrapper.getRegex();
  }
      
    private int getCharCount(int val) {
        // Counts decimal digits, with 0 giving 0: 105 gives 3 and 9 gives 1.
        int retVal = val == 0 ? 0 : 1;
        int tmpVal = val / 10;
        while (tmpVal != 0) {
            retVal++;
            tmpVal = tmpVal / 10;
        }
        return retVal;
    }
    
    private int getCharViewLength(String str) {
        // Display width in character cells: characters the wrapper treats as Chinese count 2, a
        // tab counts 5, and anything else counts 1.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (splitTextWrapper.isChinese(c)) {
                count += 2;
            } else if (c == '\t') {
                count += 5;
            } else {
                count += 1;
            }
        }
        return count;
    }
    
    /**
     * Pads each cell to its column width so the columns line up in the fixed-width grid, and
     * stores the column count and widths in the fields used by the text area and ruler.
     */
    private String getFormattedStrings(String[][] strs) {
        // 获取最大列数
        maxColCount = 0;
        for (int i = 0; i < strs.length; i++) {
            maxColCount = strs[i].length > maxColCount ? strs[i].length : maxColCount;
        }
        
        // 计算每一列字符的最大长度
        maxWordLenPerCol = new int[maxColCount];
        int row, col;
        for (col = 0; col < maxColCount; col++) {
            maxWordLenPerCol[col] = 0;
            for (row = 0; row < strs.length; row++) {
                if (col < strs[row].length) {
                    // 将\t换成4个空格
                    strs[row][col] = strs[row][col].replaceAll("\t", "    ");
                    // Width is the display length plus one separator space: cells "ab" and one of
                    // two Chinese characters give lengths 2 and 4, so the column width is 5. Tabs
                    // were just replaced by four spaces in the array itself, so the padding below
                    // measures the same text.
                    int len = this.getCharViewLength(strs[row][col]) + 1;
                    maxWordLenPerCol[col] = len > maxWordLenPerCol[col] ? len : maxWordLenPerCol[col];
                }
            }
        }
        
        // 进行分列操作
        StringBuilder sb = new StringBuilder();
        for (row = 0; row < strs.length; row++) {
            for (col = 0; col < maxColCount; col++) {
                if (col < strs[row].length) {
                    sb.append(strs[row][col]).append(' ');
                    // Fills the cell out to its column width: "ab" in a width-5 column gets the
                    // separator space and two more.
                    int supplementCount = maxWordLenPerCol[col] - getCharViewLength(strs[row][col]) - 1;
                    for (int i = 0; i < supplementCount; i++) {
                        sb.append(' ');
                    }
                } else {
                    // Rows with fewer fields get whole columns of spaces, so the rows below keep
                    // their alignment.
                    for (int i = 0; i < maxWordLenPerCol[col]; i++) {
                        sb.append(' ');
                    }
                }
            }
            sb.append('\n');
        }
        
        return sb.toString();
    }
    
    /** 创建标尺面板与滚动条 */
    private void initComponents() {

        topCharRulerParentPanel = new javax.swing.JPanel();
        verticalScrollBar = new javax.swing.JScrollBar();
        horizontalScrollBar = new javax.swing.JScrollBar();

        // Absolute layout; the bounds set here hold only until doLayout runs.
        setLayout(null);

        topCharRulerParentPanel.setLayout(new java.awt.BorderLayout());
        add(topCharRulerParentPanel);
        topCharRulerParentPanel.setBounds(0, 0, 400, 70);

        verticalScrollBar.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                verticalScrollBarAdjustmentValueChanged(evt);
            }
        });
        add(verticalScrollBar);
        verticalScrollBar.setBounds(370, 80, 17, 220);

        horizontalScrollBar.setOrientation(javax.swing.JScrollBar.HORIZONTAL);
        horizontalScrollBar.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                horizontalScrollBarAdjustmentValueChanged(evt);
            }
        });
        add(horizontalScrollBar);
        horizontalScrollBar.setBounds(50, 240, 230, 17);
    }

    private void verticalScrollBarAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
        if (!evt.getValueIsAdjusting()) {  // 当放开、单击或调整过程完成时执行
            // The scroll value is used directly as the 0-based first visible line.
            textAreaVisibleStartLine = evt.getValue();
            splitTextAndUpdateTextArea();
        }
    }

    private void horizontalScrollBarAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
        // Shifts the text area and ruler left by whole characters and widens them by the same
        // amount, so their right edges stay at the parent's edge: a value of 4 with 7-pixel
        // characters moves them 28 pixels.
        int x = horizontalScrollBar.getValue() * charWidth;
        splitLineTextArea.setBounds(-x, 0, textAreaRect.width + x, textAreaRect.height);
        topCharRuler.setBounds(-x, 0, topCharRulerParentPanel.getSize().width + x, topCharRulerParentPanel.getSize().height);
    }
}
