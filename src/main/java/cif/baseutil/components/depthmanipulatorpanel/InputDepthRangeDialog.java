/*
 * Shows the slider's start and end depth in two number fields and, on OK, parses both and checks
 * them in turn: start before end, then the outer bounds, then the span, showing the first failing
 * check's message and staying open. Only when all pass are the slider depths replaced and RET_OK
 * stored, which the caller reads through the getters once the dialog closes. The bounds and span
 * limits are read when OK is pressed, so they must be set before that.
 */
package cif.baseutil.components.depthmanipulatorpanel;

import cif.baseutil.components.CifDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Dialog for typing the slider's start and end depth. OK takes them only when start is less than
 * end, both lie within the left and right depth, and the span lies within the slider's minimum
 * and maximum range; otherwise it says why and stays open.
 */
public class InputDepthRangeDialog extends CifDialog {

    /** Return status when the dialog was cancelled or closed. */
    public static final int RET_CANCEL = 0;
    /** Return status when OK took the typed depths. */
    public static final int RET_OK = 1;

    /**
     * Outer depths the typed start and end must stay within; both appear in the out-of-range
     * message.
     */
    private double leftDepth;
    private double rightDepth;
    /**
     * The slider's depths: set by the caller, replaced only by an OK that passes every check.
     */
    private double sliderLeftDepth;
    private double sliderRightDepth;
    /**
     * Smallest and largest allowed end minus start.
     */
    private double sliderMinDepthRange;
    private double sliderMaxDepthRange;
    private int returnStatus = RET_CANCEL;

    /**
     * Shows at most six decimals and no trailing zeros, so 3.0 appears as 3 and 1250.5 as 1250.5.
     */
    private final JFormattedTextField startField = new JFormattedTextField(new DecimalFormat("0.######"));
    private final JFormattedTextField endField = new JFormattedTextField(new DecimalFormat("0.######"));
    private final JLabel messageLabel = new JLabel(" ");

    public InputDepthRangeDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** Returns RET_OK (1) after OK, else RET_CANCEL (0). */
    public int getReturnStatus() {
        return returnStatus;
    }

    public double getSliderLeftDepth() {
        return sliderLeftDepth;
    }

    public void setSliderLeftDepth(double sliderLeftDepth) {
        this.sliderLeftDepth = sliderLeftDepth;
        // Also fills the field, so the dialog opens showing the current start depth.
        startField.setValue(sliderLeftDepth);
    }

    public double getSliderRightDepth() {
        return sliderRightDepth;
    }

    public void setSliderRightDepth(double sliderRightDepth) {
        this.sliderRightDepth = sliderRightDepth;
        endField.setValue(sliderRightDepth);
    }

    public void setLeftDepth(double leftDepth) {
        this.leftDepth = leftDepth;
    }

    public void setRightDepth(double rightDepth) {
        this.rightDepth = rightDepth;
    }

    public void setSliderMinDepthRange(double sliderMinDepthRange) {
        this.sliderMinDepthRange = sliderMinDepthRange;
    }

    public void setSliderMaxDepthRange(double sliderMaxDepthRange) {
        this.sliderMaxDepthRange = sliderMaxDepthRange;
    }

    private void initComponents() {
        setTitle(getMessage("InputDepthRangeDialog.title"));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                doClose(RET_CANCEL);
            }
        });

        JPanel fieldPanel = new JPanel(new GridLayout(2, 2, 6, 6));
        fieldPanel.add(new JLabel(getMessage("InputDepthRangeDialog.startLabel.text")));
        fieldPanel.add(startField);
        fieldPanel.add(new JLabel(getMessage("InputDepthRangeDialog.endLabel.text")));
        fieldPanel.add(endField);
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        startField.setColumns(10);
        // a text that is no number stays when the field loses focus, so OK can say so
        startField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        endField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // each message gets the room it needs
        messageLabel.addPropertyChangeListener("text", evt -> pack());

        JButton okButton = new JButton(getMessage("InputDepthRangeDialog.okButton.text"));
        okButton.addActionListener(evt -> okButtonActionPerformed());
        JButton cancelButton = new JButton(getMessage("InputDepthRangeDialog.cancelButton.text"));
        cancelButton.addActionListener(evt -> doClose(RET_CANCEL));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getRootPane().setDefaultButton(okButton);

        getContentPane().add(fieldPanel, BorderLayout.NORTH);
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    private void okButtonActionPerformed() {
        try {
            // Moves each field's text into its value; text that does not parse as a number throws,
            // shows the message and keeps the dialog open.
            startField.commitEdit();
            endField.commitEdit();
        } catch (ParseException e) {
            messageLabel.setText(getMessage("InputDepthRangeDialog.notNumber"));
            return;
        }
        // The parsed value is a Long or a Double depending on the text, e.g. 12 or 12.5, so it is
        // read through Number.
        double start = ((Number) startField.getValue()).doubleValue();
        double end = ((Number) endField.getValue()).doubleValue();
        // Equal depths are rejected too, so a span that passes is always positive.
        if (start >= end) {
            messageLabel.setText(getMessage("InputDepthRangeDialog.order"));
        } else if (start < leftDepth || end > rightDepth) {
            messageLabel.setText(NbBundle.getMessage(InputDepthRangeDialog.class, "InputDepthRangeDialog.outOfRange", leftDepth, rightDepth));
        } else if (end - start < sliderMinDepthRange || end - start > sliderMaxDepthRange) {
            messageLabel.setText(NbBundle.getMessage(InputDepthRangeDialog.class, "InputDepthRangeDialog.span", sliderMinDepthRange, sliderMaxDepthRange));
        } else {
            sliderLeftDepth = start;
            sliderRightDepth = end;
            doClose(RET_OK);
        }
    }

    private void doClose(int retStatus) {
        // The status is stored before hiding, so a caller blocked in a modal setVisible reads it
        // once the dialog goes away.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Looks the key up in the Bundle properties of this class's package.
     */
    private static String getMessage(String key) {
        return NbBundle.getMessage(InputDepthRangeDialog.class, key);
    }
}
