/*
 * Shows a list of named properties as a two-column Swing table of label and value, with a per-row
 * editor, renderer and editable flag chosen by the kind of value added. Each model row holds four
 * columns: the displayed label, the value, the lookup name, and the value's class, which
 * getPropertyType turns into a numeric type code. The three lists cellEditors, cellRenderers and
 * cellEditables are indexed by row and must grow and shrink in step with the model, so every add
 * method appends to all three right after addRow. Edits to the value column reach tableChanged,
 * which notifies PropertyUpdateListeners. The whole sheet can be written to, and read back from, a
 * text form of name = value pairs.
 */
package cif.baseutil.components.propertysheet;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.colorwidget.ColorChangeListener;
import cif.baseutil.components.colorwidget.ColorPickerWidget;
import cif.baseutil.components.fontwidget.FontWidget;
import cif.baseutil.components.fontwidget.FontWidgetListener;
import cif.baseutil.components.fontwidget.FontWidgetStatus;
import cif.baseutil.components.propertysheet.editor.BooleanEditor;
import cif.baseutil.components.propertysheet.editor.CellEditorAdapter;
import cif.baseutil.components.propertysheet.editor.ColorEditor;
import cif.baseutil.components.propertysheet.editor.DateCellEditor;
import cif.baseutil.components.propertysheet.editor.FillColorEditor;
import cif.baseutil.components.propertysheet.editor.LineStyleEditor;
import cif.baseutil.components.propertysheet.editor.LineWidthEditor;
import cif.baseutil.components.propertysheet.editor.TextAlignEditor;
import cif.baseutil.components.propertysheet.editor.TextAreaEditor;
import cif.baseutil.components.propertysheet.editor.TextFontEditor;
import cif.baseutil.components.propertysheet.render.BooleanRenderer;
import com.l2fprod.common.swing.renderer.ColorCellRenderer;
import cif.baseutil.components.propertysheet.render.DateRenderer;
import cif.baseutil.components.propertysheet.render.DisableRender;
import cif.baseutil.components.propertysheet.render.FillColorRenderer;
import cif.baseutil.components.propertysheet.render.LineStyleRenderer;
import cif.baseutil.components.propertysheet.render.LineWidthRenderer;
import cif.baseutil.components.propertysheet.render.SeperatorCellRenderer;
import cif.baseutil.components.propertysheet.render.TextAlignRenderer;
import cif.baseutil.components.propertysheet.render.TextAreaRenderer;
import cif.baseutil.components.propertysheet.render.TextFontRenderer;
import cif.baseutil.components.propertysheet.util.HeaderlessColumnResizer;
import cif.baseutil.components.propertysheet.util.PropertyUpdateListener;
import cif.baseutil.customfield.ByteField;
import cif.baseutil.customfield.CustomizedDocument;
import cif.baseutil.customfield.DoubleField;
import cif.baseutil.customfield.FloatField;
import cif.baseutil.customfield.IntegerField;
import cif.baseutil.customfield.LongField;
import cif.baseutil.customfield.ShortField;
import cif.baseutil.tablerender.ArrayCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 *
 * 属性表格类，此类以二列方式（名称、值）显示指定对象中的所有属性信息
 */
public class PropertyTable extends JTable {

    /**
     * 属性表格的数据模型
     */
    private PropertyTableModel tableModel = null;

    /**
     * 所有单元格的编辑向量
     */
    protected ArrayList<AbstractCellEditor> cellEditors = new ArrayList<>();

    /**
     * 所有单元格的渲染向量
     */
    protected ArrayList<TableCellRenderer> cellRenderers = new ArrayList<>();

    /**
     * 记录属性是否可编辑的向量
     */
    protected ArrayList<Boolean> cellEditables = new ArrayList<>();

    /**
     *
     * 对象属性改变事件监听器列表
     */
    protected EventListenerList propertyListeners = new EventListenerList();

    /**
     * Look-and-feel keys read through UIManager in initDefaultColors; a key the current look and
     * feel lacks yields a null color.
     */
    private static final String TABLE_SELECTED_BACKGROUND_COLOR_KEY = "Table.selectionBackground";

    private static final String TABLE_SELECTED_FOREGROUND_COLOR_KEY = "Table.selectionForeground";

    private static final String PANEL_BACKGROUND_COLOR_KEY = "Panel.background";


    /**
     * Selection and category colors are cached from the look and feel when the table is built;
     * categoryBackground also becomes the grid color.
     */
    private Color selectedPropertyBackground;

    private Color selectedPropertyForeground;

    private Color categoryBackground;

    /**
     * 枚举选项列表与当前取值之间的分隔符
     */
    public static final String VALUE_SEPERATOR = "@@";

    /**
     * 显示模式：只显示属性描述
     */
    public static final int ONLY_DESCRIPTION = 1;


    /**
     * 显示模式：只显示属性名称
     */
    public static final int ONLY_NAME = 2;


    /**
     * 显示模式：显示名称和描述
     */
    public static final int DESCRIPTION_AND_NAME = 3;

    /**
     *
     * 属性显示模式，默认是只显示描述
     */
    private int displayMode = ONLY_DESCRIPTION;


    /**
     * 当属性禁用时是否显示属性文本的标志，默认情况下为不显示
     */
    private boolean showTextWhenDiseditable = false;

    /**
     * 分隔符的名称，使用：$seperator
     */
    private static final String SEPERATE_KEY_NAME = "$seperator";

    /**
     * 扩展列表模型监听器
     */
    protected ListSelectionListener listSelectionListener;


    /**
     * The last error message description.
     */
    private String lastError;


    /**
     * 设置属性表格的列表模型监听器
     *
     * @param listener 列表模型监听器
     */
    public void setListSelectionListener(ListSelectionListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null stops
        // the forwarding of selection events.
        this.listSelectionListener = listener;
    }

    /**
     * 触发所有列表模型监听器的事件通知
     *
     * @param e 列表事件
     */
    private void fireListSelectionEvent(ListSelectionEvent e) {
        // Called from the selection-model listener installed in the constructor, so the external
        // listener sees every selection change of the table.
        if (this.listSelectionListener != null) {
            this.listSelectionListener.valueChanged(e);
        }
    }

    /**
     * 属性表格构造函数
     */
    public PropertyTable() {

        // Colors are applied before the model is installed; they come from UIManager keys and do
        // not depend on any row.
        this.initDefaultColors();

        // The cast relies on the header's default renderer being a DefaultTableCellRenderer, as it
        // is with the standard Swing header; any other header renderer would throw
        // ClassCastException here.
        DefaultTableCellRenderer render = (DefaultTableCellRenderer) this.getTableHeader().getDefaultRenderer();
        render.setHorizontalAlignment(SwingConstants.CENTER);

        // Column 0 is never editable. For the other columns, editability comes from cellEditables
        // at the same row index, so that list must hold an entry for every model row.
        tableModel = new PropertyTableModel() {
            @Override
            public boolean isCellEditable(int row, int col) {
                if (col == 0) {
                    return false;
                }
                return cellEditables.get(row);
            }
        };

        // Installing the model sends tableChanged a header-row event whose column is
        // TableModelEvent.ALL_COLUMNS, so the value-column check there keeps that event from
        // firing property updates.
        this.setModel(tableModel);
        // Single selection keeps one anchor row, which StartEditingAction and the forwarded
        // selection events rely on.
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column order is fixed because every lookup assumes the label is view column 0 and the
        // value is view column 1.
        this.getTableHeader().setReorderingAllowed(false);

        // The resizer is constructed with this table, and its reference is not kept here.
        new HeaderlessColumnResizer(this);

        // Default height for every row; addMultiProperty overrides it for a multi-line text row.
        this.setRowHeight(20);


        // Replaces the table's startEditing action, so that starting an edit from the keyboard
        // opens the value column of the anchor row, as StartEditingAction shows.
        this.getActionMap().put("startEditing", new StartEditingAction());

        // Tab and Shift+Tab move to the next or previous row's cell instead of across columns, so
        // keyboard navigation steps property by property.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "selectNextRowCell");
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "selectPreviousRowCell");

        // Space is bound to the action key named toggle in the table's action map.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggle");

        // Forwards table selection events to the single listener set through
        // setListSelectionListener.
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fireListSelectionEvent(e);
            }
        });
    }


    /**
     * 指定名称和值列的宽度
     *
     * @param nameColWidth  名称列宽
     * @param valueColWidth 值列宽
     */
    public void setColumnWidth(int nameColWidth, int valueColWidth) {
        // These are preferred widths only, so the table's auto-resize mode may still change what
        // is displayed. Both columns must already exist in the column model.
        this.getColumnModel().getColumn(0).setPreferredWidth(nameColWidth);
        this.getColumnModel().getColumn(1).setPreferredWidth(valueColWidth);
    }

    /**
     * 设置属性的显示模型
     *
     * @param mode 显示模式
     */
    public void setDisplayMode(int mode) {
        // Only rows added afterwards use the new mode, because getPropertyNameStr builds each
        // label once, when its row is added.
        this.displayMode = mode;
    }

    /**
     * 返回出错信息
     */
    public String getLastError() {
        // Set only when parsePropertiesString returns false; a later successful parse leaves the
        // old message in place.
        return lastError;
    }

    /**
     * 停止当前的编辑
     */
    public void stopEditing() {
        // Committing rather than cancelling writes the editor's value through setValueAt into the
        // model. Does nothing when no cell is being edited.
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
    }

    /**
     * Convert all properties to a string.
     *
     * @return Returns a string containing all properties.
     */
    public String propertiesToString() {

        // Builds name = value pairs, five per line, joined by a comma and space within a line and
        // by a comma and newline between lines.
        StringBuilder sb = new StringBuilder();
        int writeNum = 0;
        boolean isFirst = true; // 是否是第一个属性，控制开始是否输出,或结尾是否输出.
        // Each row's value is read through getPropertyValue(int), which stops any edit first, so a
        // value still being typed is included.
        for (int i = 0; i < this.getPropertyCount(); i++) {
            String name = this.getPropertyName(i);
            Object value = this.getPropertyValue(i);
            // Rows whose value is null are skipped entirely and do not count toward the
            // five-per-line grouping.
            if (value == null) {
                continue;
            }
            // Type 7 covers strings and every class that getPropertyType does not map to a number
            // or Boolean, so enumeration, color, font, date and separator rows are also written in
            // double quotes.
            byte dataType = getPropertyType(i);
            String valStr;
            if (dataType == 7) {// 字串类型使用双引号输出
                valStr = "\"" + value.toString() + "\"";
            } else {
                valStr = value.toString();
            }
            // Only values of types other than 7 can be empty here, because quoting makes a type-7
            // value at least two characters long.
            if (valStr == null || valStr.isEmpty()) {
                continue;
            }
            // Trace with six written properties: writeNum is 5 when the sixth is reached, so it is
            // preceded by a comma and newline, while the second through fifth are preceded by a
            // comma and space.
            if (!isFirst) {// 每输出5个属性换一行
                sb.append(writeNum % 5 == 0 ? ",\n" : ", ");
            }
            ++writeNum;
            isFirst = false;
            // The name written is the lookup name from model column 2, not the displayed label, so
            // parsePropertiesString can find it again with getPropertyIndex.
            sb.append(String.format("%s = %s", name, valStr));
        }
        // A trailing newline is added only when at least one pair was written; an empty table
        // gives an empty string.
        if (writeNum != 0) {
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Parse properties from a string.
     *
     * @param properties Properties string.
     * @return If parsed successfully, return true. Otherwise, return false and
     * obtain the latest error by calling the method getLastError().
     */

    public boolean parsePropertiesString(String properties) {
        // Reverses propertiesToString: input is split into lines on newline, each line into pairs
        // on commas, and each pair on the equals sign. Values are applied one by one as they are
        // parsed, so pairs that come before a failing pair stay applied when false is returned.
        Scanner scanner = new Scanner(properties);
        scanner.useDelimiter("\n");

        while (scanner.hasNext()) {
            String strTmp = scanner.next();
            StringTokenizer commaToker = new StringTokenizer(strTmp, ",");

            // A line with no comma-separated tokens, such as one made only of commas, is reported
            // as a format error with the whole line appended to the bundle message.
            if (commaToker.countTokens() == 0) {
                lastError = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle")
                        .getString("PropertyTable.parseError1") + strTmp;
                return false;
            }

            // StringTokenizer drops empty tokens, so the trailing comma that propertiesToString
            // writes before each line break does not produce an empty pair.
            while (commaToker.hasMoreTokens()) {
                String pairStr = commaToker.nextToken();

                StringTokenizer indicatorToker = new StringTokenizer(pairStr, "=");
                // Each pair must split into exactly two pieces. Consecutive equals signs collapse,
                // so a==1 still gives two pieces, while a pair with no characters after its equals
                // sign gives one and fails.
                if (indicatorToker.countTokens() != 2) {
                    lastError = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle")
                            .getString("PropertyTable.parseError1") + strTmp;
                    return false;
                }

                // Name and value are trimmed, which removes the spaces that propertiesToString
                // writes around the equals sign.
                String name = indicatorToker.nextToken().trim();
                String value = indicatorToker.nextToken().trim();


                // getPropertyIndex compares against trimmed lookup names. An unknown name stops
                // parsing with parseError2, with the name appended.
                int index = this.getPropertyIndex(name);
                if (index < 0) {
                    lastError = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle")
                            .getString("PropertyTable.parseError2") + name;
                    return false;
                }
                // The class of the target row, not the text, decides how the value is parsed.
                // Example: for an Integer row, width = 12 stores Integer 12; for a String row,
                // title = "A B" stores A B without the quotes.
                byte dataType = this.getPropertyType(index);
                switch (dataType) {
                    case 1:
                        this.setPropertyValue(index, Byte.parseByte(value));
                        break;
                    case 2:
                        this.setPropertyValue(index, Short.parseShort(value));
                        break;
                    case 3:
                        this.setPropertyValue(index, Integer.parseInt(value));
                        break;
                    case 4:
                        this.setPropertyValue(index, Long.parseLong(value));
                        break;
                    case 5:
                        this.setPropertyValue(index, Float.parseFloat(value));
                        break;
                    case 6:
                        this.setPropertyValue(index, Double.parseDouble(value));
                        break;
                    case 30:
                        // Boolean.parseBoolean yields true only for the word true in any letter
                        // case; any other text stores false.
                        this.setPropertyValue(index, Boolean.parseBoolean(value));
                        break;
                    default:
                        // Strings, and every other row reported as type 7, receive the text with
                        // one pair of surrounding double quotes removed.
                        this.setPropertyValue(index, this.getStringWithoutQuotes(value));
                }
            }
        }
        // Reached only after every line and every pair was applied.
        return true;
    }

    /**
     * Parse a string to a string without quotes.
     *
     * @param string The string to be parsed to.
     * @return The parsed string.
     */
    private String getStringWithoutQuotes(String string) {
        // Trims first, so quotes are detected even when spaces surround them. Example: a padded
        // "abc" becomes abc, while a lone quote character, or text quoted on one side only, is
        // returned trimmed but otherwise unchanged.
        String str = string.trim();
        int len = str.length();
        if (len >= 2 && str.charAt(0) == '\"' && str.charAt(len - 1) == '\"') {
            return str.substring(1, len - 1);
        } else {
            return str;
        }
    }

    /**
     * 设置当属性禁用时是否显示属性值的文本
     *
     * @param show 显示标志
     */
    public void showTextWhenDiseditable(boolean show) {
        // Read by getCellRenderer for non-editable rows. When false, they draw with DisableRender;
        // when true, they use the table's default renderer instead of the row's own renderer.
        showTextWhenDiseditable = show;
    }

    /**
     * 为属性表格添加属性修改事件监听器
     *
     * @param listener 属性修改事件监听器
     */
    public void addPropertyUpdateListener(PropertyUpdateListener listener) {
        // Listeners are stored under PropertyUpdateListener.class, and firePropertyUpdated visits
        // only entries of that class.
        propertyListeners.add(PropertyUpdateListener.class, listener);
    }

    /**
     * 移除属性修改事件监听器
     *
     * @param listener 属性修改事件监听器
     */
    public void removePropertyUpdateListener(PropertyUpdateListener listener) {
        propertyListeners.remove(PropertyUpdateListener.class, listener);
    }

    /**
     * Remove all property update listeners.
     */
    public void removeAllPropertyUpdateListeners() {
        // getListenerCount counts listeners of every type. Only PropertyUpdateListener entries are
        // added by this class, so the count equals the number to remove. Each pass removes
        // whichever PropertyUpdateListener is first at that moment, re-reading the array because
        // each removal shrinks it.
        int count = propertyListeners.getListenerCount();
        for (int i = 0; i < count; i++) {
            propertyListeners.remove(PropertyUpdateListener.class,
                    propertyListeners.getListeners(PropertyUpdateListener.class)[0]);
        }
    }

    /**
     * 属性表格模型改变事件处理
     *
     * @param e 模型改变事件
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // The superclass runs first, so the view reflects the change before listeners are
        // notified.
        super.tableChanged(e);

        // Only a single-row update of the value column counts as a property edit; inserts,
        // deletes, whole-table and header events are ignored. The header-row event that JTable
        // sends when a model is set carries column ALL_COLUMNS, so it never reaches tableModel
        // here.
        if (e.getType() == TableModelEvent.UPDATE
                && e.getFirstRow() == e.getLastRow()
                && e.getColumn() == 1) {
            // The lookup name comes from column 2 rather than from the displayed label, so
            // listeners receive the same name whatever the display mode.
            String pName = (String) tableModel.getValueAt(e.getFirstRow(), 2);
            int row = e.getFirstRow();
            Object nValue = tableModel.getValueAt(row, 1);
            this.firePropertyUpdated(row, pName, nValue);
        }
    }

    /**
     * 清空表格中所有的行
     */
    public void clearAllProperties() {

        // All three per-row lists are cleared together with the model, so rows added later start
        // again at index zero in every list.
        cellEditables.clear();

        // Separator rows hold null editors, hence the null check. Cancelling discards any
        // unfinished edit owned by an editor that is about to be dropped.
        for (int i = 0; i < this.cellEditors.size(); i++) {
            AbstractCellEditor e = this.cellEditors.get(i);
            if (e != null) {
                e.cancelCellEditing();
            }
        }
        cellEditors.clear();
        cellRenderers.clear();

        tableModel.removeAll();
    }

    /**
     * 获取属性名称所在的行索引
     *
     * @param propertyName 属性名称
     * @return 属性索引
     */
    private int getIndexFromName(String propertyName) {
        // Matches the stored name exactly, without the trimming that getPropertyIndex applies.
        // Returns the first match when several rows match, and -1 when none do.
        int result = -1;

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (tableModel.getValueAt(i, 2).equals(propertyName)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * 删除指定名称的属性
     *
     * @param propertyName 属性名称
     */
    public void removeProperty(String propertyName) {
        // The name must exist, because -1 from getIndexFromName makes ArrayList.remove throw
        // IndexOutOfBoundsException before the model is touched. All four structures must lose the
        // same index, or later rows would pair with the wrong editor, renderer or flag.
        int index = this.getIndexFromName(propertyName);
        this.cellEditables.remove(index);
        this.cellEditors.remove(index);
        this.cellRenderers.remove(index);
        tableModel.removeRow(index);
    }

    /**
     * 检查属性名称是否合法，如果存在返回false，如果名称没有存在返回true
     *
     * @param propertyName 属性名称
     * @return 检查结果
     */
    private boolean checkPropertyName(String propertyName) {
        // Returns true when the name is free. The typed addProperty overloads use it to reject
        // duplicate lookup names; it is a linear scan over all rows.
        String name;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            name = (String) tableModel.getValueAt(i, 2);
            if (name.equals(propertyName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 触发属性修改事件通知
     *
     * @param row          行索引
     * @param propertyName 属性名称
     * @param newValue     新值
     */
    protected void firePropertyUpdated(int row, String propertyName, Object newValue) {
        // The listener list stores class and listener in alternating slots, so the loop steps by
        // two from the last pair, and the most recently added listener is notified first.
        Object[] listeners = propertyListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyUpdateListener.class) {
                ((PropertyUpdateListener) listeners[i + 1]).propertySheetUpdated(row, propertyName, newValue);
            }
        }
    }

    /**
     * 添加属性到PropertyTable中
     *
     * @param description  属性描述
     * @param propertyName 属性名称
     * @param propertyValue  属性值
     * @param dataType     属性的数据类型
     * @param dataLength   属性的数据长度
     * @param editable     属性是否可编辑
     */
    public void addProperty(
            String description,
            String propertyName,
            String propertyValue,
            byte dataType,
            int dataLength,
            boolean editable) {
        // Dispatches a textual value by type code: 1 to 6 are Byte, Short, Integer, Long, Float
        // and Double, 7 is a string, 8 multi-line text, 9 an enumeration and 10 a date. Any other
        // code adds nothing. For the numeric codes, a dataLength other than 1 turns the property
        // into an array row handled by addMultiProperty.
        switch (dataType) {
            case 1: {
                if (dataLength == 1) {
                    Byte byteValue;
                    // Null or blank text stores a null value instead of being parsed. Non-blank
                    // text that is not a valid number makes valueOf throw NumberFormatException.
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        byteValue = null;
                    } else {
                        byteValue = Byte.valueOf(propertyValue);
                    }
                    // Resolves to the Byte overload because byteValue is declared Byte; the other
                    // numeric cases resolve to their own wrapper overloads in the same way.
                    addProperty(description, propertyName, byteValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            }
            case 2: {
                if (dataLength == 1) {
                    Short shortValue;
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        shortValue = null;
                    } else {
                        shortValue = Short.valueOf(propertyValue);
                    }
                    addProperty(description, propertyName, shortValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            }
            case 3:
                if (dataLength == 1) {
                    Integer intValue;
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        intValue = null;
                    } else {
                        intValue = Integer.valueOf(propertyValue);
                    }
                    addProperty(description, propertyName, intValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            case 4:
                if (dataLength == 1) {
                    Long longValue;
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        longValue = null;
                    } else {
                        longValue = Long.valueOf(propertyValue);
                    }
                    addProperty(description, propertyName, longValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            case 5:
                if (dataLength == 1) {
                    Float floatValue;
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        floatValue = null;
                    } else {
                        floatValue = Float.valueOf(propertyValue);
                    }
                    addProperty(description, propertyName, floatValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            case 6:
                if (dataLength == 1) {
                    Double doubleValue;
                    if (propertyValue == null || propertyValue.trim().isEmpty()) {
                        doubleValue = null;
                    } else {
                        doubleValue = Double.valueOf(propertyValue);
                    }
                    addProperty(description, propertyName, doubleValue, editable);
                } else {
                    addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                }
                break;
            case 7:
                String stringValue;
                if (propertyValue == null) {
                    stringValue = "";
                } else {
                    stringValue = propertyValue.trim();
                }
                // dataLength becomes the maximum text length; in the String overload, a negative
                // value means unlimited.
                addProperty(description, propertyName, stringValue, dataLength, editable);
                break;
            case 8:
                // Type 8 always goes to addMultiProperty, which gives it a text-area editor and a
                // taller row.
                addMultiProperty(description, propertyName, propertyValue, dataType, editable, dataLength);
                break;
            case 9: {
                // 拆分出枚举选项列表和当前选中的值
                String[] array = null;
                String realValue = null;
                // The expected form is the options joined by a vertical bar, then @@, then the
                // selected value. Example: red|green|blue@@green gives options red, green and blue
                // with green selected. Without @@ no option is selected, and more than one @@ also
                // leaves the selection null.
                if (propertyValue != null && !propertyValue.trim().isEmpty()) {
                    String[] values = propertyValue.split(PropertyTable.VALUE_SEPERATOR);
                    if (values.length >= 1) {
                        array = values[0].split("\\|");
                        if (values.length == 2) {
                            realValue = values[1];
                        }
                    }
                }
                // Resolves to the enumeration overload, which builds a combo box over the options.
                addProperty(description, propertyName, array, realValue, editable);
                break;
            }
            case 10:
                String dateValue;
                // Null becomes an empty string, and other text is trimmed before addDateProperty
                // stores it.
                if (propertyValue == null) {
                    dateValue = "";
                } else {
                    dateValue = propertyValue.trim();
                }
                addDateProperty(description, propertyName, dateValue, editable);
                break;
            default:
                break;
        }
    }


    /**
     * 获取指定索引位置的属性名称
     *
     * @param index 属性索引
     * @return 属性名称
     */
    public String getPropertyName(int index) {
        // Returns the lookup name from column 2, not the label shown in column 0.
        return tableModel.getValueAt(index, 2).toString();
    }

    /**
     * 获取指定索引位置的属性描述
     *
     * @param index 属性索引
     * @return 属性描述
     */
    public String getPropertyDescription(int index) {
        // Column 0 holds the label built by getPropertyNameStr under the display mode in force
        // when the row was added; for a separator row it holds the separator name.
        return tableModel.getValueAt(index, 0).toString();
    }

    /**
     * 获取指定索引位置的属性值
     *
     * @param index 属性索引
     * @return 属性值
     */
    public Object getPropertyValue(int index) {
        // Committing a pending edit first means that a value still being typed is the one
        // returned.
        stopEditing();
        return tableModel.getValueAt(index, 1);
    }

    /**
     * 获取指定索引位置的属性类型
     *
     * @param index 属性索引
     * @return 属性类型
     */
    public byte getPropertyType(int index) {
        // Maps the class stored in column 3 back to a type code. Boolean maps to 30, a code that
        // addProperty(byte) does not handle, and every unlisted class, including String, Object,
        // Color, Paint and CifGraphicAttribute, falls through to 7.
        Class valueClass = (Class) tableModel.getValueAt(index, 3);

        if (valueClass == Byte.class) {
            return 1;
        }
        if (valueClass == Short.class) {
            return 2;
        }
        if (valueClass == Integer.class) {
            return 3;
        }
        if (valueClass == Long.class) {
            return 4;
        }
        if (valueClass == Float.class) {
            return 5;
        }
        if (valueClass == Double.class) {
            return 6;
        }
        if (valueClass == Boolean.class) {
            return 30;
        }

        return 7;
    }

    /**
     * 获取所有参数数目
     *
     * @return 参数的数目
     */
    public int getPropertyCount() {
        // Separator rows are model rows too and are included in the count.
        return tableModel.getRowCount();
    }

    /**
     * 根据描述创建属性名称
     *
     * @param description  属性描述
     * @param propertyName 属性名称
     * @return 属性名称
     */
    private String getPropertyNameStr(String description, String propertyName) {
        // Example with name width and description Line width: ONLY_DESCRIPTION gives Line width,
        // ONLY_NAME gives width, and DESCRIPTION_AND_NAME, or any other mode value, gives
        // width(Line width).
        String result = null;
        if (this.displayMode == ONLY_DESCRIPTION) {
            result = description;
        } else if (this.displayMode == ONLY_NAME) {
            result = propertyName;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(propertyName);
            sb.append("(");
            sb.append(description);
            sb.append(")");
            result = sb.toString();
        }
        return result;
    }

    /**
     * 添加分隔符到属性表格中
     *
     * @param seperatorName        分隔符名称
     * @param seperatorDiscription 分隔符描述
     */
    public void addSeperator(String seperatorName, String seperatorDiscription) {

        // A separator stores its description in the value column and the shared key $seperator as
        // its lookup name, so several separators can coexist; no duplicate check is made here.
        Object[] row = new Object[]{
            seperatorName, seperatorDiscription, SEPERATE_KEY_NAME, String.class};
        tableModel.addRow(row);

        // A null editor makes getCellEditor fall back to the table default, and the false flag
        // keeps the row non-editable. getCellRenderer detects the SeperatorCellRenderer and uses
        // it for the whole row.
        this.cellEditors.add(null);
        this.cellRenderers.add(new SeperatorCellRenderer());
        this.cellEditables.add(false);
    }

    /**
     * 添加Short类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     属性的可编辑标志
     */
    public void addProperty(String description, String propertyName, Short value, boolean editable) {
        // When the name already exists, the call does nothing: no model row and no list entries
        // are added, so rows and lists stay aligned.
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Short.class};

            tableModel.addRow(row);

            // A null renderer entry makes getCellRenderer fall back to the table's default
            // renderer for this row.
            this.cellEditors.add(new DefaultCellEditor(new ShortField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加整型属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数可编辑标志
     */
    public void addProperty(String description, String propertyName, Integer value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Integer.class};

            tableModel.addRow(row);

            this.cellEditors.add(new DefaultCellEditor(new IntegerField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加枚举类型属性到表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param values       枚举值的列表
     * @param value        所选中枚举值
     * @param editable     属性是否可编辑
     */
    public void addProperty(String description, String propertyName,
                            Object[] values, Object value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Object.class};

            tableModel.addRow(row);

            // Each enumeration row gets its own combo box and its own editor.
            JComboBox comboBox = new JComboBox<>(values);
            DefaultCellEditor editor = new DefaultCellEditor(comboBox) {

                // Value of the cell when editing began, used to tell whether the user actually
                // changed the selection.
                private Object previousValue;

                @Override
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                    this.previousValue = value;
                    return c;
                }

                @Override
                public boolean stopCellEditing() {
                    Object cValue = this.getCellEditorValue();
                    // When the start value is null, only a null current value counts as equal;
                    // otherwise equals decides.
                    boolean isVaueEqual = (previousValue == null) ? previousValue == cValue : previousValue.equals(cValue);
                    // An unchanged selection is cancelled instead of committed, so setValueAt is
                    // not called and tableChanged notifies no listener. The method still returns
                    // true, so the table ends the edit normally.
                    if (isVaueEqual) {
                        super.cancelCellEditing();
                        return true;
                    } else {
                        return super.stopCellEditing();
                    }
                }
            };

            // Leaving the combo box ends the edit through the override above, so a choice is not
            // left pending when focus moves elsewhere.
            comboBox.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    editor.stopCellEditing();
                }
            });

            this.cellEditors.add(editor);
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加Byte类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数可编辑标志
     */
    public void addProperty(String description, String propertyName, Byte value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Byte.class};
            tableModel.addRow(row);

            this.cellEditors.add(new DefaultCellEditor(new ByteField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加Float类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数可编辑的标志
     */
    public void addProperty(String description, String propertyName, Float value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Float.class};
            tableModel.addRow(row);

            this.cellEditors.add(new DefaultCellEditor(new FloatField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加Boolean类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param bValue       参数值
     * @param editable     参数编辑标志
     */
    public void addProperty(String description, String propertyName, Boolean bValue, boolean editable) {
        // Boolean rows are reported as type 30 by getPropertyType, and text values for them go
        // through Boolean.parseBoolean.
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                bValue, propertyName, Boolean.class};
            tableModel.addRow(row);

            // BooleanEditor is wrapped in CellEditorAdapter so that it fits the list of
            // AbstractCellEditor entries and serves as the row's table editor.
            BooleanEditor bEditor = new BooleanEditor();
            this.cellEditors.add(new CellEditorAdapter(bEditor));
            BooleanRenderer booleanRenderer = new BooleanRenderer();
            booleanRenderer.setBackground(Color.white);
            this.cellRenderers.add(booleanRenderer);

            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加String类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param strValue     参数值
     * @param editable     参数编辑标志
     */

    public void addProperty(String description, String propertyName, String strValue, boolean editable) {
        // A length of -1 means the text editor has no maximum length.
        this.addProperty(description, propertyName, strValue, -1, editable);
    }

    /**
     * 添加Long类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数可编辑标志
     */
    public void addProperty(String description, String propertyName, Long value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Long.class};
            tableModel.addRow(row);

            this.cellEditors.add(new DefaultCellEditor(new LongField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加Double类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数可编辑标志
     */
    public void addProperty(String description, String propertyName, Double value, boolean editable) {
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                value, propertyName, Double.class};
            tableModel.addRow(row);

            this.cellEditors.add(new DefaultCellEditor(new DoubleField()));
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);
        }
    }

    /**
     * 添加String类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param strValue     参数值
     * @param length       字串的最大长度
     * @param editable     参数编辑标志
     */
    public void addProperty(String description, String propertyName, String strValue, int length, boolean editable) {
        // As with the other typed overloads, a row whose name already exists is skipped.
        if (checkPropertyName(propertyName)) {
            Object[] row = new Object[]{
                getPropertyNameStr(description, propertyName),
                strValue, propertyName, String.class};

            tableModel.addRow(row);
            // A length of 0 or more installs a CustomizedDocument with that maximum in the text
            // field; a negative length uses a plain text field.
            if (length >= 0) {
                CustomizedDocument doc = new CustomizedDocument();
                doc.setMaxLength(length);
                this.cellEditors.add(new DefaultCellEditor(new JTextField(doc, null, 0)));
            } else {
                this.cellEditors.add(new DefaultCellEditor(new JTextField()));
            }
            this.cellRenderers.add(null);
            this.cellEditables.add(editable);

        }
    }

    /**
     * 添加多行文本或数组类型的属性到属性表格中
     */
    private void addMultiProperty(String description, String propertyName, String propertyValue, byte dataType, boolean editable, int dataLength) {
        // Unlike the typed overloads, this method appends the row whether or not checkPropertyName
        // finds the name already present.
        checkPropertyName(propertyName);
        Object[] row = new Object[]{
            getPropertyNameStr(description, propertyName),
            propertyValue, propertyName, String.class};

        tableModel.addRow(row);

        // 根据数据类型取单元格编辑器和渲染器
        if (dataType == 8) {
            this.cellEditors.add(new TextAreaEditor());
            this.cellRenderers.add(new TextAreaRenderer());
            // After addRow, the new row is the last one, so getRowCount() - 1 is its index and
            // only that row grows to 100 pixels.
            this.setRowHeight(this.getRowCount() - 1, 100);
        } else {
            // Array rows keep the raw text and edit it with an ArrayCellEditor built from the
            // element type code, the element count and the shared model.
            this.cellEditors.add(new ArrayCellEditor(dataType, dataLength, tableModel));
            this.cellRenderers.add(null);
        }

        this.cellEditables.add(editable);
    }


    /**
     * 添加文本对齐属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param value        参数值
     * @param editable     参数编辑标志
     */
    public void addTextAlignProperty(String description, String propertyName, Integer value, boolean editable) {
        // Text-align rows store an Integer, so getPropertyType reports type 3 and
        // parsePropertiesString reads them back with Integer.parseInt.
        checkPropertyName(propertyName);

        Object[] rows = new Object[]{
            getPropertyNameStr(description, propertyName),
            value, propertyName, Integer.class};

        tableModel.addRow(rows);

        this.cellEditors.add(new TextAlignEditor());
        this.cellRenderers.add(new TextAlignRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加字体属性到属性对器中
     *
     * @param description    参数描述
     * @param propertyName   参数名称
     * @param fontAttribute  参数值
     * @param editable       参数编辑标志
     */
    public void addFontProperty(String description, String propertyName, CifGraphicAttribute fontAttribute, boolean editable) {
        // The font attribute object itself is stored as the value; its class maps to type 7, so
        // propertiesToString writes it quoted through toString.
        checkPropertyName(propertyName);

        Object[] rows = new Object[]{
            getPropertyNameStr(description, propertyName),
            fontAttribute, propertyName, CifGraphicAttribute.class};

        tableModel.addRow(rows);
        // Index of the row just added, captured for the widget listener below at the time the row
        // is created.
        final int row = tableModel.getRowCount() - 1;

        final FontWidget fontBtn = new FontWidget();
        fontBtn.setFontAttribute(fontAttribute);
        // Property changes in the font widget are reported straight to the update listeners with
        // the widget's attribute, without going through the model; any other status ends the
        // current edit.
        fontBtn.addFontWidgetListener(new FontWidgetListener() {
            @Override
            public void fontWidgetStateChanged(FontWidgetStatus status) {
                if (status == FontWidgetStatus.WIDGET_PROPERTY_CHANGED) {
                    firePropertyUpdated(row, propertyName, fontBtn.getFontAttribute());
                } else {
                    stopEditing();
                }
            }
        });
        this.cellEditors.add(new TextFontEditor(fontBtn));
        this.cellRenderers.add(new TextFontRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加线宽属性到属性列表中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param lineWidth    参数值
     * @param editable     参数编辑标志
     */
    public void addLineWidthProperty(String description, String propertyName, Float lineWidth, boolean editable) {
        // Line-width rows store a Float, so getPropertyType reports them as type 5.
        checkPropertyName(propertyName);

        Object[] rows = new Object[]{
            getPropertyNameStr(description, propertyName),
            lineWidth, propertyName, Float.class};
        tableModel.addRow(rows);

        this.cellEditors.add(new LineWidthEditor());
        this.cellRenderers.add(new LineWidthRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加线型到属性列表中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param lineStyle    新的线型值
     * @param editable     参数可编辑标志
     */
    public void addLineStyleProperty(String description, String propertyName, Integer lineStyle, boolean editable) {
        // Line-style rows store an Integer, so getPropertyType reports type 3 and the text form
        // writes the bare number.
        checkPropertyName(propertyName);

        Object[] rows = new Object[]{
            getPropertyNameStr(description, propertyName),
            lineStyle, propertyName, Integer.class};
        tableModel.addRow(rows);

        this.cellEditors.add(new LineStyleEditor());
        this.cellRenderers.add(new LineStyleRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加颜色属性到属性列表中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param paint        画笔属性
     * @param editable     参数编辑标志
     */
    public void addColorProperty(String description, String propertyName, Paint paint, boolean editable) {
        // Paint is not a mapped class, so getPropertyType reports these rows as type 7.
        checkPropertyName(propertyName);

        Object[] rows = new Object[]{
            getPropertyNameStr(description, propertyName),
            paint, propertyName, Paint.class};
        tableModel.addRow(rows);

        // Choosing a color ends the edit, which lets the FillColorEditor's value go through
        // setValueAt into the model.
        final ColorPickerWidget colorBtn = new ColorPickerWidget();
        colorBtn.addColorChangeListener(new ColorChangeListener() {
            @Override
            public void colorChanged(Color color) {
                stopEditing();
            }
        });

        this.cellEditors.add(new FillColorEditor(colorBtn));
        this.cellRenderers.add(new FillColorRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加颜色类型的属性到属性表格中
     *
     * @param description  参数描述
     * @param propertyName 参数名称
     * @param color        参数值
     * @param editable     参数编辑标志
     */
    public void addProperty(String description, String propertyName, Color color, boolean editable) {
        checkPropertyName(propertyName);

        Object[] row = new Object[]{
            getPropertyNameStr(description, propertyName),
            color, propertyName, Color.class};
        tableModel.addRow(row);

        // The color editor is wrapped in CellEditorAdapter to serve as the row's table editor, and
        // the renderer comes from the l2fprod library.
        AbstractCellEditor colorTableEditor = new CellEditorAdapter(new ColorEditor());
        this.cellEditors.add(colorTableEditor);
        this.cellRenderers.add(new ColorCellRenderer());
        this.cellEditables.add(editable);
    }

    /**
     * 添加日期类型的属性到属性对器中
     *
     * @param description  属性描述
     * @param propertyName 属性名称
     * @param value        属性值
     * @param editable     参数编辑标志
     */
    public void addDateProperty(String description, String propertyName, String value, boolean editable) {
        checkPropertyName(propertyName);
        Object[] row = new Object[]{
            getPropertyNameStr(description, propertyName),
            value, propertyName, String.class};

        tableModel.addRow(row);

        // Dates are kept as strings in the model, so getPropertyType reports them as type 7 and
        // the text form quotes them.
        this.cellEditors.add(new DateCellEditor());
        this.cellRenderers.add(new DateRenderer());
        this.cellEditables.add(editable);
    }


    /**
     * 获取指定名称属性的值
     *
     * @param propertyName 属性名称
     * @return 属性值
     */
    public Object getPropertyValue(String propertyName) {
        // Unlike getPropertyValue(int), this does not stop an active edit. It returns null both
        // for a missing name and for a stored null value.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (tableModel.getValueAt(i, 2).toString().trim().equals(propertyName)) {
                return tableModel.getValueAt(i, 1);
            }
        }
        return null;
    }

    /**
     * 获取指定属性名称在表格中的行索引
     *
     * @param propertyName 属性名称
     * @return 行索引
     */
    public int getPropertyIndex(String propertyName) {
        // Stored names are trimmed before comparison, but the argument is not. Returns the first
        // matching row, or -1.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (tableModel.getValueAt(i, 2).toString().trim().equals(propertyName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 编辑指定名称的属性，该函数在EDT当中的下一次调度处理周期中调用。
     *
     * @param propertyName 需要编辑的属性名称
     */
    public void editProperty(final String propertyName) {
        // Deferred with invokeLater, so selection and editing happen only after pending events
        // have been processed, such as rows added earlier in the same event.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getPropertyTableModel().getRowCount(); i++) {
                    // Compares the stored name with equals, without trimming; an unknown name
                    // leaves the table untouched.
                    if (getPropertyTableModel().getValueAt(i, 2).equals(propertyName)) {
                        PropertyTable.this.getSelectionModel().setSelectionInterval(i, i);
                        // editCellAt returns false for a non-editable row and leaves
                        // getEditorComponent null, so the focus request is guarded.
                        PropertyTable.this.editCellAt(i, 1);
                        Component comp = PropertyTable.this.getEditorComponent();
                        if (comp != null) {
                            comp.requestFocus();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 编辑指定索引的属性，该函数在EDT当中的下一次调度处理周期中调用。
     *
     * @param rowIndex 需要编辑的属性索引
     */
    public void editProperty(final int rowIndex) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The index is not checked here; editCellAt rejects an out-of-range row and leaves
                // no editor component.
                PropertyTable.this.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                PropertyTable.this.editCellAt(rowIndex, 1);
                Component comp = PropertyTable.this.getEditorComponent();
                if (comp != null) {
                    comp.requestFocus();
                }
            }
        });
    }

    /**
     * 设置指定名称属性的值
     *
     * @param propertyName 属性名称
     * @param newValue     属性的新值
     */
    public void setPropertyValue(String propertyName, Object newValue) {
        // Only the first row whose trimmed name matches is updated; a missing name changes
        // nothing.
        for (int i = 0; i <
            tableModel.getRowCount(); i++) {
            if (tableModel.getValueAt(i, 2).toString().trim().equals(propertyName)) {
                tableModel.setValueAt(newValue, i, 1);
                break;
            }
        }
    }

    /**
     * 根据指定的行索引设置对应的属性值
     *
     * @param row      行索引
     * @param newValue 属性的新值
     */
    public void setPropertyValue(int row, Object newValue) {
        // Writes straight to the model without stopping any active edit; whether listeners hear of
        // it depends on the event the model fires.
        tableModel.setValueAt(newValue, row, 1);
    }

    /**
     * 设置指定属性名称的属性是否可编辑
     *
     * @param propertyName 属性名称
     * @param editable     属性是否可编辑
     * @return 是否设置成功
     */
    public boolean setPropertyEditable(String propertyName, boolean editable) {
        int index = getIndexFromName(propertyName);

        if (index < 0) {
            return false;
        }

        // Removing and then re-inserting at the same index replaces the flag without shifting the
        // other rows' entries. The new flag is read the next time the table asks isCellEditable or
        // getCellRenderer.
        this.cellEditables.remove(index);
        this.cellEditables.add(index, editable);

        return true;
    }

    /**
     * 查询指定行和列处的单元格编辑器
     *
     * @param row 行索引
     * @param col 列索引
     * @return 单元格编辑器
     */
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        TableCellEditor editor = null;

        // Only the value column uses the per-row editor. The label column, and rows with a null
        // editor such as separators, use the table's default editor.
        if (col == 1) {
            // The cast requires every non-null entry to be a TableCellEditor as well as an
            // AbstractCellEditor.
            editor = (TableCellEditor) cellEditors.get(row);
        }

        if (editor == null) {
            editor = super.getCellEditor(row, col);
        }

        // For editors built on a component, focusing that component selects all of its text when
        // it is a text component, so typing replaces the old value.
        if (editor instanceof DefaultCellEditor) {
            DefaultCellEditor dce = (DefaultCellEditor) editor;
            final Component c = dce.getComponent();
            c.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent event) {
                    if (c instanceof JTextComponent) {
                        ((JTextComponent) c).selectAll();
                    }
                }

                @Override
                public void focusLost(FocusEvent event) {

                }
            });
        }

        return editor;
    }

    /**
     * 查询指定行和列出的单元格渲染器
     *
     * @param row 行索引
     * @param col 列索引
     * @return 单元格渲染器
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        TableCellRenderer renderer = null;

        // Separator rows use their own renderer in both columns, whatever their editable flag.
        if (cellRenderers.get(row) instanceof SeperatorCellRenderer) {
            renderer = cellRenderers.get(row);

            return renderer;
        }

        // In the value column, editable rows use their own renderer, which may be null.
        // Non-editable rows use DisableRender unless showTextWhenDiseditable is set, in which case
        // they fall through to the default renderer.
        if (col == 1) {
            if (cellEditables.get(row)) {
                renderer = cellRenderers.get(row);
            } else if (!showTextWhenDiseditable) {
                renderer = new DisableRender();
            }
        }

        if (renderer == null) {
            renderer = super.getCellRenderer(row, col);
        }

        // The tooltip shows the cell's value, or the row's label when the value is null. A
        // renderer can be shared between cells, so the text is set again on every call.
        if (renderer instanceof JComponent) {
            Object v = this.getModel().getValueAt(row, col);
            if (v == null) {
                v = this.getModel().getValueAt(row, 0);
            }

            ((JComponent) renderer).setToolTipText(v.toString());
        }

        return renderer;
    }

    /**
     * 初始化所有的默认参数设置
     */
    private void initDefaultColors() {
        // UIManager.getColor returns null for a missing key, so a look and feel without these keys
        // leaves the grid and selection colors null.
        this.categoryBackground = UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY);
        this.selectedPropertyBackground = UIManager.getColor(TABLE_SELECTED_BACKGROUND_COLOR_KEY);
        this.selectedPropertyForeground = UIManager.getColor(TABLE_SELECTED_FOREGROUND_COLOR_KEY);

        this.setGridColor(this.categoryBackground);
        // Foreground and background are fixed to black on white, whatever the look and feel.
        this.setForeground(Color.BLACK);
        this.setBackground(Color.white);
        this.setSelectionBackground(this.selectedPropertyBackground);
        this.setSelectionForeground(this.selectedPropertyForeground);
    }

    /**
     * 获取属性表格的数据模型
     *
     * @return 属性表格数据模型
     */
    public PropertyTableModel getPropertyTableModel() {
        return tableModel;
    }

    /**
     * 内部编辑行为对象
     */
    private static class StartEditingAction extends AbstractAction {

        /**
         * Bound under startEditing in the constructor. When the table lacks focus, the keystroke
         * only moves focus to it after ending any active edit; if that edit refuses to stop,
         * nothing else happens.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // 行为事件的来源
            JTable table = (JTable) e.getSource();
            if (!table.hasFocus()) {
                // 检查是否有单元格正在编辑
                CellEditor cellEditor = table.getCellEditor();
                if (cellEditor != null && !cellEditor.stopCellEditing()) {
                    return;
                }
                // 拿到该组件的焦点
                table.requestFocus();
                return;
            }
            // With focus, editing opens the value column of the anchor row, whichever column has
            // focus. An anchor of -1 makes editCellAt return false, so no editor component
            // appears.
            ListSelectionModel rsm = table.getSelectionModel();
            int anchorRow = rsm.getAnchorSelectionIndex();
            table.editCellAt(anchorRow, 1);
            Component editorComp = table.getEditorComponent();
            // The editor component receives focus so the user can type into it at once.
            if (editorComp != null) {
                editorComp.requestFocus();
            }
        }
    }
}
