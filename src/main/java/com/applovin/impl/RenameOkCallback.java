/*
 * Reads the rename field when the dialog's positive button is pressed and hands the trimmed text
 * to the RenameCallback after the keyboard is hidden.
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
 * OK of the rename dialog: hides the keyboard and renames the document to the typed name. The
 * dialog closes itself.
 */
public final class RenameOkCallback implements MaterialDialog.SingleButtonCallback {
    public final EditText input;
    public final DocumentListActivity activity;
    public final RenameCallback callback;

    public RenameOkCallback(EditText input, DocumentListActivity activity, RenameCallback callback) {
        this.input = input;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        PermissionHelper.hideKeyboard(activity, input.getWindowToken());
        // Whitespace at either end is dropped, so "  notes  " becomes "notes". No other check is
        // made here, and blank input reaches onRename as an empty string.
        callback.onRename(input.getText().toString().trim());
    }
}
