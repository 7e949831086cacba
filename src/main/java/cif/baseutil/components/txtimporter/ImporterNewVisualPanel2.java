/*
 * Shows a preview of a delimited text file and lets the user map its cells onto named data
 * columns. The three setters store the sample file path, the split regex and the first data row.
 * initData then reads the file, splits each kept line, pads the rows to the widest one and loads
 * them into the upper preview table with a numbered row header. The lower settings table keeps a
 * fixed DEPTH row first, and its buttons add, delete and reorder rows below it, copy a preview
 * cell's 1-based position into a settings cell, fill later cells with consecutive "C(a,b)"
 * positions, or mark a position as extended. judgeSettings validates that table, and the three
 * getters read its columns as parallel arrays.
 */
package cif.baseutil.components.txtimporter;

import cif.baseutil.tablerender.ComboBoxEditor;
import cif.baseutil.tablerender.RowHeadRenderer;
import cif.baseutil.splittext.SplitTextWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.openide.util.Exceptions;

/**
 * Second panel of the text file import wizard: sample data preview and
 * data column settings.
 */
public final class ImporterNewVisualPanel2 extends JPanel {

    /**
     * Only initData reads the path, regex and start row, so the setters must run before it for a
     * preview to appear.
     */
    private String sampleFilePath     = ""; // path of the sample file
    private String sampleFileRegrex   = ""; // regex used to split each line into columns
    private int dataStartRow     = -1;      // first line (1-based) of the sample file holding data
    
    /**
     * Backs the preview table; the constructor installs it in place of the empty placeholder model
     * that initComponents sets.
     */
    private final SampleDataTableModel sampleDataTableModel = new SampleDataTableModel();
    /**
     * A new list replaces this on every refresh of the settings table's row numbers.
     */
    private JList settingTableRowHeader;
    /**
     * Rebuilt by refreshSampleDataTableHeader after each load of preview rows.
     */
    private JList sampleDataTableRowHeader;

    /**
     * Row 0 is the DEPTH row, and columns 0, 1 and 2 hold name, unit and data position;
     * judgeSettings and the three getters read these same indexes.
     */
    private DefaultTableModel dataSettingTableModel = null;   // model of the data setting table
    
    /**
     * Holds the text of the last failed check; a later check that passes does not reset it.
     */
    private String  errorMsg = "";
    /**
     * One shared editor offering three unit choices, returned by the settings table only for the
     * depth unit cell (row 0, column 1).
     */
    private final ComboBoxEditor comboBoxEditor = new ComboBoxEditor(new String[]{"meter", "feet", "s"});
    

    public ImporterNewVisualPanel2() {
        // Must come first: it creates the tables and scroll panes that the next lines use.
        initComponents();
        // Replaces the empty placeholder model set in initComponents.
        sampleDataTable.setModel(this.sampleDataTableModel);
        // The cast holds because initComponents installs an anonymous DefaultTableModel subclass
        // on this table.
        this.dataSettingTableModel = (DefaultTableModel) this.dataSettingTable.getModel();
        // Numbers the single initial DEPTH row.
        this.refreshDataSettingTableHeader();
    }

    @Override
    public String getName() {
        // Overrides the component name with a localized title read from the package resource
        // bundle on each call.
        return java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.name");
    }
    
    /************************
     * Message of the last failed settings check
     * @return error message
    **********************/
    public String getErrorMessage() {
        return this.errorMsg;
    }
    
    /************************
     * Checks the data settings table
     * @return true if the settings are complete,
     *          false otherwise (see getErrorMessage())
    **********************/
    public boolean judgeSettings(){
        // Checks run in a fixed order (depth unit, then row count, then each row's name and data),
        // so errorMsg reports the first failure found; the units of rows other than DEPTH are
        // never checked.
        if(this.dataSettingTableModel.getValueAt(0, 1).toString().trim().isEmpty()){ // depth unit not set
            this.errorMsg = java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.parseSettingsError1");
            return false;
        }
        int rowCount = this.dataSettingTableModel.getRowCount();
        // For example, a table holding only DEPTH fails here even when its unit and data cells are
        // filled, because at least one more row is needed.
        if(rowCount == 1){ // only the depth row exists
            this.errorMsg = java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.parseSettingsError2");
            return false;
        }
        // The loop starts at row 0, so the DEPTH row also needs its data column set; cells are
        // read via toString, so a stored DataInfoPair counts as filled.
        for(int i=0, il=rowCount; i<il; i++){
            if(this.dataSettingTableModel.getValueAt(i, 0).toString().trim().isEmpty()
                    || this.dataSettingTableModel.getValueAt(i, 2).toString().trim().isEmpty()){ // name or data column missing
                this.errorMsg = java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.parseSettingsError3");
                return false;
            }
        }
        
        return true;
    }
    
    /************************
     * Name column of the settings table
     * @return name column values
    **********************/
    public String[] getNameColumnSettings(){
        // Index i of the result is settings row i, so index 0 is always DEPTH, and the three
        // getters return arrays of equal length that line up by row.
        int rowCount = this.dataSettingTableModel.getRowCount();
        String settings[] = new String[rowCount];
        for(int i=0, il=rowCount; i<il; i++){
            // toString turns DataInfoPair cells written by cellSetCodeButtonActionPerformed into
            // their string form.
            settings[i] = this.dataSettingTableModel.getValueAt(i, 0).toString();
        }
        
        return settings;
    }
    
    /************************
     * Unit column of the settings table
     * @return unit column values
    **********************/
    public String[] getUnitColumnSettings(){
        int rowCount = this.dataSettingTableModel.getRowCount();
        String settings[] = new String[rowCount];
        for(int i=0, il=rowCount; i<il; i++){
            // Holds the unit chosen through the combo box for row 0 and free text for other rows.
            settings[i] = this.dataSettingTableModel.getValueAt(i, 1).toString();
        }
        
        return settings;
    }
    
    /************************
     * Data column of the settings table
     * @return data column values
    **********************/
    public String[] getDataColumnSettings(){
        int rowCount = this.dataSettingTableModel.getRowCount();
        String settings[] = new String[rowCount];
        for(int i=0, il=rowCount; i<il; i++){
            // Holds positions as text, either typed, generated by rulePassButtonActionPerformed,
            // or converted from stored DataInfoPair objects.
            settings[i] = this.dataSettingTableModel.getValueAt(i, 2).toString();
        }
        
        return settings;
    }


    /************************
     * Rebuilds the row number header of the data settings table
    **********************/
    private void refreshDataSettingTableHeader(){
        // One list entry per settings row, numbered from 1, so the list must be rebuilt whenever
        // rows are added or removed.
        javax.swing.DefaultListModel listModel = new javax.swing.DefaultListModel();
        for(int i=1;i<=this.dataSettingTableModel.getRowCount();i++){
            listModel.addElement(Integer.toString(i));
        }
        settingTableRowHeader = new JList(listModel);
        
        // header width depends on the number of digits
        if(this.sampleDataTableModel.getRowCount() > 99999){
            // Width steps by the preview model's row count: more than 99999 rows gives 60, more
            // than 9999 gives 50, and anything else, such as 120 rows, gives 40.
            settingTableRowHeader.setFixedCellWidth(60);
        }else if(this.sampleDataTableModel.getRowCount() > 9999){
            settingTableRowHeader.setFixedCellWidth(50);
        }else{
            settingTableRowHeader.setFixedCellWidth(40);
        }
        settingTableRowHeader.setFixedCellHeight(80);
        
        settingTableRowHeader.setBackground((new JTableHeader()).getBackground());
        // This replaces the height set above, giving the header cells the preview table's row
        // height.
        settingTableRowHeader.setFixedCellHeight(this.sampleDataTable.getRowHeight());
        settingTableRowHeader.setCellRenderer(new RowHeadRenderer(sampleDataTable));
        // jScrollPane2 holds the settings table, so the list appears beside its rows.
        this.jScrollPane2.setRowHeaderView(settingTableRowHeader);
        // Returns the view to the top after the header is replaced.
        this.jScrollPane2.getVerticalScrollBar().setValue(0);
    }
    
    /************************
     * Rebuilds the row number header of the sample data table
    **********************/
    private void refreshSampleDataTableHeader(){
        javax.swing.DefaultListModel listModel = new javax.swing.DefaultListModel();
        // Counts the table's rows, so this must run after the model receives its new rows, as
        // initData does.
        for(int i=1;i<=this.sampleDataTable.getRowCount();i++){
            listModel.addElement(Integer.toString(i));
        }
        this.sampleDataTableRowHeader = new JList(listModel);
        
        // header width depends on the number of digits
        if(this.sampleDataTableModel.getRowCount() > 99999){
            // For example, 12000 preview rows is above 9999, so each number gets 50 pixels.
            sampleDataTableRowHeader.setFixedCellWidth(60);
        }else if(this.sampleDataTableModel.getRowCount() > 9999){
            sampleDataTableRowHeader.setFixedCellWidth(50);
        }else{
            sampleDataTableRowHeader.setFixedCellWidth(40);
        }
        sampleDataTableRowHeader.setFixedCellHeight(80);
        
        sampleDataTableRowHeader.setBackground((new JTableHeader()).getBackground());
        // Matching the table's row height keeps each number level with its row; it replaces the
        // height set just above.
        sampleDataTableRowHeader.setFixedCellHeight(this.sampleDataTable.getRowHeight());
        sampleDataTableRowHeader.setCellRenderer(new RowHeadRenderer(sampleDataTable));
        // jScrollPane1 holds the preview table.
        this.jScrollPane1.setRowHeaderView(sampleDataTableRowHeader);
        this.jScrollPane1.getVerticalScrollBar().setValue(0);
    }
    
    
    /****************************
     * Sets a fixed preferred width for every sample data column
     ***************************/
    private void setSampleDataTableColumnWidth(){
        // Auto-resize is off for this table, so these 100-pixel widths add up and the table
        // scrolls sideways when the columns are wider than the view.
        TableColumnModel columnModel = this.sampleDataTable.getColumnModel();
        for(int i=0;i<columnModel.getColumnCount();i++){
            columnModel.getColumn(i).setPreferredWidth(100);
        }
    }
    
    /****************************
     * Reads the sample file from the data start row and fills the sample data table
     ***************************/
    public void initData(){
        
        // Each entry holds the fields of one kept line; lengths differ until padding below.
        ArrayList<ArrayList<Object>> tmpVector =new ArrayList<ArrayList<Object>>();  // split lines
        String[] splitValues = null;
        String lineString = null;
        ArrayList<Object[]> dataVector = null; // rows padded to the widest line
        Object[] row = null;
        
        BufferedReader in = null;
        
        int maxColCount = 0;
        try{
            // Decoded and counted as step one's SplitTextWrapper does: by the BOM, which is
            // skipped, else GBK.
            File file = new File(this.sampleFilePath);
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), new SplitTextWrapper().getFileEncoding(file)));
            // mark(1) allows one character to be read and then reset, so a first character that is
            // not a byte-order mark is not lost.
            in.mark(1);
            if(in.read() != '\uFEFF'){ in.reset(); }
            // This counts non-blank lines only until the data start row is reached, as step one
            // does, and it stops advancing after that. A start row of -1 or 1 skips nothing.
            int currentDataRow = 1;         // current line number
            // Any failure from here to the end, including an unreadable file or an invalid regex,
            // jumps to the catch before the table model is touched, so the previous preview stays.
            while((lineString = in.readLine())!=null){
                
                // skip lines before the data start row
                if(currentDataRow < this.dataStartRow){
                    // Trace with dataStartRow 3 and lines "a", "", "b", "1,2": "a" raises the
                    // count to 2, the blank line leaves it there, "b" raises it to 3, and "1,2" is
                    // the first line kept.
                    if(!lineString.isEmpty()) currentDataRow++;
                    continue;
                }
                // Once past the start row, blank lines are dropped without adding a row.
                if(lineString.isEmpty()){
                    continue;
                }
                // String.split drops trailing empty fields, so with regex "," the line "4,5,,"
                // gives two cells while ",4" keeps a leading empty cell.
                splitValues = lineString.split(this.sampleFileRegrex);
                // A line made only of separators splits into zero fields and is skipped here.
                if(splitValues == null || splitValues.length ==0){
                    continue;
                }
                
                // The widest line sets the column count for every row.
                maxColCount = maxColCount > splitValues.length ? maxColCount : splitValues.length;
                ArrayList<Object> rowData = new ArrayList<Object>();
                rowData.addAll(Arrays.asList(splitValues));
                tmpVector.add(rowData);
            }
            
            // pad shorter lines with empty cells
            int columnNum=0;
            // With lines "1,2,3" and "4,5", maxColCount is 3, so the second row becomes {"4", "5",
            // ""}; every row ends up the same length.
            dataVector = new ArrayList<Object[]>();
            for(int i=0;i<tmpVector.size();i++){
                row = new Object[maxColCount];
                columnNum = tmpVector.get(i).size();
                for(int j=0;j<maxColCount;j++){
                    // Index j past the last field of this line is filled with an empty string.
                    if(j>columnNum-1){
                        row[j]="";
                    }else{
                        row[j]=tmpVector.get(i).get(j);
                    }
                }
                dataVector.add(row);
            }
            
            // The column count is set first so that the width loop and the row data that follow
            // both see the new columns.
            this.sampleDataTableModel.setColumnNames(maxColCount);
            this.setSampleDataTableColumnWidth();
            this.sampleDataTableModel.setRowData(dataVector);
            // Runs after the rows are set because the header counts the table's rows.
            this.refreshSampleDataTableHeader();
            
        }catch(Exception exception){
            // The error is logged and nothing is shown to the user; the preview keeps its earlier
            // contents.
            Exceptions.printStackTrace(exception);
        }finally{
            // Closing happens whether or not reading failed; a close error is only logged.
            if(in != null){
                try{
                    in.close();
                }catch(IOException ex){
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
    
    /******************
     * Inserts an empty settings row below the selection (or appends one) and selects it
     ******************/
    private void addAction(){
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            // Commits any value being typed so it stays in its own row before rows shift.
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }
        
        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();
        
        // Inserting at selectedRow+1 is always at index 1 or later, so the new row never goes
        // above DEPTH.
        if(selectedRow > -1){
            this.dataSettingTableModel.insertRow(selectedRow+1, new Object[]{"","",""});
        }else{
            // With no selection, the empty row is appended at the end.
            this.dataSettingTableModel.addRow(new Object[]{"","",""});           
        }
        // The row count changed, so the row numbers are rebuilt.
        this.refreshDataSettingTableHeader();
        
        // select the new row
        if(selectedRow> -1){
            // The new row sits directly below the old selection.
            this.dataSettingTable.setRowSelectionInterval(selectedRow+1, selectedRow+1);
        }else{
            this.dataSettingTable.setRowSelectionInterval(this.dataSettingTableModel.getRowCount()-1, this.dataSettingTableModel.getRowCount()-1);
        }
        // Keeps the column the user was in, or falls back to the name column when none was
        // selected.
        if(selectedColumn > -1){
            this.dataSettingTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
        }else{
            this.dataSettingTable.setColumnSelectionInterval(0, 0);
        }
        // Scrolls so the new row can be seen when the table is longer than its view.
        this.dataSettingTable.scrollRectToVisible(this.dataSettingTable.getCellRect(this.dataSettingTable.getSelectedRow(), 0, true));
    }
    
    /******************
     * Parses a cell of the form "C(a,b)" into {a, b}; null if it doesn't match
     ******************/
    private int[] parseDataSettingTableCell(String cellValue){
        // Null or empty input gives null without further checks.
        if(cellValue == null || cellValue.isEmpty()){
            return null;
        }
        
        cellValue = cellValue.trim();
        String tmp[];
        // Only the form "C(a,b)" is accepted; anything else returns null. Space around the outer
        // parentheses is trimmed, but the two parts are passed to parseInt untrimmed. So "C(2,3)"
        // gives {2, 3}, while "C(2, 3)" or "C(x,3)" is no number pair and returns null too.
        if(cellValue.startsWith("C(") && cellValue.endsWith(")")){
            // For "C(2,3)", of length 6, substring(2, 5) leaves "2,3".
            cellValue = cellValue.substring(2, cellValue.length() -1).trim();
            // A third part, as in "C(2,3,4)", or a single part, as in "C(2)", makes the length
            // check fail.
            tmp = cellValue.split(",");
            if(tmp == null || tmp.length != 2){
                return null;
            }
        }else{
            return null;
        }
        
        int[] codePair = new int[2];
        try {
            // parseInt accepts a leading minus, so "C(-1,2)" gives {-1, 2}.
            codePair[0] = Integer.parseInt(tmp[0]);
            codePair[1] = Integer.parseInt(tmp[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        
        return codePair;
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        sampleDataTable = new JTable();
        jScrollPane2 = new JScrollPane();
        // Overrides the editor lookup so that only the depth unit cell uses the combo box; every
        // other cell keeps the default editor.
        dataSettingTable = new JTable(){
            @Override
            public TableCellEditor getCellEditor( int row, int column ){
                if(row == 0 && column == 1){
                    return comboBoxEditor;
                }else{
                    return super.getCellEditor(row, column);
                }
            }
        }
        ;
        jLabel3 = new JLabel();
        rulePassButton = new JButton();
        addButton = new JButton();
        deleteButton = new JButton();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        extendedLineButton = new JButton();
        jLabel2 = new JLabel();
        cellSetCodeButton = new JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.jLabel1.text")); // NOI18N

        // Placeholder only; the constructor replaces it with sampleDataTableModel.
        sampleDataTable.setModel(new DefaultTableModel(new Object[][] {},new String[] {}));
        // With auto-resize off, columns keep the widths set by setSampleDataTableColumnWidth
        // instead of being squeezed to fit.
        sampleDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        sampleDataTable.setCellSelectionEnabled(true);
        // A single selected cell is what cellSetCodeButtonActionPerformed reads its position from.
        sampleDataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sampleDataTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(sampleDataTable);

        // Starts with one DEPTH row whose unit and data cells are empty; judgeSettings requires
        // both to be filled.
        dataSettingTable.setModel(new DefaultTableModel(
            new Object [][] {
                {"DEPTH", "", ""}
            },
            new String [] {
                java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.columnName1"), java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.columnName2"), java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.columnName3")
            }
        ) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the DEPTH name is fixed; its unit and data cells stay editable.
                if(row==0 && column==0){
                    return false;
                }else{
                    return true;
                }
            }
        });
        dataSettingTable.setCellSelectionEnabled(true);
        dataSettingTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(dataSettingTable);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(rulePassButton, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.rulePassButton.text")); // NOI18N
        rulePassButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rulePassButtonActionPerformed(evt);
            }
        });

        // Button icons are loaded from the classpath under the package's icons folder.
        addButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/components/txtimporter/icons/add.png"))); // NOI18N
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/components/txtimporter/icons/delete16.png"))); // NOI18N
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        moveUpButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/components/txtimporter/icons/arrowUp16.png"))); // NOI18N
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveUpButtonActionPerformed(evt);
            }
        });

        moveDownButton.setIcon(new ImageIcon(getClass().getResource("/cif/baseutil/components/txtimporter/icons/arrowDown16.png"))); // NOI18N
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveDownButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(extendedLineButton, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.extendedLineButton.text")); // NOI18N
        extendedLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extendedLineButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(cellSetCodeButton, org.openide.util.NbBundle.getMessage(ImporterNewVisualPanel2.class, "ImporterNewVisualPanel2.cellSetCodeButton.text")); // NOI18N
        cellSetCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cellSetCodeButtonActionPerformed(evt);
            }
        });

        // Horizontally, the settings pane stretches while the four row buttons sit in a column to
        // its right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(addButton)
                            .addComponent(deleteButton)
                            .addComponent(moveUpButton)
                            .addComponent(moveDownButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(extendedLineButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(rulePassButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(cellSetCodeButton)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the preview pane is fixed at 110 pixels and the settings pane takes the
        // remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(moveUpButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(moveDownButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rulePassButton)
                    .addComponent(cellSetCodeButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(extendedLineButton)
                    .addComponent(jLabel2))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /************
     * Swaps the selected settings row with the one above (the depth row stays first)
    ************/
    private void moveUpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveUpButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }
        
        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();
        
        // Rows 0 and 1 can't move up, which keeps DEPTH in row 0; a missing selection (-1) also
        // stops here.
        if(selectedRow <= 1){
            return;
        }
        
        // Both rows are copied before removal, since removing them shifts the indexes.
        int colNum = this.dataSettingTableModel.getColumnCount();
        Object[] rowData1 = new Object[colNum];
        Object[] rowData2 = new Object[colNum];
        for(int i=0;i<colNum;i++){
            rowData1[i]=this.dataSettingTableModel.getValueAt(selectedRow-1, i); // row above
            rowData2[i]=this.dataSettingTableModel.getValueAt(selectedRow, i); // selected row
        }
        // Both removals use the same index: for selectedRow 3, row 2 is removed, the old row 3
        // moves to index 2, and the second call removes it.
        this.dataSettingTableModel.removeRow(selectedRow-1);
        this.dataSettingTableModel.removeRow(selectedRow-1);
        
        // reinsert in swapped order
        this.dataSettingTableModel.insertRow(selectedRow-1, rowData2);
        // The old upper row goes back one place below, completing the swap at indexes 2 and 3 in
        // that example.
        this.dataSettingTableModel.insertRow(selectedRow, rowData1);
        
        // keep the moved row selected
        this.dataSettingTable.setRowSelectionInterval(selectedRow-1, selectedRow-1);
        // The row count is unchanged, so the row header needs no rebuild.
        this.dataSettingTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
    }//GEN-LAST:event_moveUpButtonActionPerformed

    /************
     * Swaps the selected settings row with the one below (the depth row stays first)
     ***********/
    private void moveDownButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveDownButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }

        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();

        // DEPTH (row 0), the last row and no selection (-1) all stop here; the last row has
        // nothing below it to swap with.
        if(selectedRow <= 0 || selectedRow >= this.dataSettingTableModel.getRowCount()-1){
            return;
        }

        int colNum = this.dataSettingTableModel.getColumnCount();
        Object[] rowData1 = new Object[colNum];
        Object[] rowData2 = new Object[colNum];
        for(int i=0;i<colNum;i++){
            rowData1[i]=this.dataSettingTableModel.getValueAt(selectedRow, i); // selected row
            rowData2[i]=this.dataSettingTableModel.getValueAt(selectedRow+1, i); // row below
        }
        // Same-index removal as in moving up: for selectedRow 2, both calls remove at index 2.
        this.dataSettingTableModel.removeRow(selectedRow);
        this.dataSettingTableModel.removeRow(selectedRow);

        // reinsert in swapped order
        this.dataSettingTableModel.insertRow(selectedRow, rowData2);
        // The selected row's data lands one place lower, where the selection follows it.
        this.dataSettingTableModel.insertRow(selectedRow+1, rowData1);


        // keep the moved row selected
        this.dataSettingTable.setRowSelectionInterval(selectedRow+1, selectedRow+1);
        this.dataSettingTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
    }//GEN-LAST:event_moveDownButtonActionPerformed

    /************
     * Deletes the selected settings row; the depth row can't be deleted
     ***********/
    private void deleteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }
        
        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();
        
        // Nothing happens without a selected row.
        if(selectedRow > -1){
            // DEPTH can't be removed; an error dialog explains this instead.
            if(selectedRow == 0){
                JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.deleteColumnError"), java.util.ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("ImporterNewVisualPanel2.errorTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.dataSettingTableModel.removeRow(selectedRow);
            // The row count dropped, so the row numbers are rebuilt.
            this.refreshDataSettingTableHeader();
            
            if(this.dataSettingTableModel.getRowCount() > 0){
                // select the row above the deleted one
                if(selectedRow == 0){
                    this.dataSettingTable.setRowSelectionInterval(selectedRow, selectedRow);
                }else{
                    // Selection moves up one row; for example, deleting row 2 selects row 1.
                    this.dataSettingTable.setRowSelectionInterval(selectedRow-1, selectedRow-1);
                }
                // Keeps the same column selected.
                this.dataSettingTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }else{
                this.dataSettingTable.clearSelection();
            }
        }
    }//GEN-LAST:event_deleteButtonActionPerformed

    /****************
     * Fills the cells below a "C(a,b)" cell with "C(a,b+1)", "C(a,b+2)", ...
     ***************/
    private void rulePassButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rulePassButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }
        
        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();

        // Needs a selected cell; without one nothing changes.
        if(selectedRow <= -1){
            return;
        }
        
        // Any column may be the source, but only a value of the form "C(a,b)" is used; any other
        // value leaves the table unchanged.
        String cellValue = this.dataSettingTableModel.getValueAt(selectedRow, selectedColumn).toString();
        int[] codePair = this.parseDataSettingTableCell(cellValue);
        if(codePair == null){
            return;
        }
        
        // Overwrites every cell below in the same column without checking what it held. From
        // "C(2,3)" in row 1 of a four-row table, row 2 gets "C(2,4)" and row 3 gets "C(2,5)"; the
        // first part stays fixed and the second rises by one per row.
        for(int i=selectedRow+1; i < this.dataSettingTableModel.getRowCount(); i++){
            this.dataSettingTableModel.setValueAt("C("+codePair[0]+","+ ++codePair[1] +")", ++selectedRow, selectedColumn);
        }
    }//GEN-LAST:event_rulePassButtonActionPerformed

    
    /**************
     * Marks the selected cell's position as an extended line
     *************/
    private void extendedLineButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_extendedLineButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }
        
        int selectedRow = this.dataSettingTable.getSelectedRow();
        int selectedColumn = this.dataSettingTable.getSelectedColumn();
        if(selectedRow <= -1){
            return;
        }
        
        // The cell text is read through DataInfoPair.parse; when parsing fails the cell is left as
        // it was.
        String cellValue = this.dataSettingTableModel.getValueAt(selectedRow, selectedColumn).toString();
        DataInfoPair dataInfoPair = new DataInfoPair();
        if(!dataInfoPair.parse(cellValue)){
            return;
        }
        // Rebuilt with the same row and column and the extended flag set to true.
        dataInfoPair = new DataInfoPair(dataInfoPair.getRow(), dataInfoPair.getColumn(), true);
        // The result is stored as a string, whereas cellSetCodeButtonActionPerformed stores the
        // DataInfoPair object itself.
        this.dataSettingTableModel.setValueAt(dataInfoPair.toString(), selectedRow, selectedColumn);
    }//GEN-LAST:event_extendedLineButtonActionPerformed

    /**************
     * Writes the position of the selected sample cell into the selected settings cell
     *************/
    private void cellSetCodeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cellSetCodeButtonActionPerformed
        // finish any edit in progress
        if(this.dataSettingTable.getCellEditor() != null){
            this.dataSettingTable.getCellEditor().stopCellEditing();
        }

        // These are the preview table's indexes, and its first row is the first line kept from the
        // data start row. For example, selecting the first shown row in the third column stores
        // DataInfoPair(1, 3).
        int selectedRow = sampleDataTable.getSelectedRow();
        int selectedColumn = sampleDataTable.getSelectedColumn();
        int dataSettingSelectedRow = dataSettingTable.getSelectedRow();
        int dataSettingSelectedColumn = dataSettingTable.getSelectedColumn();
        
        // needs a sample cell and a settings cell other than the fixed depth name
        if(selectedRow <= -1 || selectedColumn <= -1
                || dataSettingSelectedRow <= -1 || dataSettingSelectedColumn <= -1
                || (dataSettingSelectedRow == 0 && dataSettingSelectedColumn == 0)){
            // Does nothing unless both tables have a selected cell and the target isn't the fixed
            // DEPTH name.
            return;
        }
        
        // positions are stored 1-based
        this.dataSettingTableModel.setValueAt(new DataInfoPair(selectedRow+1, selectedColumn+1), dataSettingSelectedRow, dataSettingSelectedColumn);
    }//GEN-LAST:event_cellSetCodeButtonActionPerformed

    /**
     * Adds the row through addAction, which handles placement and selection.
     */
    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        this.addAction();
    }//GEN-LAST:event_addButtonActionPerformed
    
    
    /**
     * Read when initData opens the file.
     */
    public void setSampleFilePath(String sampleFilePath){
        this.sampleFilePath = sampleFilePath;
    }
    
    /**
     * Passed to String.split for each line, so it is a regular expression; an invalid one makes
     * initData log the error and leave the preview unchanged.
     */
    public void setSampleFileRegrex(String sampleFileRegrex){
        this.sampleFileRegrex = sampleFileRegrex;
    }
    
    /**
     * Counted in non-blank lines from 1; values of 1 or less skip nothing.
     */
    public void setDataStartRow(int dataStartRow){
        this.dataStartRow = dataStartRow;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JButton cellSetCodeButton;
    /**
     * An anonymous subclass created in initComponents that returns the shared combo box editor for
     * the depth unit cell.
     */
    private JTable dataSettingTable;
    private JButton deleteButton;
    private JButton extendedLineButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * Holds the preview table and its row numbers.
     */
    private JScrollPane jScrollPane1;
    /**
     * Holds the settings table and its row numbers.
     */
    private JScrollPane jScrollPane2;
    private JButton moveDownButton;
    private JButton moveUpButton;
    private JButton rulePassButton;
    /**
     * Shows rows from sampleDataTableModel; its selected cell is the source for
     * cellSetCodeButtonActionPerformed.
     */
    private JTable sampleDataTable;
    // End of variables declaration//GEN-END:variables
}
