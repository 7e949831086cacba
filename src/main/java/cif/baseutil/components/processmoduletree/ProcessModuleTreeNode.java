/*
 * One tree entry: its label component, its indent depth and its children in order.
 * ProcessModuleTreePanel sets the depth and places the component when painting.
 */
package cif.baseutil.components.processmoduletree;

import java.util.ArrayList;

import javax.swing.JComponent;

public class ProcessModuleTreeNode
{
    private int columnLevel;
    
    private final ArrayList<ProcessModuleTreeNode> subNodes = new ArrayList<>();
    
    private JComponent component;
    
    public void addNode( ProcessModuleTreeNode treeNode )
    {
        subNodes.add(treeNode);
    }
    
    /**
     * Returns the live list, so changes made through it alter the tree.
     */
    public ArrayList<ProcessModuleTreeNode> getSubNodes()
    {
        return subNodes;
    }
    
    public JComponent getComponent()
    {
        return component;
    }
    
    public void setComponent( JComponent component )
    {
        this.component = component;
    }
    
    public int getColumnLevel()
    {
        return columnLevel;
    }
    
    public void setColumnLevel( int columnLevel )
    {
        this.columnLevel = columnLevel;
    }
}
