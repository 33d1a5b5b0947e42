/*
 * A ProgressDialog subclass whose static show builds, configures and displays one in a single
 * call, returning it so the caller can dismiss it later.
 */
package com.dorvivio.android.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a progress spinner with an optional title and message.
 */
public class DORVIVIOLoadingDialog extends ProgressDialog {

    public DORVIVIOLoadingDialog(Context context) {
        super(context);
    }

    /**
     * Creates and shows the dialog; dismiss() closes it.
     */
    public static DORVIVIOLoadingDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        // Everything is set before show so the dialog appears already configured.
        DORVIVIOLoadingDialog dialog = new DORVIVIOLoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
