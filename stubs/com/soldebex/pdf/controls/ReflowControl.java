// Stand-in for the PDF SDK's reflow view (outside SDK UI library): text markup in a web view through its script.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDialog;

import com.soldebex.pdf.tools.ToolManager;

public class ReflowControl {
    public Context context;
    public ToolManager toolManager;
    public AppCompatDialog popup;

    public ReflowControl(Context context, ToolManager toolManager) {
        this.context = context;
        this.toolManager = toolManager;
    }

    /** Recolours the markup at the index in the reflowed page. */
    public static void setAnnotColor(ReflowControl reflow, WebView webView, int index, String color, float opacity) {
        webView.evaluateJavascript("javascript:ReflowJS.setAnnotColor(" + index + ", '" + color + "', " + opacity + ");", null);
    }
}
