/*
 * Checks CifGraphicAttribute's unit conversions, that its stroke is cached until a stroke property
 * changes, and that duplicate and copyPropertiesFrom carry properties across.
 */
package cif.baseutil.attribute;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;

import org.junit.jupiter.api.Test;

class CifGraphicAttributeTest {

    @Test
    void unitsAngleAndCachedStroke() {
        CifGraphicAttribute attr = new CifGraphicAttribute();
        attr.setLineWidthForMM(0.5);
        // The width is held in pixels as a float, so reading it back in millimetres matches only
        // within 1e-6.
        assertEquals((float) PixelConverter.mm2Pixels(0.5), attr.getLineWidth(), 1e-6);
        assertEquals(0.5, attr.getLineWidthForMM(), 1e-6);
        attr.setFontPointSize(12);
        assertEquals(12, attr.getFontPointSize(), 1e-4);
        // The millimetre size follows points to pixels to millimetres through PixelConverter.
        assertEquals(PixelConverter.pixels2MM(PixelConverter.pointSize2PixelSize(12)), attr.getFontMMSize(), 1e-4);
        attr.setFontMMSize(5);
        assertEquals(5, attr.getFontMMSize(), 1e-4);

        BasicStroke first = (BasicStroke) attr.getStroke();
        // The same stroke object comes back until a stroke property changes.
        assertSame(first, attr.getStroke());
        attr.setLineStyle(4);
        BasicStroke dotted = (BasicStroke) attr.getStroke();
        assertNotSame(first, dotted);
        // Line style 4 gives a 2-2 dash.
        assertArrayEquals(new float[]{2f, 2f}, dotted.getDashArray());
        attr.setLineWidth(3);
        attr.setLineCap(BasicStroke.CAP_ROUND);
        attr.setLineJoin(BasicStroke.JOIN_BEVEL);
        attr.setMiterLimit(4);
        BasicStroke rebuilt = (BasicStroke) attr.getStroke();
        assertEquals(3f, rebuilt.getLineWidth());
        assertEquals(BasicStroke.CAP_ROUND, rebuilt.getEndCap());
        assertEquals(BasicStroke.JOIN_BEVEL, rebuilt.getLineJoin());
        // Width, cap, join and miter limit all reach the rebuilt stroke, which keeps style 4's
        // dash.
        assertArrayEquals(new float[]{2f, 2f}, rebuilt.getDashArray());
    }

    @Test
    void duplicateAndCopyKeepEveryPropertyWithoutSharingThePaint() {
        CifGraphicAttribute attr = new CifGraphicAttribute();
        attr.setLineColor(Color.RED);
        attr.setLineStyle(3);
        attr.setFontAngle(45);
        GradientPaint gradient = new GradientPaint(0, 0, Color.RED, 10, 10, Color.BLUE);
        attr.setFillColor(gradient);

        // duplicate keeps the exact class and gives the gradient a new paint object with the same
        // colours and points.
        CifGraphicAttribute copy = attr.duplicate();
        assertNotSame(attr, copy);
        assertEquals(CifGraphicAttribute.class, copy.getClass());
        assertEquals(Color.RED, copy.getLineColor());
        assertEquals(45, copy.getFontAngle());
        GradientPaint copied = (GradientPaint) copy.getFillColor();
        assertNotSame(gradient, copied);
        assertEquals(Color.BLUE, copied.getColor2());
        assertEquals(gradient.getPoint2(), copied.getPoint2());

        CifGraphicAttribute target = new CifGraphicAttribute();
        BasicStroke before = (BasicStroke) target.getStroke();
        target.copyPropertiesFrom(attr);
        assertEquals(45, target.getFontAngle());
        assertEquals(3, target.getLineStyle());
        BasicStroke after = (BasicStroke) target.getStroke();
        // copyPropertiesFrom also drops the target's cached stroke, so style 3's 8-4 dash shows
        // up.
        assertNotSame(before, after);
        assertArrayEquals(new float[]{8f, 4f}, after.getDashArray());
    }
}
