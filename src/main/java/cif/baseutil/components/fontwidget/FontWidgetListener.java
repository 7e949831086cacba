package cif.baseutil.components.fontwidget;

/**
 * 字型設定監聽器
 */
public interface FontWidgetListener {

    /**
     * 監聽字型面板狀態
     * @param status 字型面板狀態
     */
    public void fontWidgetStateChanged(FontWidgetStatus status);
}
