package editor.ui;

import org.sollerix.EditorHelper;

public final class ShowProgressDelayedRunnable implements Runnable {
    public final EditorHelper host;

    public ShowProgressDelayedRunnable(EditorHelper host) {
        this.host = host;
    }

    /**
     * Does the same as ShowProgressRunnable; any delay comes from whoever posts it.
     */
    @Override
    public final void run() {
        ((DocumentTreeActivity) host.activity).showProgress();
    }
}
