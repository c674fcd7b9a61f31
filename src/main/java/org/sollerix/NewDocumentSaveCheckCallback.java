/*
 * Acts on a Boolean from a WebView script evaluation before a new document is started. True opens
 * a Save or Discard dialog whose choice goes to NewDocumentSaveDecisionHandler. False resets the
 * activity to a new document at once. A reset therefore happens either right here or only after
 * the user answers that dialog.
 */
package org.sollerix;

import android.webkit.ValueCallback;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class NewDocumentSaveCheckCallback implements ValueCallback<Boolean> {
    public final EditODTDocumentActivity activity;

    public NewDocumentSaveCheckCallback(EditODTDocumentActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Boolean val) {
        if(val){
            // Both the title and the confirm button use the save string; discard is the other
            // choice.
            DialogHelper.showSaveDialog(
                    activity,
                    activity.getResources().getString(R.string.save),
                    activity.getResources().getString(R.string.ask_for_save_file),
                    activity.getResources().getString(R.string.save),
                    activity.getResources().getString(R.string.discard),
                    new NewDocumentSaveDecisionHandler(this)
            );
        } else {
            EditODTDocumentActivity.resetToNewDocument(activity);
        }
    }
}
