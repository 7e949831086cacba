package cif.baseutil.components.colorwidget;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Point2D;

/**
 * <p>
 * Color ramp object allowing for multiple colors represented along a continuum between two X/Y positions.
 * </p>
 *
 */
public class LinearGradientParam {
	// here is the default params for a gradients, it is
	// a bit more complex than a basic paint ...

    /** first X position */
    private double x1 = 10.0;
    /** first Y position */
    private double y1 = 10.0;
    /** second X position */
    private double x2 = 40.0;
    /** second Y position */
    private double y2 = 40.0;
    /** list of colours */
    private Color[] colors = new Color[]{Color.WHITE, Color.BLACK, Color.WHITE};
    /** list of positions for the specified colours */
    private float[] fractions = new float[]{0.0f, 0.5f, 1.0f};

    /**
     * 
     * <p>
     * Returns the {@link LinearGradientPaint} representation of this <code>LinearGradientParam</code> instance.
     * </p>
     *
     * @return {@link LinearGradientPaint} associated with this gradient
     */
    public LinearGradientPaint getLinearGradientPaint() {
        // A new paint is built on every call. LinearGradientPaint throws if the start and end
        // points coincide, if colors and fractions differ in length, or if fractions are not
        // strictly increasing.
        return new LinearGradientPaint(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2), fractions, colors);
    }

    /**
     * 
     * <p>
     * Compare two <code>LinearGradientParam</code> objects.
     * </p>
     *
     * @param gp to compare with this <code>LinearGradientParam</code>
     * @return <code>true</code> if equal, <code>false</code> otherwise 
     */
    public boolean equalsLinearGradientParam(LinearGradientParam gp) {
        if (gp == null) {
            return false;
        }        
        if (x1 != gp.x1) {
            return false;
        }
        if (y1 != gp.y1) {
            return false;
        }
        if (x2 != gp.x2) {
            return false;
        }
        if (y2 != gp.y2) {
            return false;
        }
        if(colors.length != gp.getColors().length){
            return false;
        }
        for (int i = 0; i < colors.length; i++) {
            // Colors are compared by their ARGB int, so alpha counts toward equality.
            if(colors[i].getRGB() != gp.getColors()[i].getRGB()){
                return false;
            }            
        }
        if(fractions.length != gp.getFractions().length){
            return false;
        }
        for (int i = 0; i < fractions.length; i++) {
            // Fractions use exact float equality, with no tolerance.
            if(fractions[i] != gp.getFractions()[i]){
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * <p>
     * Return a <code>LinearGradientParam</code> representation of a <code>LinearGradientPaint</code> instance.
     * </p>
     *
     * @param gp {@link LinearGradientPaint} representation of a gradient
     * @return <code>LinearGradientParam</code> representation of a gradient
     */
    public final static LinearGradientParam getGradientParam(LinearGradientPaint gp) {
        LinearGradientParam param = new LinearGradientParam();
        param.setX1(gp.getStartPoint().getX());
        param.setY1(gp.getStartPoint().getY());
        param.setX2(gp.getEndPoint().getX());
        param.setY2(gp.getEndPoint().getY());
        // The arrays come from LinearGradientPaint's getters; cycle method and color space are not
        // carried over.
        param.setFractions(gp.getFractions());
        param.setColors(gp.getColors());
        return param;
    }
    
    /**
     * Returns a LinearGradientParam decoded from param
     * @param param 
     * @return new LinearGradientParam
     */
    public final static LinearGradientParam decode(String param) {
        LinearGradientParam gp = new LinearGradientParam();
        // Expected format, as written by encode: x1,y1,x2,y2, then n fractions, then n ARGB ints.
        // The trailing comma encode adds yields no empty token because split drops trailing
        // empties.
        String[] p = param.split(",");
        gp.setX1(Double.parseDouble(p[0]));
        gp.setY1(Double.parseDouble(p[1]));
        gp.setX2(Double.parseDouble(p[2]));
        gp.setY2(Double.parseDouble(p[3]));
        // An odd count of values after the first four drops the last one; e.g. 11 tokens give
        // (11-4)/2 = 3 stops.
        int length = (p.length-4)/2;
        Color[] colors = new Color[length];
        float[] fcs = new float[length];
        for (int i = 0; i < length; i++) {
            // Fractions start at index 4 and the colors for the same stops start at index
            // 4+length.
            fcs[i] = Float.valueOf(p[i+4]);
            // colors are encoded as ARGB values, keep the alpha channel
            colors[i] = new Color(Integer.valueOf(p[i+length+4]), true);            
        }
        gp.setFractions(fcs);
        gp.setColors(colors);
        return gp;
    }
    
    /**
     * Returns a string representation of a LinearGradientParam
     * @param gp 
     * @return a string representation of a {@link LinearGradientParam} 
     */
    public final static String encode(LinearGradientParam gp){
        StringBuffer sub = new StringBuffer();;
        sub.append(gp.getX1()+","+gp.getY1()+",");
        sub.append(gp.getX2()+","+gp.getY2()+",");
        // Iterates over the color count, so fractions must be at least as long as colors.
        for (int i = 0; i < gp.getColors().length; i++) {
            sub.append(gp.getFractions()[i]+",");
        }
        for (int i = 0; i < gp.getColors().length; i++) {
            // getRGB includes alpha, which decode restores by passing true to the Color
            // constructor.
            sub.append(gp.getColors()[i].getRGB()+",");
        }
        
        return sub.toString();
    }
    
    /**
     * 
     * <p>
     * Returns the list of positions along this <code>LinearGradientParam</code>.
     * </p>
     *
     * @return list of positions along this <code>LinearGradientParam</code>
     */
    public float[] getFractions() {
        return fractions;
    }

    /**
     * 
     * <p>
     * Sets the list of positions for the gradient.
     * </p>
     *
     * @param f list of values
     */
    public void setFractions(float[] f) {
        // The array is stored as given, not copied, so later changes by the caller show up in this
        // gradient.
        fractions = f;
    }

    /**
     * 
     * <p>
     * Returns the first X position of the gradient.
     * </p>
     *
     * @return first X position of the gradient
     */
    public double getX1() {
        return x1;
    }

    /**
     * 
     * <p>
     * Sets the first X position of the gradient.
     * </p>
     *
     * @param x1 first X position of the gradient
     */
    public void setX1(double x1) {
        this.x1 = x1;
    }

    /**
     * 
     * <p>
     * Returns the first Y position of the gradient.
     * </p>
     *
     * @return first Y position of the gradient
     */
    public double getY1() {
        return y1;
    }

    /**
     * 
     * <p>
     * Sets the first Y position of the gradient.
     * </p>
     *
     * @param y1 first Y position of the gradient
     */
    public void setY1(double y1) {
        this.y1 = y1;
    }

    /**
     * 
     * <p>
     * Returns the second X position of the gradient.
     * </p>
     *
     * @return second X position of the gradient
     */
    public double getX2() {
        return x2;
    }

    /**
     * 
     * <p>
     * Sets the second X position of the gradient.
     * </p>
     *
     * @param x2 second X position of the gradient
     */
    public void setX2(double x2) {
        this.x2 = x2;
    }

    /**
     * 
     * <p>
     * Returns the second Y position of the gradient.
     * </p>
     *
     * @return second Y position of the gradient
     */
    public double getY2() {
        return y2;
    }

    /**
     * 
     * <p>
     * Sets the second Y position of the gradient.
     * </p>
     *
     * @param y2 second Y position of the gradient
     */
    public void setY2(double y2) {
        this.y2 = y2;
    }

    /**
     * 
     * <p>
     * Returns the list of colours producing the gradient.
     * </p>
     *
     * @return list of available colours
     */
    public Color[] getColors() {
        return colors;
    }

    /**
     * 
     * <p>
     * Sets the list of colours used by this gradient.
     * </p>
     *
     * @param colors list of colours
     */
    public void setColors(Color[] colors) {
        this.colors = colors;
    }
}
