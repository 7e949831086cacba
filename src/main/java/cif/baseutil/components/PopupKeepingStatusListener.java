/*
 * Single-method callback that receives the keeping status as a boxed Boolean.
 */
package cif.baseutil.components;

/**
 * 接收PopupKeeping保持状态变化消息的监听器。
 */
public interface PopupKeepingStatusListener {
    void keepingStatusChanged(Boolean keepingStatus);
}
