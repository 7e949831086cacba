/*
 * Draws a grid of colour blocks produced by its own ColorProvider and lets the user select or
 * recolour them. Each setter passes its value to the provider, drops the cached colours and the
 * selection, and repaints; paint() then computes the colours once and keeps them until the next
 * change. Blocks are 20 pixels on a 25-pixel pitch, and the column count is known only after
 * componentResized has given a width, so no blocks are drawn before that. Double-click edits
 * change only the cached array, so the next setter call discards them.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * For displaying generated color range.
 */
public class ColorResultCanvas extends JLabel {
    private final Dimension canvasSize=new Dimension();
    /**
     * -1 until a count is set, so paint draws nothing.
     */
    private int colorCount=-1;
    private int currentSelectedIndex=-1;
    private int blockRowCount;
    /**
     * 0 before the first resize and -1 after a resize to zero width; both stop block drawing and
     * hit testing.
     */
    private int blockMaxColCount;

    private static final int MARGIN=5;
    private static final int colorBlockSize=20;
    private static final Color BORDER_COLOR=Color.BLACK;
    private static final Color SELECTION_COLOR1=Color.RED;
    private static final Color SELECTION_COLOR2=Color.WHITE;

    ColorProvider colorProvider=new ColorProvider();
    Color[] resultColors=null;

    /** Creates a new instance of ColorResultCanvas */
    public ColorResultCanvas() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                myMouseClicked(evt);
            }
        });
    }

    /**
     * Only this setter and componentResized size the grid: height is 5 plus 25 per row, e.g. 100
     * colours in 15 columns need 7 rows and 180 pixels.
     */
    public void setColorCount(int count) {
        colorProvider.setColorCount(count);

        resultColors=null;
        colorCount=count;
        currentSelectedIndex=-1;
        blockRowCount=getBlockRowCount(colorCount);
        canvasSize.height=MARGIN+blockRowCount*(colorBlockSize+5);
        setPreferredSize(canvasSize);
        repaint();
        revalidate();
    }

    public void setRange(int leftVal, int rightVal) {
        colorProvider.setRange(leftVal, rightVal);

        resultColors=null;
        currentSelectedIndex=-1;
        repaint();
    }

    public void setColorSchemeSelected(int index) {
        colorProvider.setColorSchemeSelected(index);
        
        resultColors=null;
        currentSelectedIndex=-1;
        repaint();
    }

    public void setMode(int mode) {
        colorProvider.setMode(mode);

        resultColors=null;
        currentSelectedIndex=-1;
        repaint();
    }

    public Color[] getColorsSelected() {
        return resultColors;
    }

    public void setColorsSelected(Color[] colors) {
        // Copies the given colours and takes the count from them, but keeps the rows, height and
        // selection already set.
        colorCount=colors.length;
        resultColors=new Color[colorCount];
        System.arraycopy(colors, 0, resultColors, 0, colorCount);
        
        repaint();
    }

    private void myMouseClicked(MouseEvent evt) {
        // The first click of a double click arrives with count 1, so the block is selected before
        // the second click opens the chooser.
        Graphics2D g2= (Graphics2D) getGraphics();
        int index=hitColorBlock(evt.getX(), evt.getY());
        int clickCount=evt.getClickCount();
        if (clickCount==2) {
            if(index>=0) {
                Color newColor=JColorChooser.showDialog(this, ResourceBundle.getBundle("cif/baseutil/components/colorprovider/Bundle").getString("ColorResultCanvas.myMouseClicked.message"), resultColors[index]);
                if(newColor!=null) {
                    resultColors[index]=newColor;                    
                    repaint();
                }
            }
        } else if (clickCount==1) {
            if (index != currentSelectedIndex) {
                // Redrawing the old block paints over its selection frame; index -1 draws nothing.
                drawColorBlock(g2, currentSelectedIndex);
                currentSelectedIndex=index;
                drawSelection(g2, currentSelectedIndex);
            }
        }
        g2.dispose();
    }

    /**
     * Returns -1 for a click outside a block or on a grid slot past the last colour, e.g. x=32,
     * y=7 gives column 1, row 0 and index 1.
     */
    private int hitColorBlock(int mouseX, int mouseY) {
        int index=-1;
        // Integer division puts clicks in the left or top margin into row or column 0. The bounds
        // check below then rejects them, along with clicks on the gaps, the borders and the strip
        // right of the last column.
        int row=((mouseY-MARGIN)/(colorBlockSize+5));
        int col=((mouseX-MARGIN)/(colorBlockSize+5));
        int x1=MARGIN+col*(colorBlockSize+5);
        int y1=MARGIN+row*(colorBlockSize+5);
        if(col<blockMaxColCount && mouseX>x1 && mouseX<(x1+colorBlockSize) && mouseY>y1 && mouseY<(y1+colorBlockSize)) {
            index=row*blockMaxColCount+col;
        }
        if(index>=colorCount)
            index=-1;
        return index;
    }

    public void componentResized(Dimension size, int parentScrollBarWidth) {
        // 6 pixels are taken off on top of the scroll bar width.
        canvasSize.width=size.width-parentScrollBarWidth-6;
        blockMaxColCount=getBlockMaxColCount();
        blockRowCount=getBlockRowCount(colorCount);
        canvasSize.height=MARGIN+blockRowCount*(colorBlockSize+5);
        setPreferredSize(canvasSize);        
    }

    /**
     * e.g. width 400 gives (400-5)/25 = 15 columns.
     */
    private int getBlockMaxColCount() {
        if (canvasSize.width==0)
            return -1;
        else
            return (canvasSize.width-MARGIN)/(colorBlockSize+MARGIN);
    }

    /**
     * Rounds up: 100 colours in 15 columns give 6 full rows plus one partial row, 7 rows in all.
     */
    private int getBlockRowCount(int colorCount) {
        int colCount=getBlockMaxColCount();
        if(colorCount>0 && colCount>0) {
            return colorCount/colCount+((colorCount%colCount)==0 ? 0 : 1);
        }

        return 0;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2=(Graphics2D) g;

        if(colorCount>0) {
            
            // Colours are computed here on first paint, so getColorsSelected returns null before
            // that.
            if(resultColors==null)
                resultColors=colorProvider.compute();

            for (int i=0; i<colorCount; i++){
                drawColorBlock(g2, i);
            }
            drawSelection(g2, currentSelectedIndex);
            g2.dispose();
        }
    }

    private void drawColorBlock(Graphics2D g2, int index) {
        if (index>=0 && blockMaxColCount>0) {
            // Blocks fill rows left to right, e.g. index 16 with 15 columns sits in row 1, column
            // 1.
            int y=MARGIN+(index/blockMaxColCount)*(colorBlockSize+5);
            int x=MARGIN+(index%blockMaxColCount)*(colorBlockSize+5);
            g2.setColor(resultColors[index]);
            g2.fillRect(x, y, colorBlockSize, colorBlockSize);
            g2.setColor(BORDER_COLOR);
            g2.drawRect(x, y, colorBlockSize, colorBlockSize);
            g2.setColor(getBackground());
            // Black outer frame, then a background-coloured inner frame; together they cover the
            // red and white selection frames drawn on the same two rectangles.
            g2.drawRect(x+1, y+1, colorBlockSize-2, colorBlockSize-2);
        }
    }

    private void drawSelection(Graphics2D g2, int index) {
        // Draws over the block's two border rectangles; it needs blockMaxColCount to be positive
        // whenever index is not -1.
        if (index>=0) {
            int y=MARGIN+(index/blockMaxColCount)*(colorBlockSize+5);
            int x=MARGIN+(index%blockMaxColCount)*(colorBlockSize+5);
            g2.setColor(SELECTION_COLOR1);
            g2.drawRect(x, y, colorBlockSize, colorBlockSize);
            g2.setColor(SELECTION_COLOR2);
            g2.drawRect(x+1, y+1, colorBlockSize-2, colorBlockSize-2);
        }
    }
}
