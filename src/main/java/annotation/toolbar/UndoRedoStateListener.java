/*
 * Keeps toolbar items 8013 and 8014 enabled only while the undo/redo manager can undo or redo,
 * respectively, and the tool manager allows undo/redo to be shown. Each state change sets both
 * items again from scratch.
 */
package annotation.toolbar;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.tools.UndoRedoManager;

public final class UndoRedoStateListener implements UndoRedoManager.UndoRedoStateChangeListener {
        public final AnnotationToolbarUndoRedoHandler handler;
        public final ToolManager toolManager;

        public UndoRedoStateListener(AnnotationToolbarUndoRedoHandler handler, ToolManager toolManager) {
            this.handler = handler;
            this.toolManager = toolManager;
        }

        @Override
        public void onStateChanged() {
            UndoRedoManager mgr = toolManager.getUndoRedoManger();
            // Either condition failing disables the item: for example, canUndo true but
            // isShowUndoRedo false still disables 8013.
            if (!(mgr.canUndo()) || !(toolManager.isShowUndoRedo())) {
                handler.toolbar.setItemEnabled(8013, false);
            } else {
                handler.toolbar.setItemEnabled(8013, true);
            }
            if (!(mgr.canRedo()) || !(toolManager.isShowUndoRedo())) {
                handler.toolbar.setItemEnabled(8014, false);
            } else {
                handler.toolbar.setItemEnabled(8014, true);
            }
        }
    }
