package cif.baseutil.components.txtimporter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * ImporterNewWizardPanel3.java: the step that names the new data format.
 */
public class ImporterNewWizardPanel3 implements WizardDescriptor.ValidatingPanel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Null until getComponent first runs.
     */
    private ImporterNewVisualPanel3 component;
    /**
     * Change events carry this panel as their source.
     */
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    /**
     * Creates the visual panel on first use.
     */
    @Override
    public ImporterNewVisualPanel3 getComponent() {

        // Each typed name turns into a wizard change event, so Finish follows the name field.
        if (component == null) {
            component = new ImporterNewVisualPanel3();
            component.addPropertyChangeListener(this);
        }

        return component;

    }

    @Override
    public HelpCtx getHelp() {

        // This step has no help page of its own.
        return HelpCtx.DEFAULT_HELP;

    }

    /**
     * Valid once a name is typed.
     */
    @Override
    public boolean isValid() {

        // Requires getComponent to have run first, since component is null before that.
        return !component.getDataFormatName().isEmpty();

    }

    @Override
    public void addChangeListener(final ChangeListener l) {

        changeSupport.addChangeListener(l);

    }

    @Override
    public void removeChangeListener(final ChangeListener l) {

        changeSupport.removeChangeListener(l);

    }

    @Override
    public void readSettings(final WizardDescriptor wiz) {

    }

    /**
     * Stores the typed name.
     */
    @Override
    public void storeSettings(final WizardDescriptor wiz) {

        // Read back by TextDataImporterPanel when the wizard finishes.
        wiz.putProperty("DataFormatName", component.getDataFormatName());

    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {

        if ("dataFormatNameInput".equals(evt.getPropertyName())) {
            // Other properties of the visual panel are ignored. A fired change makes the wizard
            // ask isValid again.
            changeSupport.fireChange();
        }

    }

    /**
     * Refuses an empty name or one a style file already has.
     */
    @Override
    public void validate() throws WizardValidationException {

        if (!component.judge()) {
            // Throwing keeps the wizard on this step and shows the panel's message.
            throw new WizardValidationException(null, component.getErrorMessage(), null);
        }

    }

}
