package cif.baseutil.attribute;

import java.awt.Paint;

/**
 * An interface for objects that implement the {@code java.awt.Paint} interface and also want to have the ability
 * to clone themselves.  This will typically be implemented by classes that delegate their {@code Paint} responsibilities
 * to another Paint object.
 */
public interface PaintCloneable {

    /**
     * Clones the {@code Paint} object and returns the clone.
     *
     * @return The cloned Paint object.
     */
    Paint clonePaint();
}
