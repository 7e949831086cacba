/*
 * Wizard controller for the column-settings step. readSettings takes the sample file path, regex
 * and data start row stored by the previous step, passes them to ImporterNewVisualPanel2 and then
 * calls initData. storeSettings writes the panel's name, unit and data column settings back as
 * "NameInfos", "UnitInfos" and "DataInfos". isValid always returns true and change listeners are
 * not kept, so the only gate on moving forward is validate's judgeSettings check.
 */
package cif.baseutil.components.txtimporter;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * ImporterNewWizardPanel2.java
 */
public class ImporterNewWizardPanel2 implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    private ImporterNewVisualPanel2 component;

    
    /**
     * 初始化后补充初始化
     */
    @Override
    public ImporterNewVisualPanel2 getComponent() {

        if (component == null) {
            component = new ImporterNewVisualPanel2();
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
     * 是否为有效
     */
    @Override
    public boolean isValid() {

        return true;

    }

    /**
     * 添加数据变化事件监听器
     */
    @Override
    public void addChangeListener(final ChangeListener l) {
        
    }

    /**
     * 删除数据变化事件监听器
     */
    @Override
    public void removeChangeListener(final ChangeListener l) {
        
    }

    /**
     * 读取设置
     */
    @Override
    public void readSettings(final WizardDescriptor wiz) {
        
        // Needs getComponent to have run and the DataStartRow property to be present; if it is
        // missing, toString on null throws. initData is called only after all three values are
        // set.
        component.setSampleFilePath((String) wiz.getProperty("SampleFilePath"));
        component.setSampleFileRegrex((String) wiz.getProperty("SampleFileRegrex"));
        component.setDataStartRow(Integer.parseInt(wiz.getProperty("DataStartRow").toString()));       
        component.initData();
        
    }

    /**
     * 保存设置
     */
    @Override
    public void storeSettings(final WizardDescriptor wiz) {
        
        // 设置信息
        wiz.putProperty("NameInfos", component.getNameColumnSettings());
        wiz.putProperty("UnitInfos", component.getUnitColumnSettings());
        wiz.putProperty("DataInfos", component.getDataColumnSettings());
        
    }

    
    /**
     * 判断是否可以跳转下一步骤
     */
    @Override
    public void validate() throws WizardValidationException {

        // 判断设置是否正确
        if (!component.judgeSettings()) {
            // The message text comes from the visual panel's own error message.
            throw new WizardValidationException(null, component.getErrorMessage(), null);
        }           

    }
    
}
