/*
 * Callback through which listeners receive a new depth range from depthChanged.
 */
package cif.baseutil.components.depthmanipulatorpanel;

import java.util.EventListener;

public interface DepthManipulatorListener extends EventListener {

    public void depthChanged(DepthManipulatorEvent event);
}
