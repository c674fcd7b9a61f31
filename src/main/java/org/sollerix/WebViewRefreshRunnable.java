package org.sollerix;

import editor.ui.DocumentTreeActivity;

public final class WebViewRefreshRunnable implements Runnable {
    public final EditorHelper.FindReplace.FindReplaceCallback callback;

    public WebViewRefreshRunnable(EditorHelper.FindReplace.FindReplaceCallback callback){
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
