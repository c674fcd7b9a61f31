// Stand-in for the PDF SDK's stamp tool (outside SDK UI library): keeps the listeners of its stamp dialog.
package com.soldebex.pdf.tools;

import android.content.DialogInterface;
import android.os.Bundle;

import app.rubberstamp.RubberStampListener;

public class RubberStampCreate extends Tool {
    public RubberStampListener stampListener;
    public DialogInterface.OnCancelListener cancelListener;

    public RubberStampCreate(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    public void showRubberStampDialogFragment(RubberStampListener listener, DialogInterface.OnCancelListener cancel) {
        stampListener = listener;
        cancelListener = cancel;
    }
}
