/*
 * Dialog with three constructors that hand owner and modality to JDialog; an owner given as a
 * plain Component is first mapped through Global.
 */
package cif.baseutil.components;

import cif.base.Global;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * CIFTOOL定制的对话框
 */
public class CifDialog extends JDialog{

	public CifDialog(Component parent, boolean modal) {        
        // Uses the JDialog form that takes a Window and a ModalityType.
        super( Global.getWindowForComponent(parent), Global.getModalityType(modal)); 
        
    }
    public CifDialog(Frame parent, boolean modal) {        
        super( parent, modal); 
        
    }
    
    public CifDialog(Dialog parent, boolean modal) {        
        super( parent, modal); 
        
    }
}
