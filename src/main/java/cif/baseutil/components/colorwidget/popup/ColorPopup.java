package cif.baseutil.components.colorwidget.popup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Paint;

import javax.swing.JPopupMenu;

/**
 * <p>
 * Color editor component will popup a component
 * in relative to this component.
 * So for easy use ,singleton is used to show the ColorPopup.
 * <p>
 * Note:
 * This singleton is not only for one color editor component
 */
public final class ColorPopup extends JPopupMenu
{
	private static final long serialVersionUID = 1L;
	/**
	 * A ColorPopup singleton instance.
	 */
	private static ColorPopup               colorPopup;
	/**
	 * The ColorPanel shown in the popup.
	 */
	private ColorPanel        colorPanel;
	/**
	 * The one shared instance is built when the class loads, so every color editor reuses the same
	 * popup and panel.
	 */
	static
	{
		colorPopup = new ColorPopup();
	}
	private ColorPopup()
	{
		colorPanel = new ColorPanel();
		initComponents();
	}
	/**
	 * Init components.
	 */
	private void initComponents()
	{
		setOpaque(true);
		setLayout(new BorderLayout());
		add(colorPanel, BorderLayout.CENTER);
	}
	/**
	 * Shows the popup.
	 * 
	 * @param invoker the invoker component of this popup component
	 * @param colorHandle the colorHandle of this popup component
	 * @param fillComponentVisible is fill component visible or not,boolean,true is visible false is not
	 * @param alphaComponentVisible is alpha component visible or not,boolean,true is visible false is not
	 */
	public static void show(Component invoker,
			ColorHandle colorHandle,
			boolean fillComponentVisible,
			boolean alphaComponentVisible)
	{
		// The handle is set before the paint so the panel's state for this editor is in place when
		// the paint is applied; the previous editor's handle is replaced.
		colorPopup.setColorHandle(colorHandle);
		colorPopup.setFillComponentVisible(fillComponentVisible);
		colorPopup.setAlphaComponentVisible(alphaComponentVisible);
		colorPopup.setPaint(colorHandle.getPaint());
		colorPopup.show(invoker);
	}
	/**
	 * Shows this ColorPopup below the invoker, right-aligned when narrower than it.
	 * @param invoker invoker component
	 */
	private void show(Component invoker)
	{
		// Placed directly under the invoker, since popup coordinates are relative to the invoker's
		// top-left corner.
		int y = invoker.getHeight();
		int x = 0;
		int popupWidth = colorPopup.getWidth() ;
		int widgetWidth = invoker.getWidth();
		// Width is 0 before the first layout, so the first showing stays left-aligned. Example:
		// popup 200 wide under a 300 wide widget gives x = 100.
		if (popupWidth != 0 && popupWidth < widgetWidth)
		{
			x = widgetWidth - popupWidth ;
		}
		colorPopup.show(invoker, x, y);
	}
	/**
	 * Hides this ColorPopup.
	 */
	public static void hidden()
	{
		// Safe to call when the popup is not showing; it then does nothing.
		if (colorPopup.isVisible())
		{
			colorPopup.setVisible(false);
		}
	}
	private void setPaint(final Paint paint)
	{
		colorPanel.setPaint(paint);
	}
	private void setColorHandle(ColorHandle colorHandle)
	{
		colorPanel.setColorHandle(colorHandle);
	}
	private void setFillComponentVisible(final boolean isVisible)
	{
		colorPanel.setFillComponentVisible(isVisible);
	}
	private void setAlphaComponentVisible(final boolean isVisible)
	{
		colorPanel.setAlphaComponentVisible(isVisible);
	}
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}
}
