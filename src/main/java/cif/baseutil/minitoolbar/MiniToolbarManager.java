/*
 * Keeps one lazily created shared instance that owns at most one toolbar dialog at a time. Callers
 * call prepare with the triggering mouse event and component, then showMiniToolbar to fill the
 * dialog and show it at the event's screen position; dispose releases both.
 */
package cif.baseutil.minitoolbar;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MiniToolbarManager {
    
    private static MiniToolbarManager miniToolbarManager;
    
    private java.awt.event.MouseEvent event;
    
    private MiniToolbarDialog dialog;  
    
    private MiniToolbarManager(){};
    
    public static MiniToolbarManager getDefault(){
        
        if(miniToolbarManager == null){
            miniToolbarManager = new MiniToolbarManager();
        }
        
        return miniToolbarManager;
    }
    
    public MouseEvent getEvent(){
        return event;
    }
    
    public void prepare(MouseEvent event, Component mouseOperateComponent){
        
        // Any earlier dialog is disposed first, so only the newest prepare owns a dialog.
        dispose();
        this.event = event;
        
        if(mouseOperateComponent == null){
            dialog = new MiniToolbarDialog(JOptionPane.getRootFrame(), false); 
        }else{
            // If the component has no window ancestor, the dialog's Window constructor falls back
            // to the root frame.
            dialog = new MiniToolbarDialog(SwingUtilities.getWindowAncestor(mouseOperateComponent), false);
        }
        
        dialog.setMouseOperateComponent(mouseOperateComponent);

    }
    
    public void showMiniToolbar(JComponent component){
        
        // Does nothing unless prepare has run since the last dispose.
        if(dialog == null){
            return;
        }
        dialog.setMiniToolbar(component);
        Point location = event.getLocationOnScreen();
        
        dialog.showAtLocation(location.x, location.y);

    }
    
    public void dispose(){
        
        if(dialog != null){
            dialog.dispose();
            dialog = null;
        }
        
        event = null;
        
    }
    
}
