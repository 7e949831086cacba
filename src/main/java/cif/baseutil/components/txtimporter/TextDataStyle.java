/*
 * Holds one text import format: its display name, first data row, separator pattern, and three
 * arrays that hold, per column, the name, the unit and the data information, plus a flag for
 * system formats. Equality depends on the name alone, and toString returns the name for combo box
 * display.
 */
package cif.baseutil.components.txtimporter;

import java.util.ResourceBundle;

public class TextDataStyle {
    public String dataFormatName = "";
    /**
     * Defaults to -1 for a style made by either constructor until a value is assigned.
     */
    public int importStartRow = -1;
    public String seperationRegrex = "";
    public String[] nameInfos;
    public String[] unitInfos;
    public String[] dataInfos;

    public boolean isSystem = true; //是否系统默认的格式

    public TextDataStyle() {
    }

    public TextDataStyle(String dataFormatName) {
        this.dataFormatName = dataFormatName;
    }

    /**
     * 用于JComboBox显示
     */
    @Override
    public String toString() {
        return dataFormatName;
    }

    @Override
    public int hashCode() {
        // Returns the same value for every instance. This stays consistent with name-based equals
        // even after the name field is reassigned.
        return 3;
    }

    /**
     * 按dataFormatName比较
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TextDataStyle other = (TextDataStyle) obj;
        // Two null names count as equal. A null name never equals a non-null one.
        if ((this.dataFormatName == null) ? (other.dataFormatName != null) : !this.dataFormatName.equals(other.dataFormatName)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the description from three bundle labels, each line ending in CRLF, then one
     * tab-separated name, unit and data line per column. unitInfos and dataInfos must be at least
     * as long as nameInfos. A null or empty nameInfos gives only the header lines.
     */
    public String getFormatDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("TextDataStyle.formatText1")).append(importStartRow).append("\r\n");
        sb.append(ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("TextDataStyle.formatText2")).append(seperationRegrex).append("\r\n");
        sb.append(ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle").getString("TextDataStyle.formatText3"));
        if (nameInfos != null && nameInfos.length > 0) {
            for (int i = 0; i < nameInfos.length; i++) {
                sb.append(nameInfos[i]).append("\t\t").append(unitInfos[i]).append("\t\t").append(dataInfos[i]).append("\r\n");
            }
        }

        return sb.toString();
    }
}
