// Stand-in for the PDF SDK's tool base class (outside SDK UI library): a tool mode and its start arguments.
package com.soldebex.pdf.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Tool {
    public final ToolManager toolManager;
    public final ToolManager.ToolMode mode;
    public final Bundle bundle;
    public boolean forceSameNextToolMode;

    public Tool(ToolManager toolManager, ToolManager.ToolMode mode, Bundle bundle) {
        this.toolManager = toolManager;
        this.mode = mode;
        this.bundle = bundle;
    }

    public static SharedPreferences getToolPreferences(Context context) {
        return context.getSharedPreferences("com_soldebex_pdf_tools_preference", Context.MODE_PRIVATE);
    }

    public ToolManager.ToolMode getToolMode() {
        return mode;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setForceSameNextToolMode(boolean force) {
        forceSameNextToolMode = force;
    }
}
