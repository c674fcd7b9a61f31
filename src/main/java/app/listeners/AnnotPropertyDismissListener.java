/*
 * When the style dialog closes, this reads the chosen style from the dialog fragment and saves it
 * through ToolPreferences. It then hands the style to the active tool if that tool is an Eraser or
 * FreehandCreate, and stores it on the toolbar. The toolbar's toolManager and view are read at
 * dismiss time rather than held from the constructor, so their current values decide whether
 * anything happens.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.controls.EditToolbar;
import com.soldebex.pdf.tools.Eraser;
import com.soldebex.pdf.tools.FreehandCreate;
import com.soldebex.pdf.tools.Tool;

import app.saf.AnnotStyle;
import app.toolprefs.ToolPreferences;

public final class AnnotPropertyDismissListener implements DialogInterface.OnDismissListener {
    public final EditToolbar editToolbar;

    public final AnnotStyleDialogFragment controller;

    public AnnotPropertyDismissListener(EditToolbar editToolbar, AnnotStyleDialogFragment controller) {
        this.editToolbar = editToolbar;
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface ignored) {
        // Runs only when both toolManager and view are set, and returns early if the view has no context.
        if (this.editToolbar.toolManager != null && this.editToolbar.view != null) {
            View view = this.editToolbar.view;
            Context context = view.getContext();
            if (context == null) return;
            AnnotStyle annotStyle = this.controller.getStyle();

            ToolPreferences.getInstance().saveStyle(context, annotStyle, "");
            Tool tool = this.editToolbar.toolManager.getTool();
            // Eraser and FreehandCreate use different setup calls; any other tool gets only the
            // saved preference and the toolbar style.
            if (tool instanceof Eraser) {
                ((Eraser)tool).setupAnnotProperty(annotStyle);
            } else if (tool instanceof FreehandCreate) {
                ((FreehandCreate)tool).setupEraserProperty(annotStyle);
            }

            // The toolbar keeps the same style object that was handed to the tool.
            this.editToolbar.style = annotStyle;
        }

    }

}
