package cif.baseutil.components.htmleditor;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * This class creates a file chooser for image files
 * with a preview accessory.
 *
 **/
public class ImageFileChooser extends JFileChooser {
    // Supported extensions for images.
    private final String[] extsIMG = new String[] {"gif", "jpg", "jpeg", "png"};

    // Create a new image file chooser.
    // The current directory is set here.
    // Preview functionality is added as an accessory too.
    public ImageFileChooser(File fileCurrentDirectory) {
        // This is the real constructor
        setCurrentDirectory(fileCurrentDirectory);
	setAccessory(new ImageFileChooserPreview(this));
	// dialog type is "CUSTOM"
	setDialogType(JFileChooser.CUSTOM_DIALOG);
	// Image files filter - it is based on the file extensions.
	setFileFilter(new MutableFilter(this.extsIMG,"Images"));
    }

    /**
     * The path is wrapped in a File as given; it is not checked for existence.
     */
    public ImageFileChooser(String strCurrentPath) {
	this(new File(strCurrentPath));
    }

    public ImageFileChooser() {
	// The cast selects the File constructor; a null directory makes JFileChooser use its default
	// directory.
	this((File) null);
    }
}
