// Stand-in for the PDF SDK's multi-point shape tool (outside SDK UI library): keeps its edit toolbar listener.
package com.soldebex.pdf.tools;

import android.os.Bundle;

public class AdvancedShapeCreate extends Tool {
    /** Told when the tool wants its edit toolbar shown. */
    public interface OnEditToolbarListener {
    }

    public OnEditToolbarListener editToolbarListener;

    public AdvancedShapeCreate(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    public void setOnEditToolbarListener(OnEditToolbarListener listener) {
        editToolbarListener = listener;
    }
}
