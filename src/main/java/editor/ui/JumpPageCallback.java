/*
 * Carries the editor activity that the jump-to-page listeners and GotoPageRunnable read to reach
 * its web view.
 */
package editor.ui;

import org.sollerix.EditODTDocumentActivity;

public final class JumpPageCallback implements JumpTarget {

    public final EditODTDocumentActivity activity;

    public JumpPageCallback(EditODTDocumentActivity activity) {
        this.activity = activity;
    }
}
