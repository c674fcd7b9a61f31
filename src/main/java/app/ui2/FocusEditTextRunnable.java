/*
 * Gives an EditText focus one message later by posting the work to the view's own queue.
 */
package app.ui2;

import android.widget.EditText;

public final class FocusEditTextRunnable implements Runnable {
    public final EditText editText;

    public FocusEditTextRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.editText.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Without touch-mode focusability, requestFocus fails while the device is in touch
                // mode.
                FocusEditTextRunnable.this.editText.setFocusableInTouchMode(true);
                FocusEditTextRunnable.this.editText.requestFocus();
            }
        });
    }
}
