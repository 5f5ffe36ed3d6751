/*
 * Builds a wait dialog with a fixed message that the back key cannot dismiss; callers show and
 * dismiss it themselves.
 */
package com.melvetor.nangongapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {

    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        return dialog;
    }
}
