package cif.baseutil.components.processmoduletree;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class ProcessModuleTreeConstants
{
    /**
     * A width of 0 draws the thinnest line the device allows; with the {1, 1} dash pattern
     * the line is dotted.
     */
    public static final Stroke _rubberStroke = new BasicStroke(0, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL, 1,
                new float[] { 1, 1 },
                0);
    
    /**
     * All values are pixels; layout and the lines between nodes both depend on them, so change
     * them together.
     */
    public static final int NODE_LENGTH = 200;
    public static final int NODE_HEIGHT = 20;
    public static final int PANEL_PADDING = 10;
    public static final int NODE_INTERVAL = 5;
    public static final int INDENT_LENGTH = 15;
    public static final int LINE_DIST = 8;
}
