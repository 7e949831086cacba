package cif.baseutil.attribute;

import com.interactive.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.interactive.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import lombok.SneakyThrows;

/**
 * Enhances a {@code cgGraphicAttribute} object and provides the following new enhancements.<br>
 * <ul>
 * <li>Adds and maintains a cached {@code BasicStroke} instance so it is not recreated on every call to
 * {@code getStroke()}.</li>
 * <li>Adds an additional line width property in millimeters.</li>
 * <li>Adds a font property to store the font angle.</li>
 * </ul>
 */
public class CifGraphicAttribute extends cgGraphicAttribute {

    /**
     * Holds and maintains a cached version of the {@code BasicStroke} instance so one doesn't need to be
     * created on every call to the {@code getStroke()} method.
     */
    protected BasicStroke basicStroke;
    /**
     * Stores this attribute's font angle.
     */
    protected int fontAngle = 0;

    /**
     * Constructs a new {@code CifGraphicAttribute} instance with all default settings except that the fillColor
     * is set to null which has the effect of making shapes transparent.
     */
    public CifGraphicAttribute() {
        //
        // Explicitly set the fill color to null which makes the shape transparent.
        //
        super.setFillColor( null );
    }

    /**
     * Constructs a new {@code CifGraphicAttribute} instance and initializes its values from the specified
     * {@code cgAttribute} instance.
     *
     * @param attribute The {@code cgAttribute} object used initialize this object.
     */
    public CifGraphicAttribute(cgAttribute attribute) {
        //
        // Copy the contents of another attribute into this one.
        //
        copyFrom(attribute);
    }

    /**
     * Sets the line style and invalidates the {@code BasicStroke} instance.
     *
     * @param lineStyle The line style assigned to this drawing attribute.
     */
    @Override
    public void setLineStyle(int lineStyle) {
        // Clearing the cache before delegating means the next getStroke() rebuilds with the new
        // style; every setter that feeds the stroke follows this same order.
        basicStroke = null;
        super.setLineStyle(lineStyle);
    }

    /**
     * Returns the line width in pixels.
     *
     * @return The line width in pixels.
     */
    @Override
    public float getLineWidth() {
        return super.getLineWidth();
    }

    /**
     * Sets the line width.
     * @param width The line width in pixels.
     */
    @Override
    public void setLineWidth(float width) {
        basicStroke = null;
        super.setLineWidth(width);
    }

    /**
     * Recreates the {@code BasicStroke} instance if needed and returns it.  Returns the created {@code BasicStroke}
     * instance.
     */
    @Override
    public Stroke getStroke() {

        // The cached stroke is only valid while width, cap, join, miter limit and style are
        // unchanged; each of their setters nulls it so it is rebuilt here on demand.
        if (basicStroke == null) {
            // Only the dash array and dash phase come from the configured style; width, cap, join
            // and miter limit come from this attribute. An unknown style yields the default
            // stroke, whose dash array is null, which gives a solid line.
            BasicStroke stroke = LineStyleConfig.getInstance().getStroke(getLineStyle());
            // BasicStroke throws IllegalArgumentException for a negative width, a miter limit
            // below 1, or a bad dash array, so invalid values show up here rather than in the
            // setters.
            basicStroke = new BasicStroke(getLineWidth(), getLineCap(), getLineJoin(), getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
        }

        return basicStroke;
    }

    /**
     * Sets the miter limit value and invalidates the current {@code BasicStroke} instance.
     * @param limit The miter limit.
     */
    @Override
    public void setMiterLimit(float limit) {
        basicStroke = null;
        super.setMiterLimit(limit);
    }

    /**
     * Sets the line join value and invalidates the current {@code BasicStroke} instance.
     *
     * @param join The line join.
     */
    @Override
    public void setLineJoin(int join) {
        basicStroke = null;
        super.setLineJoin(join);
    }

    /**
     * Sets the line cap value and invalidates the current {@code BasicStroke} instance.
     * @param cap The line cap.
     */
    @Override
    public void setLineCap(int cap) {
        basicStroke = null;
        super.setLineCap(cap);
    }

    /**
     * Returns this attribute's font angle.
     *
     * @return The font angle.
     */
    public int getFontAngle() {
        return fontAngle;
    }

    /**
     * Sets this attribute's font angle.
     *
     * @param fontAngle The font angle.
     */
    public void setFontAngle(int fontAngle) {
        this.fontAngle = fontAngle;
    }

    /**
     * Duplicates the current {@code CifGraphicAttribute} instance by cloning it and then explicitly copying
     * this object's properties to the clone in case the library would do a shallow clone on its own.
     *
     * @return The duplicated {@code CifGraphicAttribute} instance.
     */
    @Override
    @SneakyThrows
    public CifGraphicAttribute duplicate() {
        // The cast holds because clone() returns an object of the runtime class, so a subclass
        // gets a duplicate of its own type.
        CifGraphicAttribute clone = (CifGraphicAttribute) clone();
        // In case clone() does a shallow clone copy the properties over explicitly.
        clone.copyFrom(this);
        return clone;
    }

    /**
     * Calls {@code super.copyPropertiesFrom()} and then copies any properties in this class.
     *
     * @param attr The {@code cgAttribute} object to use for copying properties.
     */
    @Override
    public void copyPropertiesFrom(cgAttribute attr) {

        // The base copy runs first, and the stroke is cleared afterwards, because the base may set
        // line properties without passing through the overrides that clear the cache.
        super.copyPropertiesFrom(attr);

        // A plain cgAttribute source has no font angle, so the current angle is kept rather than
        // reset to 0.
        if (attr instanceof CifGraphicAttribute) {
            fontAngle = ((CifGraphicAttribute)attr).getFontAngle();
        }

        // The stroke needs to be regenerated.
        basicStroke = null;
    }

    /**
     * Copies all of the properties from the specified {@code cgAttribute} object to this one not just its
     * {@code cgGraphicAttribute} base class properties.  This helper will only copy properties that make
     * sense for what the object is rather than just copying references from the source to this one.
     *
     * @param attribute The {@code cgAttribute} object we're copying from.
     */
    private void copyFrom(cgAttribute attribute) {

        // Copy all basic properties.
        setComposite(attribute.getComposite());
        // The notify flag is copied before the other setters run, so the source's notify setting
        // governs the changes that follow.
        setNotify(attribute.isNotify());
        setLineWidth(attribute.getLineWidth());
        setLineCap(attribute.getLineCap());
        setLineJoin(attribute.getLineJoin());
        setMiterLimit(attribute.getMiterLimit());
        setLineStyle(attribute.getLineStyle());
        setLineColor(attribute.getLineColor());
        setFillStyle(attribute.getFillStyle());
        // Each fill kind is rebuilt so the two attributes do not share a mutable Paint; a Paint of
        // any other type is not copied at all, and the previous fill stays.
        Paint paint = attribute.getFillColor();
        if (paint == null) {
            // No fill, set it explicitly.
            setFillColor(null);
        }
        else if (paint instanceof Color) {
            // Paint is constant.
            setFillColor(paint);
        }
        else if (paint instanceof GradientPaint) {
            // Clone gradient.
            GradientPaint gp = (GradientPaint) paint;
            // GradientPaint.getPoint1 and getPoint2 return new points, so the new gradient holds
            // its own coordinates.
            setFillColor(new GradientPaint(gp.getPoint1(), gp.getColor1(), gp.getPoint2(), gp.getColor2(), gp.isCyclic()));
        }
        else if (paint instanceof TexturePaint) {
            // Clone texture.
            TexturePaint tp = (TexturePaint) paint;
            // getSubimage shares its raster with the source image, so pixel data is still shared;
            // only the TexturePaint object is new.
            BufferedImage oldImage = tp.getImage();
            // Source rectangle of child is == whole image.
            BufferedImage newImage = oldImage.getSubimage(0, 0, oldImage.getWidth(), oldImage.getHeight());
            // Create a new texture.
            setFillColor(new TexturePaint(newImage, tp.getAnchorRect()));
        }
        else if (paint instanceof PaintCloneable) {
            // Clone cloneable paint.
            PaintCloneable paintCloneable = (PaintCloneable) paint;
            // Only paints that implement PaintCloneable can be duplicated through this branch.
            setFillColor(paintCloneable.clonePaint());
        }
        // Need to copy over font as well.
        setFont(attribute.getFont());

        // Copy our CifGraphicAttribute properties over if the source object is a CifGraphicAttribute.
        if (attribute instanceof CifGraphicAttribute) {
            fontAngle = ((CifGraphicAttribute) attribute).getFontAngle();
        }

        // Our internal BasicStroke needs to be regenerated.
        basicStroke = null;
    }

    /**
     * Calculates and returns this object's line width in millimeters.
     *
     * @return The line width in millimeters.
     */
    public final double getLineWidthForMM() {
        // At 96 dpi, a 2-pixel width gives 2 * 25.3995 / 96 ≈ 0.53 mm.
        return PixelConverter.pixels2MM(getLineWidth());
    }

    /**
     * Sets the line width in millimeters for the attribute.
     *
     * @param lineWidthInMM The line width in millimeters.
     */
    public final void setLineWidthForMM(double lineWidthInMM) {
        // The result is narrowed to float, and setLineWidth clears the cached stroke.
        setLineWidth( (float) PixelConverter.mm2Pixels(lineWidthInMM) );
    }

    /**
     * Returns the font's size in pixels.
     *
     * @return The font's size in pixels.
     */
    private double getFontPixelSize() {
        // Reading the size has a side effect: when no font is set, a Dialog font sized in pixels
        // is stored as this attribute's font.
        if (getFont() == null) {
            // Create the default font derived from Dialog.
            Font defaultFont = Font.decode("Dialog");
            // The default font size is in points, so it is scaled to pixels. At 96 dpi, 12 pt
            // gives 12 * 96 / 72 = 16 px.
            float pixelSize = (float) PixelConverter.pointSize2PixelSize(defaultFont.getSize2D());
            setFont(defaultFont.deriveFont(pixelSize));
        }

        return getFont().getSize2D();
    }

    /**
     * Sets the font size in pixels.
     *
     * @param pixelSize The font size in pixels.
     */
    private void setFontPixelSize(double pixelSize) {
        double fontPixelSize = getFontPixelSize();
        // Setting the font is skipped when the size is unchanged, so an equal size keeps the same
        // Font instance.
        if (fontPixelSize != pixelSize) {
            // Derive new font - will use default font if font is not set.
            setFont(getFont().deriveFont((float) (pixelSize)));
        }
    }

    /**
     * Returns the font size in points.
     *
     * @return The font size in points.
     */
    public final double getFontPointSize() {
        return PixelConverter.pixelSize2PointSize(getFontPixelSize());
    }

    /**
     * Sets the font size in points.
     *
     * @param pointSize The font size in points.
     */
    public final void setFontPointSize(double pointSize) {
        setFontPixelSize(PixelConverter.pointSize2PixelSize(pointSize));
    }

    /**
     * Returns the font size in millimeters.
     *
     * @return The font size in millimeters.
     */
    public final double getFontMMSize() {
        return PixelConverter.pixels2MM(getFontPixelSize());
    }

    /**
     * Sets the font size in millimeters.
     *
     * @param mmSize The font size in millimeters.
     */
    public final void setFontMMSize(double mmSize) {
        setFontPixelSize(PixelConverter.mm2Pixels(mmSize));
    }

    /**
     * Returns a string representation of this class.
     *
     * @return A string representation of this class.
     */
    @Override
    public String toString() {
        String format = "%nlineWidth = %4.2fmm    lineStyle = %d%nlineColor = %s%nfillColor = %s%nfontSize = %4.2fmm = %3.1fpoint = %3.1fpixel%nfont = %s%n";

        return String.format(format,
                             getLineWidthForMM(),
                             getLineStyle(),
                             String.valueOf(getLineColor()),
                             String.valueOf(getFillColor()),
                             getFontMMSize(),
                             getFontPointSize(),
                             getFontPixelSize(),
                             String.valueOf(getFont()));
    }
}
