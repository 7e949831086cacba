/*
 * Wizard controller for the sample-file step. It creates ImporterNewVisualPanel1 lazily and
 * listens to its "sampleFileSelected" events, turning each into a ChangeEvent so the wizard calls
 * isValid again. validate blocks moving on until a file path and a row regex exist. storeSettings
 * copies the path, the regex and the data start row into the WizardDescriptor properties
 * "SampleFilePath", "SampleFileRegrex" and "DataStartRow". isValid, validate and storeSettings use
 * component directly, so getComponent must have run first.
 */
package cif.baseutil.components.txtimporter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * ImporterNewWizardPanel1.java
 */
public class ImporterNewWizardPanel1 implements WizardDescriptor.ValidatingPanel<WizardDescriptor>, PropertyChangeListener {

    private ImporterNewVisualPanel1 component;
    /**
     * Created on the first addChangeListener call; null means no listener has been added yet.
     */
    private ArrayList<ChangeListener> listeners;
    

    /**
     * 初始化后补充初始化
     */
    @Override
    public ImporterNewVisualPanel1 getComponent() {

        if (component == null) {
            component = new ImporterNewVisualPanel1();

            // 添加属性变化监听
            component.addPropertyChangeListener(this);
        }

        return component;

    }

    /**
     * 获取帮助内容
     */
    @Override
    public HelpCtx getHelp() {
        
        return HelpCtx.DEFAULT_HELP;
        
    }

    /**
     * 判断选择文件的路径是否为空
     */
    @Override
    public boolean isValid() {

        final String filePath = component.getSampleFilePath();
        // Checks only that a path is present; the regex is checked in validate.
        return filePath != null && !filePath.isEmpty();
        
    }

    /**
     * 添加界面布局变化事件监听函数
     */
    @Override
    public void addChangeListener(final ChangeListener l) {

        if (listeners == null) {
            listeners = new ArrayList<ChangeListener>();
        }

        // Duplicates are ignored, so a listener added twice still gets one event per change.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }

    }

    /**
     * 删除界面布局变化事件监听函数
     */
    @Override
    public void removeChangeListener(final ChangeListener l) {

        if (listeners == null) {
            return;
        }

        listeners.remove(l);

    }

    /**
     * 触发有效性变化事件
     */
    protected final void fireChange() {

        // Iterates over a copy taken under the lock, so a listener that adds or removes listeners
        // during stateChanged does not disturb the loop.
        Iterator<?> it = null;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            it = ((ArrayList<?>) listeners.clone()).iterator();
        }

        final ChangeEvent event = new ChangeEvent(this);
        while (it.hasNext()) {
            ((ChangeListener) it.next()).stateChanged(event);
        }

    }

    /**
     * 读取设置
     */
    @Override
    public void readSettings(final WizardDescriptor wiz) {

    }

    /**
     * 保存设置
     */
    @Override
    public void storeSettings(final WizardDescriptor wiz) {

        // The later step reads these three keys; DataStartRow goes in as a boxed Integer and is
        // read back through toString and parseInt.
        wiz.putProperty("SampleFilePath", component.getSampleFilePath());
        wiz.putProperty("SampleFileRegrex", component.getRegrex());
        wiz.putProperty("DataStartRow", component.getDataStartRow());

    }

    /**
     * 属性变化事件
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {

        // Only sample-file events trigger a change; the panel's other property changes are
        // ignored.
        if (evt.getPropertyName().equals("sampleFileSelected")) {
            fireChange();
        }

    }
    
    /**
     * 判断是否可以跳转下一步骤
     */
    @Override
    public void validate() throws WizardValidationException {

        // 如果尚未选择样本文件，不允许切换到以下界面
        final String filePath = component.getSampleFilePath();
        // An empty path means no file was chosen, or the last typed path failed to open and the
        // field was cleared.
        if (filePath.isEmpty()) {
            throw new WizardValidationException(null, ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString(
                    "ImporterNewWizardPanel1.validateError1"), null);
        }
        
        // 如果尚未选择数据行判断规则, 不允许切换到以下界面
        final String regrex = component.getRegrex();
        // A null regex from the split-text panel is treated as no data-row rule chosen.
        if (regrex == null) {
            throw new WizardValidationException(null, ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString(
                    "ImporterNewWizardPanel1.validateError2"), null);
        }
        
    }

}
