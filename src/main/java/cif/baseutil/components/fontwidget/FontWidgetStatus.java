package cif.baseutil.components.fontwidget;

/**
 * 字型面板狀態
 */
public enum FontWidgetStatus {
    /**
     * 屬性改變
     */
    WIDGET_PROPERTY_CHANGED,
    /**
     * 對話框消失
     */
    WIDGET_DIALOG_DISAPPEARED;
}
