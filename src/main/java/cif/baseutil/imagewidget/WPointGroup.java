/*
 * Holds a list of WPoint entries that share one marker image, a marker base offset and a hit
 * radius, all as public mutable fields.
 */
package cif.baseutil.imagewidget;

import java.awt.Image;
import java.util.ArrayList;

class WPointGroup {
    public ArrayList<WPoint> points = new ArrayList<WPoint>();
    public Image markerImage;
    public int markerBaseX;
    public int markerBaseY;
    public int hitRadius;

    /**
     * Setters only assign fields and do no validation.
     */
    public void setMarker(Image markerImage, int markerBaseX, int markerBaseY) {
        this.markerImage = markerImage;
        this.markerBaseX = markerBaseX;
        this.markerBaseY = markerBaseY;



    }

    public void setHitRadius(int radius) {
        hitRadius=radius;
    }
}
