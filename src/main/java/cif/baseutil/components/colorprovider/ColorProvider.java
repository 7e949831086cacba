/*
 * Turns a colour scheme into a list of colours: compute() fetches the scheme's colour stops from
 * ColorSchemes, spaces colorCount offsets evenly from leftRange to rightRange on a
 * 0..RELATIVE_VALUE_BASE scale, and blends the two stops around each offset. In CONTRAST_MODE the
 * list is then sorted by packed RGB and interleaved. The setters only store values, so they must
 * all be called before compute(); a mode left at 0 behaves as gradient, since only CONTRAST_MODE
 * reorders.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;

/**
 * call it like this:
 * ColorProvider cp=new ColorProvider();
 * cp.setColorCount(100);
 * cp.setRange(30, 500);
 * cp.setColorSchemeSelected(0);
 * cp.setMode(ColorProvider.CONTRAST_MODE);
 * Color[] colors=cp.compute();
 * 
 */
public class ColorProvider {
    /**
     * Scale of range offsets: 0 is the scheme's first stop and 1000 its last.
     */
    public final static int RELATIVE_VALUE_BASE=1000;
    public final static int GRADIENT_MODE=1;
    public final static int CONTRAST_MODE=2;
    
    private int colorCount;
    private int leftRange=0;
    private int rightRange=RELATIVE_VALUE_BASE;
    private int colorSchemeSelected;
    private int mode;

    public void setColorCount(int count) {
        colorCount=count;
    }

    public void setRange(int leftVal, int rightVal) {
        this.leftRange=leftVal;
        this.rightRange=rightVal;
    }

    public void setColorSchemeSelected(int index) {
        this.colorSchemeSelected=index;
    }

    public void setMode(int mode) {
        this.mode=mode;
    }

    public Color[] compute() {
        Color[] resColors=new Color[colorCount];
        Color[] srcColor=ColorSchemes.getColorScheme(colorSchemeSelected);

        // Both ends are included, e.g. 3 colours over 0..1000 give step 500 and offsets 0, 500,
        // 1000; a single colour takes leftRange.
        float step= colorCount==1 ? 0f : (rightRange-leftRange)*1f/(colorCount-1);
        for (int i = 0; i < colorCount; i++) {
            float relativeOffset=leftRange+step*i;
            resColors[i] = mixColor(srcColor, relativeOffset);            
        }

        if (mode==CONTRAST_MODE) {
            sortColor(resColors);
            int halfi=colorCount/2;
            // Swaps each odd slot up to half the count with the slot half the list further on,
            // e.g. 6 sorted colours end in the order 0,4,2,3,1,5; a partner past the end is
            // skipped.
            for (int i = 1; i <=halfi; i+=2) {
                if ((i+halfi) < colorCount) {
                    Color tmpc=resColors[i];
                    resColors[i]=resColors[i+halfi];
                    resColors[i+halfi]=tmpc;
                }
            }
        }

        return resColors;
    }

    /**
     *  sort colors by increasing packed RGB value
     */
    private void sortColor(Color[] colors) {
        // Selection sort: each pass moves the smallest remaining value into slot i.
        for (int i = 0; i<colors.length; i++) {
            int min = colors[i].getRGB();
            Color minColor=colors[i];
            int n=i;
            for (int j = i+1; j<colors.length; j++) {
                if (colors[j].getRGB() < min) {
                    min=colors[j].getRGB();
                    minColor=colors[j];
                    n=j;
                }
            }
            colors[n]=colors[i];
            colors[i]=minColor;
        }
    }

    private Color mixColor(Color[] srcColor, float offset) {
        // Maps the offset onto the stop list, e.g. 5 stops and offset 625 give 2.5, so stops 2 and
        // 3 are blended half and half; offset 1000 lands on the last stop, which is then paired
        // with itself.
        float indexF=(srcColor.length-1)*offset/RELATIVE_VALUE_BASE;
        int index=(int) indexF;
        float indexOffset=indexF-index;

        Color c1=(index<0) ? srcColor[0] : srcColor[index];
        Color c2=(index<(srcColor.length-1)) ? srcColor[index+1] : srcColor[srcColor.length-1];
        int r1=c1.getRed();int g1=c1.getGreen();int b1=c1.getBlue();
        int r2=c2.getRed();int g2=c2.getGreen();int b2=c2.getBlue();

        // Equal channels skip the blend. Otherwise the blended value is rounded to the nearest
        // channel value, so an offset on a stop gives that stop's colour.
        int r= (r2==r1) ? r1 : (int) (indexOffset*(r2-r1)+r1+0.5);
        int g= (g2==g1) ? g1 : (int) (indexOffset*(g2-g1)+g1+0.5);
        int b= (b2==b1) ? b1 : (int) (indexOffset*(b2-b1)+b1+0.5);
        
        return new Color(r, g, b);
    }

    
}
