package annotation.toolbar;

/** Keeps the toolbar's undo and redo items in step with the undo manager. */
public final class AnnotationToolbarUndoRedoHandler {
    public final AnnotationToolbar toolbar;

    public AnnotationToolbarUndoRedoHandler(AnnotationToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
