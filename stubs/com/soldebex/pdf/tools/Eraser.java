// Stand-in for the PDF SDK's eraser tool (outside SDK UI library): keeps the style it erases with.
package com.soldebex.pdf.tools;

import android.os.Bundle;

import app.saf.AnnotStyle;

public class Eraser extends Tool {
    public AnnotStyle style;

    public Eraser(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        super(toolManager, mode, bundle);
    }

    public void setupAnnotProperty(AnnotStyle style) {
        this.style = style;
    }
}
