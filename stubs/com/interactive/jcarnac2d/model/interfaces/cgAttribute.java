/*
 * Stand-in for the commercial 2D graphics toolkit, which cannot be had here: only the getters
 * that CifGraphicAttribute.copyFrom reads.
 */
package com.interactive.jcarnac2d.model.interfaces;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;

public interface cgAttribute {

    Composite getComposite();

    boolean isNotify();

    float getLineWidth();

    int getLineCap();

    int getLineJoin();

    float getMiterLimit();

    int getLineStyle();

    Color getLineColor();

    int getFillStyle();

    Paint getFillColor();

    Font getFont();
}
