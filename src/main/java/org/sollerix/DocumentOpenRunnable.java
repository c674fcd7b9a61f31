/*
 * Deferred task that starts opening a password-protected document. When run, it takes the activity
 * and document held by the dialog host, together with the password captured at construction, and
 * launches a DecryptFileTask with them.
 */
package org.sollerix;

import editor.ui.DecryptFileTask;
import app.recent.RecentDocument;

public final class DocumentOpenRunnable implements Runnable {
    public final String password;
    public final EditODTDocumentActivity.EditorDialogHost host;

    public DocumentOpenRunnable(EditODTDocumentActivity.EditorDialogHost host, String password){
        this.host = host;
        this.password = password;
    }

    @Override
    public final void run() {
        String password = this.password;
        EditODTDocumentActivity.EditorDialogHost target = host;
        EditODTDocumentActivity activity = target.activity;
        RecentDocument doc = target.document;
        // Exceptions from creating or starting the task are printed and swallowed, so run never
        // throws to whatever posted it.
        try {
            new DecryptFileTask(activity, doc, password).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
