/*
 * Builds a Swing editing panel: an RSyntaxTextArea inside a scroll pane, with a toolbar above it
 * for cut, copy, paste, undo, redo, find, replace, picking a font, and making the text larger or
 * smaller. Each constructor calls initComponents first, to build the toolbar and scroll pane, then
 * initGUI, which puts the editor in the scroll pane and loads the stored font. The current font is
 * kept in one field. The font chooser and the size buttons replace it, and after each change it is
 * written to a user Preferences node named after the runtime class. The owner window given to the
 * constructor becomes the parent of the find, replace and font dialogs. Callers load text with
 * setText, read it back with getText, and can select a whole line with setHighlightText.
 */
package cif.baseutil.texteditor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.openide.util.NbBundle;

public class TextEditPanel extends JPanel {

    /**
     * Created when the field is initialised, so it exists before initComponents runs. initGUI puts
     * it into mainScrollPane, and getTextArea exposes it to callers as a plain JTextArea.
     */
    private RSyntaxTextArea textEditArea = new RSyntaxTextArea();
    /**
     * The editor's current font. initGUI builds it from stored preferences, the font and size
     * handlers replace it, and savePreferences stores its name, style and size.
     */
    private Font font;
    /**
     * Always a Dialog or a Frame, because only those two constructors set it. The dialog handlers
     * rely on this when they cast it to one type or the other.
     */
    private Window parent;
    /**
     * Set in initGUI and null before then, so savePreferences must not run before construction has
     * finished.
     */
    private Preferences preferences;
    /**
     * Keys under the preferences node. The three values together rebuild the saved font.
     */
    private String ID_Name = "Name";
    private String ID_Style = "Style";
    private String ID_Size = "Size";

    /**
     * Creates new form TextEditPanel
     */
    public TextEditPanel(Dialog parent) {
        // Must come before initGUI, which puts the editor into the mainScrollPane created here.
        initComponents();
        this.parent = parent;
        initGUI();
    }

    /**
     * Creates new form TextEditPanel
     */
    public TextEditPanel(Frame parent) {
        initComponents();
        this.parent = parent;
        initGUI();
    }

    public JTextArea getTextArea() {
        return textEditArea;
    }

    /**
     * Places the editor in the scroll pane and builds the starting font from stored preferences,
     * falling back to values from the editor's own default font.
     */
    private void initGUI() {
        preferences =
                Preferences.userRoot().node(this.getClass().getName());
        mainScrollPane.setViewportView(textEditArea);
        font = textEditArea.getFont();

        // The name and style fall back to the editor's default font. The size falls back to a
        // fixed 14 instead of the default font's size. For example, with nothing stored and a
        // plain 13-point default font, the result is that font's name, plain, at 14.
        String name = preferences.get(ID_Name, font.getName());
        int style = preferences.getInt(ID_Style, font.getStyle());
        int size = preferences.getInt(ID_Size, 14);
        font = new Font(name, style, size);

        // The font is applied later on the event queue, not inside the constructor, so the editor
        // shows its default font until that task runs.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                textEditArea.setFont(font);
            }
        });
    }

    /**
     * rowIndex is a zero-based line number, used as an index into the document root's child
     * elements, and must name a line that exists. For example, row 2 selects the third line.
     */
    public void setHighlightText(int rowIndex) {
        Element e = textEditArea.getDocument().getRootElements()[0].getElement(rowIndex);
        // The anchor goes at the line end and the caret is then moved to the line start. This
        // leaves the line selected with the caret at its start. The end offset includes the line's
        // newline, so the newline is selected too; the last line's end is one past the document's
        // length, so it is held to that length.
        textEditArea.setCaretPosition(Math.min(e.getEndOffset(), textEditArea.getDocument().getLength()));
        textEditArea.moveCaretPosition(e.getStartOffset());
        // Moves focus to the editor so the new selection and caret are visible.
        textEditArea.requestFocus();
    }

    /**
     * Replaces the whole document.
     */
    public void setText(String text) {
        textEditArea.setText(text);
        // Puts the caret back at the first character, so the view opens at the top of the new text
        // and not where loading left the caret.
        textEditArea.setCaretPosition(0);
    }

    public String getText() {
        return textEditArea.getText();
    }

    /**
     * Stores the current font under the three keys. The size is stored as a whole number from
     * getSize, so initGUI reads back an integer size.
     */
    private void savePreferences() {
        preferences.put(ID_Name, font.getName());
        preferences.putInt(ID_Style, font.getStyle());
        preferences.putInt(ID_Size, font.getSize());
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout. Each toolbar button gets an icon and a tooltip, is made non-focusable,
        // and forwards its action to a private handler further down.
        jToolBar1 = new JToolBar();
        cutButton = new JButton();
        copyButton = new JButton();
        paste = new JButton();
        jSeparator2 = new JToolBar.Separator();
        undoButton = new JButton();
        redoButton = new JButton();
        jSeparator3 = new JToolBar.Separator();
        findButton = new JButton();
        replaceButton = new JButton();
        jSeparator4 = new JToolBar.Separator();
        fontButton = new JButton();
        jSeparator5 = new JToolBar.Separator();
        increaseButton = new JButton();
        decreaseButton = new JButton();
        mainScrollPane = new JScrollPane();

        setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        // The icon is loaded from the classpath at this path, and the same happens for every
        // button below. If the resource is absent, getResource gives null and the icon cannot be
        // built.
        cutButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/cut.png"))); // NOI18N
        // The tooltip comes from the message bundle of this class's package, under the key shown.
        cutButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.cutButton.toolTipText")); // NOI18N
        // Keeps keyboard focus, and so the selection, in the editor when a button is clicked. Cut
        // and copy then act on what the user selected.
        cutButton.setFocusable(false);
        cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cutButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(cutButton);

        copyButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/copy.png"))); // NOI18N
        copyButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.copyButton.toolTipText")); // NOI18N
        copyButton.setFocusable(false);
        copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(copyButton);

        paste.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/paste.png"))); // NOI18N
        paste.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.paste.toolTipText")); // NOI18N
        paste.setFocusable(false);
        paste.setHorizontalTextPosition(SwingConstants.CENTER);
        paste.setVerticalTextPosition(SwingConstants.BOTTOM);
        paste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pasteActionPerformed(evt);
            }
        });
        jToolBar1.add(paste);
        // Separators split the toolbar into groups: clipboard, history, search, font, and size.
        jToolBar1.add(jSeparator2);

        undoButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/undo.png"))); // NOI18N
        undoButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.undoButton.toolTipText")); // NOI18N
        undoButton.setFocusable(false);
        undoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        undoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        undoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                undoButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(undoButton);

        redoButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/redo.png"))); // NOI18N
        redoButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.redoButton.toolTipText")); // NOI18N
        redoButton.setFocusable(false);
        redoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        redoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        redoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                redoButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(redoButton);
        jToolBar1.add(jSeparator3);

        findButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/find.png"))); // NOI18N
        findButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.findButton.toolTipText")); // NOI18N
        findButton.setFocusable(false);
        findButton.setHorizontalTextPosition(SwingConstants.CENTER);
        findButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(findButton);

        replaceButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/replace.png"))); // NOI18N
        replaceButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.replaceButton.toolTipText")); // NOI18N
        replaceButton.setFocusable(false);
        replaceButton.setHorizontalTextPosition(SwingConstants.CENTER);
        replaceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        replaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                replaceButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(replaceButton);
        jToolBar1.add(jSeparator4);

        fontButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/font.png"))); // NOI18N
        fontButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.fontButton.toolTipText")); // NOI18N
        fontButton.setFocusable(false);
        fontButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fontButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        fontButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fontButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(fontButton);
        jToolBar1.add(jSeparator5);

        increaseButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/stock_increase-font.png"))); // NOI18N
        increaseButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.increaseButton.toolTipText")); // NOI18N
        increaseButton.setFocusable(false);
        increaseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        increaseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        increaseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                increaseButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(increaseButton);

        decreaseButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/stock_decrease-font.png"))); // NOI18N
        decreaseButton.setToolTipText(NbBundle.getMessage(TextEditPanel.class, "TextEditPanel.decreaseButton.toolTipText")); // NOI18N
        decreaseButton.setFocusable(false);
        decreaseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        decreaseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        decreaseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                decreaseButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(decreaseButton);

        // The toolbar sits along the top and the scroll pane takes the remaining space.
        add(jToolBar1, BorderLayout.PAGE_START);

        add(mainScrollPane, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void cutButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cutButtonActionPerformed
        // Cut, copy and paste use the system clipboard through the editor's own methods, and act
        // on the current selection or caret.
        textEditArea.cut();
    }//GEN-LAST:event_cutButtonActionPerformed

    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        textEditArea.copy();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void pasteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pasteActionPerformed
        textEditArea.paste();
    }//GEN-LAST:event_pasteActionPerformed

    private void undoButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_undoButtonActionPerformed
        // Undo and redo use the edit history that RSyntaxTextArea keeps for its document.
        textEditArea.undoLastAction();
    }//GEN-LAST:event_undoButtonActionPerformed

    private void redoButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_redoButtonActionPerformed
        textEditArea.redoLastAction();
    }//GEN-LAST:event_redoButtonActionPerformed

    /**
     * Creates a new non-modal find dialog on each click, so the user can keep editing while it is
     * open.
     */
    private void findButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_findButtonActionPerformed
        FindDialog dialog;

        if (parent instanceof Dialog) {
            dialog = new FindDialog((Dialog) parent, false);
        } else {
            dialog = new FindDialog((Frame) parent, false);
        }
        // The x position is the panel width minus the dialog width minus 10, with y fixed at 80. A
        // panel 800 wide and a dialog 300 wide give x = 490. These are set as the dialog's own
        // location.
        dialog.setLocation(this.getWidth()-dialog.getWidth()-10, 80);
        // The dialog searches this editor's text.
        dialog.setCodeTextArea(textEditArea);
        dialog.setVisible(true);
    }//GEN-LAST:event_findButtonActionPerformed

    /**
     * Works like the find handler, but opens a replace dialog on the same editor, non-modal, at
     * the same computed position.
     */
    private void replaceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_replaceButtonActionPerformed
        ReplaceDialog dialog;

        if (parent instanceof Dialog) {
            dialog = new ReplaceDialog((Dialog) parent, false);
        } else {
            dialog = new ReplaceDialog((Frame) parent, false);
        }
        dialog.setLocation(this.getWidth()-dialog.getWidth()-10, 80);
        dialog.setCodeTextArea(textEditArea);
        dialog.setVisible(true);
    }//GEN-LAST:event_replaceButtonActionPerformed

    /**
     * The chooser is modal, so setVisible blocks until the user closes it. Only then is the return
     * status read.
     */
    private void fontButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fontButtonActionPerformed
        TextFontChooser fontChooser;

        if (parent instanceof Dialog) {
            fontChooser = new TextFontChooser((Dialog) parent, true);
        } else {
            fontChooser = new TextFontChooser((Frame) parent, true);
        }

        // Starts the chooser from the current font.
        fontChooser.setMyFont(font);

        fontChooser.setVisible(true);

        // Only a confirmed choice replaces, applies and stores the font. Any other status leaves
        // everything as it was.
        if (fontChooser.getReturnStatus() == TextFontChooser.RET_OK) {
            font = fontChooser.getMyFont();
            textEditArea.setFont(font);
            savePreferences();
        }
    }//GEN-LAST:event_fontButtonActionPerformed

    /**
     * Makes the text two points larger and stores the new size at once, for example from 14 to 16.
     */
    private void increaseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_increaseButtonActionPerformed
        float size = font.getSize2D();
        size += 2.0f;
        
        // deriveFont(float) keeps the name and style and changes only the size.
        font = font.deriveFont(size);
        textEditArea.setFont(font);
        savePreferences();
    }//GEN-LAST:event_increaseButtonActionPerformed

    /**
     * Makes the text two points smaller and stores the result, with 2 as the smallest size.
     */
    private void decreaseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_decreaseButtonActionPerformed
        float size = font.getSize2D();
        size -= 2.0f;

        // Avoid a negative font size.
        if (size < 2.0f) {
            size = 2.0f;
        }
        font = font.deriveFont(size);
        textEditArea.setFont(font);
        savePreferences();
    }//GEN-LAST:event_decreaseButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton copyButton;
    private JButton cutButton;
    private JButton decreaseButton;
    private JButton findButton;
    private JButton fontButton;
    private JButton increaseButton;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar jToolBar1;
    /**
     * Created empty in initComponents. initGUI later sets the editor as its view.
     */
    private JScrollPane mainScrollPane;
    private JButton paste;
    private JButton redoButton;
    private JButton replaceButton;
    private JButton undoButton;
    // End of variables declaration//GEN-END:variables
}
