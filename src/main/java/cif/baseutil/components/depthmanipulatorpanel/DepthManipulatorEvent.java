/*
 * Carries the start and end of a depth range to listeners, with the start depth boxed as the event
 * source.
 */
package cif.baseutil.components.depthmanipulatorpanel;

import java.util.EventObject;

public class DepthManipulatorEvent extends EventObject {

    public double startDepth;
    public double endDepth;

    public DepthManipulatorEvent(double startDepth, double endDepth) {
        super(startDepth);
        this.startDepth = startDepth;
        this.endDepth = endDepth;
    }
}
