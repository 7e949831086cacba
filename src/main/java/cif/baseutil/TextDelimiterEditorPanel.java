package cif.baseutil;

import cif.baseutil.splittext.SplitTextFullPanel;
import cif.baseutil.splittext.SplitTextWrapper;

/**
 * Accessory of {@code TextFileChooser}: the separator choices and the data start row of the
 * split-column panel.
 */
public class TextDelimiterEditorPanel extends SplitTextFullPanel {

    public TextDelimiterEditorPanel() {
        // Every panel works on a new SplitTextWrapper of its own, so panels share no separator
        // settings.
        super(new SplitTextWrapper());
    }

    /**
     * Sets the 1-based data start row that the spinner shows.
     */
    public void initDataStartRowSpinnerValue(int rowNumber) {
        setDataStartRow(rowNumber);
    }
}
