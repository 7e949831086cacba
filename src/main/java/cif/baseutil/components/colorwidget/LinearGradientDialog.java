package cif.baseutil.components.colorwidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LinearGradientPaint;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Modal editor of a two-colour linear gradient. The gradient runs colour 1, a blend, colour 2, a
 * blend and colour 1 again, so its stop 0 is colour 1 and its stop 2 colour 2.
 */
public class LinearGradientDialog extends JDialog {

    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;
    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;

    /**
     * Stays RET_CANCEL unless OK is pressed; the close box also gives cancel.
     */
    private int returnStatus = RET_CANCEL;
    /** The gradient edited; its colours and geometry are what getPaint returns. */
    private LinearGradientParam param = new LinearGradientParam();
    private final ColorPickerWidget color1Widget = new ColorPickerWidget();
    private final ColorPickerWidget color2Widget = new ColorPickerWidget();
    /**
     * Painted from param each time, so every change to param must be followed by a repaint.
     */
    private final JPanel previewPanel = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            DrawBufferImage.drawImage(g, param, getWidth(), getHeight());
        }
    };

    /** Creates new form LinearGradientDialog */
    public LinearGradientDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initComponents();
        color1Widget.setDefaultColor(Color.WHITE);
        color2Widget.setDefaultColor(Color.BLACK);
        // Fills the preview as white to black before any listener is added.
        updateCanvasColors();
        // A change in either picker rebuilds all five colours and resets the stops to even
        // spacing.
        ColorChangeListener listener = new ColorChangeListener() {
            public void colorChanged(Color color) {
                updateCanvasColors();
            }
        };
        color1Widget.addColorChangeListener(listener);
        color2Widget.addColorChangeListener(listener);
    }

    public void setColor1(Color color) {
        color1Widget.setDefaultColor(color);
        updateCanvasColors();
    }

    public void setColor2(Color color) {
        color2Widget.setDefaultColor(color);
        updateCanvasColors();
    }

    /**
     * Takes the gradient's geometry, stops and colours.
     */
    public void setLineGradientPaint(LinearGradientPaint paint) {
        // Replaces param whole; the pickers keep their colours, and the next pick sets even stops
        // over this paint's geometry.
        param = LinearGradientParam.getGradientParam(paint);
        previewPanel.repaint();
    }

    /**
     * Sets the gradient's colours, spread evenly from 0 to 1.
     */
    public void setCanvasColors(Color[] colors) {
        // Needs at least two colours: five give 0, 0.25, 0.5, 0.75 and 1; with one, the divisor is
        // 0 and the fraction NaN.
        float[] fractions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            fractions[i] = (float) i / (colors.length - 1);
        }
        param.setFractions(fractions);
        param.setColors(colors);
        previewPanel.repaint();
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public LinearGradientPaint getPaint() {
        return param.getLinearGradientPaint();
    }

    /**
     * Colour 1, its blend with colour 2, colour 2, the blend, colour 1; a missing colour (no
     * colour picked) counts as white.
     */
    private void updateCanvasColors() {
        Color c1 = color1Widget.getSelectedColor() == null ? Color.WHITE : color1Widget.getSelectedColor();
        Color c2 = color2Widget.getSelectedColor() == null ? Color.WHITE : color2Widget.getSelectedColor();
        // Channel-wise integer average, alpha included, e.g. red 255 and 0 give 127; the results
        // stay within 0 to 255.
        Color mid = new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2,
                (c1.getBlue() + c2.getBlue()) / 2, (c1.getAlpha() + c2.getAlpha()) / 2);
        setCanvasColors(new Color[]{c1, mid, c2, mid, c1});
    }

    private void doClose(int retStatus) {
        // Set before hiding, so a caller returning from a modal setVisible(true) reads it.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        setTitle(NbBundle.getMessage(LinearGradientDialog.class, "LinearGradientDialog.title"));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                doClose(RET_CANCEL);
            }
        });

        JPanel colorsPanel = new JPanel(new GridLayout(2, 2, 6, 6));
        colorsPanel.add(new JLabel(NbBundle.getMessage(LinearGradientDialog.class, "LinearGradientDialog.color1.text")));
        colorsPanel.add(color1Widget);
        colorsPanel.add(new JLabel(NbBundle.getMessage(LinearGradientDialog.class, "LinearGradientDialog.color2.text")));
        colorsPanel.add(color2Widget);

        color1Widget.setPreferredSize(new Dimension(80, 24));
        color2Widget.setPreferredSize(new Dimension(80, 24));
        previewPanel.setPreferredSize(new Dimension(200, 120));
        previewPanel.setBorder(BorderFactory.createEtchedBorder());

        JButton okButton = new JButton(NbBundle.getMessage(LinearGradientDialog.class, "LinearGradientDialog.okButton.text"));
        // OK only records the status; the gradient is already in param.
        okButton.addActionListener(e -> doClose(RET_OK));
        JButton cancelButton = new JButton(NbBundle.getMessage(LinearGradientDialog.class, "LinearGradientDialog.cancelButton.text"));
        cancelButton.addActionListener(e -> doClose(RET_CANCEL));
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);

        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(colorsPanel, BorderLayout.NORTH);
        content.add(previewPanel, BorderLayout.CENTER);
        content.add(buttonsPanel, BorderLayout.SOUTH);
        getContentPane().add(content);
        pack();
        // Centred on the owner, or on the screen when there is none.
        setLocationRelativeTo(getOwner());
    }
}
