/*
 * When run, asks the helper's activity, cast to DocumentTreeActivity, to show its loading dialog.
 * showProgress does the posting to the UI thread.
 */
package editor.ui;

import org.sollerix.EditorHelper;

public final class ShowSaveProgressRunnable implements Runnable {
    public final EditorHelper host;

    public ShowSaveProgressRunnable(EditorHelper host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((DocumentTreeActivity) host.activity).showProgress();
    }
}
