package cif.baseutil.components.invalidvaluewidget;

import java.util.EventListener;

/**
 * Notified by InputValuePanel each time the user picks or enters a value.
 */
public interface InputValueListener extends EventListener {

    /**
     * This method is called once the value of "InputValuePanel" has been
     * updated when user input a value.
     *
     * @param value
     *      the value has been updated; in the format "[operator][value]"
     */
    public void inputValueUpdated(String value);

}
