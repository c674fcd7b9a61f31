// Stand-in for the PDF SDK's undo/redo manager (outside SDK UI library): counts undo and redo steps.
package com.soldebex.pdf.tools;

public class UndoRedoManager {
    public interface UndoRedoStateChangeListener {
        void onStateChanged();
    }

    public int undoSteps;
    public int redoSteps;

    public boolean canUndo() {
        return undoSteps > 0;
    }

    public boolean canRedo() {
        return redoSteps > 0;
    }
}
