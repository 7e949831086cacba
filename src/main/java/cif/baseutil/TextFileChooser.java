/*
 * A file chooser with a delimiter editor panel as its accessory; setTextImportStartingLine presets
 * that panel's start-row spinner.
 */
package cif.baseutil;

public class TextFileChooser extends CifFileChooser {

    private TextDelimiterEditorPanel panel = new TextDelimiterEditorPanel();
    
    public TextFileChooser(Object cls) {

        super(cls);
        this.setAccessory(panel);
    }
    
    //初始化文本数据起始行
    public void setTextImportStartingLine(int rowNumber)
    {
        panel.initDataStartRowSpinnerValue(rowNumber);
    }

}
