package cif.baseutil.attribute;

/**
 * An interface for one that listens to {@link CifGraphicAttribute} changes.
 */
public interface AttributeChangedListener {

    /**
     * The specified {@code CifGraphicAttribute} instance was changed.
     *
     * @param attribute The changed {@code CifGraphicAttribute} instance.
     */
    void attributeChanged(CifGraphicAttribute attribute);
}
