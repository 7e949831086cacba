package cif.baseutil.components.propertysheet.editor;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jdesktop.swingx.JXDatePicker;

/**
 * A PropertyEditor for editing date properties. Uses a JXDatePicker to
 * edit the Date.
 * @see AbstractPropertyEditor
 */
public class JCalendarDatePropertyEditor extends AbstractPropertyEditor {

    /**
     * Fixed pattern used by getValue and setValue, separate from the picker's display formats.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MM/dd/yyyy");

    /**
     * Creates a new JCalendarDatePropertyEditor.
     */
    public JCalendarDatePropertyEditor() {
        // Starts on the current time, so an empty property shows today.
        editor = new JXDatePicker(System.currentTimeMillis());
    }

    /**
     * Creates a new JCalendarDatePropertyEditor.
     *
     * @param dateFormatString the format string of the date. See
     * SimpleDateFormat for further documentation.
     * @param locale specifies the locale to be used when rendering the date.
     */
    public JCalendarDatePropertyEditor(String dateFormatString, Locale locale) {
        editor = new JXDatePicker(System.currentTimeMillis());
        ((JXDatePicker) editor).setFormats(new String[]{dateFormatString});
        ((JXDatePicker) editor).setLocale(locale);

    }

    /**
     * Creates a new JCalendarDatePropertyEditor.
     *
     * @param locale specifies the locale to be used when rendering the date.
     */
    public JCalendarDatePropertyEditor(Locale locale) {
        // Unlike the other constructors, this one sets no initial date.
        editor = new JXDatePicker();
        ((JXDatePicker) editor).setLocale(locale);
    }

    public Object getValue() {
        // Returns a String; with no date picked, an empty one.
        Date date = ((JXDatePicker) editor).getDate();
        return date == null ? "" : dateFormat.format(date);

    }

    /**
     * A null value leaves the picker unchanged. Text that fails to parse clears the date.
     */
    public void setValue(Object value) {
        if (value != null) {
            try {
                ((JXDatePicker) editor).setDate(dateFormat.parse(value.toString()));

            } catch (ParseException ex) {
                ex.printStackTrace();
                ((JXDatePicker) editor).setDate(null);
            }

        }
    }

    public String getAsText() {
        // The picked date itself, since getValue returns it as a String.
        Date date = ((JXDatePicker) editor).getDate();
        SimpleDateFormat formatter = new SimpleDateFormat(getDateFormatString());
        return date == null ? "" : formatter.format(date);
    }

    /**
     * Sets the format string of the date when it is rendered.
     *
     * @param dateFormatString the datepicker date format, see also SimpleDateFormat
     */
    public void setDateFormatString(String dateFormatString) {
        ((JXDatePicker) editor).setFormats(new String[]{dateFormatString});
    }

    /**
     * Returns the format string of the date when it is rendered.
     *
     * @return the pattern of the picker's first date format
     */
    public String getDateFormatString() {
        return ((SimpleDateFormat) ((JXDatePicker) editor).getFormats()[0]).toPattern();
    }

    /**
     * Sets the locale of the JCalendarDatePropertyEditor.
     *
     * @param l the locale of the  JCalendarDatePropertyEditor
     */
    public void setLocale(Locale l) {
        ((JXDatePicker) editor).setLocale(l);
    }

    /**
     * Gets the locale of the JCalendarDatePropertyEditor.
     *
     * @return the locale of the  JCalendarDatePropertyEditor
     */
    public Locale getLocale() {
        return ((JXDatePicker) editor).getLocale();
    }
}
