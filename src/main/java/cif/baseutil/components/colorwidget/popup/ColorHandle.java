package cif.baseutil.components.colorwidget.popup;

import java.awt.Paint;

/**
 * Interface for color
 * 
 */
public interface ColorHandle {

	/**
	 * Returns Paint
	 * 
	 * @return Paint
	 */
	public Paint getPaint();

	/**
	 * Calls this method when the color is selected in the dialog
	 * 
	 * @param paint
	 *            Paint
	 */
	public void firePaintSelected( Paint paint );

	/**
	 * Call this method before the secondary dialog opens
	 */
	public void fireDialogWillBecomeVisible();

	/**
	 * Calls this method when the dialog closes
	 */
	public void fireDialogClosed();
}
