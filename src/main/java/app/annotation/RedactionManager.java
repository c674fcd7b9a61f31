package app.annotation;

import android.view.View;

/** Redaction marks of the document and whether they were applied. */
public final class RedactionManager {
    public final View view;
    public boolean applied;

    public RedactionManager(View view) {
        this.view = view;
    }

    public void applyRedactions() {
        applied = true;
    }
}
