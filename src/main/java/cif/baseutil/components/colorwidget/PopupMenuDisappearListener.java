package cif.baseutil.components.colorwidget;

/** 
 * <p>
 * See the changes which have appeared in the <code>PopupMenu</code> instance of a <code>ColorInnerPickerPanel</code>
 * instance.
 * </p>
 *
 */
public interface PopupMenuDisappearListener {

    /**
     * 
     * <p>
     * Called when a <code>PopupMenu</code> instance has disappeared of a <code>ColorInnerPickerPanel</code> instance.
     * </p>
     */
    void popupMenuDisappear();
}
