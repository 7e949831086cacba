/*
 * Builds a Swing option panel for choosing a font family, style, size and angle plus foreground
 * and background colors. The constructor lays out the controls through initComponents, loads
 * defaults, and only then attaches listeners, which turn user edits into calls to the empty hook
 * methods fontChanged, foregroundColorChanged, backgroundColorChanged and angleChanged.
 * setTextAttribute loads an existing attribute into the controls while the initing flag holds the
 * hooks back. The getters read the live control state, and getSettingFont combines family, style
 * index and size into a Font. Popup-keeping requests from both color pickers are passed on to
 * keepPopup.
 */
package cif.baseutil.components.fontwidget;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.PopupKeepingStatusListener;
import cif.baseutil.components.QuickOptionPanel;
import cif.baseutil.components.colorwidget.ColorChangeListener;
import cif.baseutil.components.colorwidget.ColorPickerWidget;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class FontPanel extends QuickOptionPanel implements ColorChangeListener, PopupKeepingStatusListener {

    /**
     * Sizes are held as strings, so a size loaded by setTextAttribute must also be converted to a
     * string (for example 12 becomes "12") to match an entry.
     */
    private String[] sizeArray = {"2", "4", "6", "8", "9", "10", "12", "14", "16", "18", "20", "30"};
    /**
     * The position of each name in typeList is used directly as a java.awt.Font style value, so
     * the entries must stay in the order PLAIN (0), BOLD (1), ITALIC (2), BOLD|ITALIC (3); for
     * example a font with style 3 selects the fourth name.
     */
    private String[] types = {
        java.util.ResourceBundle.getBundle("cif/baseutil/components/fontwidget/Bundle").getString("FontPanel.fontType1"),
        java.util.ResourceBundle.getBundle("cif/baseutil/components/fontwidget/Bundle").getString("FontPanel.fontType2"),
        java.util.ResourceBundle.getBundle("cif/baseutil/components/fontwidget/Bundle").getString("FontPanel.fontType3"),
        java.util.ResourceBundle.getBundle("cif/baseutil/components/fontwidget/Bundle").getString("FontPanel.fontType4")
    };
    /**
     * Family names of the local graphics environment, used both as the fontList data and by the
     * list model built in initComponents.
     */
    private String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    /**
     * These flags mirror the enabled state their setters apply to the angle box and the two color
     * pickers.
     */
    private boolean displayAngle = true;
    private boolean displayForeColor = true;
    private boolean displayBackgroudColor = true;
    /**
     * True while setTextAttribute loads values into the controls, so the events those controls
     * fire do not reach the change hooks.
     */
    private boolean initing = false;
    private JComboBox angleComboBox;
    private ColorPickerWidget backColorPickerWidget;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JList fontList;
    private JComboBox fontSizeCmb;
    private JScrollPane fontScrollPane;
    private JScrollPane typeScrollPane;
    private ColorPickerWidget foreColorPickerWidget;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JList typeList;

    public FontPanel() {
        initComponents();
        // Only the angle box and background picker are switched from their flags here; the
        // foreground picker changes only through setDisplayForeColor.
        angleComboBox.setEnabled(displayAngle);
        backColorPickerWidget.setEnabled(displayBackgroudColor);
        fontSizeCmb.setModel(new javax.swing.DefaultComboBoxModel(sizeArray));
        foreColorPickerWidget.setDefaultColor(Color.BLACK);
        backColorPickerWidget.setDefaultColor(Color.WHITE);
        // The size box is editable at this point, so the Integer 12 is accepted as the selection
        // even though the model holds strings; getSelectedFontSize later reads it back through
        // toString.
        fontSizeCmb.setSelectedItem(12);
        // The angle box is not editable and its model holds "0", "90" and "270", so the Integer 0
        // matches no entry and the selection stays at the model's first entry, "0".
        angleComboBox.setSelectedItem(0);
        fontList.setSelectedIndex(0);
        typeList.setSelectedIndex(0);
        // Listeners are added only after the defaults above are set, so constructing the panel
        // calls none of the change hooks.
        foreColorPickerWidget.addColorChangeListener(this);
        backColorPickerWidget.addColorChangeListener(this);
        foreColorPickerWidget.addPopupKeepingStatusListener(this);
        backColorPickerWidget.addPopupKeepingStatusListener(this);
        fontList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                if (!initing) {
                    fontChanged();
                }
            }
        });
        typeList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                if (!initing) {
                    fontChanged();
                }
            }
        });
        fontSizeCmb.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // A combo box change produces a DESELECTED and a SELECTED event; filtering on
                // SELECTED runs the check once per change.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    // The parse runs even while initing is true, so a size loaded by
                    // setTextAttribute is checked as well; only the hook call is suppressed.
                    try {
                        // only validates that the entered size is a number
                        Integer.valueOf(fontSizeCmb.getModel().getSelectedItem().toString());
                        if (!initing) {
                            fontChanged();
                        }
                    } catch (Exception e) {
                        // The popup is held open while the modal error dialog is shown, so it does
                        // not close when focus moves to the dialog, and is released once the
                        // dialog is dismissed.
                        keepPopup(true);
                        JOptionPane.showMessageDialog(null, org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.errorMessage"), org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.title"), JOptionPane.ERROR_MESSAGE);
                        keepPopup(false);
                    }
                }
            }
        });
        // Unlike the size listener, this one does not filter on ItemEvent.SELECTED, so
        // angleChanged is called for each item event a change produces.
        angleComboBox.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initing) {
                    angleChanged();
                }
            }
        });
    }

    /**
     * Either picker reports through this single method, and the passed color is not used, so both
     * color hooks run on any color change and must read the current colors through
     * getFontForegroundColor and getFontBackgroundColor.
     */
    public void colorChanged(Color selectedColor) {
        foregroundColorChanged();
        backgroundColorChanged();
    }

    /**
     * Forwards the pickers' requests to hold their popup open to this panel's own popup.
     */
    public void keepingStatusChanged(Boolean keeping) {
        keepPopup(keeping);
    }

    /**
     * Sets the controls from an existing attribute; the initing flag is raised first so the
     * selection events these calls fire do not reach the change hooks.
     */
    public void setTextAttribute(CifGraphicAttribute textAttribute) {
        initing = true;
        Font font = textAttribute.getFont();
        foreColorPickerWidget.setDefaultColor(textAttribute.getLineColor());
        backColorPickerWidget.setDefaultColor((Color) textAttribute.getFillColor());
        fontSizeCmb.setSelectedItem(font.getSize() + "");
        // Sets the selection on the model directly; getSelectedFontAngle reads it back through
        // toString, so either a number or its string form works.
        angleComboBox.getModel().setSelectedItem(textAttribute.getFontAngle());
        // Linear search of the family names for the font's name; if none matches, the previous
        // family selection is kept.
        for (int i = 0; i < fontList.getModel().getSize(); i++) {
            String fontName = fontList.getModel().getElementAt(i).toString();
            if (fontName.equals(font.getName())) {
                // setSelectedValue with true also scrolls the found entry into view;
                // setSelectedIndex then selects the same index.
                fontList.setSelectedValue(fontList.getModel().getElementAt(i).toString(), true);
                fontList.setSelectedIndex(i);
                break;
            }
        }
        // The style value is used directly as the list index, relying on the order of the types
        // array.
        typeList.setSelectedIndex(font.getStyle());
        initing = false;
    }

    public void setFontSizeComponentEditable(boolean editable) {
        fontSizeCmb.setEditable(editable);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Empty here; called by the family and style list listeners and the size listener when initing
     * is false, so any override receives every user font edit.
     */
    public void fontChanged() {
    }

    /**
     * Empty here; called together with backgroundColorChanged from colorChanged, whichever picker
     * changed.
     */
    public void foregroundColorChanged() {
    }

    public void backgroundColorChanged() {
    }

    /**
     * Empty here; called from the angle box listener when initing is false.
     */
    public void angleChanged() {
    }

    /**
     * Parses the selected entry's text, so an editable angle box with non-numeric text throws
     * NumberFormatException.
     */
    public int getSelectedFontAngle() {
        return Integer.valueOf(angleComboBox.getSelectedItem().toString());
    }

    public String getSelectedFontName() {
        // Throws NullPointerException when no family is selected; the constructor selects index 0
        // so that the list normally has a selection.
        return fontList.getSelectedValue().toString();
    }

    public int getSelectedFontType() {
        return typeList.getSelectedIndex();
    }

    public int getSelectedFontSize() {
        // In an editable box the editor's current text is read, so a typed size is returned even
        // before it is committed as the selection; non-numeric text throws NumberFormatException.
        if (fontSizeCmb.isEditable()) {
            return Integer.valueOf(fontSizeCmb.getEditor().getItem().toString());
        } else {
            return Integer.valueOf(fontSizeCmb.getSelectedItem().toString());
        }

    }

    public Color getFontForegroundColor() {
        return foreColorPickerWidget.getSelectedColor();
    }

    public Color getFontBackgroundColor() {
        return backColorPickerWidget.getSelectedColor();
    }

    /**
     * @return the displayAngle
     */
    public boolean isDisplayAngle() {
        return displayAngle;
    }

    /**
     * @param displayAngle the displayAngle to set
     */
    public void setDisplayAngle(boolean displayAngle) {
        this.displayAngle = displayAngle;
        angleComboBox.setEnabled(displayAngle);
    }

    public void setAngleEditable(boolean editable) {
        angleComboBox.setEditable(editable);
    }

    /**
     * @return the displayForeColor
     */
    public boolean isDisplayForeColor() {
        return displayForeColor;
    }

    /**
     * @param displayForeColor the displayForeColor to set
     */
    public void setDisplayForeColor(boolean displayForeColor) {
        foreColorPickerWidget.setEnabled(displayForeColor);
        this.displayForeColor = displayForeColor;
    }

    /**
     * @return the displayBackgroudColor
     */
    public boolean isDisplayBackgroudColor() {
        return displayBackgroudColor;
    }

    /**
     * @param displayBackgroudColor the displayBackgroudColor to set
     */
    public void setDisplayBackgroudColor(boolean displayBackgroudColor) {
        backColorPickerWidget.setEnabled(displayBackgroudColor);
        this.displayBackgroudColor = displayBackgroudColor;
    }

    /**
     * Combines the three selections; for example family "Serif", style index 1 and size "14" give
     * a bold 14-point Serif font.
     */
    public Font getSettingFont() {
        return new java.awt.Font(this.getSelectedFontName(),
                getSelectedFontType(),
                this.getSelectedFontSize());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        fontScrollPane = new javax.swing.JScrollPane();
        fontList = new javax.swing.JList(fonts);
        fontList.setFixedCellWidth(fonts.length);
        jLabel2 = new javax.swing.JLabel();
        typeScrollPane = new javax.swing.JScrollPane();
        typeList = new javax.swing.JList(types);
        typeList.setFixedCellWidth(types.length);
        jLabel7 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        fontSizeCmb = new javax.swing.JComboBox();
        // The size box starts editable; setFontSizeComponentEditable can change this, which also
        // changes where getSelectedFontSize reads from.
        fontSizeCmb.setEditable(true);
        jLabel3 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        foreColorPickerWidget = new cif.baseutil.components.colorwidget.ColorPickerWidget();
        jLabel4 = new javax.swing.JLabel();
        backColorPickerWidget = new cif.baseutil.components.colorwidget.ColorPickerWidget();
        jLabel5 = new javax.swing.JLabel();
        angleComboBox = new javax.swing.JComboBox();

        setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(getFont());
        jLabel1.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel1.text")); // NOI18N

        fontScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        fontScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        fontScrollPane.setMinimumSize(new java.awt.Dimension(0, 0));
        fontScrollPane.setPreferredSize(new java.awt.Dimension(0, 0));

        fontList.setFont(getFont());
        // Replaces the model built from fonts in the constructor call above with one that reads
        // the same array by index.
        fontList.setModel(new javax.swing.AbstractListModel() {

            @Override
            public int getSize() {
                return fonts.length;
            }

            @Override
            public Object getElementAt(int i) {
                return fonts[i];
            }
        });
        fontScrollPane.setViewportView(fontList);

        jLabel2.setFont(getFont());
        jLabel2.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel2.text")); // NOI18N

        typeScrollPane.setForeground(new java.awt.Color(255, 255, 255));
        typeScrollPane.setFont(getFont());
        typeScrollPane.setMinimumSize(new java.awt.Dimension(80, 23));
        typeScrollPane.setPreferredSize(new java.awt.Dimension(80, 130));

        typeList.setFont(getFont());
        // Same model pattern as the family list, backed by the types array.
        typeList.setModel(new javax.swing.AbstractListModel() {

            @Override
            public int getSize() {
                return types.length;
            }

            @Override
            public Object getElementAt(int i) {
                return types[i];
            }
        });
        typeScrollPane.setViewportView(typeList);

        jLabel7.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel7.text")); // NOI18N

        fontSizeCmb.setFont(getFont());
        fontSizeCmb.setModel(new javax.swing.DefaultComboBoxModel(sizeArray));

        jLabel3.setFont(getFont());
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel3.text")); // NOI18N

        jLabel6.setFont(getFont());
        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel6.text")); // NOI18N

        jLabel4.setFont(getFont());
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel4.text")); // NOI18N

        jLabel5.setFont(getFont());
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText(org.openide.util.NbBundle.getMessage(FontPanel.class, "FontPanel.jLabel5.text")); // NOI18N

        angleComboBox.setFont(getFont());
        // Angles are offered as strings, and getSelectedFontAngle parses them back to int.
        angleComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"0", "90", "270"}));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Two columns with no gaps: the right-aligned labels on the left and, on the right, the
        // size box, the two color pickers and the angle box.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fontSizeCmb, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(foreColorPickerWidget, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(backColorPickerWidget, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(angleComboBox, 0, 89, Short.MAX_VALUE)).addGap(0, 0, 0)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(fontSizeCmb, GroupLayout.PREFERRED_SIZE, 22, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(foreColorPickerWidget, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(6, 6, 6).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel4).addComponent(backColorPickerWidget, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addGap(6, 6, 6).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addComponent(angleComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, Short.MAX_VALUE)));

        // Forces every label and control in the option column to the same height, so each label
        // lines up with its control.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{angleComboBox, backColorPickerWidget, fontSizeCmb, foreColorPickerWidget, jLabel3, jLabel4, jLabel5, jLabel6});

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Three columns left to right: the family list (120 wide), the style list (69 wide) and
        // the option panel, each under its heading label.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(10, 10, 10).addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1).addComponent(fontScrollPane, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(typeScrollPane, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(19, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addContainerGap().addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel7)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fontScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(typeScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        // The whole layout sits in the center of this panel's BorderLayout, so it takes all the
        // space the panel is given.
        add(jPanel4, java.awt.BorderLayout.CENTER);
    }
}
