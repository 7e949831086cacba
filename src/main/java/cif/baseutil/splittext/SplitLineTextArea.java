/*
 * A text area in a fixed 12-point plain font that, after normal painting, draws a black vertical
 * line at the right edge of each column given through setColPara. Column widths are counted in
 * characters and turned into pixels with the width of 'a', so the lines match text padded to those
 * widths.
 */
package cif.baseutil.splittext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;

/// 自定义的分列TextArea
class SplitLineTextArea extends JTextArea{
    private Font font = new Font("SimSun",Font.PLAIN, 12);
    private int charWidth,  // 字符宽度
                lineHeight;  // 行高度
    private int maxColCount = 0;
    private int[] maxWordLenPerCol;  // 每列的字符串最大长度
    
    public SplitLineTextArea() {
        super();
        this.setFont(font);
        FontMetrics metrics = getFontMetrics(font);
        lineHeight = metrics.getHeight();
        charWidth = metrics.charWidth('a');
    }
    
    public int getLineHeight() {
        return lineHeight;
    }
    
    public int getCharWidth() {
        return charWidth;
    }
    
    public void setColPara(int maxColCount, int[] maxWordLenPerCol) {
        this.maxColCount = maxColCount;
        this.maxWordLenPerCol = maxWordLenPerCol;
    }
    
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // 画纵向的分列竖线
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(Color.black);
        int height = getSize().height - 4;
        int x = 0;
        // x accumulates the column widths: for widths 5 and 3 with a 7-pixel charWidth, lines fall
        // at 35 and 56.
        for (int i = 0; i < maxColCount; i++) {
            x += maxWordLenPerCol[i] * charWidth;
            g2d.drawLine(x, 3, x, height); // 竖线        
        }
    }
}
