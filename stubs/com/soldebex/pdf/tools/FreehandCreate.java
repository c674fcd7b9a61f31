// Stand-in for the PDF SDK's ink tool (outside SDK UI library): keeps the style of its eraser.
package com.soldebex.pdf.tools;

import android.os.Bundle;

import app.saf.AnnotStyle;

public class FreehandCreate extends Tool {
    public AnnotStyle eraserStyle;

    public FreehandCreate(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    public void setupEraserProperty(AnnotStyle style) {
        this.eraserStyle = style;
    }
}
