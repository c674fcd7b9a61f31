/*
 * Cancel handler for the stamp dialog. It asks the tool manager to create a pan tool and installs
 * that tool as the current one.
 */
package app.style;

import android.content.DialogInterface;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

/** A stamp dialog closed without a pick goes back to the pan tool. */
public final class StampDialogCancelListener implements DialogInterface.OnCancelListener {
    public final StylePresenter presenter;
    public final ToolManager toolManager;
    public final String presetName;
    public final int index;

    public StampDialogCancelListener(StylePresenter presenter, ToolManager toolManager, String presetName, int index) {
        this.presenter = presenter;
        this.toolManager = toolManager;
        this.presetName = presetName;
        this.index = index;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A new pan tool is created on every cancel rather than being kept and reused.
        toolManager.setTool(toolManager.createTool(ToolManager.ToolMode.PAN, null));
    }
}
