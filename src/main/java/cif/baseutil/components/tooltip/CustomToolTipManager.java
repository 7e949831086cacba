/*
 * Static facade that routes show and hide requests for tooltips to one shared CustomToolTip
 * instance, created when the class loads.
 */
package cif.baseutil.components.tooltip;

import java.awt.event.MouseEvent;

public class CustomToolTipManager {

    private static final CustomToolTip INSTANCE = new CustomToolTip();

    public static void hideTipWindow() {
        INSTANCE.hideTipWindow();
    }
    
    public static void showTipWindow(final MouseEvent e, final String toolTipText) {
        INSTANCE.showTipWindow(e, toolTipText);
    }

}
