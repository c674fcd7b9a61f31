package editor.ui;

import org.sollerix.EditorHelper;

/**
 * When run, shows the loading dialog of the helper's activity. host.activity must be a
 * DocumentTreeActivity, and showProgress posts to the UI thread.
 */
public final class ShowProgressRunnable implements Runnable {
    public final EditorHelper host;

    public ShowProgressRunnable(EditorHelper host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((DocumentTreeActivity) host.activity).showProgress();
    }
}
