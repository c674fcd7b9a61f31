/*
 * Dialog button listener that marks the RedactionManager's redactions as applied, whatever button
 * index arrives.
 */
package app.annotation;

import android.content.DialogInterface;

/** Confirms the redaction dialog: the marks are applied. */
public final class ApplyRedactionListener implements DialogInterface.OnClickListener {
    public final RedactionManager manager;

    public ApplyRedactionListener(RedactionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.applyRedactions();
    }
}
