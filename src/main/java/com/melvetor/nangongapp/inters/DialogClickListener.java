package com.melvetor.nangongapp.inters;

/**
 * Receives a dialog's confirm or cancel choice; neither method carries any data.
 */
public interface DialogClickListener {
    /**
     * 确定
     */
    void onConfirm();

    /**
     * 点击取消
     */
    void onCancel();
}
