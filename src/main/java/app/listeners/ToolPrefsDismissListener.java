package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import app.annotation.PreviewWebView;
import app.preferences.ToolPreferences;
import app.saf.AnnotStyle;
import com.soldebex.pdf.controls.c_2;
import com.soldebex.pdf.controls.r1_2;
import com.soldebex.pdf.tools.Tool;

public final class ToolPrefsDismissListener implements DialogInterface.OnDismissListener {

    private final r1_2 host;
    private final c_2 owner;
    private final WebView webView;
    private final int index;

    public ToolPrefsDismissListener(r1_2 host, c_2 owner, PreviewWebView webView, int index) {
        this.host = host;
        this.owner = owner;
        this.webView = webView;
        this.index = index;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The style is read at dismiss time, so the last chosen color and opacity are saved.
        AnnotStyle annotStyle = owner.W();

        int color = annotStyle.strokeColor;
        float opacity = annotStyle.opacity;
        SharedPreferences prefs = Tool.getToolPreferences(webView.getContext());
        // apply() writes in the background without blocking dismissal. Both keys depend only on
        // index, so each dismiss overwrites that index's values.
        prefs.edit()
                .putInt(ToolPreferences.getInstance().intKey(index, ""), color)
                .putFloat(ToolPreferences.getInstance().floatKey(index, ""), opacity)
                .apply();
        h.q_2 popup = host.I;
        // The preferences are saved even when no popup is set.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
