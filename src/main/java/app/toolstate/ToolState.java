/*
 * Wraps a tool manager for observers. getTool reads the manager's current tool, and changes is a
 * LiveData that carries Change objects holding a tool.
 */
package app.toolstate;

import androidx.lifecycle.MutableLiveData;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

/** The tool manager and its current tool; each change is posted as a Change. */
public final class ToolState {
    public final ToolManager toolManager;
    public final MutableLiveData<Change> changes = new MutableLiveData<>();

    public ToolState(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public Tool getTool() {
        // A null manager gives a null tool instead of throwing.
        return toolManager == null ? null : toolManager.getTool();
    }

    public static final class Change {
        public final Tool tool;

        public Change(Tool tool) {
            this.tool = tool;
        }
    }
}
