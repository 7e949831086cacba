/*
 * First wizard step view: the user picks a sample text file, either from a chooser dialog or by
 * typing a path and pressing Enter, and it is shown in a split-text panel where the data start row
 * and the row regex are set. Both routes hand the file to the SplitTextWrapper and ask
 * SplitTextFullPanel to render it. If rendering fails, an error dialog is shown. Both routes then
 * fire a "sampleFileSelected" property change carrying the path, so a listener can recheck
 * validity. The wrapper and the full panel are built before initComponents, and the full panel is
 * added only after it.
 */
package cif.baseutil.components.txtimporter;

import cif.baseutil.CifFileChooser;
import cif.baseutil.splittext.SplitTextFullPanel;
import cif.baseutil.splittext.SplitTextWrapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.Mnemonics;

/**
 * ImporterNewVisualPanel1.java
 */
@SuppressWarnings("serial")
public final class ImporterNewVisualPanel1 extends JPanel {

    private final SplitTextWrapper splitTextWrapper;           // 分列外观设置界面的逻辑层
    private final SplitTextFullPanel splitTextFullPanel;       // 分列外观设置界面

    
    /**
     * 构造函数
     */
    public ImporterNewVisualPanel1() {
        // 初始化
        splitTextWrapper = new SplitTextWrapper();
        // The same wrapper instance is passed in here, so a file set on splitTextWrapper is the
        // one this panel works with.
        splitTextFullPanel = new SplitTextFullPanel(splitTextWrapper);
        
        // 初始化
        initComponents();

        // Must follow initComponents, which creates splitTextMainPanel; before that call the field
        // is still null.
        splitTextMainPanel.add(splitTextFullPanel, BorderLayout.CENTER);
        
    }

    
    /**
     * 获取数据开始行
     */
    public int getDataStartRow() {
        
        // Read live from the split-text panel each time; nothing is cached in this class.
        return splitTextFullPanel.getDataStartRow();
        
    }

    /**
     * 获取行数据的正则表达式
     */
    public String getRegrex() {
        
        return splitTextFullPanel.getRegRex();
        
    }

    /**
     * 获取样本文件路径
     */
    public String getSampleFilePath() {
        
        // Trimmed, so a path made only of spaces reads as empty, which the wizard step treats as
        // no file chosen.
        return sampleFilePathTextField.getText().trim();
        
    }
    
    /**
     * 获取步骤名
     */
    @Override
    public String getName() {
        
        // Overrides Component.getName to give the wizard a localized step title; the bundle is
        // looked up on every call.
        return ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString(
                "ImporterNewVisualPanel1.name");
        
    }

    
    /**
     * Lays out the label, path field and chooser button in one baseline-aligned row above
     * splitTextMainPanel, which stretches to fill the remaining width and height.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        sampleFilePathTextField = new JTextField();
        selectSampleFileButton = new JButton();
        splitTextMainPanel = new JPanel();

        Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel1.class, "ImporterNewVisualPanel1.jLabel1.text")); // NOI18N

        sampleFilePathTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                sampleFilePathTextFieldActionPerformed(evt);

            }
        });

        Mnemonics.setLocalizedText(selectSampleFileButton, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel1.class, "ImporterNewVisualPanel1.selectSampleFileButton.text")); // NOI18N
        selectSampleFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                selectSampleFileButtonActionPerformed(evt);

            }
        });

        // BorderLayout lets the full panel, added at CENTER, fill this container.
        splitTextMainPanel.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(Alignment.LEADING).addComponent(splitTextMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                                layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(ComponentPlacement.RELATED).addComponent(sampleFilePathTextField,
                                        GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(selectSampleFileButton))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(sampleFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(selectSampleFileButton)).addPreferredGap(ComponentPlacement.RELATED).addComponent(
                        splitTextMainPanel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE).addContainerGap()));

    }

    /**
     * Opens a single-file chooser, hands the approved file to the wrapper and renders it. The path
     * field is updated and the event fired only when rendering succeeds. On cancel or failure the
     * field keeps its previous text, though after a failure the wrapper already holds the new
     * file.
     */
    private void selectSampleFileButtonActionPerformed(ActionEvent evt) {

        // 选择文件
        final CifFileChooser fileChooser = new CifFileChooser(this);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File f) {

                // 如果为空，退出
                if (f == null || (!f.getName().endsWith(".txt") && !f.isDirectory())) {
                    return false;
                }

                return true;
            }

            @Override
            public String getDescription() {
                return ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString(
                        "ImporterNewVisualPanel1.fileDescription");
            }
        });

        // 如果选择了取消，退出
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // 获取选择的文件
        final File file = fileChooser.getSelectedFile();
        splitTextWrapper.setTextFile(file);

        // 如果打开文件进行分列视图显示失败，弹出异常消息
        if (!splitTextFullPanel.viewText()) {
            JOptionPane.showMessageDialog(this, 
                    ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel1.openFileError"), 
                    ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel1.openFileTitle"), 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 设置文件
        final String filePath = file.getAbsolutePath();
        sampleFilePathTextField.setText(filePath);

        // 发送事件
        firePropertyChange("sampleFileSelected", null, filePath);

    }

    /**
     * Handles Enter in the path field by passing the typed text, untrimmed, to the wrapper. If
     * rendering fails, it shows the error and clears the field. The event fires in both cases, so
     * after a failure it carries an empty path and the wizard step can mark itself invalid.
     */
    private void sampleFilePathTextFieldActionPerformed(ActionEvent evt) {

        // 设置分列逻辑
        splitTextWrapper.setTextFilePath(sampleFilePathTextField.getText());

        // 如果打开文件进行分列视图显示失败，弹出异常消息
        if (!splitTextFullPanel.viewText()) {
            JOptionPane.showMessageDialog(this, 
                    ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel1.openFileError"), 
                    ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel1.openFileTitle"), 
                    JOptionPane.ERROR_MESSAGE);
            sampleFilePathTextField.setText("");
        }

        // 发送事件
        firePropertyChange("sampleFileSelected", null, getSampleFilePath());

    }

    // Variables declaration - do not modify
    private JLabel jLabel1;
    private JTextField sampleFilePathTextField;
    private JButton selectSampleFileButton;
    private JPanel splitTextMainPanel;
    // End of variables declaration

}
