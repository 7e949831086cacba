package cif.baseutil.components.colorwidget.popup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Button for ColorPicker
 */
public final class ColorButton extends JComponent implements MouseListener {

	/**
	 * Only serialization-compatibility marker; the transient image below is rebuilt lazily after
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Side length in pixels of the square button, its preferred size and its backing image;
	 * ColorPanel lays buttons out on the same 18-pixel grid.
	 */
	private final int rectWidth = 18;

	// Colors
	private final Color selectedColor = new Color(0xfe, 0xbf, 0x6e);
	private final Color selectedAndHoveredColor = new Color(0xfd, 0x7f, 0x3d);
	private final Color hoveredColor = new Color(0xfe, 0xed, 0xc1);
	private final Color borderColor = new Color(0xc6, 0xc4, 0xbb);
	private final Color selectedBorderColor = new Color(0x1e, 0x1e, 0x8e);

	private final ColorPanel colorPanel;

	/**
	 * Compared with equals against opaque colors by ColorPanel, so a color with alpha never
	 * matches a palette entry.
	 */
	private Color color;

	// Component states
	private boolean selected = false;
	private boolean hovered = false;

	/**
	 * Reused across paints and redrawn completely on every getImage call, so no state from an
	 * earlier paint survives.
	 */
	private transient BufferedImage backingImage;

	/**
	 * Constructor
	 * 
	 * @param colorPanel
	 *            ColorPanel instance for this button
	 * @param color
	 *            Color to display
	 */
	public ColorButton( ColorPanel colorPanel, Color color ) {
		// Tooltip is computed once here; the color is not reassigned anywhere in this class, so it
		// stays current.
		super();
		this.colorPanel = colorPanel;
		this.color = color;
		setToolTipText( getToolTip( color ) );
		setPreferredSize( new Dimension( rectWidth, rectWidth ) );
		addMouseListener( this );
	}

	/**
	 * Returns HSV/RGB color info for a Color
	 * 
	 * @param c
	 *            Color whose tooltip to return
	 * @return Tooltip
	 */
	private static String getToolTip( Color c ) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();

		// rgb 2 hsv
		float[] hsv = Color.RGBtoHSB( r, g, b, new float[3] );
		int h = Math.round( hsv[0] * 360 );
		int s = Math.round( hsv[1] * 100 );
		int v = Math.round( hsv[2] * 100 );

		return String.format( "#%02X%02X%02X RGB:(%d,%d,%d) HSV:(%d,%d,%d)", //
				r, g, b, // RGB in hex
				r, g, b, // RGB as numbers
				h, s, v ); // HSV
	}

	/**
	 * Returns an image of the button
	 * 
	 * @return Button image
	 */
	public BufferedImage getImage() {

		// Allocated once, at the fixed 18x18 size, on first paint.
		if (backingImage == null)
			backingImage = new BufferedImage( rectWidth, rectWidth, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = (Graphics2D) backingImage.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Draw the background for hover and selection
		if (isSelected()) {
			g2.setColor(selectedBorderColor);
			g2.drawRect(0, 0, rectWidth - 1, rectWidth - 1);
			if (isHovered()) {
				g2.setColor(selectedAndHoveredColor);
				g2.fillRect(1, 1, rectWidth - 2, rectWidth - 2);
			} else {
				g2.setColor(selectedColor);
				g2.fillRect(1, 1, rectWidth - 2, rectWidth - 2);
			}
		} else if (isHovered()) {
			g2.setColor(selectedBorderColor);
			g2.drawRect(0, 0, rectWidth - 1, rectWidth - 1);
			g2.setColor(hoveredColor);
			g2.fillRect(1, 1, rectWidth - 2, rectWidth - 2);
		} else {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, rectWidth, rectWidth);
		}
		// Paint swatch
		g2.setColor(borderColor);
		g2.drawRect(3, 3, rectWidth - 7, rectWidth - 7);
		g2.setColor(getColor());
		g2.fillRect(4, 4, rectWidth - 8, rectWidth - 8);
		return backingImage;
	}

	@Override
	public void paint( Graphics g ) {
		super.paint( g );
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawRenderedImage( getImage(), AffineTransform.getTranslateInstance( 0, 0 ) );
	}

	@Override
	public void mouseClicked( MouseEvent e ) {
		// Do nothing
	}

	@Override
	public void mousePressed( MouseEvent e ) {
		// Do nothing
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
		if (hovered == true) {
			setSelected( !isSelected() );
			repaint();
			// The panel deselects the other buttons and fires the selection, even when this
			// release just toggled the button off.
			colorPanel.colorBlockSelected( this );
		}
	}

	@Override
	public void mouseEntered( MouseEvent e ) {
		setHovered( true );
		repaint();
	}

	@Override
	public void mouseExited( MouseEvent e ) {
		setHovered( false );
		repaint();
	}

	/**
	 * Returns selection state
	 * 
	 * @return <code>true</code> if is selected, <code>false</code> otherwise
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets selection state
	 * 
	 * @param selected
	 *            <code>true</code> if is selected, <code>false</code> otherwise
	 */
	public void setSelected( boolean selected ) {
		this.selected = selected;
		repaint();
	}

	/**
	 * Return the color
	 * 
	 * @return color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Returns hovered state
	 * 
	 * @return <code>true</code> if is hovered, <code>false</code> otherwise
	 */
	public boolean isHovered() {
		return hovered;
	}

	/**
	 * Sets hovered state
	 * 
	 * @param hovered
	 *            <code>true</code> if is hovered, <code>false</code> otherwise
	 */
	public void setHovered( boolean hovered ) {
		this.hovered = hovered;
	}
}
