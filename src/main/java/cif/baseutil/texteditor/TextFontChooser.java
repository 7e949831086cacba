/*
 * Lets the user choose a font family from the installed families, a style from a four-item combo
 * box and a size from a spinner, with a live preview label. setMyFont loads a font into the three
 * controls and getMyFont builds a new Font from them; every control change refreshes the preview
 * through getMyFont. OK and Cancel record the return status and dispose the dialog, so a caller
 * reads getReturnStatus and getMyFont after a modal show.
 */
package cif.baseutil.texteditor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog that chooses the editor's font: family, style and size, with a preview. The return status
 * is RET_OK after OK and RET_CANCEL after Cancel or closing the window.
 */
public class TextFontChooser extends JDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Starts as RET_CANCEL; closing the window by its frame disposes it without going through
     * doClose, so that path reports a cancel.
     */
    private int returnStatus = RET_CANCEL;
    /** The font given to setMyFont; its family stands when the list has none selected. */
    private Font myFont;
    protected JList<String> familyList = new JList<>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    /** Item i is the style whose Font constant is i: plain, bold, italic, bold italic. */
    protected JComboBox<String> styleComboBox = new JComboBox<>();
    /**
     * Starts at 12 within 2 to 200 in steps of 1; setMyFont replaces the start value with the
     * given font's size.
     */
    protected JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 2, 200, 1));
    protected JLabel previewLabel = new JLabel(FindDialog.getMessage("TextFontChooser.preview.text"),
            SwingConstants.CENTER);
    protected JButton okButton = new JButton(FindDialog.getMessage("TextFontChooser.okButton.text"));
    protected JButton cancelButton = new JButton(FindDialog.getMessage("TextFontChooser.cancelButton.text"));

    public TextFontChooser(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public TextFontChooser(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * @return RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Shows the given font's family, style and size.
     */
    public void setMyFont(Font font) {
        myFont = font;
        familyList.setSelectedValue(font.getFamily(), true);
        // The style int is used directly as the item index, so it depends on the order built in
        // initComponents; BOLD|ITALIC = 3 selects the fourth item.
        styleComboBox.setSelectedIndex(font.getStyle());
        sizeSpinner.setValue(font.getSize());
        // The listeners may already have refreshed the preview after each single change; this call
        // also covers initComponents, where setMyFont runs before any listener is added.
        updatePreview();
    }

    /**
     * The font chosen in the dialog.
     */
    public Font getMyFont() {
        // With no family selected, the family of the font last given to setMyFont is used.
        String family = familyList.isSelectionEmpty() ? myFont.getFamily() : familyList.getSelectedValue();
        // The combo index is taken as the style constant, and the spinner value is an Integer
        // because the model was built from int arguments.
        return new Font(family, styleComboBox.getSelectedIndex(), (Integer) sizeSpinner.getValue());
    }

    private void updatePreview() {
        previewLabel.setFont(getMyFont());
    }

    private void initComponents() {
        setTitle(FindDialog.getMessage("TextFontChooser.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Runs style 0 to 3 (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3), so item i gets the message
        // whose key ends in i.
        for (int style = Font.PLAIN; style <= (Font.BOLD | Font.ITALIC); style++) {
            styleComboBox.addItem(FindDialog.getMessage("TextFontChooser.style" + style));
        }
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        familyList.setVisibleRowCount(10);
        // Must come after the combo is filled, since it selects a combo index, and before the
        // listeners; it also sets myFont, which getMyFont needs whenever the list has no
        // selection.
        setMyFont(previewLabel.getFont());
        familyList.addListSelectionListener(evt -> updatePreview());
        styleComboBox.addActionListener(evt -> updatePreview());
        sizeSpinner.addChangeListener(evt -> updatePreview());

        JPanel familyPanel = new JPanel(new BorderLayout(0, 5));
        familyPanel.add(new JLabel(FindDialog.getMessage("TextFontChooser.familyLabel.text")), BorderLayout.NORTH);
        familyPanel.add(new JScrollPane(familyList), BorderLayout.CENTER);

        JPanel stylePanel = new JPanel(new GridLayout(0, 1, 0, 5));
        stylePanel.add(new JLabel(FindDialog.getMessage("TextFontChooser.styleLabel.text")));
        stylePanel.add(styleComboBox);
        stylePanel.add(new JLabel(FindDialog.getMessage("TextFontChooser.sizeLabel.text")));
        stylePanel.add(sizeSpinner);
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(stylePanel, BorderLayout.NORTH);

        previewLabel.setPreferredSize(new Dimension(360, 80));
        previewLabel.setBorder(BorderFactory.createEtchedBorder());
        okButton.addActionListener(evt -> doClose(RET_OK));
        cancelButton.addActionListener(evt -> doClose(RET_CANCEL));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JPanel southPanel = new JPanel(new BorderLayout(0, 5));
        southPanel.add(previewLabel, BorderLayout.CENTER);
        southPanel.add(buttonPanel, BorderLayout.SOUTH);

        JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(familyPanel, BorderLayout.CENTER);
        contentPanel.add(eastPanel, BorderLayout.EAST);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        setContentPane(contentPanel);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Stores the status before hiding, so a caller waiting on a modal show reads it once
     * setVisible returns; dispose then frees the window.
     */
    private void doClose(int status) {
        returnStatus = status;
        setVisible(false);
        dispose();
    }
}
