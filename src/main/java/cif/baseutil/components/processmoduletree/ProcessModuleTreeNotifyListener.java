/*
 * Receives a link's command string; true lets a clicked link be highlighted.
 */
package cif.baseutil.components.processmoduletree;

public interface ProcessModuleTreeNotifyListener
{
    boolean switchLabel( String commandString );
}
