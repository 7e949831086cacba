/*
 * Stand-in for the commercial 2D graphics toolkit, which cannot be had here: a plain attribute
 * bean with the properties and calls that this library uses.
 */
package com.interactive.jcarnac2d.model.attributes;

import com.interactive.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

public class cgGraphicAttribute implements cgAttribute, Cloneable {

    private Composite composite;
    private boolean notify = true;
    private float lineWidth = 1f;
    private int lineCap = BasicStroke.CAP_SQUARE;
    private int lineJoin = BasicStroke.JOIN_MITER;
    private float miterLimit = 10f;
    private int lineStyle = 1;
    private Color lineColor = Color.BLACK;
    private int fillStyle = 1;
    private Paint fillColor = Color.WHITE;
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);

    public Composite getComposite() {
        return composite;
    }

    public void setComposite(Composite composite) {
        this.composite = composite;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    public Paint getFillColor() {
        return fillColor;
    }

    public void setFillColor(Paint fillColor) {
        this.fillColor = fillColor;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * A stroke of this attribute's width, cap, join and miter limit.
     */
    public Stroke getStroke() {
        return new BasicStroke(getLineWidth(), getLineCap(), getLineJoin(), getMiterLimit());
    }

    public void copyPropertiesFrom(cgAttribute attr) {
        setComposite(attr.getComposite());
        setNotify(attr.isNotify());
        setLineWidth(attr.getLineWidth());
        setLineCap(attr.getLineCap());
        setLineJoin(attr.getLineJoin());
        setMiterLimit(attr.getMiterLimit());
        setLineStyle(attr.getLineStyle());
        setLineColor(attr.getLineColor());
        setFillStyle(attr.getFillStyle());
        setFillColor(attr.getFillColor());
        setFont(attr.getFont());
    }

    /**
     * A copy of the same runtime class with the same properties.
     */
    public cgGraphicAttribute duplicate() throws CloneNotSupportedException {
        cgGraphicAttribute copy = (cgGraphicAttribute) clone();
        copy.copyPropertiesFrom(this);
        return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
