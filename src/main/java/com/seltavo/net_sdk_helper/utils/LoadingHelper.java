/*
 * Keeps at most one ProgressDialog. Each show first dismisses the current one, and dismiss always
 * drops the reference, so repeated dismiss calls are harmless.
 */
package com.seltavo.net_sdk_helper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the SDKs.
 */
public class LoadingHelper {

    private static LoadingHelper instance;
    private ProgressDialog dialog;

    public static LoadingHelper getInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    public void showLoadingDialog(Context context, String text) {
        showLoadingDialog(context, text, false);
    }

    public void showLoadingDialog(Context context, String text, boolean cancelable) {
        dismissLoadingDialog();
        // A non-activity context or a finishing activity gets no dialog, because a dialog window
        // needs a live activity. The previous dialog is still dismissed.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismissLoadingDialog() {
        // Dismissal is tried only while the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window of a closed activity is gone already
            }
        }
        dialog = null;
    }
}
