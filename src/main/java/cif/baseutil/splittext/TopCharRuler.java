package cif.baseutil.splittext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The character ruler above the split text: one tick per character, a longer tick every five
 * and a number every ten characters, over charCount * charWidth pixels.
 */
class TopCharRuler extends JComponent {

    private static final int NUMBER_STEP = 10;
    private int charWidth = 1;
    private int charCount = 0;

    public TopCharRuler() {
        setFont(new Font(Font.DIALOG, Font.PLAIN, 9));
    }

    public void setCharPara(int charWidth, int charCount) {
        this.charWidth = charWidth;
        this.charCount = charCount;
        // The height stays as it is; the width is one charWidth per character, e.g. 7 px × 80
        // chars = 560 px.
        setPreferredSize(new Dimension(charWidth * charCount, getPreferredSize().height));
    }

    @Override
    protected void paintComponent(Graphics g) {
        int bottom = getHeight() - 1;
        g.setColor(Color.black);
        g.drawLine(0, bottom, charCount * charWidth, bottom);
        // <= draws a tick at both ends: charCount + 1 ticks.
        for (int i = 0; i <= charCount; i++) {
            int x = i * charWidth;
            int tick = i % NUMBER_STEP == 0 ? 10 : (i % 5 == 0 ? 6 : 3);
            g.drawLine(x, bottom - tick, x, bottom);
            // No number at 0, so the first label is 10.
            if (i % NUMBER_STEP == 0 && i > 0) {
                g.drawString(String.valueOf(i), x + 2, bottom - 10);
            }
        }
    }
}
