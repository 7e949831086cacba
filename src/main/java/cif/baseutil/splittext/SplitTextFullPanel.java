/*
 * Builds the options panel for splitting text into columns: check boxes for tab, semicolon, comma
 * and space, an Other check box with a free-text separator field, a switch that merges runs of
 * separators, and a spinner for the first data row, all above a SplitTextAreaPanel that shows the
 * result. Every check box action, and every insert or removal in the Other field, copies the whole
 * option set into the area panel through collectParaToSplitTextArea and then asks it to re-split
 * and redraw. The spinner instead sends its value straight to the area panel. viewText runs the
 * area panel's own viewText and, when that returns true, caps the spinner at the wrapper's line
 * count.
 */
package cif.baseutil.splittext;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.NumberFormatter;

/**
 * The wrapper passed to the constructor is shared: this panel reads its line count, and the area
 * panel is built with the same instance.
 */
public class SplitTextFullPanel extends javax.swing.JPanel{
    private SplitTextAreaPanel splitTextAreaPanel;
    /**
     * Document of the Other field, whose edits trigger a re-split through Swing_OnValueChanged.
     */
    private Document otherTextDocument;   
    /**
     * Start-row model: starts at 1, ranges from 1 to 10 with step 1; the upper bound of 10 holds
     * only until viewText raises it to the file's line count.
     */
    private SpinnerNumberModel spinnerNumberModel=new SpinnerNumberModel(1,1,10,1);
    private SplitTextWrapper splitTextWrapper;
    
    public SplitTextFullPanel(SplitTextWrapper atSplitTextWrapper) {
        // Must run first, since every widget used below is created there.
        initComponents();
        splitTextWrapper=atSplitTextWrapper;
        otherTextDocument=otherSeparatorTextField.getDocument();
        otherTextDocument.addDocumentListener(new SplitTextFullPanel.Swing_OnValueChanged());
        
        // The area panel goes in the center of mainPanel's BorderLayout, filling the space under
        // the option rows. It exists only from here on, so the widget handlers registered in
        // initComponents must not fire before this point.
        splitTextAreaPanel=new SplitTextAreaPanel(atSplitTextWrapper);
        mainPanel.add(splitTextAreaPanel,java.awt.BorderLayout.CENTER);
           
        // The model is installed before the editor's text field is fetched, because setModel
        // replaces a default editor with a new one, and formatter settings made on the old editor
        // would be lost.
        dataStartRowSpinner.setModel(spinnerNumberModel);
        JFormattedTextField textField = ((JSpinner.NumberEditor) dataStartRowSpinner.getEditor()).getTextField(); 
        textField.setEditable(true); 
        DefaultFormatterFactory factory = (DefaultFormatterFactory) textField.getFormatterFactory(); 
        NumberFormatter formatter = (NumberFormatter) factory.getDefaultFormatter(); 
        // With invalid edits refused, keystrokes that would leave the text not a valid number are
        // rejected as they are typed rather than on commit.
        formatter.setAllowsInvalid(false); 
    }
    
    //返回数据起始行,下标从1开始的
    public int getDataStartRow(){
        // The cast holds because the model was built from int arguments and setDataStartRow boxes
        // an int, so the value is an Integer.
        return (Integer)dataStartRowSpinner.getValue();
    }
    
    public void setDataStartRow(int row){
        // When the value differs from the current one, the spinner's change listener fires and
        // forwards the row to the area panel.
        dataStartRowSpinner.setValue(row);
    }

    public String getRegRex(){
        // Returns whatever pattern the area panel reports for the options last pushed to it by
        // collectParaToSplitTextArea.
        return splitTextAreaPanel.getRegrex();
    }
    
    /**
     * Re-splits on every insert or removal in the Other field, so each typed or deleted character
     * refreshes the preview at once.
     */
    class Swing_OnValueChanged implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            collectParaToSplitTextArea();
            splitTextAreaPanel.splitTextAndUpdateTextArea();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            collectParaToSplitTextArea();
            splitTextAreaPanel.splitTextAndUpdateTextArea();
        }

        /**
         * Attribute changes leave the separator text unchanged, so nothing is redone.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }

    }

    public boolean viewText() {
        // Options are pushed first so the first display already uses the current check boxes and
        // Other text.
        collectParaToSplitTextArea();
        boolean retCode = splitTextAreaPanel.viewText();
        
        if(retCode) {
            int lineCount= splitTextWrapper.getTextLineCount();
            // A count of 0, or -1 when no line count could be found, leaves the maximum as it was.
            // Example: a 250-line file lets the start row go up to 250.
            if(lineCount>0) spinnerNumberModel.setMaximum(lineCount);
        }
        
        return retCode;
    }

    /**
     * Copies every option on each call, not just the one that changed, so the area panel's
     * settings always match the widgets.
     */
    private void collectParaToSplitTextArea() {
        splitTextAreaPanel.setDevidedByTab(tabCheckBox.isSelected());
        splitTextAreaPanel.setDevidedBySemicolon(semicolonCheckBox.isSelected());

        splitTextAreaPanel.setDevidedByComma(commaCheckBox.isSelected());
        splitTextAreaPanel.setDevidedBySpace(spaceCheckBox.isSelected());

        // Cleared first so that unchecking Other, or leaving its field blank, removes an earlier
        // extra separator. Example: with Other checked and the field holding " | ", the separator
        // sent is "|"; with only spaces it stays null.
        splitTextAreaPanel.setDevidedByOther(null);
        if (otherCheckBox.isSelected()) {
            String str = otherSeparatorTextField.getText().trim();
            if (!str.isEmpty()) {
                splitTextAreaPanel.setDevidedByOther(str);
            }
        }
        splitTextAreaPanel.setMoreSeparatorsAsOne(moreSeparatorsAsOneCheckBox.isSelected());
    }
    
    
    /**
     * Creates the widgets, sets their labels and mnemonics from the resource bundle, hooks each to
     * its handler and lays them out; this runs before splitTextAreaPanel is assigned.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        semicolonCheckBox = new javax.swing.JCheckBox();
        tabCheckBox = new javax.swing.JCheckBox();
        commaCheckBox = new javax.swing.JCheckBox();
        spaceCheckBox = new javax.swing.JCheckBox();
        otherSeparatorTextField = new javax.swing.JTextField();
        otherCheckBox = new javax.swing.JCheckBox();
        mainPanel = new javax.swing.JPanel();
        moreSeparatorsAsOneCheckBox = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        dataStartRowSpinner = new javax.swing.JSpinner();

        org.openide.awt.Mnemonics.setLocalizedText(semicolonCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.semicolonCheckBox.text")); // NOI18N
        semicolonCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                semicolonCheckBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(tabCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.tabCheckBox.text")); // NOI18N
        tabCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tabCheckBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(commaCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.commaCheckBox.text")); // NOI18N
        commaCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commaCheckBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(spaceCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.spaceCheckBox.text")); // NOI18N
        spaceCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                spaceCheckBoxActionPerformed(evt);
            }
        });

        // Disabled until Other is checked; otherCheckBoxActionPerformed toggles it.
        otherSeparatorTextField.setEnabled(false);

        org.openide.awt.Mnemonics.setLocalizedText(otherCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.otherCheckBox.text")); // NOI18N
        otherCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                otherCheckBoxActionPerformed(evt);
            }
        });

        // mainPanel uses BorderLayout so the area panel added in the constructor can take its
        // center.
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(moreSeparatorsAsOneCheckBox, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.moreSeparatorsAsOneCheckBox.text")); // NOI18N
        moreSeparatorsAsOneCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        moreSeparatorsAsOneCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moreSeparatorsAsOneCheckBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(SplitTextFullPanel.class, "SplitTextFullPanel.jLabel1.text")); // NOI18N

        dataStartRowSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                dataStartRowSpinnerStateChanged(evt);
            }
        });

        // Horizontally the label, spinner and merge check box share one row, the separator check
        // boxes and Other field another, and mainPanel spans the full width. Vertically the
        // separator row sits on top, the start-row row below it, and mainPanel takes the remaining
        // height with 151 as its preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataStartRowSpinner, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(moreSeparatorsAsOneCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(tabCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(semicolonCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(commaCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(spaceCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(otherCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(otherSeparatorTextField, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tabCheckBox)
                    .addComponent(semicolonCheckBox)
                    .addComponent(spaceCheckBox)
                    .addComponent(otherCheckBox)
                    .addComponent(otherSeparatorTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(commaCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(moreSeparatorsAsOneCheckBox)
                    .addComponent(jLabel1)
                    .addComponent(dataStartRowSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void tabCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tabCheckBoxActionPerformed
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
    }//GEN-LAST:event_tabCheckBoxActionPerformed

    private void semicolonCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_semicolonCheckBoxActionPerformed
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
    }//GEN-LAST:event_semicolonCheckBoxActionPerformed

    private void commaCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commaCheckBoxActionPerformed
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
    }//GEN-LAST:event_commaCheckBoxActionPerformed

    private void spaceCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_spaceCheckBoxActionPerformed
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
    }//GEN-LAST:event_spaceCheckBoxActionPerformed

    private void otherCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_otherCheckBoxActionPerformed
        // The field's enabled state follows the check box, then the split is redone because the
        // extra separator is now included or dropped.
        if(otherCheckBox.isSelected()) otherSeparatorTextField.setEnabled(true);
        else otherSeparatorTextField.setEnabled(false);
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
    }//GEN-LAST:event_otherCheckBoxActionPerformed

    private void moreSeparatorsAsOneCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moreSeparatorsAsOneCheckBoxActionPerformed
        collectParaToSplitTextArea();
        splitTextAreaPanel.splitTextAndUpdateTextArea();
        // A repaint of the area panel is requested on top of the re-split.
        splitTextAreaPanel.repaint();
    }//GEN-LAST:event_moreSeparatorsAsOneCheckBoxActionPerformed

    private void dataStartRowSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_dataStartRowSpinnerStateChanged
        // Only the start row is sent; separators are not re-collected and no re-split is asked for
        // here.
        splitTextAreaPanel.setDataStartRow((Integer)dataStartRowSpinner.getValue());
    }//GEN-LAST:event_dataStartRowSpinnerStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSpinner dataStartRowSpinner;
    private javax.swing.JCheckBox commaCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JCheckBox moreSeparatorsAsOneCheckBox;
    private javax.swing.JCheckBox otherCheckBox;
    private javax.swing.JTextField otherSeparatorTextField;
    private javax.swing.JCheckBox semicolonCheckBox;
    private javax.swing.JCheckBox spaceCheckBox;
    private javax.swing.JCheckBox tabCheckBox;
    // End of variables declaration//GEN-END:variables
    
}
