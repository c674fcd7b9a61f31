/*
 * Acts on the exit-time Save/Discard choice using the activity held by the SaveCheckCallback. Save
 * asks the page to run its save function, and Discard closes the editor without saving.
 */
package org.sollerix;

public final class SaveDialogDecisionHandler implements DialogHelper.SaveDecisionListener {
    public final EditODTDocumentActivity.SaveCheckCallback saveCheck;

    public SaveDialogDecisionHandler(EditODTDocumentActivity.SaveCheckCallback saveCheck){
        this.saveCheck = saveCheck;
    }

    @Override
    public final void onSave(){
        // The save runs inside the page; this method does not close the editor itself.
        var webView = saveCheck.activity.webView;
        webView.evaluateJavascript("mySaveFileFunc();", null);
    }

    @Override
    public final void onCancel(){
        var activity = saveCheck.activity;
        EditODTDocumentActivity.closeEditor(activity);
    }
}
