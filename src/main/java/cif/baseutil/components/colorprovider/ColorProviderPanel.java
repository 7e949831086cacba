/*
 * Swing panel in which the user picks a colour scheme, a sub-range of it, a mode and a colour
 * count, and sees the resulting colours. Each user change arrives through a listener and is
 * forwarded to the canvases that depend on it: list selection goes to the range slider and the
 * result canvas, and slider, spinner and radio-button changes go to the result canvas. The public
 * setters write into the same widgets or canvases and the getters read them back, so the widgets
 * hold the state rather than separate fields. The result canvas computes and caches the colours
 * that getColorsSelected returns.
 */
package cif.baseutil.components.colorprovider;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * For displaying and selecting color ranges
 */
public class ColorProviderPanel extends JPanel {
    /**
     * The three canvases are created with the panel; the constructor places them into the
     * containers that initComponents builds.
     */
    private final ColorSchemeCanvas colorSchemeCanvas = new ColorSchemeCanvas();
    private final ColorResultCanvas colorResultCanvas = new ColorResultCanvas();
    private final RangeSliderCanvas rangeSliderCanvas = new RangeSliderCanvas();
    /**
     * Holds the colour count that getColorCount reads back.
     */
    private final SpinnerModel spinnerModel;

    /**
     * Creates new form ColorProviderPanel
     */
    public ColorProviderPanel() {
        // Must run first: it creates the scroll panes, slider panel and spinner used by the
        // following lines.
        initComponents();

        // Starts at 0 with a lower bound of 0 and a step of 1.
        spinnerModel = new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1);
        colorCountSpinner.setModel(spinnerModel);

        colorSchemeScrollPane.setViewportView(colorSchemeCanvas);
        colorSchemeCanvas.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                colorSchemeSelectionChanged(evt);
            }
        });

        resultScrollPane.setViewportView(colorResultCanvas);

        // colorRangeSliderPanel was given a BorderLayout in initComponents, so the slider fills
        // it.
        colorRangeSliderPanel.add(rangeSliderCanvas, BorderLayout.CENTER);
        rangeSliderCanvas.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                rangeSliderCanvasStateChanged(evt);
            }
        });
        
        // Touches only the list canvas; unlike the public setColorSchemeSelected, this line does
        // not itself call the slider or the result canvas.
        colorSchemeCanvas.setColorSchemeSelected(0);
    }

    /**
     * Disabling the spinner stops the user changing the count; setColorCount still works.
     */
    public void setColorCountChangeable(boolean b) {
        colorCountSpinner.setEnabled(b);
    }

    /**
     * Sets the index on all three canvases directly, without passing a source image to the slider
     * as the selection listener does.
     */
    public void setColorSchemeSelected(int index) {
        colorSchemeCanvas.setColorSchemeSelected(index);
        rangeSliderCanvas.setColorSchemeSelected(index);
        colorResultCanvas.setColorSchemeSelected(index);
    }

    /**
     * Goes through the spinner: its change listener forwards the value to the result canvas, which
     * resets its grid and drops its cached colours. Setting the value already shown raises no
     * change.
     */
    public void setColorCount(int count) {
        colorCountSpinner.setValue(count);
    }

    /**
     * Both canvases need the range: the slider to show it and the result canvas to compute colours
     * from it.
     */
    public void setRange(int leftVal, int rightVal) {
        rangeSliderCanvas.setRange(leftVal, rightVal);
        colorResultCanvas.setRange(leftVal, rightVal);
    }

    /**
     * Any value other than GRADIENT_MODE selects the contrast button. setSelected raises no action
     * event, so the radio handlers do not run and the canvas is told the mode explicitly.
     */
    public void setMode(int mode) {
        if(mode== ColorProvider.GRADIENT_MODE)
            gradientRadioButton.setSelected(true);
        else
            contrastRadioButton.setSelected(true);        

        colorResultCanvas.setMode(mode);
    }

    public int getColorSchemeSelected() {
        return colorSchemeCanvas.getColorSchemeSelected();
    }

    /**
     * Spinner values are Integer under the SpinnerNumberModel set in the constructor, so the cast
     * holds.
     */
    public int getColorCount() {
        return ((Integer) colorCountSpinner.getValue()).intValue();
    }

    public int getLeftRange() {
        return rangeSliderCanvas.getLeftRange();
    }

    public int getRightRange() {
        return rangeSliderCanvas.getRightRange();
    }

    /**
     * Reads the mode back from the radio buttons, not from the canvas.
     */
    public int getMode() {
        if(gradientRadioButton.isSelected())
            return ColorProvider.GRADIENT_MODE;
        else
            return ColorProvider.CONTRAST_MODE;
    }
    
    /**
     * Returns the result canvas's own array, not a copy: it stays null until the canvas has
     * painted with a positive count or been given colours, and colours edited by double-clicking a
     * block show up in it.
     */
    public Color[] getColorsSelected() {
        return colorResultCanvas.getColorsSelected();
    }

    /**
     * You should call colorResultCanvas.setColorCount(count) first
     * then this setColorsSelected(colors)
     */
    public void setColorsSelected(Color[] colors) {
        // The canvas's setColorCount clears its colours and sizes its grid, while this call only
        // replaces the colours, which is why the order in the note above matters.
        colorResultCanvas.setColorsSelected(colors);
    }

    /**
     * Repaints only the slider and the result canvas; the scheme list is left as it is.
     */
    public void refreshUI() {
        rangeSliderCanvas.repaint();
        colorResultCanvas.repaint();
    }

    /**
     * Runs whenever the list selection changes; the result canvas drops its cached colours and
     * recomputes them with the new scheme on its next paint.
     */
    private void colorSchemeSelectionChanged(ListSelectionEvent evt) {
        rangeSliderCanvas.setSourceImageSelected(colorSchemeCanvas.getSourceImageSelected());
        rangeSliderCanvas.setColorSchemeSelected(colorSchemeCanvas.getColorSchemeSelected());
        colorResultCanvas.setColorSchemeSelected(colorSchemeCanvas.getColorSchemeSelected());
    }

    private void rangeSliderCanvasStateChanged(ChangeEvent evt) {
        // Copies the slider's current bounds on every slider change, which also clears the result
        // canvas's cached colours and block selection.
        colorResultCanvas.setRange(rangeSliderCanvas.getLeftRange(), rangeSliderCanvas.getRightRange());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The button group makes the two mode buttons mutually exclusive.
        buttonGroup1 = new javax.swing.ButtonGroup();
        colorSchemeScrollPane = new javax.swing.JScrollPane();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        gradientRadioButton = new javax.swing.JRadioButton();
        contrastRadioButton = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        colorCountSpinner = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        resultScrollPane = new javax.swing.JScrollPane();
        colorRangeSliderPanel = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();

        colorSchemeScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical bar is always shown, so the bar width that the resize handler subtracts is
        // taken up at every size.
        colorSchemeScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        colorSchemeScrollPane.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                colorSchemeScrollPaneComponentResized(evt);
            }
        });

        // Mnemonics.setLocalizedText sets the text from the bundle key and turns an ampersand
        // marker in it into a mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.jLabel2.text")); // NOI18N

        buttonGroup1.add(gradientRadioButton);
        // Gradient is the starting mode, so getMode reports GRADIENT_MODE until the user or
        // setMode changes it; the canvas's provider starts at mode 0, which compute also treats as
        // gradient.
        gradientRadioButton.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(gradientRadioButton, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.gradientRadioButton.text")); // NOI18N
        gradientRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gradientRadioButtonActionPerformed(evt);
            }
        });

        buttonGroup1.add(contrastRadioButton);
        org.openide.awt.Mnemonics.setLocalizedText(contrastRadioButton, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.contrastRadioButton.text")); // NOI18N
        contrastRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                contrastRadioButtonActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.jLabel3.text")); // NOI18N

        colorCountSpinner.setInheritsPopupMenu(true);
        // User edits of the count reach the result canvas only through this listener.
        colorCountSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                colorCountSpinnerStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.jLabel4.text")); // NOI18N

        resultScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        resultScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        resultScrollPane.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                resultScrollPaneComponentResized(evt);
            }
        });

        // Keeps the slider canvas sized to its container.
        colorRangeSliderPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                colorRangeSliderPanelComponentResized(evt);
            }
        });
        // This BorderLayout lets the constructor's CENTER add fill the panel.
        colorRangeSliderPanel.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(ColorProviderPanel.class, "ColorProviderPanel.jLabel5.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Every row spans the full width; in the count row only the gap before the count label
        // stretches, which keeps the 58-pixel label and the 52-pixel spinner at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(colorSchemeScrollPane)
            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(resultScrollPane)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(gradientRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contrastRadioButton)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorCountSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .addComponent(colorRangeSliderPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the slider panel is fixed at 14 pixels, while the scheme list (preferred 196)
        // and the result pane (preferred 102) can grow to take up extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorSchemeScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(gradientRadioButton)
                    .addComponent(contrastRadioButton))
                .addGap(1, 1, 1)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorRangeSliderPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3)
                    .addComponent(colorCountSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void colorSchemeScrollPaneComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_colorSchemeScrollPaneComponentResized
        // Passes the whole panel's size, not the scroll pane's, together with the bar width to
        // subtract.
        colorSchemeCanvas.componentResized(getSize(), colorSchemeScrollPane.getVerticalScrollBar().getSize().width);
}//GEN-LAST:event_colorSchemeScrollPaneComponentResized

    private void colorCountSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_colorCountSpinnerStateChanged
        // Passes the new count on; the canvas resets its selection, cached colours and grid
        // height.
        int colorCount=((Integer) colorCountSpinner.getValue()).intValue();
        colorResultCanvas.setColorCount(colorCount);
}//GEN-LAST:event_colorCountSpinnerStateChanged

    private void resultScrollPaneComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_resultScrollPaneComponentResized
        // The result canvas takes its width from the panel width minus the scroll bar and a
        // further 6 pixels, then recomputes columns, rows and height.
        colorResultCanvas.componentResized(getSize(), resultScrollPane.getVerticalScrollBar().getSize().width);
}//GEN-LAST:event_resultScrollPaneComponentResized

    private void colorRangeSliderPanelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_colorRangeSliderPanelComponentResized
        // The slider is given its own container's size rather than the whole panel's.
        rangeSliderCanvas.componentResized(colorRangeSliderPanel.getSize());
}//GEN-LAST:event_colorRangeSliderPanelComponentResized

    private void gradientRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gradientRadioButtonActionPerformed
        // Runs only on user clicks; setMode covers the programmatic path.
        colorResultCanvas.setMode(ColorProvider.GRADIENT_MODE);
    }//GEN-LAST:event_gradientRadioButtonActionPerformed

    private void contrastRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_contrastRadioButtonActionPerformed
        colorResultCanvas.setMode(ColorProvider.CONTRAST_MODE);
}//GEN-LAST:event_contrastRadioButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Its value is the colour count that getColorCount returns.
     */
    private javax.swing.JSpinner colorCountSpinner;
    private javax.swing.JPanel colorRangeSliderPanel;
    private javax.swing.JScrollPane colorSchemeScrollPane;
    private javax.swing.JRadioButton contrastRadioButton;
    private javax.swing.JRadioButton gradientRadioButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane resultScrollPane;
    // End of variables declaration//GEN-END:variables


}
