package com.ixvavel.sixninexiu.common.callback;

/**
 * Answers of a text input dialog (CommonUtil.showInputDialog).
 */
public interface InputConfirmListener {

    /**
     * Called for the "取消" button only; closing the dialog any other way calls neither method.
     */
    void onCancel();

    /** The text entered, trimmed. */
    void onConfirm(String data);
}
