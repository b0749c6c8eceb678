/*
 * Wraps one non-cancellable progress dialog whose show and hide calls are idempotent, so repeated
 * or unmatched calls do nothing extra and the back key cannot close it.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void showLoading() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void hideLoading() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
