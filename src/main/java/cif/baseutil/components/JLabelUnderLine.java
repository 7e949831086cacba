package cif.baseutil.components;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

public class JLabelUnderLine extends JLabel{
    private Color underLineColor;
    
    public JLabelUnderLine(){
        this("");
    }
    
    public JLabelUnderLine(String text) {
        super(text);
    }
    
    /**
     * 取 得 下 划 线 的 颜 色 
     * 返回值:返回下划线的颜色,如果没有设置就返回 null 
     */
    public Color getUnderLineColor() {
        return underLineColor;
    }
    
    
    /**
     * 设 置 下 划 线 的 颜 色 
     * @param pUnderLineColor 设 置 下 划 线 的 颜 色 
     */
    public void setUnderLineColor(Color pUnderLineColor) {
        this.underLineColor = pUnderLineColor;
    }
    
    /**
     * The underline is drawn after super.paint so it sits on top of the label text.
     */
    public void paint(Graphics g){
        super.paint(g);
        FontMetrics metrics=getFontMetrics(getFont());
        int x=0;
        // The line sits one font descent above the label's bottom, whatever the clip.
        int y=getHeight()-metrics.getDescent();
        // The line is as wide as the text in the current font, not the label width.
        int width=metrics.stringWidth(getText());
        //取得当前Label 的内边距
        Insets insets = getInsets();
        if (insets != null) {
            //重新设置起点坐标
            x += insets.left;
            y -= insets.bottom;
        }
        //经 过 上 面 的 计 算 ， 得 出 下 划 线 需 要 的 信 息 
        //如 果 设 置 了 underLineColor 就 采 用 设 置 的 颜 色 
        if (this.underLineColor != null) g.setColor(this.underLineColor);
        g.drawLine(x, y, x+ width, y);
    }
}
