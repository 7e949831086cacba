/*
 * A wizard step view that asks for a data format name. judge accepts the trimmed name only if it
 * is non-empty and no dataformatstyle/<name>.xml exists under either the user or the installation
 * resource path; otherwise it stores a localized reason in errorMsg. Every edit to the name field
 * fires a "dataFormatNameInput" property change with the trimmed text. This goes through a
 * DocumentListener registered on the field's document after initComponents has created the field.
 */
package cif.baseutil.components.txtimporter;

import cif.base.Global;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.openide.awt.Mnemonics;

/**
 * ImporterNewVisualPanel3.java
 */
@SuppressWarnings("serial")
public final class ImporterNewVisualPanel3 extends JPanel {

    /**
     * Kept so the listener can confirm that each event comes from the name field's document; it is
     * set in the constructor.
     */
    private Document dataFormatNameDocument = null;
    /**
     * Stays empty until judge fails and is not reset when judge later succeeds, so read it only
     * after a false result.
     */
    private String errorMsg = "";

    /**
     * 构造函数
     */
    public ImporterNewVisualPanel3() {

        initComponents();
        
        // Registered after initComponents, so the default text set there fires no event.
        dataFormatNameDocument = formatNameTextField.getDocument();
        dataFormatNameDocument.addDocumentListener(new TextAreaOnValueChanged());
        
    }

    
    /**
     * 获取步骤名
     */
    public String getName() {

        return ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString(
                "ImporterNewVisualPanel3.name");
        
    }

    /**
     * 获取错误消息
     */
    public String getErrorMessage() {
        
        return errorMsg;
        
    }

    /**
     * 获取数据格式名称
     */
    public String getDataFormatName() {
        
        return formatNameTextField.getText().trim();
        
    }

    /**
     * 判断
     */
    public boolean judge() {
        
        // 设置信息
        final String dataFormatName = formatNameTextField.getText().trim();
        // Because the name is trimmed, a blanks-only entry counts as empty and fails with
        // parseSettingError.
        if (dataFormatName.isEmpty()) {
            errorMsg = ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel3.parseSettingError");
            return false;
        }
        
        // 判断用户区间中是否存在同名的类型文件
        File file = new File(Global.getUserResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatName + ".xml");
        // The user resource path is checked before the installation path. For example, the name
        // "abc" is rejected if either .../dataformatstyle/abc.xml exists, and both cases give the
        // same fileExistError message.
        if (file.exists()) {
            errorMsg = ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel3.fileExistError");
            return false;
        }
        
        // 判断安装区间中是否存在同名的类型文件
        file = new File(Global.getInstallationResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatName + ".xml");
        if (file.exists()) {
            errorMsg = ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel3.fileExistError");
            return false;
        }
        
        // Reached only for a non-empty name with no matching file in either location; any earlier
        // errorMsg is left in place.
        return true;
        
    }

    /**
     * The old value is passed as null, so every edit fires, including ones that leave the trimmed
     * text unchanged, such as adding a trailing space.
     */
    private void dataFormatNameChanged() {

        // 设置信息
        final String formatName = formatNameTextField.getText().trim();

        // 事件通知
        firePropertyChange("dataFormatNameInput", null, formatName);

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        formatNameTextField = new JTextField();

        Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel3.class, "ImporterNewVisualPanel3.jLabel1.text")); // NOI18N

        // The field starts with a localized default text, so judge can pass without the user
        // typing anything.
        formatNameTextField.setText(org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel3.class, "ImporterNewVisualPanel3.formatNameTextField.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(ComponentPlacement.RELATED).addComponent(formatNameTextField,
                        GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(formatNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addContainerGap(196, Short.MAX_VALUE)));

    }

    
    /**
     * Sends insert, remove and attribute-change notifications for the name document to
     * dataFormatNameChanged.
     */
    class TextAreaOnValueChanged implements DocumentListener {

        @Override
        public void insertUpdate(final DocumentEvent e) {

            if (e.getDocument() == dataFormatNameDocument) {
                dataFormatNameChanged();
            }

        }

        @Override
        public void removeUpdate(final DocumentEvent e) {

            if (e.getDocument() == dataFormatNameDocument) {
                dataFormatNameChanged();
            }

        }

        @Override
        public void changedUpdate(final DocumentEvent e) {

            if (e.getDocument() == dataFormatNameDocument) {
                dataFormatNameChanged();
            }

        }

    }
    
    // Variables declaration - do not modify
    private JTextField formatNameTextField;
    private JLabel jLabel1;
    // End of variables declaration

}
