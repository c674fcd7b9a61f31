// Stand-in for the PDF SDK's edit toolbar of multi-point tools (outside SDK UI library): its tool manager, view and style.
package com.soldebex.pdf.controls;

import android.view.View;

import app.saf.AnnotStyle;

import com.soldebex.pdf.tools.ToolManager;

public class EditToolbar {
    /** Told when the edit toolbar closes. */
    public interface d {
        void d();
    }

    public ToolManager c_4;
    public View d;
    public AnnotStyle g;
    public boolean visible;
    public int lastClickedId = -1;

    public EditToolbar(ToolManager toolManager, View view) {
        this.c_4 = toolManager;
        this.d = view;
    }

    /** Handles a click on the button with this id. */
    public void j(int id) {
        lastClickedId = id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (d != null) {
            d.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
