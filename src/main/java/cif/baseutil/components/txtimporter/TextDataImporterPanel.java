/*
 * Lets the user pick a text-data import format and a .txt file to import. At construction it loads
 * format definitions from the user resource folder and then from the installation folder, fills
 * the format combo box, and reselects the format name saved in user preferences. User formats take
 * the place of system formats with the same name. The settings button opens a popup menu with two
 * actions: a three-step wizard that builds, saves and selects a new format, or an edit dialog
 * whose deletions and renames are applied to the files on disk and to the list. The list field and
 * the combo box hold the same styles in the same order, and every combo box action event writes
 * the selected name back to preferences. Callers read the outcome through the two getters.
 */
package cif.baseutil.components.txtimporter;

import cif.base.Global;
import cif.baseutil.CifFileChooser;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.windows.WindowManager;

public class TextDataImporterPanel extends JPanel {

    /**
     * Every loaded or created style, user styles first. The combo box is refilled from this list,
     * so its items keep the same order. Removal goes through TextDataStyle.equals, which compares
     * names only.
     */
    private final ArrayList<TextDataStyle> dataFormatStyles = new ArrayList<>();
    /**
     * Preference node and key under which the name of the last selected format is stored, shared
     * by the constructor and the combo box listener.
     */
    private static final String TEXTIMPORTER_NODE_FLAG = "textimporter_node_flag";
    private static final String TEXTIMPORTER_FLAG = "textimporter_flag";
    private JButton filePathButton;
    private JTextField filePathTextField;
    private JComboBox formatComboBox;
    private JButton importerSettingButton;
    private JPopupMenu importerSettingPopupMenu;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JMenuItem settingEditMenuItem;
    private JMenuItem settingNewMenuItem;

    public TextDataImporterPanel() {
        initComponents();

        // The last chosen format name is kept in user preferences; it is read before the styles
        // are added, because adding the first one fires the listener that stores its name. If no
        // loaded style has that name, the first item added stays selected.
        Preferences prefer = Preferences.userRoot().node(TEXTIMPORTER_NODE_FLAG);
        String textFormat = prefer.get(TEXTIMPORTER_FLAG, "");

        initDataFormatStyles();

        // An empty saved name skips the search. The loop does not stop at a match, so if two
        // loaded styles share the saved name, the later one is selected.
        if (!textFormat.isEmpty()) {
            for (int i = 0; i < formatComboBox.getItemCount(); i++) {
                if (textFormat.equals(formatComboBox.getItemAt(i).toString())) {
                    formatComboBox.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * The text is only trimmed, so an untouched field gives an empty string, and a typed path is
     * returned without checking that the file exists.
     */
    public String getSelectedDataFilePath() {
        return filePathTextField.getText().trim();
    }

    /**
     * Gives null only when no format was loaded or created. Otherwise the cast holds because every
     * item the panel adds is a TextDataStyle.
     */
    public TextDataStyle getSelectedTextDataStyle() {
        if (formatComboBox.getItemCount() == 0) {
            return null;
        }
        return (TextDataStyle) formatComboBox.getSelectedItem();
    }

    /**
     * A missing or unreadable folder makes listFiles return null, and that folder is skipped.
     * Files the reader returns null for are dropped. Because user files are read first and system
     * files are skipped by name, a user file named like a system format replaces it. Two user
     * files with the same name are both kept.
     */
    private void initDataFormatStyles() {
        TextDataStyleXmlRW xmlRW = new TextDataStyleXmlRW();
        //读取User模板
        File fileDir = new File(Global.getUserResourcePath() + File.separator + "dataformatstyle");
        File[] listFiles = fileDir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                TextDataStyle dataFormatStyle = xmlRW.read(file);
                if (dataFormatStyle != null) {
                    dataFormatStyle.isSystem = false;
                    dataFormatStyles.add(dataFormatStyle);
                }
            }
        }
        //读取系统模板
        fileDir = new File(Global.getInstallationResourcePath() + File.separator + "dataformatstyle");
        listFiles = fileDir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                TextDataStyle dataFormatStyle = xmlRW.read(file);
                if (dataFormatStyle != null) {
                    //判断名称是否已存在
                    boolean isFound = false;
                    // Linear search by name over what is loaded so far, which also covers system
                    // files read earlier in this loop.
                    for (TextDataStyle tmpStyle : dataFormatStyles) {
                        if (dataFormatStyle.dataFormatName.equals(tmpStyle.dataFormatName)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        dataFormatStyles.add(dataFormatStyle);
                    }
                }
            }
        }

        //加入Format列表
        for (TextDataStyle dataFormatStyle : dataFormatStyles) {
            // Adding the first item also selects it and fires the combo box listener, which writes
            // that name to preferences; the constructor has read the saved one already.
            formatComboBox.addItem(dataFormatStyle);
        }

        //列表ListCellRender
        DefaultCellRenderer listCellRenderer = new DefaultCellRenderer(){
            // Draws user formats (isSystem false) in bold italic and all others in plain type. A
            // value that is not a TextDataStyle counts as system.
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                boolean system = true;
                if (value instanceof TextDataStyle) {
                    TextDataStyle dataFormatStyle = (TextDataStyle) value;
                    system = dataFormatStyle.isSystem;
                }

                setFont(system);

                return this;
            }

            private void setFont(boolean system) {
                if (system) {
                    setFontStyle(Font.PLAIN);
                } else {
                    setFontStyle(Font.BOLD | Font.ITALIC);
                }
            }

            private void setFontStyle(int fontStyle) {
                // The renderer component is reused for every row and keeps the font of the
                // previous row, so both styles must be set explicitly. The check only avoids
                // deriving a new font when the style already matches.
                if (getFont().getStyle() != fontStyle) {
                    setFont(getFont().deriveFont(fontStyle));
                }
            }
        };
        formatComboBox.setRenderer(listCellRenderer);
    }

    /**
     * Layout has two rows: the format label, combo box and settings button, then the file label,
     * path field and browse button. The two buttons share one column and stretch to the wider of
     * them.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        importerSettingPopupMenu = new JPopupMenu();
        settingNewMenuItem = new JMenuItem();
        settingEditMenuItem = new JMenuItem();
        jLabel1 = new JLabel();
        formatComboBox = new JComboBox<>();
        importerSettingButton = new JButton();
        filePathButton = new JButton();
        filePathTextField = new JTextField();
        jLabel2 = new JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(settingNewMenuItem, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.settingNewMenuItem.text")); // NOI18N
        settingNewMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingNewMenuItemActionPerformed(evt);
            }
        });
        importerSettingPopupMenu.add(settingNewMenuItem);

        org.openide.awt.Mnemonics.setLocalizedText(settingEditMenuItem, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.settingEditMenuItem.text")); // NOI18N
        settingEditMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingEditMenuItemActionPerformed(evt);
            }
        });
        importerSettingPopupMenu.add(settingEditMenuItem);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.jLabel1.text")); // NOI18N

        formatComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                formatComboBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(importerSettingButton, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.importerSettingButton.text")); // NOI18N
        importerSettingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importerSettingButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(filePathButton, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.filePathButton.text")); // NOI18N
        filePathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filePathButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(TextDataImporterPanel.class, "TextDataImporterPanel.jLabel2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatComboBox, 0, 308, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filePathTextField)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(filePathButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(importerSettingButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(formatComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(importerSettingButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(filePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filePathButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the menu just right of the button's right edge and 2 pixels down from its top.
     */
    private void importerSettingButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importerSettingButtonActionPerformed
        JButton button = (JButton) evt.getSource();
        importerSettingPopupMenu.show(button, button.getWidth(), 2);
    }//GEN-LAST:event_importerSettingButtonActionPerformed

    /**
     * Picks one existing file. The filter lists directories so the user can move between folders.
     * Its suffix test is case-sensitive, so a name ending in ".TXT" is not listed. Cancelling
     * leaves the current path text unchanged.
     */
    private void filePathButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filePathButtonActionPerformed
        CifFileChooser fileChooser = new CifFileChooser(this);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f != null && (f.getName().endsWith(".txt") || f.isDirectory())) {
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("TextDataImporterPanel.fileDescription");
            }
        });
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            filePathTextField.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_filePathButtonActionPerformed

    /**
     * Runs a three-step wizard for a new format and, on Finish, builds the style from the wizard's
     * properties, writes it, adds it to the list and combo box, and selects it.
     */
    private void settingNewMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingNewMenuItemActionPerformed
        List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
        panels.add(new ImporterNewWizardPanel1());
        panels.add(new ImporterNewWizardPanel2());
        panels.add(new ImporterNewWizardPanel3());
        String[] steps = new String[panels.size()];
        // The wizard keeps the size it opens at, so the first step asks for the room of the largest.
        Dimension size = new Dimension();
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            size.width = Math.max(size.width, c.getPreferredSize().width);
            size.height = Math.max(size.height, c.getPreferredSize().height);
            // Default step name to component name of panel.
            steps[i] = c.getName();
            // These client properties tell the NetBeans wizard to show a numbered list of the
            // steps beside each panel and to mark the current one by its index.
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Step #.
                jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                // Step name (actually the whole list for reference).
                jc.putClientProperty("WizardPanel_contentData", steps);
                // Auto-wizard style.
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                // Put step number.
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                jc.putClientProperty("WizardPanel_contentNumbered", true);
                jc.putClientProperty("WizardPanel_errorMessage", "aaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            }
        }

        // Only the first panel's preferred size is set. The dialog is sized when it opens, and
        // later panels then fit in that space.
        panels.get(0).getComponent().setPreferredSize(size);
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(panels));

        // The "{0}" pattern makes the dialog title show the title text as it is.
        wiz.setTitleFormat(new MessageFormat("{0}"));
        wiz.setTitle(ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("TextDataImporterPanel.title"));
        DialogDisplayer.getDefault().createDialog(wiz).setVisible(true);
        // Cancel or closing the dialog returns another value and leaves the list, the combo box
        // and the files untouched.
        if (wiz.getValue() == WizardDescriptor.FINISH_OPTION) {
            TextDataStyle dataFormatStyle = new TextDataStyle();
            dataFormatStyle.dataFormatName = (String) wiz.getProperty("DataFormatName");
            // The start row is read through toString before parsing, so either an Integer or a
            // numeric String is accepted. A missing property or non-numeric text throws here,
            // before anything is saved.
            dataFormatStyle.importStartRow = Integer.parseInt(wiz.getProperty("DataStartRow").toString());
            dataFormatStyle.seperationRegrex = (String) wiz.getProperty("SampleFileRegrex");
            dataFormatStyle.nameInfos = ((String[]) wiz.getProperty("NameInfos"));
            dataFormatStyle.unitInfos = ((String[]) wiz.getProperty("UnitInfos"));
            dataFormatStyle.dataInfos = ((String[]) wiz.getProperty("DataInfos"));
            dataFormatStyle.isSystem = false;

            TextDataStyleXmlRW dataFormatStyleXmlRW = new TextDataStyleXmlRW();
            // The style is written before it is added in memory. A new style whose name is already
            // in the list is still added, so two entries can then be equal by name.
            dataFormatStyleXmlRW.write(dataFormatStyle);

            dataFormatStyles.add(dataFormatStyle);
            formatComboBox.addItem(dataFormatStyle);
            // Selecting the new item fires the combo box listener, which stores the new name in
            // preferences.
            formatComboBox.setSelectedItem(dataFormatStyle);
        }
    }//GEN-LAST:event_settingNewMenuItemActionPerformed

    /**
     * Opens a modal edit dialog on the shared list, with the current selection. Only a return
     * status of 1 applies the changes. Deletions are applied first, then renames, and then the
     * combo box is refilled from the list.
     */
    private void settingEditMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingEditMenuItemActionPerformed
        ImporterSettingEditDialog dialog = new ImporterSettingEditDialog(WindowManager.getDefault().getMainWindow(), true);
        dialog.init(dataFormatStyles, formatComboBox.getSelectedIndex());
        dialog.setVisible(true);
        if (dialog.getReturnStatus() == 1) {
            ArrayList<TextDataStyle> deleteFormats = dialog.getDeleteFormats();
            for (int i = 0; i < deleteFormats.size(); i++) {
                TextDataStyle dataFormatStyle = deleteFormats.get(i);
                // The file path is rebuilt as <folder>/dataformatstyle/<name>.xml, choosing the
                // installation folder for system styles and the user folder otherwise. The result
                // of delete is not checked, and the style leaves the list either way.
                if (dataFormatStyle.isSystem) {
                    File file = new File(Global.getInstallationResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatStyle.dataFormatName + ".xml");
                    file.delete();
                } else {
                    File file = new File(Global.getUserResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatStyle.dataFormatName + ".xml");
                    file.delete();
                }
                // remove uses equals by name, so it drops the first style whose name matches,
                // which may not be the same object.
                dataFormatStyles.remove(dataFormatStyle);
            }
            // Each old-to-new name pair renames the first style with the old name and its file in
            // the same folder. Pairs are applied one at a time in the HashMap's iteration order.
            // If renameTo fails, the name in memory still changes.
            HashMap<String, String> renameFormat = dialog.getRenameFormat();
            Set entries = renameFormat.entrySet();
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                for (int i = 0; i < dataFormatStyles.size(); i++) {
                    TextDataStyle dataFormatStyle = dataFormatStyles.get(i);
                    if (dataFormatStyle.dataFormatName.equals(key)) {
                        if (dataFormatStyle.isSystem) {
                            File file = new File(Global.getInstallationResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatStyle.dataFormatName + ".xml");
                            file.renameTo(new File(Global.getInstallationResourcePath() + File.separator + "dataformatstyle" + File.separator + value + ".xml"));
                        } else {
                            File file = new File(Global.getUserResourcePath() + File.separator + "dataformatstyle" + File.separator + dataFormatStyle.dataFormatName + ".xml");
                            file.renameTo(new File(Global.getUserResourcePath() + File.separator + "dataformatstyle" + File.separator + value + ".xml"));
                        }
                        dataFormatStyle.dataFormatName = value;
                        break;
                    }
                }
            }

            // removeAllItems clears the selection and fires the listener, which stores "". Adding
            // the first item then selects it and stores its name. So after an edit the first
            // format is selected and saved, whatever was chosen before.
            formatComboBox.removeAllItems();
            for (TextDataStyle dataFormatStyle : dataFormatStyles) {
                formatComboBox.addItem(dataFormatStyle);
            }
        }
    }//GEN-LAST:event_settingEditMenuItemActionPerformed

    /**
     * Also runs while items are added or removed, not just on user picks. A null selection, as
     * during removeAllItems, is saved as an empty string, which the constructor then treats as no
     * saved format.
     */
    private void formatComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_formatComboBoxActionPerformed
        Preferences prefer = Preferences.userRoot().node(TEXTIMPORTER_NODE_FLAG);
        Object selectedItem = formatComboBox.getSelectedItem();
        prefer.put(TEXTIMPORTER_FLAG, selectedItem == null ? "" : selectedItem.toString());
    }//GEN-LAST:event_formatComboBoxActionPerformed

}
