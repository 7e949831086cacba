/*
 * Immutable event object for an ImageWidget point action. It records the integer mouse position,
 * the point's double coordinates, and the group and point indexes that identify the point.
 */
package cif.baseutil.imagewidget;

public class PointActionEvent {
    private ImageWidget source;
    private int mouseX;
    private int mouseY;
    private double pointX;
    private double pointY;
    private int groupIndex;
    private int pointIndex;

    /**
     * The mouse and point coordinates are stored exactly as passed; the constructor does no
     * conversion between them.
     */
    public PointActionEvent(ImageWidget source, int mouseX, int mouseY,double pointX, double pointY, int groupIndex, int pointIndex) {
        this.source = source;
        this.mouseX=mouseX;
        this.mouseY=mouseY;
        this.pointX=pointX;
        this.pointY=pointY;
        this.groupIndex=groupIndex;
        this.pointIndex=pointIndex;
    }

    public ImageWidget getSource() {
        return source;
    }
    public int getGroupIndex() {
        return groupIndex;
    }
    public int getPointIndex() {
        return pointIndex;
    }
    public int getMouseX() {
        return mouseX;
    }
    public int getMouseY() {
        return mouseY;
    }
    public double getPointX() {
        return pointX;
    }
    public double getPointY() {
        return pointY;
    }

}
