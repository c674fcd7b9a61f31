/*
 * Runs when a replace is done. It walks from the find-replace callback to its owner's owner and
 * dismisses the progress dialog of that host's activity, which must be a DocumentTreeActivity or
 * the cast throws.
 */
package org.sollerix;

import editor.ui.DocumentTreeActivity;

public final class ReplaceDoneRunnable implements Runnable {
    public final EditorHelper.FindReplace.FindReplaceCallback callback;

    public ReplaceDoneRunnable(EditorHelper.FindReplace.FindReplaceCallback callback){
        this.callback = callback;
    }

    @Override
    public final void run() {
        var owner = callback.owner;
        var host = owner.owner;
        var activity = (DocumentTreeActivity)host.activity;
        activity.dismissProgress();
    }
}
