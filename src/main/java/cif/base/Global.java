package cif.base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.openide.windows.WindowManager;

/**
 * The program's folders and window helpers, shared by every part of the library.
 * The installation folder comes from the system property {@code cif.installation.path} (else the
 * working directory), the user folder from {@code cif.user.path} (else {@code <user.home>/.cif}).
 * No returned path ends with a separator.
 */
public class Global {

    private Global() {
    }

    public static String getInstallationPath() {
        return System.getProperty("cif.installation.path", System.getProperty("user.dir"));
    }

    /**
     * Returns {@code <installation>/resource}, joined with each of the parts.
     */
    public static String getInstallationResourcePath(String... parts) {
        // With parts "a" and "b" this gives <installation>/resource/a/b; with no parts, just
        // <installation>/resource.
        return join(getInstallationPath() + File.separator + "resource", parts);
    }

    /**
     * The user folder, made first when it does not exist yet, so that what is saved there lands.
     */
    public static String getUserHomePath() {
        String path = System.getProperty("cif.user.path", System.getProperty("user.home") + File.separator + ".cif");
        // Tried on every call; if the folder cannot be made, the path is still returned.
        new File(path).mkdirs();
        return path;
    }

    /**
     * Returns {@code <user home path>/resource}, joined with each of the parts.
     */
    public static String getUserResourcePath(String... parts) {
        return join(getUserHomePath() + File.separator + "resource", parts);
    }

    public static String getTempPath() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * The component itself when it is a window, else its window ancestor, else the main window.
     */
    public static Window getWindowForComponent(Component component) {
        if (component instanceof Window) {
            return (Window) component;
        }
        // A null component, or one not yet in a window, falls back to the main window.
        Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
        return window != null ? window : WindowManager.getDefault().getMainWindow();
    }

    public static Dialog.ModalityType getModalityType(boolean modal) {
        // True blocks input to every other window of the application while the dialog shows.
        return modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
    }

    private static String join(String base, String... parts) {
        StringBuilder path = new StringBuilder(base);
        // Each part gets a leading separator, so a part that starts with a separator gives a
        // doubled one.
        for (String part : parts) {
            path.append(File.separator).append(part);
        }
        return path.toString();
    }
}
