/*
 * When run, requests focus for the stored EditText, so the request can be posted to run later.
 */
package editor.ui;

import android.widget.EditText;

public final class FocusRunnable implements Runnable {
    public final EditText input;

    @Override
    public final void run() {
        input.requestFocus();
    }

    public FocusRunnable(EditText input) {
        super();
        this.input = input;
    }
}
