/*
 * Listener interface with one actionPerformed method taking a PointActionEvent.
 */
package cif.baseutil.imagewidget;

import java.util.EventListener;

public interface PointRemovedListener extends EventListener {

    public void actionPerformed(PointActionEvent e);

}
