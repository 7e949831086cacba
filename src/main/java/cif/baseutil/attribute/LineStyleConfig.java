package cif.baseutil.attribute;

import cif.base.Global;

import com.interactive.jcarnac2d.model.attributes.cgGraphicAttribute;

import java.awt.BasicStroke;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;

/**
 * This class manages the {@code BasicStroke} objects used to perform drawing operations.
 */
public class LineStyleConfig {

    /**
     * Path of the line style configuration file.
     */
    private static String LINE_STYLE_CONFIG_FILE;

    /**
     * Array to store the user-defined line styles.
     */
    private LineStyleParameter[] configLineParameters;

    /**
     * Array to store all line styles: the built-in ones followed by the user-defined ones.
     */
    private LineStyleParameter[] systemLineStyleParameters;

    /**
     * Singleton instance.
     */
    private static final LineStyleConfig instance = new LineStyleConfig();

    /**
     * Default line style.
     */
    private static final BasicStroke defaultStroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f);

    /**
     * Line style configuration start index.
     * Line style 1 is the built-in solid line and line style 2 the built-in non-line;
     * user-defined line styles start at CONFIG_LINESTYLE_START_INDEX.
     */
    private static final int CONFIG_LINESTYLE_START_INDEX = 3;

    /**
     * Initializes the configuration file name.
     */
    public LineStyleConfig() {
        // This writes a static field from an instance constructor; the file path is resolved each
        // time an instance is created.
        LINE_STYLE_CONFIG_FILE = Global.getInstallationResourcePath("config", "lineStyle.cfg");
        readLineStyleFile();
    }

    /**
     * Returns a {@code LineStyleConfig} instance.
     *
     * @return A {@code LineStyleConfig} instance.
     */
    public static LineStyleConfig getInstance() {
        return instance;
    }

    /**
     * Obtains a brush corresponding to a given line id.<br />
     * If the line style is not set (lineStyle<3), the system default brush is used for drawing.
     *
     * @param lineStyle The ID of the brush.
     * @param lineWidth The width of the brush.
     *
     * @return The brush corresponding to the line ID on success; the default brush on error.
     */
    public BasicStroke getStroke(int lineStyle, float lineWidth) {

        int index = lineStyle - CONFIG_LINESTYLE_START_INDEX;
        // Indexes into the user-defined styles: style 3 maps to element 0. Style ids 1 and 2,
        // negative ids, and ids past the end all fall back to the default stroke.
        BasicStroke stroke = (index > -1 && index < configLineParameters.length) ? configLineParameters[index].getBasicStroke() : defaultStroke;
        // Keeps the dash and join settings of the chosen style but replaces the width with the one
        // passed in.
        return new BasicStroke(lineWidth,stroke.getEndCap(),stroke.getLineJoin(),stroke.getMiterLimit(),stroke.getDashArray(),stroke.getDashPhase());
    }
    
    /**
     * Obtains a brush corresponding to a given line id.<br />
     * If the line style is not set (lineStyle<3), the system default brush is used for drawing.
     *
     * @param lineStyle The ID of the brush.
     *
     * @return The brush corresponding to the line ID on success; the default brush on error.
     */
    public BasicStroke getStroke(int lineStyle) {

        int index = lineStyle - CONFIG_LINESTYLE_START_INDEX;
        // Returns the stored stroke with width 1; the caller supplies the real width.
        return (index > -1 && index < configLineParameters.length) ? configLineParameters[index].getBasicStroke() : defaultStroke;
    }

    /**
     * Updates the configuration by re-reading the line style file, e.g. after the user changed the line styles.
     */
    public void updateLineStyle() {
        readLineStyleFile();
    }

    /**
     * Reads the configuration file lineStyle.cfg.
     *
     * @throws RuntimeException If an I/O error occurs.
     */
    private void readLineStyleFile() {
        try {
            //Read the style profile.
            List<?> lines = FileUtils.readLines(new File(LINE_STYLE_CONFIG_FILE), "UTF-8");
            // Each line of the file becomes one style, so a blank line reaches decode and makes it
            // throw. The new arrays replace the fields only once every line is read, so a failed
            // reload keeps the styles read before.
            LineStyleParameter[] configs = new LineStyleParameter[lines.size()];
            // Two extra slots hold the built-in solid (1) and no-line (2) styles ahead of the
            // user-defined ones.
            LineStyleParameter[] systems = new LineStyleParameter[lines.size() + 2];

            //Create a solid line brush (line style 1).
            cgGraphicAttribute attr = new cgGraphicAttribute();
            // The built-in strokes take their shape from the library's cgGraphicAttribute for
            // styles 1 and 2, not from the file.
            attr.setLineStyle(1);
            attr.setLineWidth(1);
            systems[0] = new LineStyleParameter(1,
                    ResourceBundle.getBundle("cif/baseutil/attribute/Bundle").getString("LineStyleConfig.readLineStyleFile.solidLine"),
                    (BasicStroke) attr.getStroke());

            //Create a non-line line brush (line style 2).
            attr.setLineStyle(2);
            attr.setLineWidth(1);
            systems[1] = new LineStyleParameter(2,
                    ResourceBundle.getBundle("cif/baseutil/attribute/Bundle").getString("LineStyleConfig.readLineStyleFile.noLine"),
                    (BasicStroke) attr.getStroke());

            //Add the parsed user-defined brush to the brush array.
            for (int i = 0; i < lines.size(); i++) {

                // Entries are stored in file order, so the id written inside a line does not
                // decide its slot; getStroke looks styles up by position.
                configs[i] = LineStyleParameter.decode(lines.get(i).toString().trim());
                systems[i + 2] = configs[i];
            }
            configLineParameters = configs;
            systemLineStyleParameters = systems;
        } catch (IOException ex) {
            // Wrap in runtime exception.
            throw new RuntimeException(ResourceBundle.getBundle("cif/baseutil/attribute/Bundle").getString("LineStyleConfig.readLineStyleFile.exception"));
        }
    }

    /**
     * Obtains all the line ID information, including the ID, name, and brush properties.
     *
     * @return An array of stroke attributes.
     */
    public LineStyleParameter[] getSystemLineStyleParameters() {
        //If the line styles have not been loaded yet, load the line style profile.
        if (systemLineStyleParameters == null) {
            // When the constructor succeeds both arrays are always set, and a failed reload keeps
            // them, so this lazy load does not run once an instance exists.
            readLineStyleFile();
        }
        return systemLineStyleParameters;
    }

    /**
     * Obtains a line style parameter set from the configuration.
     *
     * @return A brush array.
     */
    public LineStyleParameter[] getConfigLineStyleParameters() {
        //If the line styles have not been loaded yet, load the line style profile.
        if (configLineParameters == null) {
            readLineStyleFile();
        }
        return configLineParameters;
    }
}
