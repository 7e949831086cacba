/*
 * Pops up an undecorated, modeless dialog over a MultilineInputTextField so its text can be edited
 * on several lines. The field stores line breaks as the two characters backslash and n:
 * parseString turns them into real breaks for the text area, and getString turns them back. When
 * the dialog loses focus, the escaped text goes back to the field and the dialog is hidden and
 * disposed. Key listeners meant for the field live on the text area, and a replacing editor takes
 * them over from the previous one.
 */
package cif.baseutil.components.multilineinputfield;

import java.awt.Dialog;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FieldEditor extends javax.swing.JDialog {
    /**
     * The field that receives the escaped text when the dialog is deactivated.
     */
    MultilineInputTextField textField; 
    /** Creates new form FieldEditor */
    public FieldEditor( MultilineInputTextField field, FieldEditor lastFieldEditor, String text)
    {
        // Owned by the field's window and modeless, so clicking elsewhere deactivates the dialog,
        // and that is what saves the text.
        super(javax.swing.SwingUtilities.getWindowAncestor(field), "", Dialog.ModalityType.MODELESS);
        textField = field;
        initComponents();
        parseString(text);
        // Deactivation is the only path that writes the edited text back to the field.
        this.addWindowListener(new WindowAdapter()
        {
           @Override
           public void windowDeactivated(WindowEvent evt)
           {
              formWindowDeactivated(evt);
           }
           
        });
        // Key listeners live on the editor's text area rather than the field, so a replacement
        // editor takes over every listener from the old one; all are copied before any is removed.
        if (lastFieldEditor != null)
        {
            KeyListener[] listeners =  lastFieldEditor.textArea.getKeyListeners();
            for( KeyListener listener : listeners)
            {
                textArea.addKeyListener(listener);
            }
            for( KeyListener listener : listeners)
            {
                lastFieldEditor.removeTextAreaKeyListener(listener);
            }
        }
    }
    
    public void addTextAreaKeyListener(KeyListener listener)
    {
        textArea.addKeyListener(listener);
    }
    
    public void removeTextAreaKeyListener(KeyListener listener)
    {
        textArea.removeKeyListener(listener);
    }
    
    /**
     * Returns the text area content with real line breaks, not the escaped form written to the
     * field.
     */
    public String getText()
    {
        return textArea.getText();
    }
    
    public void setText(String text)
    {
        parseString(text);
    }
    
    private String getString()
    {
        String text = textArea.getText();
        try
        {
            text = text.replace("\n","\\n");
        }
        catch( Exception e)
        {
            return textArea.getText();
        }
        return text;
    }
    
    /**
     * For example, a field text of a, backslash, n, b shows as the two lines a and b. A null text
     * makes replace throw, so the catch passes it on unchanged.
     */
    private void parseString(String text)
    {
        try
        {
        textArea.setText( text.replace("\\n","\n" ));
        }
        catch( Exception e)
        {
            textArea.setText( text );
        }
    }
    
    private void formWindowDeactivated(WindowEvent evt) {
        textField.setText( getString());
        this.setVisible(false);
        this.dispose();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")    
    private void initComponents()
    {

        jScrollPane2 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(0, 40));
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(193, 145));

        textArea.setColumns(20);
        textArea.setLineWrap(true);
        textArea.setRows(1);
        jScrollPane2.setViewportView(textArea);

        getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea textArea;


}
