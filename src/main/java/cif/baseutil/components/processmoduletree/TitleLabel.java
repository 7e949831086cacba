/*
 * A plain node label, with no underline, command string or mouse handler; the panel uses it for
 * nodes that cannot be selected.
 */
package cif.baseutil.components.processmoduletree;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TitleLabel extends JLabel{
    
    public TitleLabel(String name, ImageIcon icon, String toolTip)
    {
        super();
        this.setText( name );
        this.setIcon(icon);
        this.setOpaque(true);
        this.setBackground( java.awt.Color.WHITE);
        // The same 200 by 20 node size as LinkLabel.
        this.setPreferredSize(new java.awt.Dimension(ProcessModuleTreeConstants.NODE_LENGTH,
                ProcessModuleTreeConstants.NODE_HEIGHT));
        this.setHorizontalAlignment( JLabel.LEFT);
        this.setToolTipText(toolTip);
    }
}
