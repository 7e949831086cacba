/*
 * Builds the colour popup panel: a No Color button, a grid of 40 standard swatches, up to eight
 * custom swatches, a More Colors button that opens JColorChooser, a gradient button that opens
 * LinearGradientDialog, and a spinner for transparency in percent. The field paint holds the
 * current choice without its alpha, and getPaint merges the spinner's value back in before it is
 * handed out. Swatch clicks, the spinner's focus and Enter handlers, the two dialogs and the No
 * Color button all end in firePaintSelected, which passes the paint to the ColorHandle and hides
 * ColorPopup. setColorHandle must therefore be called before any of these can fire.
 */
package cif.baseutil.components.colorwidget.popup;

import cif.baseutil.components.colorwidget.AbstractColorWidget;
import cif.baseutil.components.colorwidget.LinearGradientDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Color panel including six parts, No Color button, Common Color, Customize
 * Color, More Color button, Transparency Selected, Fill Panel
 * 
 */
public final class ColorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Each label is read from the same resource bundle when the panel is created, so a missing key
	 * throws MissingResourceException from the constructor.
	 */
	private final String MORECOLOR_TITLE = ResourceBundle.getBundle(
			"cif/baseutil/components/colorwidget/popup/Bundle").getString( "ColorPanel.MORECOLOR-TITLE" );

	private final String MORECOLOR_STRING = ResourceBundle.getBundle(
			"cif/baseutil/components/colorwidget/popup/Bundle").getString( "ColorPanel.MORECOLOR-STRING" );

	private final String OPAQUE_STRING = ResourceBundle
			.getBundle( "cif/baseutil/components/colorwidget/popup/Bundle" ).getString( "ColorPanel.OPAQUE" );

	private final String GRADUAL_STRING = ResourceBundle
			.getBundle( "cif/baseutil/components/colorwidget/popup/Bundle" ).getString( "ColorPanel.GRADUAL" );

	private JPanel alphaPanel = new JPanel();
	private JPanel fillPanel = new JPanel();

	private Paint paint;

	/**
	 * One slot per entry of colors (5 rows of 8); the constructor fills every slot, so loops over
	 * this array need no null checks, unlike the custom array.
	 */
	private ColorButton[] colorButtons = new ColorButton[40];

	// Custom
	private ColorButton[] customColorButtons = new ColorButton[8];

	// Related to buttons' layout on colors' part
	private JPanel colorPane = null;

	// Related to buttons' layout on customized color part
	private JPanel customColorPane = null;

	private JButton otherColorButton = null;

	private JButton noColorButton = null;

	private JButton fillStyleButton = null;

	/**
	 * Five rows of eight opaque colours, laid out row by row in the grid; the row and column count
	 * also set the grid's pixel size in the constructor.
	 */
	private Color[][] colors = { { new Color( 0, 0, 0 ), new Color( 153, 51, 0 ), new Color( 51, 51, 0 ),
			new Color( 0, 51, 0 ), new Color( 0, 51, 102 ), new Color( 0, 0, 127 ), new Color( 51, 51, 153 ),
			new Color( 51, 51, 51 ) },
			{ new Color( 127, 0, 0 ), new Color( 255, 102, 0 ), new Color( 127, 127, 0 ), new Color( 0, 127, 0 ),
					new Color( 0, 127, 127 ), new Color( 0, 0, 255 ), new Color( 102, 102, 255 ),
					new Color( 127, 127, 127 ) },
			{ new Color( 255, 0, 0 ), new Color( 255, 153, 0 ), new Color( 153, 204, 0 ), new Color( 51, 153, 102 ),
					new Color( 51, 204, 204 ), new Color( 51, 102, 255 ), new Color( 127, 0, 127 ),
					new Color( 153, 153, 153 ) },
			{ new Color( 255, 0, 255 ), new Color( 255, 204, 0 ), new Color( 255, 255, 0 ), new Color( 0, 255, 0 ),
					new Color( 0, 255, 255 ), new Color( 0, 204, 255 ), new Color( 153, 51, 102 ),
					new Color( 191, 191, 191 ) },
			{ new Color( 255, 153, 204 ), new Color( 255, 204, 153 ), new Color( 255, 255, 153 ),
					new Color( 204, 255, 204 ), new Color( 204, 255, 255 ), new Color( 153, 204, 255 ),
					new Color( 204, 153, 255 ), new Color( 255, 255, 255 ) } };

	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Holds transparency, not opacity: 0 means fully opaque and 100 fully clear, converted with
	 * alpha = 255 - value * 2.55.
	 */
	private JSpinner alphaSpinner = new JSpinner( new SpinnerNumberModel( 0, 0, 100, 1 ) );

	// Used to add custom color to custom color part
	private int count = 7;

	private boolean isFillVisible = true;

	private boolean isAlphaVisible = true;

	/**
	 * Stays null until setColorHandle is called; firePaintSelected and both dialog pickers
	 * dereference it without a check.
	 */
	private ColorHandle colorHandle;

	/**
	 * Constructor
	 */
	public ColorPanel() {
		this( null );
	}

	/**
	 * Constructor
	 * 
	 * @param color Initial color
	 */
	public ColorPanel( Color color ) {
		super();
		JComponent editor = alphaSpinner.getEditor();

		if (editor instanceof JSpinner.DefaultEditor) {
			JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
			// When the spinner text loses focus, a gradient or null paint is sent as is, while a
			// plain colour is re-selected through its matching swatch so that the new transparency
			// is sent with it.
			defaultEditor.getTextField().addFocusListener( new FocusAdapter() {

				@Override
				public void focusLost( FocusEvent e ) {

					// checkColor returns null for both a null paint and a gradient, so both take
					// the direct firePaintSelected path.
					Color color = checkColor();
					if (color == null) {
						firePaintSelected();
						return;
					} else {
						// getPaint may already have stored the colour with alpha, and Color.equals
						// compares alpha too, so the alpha is stripped before matching the opaque
						// swatch colours; if no swatch matches, nothing is fired.
						color = new Color( color.getRed(), color.getGreen(), color.getBlue() );
						for (ColorButton colorButton : colorButtons) {
							if (colorButton.getColor().equals( color )) {
								colorBlockSelected( colorButton );
							}
						}
						for (ColorButton customColorButton : customColorButtons) {
							if (customColorButton == null)
								continue;
							if (customColorButton.getColor().equals( color )) {
								colorBlockSelected( customColorButton );
							}
						}
					}
				}
			} );

			// Enter action
			defaultEditor.getTextField().addKeyListener( new KeyAdapter() {
				@Override
				public void keyReleased( KeyEvent e ) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {

						Color color = checkColor();
						if (color == null) {
							firePaintSelected();
							return;
						} else {
							// Same alpha stripping as the focus handler, so Enter and leaving the
							// field act alike.
							color = new Color( color.getRed(), color.getGreen(), color.getBlue() );
							for (ColorButton colorButton : colorButtons) {
								if (colorButton.getColor().equals( color )) {
									colorBlockSelected( colorButton );
								}
							}
							for (ColorButton customColorButton : customColorButtons) {
								if (customColorButton == null)
									continue;
								if (customColorButton.getColor().equals( color )) {
									colorBlockSelected( customColorButton );
								}
							}
						}
					}
				}
			} );
		}

		// Configure the alpha
		if (color == null) {
			// A null start leaves no swatch selected and the spinner at 0 percent transparency.
			this.paint = color;
			alphaSpinner.setValue( 0 );
		} else {
			this.paint = new Color( color.getRed(), color.getGreen(), color.getBlue() );
			// The stored paint is opaque and the alpha lives only in the spinner; for alpha 128,
			// (255 - 128) / 2.55 = 49.8, which format truncates to 49.
			alphaSpinner.setValue( format( (255 - color.getAlpha()) / 2.55 + "" ) );
		}

		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		setBorder( BorderFactory.createLineBorder( new Color( 137, 157, 201 ) ) );

		// No Color panel
		noColorButton = new JButton( AbstractColorWidget.NOCOLOR_STRING );
		noColorButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				noColor();
			}
		} );

		JPanel noColorPane = new JPanel();
		noColorPane.setLayout( new BorderLayout() );
		noColorPane.add( noColorButton, BorderLayout.SOUTH );
		add( noColorPane );

		// Colors
		colorPane = new JPanel();
		// Absolute layout, so every swatch and separator is placed by setBounds and the preferred
		// size must be set by hand.
		colorPane.setLayout( null );
		int index = -1;
		int margin = 3;
		for (int r = 0; r < colors.length; r++) {
			Color[] rows = colors[r];
			for (int c = 0; c < rows.length; c++) {
				++index;
				Color value = rows[c];
				ColorButton cb = new ColorButton( this, value );
				if (color != null) {
					if (value.equals( paint )) {
						cb.setSelected( true );
					}
				}
				colorButtons[index] = cb;
				colorPane.add( colorButtons[index] );
				// Swatches are 18 pixels square with a 3 pixel margin; row 2, column 3 lands at x
				// = 3 + 54 = 57, y = 3 + 36 = 39.
				cb.setBounds( margin + c * 18, margin + r * 18, 18, 18 );
			}
		}

		// Draw a separator under standard colors
		JSeparator separator = new JSeparator();
		colorPane.add( separator );
		// With 5 rows of 8, the separator sits at y = 6 + 90 = 96 and spans 144 pixels, and the
		// pane asks for 150 by 101.
		separator.setBounds( margin, 2 * margin + 18 * colors.length, 18 * colors[0].length, 5 );
		colorPane.setPreferredSize( new Dimension( 2 * margin + 18 * colors[0].length, 5 + 2 * margin + 18
				* colors.length ) );
		add( colorPane );

		// The color of shape is in standard colors
		boolean inColorButs = false;
		// Only a colour absent from the standard grid becomes the first custom swatch below; a
		// null colour or a grid colour leaves the custom pane at zero size.
		for (ColorButton colorButton : colorButtons) {
			if (!(color == null)) {
				if (colorButton.getColor().equals( paint )) {
					inColorButs = true;
					break;
				}
			}
		}

		// Custom color
		customColorPane = new JPanel();
		customColorPane.setLayout( null );
		if (inColorButs || color == null) {
			customColorPane.setPreferredSize( new Dimension( 0, 0 ) );
		} else {
			addCustomColorButton( (Color) paint, margin, 0 );
		}
		add( customColorPane );


		// To get the more colors except in standard colors part
		otherColorButton = new JButton( MORECOLOR_STRING );
		otherColorButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				pickerOtherColor( e );
			}
		} );

		JPanel otherColorPane = new JPanel();
		otherColorPane.setLayout( new BorderLayout() );
		otherColorPane.add( otherColorButton, BorderLayout.CENTER );

		// Alpha
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment( FlowLayout.LEFT );
		flowLayout.setVgap( 2 );
		alphaPanel.setLayout( flowLayout );
		JLabel alphaLabel = new JLabel( OPAQUE_STRING );

		alphaSpinner.setMinimumSize( new Dimension( 80, 21 ) );
		alphaSpinner.setPreferredSize( new Dimension( 80, 21 ) );

		alphaPanel.add( alphaLabel );
		alphaPanel.add( alphaSpinner );
		JLabel label = new JLabel( "%" );
		alphaPanel.add( label );
		alphaPanel.setVisible( isAlphaVisible );

		add( otherColorPane );

		// To set the fill style gradient color
		fillStyleButton = new JButton( GRADUAL_STRING );
		fillStyleButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				pickerOtherPaint( e );
			}
		} );
		fillPanel.setLayout( new BorderLayout() );
		fillPanel.add( fillStyleButton, BorderLayout.CENTER );
		fillPanel.setVisible( isFillVisible );
		add( fillPanel );
		add( alphaPanel );
	}

	/**
	 * Adds {@link ActionListener} to this panel
	 * 
	 * @param l Listener
	 */
	public void addActionListener( ActionListener l ) {

		// Adding the same listener twice leaves only one entry.
		if (!listeners.contains( l ))
			listeners.add( l );

	}

	/**
	 * Removes {@link ActionListener} from this panel
	 * 
	 * @param l Listener
	 */
	public void removeActionListener( ActionListener l ) {

		if (listeners.contains( l ))
			listeners.remove( l );
	}

	/**
	 * Sets ColorHandle for this panel
	 * 
	 * @param colorHandle
	 *            ColorHandle
	 */
	public void setColorHandle( ColorHandle colorHandle ) {
		this.colorHandle = colorHandle;
	}

	/**
	 * Sets the {@link Paint} visibility
	 * 
	 * @param isVisibility
	 *            Paint visibility
	 */
	public void setFillComponentVisible( boolean isVisibility ) {

		isFillVisible = isVisibility;
		fillPanel.setVisible( isFillVisible );

	}

	/**
	 * Sets the opacity component visibility
	 * 
	 * @param isVisibility
	 *            Opacity component visibility
	 */
	public void setAlphaComponentVisible( boolean isVisibility ) {

		isAlphaVisible = isVisibility;
		if (isAlphaVisible) {
			alphaPanel.setVisible( true );
		} else {
			alphaPanel.setVisible( false );
		}
	}

	/**
	 * Parses a decimal string and truncates toward zero, so "127.5" gives 127; a string that does
	 * not parse gives 0.
	 */
	private int format( String s ) {
		int i = 0;
		try {
			i = (int) Double.parseDouble( s );
		} catch (NumberFormatException ex) {
			return i;
		}
		return i;
	}

	/**
	 * Set the alpha paint color
	 * 
	 * @param newPaint the paint
	 */
	public void setPaint( Paint newPaint ) {
		// The paint is kept with its alpha here; getPaint later rebuilds the alpha from the
		// spinner.
		paint = newPaint;
		if (newPaint != null && newPaint instanceof Color) {
			int value = ((Color) newPaint).getAlpha();
			// Drops alpha so the opaque buttons can match.
			Color color = new Color( ((Color) newPaint).getRGB() );
			// Converts the incoming alpha to transparency percent; alpha 255 gives 0 and alpha 0
			// gives 100.
			alphaSpinner.setValue( format( (255 - value) / 2.55 + "" ) );
			ColorButton cb;

			// Color in standard colors
			cb = colorInBlock( (Color) newPaint );
			// A colour that matches no swatch becomes a custom swatch without firing, because
			// updateCustomColorPane2 never calls colorBlockSelected.
			if (cb == null) {
				updateCustomColorPane2( (Color) newPaint );
			}
			for (ColorButton colorButton : colorButtons) {
				if (colorButton.getColor().equals( color )) {
					colorButton.setSelected( true );
				} else {
					colorButton.setSelected( false );
				}
				// Hover is cleared on every swatch so a reused popup does not show a highlight
				// left over from before.
				colorButton.setHovered(false);
			}

			// Or the color is in Customized Color part
			for (ColorButton customColorButton : customColorButtons) {
				if (customColorButton == null)
					continue;
				if (customColorButton.getColor().equals( color )) {
					customColorButton.setSelected( true );
					customColorButton.setHovered( false );
				} else if (customColorButton != null) {
					customColorButton.setSelected( false );
					customColorButton.setHovered( false );
				}
			}
		} else {
			// For a GradientPaint the spinner follows the first colour's alpha; other paints, such
			// as LinearGradientPaint or null, leave the spinner unchanged.
			if (newPaint != null && newPaint instanceof GradientPaint) {
				GradientPaint gradientPaint = (GradientPaint) newPaint;
				Color tempColor1 = gradientPaint.getColor1();
				int value = tempColor1.getAlpha();
				alphaSpinner.setValue( format( (255 - value) / 2.55 + "" ) );
			}

			// There is NO specified color in standard colors part and customized color
			// part.
			for (ColorButton colorBut : colorButtons) {
				colorBut.setSelected( false );
				colorBut.setHovered(false);
			}

			for (ColorButton customColorButton : customColorButtons) {
				if (customColorButton == null)
					continue;
				customColorButton.setSelected( false );
				customColorButton.setHovered(false);
			}
		}
	}

	/**
	 * getPaint applies the spinner before the handle sees the paint, and the popup is hidden after
	 * each selection.
	 */
	private void firePaintSelected() {

		colorHandle.firePaintSelected( getPaint() );
		ColorPopup.hidden();
	}

	/**
	 * Gets the specified a new paint color for alpha paint
	 * 
	 * @return paint the paint color
	 */
	public Paint getPaint() {
		// The spinner text is committed first so a typed but unconfirmed percentage is used; if it
		// does not parse, the spinner falls back to 0, meaning opaque.
		if (paint != null && paint instanceof Color) {
			Color c = (Color) paint;
			int value = 0;
			try {
				alphaSpinner.commitEdit();
			} catch (ParseException ex) {
				alphaSpinner.setValue( value );
			}
			// The cast applies to the spinner value before the multiplication: 50 percent gives
			// 255 - 127.5, which format truncates to alpha 127.
			paint = new Color( c.getRed(), c.getGreen(), c.getBlue(), format( 255 - (int) alphaSpinner.getValue()
					* 2.55 + "" ) );
		} else if (paint != null && paint instanceof GradientPaint) {
			int value = 0;
			try {
				alphaSpinner.commitEdit();
				value = (int) alphaSpinner.getValue();
			} catch (ParseException ex) {
				alphaSpinner.setValue( value );
			}
			GradientPaint gradientPaint = (GradientPaint) paint;
			Color c1 = gradientPaint.getColor1();
			Color c2 = gradientPaint.getColor2();
			// Both gradient colours get the same alpha, and the rebuilt gradient is created as
			// cyclic.
			c1 = new Color( c1.getRed(), c1.getGreen(), c1.getBlue(), format( 255 - value * 2.55 + "" ) );
			c2 = new Color( c2.getRed(), c2.getGreen(), c2.getBlue(), format( 255 - value * 2.55 + "" ) );
			// LinearGradientPaint is not a subclass of GradientPaint, so such a paint falls
			// through both branches and is returned without the spinner's alpha.
			paint = new GradientPaint( gradientPaint.getPoint1(), c1, gradientPaint.getPoint2(), c2, true );
		}
		return paint;
	}

	private Color checkColor() {
		if (paint != null && paint instanceof Color) {
			return (Color) paint;
		}
		return null;
	}

	/**
	 * setPaint(null) clears every swatch and getPaint returns null, so the handle is told that no
	 * colour is chosen.
	 */
	private void noColor() {
		setPaint( null );
		firePaintSelected();
	}

	/**
	 * Opens the gradient dialog, seeded from the current paint; only an OK with a non-null paint
	 * replaces paint and fires it.
	 */
	private void pickerOtherPaint( ActionEvent e ) {
		ColorHandle backupHandle = colorHandle;
		LinearGradientDialog dialog = new LinearGradientDialog( JOptionPane.getFrameForComponent( this ), true );
		if (paint != null) {
			// Reading index 2 of getColors requires a gradient with at least three colour stops.
			if (paint instanceof LinearGradientPaint) {
				dialog.setColor1( ((LinearGradientPaint) paint).getColors()[0] );
				dialog.setColor2( ((LinearGradientPaint) paint).getColors()[2] );
				dialog.setLineGradientPaint( (LinearGradientPaint) paint );
			} else if (paint instanceof Color) {

				dialog.setColor1( Color.WHITE );
				dialog.setColor2( (Color) paint );

				// Five stops: white, the midpoint between white and the colour, the colour, the
				// same midpoint, and white; for (100, 50, 0) the midpoint is (177, 152, 127) under
				// integer division.
				Color[] canvasColors = new Color[] { Color.WHITE,
						new Color( (255 + ((Color) paint).getRed()) / 2, (255 + ((Color) paint).getGreen()) / 2,
								(255 + ((Color) paint).getBlue()) / 2 ), (Color) paint,
						new Color( (255 + ((Color) paint).getRed()) / 2, (255 + ((Color) paint).getGreen()) / 2,
								(255 + ((Color) paint).getBlue()) / 2 ), Color.WHITE };
				dialog.setCanvasColors( canvasColors );
			}
		}

		colorHandle.fireDialogWillBecomeVisible();
		ColorPopup.hidden();
		dialog.setVisible( true );
		// The handle is put back to the one captured before the dialog opened, so any handle set
		// while the dialog was open is discarded.
		colorHandle = backupHandle;

		// The result is read as soon as setVisible returns; an OK with no paint returns before
		// fireDialogClosed is called.
		if (dialog.getReturnStatus() == LinearGradientDialog.RET_OK) {
			if (dialog.getPaint() == null) {
				return;
			}
			paint = dialog.getPaint();
			firePaintSelected();
		}

		colorHandle.fireDialogClosed();

	}

	/**
	 * The new swatch is always created selected and placed in the single custom row at x = 3 + 18
	 * * index, replacing whatever reference the slot held.
	 */
	private void addCustomColorButton( Color color, int margin, int index ) {
		ColorButton cb = new ColorButton( this, color );
		cb.setSelected( true );
		customColorButtons[index] = cb;
		customColorPane.add( customColorButtons[index] );
		cb.setBounds( margin + index * 18, margin, 18, 18 );
		JSeparator customSeparator = new JSeparator();
		customColorPane.add( customSeparator );
		// The separator sits at y = 2 * 3 + 18 + 3 = 27 under the row, and the pane asks for 150
		// by 32 pixels.
		customSeparator.setBounds( margin, (2 * margin + 18 + 3), 144, 5 );
		customColorPane.setPreferredSize( new Dimension( 2 * margin + 18 * customColorButtons.length, 8 + 2 * margin
				+ 18 ) );
	}

	/**
	 * The popup is hidden before the modal chooser opens; a cancelled chooser returns null, which
	 * skips the selection but still calls fireDialogClosed.
	 */
	private void pickerOtherColor( ActionEvent e ) {

		colorHandle.fireDialogWillBecomeVisible();
		ColorPopup.hidden();
		Color checkColor = checkColor();
		// The chooser starts from the current plain colour, or from null when the paint is a
		// gradient or empty.
		Color select = JColorChooser.showDialog( this, MORECOLOR_TITLE, checkColor );
		if (select != null) {
			ColorButton cb = colorInBlock( select );
			if (cb == null) {
				updateCustomColorPane( select );
			} else {
				setColorBlockSelected( cb );
			}
			firePaintSelected();
		}
		colorHandle.fireDialogClosed();

	}

	/**
	 * Counts the filled custom slots; slots fill from index 0 upward, so the count is also the
	 * next free index until all eight are taken.
	 */
	private int calCustomColorNumber() {
		int number = 0;
		for (ColorButton customColorButton : customColorButtons) {
			if (customColorButton == null)
				continue;
			number++;
		}
		return number;
	}

	/**
	 * Matching ignores alpha, and the standard grid is searched before the custom slots, so a
	 * colour found in both returns the standard swatch.
	 */
	private ColorButton colorInBlock( Color otherColor ) {
		otherColor = new Color( otherColor.getRed(), otherColor.getGreen(), otherColor.getBlue() );
		for (ColorButton colorButton : colorButtons) {
			if (colorButton.getColor().equals( otherColor )) {
				return colorButton;
			}
		}

		for (ColorButton customColorButton : customColorButtons) {
			if (customColorButton == null)
				continue;
			if (customColorButton.getColor().equals( otherColor )) {
				return customColorButton;
			}
		}
		return null;
	}

	/**
	 * Selects exactly the given swatch and clears all others without firing; the caller decides
	 * when to notify the handle.
	 */
	private void setColorBlockSelected( ColorButton colorButton ) {
		paint = colorButton.getColor();
		for (ColorButton otherButton : colorButtons) {
			if (otherButton == colorButton) {
				otherButton.setSelected( true );
			} else {
				otherButton.setSelected( false );
			}
		}

		for (ColorButton customColorButton : customColorButtons) {
			if (customColorButton == null)
				continue;
			if (customColorButton == colorButton) {
				customColorButton.setSelected( true );
			} else if (customColorButton != null) {
				customColorButton.setSelected( false );
			}
		}
	}

	/**
	 * Called by ColorButton after a click has already toggled that button's own state, so only the
	 * other swatches are cleared here before the paint is fired.
	 */
	public void colorBlockSelected( ColorButton colorButton ) {
		paint = colorButton.getColor();
		for (ColorButton otherButton : colorButtons) {
			if (colorButton != otherButton) {
				if (otherButton.isSelected()) {
					otherButton.setSelected( false );
				}
			}
		}

		for (ColorButton customColorButton : customColorButtons) {
			if (customColorButton == null)
				continue;
			if (colorButton != customColorButton) {
				if (customColorButton.isSelected()) {
					customColorButton.setSelected( false );
				}
			}
		}
		firePaintSelected();
	}

	/**
	 * Adds a chooser colour as a custom swatch and selects it, firing through colorBlockSelected;
	 * count is increased on every call, even while free slots remain.
	 */
	private void updateCustomColorPane( Color select ) {
		int number = calCustomColorNumber();
			count++;
			if (number == 0) {
				addCustomColorButton( select, 3, 0 );
				customColorPane.invalidate();
				customColorPane.updateUI();
				colorBlockSelected( customColorButtons[0] );
			} else if (number == 8) {
				// Once all eight slots are full, the slot replaced is count mod 8; with no
				// starting custom colour, eight adds bring count to 15, so the ninth replaces slot
				// 0 and the tenth slot 1.
				int in = count % 8;
				customColorPane.remove( customColorButtons[in] );
				addCustomColorButton( select, 3, in );
				customColorPane.invalidate();
				customColorPane.updateUI();
				colorBlockSelected( customColorButtons[in] );
			} else {
				addCustomColorButton( select, 3, number );
				customColorPane.invalidate();
				customColorPane.updateUI();
				colorBlockSelected( customColorButtons[number] );
			}
		}

	/**
	 * Same slot rules as updateCustomColorPane, but the colour is made opaque first and nothing is
	 * selected or fired, since setPaint handles selection itself.
	 */
	private void updateCustomColorPane2( Color select ) {
		int number = calCustomColorNumber();
		select = new Color( select.getRed(), select.getGreen(), select.getBlue() );
			count++;
			if (number == 0) {
				addCustomColorButton( select, 3, 0 );
				customColorPane.invalidate();
				customColorPane.updateUI();
			} else if (number == 8) {
				int in = count % 8;
				customColorPane.remove( customColorButtons[in] );
				addCustomColorButton( select, 3, in );
				customColorPane.invalidate();
				customColorPane.updateUI();
			} else {
				addCustomColorButton( select, 3, number );
				customColorPane.invalidate();
				customColorPane.updateUI();
			}
	}
}
