/*
 * Answers the save-or-discard question for a new document through the activity held by the
 * callback. Save runs the page's save script in the activity's WebView, and cancel resets that
 * activity to a fresh document.
 */
package org.sollerix;

import android.webkit.ValueCallback;

public final class NewDocumentSaveDecisionHandler implements DialogHelper.SaveDecisionListener
{
    public final NewDocumentSaveCheckCallback callback;

    public NewDocumentSaveDecisionHandler(NewDocumentSaveCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSave() {
        EditODTDocumentActivity activity = callback.activity;
        String js = "mySaveFileFunc();";
        ValueCallback<String> cb = null;
        // With a null result callback, the script's return value is never delivered back to Java.
        activity.webView.evaluateJavascript(js, cb);
    }

    @Override
    public final void onCancel() {
        EditODTDocumentActivity activity = callback.activity;
        EditODTDocumentActivity.resetToNewDocument(activity);
    }
}
