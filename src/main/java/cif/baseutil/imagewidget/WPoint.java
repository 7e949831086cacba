package cif.baseutil.imagewidget;

/**
 * A point of an ImageWidget, in image-pixel coordinates, with the value its owner gave it (may be
 * null) and whether it is selected. Fields are package fields, changed in place by the widget.
 */
class WPoint {
    double x;
    double y;
    Object value;
    /**
     * New points start unselected; the widget flips this flag in place.
     */
    boolean isSelected = false;

    WPoint(double x, double y, Object value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
