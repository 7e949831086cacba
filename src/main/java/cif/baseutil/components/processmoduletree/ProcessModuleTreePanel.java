/*
 * Shows a tree of labels in a scroll pane, drawn on a layered pane with dotted gray connector
 * lines. Callers build the tree with addLinkLabelNode and addLabelNode, each returning a node to
 * pass as the parent of its children, while row and depth counts are kept for sizing. Each paint
 * of the layered pane resizes it, then walks the tree depth first, giving each node the next row,
 * setting its label's bounds and drawing lines to its children. Pressing a link label, or calling
 * setLinkLableSelected, turns it red and informs the listeners.
 */
package cif.baseutil.components.processmoduletree;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

public class ProcessModuleTreePanel extends JScrollPane
{
    
    /**
     * Top-level nodes in the order added; painting and searching start here.
     */
    private final ArrayList<ProcessModuleTreeNode> rootNodes = new ArrayList<>();
    private final ArrayList<ProcessModuleTreeNotifyListener> listeners = new ArrayList<>();
    
    /**
     * The link shown in red; it is set back to black when another link is selected.
     */
    private LinkLabel currentLinkLabel;
    
    /**
     * rows is the number of nodes added, one row each; columns is the deepest level plus one.
     */
    private int rows;
    private int columns;
    /**
     * Row being laid out, shared by drawNodes, drawComponent and drawLine during a paint.
     */
    private int currentRowIndex;
    
    private final java.awt.Font linkedLabelFont = new java.awt.Font(null,java.awt.Font.BOLD,12);
    
    private final JLayeredPane jLayeredPane = new JLayeredPane()
    {
        @Override
        public void paint( Graphics g )
        {
            super.paint(g);
            Graphics2D graphics2D = (Graphics2D) g;
            graphics2D.setPaint(java.awt.Color.GRAY);
            graphics2D.setStroke( ProcessModuleTreeConstants._rubberStroke );
            // Refresh the size of the panel.
            setPanelSize();
            // Lay out and draw all nodes starting from the root nodes.
            currentRowIndex = 0;
            drawNodes( g, rootNodes );
        }
    };
        
    public ProcessModuleTreePanel()
    {
        this.initLayeredPanel();
        this.setViewportView(jLayeredPane);
    }
    
    private void initLayeredPanel()
    {
        this.jLayeredPane.setOpaque(true);
        jLayeredPane.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Labels set the hand cursor on entry; entering the pane's background brings back
                // the default cursor.
                ProcessModuleTreePanel.this.setCursor(java.awt.Cursor.getDefaultCursor());
            }
        });
    }
    
    /**
     *  Draw the sub nodes of the parent node by recursion.
     *
     * */
    public void drawNodes(Graphics g, ArrayList<ProcessModuleTreeNode> treeNodes )
    {
        // If no sub nodes exist, return directly.
        if (treeNodes.isEmpty())
        {
            return;
        }
        // Otherwise first draw the node and the line then continue with the sub-nodes recursion.
        for (ProcessModuleTreeNode treeNode : treeNodes)
        {
            drawComponent( treeNode );// draw the node itself
            drawLine(g, treeNode);
            // Raised after drawLine, which needs the parent's row, and before recursing, so the
            // first child takes the next row: for root A with children B and C, where B has child
            // D, the rows are A 0, B 1, D 2 and C 3.
            currentRowIndex ++;
            drawNodes( g, treeNode.getSubNodes() );
        }
    }
    
    public void drawComponent( ProcessModuleTreeNode treeNode )
    {
        JComponent component = treeNode.getComponent();
        int columnLevel = treeNode.getColumnLevel();
        // At level 2 and row 3, x is 10 + 2*15 = 40 and y is 10 + 3*(20 + 5) = 85, in a 200 by 20
        // box.
        int x = ProcessModuleTreeConstants.PANEL_PADDING + columnLevel*ProcessModuleTreeConstants.INDENT_LENGTH;
        int y = ProcessModuleTreeConstants.PANEL_PADDING + currentRowIndex*(ProcessModuleTreeConstants.NODE_HEIGHT + ProcessModuleTreeConstants.NODE_INTERVAL);
        // JLayeredPane has no layout manager by default, so these bounds are the label's only
        // placement.
        component.setBounds( x, y, ProcessModuleTreeConstants.NODE_LENGTH, ProcessModuleTreeConstants.NODE_HEIGHT );
    }
    
    public void drawLine( Graphics g, ProcessModuleTreeNode treeNode )
    {
        
        ArrayList<ProcessModuleTreeNode> subNodes = treeNode.getSubNodes();
        if (subNodes.isEmpty())
        {
            return;
        }
        int columnLevel = treeNode.getColumnLevel();
        int rowIndex = currentRowIndex;
        // The trunk starts at the parent's bottom edge, LINE_DIST right of its left edge: x 18 and
        // y 30 for a level 0 node in row 0.
        int x1 = ProcessModuleTreeConstants.PANEL_PADDING + columnLevel*ProcessModuleTreeConstants.INDENT_LENGTH
                + ProcessModuleTreeConstants.LINE_DIST;
        int y1 = ProcessModuleTreeConstants.PANEL_PADDING + currentRowIndex*ProcessModuleTreeConstants.NODE_INTERVAL
                + (currentRowIndex+1)*ProcessModuleTreeConstants.NODE_HEIGHT;
        for( ProcessModuleTreeNode subNode: subNodes )
        {
            int x2 = x1;
            // Middle of the child's row: the first child of a row 0 parent is in row 1, giving 10
            // + 25 + 10 = 45. Each child's segment restarts at y1, so they overlap into one trunk.
            int y2 = ProcessModuleTreeConstants.PANEL_PADDING + (rowIndex+1)*(ProcessModuleTreeConstants.NODE_HEIGHT +
                    ProcessModuleTreeConstants.NODE_INTERVAL) + ProcessModuleTreeConstants.NODE_HEIGHT / 2;
            g.drawLine(x1, y1, x2, y2);
            // Ends at the child's left edge, one indent further in: x 25 for a child of a level 0
            // node.
            int x3 = ProcessModuleTreeConstants.PANEL_PADDING +(columnLevel+1)*ProcessModuleTreeConstants.INDENT_LENGTH;
            int y3 = y2;
            g.drawLine(x2, y2, x3, y3);
            // Skip the rows taken by the sub node and its descendants.
            rowIndex += getSubNodeNum( subNode );
            rowIndex ++;
        }
    }
    
    /**
     * Counts every descendant, but not the node itself; a leaf gives 0.
     */
    private int getSubNodeNum( ProcessModuleTreeNode treeNode )
    {
        ArrayList<ProcessModuleTreeNode> subNodes = treeNode.getSubNodes();
        int num = subNodes.size();
        for ( ProcessModuleTreeNode subNode: subNodes )
        {
            num += getSubNodeNum( subNode );
        }
        return num;
    }
        
    /**
     * Shared by every link label; it is attached only in addLinkLabelNode, so the LinkLabel cast
     * holds.
     */
    private final MouseAdapter labelMouseAdapter = new MouseAdapter()
    {
        @Override
        public void mouseEntered(MouseEvent e)
        {
            ProcessModuleTreePanel.this.setCursor( java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.HAND_CURSOR ) );
        }
        
        @Override
        public void mousePressed( MouseEvent e )
        {
            LinkLabel linkLabel = (LinkLabel) e.getSource();
            for( ProcessModuleTreeNotifyListener listener: listeners)
            {
                // Each listener is asked in turn; any that returns true moves the highlight here,
                // and if none does the highlight stays where it was.
                boolean isSuccess = listener.switchLabel( linkLabel.getCommandString());
                if ( isSuccess )
                {
                    if( currentLinkLabel != null)
                    {
                        currentLinkLabel.setForeground( java.awt.Color.BLACK );
                    }
                    linkLabel.setForeground( java.awt.Color.RED );
                    currentLinkLabel = linkLabel;
                }
            }
        }
    };
    
    public ProcessModuleTreeNode addLinkLabelNode(ProcessModuleTreeNode parentNode,
            ImageIcon icon,
            String name,
            String toolTip,
            String commandString)
    {
        ProcessModuleTreeNode treeNode = new ProcessModuleTreeNode();
        LinkLabel linkLabel = new LinkLabel(name, icon, toolTip, commandString);
        linkLabel.setBackground(jLayeredPane.getBackground());
        linkLabel.setFont( linkedLabelFont );
        // No repaint is asked for here; the label gets its position on the next paint of the pane.
        jLayeredPane.add(linkLabel);
        linkLabel.addMouseListener(labelMouseAdapter);
        treeNode.setComponent(linkLabel);
        if (parentNode == null) // parent node is null, then this node is the root node;
        {
            treeNode.setColumnLevel( 0 );
            rootNodes.add(treeNode);
        }
        else
        {
            treeNode.setColumnLevel( parentNode.getColumnLevel() + 1 );
            parentNode.addNode(treeNode);
        }
        rows++;
        // The largest depth plus one, used by setPanelSize for the width.
        columns = Math.max(treeNode.getColumnLevel() + 1, columns);
        return treeNode;
    }
    
    public ProcessModuleTreeNode addLabelNode(ProcessModuleTreeNode parentNode,
            ImageIcon icon,
            String name,
            String toolTip )
    {
        ProcessModuleTreeNode treeNode = new ProcessModuleTreeNode();
        // Like addLinkLabelNode, but a TitleLabel with the default font and no mouse handler, so
        // it cannot be selected.
        TitleLabel titleLabel = new TitleLabel( name, icon, toolTip );
        titleLabel.setBackground(jLayeredPane.getBackground());
        jLayeredPane.add(titleLabel);
        treeNode.setComponent(titleLabel);
        if (parentNode == null) // parent node is null, then this node is the root node;
        {
            treeNode.setColumnLevel( 0 );
            rootNodes.add(treeNode);
        }
        else
        {
            treeNode.setColumnLevel( parentNode.getColumnLevel() + 1 );
            parentNode.addNode(treeNode);
        }
        rows++;
        columns = Math.max(treeNode.getColumnLevel() + 1, columns);
        return treeNode;
    }

    /**
     * Listeners stay registered. With no nodes, the next paint sizes the pane from zero counts: 20
     * - 15 + 200 = 205 wide and 20 - 5 = 15 high.
     */
    public void removeAllNodes()
    {
        currentLinkLabel = null;
        rows = 0;
        columns = 0;
        currentRowIndex = 0;
        rootNodes.clear();
        jLayeredPane.removeAll();
        repaint();
    }
    
    private void setPanelSize()
    {
        // For 4 rows and 3 columns: width 20 + 2*15 + 200 = 250 and height 20 + 3*5 + 4*20 = 115,
        // which is row 3's bottom at 105 plus padding.
        int width = ProcessModuleTreeConstants.PANEL_PADDING * 2 +
                (columns - 1) * ProcessModuleTreeConstants.INDENT_LENGTH + ProcessModuleTreeConstants.NODE_LENGTH;
        int height = ProcessModuleTreeConstants.PANEL_PADDING * 2 +
                (rows - 1) * ProcessModuleTreeConstants.NODE_INTERVAL + rows * ProcessModuleTreeConstants.NODE_HEIGHT;
        java.awt.Dimension size = new java.awt.Dimension(width, height);
        // A changed size is laid out again, so the scroll pane takes it; an unchanged one is not,
        // as this runs on every paint.
        if (!size.equals(jLayeredPane.getPreferredSize()))
        {
            jLayeredPane.setPreferredSize( size );
            jLayeredPane.revalidate();
        }
    }
    
    public void addTreeModelNotifyListener(ProcessModuleTreeNotifyListener treeModelNotifyListener)
    {
        // Adding a listener that is already present, by equals, does nothing.
        if (!listeners.contains(treeModelNotifyListener))
        {
            listeners.add(treeModelNotifyListener);
        }
    }
    
    public void removeTreeModelNotifyListener(ProcessModuleTreeNotifyListener treeModelNotifyListener)
    {
        listeners.remove(treeModelNotifyListener);
    }
    
    /**
     * Calls every listener and ignores what they return.
     */
    public void dispatchTreeModelNotifyListener(String commandString)
    {
        for(ProcessModuleTreeNotifyListener listener : listeners)
        {
            listener.switchLabel(commandString);
        }
    }
    
    /**
     * Labels added afterwards copy this colour; labels added earlier keep theirs.
     */
    public void setLayerPanelBackground( java.awt.Color bg )
    {
        jLayeredPane.setBackground(bg);
    }
    
    /**
     * Unlike a mouse press, this highlights each label whose command matches whatever the
     * listeners return, and informs the listeners once per match; an unknown command changes
     * nothing.
     */
    public void setLinkLableSelected( String commandString )
    {
        // Search all nodes depth first, starting from the root nodes.
        // Use stack to store tree nodes.
        Stack stack = new Stack();
        //add the root nodes to stack
        for ( int i = 0; i < rootNodes.size(); i ++ )
        {
            ProcessModuleTreeNode rootNode = rootNodes.get(i);
            // Popped last first, so later roots are searched before earlier ones; with several
            // matches, the last one reached stays red.
            stack.push( rootNode );
        }
        while ( !stack.empty() )
        {
            ProcessModuleTreeNode node = (ProcessModuleTreeNode) stack.pop();
            JComponent component = node.getComponent();
            if (component instanceof LinkLabel)
            {
                LinkLabel linkLabel =  (LinkLabel) component;
                if ( linkLabel.getCommandString().equals( commandString ) )
                {
                    if( currentLinkLabel != null)
                    {
                        currentLinkLabel.setForeground( java.awt.Color.BLACK );
                    }
                    linkLabel.setForeground( java.awt.Color.RED );
                    currentLinkLabel = linkLabel;
                    //Dispatch the listeners.
                    dispatchTreeModelNotifyListener( commandString );
                    // repaint the panel
                    repaint();
                }
            }

            ArrayList<ProcessModuleTreeNode> subNodes = node.getSubNodes();
            for ( ProcessModuleTreeNode subNode: subNodes )
            {
                stack.push( subNode );
            }
        }
    }
}
