package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldebex.pdf.controls.c_2;
import com.soldebex.pdf.controls.y_2;
import com.soldebex.pdf.tools.Eraser;
import com.soldebex.pdf.tools.FreehandCreate;
import com.soldebex.pdf.tools.Tool;

import app.saf.a_2;
import app.tools.ToolPreferences;

public final class AnnotPropertyDismissListener implements DialogInterface.OnDismissListener {
    public final y_2 dialog;

    public final c_2 controller;

    public AnnotPropertyDismissListener(y_2 dialog, c_2 controller) {
        this.dialog = dialog;
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface ignored) {
        // Runs only when both c_4 and d are set, and returns early if the view has no context.
        if (this.dialog.c_4 != null && this.dialog.d != null) {
            View view = this.dialog.d;
            Context cxt = view.getContext();
            if (cxt == null) return;
            a_2 annotStyle = this.controller.W();

            // The style is saved before any tool uses it, so it persists even for tools not
            // handled below.
            ToolPreferences.getInstance().saveStyle(cxt, annotStyle, "");
            Tool tool = (Tool) this.dialog.c_4.getTool();
            // Only Eraser and FreehandCreate get the style applied; other tools only get the saved
            // style.
            if (tool instanceof Eraser) {
                ((Eraser)tool).setupAnnotProperty(annotStyle);
            } else if (tool instanceof FreehandCreate) {
                ((FreehandCreate)tool).setupEraserProperty(annotStyle);
            }

            // Stored last, after saving and applying.
            this.dialog.g = annotStyle;
        }

    }

}
