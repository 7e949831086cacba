/*
 * A Swing table that shows a DataGridModel of strings, with a numbered JList row header placed in
 * the caller's scroll pane, right-click popups for cell editing and for column typing, keyboard
 * shortcuts, and clipboard copy and paste. Most edits follow one sequence: capture the selected
 * rows and columns, store the current column widths in the model, change the model, fire a
 * structure change and reapply the stored widths, then select the captured cells again. The model
 * keeps the widths because a structure change makes JTable recreate its columns at default widths
 * and clear the selection. A flag stops the row header's listener from turning a cell press into a
 * whole-row selection.
 */
package cif.baseutil.components.datagrid;

import cif.baseutil.tablerender.RowHeadRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DataGrid extends JTable
{
	public static final int COLUMN_TYPE_SINGLE = 0;
	public static final int COLUMN_TYPE_DEFAULT = 1;
	public static final int COLUMN_TYPE_MULTIPLE = 2;
	
	/**
	 * Extra pixels added when a column is sized to its content; for example a widest text of 72
	 * with intercell spacing 1 gives 72 + 1 + 15 = 88.
	 */
	private static final int COLUMN_BLANK_SPACING = 15;
	/**
	 * Fixed pixel width of each row-number cell in the row header list.
	 */
	private static final int ROW_HEADER_WIDTH = 50;
	
	/**
	 * Backs the row header; its size follows the model's row count and element i is i + 1, so row
	 * 0 shows 1.
	 */
	private ListModel rowHeaderListModel;
	/**
	 * The same object passed to setModel, kept with its own type so DataGridModel-specific methods
	 * can be called.
	 */
	private DataGridModel dataGridModel;
	
	/**
	 * Both popup menus are built lazily on first use and stay null until then.
	 */
	private JPopupMenu tableHeaderPopupMenu = null;
	private JPopupMenu tableCellPopmenu = null;
	private JMenuItem cutMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem clearMenuItem;
	private JMenuItem insUpMenuItem;
	private JMenuItem insDnMenuItem;
	private JMenuItem insLeftMenuItem;
	private JMenuItem insRightMenuItem;
	private JMenuItem delRowMenuItem;
	private JMenuItem delColMenuItem;
	private JMenuItem colWidMenuItem;
	private JMenuItem delTabMenuItem;
	
	/**
	 * Column under the last left-click on the header, read when a type is later chosen from the
	 * header popup.
	 */
	private int clickedColumn;
	
	private JList rowHeaderList;
	/**
	 * True only while a cell press mirrors its row into the row header, so the header's selection
	 * listener leaves the table selection alone.
	 */
	private boolean isListSelectionShutedDown = false;
	/**
	 * When false, right-clicking a cell shows no popup; the value is also pushed to the model.
	 */
	private boolean isEditable = true;
	
	/**
	 * Notified only when a paste lands in a grid that was 1 row by 1 column before the paste.
	 */
	private final ArrayList<ActionListener> pasteOriginalActionListeners = new ArrayList<>();
	
	/**
	 * コンストラクタ。
	 */
	public DataGrid(JScrollPane scrollPane, DataGridModel gridModel)
	{
		dataGridModel = gridModel;
		setModel(gridModel);
		
		// テーブルセルレンダラーの設定します。
		setDefaultRenderer(Object.class, new ColorCellRenderer());
		// Without auto-resize, preferred widths are kept as set and the scroll pane scrolls
		// sideways instead of squeezing columns.
		setAutoResizeMode(AUTO_RESIZE_OFF);
 		setCellSelectionEnabled(true);
		// Column reordering is off, so view column i is model column i; the width loops below rely
		// on this when they pair getColumnModel().getColumn(i) with model index i.
		getTableHeader().setReorderingAllowed(false);
		
		// createRowHeader also assigns rowHeaderList itself; the returned list is the same object.
		rowHeaderList = createRowHeader(scrollPane, gridModel);
		getTableHeader().addMouseListener(
			new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					tableHeaderMouseClicked(e);
				}
			});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				tableCellMouseClicked(evt);
			}

			@Override
			public void mousePressed(MouseEvent evt) {
				tableCellMousePressed(evt);
			}
		});
		
		// データ変更時に行ヘッダーを再描画します。
		dataGridModel.addTableModelListener(new TableModelListener(){
				public void tableChanged(TableModelEvent e)
				{
					// Only UPDATE events repaint the row header, for example to show row coloring.
					// Row count changes reach the list through its model's change events.
					if(e.getType() == TableModelEvent.UPDATE){
						rowHeaderList.repaint();
					}
				}
			});
		
		// Starts with cell (0,0) selected; setRowSelectionInterval throws IllegalArgumentException
		// if the model has no row, so the model must already have at least one row and one column.
		setRowSelectionInterval(0, 0);
		setColumnSelectionInterval(0, 0);
	}
	
	/**
	 * Also decides whether the cell popup can open, see tableCellMouseClicked.
	 */
	public void setEditable(boolean isEditable){
		this.isEditable = isEditable;
		dataGridModel.setEditable(isEditable);
	}
	
	/**
	 * The captured selection is added back after the structure change, which clears it; widths are
	 * stored first because that change recreates the columns.
	 */
	public void setRowColored(int id, int rowIndex){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		
		snapShootColumnWidth();
		
		dataGridModel.setRowColored(id, rowIndex);
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	public void setRowUncolored(int rowIndex){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		
		snapShootColumnWidth();
		
		dataGridModel.setRowUncolored(rowIndex);
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	/**
	 * Listeners receive the event built in paste, whose source is an int array of the paste row
	 * and column.
	 */
	public void addTablePasteOriginalActionListener(ActionListener listener){
		pasteOriginalActionListeners.add(listener);
	}
	
	public boolean removeTablePasteOriginalActionListener(ActionListener listener){
		return pasteOriginalActionListeners.remove(listener);
	}
	
	/**
	 * ヘッダーのポップアップメニューの選択肢を追加します。
	 * @param type カラムの種類を表す文字列。
	 * @param assignedMode カラムの選択可能な値を表す定数。
	 */
	public void addColumnTypeItem(String type, int assignedMode){
		// The header popup is built once, on the first left-click of a header, so items added
		// after that click do not appear in it.
		dataGridModel.addColumnTypeItem(type, assignedMode);
	}
	
	/**
	 * 指定したカラムの種類を表す文字列を返します。
	 * @param columnIndex カラムのインデックス。
	 * @return カラムの種類を表す文字列。
	 */
	public String getColumnType(int columnIndex){
		return dataGridModel.getColumnType(columnIndex);
	}
	
	/**
	 * 指定したカラムの種類を設定します。
	 * @param columnIndex カラムのインデックス。
	 * @param type カラムの種類を表す文字列。
	 */
	public void setColumnType(int columnIndex, String type){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		
		snapShootColumnWidth();
		
		dataGridModel.setColumnType(columnIndex, type);
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	/**
	 * 全カラムの幅をセルの文字列が入る最低限の値に設定します。
	 */
	public void adjustColumnPreferredWidth(){
		int intercellSpacingWidth = getIntercellSpacing().width;
		for (int i = 0; i < dataGridModel.getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			int width = getPreferredWidthForColumn(column) + intercellSpacingWidth + COLUMN_BLANK_SPACING;
			column.setPreferredWidth(width);
			dataGridModel.setColumnWidth(i, width);
		}
	}
	
	/**
	 * 指定したカラムの幅をセルの文字列が入る最低限の値に設定します。
	 * @param columnIndex 設定するカラムのインデックス。
	 */
	public void adjustColumnPreferredWidth(int columnIndex){
		int intercellSpacingWidth = getIntercellSpacing().width;
		TableColumn column = getColumnModel().getColumn(columnIndex);
		int width = getPreferredWidthForColumn(column) + intercellSpacingWidth + COLUMN_BLANK_SPACING;
		column.setPreferredWidth(width);
		dataGridModel.setColumnWidth(columnIndex, width);
	}
	
	/**
	 * 指定したテキストファイルから文字列配列を取り込みます。
	 * @param textFile   開くファイル。
	 * @param delimiter  区切り文字。
	 * @throws IOException ファイルが読み込み出来ない場合にスローされます。
	 */
	public void openTextFile(File textFile, String delimiter) throws IOException {
		// The estimate's result is not used here; fireTableChanged first restores stored widths,
		// then every column is resized to its content.
		dataGridModel.openTextFile(textFile, delimiter);
		dataGridModel.estimateFirstDataRow();
		fireTableChanged();
		adjustColumnPreferredWidth();
	}
	
	/**
	 * 指定した文字列配列を取り込みます。
	 * @param datas 文字列配列。
	 */
	public void addStringDatas(String[][] datas){
		dataGridModel.addStringDatas(datas);
		dataGridModel.estimateFirstDataRow();
		fireTableChanged();
		adjustColumnPreferredWidth();
	}
	
	/**
	 * データの開始行をDataGridModelに推測させます。
	 * @return DataGridModelの推測結果。
	 */
	public int estimateFirstDataRow(){
		return dataGridModel.estimateFirstDataRow();
	}
	
	/**
	 * 文字列配列をクリアします。
	 */
	public void deleteTable(){
		// The cell (0,0) is selected afterwards, so the model must still have at least one row and
		// one column after deleteTable.
		dataGridModel.deleteTable();
		fireTableChanged();
		setRowSelectionInterval(0, 0);
		setColumnSelectionInterval(0, 0);
	}
	
	/**
	 * テーブルセル上でMouseEvent(MOUSE_CLICKED)発生時に呼ばれます。
	 * @param evt 発生したMouseEvent。
	 */
	private void tableCellMouseClicked(MouseEvent evt){
		// Right button only; cut, copy, paste, clear, insert and delete items are enabled only
		// when the clicked cell is part of the current selection, while column sizing and table
		// deletion stay enabled.
		if (evt.getButton() == MouseEvent.BUTTON3 && isEditable) {
			int rowClicked = rowAtPoint(evt.getPoint());
			int columnClicked = columnAtPoint(evt.getPoint());
			setCellPopMenuEnabled(isCellSelected(rowClicked, columnClicked));
			getTableCellPopmenu().show(this, evt.getX(), evt.getY());
		}
	}
	
	/**
	 * テーブルセル上でMouseEvent(MOUSE_PRESSED)発生時に呼ばれます。
	 * @param evt 発生したMouseEvent。
	 */
	private void tableCellMousePressed(MouseEvent evt){
		// A left press on an already selected cell selects that row number in the header; the flag
		// is raised around the call so the header listener does not select the whole row.
		if (evt.getButton() == MouseEvent.BUTTON1){
			int rowClicked = rowAtPoint(evt.getPoint());
			int columnClicked = columnAtPoint(evt.getPoint());
			
			if (isCellSelected(rowClicked, columnClicked)){
				isListSelectionShutedDown = true;
				rowHeaderList.setSelectedIndex(rowClicked);
				isListSelectionShutedDown = false;
			}
		}
	}
	
	/**
	 * 行ヘッダー(JList)の設定を行います。
	 * @param scrollPane JScrollPaneオブジェクト。
	 * @param gridModel  データソース(DataGridModel)のオブジェクト。
	 * @return 設定された行ヘッダー。
	 */
	private JList createRowHeader(JScrollPane scrollPane, final DataGridModel gridModel) {
		// List model built on the grid's row count, so adding or removing rows changes the number
		// of row labels.
		rowHeaderListModel = new AbstractListModel(){
			{
				// Each grid change is passed on, so the header takes the new row count and is laid out again.
				gridModel.addTableModelListener(e -> fireContentsChanged(this, 0, getSize()));
			}

			public int getSize() {
				return gridModel.getRowCount();
			}

			public Object getElementAt(int index) {
				return index + 1;
			}

		};
		final DataGrid dataGrid = this;
		rowHeaderList = new JList(rowHeaderListModel);
		rowHeaderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowHeaderList.setFixedCellWidth(ROW_HEADER_WIDTH);
		// Copying the RGB into a new Color gives a plain Color rather than the look-and-feel's
		// UIResource, so a look-and-feel update does not replace it.
		Color c = UIManager.getColor("Label.background");
		rowHeaderList.setBackground(new Color(c.getRGB()));
		// Matching the table's row height keeps row numbers level with their rows; the value is
		// fixed here and does not follow later row height changes.
		rowHeaderList.setFixedCellHeight(getRowHeight());
		rowHeaderList.setCellRenderer(new RowHeadRenderer(this));

		// Choosing a row number selects every column of that row; a cleared header selection gives
		// index -1 and is ignored.
		rowHeaderList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent evt) {
				if (!isListSelectionShutedDown) {
					int index = rowHeaderList.getSelectedIndex();
					if (index >= 0) {
						dataGrid.setColumnSelectionInterval(0, gridModel.getColumnCount() - 1);
						dataGrid.setRowSelectionInterval(index, index);
					}
				}
			}
		});

		// As the scroll pane's row header view, the list scrolls vertically with the table.
		scrollPane.setRowHeaderView(rowHeaderList);
		return rowHeaderList;
	}
	
	/**
	 * DataGridModelのfireTableStructureChanged()メソッドを呼び、カラム幅を設定します。
	 */
	private void fireTableChanged(){
		dataGridModel.fireTableStructureChanged();
		for (int i = 0; i < dataGridModel.getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setPreferredWidth(dataGridModel.getColumnWidth(i));
		}
	}
	
	/**
	 * 各カラム幅をDataGridModelに格納します。
	 */
	private void snapShootColumnWidth(){
		for (int i = 0; i < dataGridModel.getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			dataGridModel.setColumnWidth(i, column.getWidth());
		}
	}
	
	/**
	 * テーブルセルで、右クリックされた場合に表示されるポップアップメニューを返します。
	 * @return テーブルセル用のポップアップメニュー。
	 */
	private JPopupMenu getTableCellPopmenu() {
		if (tableCellPopmenu == null) {
			tableCellPopmenu = new JPopupMenu();
			
			cutMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.cut"), "cut", KeyEvent.VK_X);
			copyMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.copy"), "copy", KeyEvent.VK_C);
			pasteMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.paste"), "paste", KeyEvent.VK_V);
			clearMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.clear"), "clear", KeyEvent.VK_DELETE);
			insUpMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.insertUp"), "insUp", KeyEvent.VK_UP);
			insDnMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.insertDown"), "insDn", KeyEvent.VK_DOWN);
			insLeftMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.insertLeft"), "insLeft", KeyEvent.VK_LEFT);
			insRightMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.insertRight"), "insRight", KeyEvent.VK_RIGHT);
			// A key of -1 means the item gets no keyboard shortcut.
			delRowMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.deleteRow"), "delRow", -1);
			delColMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.deleteColumn"), "delCol", -1);
			colWidMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.autoSetColumnWidthes"), "colWid", -1);
			delTabMenuItem = createMenuItem(ResourceBundle.getBundle(
					"cif/baseutil/components/datagrid/Bundle").getString("DataGrid.deleteTable"), "delTab", -1);
			
			tableCellPopmenu.add(cutMenuItem);
			tableCellPopmenu.add(copyMenuItem);
			tableCellPopmenu.add(pasteMenuItem);
			tableCellPopmenu.add(new JPopupMenu.Separator());
			tableCellPopmenu.add(clearMenuItem);
			tableCellPopmenu.add(new JPopupMenu.Separator());
			tableCellPopmenu.add(insUpMenuItem);
			tableCellPopmenu.add(insDnMenuItem);
			tableCellPopmenu.add(insLeftMenuItem);
			tableCellPopmenu.add(insRightMenuItem);
			tableCellPopmenu.add(new JPopupMenu.Separator());
			tableCellPopmenu.add(delRowMenuItem);
			tableCellPopmenu.add(delColMenuItem);
			tableCellPopmenu.add(new JPopupMenu.Separator());
			tableCellPopmenu.add(colWidMenuItem);
			tableCellPopmenu.add(new JPopupMenu.Separator());
			tableCellPopmenu.add(delTabMenuItem);
		}
		return tableCellPopmenu;
	}

	/**
	 * Builds the menu first if needed, so the item fields are not null when they are enabled or
	 * disabled.
	 */
	private void setCellPopMenuEnabled(boolean b){
		if(tableCellPopmenu==null){
			getTableCellPopmenu();
		}
		cutMenuItem.setEnabled(b);
		copyMenuItem.setEnabled(b);
		pasteMenuItem.setEnabled(b);
		clearMenuItem.setEnabled(b);
		insUpMenuItem.setEnabled(b);
		insDnMenuItem.setEnabled(b);
		insLeftMenuItem.setEnabled(b);
		insRightMenuItem.setEnabled(b);
		delRowMenuItem.setEnabled(b);
		delColMenuItem.setEnabled(b);
	}
	
	/**
	 * The menu item and the key listener both dispatch by id. Delete acts with no modifier; any
	 * other key needs Ctrl, so Ctrl+X cuts and Ctrl+Up inserts a row above. The key listener calls
	 * the action directly, independent of the item's enabled state and of isEditable.
	 */
	private JMenuItem createMenuItem(String name, final String id, final int key){
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cellPopmenuActionPerformed(id);
			}
		});
		if(key >= 0){
			addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e){
					if(e.getKeyCode() == key){
						if(key == KeyEvent.VK_DELETE){
							cellPopmenuActionPerformed(id);
						}
						else if(e.isControlDown()){
							cellPopmenuActionPerformed(id);
						}
					}
				}
			});
		}
		return menuItem;
	}
	
	/**
	 * テーブルセルポップメニューで選択された場合のアクションです。
	 * @param id 選択されたメニュー項目の種類を表します。
	 */
	private void cellPopmenuActionPerformed(String id){
		if(id.equals("cut")){
			copyActionPerformed();
			clearActionPerformed();
		}
		else if(id.equals("copy")){
			copyActionPerformed();
		}
		else if(id.equals("paste")){
			pasteActionPerformed();
		}
		else if(id.equals("clear")){
			clearActionPerformed();
		}
		else if(id.equals("insUp")){
			insertRowActionPerformed(1);
		}
		else if(id.equals("insDn")){
			insertRowActionPerformed(-1);
		}
		else if(id.equals("insLeft")){
			insertColumnActionPerformed(1);
		}
		else if(id.equals("insRight")){
			insertColumnActionPerformed(-1);
		}
		else if(id.equals("delRow")){
			deleteRowActionPerformed();
		}
		else if(id.equals("delCol")){
			deleteColumnActionPerformed();
		}
		else if(id.equals("colWid")){
			adjustColumnPreferredWidth();
		}
		else if(id.equals("delTab")){
			deleteTable();
		}
	}
	
	/**
	 * テーブル選択セルをコピーします。
	 */
	private void copyActionPerformed(){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<selectedRows.length; i++){
			for(int j=0; j<selectedColumns.length; j++){
				sb.append(dataGridModel.getValueAt(selectedRows[i], selectedColumns[j]));
				if(j==selectedColumns.length-1){
					sb.append("\n");
				}
				else{
					sb.append("\t");
				}
			}
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable tText = new StringSelection(sb.toString());
        // A null owner means nothing is told when another program takes the clipboard.
        clipboard.setContents(tText, null);
	}
	
	/**
	 * クリップボードの内容を文字列配列に追加します。
	 */
	private void pasteActionPerformed(){
		paste();
	}
	
	/**
	 * クリップボードの内容を文字列配列に追加します。
	 */
	public void paste(){
		int selectedRow = getSelectedRow();
		int selectedColumn = getSelectedColumn();
		if(selectedRow < 0 || selectedColumn < 0){
			JOptionPane.showMessageDialog(null, 
					ResourceBundle.getBundle("cif/baseutil/components/datagrid/Bundle").getString(
				"DataGrid.FirstSelectCell"));	
			return;
		}
		// Taken before the paste, while the model still has its earlier size.
		boolean isOriginal = dataGridModel.getRowCount()==1 && dataGridModel.getColumnCount()==1;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable content = clipboard.getContents(null);
		if (content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				snapShootColumnWidth();
				String text = (String) content.getTransferData(DataFlavor.stringFlavor);
				// The model returns the pasted block as rows then columns; pasting a 3 by 4 block
				// at (2,1) then selects rows 2 to 4 and columns 1 to 4.
				int[] dimension = dataGridModel.pasteExcelData(selectedRow, selectedColumn, text);
				fireTableChanged();
				setRowSelectionInterval(selectedRow, selectedRow+dimension[0]-1);
				setColumnSelectionInterval(selectedColumn, selectedColumn+dimension[1]-1);

				// Only in the 1 by 1 case are columns sized to content and listeners told, with
				// event id -1 and command "tablePaste".
				if(isOriginal){
					adjustColumnPreferredWidth();
					ActionEvent ae = new ActionEvent(new int[]{selectedRow, selectedColumn}, -1, "tablePaste");
					for(ActionListener al: pasteOriginalActionListeners){
						if(al!=null){
							al.actionPerformed(ae);
						}
					}
				}
			}
			catch(Exception ex){
				JOptionPane.showMessageDialog(null, 
						ResourceBundle.getBundle("cif/baseutil/components/datagrid/Bundle").getString(
					"DataGrid.clipboardError"));	
			}
		}
	}
	
	/**
	 * 選択したセルをクリアします。
	 */
	private void clearActionPerformed(){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		for(int i=0; i<selectedRows.length; i++){
			for(int j=0; j<selectedColumns.length; j++){
				dataGridModel.setValueAt("", selectedRows[i], selectedColumns[j]);
			}
		}
		
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	/**
	 * 選択したセルの上または下に、1行空白行を追加します。
	 * @param upOrDown 選択したセルの上に行を追加する場合は1、下に追加する場合は-1。
	 */
	private void insertRowActionPerformed(int upOrDown){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		
		int rowInserted = (upOrDown == 1)? selectedRows[0] : selectedRows[selectedRows.length-1] + 1;
		dataGridModel.insertRow(rowInserted);

		if(upOrDown == 1){
			for(int i=0; i<selectedRows.length; i++){
				selectedRows[i]++;
			}
		}
		
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	/**
	 * 選択したセルの左または右に、1列空白列を追加します。
	 * @param leftOrRight 選択したセルの左に列を追加する場合は1、右に追加する場合は-1。
	 */
	private void insertColumnActionPerformed(int leftOrRight){
		int[] selectedRows = getSelectedRows();
		int[] selectedColumns = getSelectedColumns();
		
		int columnInserted = (leftOrRight == 1)? selectedColumns[0] : selectedColumns[selectedColumns.length-1] + 1;

		snapShootColumnWidth();
		dataGridModel.insertColumn(columnInserted);

		if(leftOrRight == 1){
			for(int i=0; i<selectedColumns.length; i++){
				selectedColumns[i]++;
			}
		}
		
		fireTableChanged();
		setCellSelection(selectedRows, selectedColumns);
	}
	
	/**
	 * 選択した行を削除します。
	 */
	private void deleteRowActionPerformed(){
		int[] selectedRows = getSelectedRows();
		for(int i=selectedRows.length-1; i>=0; i--){
			dataGridModel.deleteRow(selectedRows[i]);
		}
		fireTableChanged();
	}
	
	/**
	 * 選択した列を削除します。
	 */
	private void deleteColumnActionPerformed(){
		int[] selectedColumns = getSelectedColumns();
		
		snapShootColumnWidth();
		for(int i=selectedColumns.length-1; i>=0; i--){
			dataGridModel.deleteColumn(selectedColumns[i]);
		}
		fireTableChanged();
	}
	
	/**
	 * 指定したセルを選択します。
	 * @param selectedRows    選択対象の行。
	 * @param selectedColumns 選択対象の列。
	 */
	private void setCellSelection(int[] selectedRows, int[] selectedColumns){
		for(int i=0; i<selectedRows.length; i++){
			for(int j=0; j<selectedColumns.length; j++){
				addRowSelectionInterval(selectedRows[i], selectedRows[i]);
				addColumnSelectionInterval(selectedColumns[j], selectedColumns[j]);
			}
		}
	}
	
	/**
	 * カラムヘッダー左クリック時に表示されるポップアップメニューを返します。
	 * @return カラムヘッダーに対応したポップアップメニュー。
	 */
	protected JPopupMenu getTableHeaderPopmenu() {
		if (tableHeaderPopupMenu == null) {
			tableHeaderPopupMenu = new JPopupMenu();
			
			for(int i=0; i<dataGridModel.getColumnTypeItemCount(); i++){
				final String type = dataGridModel.getColumnTypeItem(i);
				JMenuItem menuItem = new JMenuItem(type);
				menuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) { 
						headerPopmenuActionPerformed(type);
					} 
				});
				tableHeaderPopupMenu.add(menuItem);
			}
		}
		return tableHeaderPopupMenu;
	}
	
	/**
	 * カラムヘッダーポップメニューで選択された場合のアクションです。
	 * @param type 選択されたメニュー項目の種類を表す文字列。
	 */
	private void headerPopmenuActionPerformed(String type){
		setColumnType(clickedColumn, type);
	}
	
	/**
	 * カラムヘッダー上でMouseEvent発生時に呼ばれます。
	 * @param evt 発生したMouseEvent。
	 */
	private void tableHeaderMouseClicked(MouseEvent evt) {
		if(evt.getButton()==MouseEvent.BUTTON1){
			clickedColumn = columnAtPoint(evt.getPoint());
			Rectangle rect = getTableHeader().getHeaderRect(clickedColumn);
			getTableHeaderPopmenu().show(this, rect.x, rect.y + getVisibleRect().y);
		}
		else if(evt.getButton()==MouseEvent.BUTTON3){
			int col = columnAtPoint(evt.getPoint());
			TableColumn column = getColumnModel().getColumn(col);
			int width = getPreferredWidthForColumn(column) + 
					getIntercellSpacing().width + 
					COLUMN_BLANK_SPACING;
			column.setPreferredWidth(width);
			dataGridModel.setColumnWidth(col, width);
		}
	}
	
	/**
	 * カラムヘッダーとセルの文字列幅のうち、幅の広いものを返します。
	 * @param col カラムのオブジェクト。
	 * @return カラムヘッダーとセルの文字列幅のうち、幅の広いもの。
	 */
	private int getPreferredWidthForColumn(TableColumn col) {
		int headerWidth = getColumnHeaderWidth(col);
		int columnWidth = estimateWidestCell(col);
		return Math.max(headerWidth, columnWidth);
	}
	
	/**
	 * カラムヘッダー幅を推測して返します。
	 * @param tableColumn カラムのオブジェクト。
	 * @return カラムヘッダー幅。
	 */
	private int getColumnHeaderWidth(TableColumn tableColumn) {
		TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
		int col = tableColumn.getModelIndex();
		Component component = renderer.getTableCellRendererComponent(
			this, tableColumn.getHeaderValue(), false, false, 0, col);
		return component.getPreferredSize().width;
	}
	
	/**
	 * カラムのセルの中で、幅の広いものを推測して返します。
	 * @param tableColumn カラムのオブジェクト。
	 * @return カラムのセルの中で、幅の広いもの。
	 */
	private int estimateWidestCell(TableColumn tableColumn) {
		int col = tableColumn.getModelIndex();
		int maxWidth = 0;
		for (int row = 0; row < getRowCount(); row++) {
			TableCellRenderer renderer = getCellRenderer(row, col);
			Component component = renderer.getTableCellRendererComponent(
				this, getValueAt(row, col), false, false, row, col);
			int width = component.getPreferredSize().width;
			maxWidth = (width > maxWidth) ? width : maxWidth;
		}
		return maxWidth;
	}
}
