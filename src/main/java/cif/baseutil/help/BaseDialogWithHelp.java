package cif.baseutil.help;

import cif.base.Global;

import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;

/**
 * Dialog whose root pane opens the help topic whose ID is the runtime class's simple name, so
 * every subclass gets its own topic.
 */
public class BaseDialogWithHelp extends JDialog {

    HelpSet hs;
    ClassLoader loader;
    URL url;

    /**
     * Creates new dialog with the help key bound to the class name
     */
    public BaseDialogWithHelp(Frame parent, boolean modal) {
        super(parent, modal);
        addHelp(getClass().getSimpleName());
    }

    private void addHelp(String helpID) {
        HelpSet helpset = null;
        try {
            File file = new File(Global.getInstallationResourcePath("help", "help.hs"));
            // loader is never assigned, so it is null here.
            helpset = new HelpSet(loader, file.toURL());
        } catch (Exception e) {
            e.printStackTrace();
            // Without a help set the dialog is built with no help key.
            return;
        }
        HelpBroker helpbroker = helpset.createHelpBroker();
        Font font = new Font("Monospaced", Font.PLAIN, 16);
        helpbroker.setFont(font);
        // hs is never assigned, so null is passed as the help set.
        helpbroker.enableHelpKey(getRootPane(), helpID, hs);
    }
}
