/*
 * A read-only text field that, when clicked, opens a FieldEditor over itself for multi-line
 * editing and gets the edited text back. The editor is made lazily and rebuilt if the field has
 * moved to another window. Key listeners added to the field go to the editor's text area, so they
 * react to typing in the popup.
 */
package cif.baseutil.components.multilineinputfield;

import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

public class MultilineInputTextField extends JTextField
{
    private FieldEditor fieldEditor;
    
    /** Creates new form MultilineInputTextField */
    public MultilineInputTextField() {
        this.setOpaque(true);
        this.setBackground(java.awt.Color.white);
        
        // Not editable, so typing happens only in the popup editor.
        this.setEditable(false);
        
        this.init();
    }
    
    @Override
    public void addKeyListener(KeyListener keyListener)
    {
        createFieldEditorOnNull();
        fieldEditor.addTextAreaKeyListener(keyListener);
    }
    
    @Override
    public void removeKeyListener(KeyListener keyListener)
    {
        if (fieldEditor != null)
        {
            fieldEditor.removeTextAreaKeyListener(keyListener);
        }
    }
    
    /**
     * Needs an editor to exist, that is after a key listener was added or the field was clicked;
     * the text has real line breaks.
     */
    public String getEditingContent()
    {
        return fieldEditor.getText();
    }
    
    private void init()
    {
        this.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                createFieldEditorOnParentChanged();
                // Refresh the text
                
                fieldEditor.setLocation( MultilineInputTextField.this.getLocationOnScreen().x , MultilineInputTextField.this.getLocationOnScreen().y - MultilineInputTextField.this.getHeight()/2);
                // With the location set just before, this centres the popup vertically on the
                // field: a field at screen y 300 and 20 high gets a popup from 290 to 330.
                fieldEditor.setSize( MultilineInputTextField.this.getWidth(), MultilineInputTextField.this.getHeight() * 2);
                
                fieldEditor.setVisible( true );
            }
            
        });
    }
    
    private void createFieldEditorOnNull()
    {
        if (fieldEditor == null)
        {
            fieldEditor = new FieldEditor( MultilineInputTextField.this, null, this.getText() );
            fieldEditor.setText(this.getText());
        }
    }
    
    private void createFieldEditorOnParentChanged()
    {
        // The dialog is owned by the field's window when created, so a different ancestor means
        // the field is now in another window; the new editor is owned by that window and takes
        // over the old one's key listeners.
        if ( fieldEditor != null && javax.swing.SwingUtilities.getWindowAncestor(this) == javax.swing.SwingUtilities.getWindowAncestor(fieldEditor) )
        {
            fieldEditor.setText(this.getText());
        }
        else
        {
            fieldEditor = new FieldEditor( MultilineInputTextField.this, fieldEditor, this.getText() );
            fieldEditor.setText(this.getText());
        }
    }
}
