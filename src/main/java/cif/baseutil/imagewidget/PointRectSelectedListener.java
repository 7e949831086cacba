/*
 * Single-method listener that is handed a PointActionEvent via actionPerformed.
 */
package cif.baseutil.imagewidget;

import java.util.EventListener;

public interface PointRectSelectedListener extends EventListener {

    public void actionPerformed(PointActionEvent e);

}
