package cif.baseutil.components.htmleditor;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts folders and files whose name ends in one of the given extensions, in
 * any case.
 */
public class MutableFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    /**
     * @param extensions the extensions without their dot, such as "png"
     * @param description the text the file chooser shows for the filter
     */
    public MutableFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        // Folders are always accepted so the user can still move through them in the chooser.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // The added dot stops "png" from matching a name like "xpng". Locale.ROOT keeps the
            // lowercasing the same under every default locale.
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
