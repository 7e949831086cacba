package cif.baseutil.attribute;

import java.awt.BasicStroke;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * User-defined stroke properties of a line style.
 */
public class LineStyleParameter {

    /**
     * Type can be CAP_BUTT, CAP_ROUND or CAP_SQUARE
     */
    private int cap = BasicStroke.CAP_ROUND;
    /**
     * Joining decoration can be JOIN_MITER, JOIN_ROUND or JOIN_BEVEL
     */
    private int join = BasicStroke.JOIN_ROUND;
    /**
     * Miter limit.
     */
    private float miterlimit = 1.0f;
    /**
     * Dash array can set the dash pattern.
     */
    private float[] dash;
    /**
     * Dash phase.
     */
    private float dashPhase = 0.0f;
    /**
     * ID of the line style.
     */
    private int id = 0;
    /**
     * Name of the line style.
     */
    private String name;

    public LineStyleParameter() {
    }

    public LineStyleParameter(int id, String name, BasicStroke stroke) {
        this.id = id;
        this.name = name;
        // The dash array is copied so later changes to the source stroke's array cannot alter this
        // parameter.
        this.cap = stroke.getEndCap();
        this.join = stroke.getLineJoin();
        this.miterlimit = stroke.getMiterLimit();
        this.dashPhase = stroke.getDashPhase();
        dash = newDashArray(stroke.getDashArray());
    }

    /**
     * Compare each two line styles are the same.
     *
     * @param lineParameter The user-defined line style that needs to be compared.
     * @return true:Equal, false:Not equal.
     */
    public boolean equalsLineParam(LineStyleParameter lineParameter) {
        if (lineParameter == null)
            return false;

        // Floats are compared with exact equality, so values that differ only by rounding count as
        // different styles.
        if (lineParameter.getCap() != cap)
            return false;

        if (lineParameter.getJoin() != join)
            return false;

        if (lineParameter.getMiterlimit() != miterlimit)
            return false;

        if (lineParameter.getDashPhase() != dashPhase)
            return false;

        float[] tmp = lineParameter.getDash();
        if (tmp == null && dash != null)
            return false;

        if (tmp != null && dash == null)
            return false;

        // Both without dash pattern.
        if (tmp == null)
            return true;

        if(tmp.length != dash.length)
            return false;

        // Dash entries are compared element by element in order; arrays with the same values in a
        // different order are not equal.
        for (int i = 0; i < dash.length; i++) {
            if (dash[i] != tmp[i])
                return false;
        }


        return true;
    }

    /**
     * Create a completely new dash array.
     *
     * @param dash The array that needs to be copied and newly built.
     * @return Newly constructed array.
     */
    private float[] newDashArray(float[] dash) {

        float[] dashTmp = null;

        if (dash != null) {
            dashTmp = new float[dash.length];
            System.arraycopy(dash, 0, dashTmp, 0, dash.length);
        }
        return dashTmp;
    }

    /**
     * Returns a {@code BasicStroke}.
     *
     * @param width The width of the stroke.
     * @return The {@code BasicStroke}.
     */
    public BasicStroke getBasicStroke(float width) {
        // Each call passes a fresh copy of the dash array, so the returned stroke never shares
        // this object's array.
        return new BasicStroke(width, cap, join, miterlimit, newDashArray(dash), dashPhase);
    }

    /**
     * Returns a {@code BasicStroke} with a width of 1.
     *
     * @return The {@code BasicStroke}.
     */
    public BasicStroke getBasicStroke() {
        return getBasicStroke(1f);
    }

    /**
     * Parse a string and return information about the user-defined line style.
     * For example:<br/>
     * 3,Custom1,0,1,10.0,0.0;10,5,15<br/>
     * 3 is the line style. <br/>
     * Custom1 is the user defined line style. <br/>
     * 0 is constant CAP_BUTT, constant CAP_ROUND or constant CAP_SQUARE. <br/>
     * 1 is constant JOIN_MITER, constant JOIN_ROUND or constant JOIN_BEVEL. <br/>
     * 10.0 is the specified limit to truncate. <br/>
     * 0.0 is an attribute linked to the dash phase. <br/>
     * 10, 5, 15 are dash array attributes,
     * It is an array of non-negative numbers, respectively, indicating the number of points painted in turn.
     * "null" instead of the dash array means no dash pattern.
     *
     * @param param Parse the user-defined line style string.
     * @return User-defined line style object.
     */
    public static LineStyleParameter decode(String param) {

        int index = param.lastIndexOf(";");
        String part;
        if (index == -1) {
            throw new NumberFormatException(ResourceBundle.getBundle("cif/baseutil/attribute/Bundle").getString("LineStyleParameter.decode.exception"));
        }
        // Everything before the last ';' (the dash part holds none) is the id, the name and four
        // comma-separated fields. If there are too few, an exception is thrown, and a bad number
        // throws NumberFormatException.
        part = param.substring(0, index);
        LineStyleParameter lineParameter = new LineStyleParameter();

        String[] parts = part.split(",");
        int last = parts.length - 1;

        lineParameter.setId(Integer.parseInt(parts[0]));
        // The name is all between the id and the last four fields, so it may contain ',' and ';'.
        lineParameter.setName(String.join(",", Arrays.copyOfRange(parts, 1, last - 3)));
        lineParameter.setCap(Integer.parseInt(parts[last - 3]));
        lineParameter.setJoin(Integer.parseInt(parts[last - 2]));
        lineParameter.setMiterlimit(Float.parseFloat(parts[last - 1]));
        lineParameter.setDashPhase(Float.parseFloat(parts[last]));

        String dashStr = param.substring(index + 1);


        // Dash values may have spaces around them, because Float.parseFloat trims whitespace. An
        // empty dash part throws NumberFormatException.
        if ("null".equals(dashStr.trim())) {
            lineParameter.setDash(null);
        } else {
            String[] dashStrs = dashStr.split(",");

            float[] dashArray = new float[dashStrs.length];

            for (int i = 0; i < dashStrs.length; i++) {
                dashArray[i] = Float.parseFloat(dashStrs[i]);
            }
            lineParameter.setDash(dashArray);
        }
        return lineParameter;
    }

    /**
     * Encode the LineStyleParameter object <br/>
     * Format of the line style string is the one used in lineStyle.cfg. <br/>
     * Please refer to {@link LineStyleParameter#decode(String)} for details.
     *
     * @param param User-defined line object.
     *
     * @return User-defined line style string.
     */
    public static String encode(LineStyleParameter param) {

        StringBuilder sub = new StringBuilder();
        sub.append(param.getId()).append(",");
        // No escaping is needed: decode reads the name from between the id and the last four
        // fields, so a name containing ',' or ';' reads back the same.
        sub.append(param.getName()).append(",");
        sub.append(param.getCap()).append(",");
        sub.append(param.getJoin()).append(",");
        // Float.toString output such as "10.0" is accepted by Float.parseFloat, so encode and
        // decode round-trip for plain names.
        sub.append(param.getMiterlimit()).append(",");
        sub.append(param.getDashPhase()).append(";");
        float[] dash = param.getDash();
        if (dash == null) {
            sub.append("null");
        } else {
            for (int i = 0; i < dash.length; i++) {
                if (i != dash.length - 1)
                    sub.append(dash[i]).append(",");
                else
                    sub.append(dash[i]);
            }
        }
        return sub.toString();
    }

    /**
     * Get the type constant constant to define the CAP BUTT, constant CAP ROUND or constant CAP SQUARE.
     *
     * @return The type constant to define the CAP BUTT, constant CAP ROUND or constant CAP SQUARE.
     */
    public int getCap() {
        return cap;
    }

    /**
     * Set the type constant to define the CAP BUTT, constant CAP ROUND or constant CAP SQUARE.
     *
     * @param cap The type constant to define the CAP BUTT, constant CAP ROUND or constant CAP SQUARE.
     */
    public void setCap(int cap) {
        this.cap = cap;
    }

    /**
     * Get the join constant constant JOIN MITER, constant JOIN ROUND or constant JOIN BEVEL.
     *
     * @return The join constant constant JOIN MITER, constant JOIN ROUND or constant JOIN BEVEL.
     */
    public int getJoin() {
        return join;
    }

    /**
     * Set the join constant constant JOIN MITER, constant JOIN ROUND or constant JOIN BEVEL.
     *
     * @param join The join constant constant JOIN MITER, constant JOIN ROUND or constant JOIN BEVEL.
     */
    public void setJoin(int join) {
        this.join = join;
    }

    /**
     * Get the limit to truncate miter join lines of intersection attributes.
     *
     * @return To limit miter join lines of intersection attributes.
     */
    public float getMiterlimit() {
        return miterlimit;
    }

    /**
     * Set the limit to truncate miter join lines of intersection attributes.
     *
     * @param miterlimit To limit miter join lines of intersection attributes.
     */
    public void setMiterlimit(float miterlimit) {
        this.miterlimit = miterlimit;
    }

    /**
     * Get a non-negative array of numbers used to define the alternation of arraySequence, respectively indicating the points painted.
     *
     * @return A non-negative array of numbers used to define the alternation of arraySequence, respectively indicating the points painted.
     */
    public float[] getDash() {
        return dash;
    }

    /**
     * Set a non-negative array of numbers used to define the alternation for the array order, respectively indicating the points painted.
     *
     * @param dash A non-negative array of numbers used to define the alternation for the array order, respectively indicating the points painted.
     */
    public void setDash(float[] dash) {
        // The array is stored without a copy, so the caller can still change it afterwards.
        this.dash = dash;
    }

    /**
     * Get dashed line array paragraph to start drawing properties.
     *
     * @return Dashed line array paragraph to start drawing properties.
     */
    public float getDashPhase() {
        return dashPhase;
    }

    /**
     * Set dashed line array paragraph to start drawing properties.
     *
     * @param dashPhase Dashed line array paragraph to start drawing properties.
     */
    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    /**
     * Get the ID of line style.
     *
     * @return The ID of line style.
     */
    public int getId() {
        return id;
    }

    /**
     * Set the ID of line style.
     *
     * @param id The ID of line style.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get the name of line style.
     *
     * @return The name of line style.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of line style.
     *
     * @param name The name of line style.
     */
    public void setName(String name) {
        this.name = name;
    }
}
