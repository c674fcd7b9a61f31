// Stand-in for the PDF SDK's edit toolbar of multi-point tools (outside SDK UI library): its tool manager, view and style.
package com.soldebex.pdf.controls;

import android.view.View;

import app.saf.AnnotStyle;

import com.soldebex.pdf.tools.ToolManager;

public class EditToolbar {
    /** Told when the edit toolbar closes. */
    public interface OnCloseListener {
        void onClose();
    }

    public ToolManager toolManager;
    public View view;
    public AnnotStyle style;
    public boolean visible;
    public int lastClickedId = -1;

    public EditToolbar(ToolManager toolManager, View view) {
        this.toolManager = toolManager;
        this.view = view;
    }

    /** Handles a click on the button with this id. */
    public void onButtonClick(int id) {
        lastClickedId = id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
