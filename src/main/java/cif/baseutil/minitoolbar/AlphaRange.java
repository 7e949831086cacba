/*
 * Pairs a rectangle with an alpha value; both fields are public and mutable.
 */
package cif.baseutil.minitoolbar;

import java.awt.Rectangle;

public class AlphaRange {

    public Rectangle rect;
    public float alpha;



    public AlphaRange(Rectangle rect, float alpha){
        this.rect = rect;
        this.alpha = alpha;

    }
}
