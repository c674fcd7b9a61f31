// Stand-in for the PDF SDK's reflow view (outside SDK UI library): text markup in a web view through its script.
package com.soldebex.pdf.controls;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDialog;

import com.soldebex.pdf.tools.ToolManager;

public class r1_2 {
    public Context o;
    public ToolManager M;
    public AppCompatDialog I;

    public r1_2(Context context, ToolManager toolManager) {
        this.o = context;
        this.M = toolManager;
    }

    /** Recolours the markup at the index in the reflowed page. */
    public static void n(r1_2 reflow, WebView webView, int index, String color, float opacity) {
        webView.evaluateJavascript("javascript:ReflowJS.setAnnotColor(" + index + ", '" + color + "', " + opacity + ");", null);
    }
}
