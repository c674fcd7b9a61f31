/*
 * A TaskRunner task that stores the editor activity and a document path. The class adds no
 * behaviour of its own.
 */
package editor.ui;

import org.sollerix.EditODTDocumentActivity;

import tasks.TaskRunner;

public final class LoadDocumentTask extends TaskRunner.Task {
    public final EditODTDocumentActivity activity;
    public final String path;

    public LoadDocumentTask(EditODTDocumentActivity activity, String path) {
        super();
        this.activity = activity;
        this.path = path;
    }
}
