/*
 * A tree label styled as a link: the name is underlined through HTML, the size is one node, and it
 * carries a command string used when it is selected.
 */
package cif.baseutil.components.processmoduletree;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LinkLabel extends JLabel {
    private String commandString;
    
    /**
     * Leaves the command string null.
     */
    public LinkLabel()
    {
    }
    
    public LinkLabel(String name, ImageIcon icon, String toolTip, String commandString)
    {
        super();
        this.setText( "<html><u>" + name + "</u></html>");
        this.setIcon(icon);
        this.setOpaque(true);
        this.setBackground( java.awt.Color.WHITE);
        this.setPreferredSize(new java.awt.Dimension(ProcessModuleTreeConstants.NODE_LENGTH,
                ProcessModuleTreeConstants.NODE_HEIGHT));
        this.setHorizontalAlignment( JLabel.LEFT);
        this.setVerticalAlignment(JLabel.CENTER);
        this.setToolTipText(toolTip);
        this.setVerticalTextPosition(JLabel.TOP);
        // A mouse press hands this to the tree's listeners, and setLinkLableSelected matches it
        // with equals.
        this.commandString = commandString;
    }
    
    public String getCommandString()
    {
        return commandString;
    }
}
