/*
 * Single-method listener that receives a PointActionEvent through actionPerformed.
 */
package cif.baseutil.imagewidget;

import java.util.EventListener;

public interface PointMovingListener extends EventListener {
    public void actionPerformed(PointActionEvent e);

}
