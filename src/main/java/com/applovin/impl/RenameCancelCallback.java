/*
 * Hides the soft keyboard opened for the rename field when the dialog's cancel button is pressed,
 * using the activity and the field's window token.
 */
package com.applovin.impl;

import android.widget.EditText;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.syraria.activities.DocumentListActivity;

import app.helper.PermissionHelper;
import app.ui.RenameCallback;

/**
 * Cancel of the rename dialog: hides the keyboard; the dialog closes itself and nothing is
 * renamed.
 */
public final class RenameCancelCallback implements MaterialDialog.SingleButtonCallback {
    public final DocumentListActivity activity;
    public final EditText input;
    public final RenameCallback callback;

    public RenameCancelCallback(DocumentListActivity activity, EditText input, RenameCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The rename callback is not called on this path, so the name typed so far is dropped.
        PermissionHelper.hideKeyboard(activity, input.getWindowToken());
    }
}
