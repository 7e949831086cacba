/*
 * Listener interface whose one actionPerformed method receives a PointActionEvent.
 */
package cif.baseutil.imagewidget;

import java.util.EventListener;

public interface PointPickedListener extends EventListener {
    public void actionPerformed(PointActionEvent e);

}
