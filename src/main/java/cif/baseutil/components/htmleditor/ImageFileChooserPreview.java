package cif.baseutil.components.htmleditor;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Accessory of a file chooser that shows the selected image file scaled down to fit its square
 * box; it shows nothing for a folder or a file that is not a readable image.
 */
public class ImageFileChooserPreview extends JLabel implements PropertyChangeListener {

    /** Width and height of the preview box, in pixels. */
    private static final int PREVIEW_SIZE = 120;

    public ImageFileChooserPreview(JFileChooser fileChooser) {
        // The 10 extra pixels leave a margin around the 120-pixel preview.
        setPreferredSize(new Dimension(PREVIEW_SIZE + 10, PREVIEW_SIZE + 10));
        setHorizontalAlignment(CENTER);
        // Only selection changes are heard, so the preview follows each file the user picks.
        fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    /**
     * Shows the newly selected file.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        File file = (File) evt.getNewValue();
        BufferedImage image = null;
        try {
            // A null file, as when the selection is cleared, skips reading. ImageIO.read gives
            // null when no reader recognises the file, so that case also ends with an empty
            // preview below.
            image = file == null ? null : ImageIO.read(file);
        } catch (IOException e) {
            // Not a readable image: no preview.
        }
        if (image == null) {
            setIcon(null);
            return;
        }
        // Smaller images keep their size; a larger one shrinks by its longer side. For example,
        // 480x240 gives scale 0.25 and a 120x60 preview.
        double scale = Math.min(1.0, (double) PREVIEW_SIZE / Math.max(image.getWidth(), image.getHeight()));
        // A very thin image would round a side down to 0, so each side is kept at least 1 pixel.
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        setIcon(new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
    }
}
