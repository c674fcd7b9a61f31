package tasks;

/**
 * Runs work off the UI thread; a Task carries what one run needs (see editor.ui.LoadDocumentTask).
 */
public final class TaskRunner {
    public abstract static class Task {
    }
}
