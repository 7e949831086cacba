/*
 * Places a dialog near the top-right of the default screen, with its top 50 pixels below the
 * screen top and its right edge rightOffset pixels inside the screen's right edge.
 */
package cif.baseutil;

import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class UIUtils {
    
    public static void  setDialogLocationFromRightOffset(Dialog dialog, int rightOffset)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();

        Rectangle gcBounds = gc.getBounds();

        int deltaY = 50;
        int winWidth  = dialog.getSize().width;
        int winHeight = dialog.getSize().height;
        int dy = gcBounds.y + deltaY;
        // For a 1920x1080 screen at the origin, a 400x300 dialog and an offset of 20 give dx 1500
        // and dy 50.
        int dx = gcBounds.x + gcBounds.width - rightOffset - winWidth;
        
        if (dy + winHeight > gcBounds.y + gcBounds.height) {
            dy = gcBounds.y + gcBounds.height - winHeight;
	}
        
        // The top and left checks run last, so a dialog larger than the screen is pinned to the
        // screen's top-left.
        if (dy < gcBounds.y) {
            dy = gcBounds.y;
        }
        
        if (dx + winWidth > gcBounds.x + gcBounds.width) {
            dx = gcBounds.x + gcBounds.width - winWidth;
        }
        
        if (dx < gcBounds.x) {
            dx = gcBounds.x;
        }
        
        dialog.setLocation(dx, dy);
        
    }
            
}
